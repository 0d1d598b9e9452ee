/*
 * Builds a configurable shop home page from one server response. On view creation it posts the
 * micro-page id taken from the fragment arguments, and the reply is parsed into an ordered list of
 * module entries. Each entry either sets up the fragment's own title bar, background or barrage
 * strip, or is turned into a view by HpModuleParser and appended to llModule in response order.
 * Shop recommendation lists register refresh listeners that run on resume and when the fragment is
 * shown again. Once a barrage module has been seen, a 60-second timer fetches a new batch of order
 * notices each minute until the view is destroyed.
 */
package com.dorronor.mall.fragment

import android.animation.AnimatorInflater
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorronor.common.model.HpLifeRecommendBean
import com.dorronor.common.model.HpNewsRecommend
import com.dorronor.common.model.LifeComponent
import com.dorronor.common.model.NewsComponent
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.getCallPhoneDialog
import com.dorronor.common.utils.getStatusBarHeight
import com.dorronor.common.utils.toColor
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.Utils
import com.dorronor.mall.ToastUtil
import com.dorronor.mall.activity.MallSearchActivity
import com.dorronor.mall.model.BaseItems
import com.dorronor.mall.model.GoodsBean
import com.dorronor.mall.model.HpActivityBean
import com.dorronor.mall.model.HpBackgroundBean
import com.dorronor.mall.model.HpBannerBean
import com.dorronor.mall.model.HpBargainBean
import com.dorronor.mall.model.HpBarrageBean
import com.dorronor.mall.model.HpBarrageItemBean
import com.dorronor.mall.model.HpCategoryBean
import com.dorronor.mall.model.HpGoodsBean
import com.dorronor.mall.model.HpGroupBuyBean
import com.dorronor.mall.model.HpRecommendBean
import com.dorronor.mall.model.HpRecommendProduct
import com.dorronor.mall.model.HpRecommendShop
import com.dorronor.mall.model.HpRushBuyBean
import com.dorronor.mall.model.HpShopBean
import com.dorronor.mall.model.MallSearchConfigBean
import com.dorronor.mall.model.ShopListBean
import com.dorronor.mall.utils.HpJsonParser
import com.dorronor.mall.utils.HpModuleParser
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.MainActivity
import com.dorronor.waimai.activity.NewSearchActivity
import com.dorronor.waimai.dialog.ShareDialog
import com.dorronor.waimai.home.fragment.UpdateListListener
import com.dorronor.waimai.model.HomeGonggaoBean
import com.dorronor.waimai.model.HomeShopItems
import com.dorronor.waimai.model.ShareItem

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_mall_home.*

import org.json.JSONObject

import java.util.concurrent.TimeUnit

class MallFragment : Fragment() {
    private val TAG = "MallFragment"

    /**
     * Inflates the page layout without attaching it, since the fragment manager adds the returned
     * view to the container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return layoutInflater.inflate(R.layout.fragment_mall_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Load-more is turned off on srlMain because the whole page arrives in a single request
        // with no paging.
        srlMain.setEnableLoadMore(false)
        ivBack.setOnClickListener {
            activity?.let {
                // Inside MainActivity, back does not finish the host; it starts MainActivity again
                // with a custom action. Any other host activity is simply finished.
                if (it is MainActivity) {
                    val intent = Intent(it, MainActivity::class.java)
                    intent.action = "com.android.app.home"
                    startActivity(intent)
                } else {
                    it.finish()
                }
            }
        }

        // The body carries only micropage_id. With no "pageId" argument the id is null, and
        // org.json's put with a null value leaves the key out, so the body is "{}".
        val param = JSONObject()
        param.put("micropage_id", getMicroPageId())
        // The request runs on the io scheduler and the result is delivered on the main thread,
        // because initModule changes views.
        HttpUtils
                .postWithObserver("client/index/micropage", param.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ str ->
                    try {
                        // Any parse or colour error while building modules is caught and printed
                        // so the page does not crash. Modules added before the failing one stay on
                        // screen.
                        initModule(str)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, { it.printStackTrace() })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The title bar is pushed below the status bar only when the host is MainActivity; other
        // hosts keep it unpadded.
        if (activity is MainActivity) {
            fl_title.setPadding(0, getStatusBarHeight(activity as MainActivity), 0, 0)
        }
    }

    private fun getMicroPageId(): String? {
        return arguments?.getString("pageId")
    }

    /**
     * One timer per fragment. It is started from configBarrage and cancelled in onDestroyView.
     */
    private val mBarrageTimer = RequestBarrageTimer()

    /**
     * Handle to the barrage sequence now playing. It is disposed when a new list replaces it or
     * when the view is destroyed.
     */
    private var mBarrageShow: Disposable? = null

    /**
     * Filled by initModule with one entry per waimai_shop RecyclerView adapter. It is cleared on
     * every rebuild, so adapters of removed views are not refreshed.
     */
    private val updateListListeners = ArrayList<UpdateListListener>()

    /**
     * Every resume asks each registered shop list to redraw. Before the first response the list is
     * empty and nothing happens.
     */
    override fun onResume() {
        super.onResume()
        updateListListeners.forEach {
            it.onUpdateList()
        }
    }

    /**
     * Stops the refetch timer and any barrage items still waiting, so no later callback touches
     * views that no longer exist.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mBarrageTimer.cancel()
        mBarrageShow?.dispose()
    }

    /**
     * Showing or hiding through a fragment transaction does not call onResume, so the lists are
     * refreshed here when the fragment becomes visible again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            updateListListeners.forEach {
                it.onUpdateList()
            }
        }
    }

    private fun initModule(json: String) {
        // Clearing the listeners and the module container first makes a repeated call rebuild the
        // page instead of adding the modules twice.
        updateListListeners.clear()
        requireView().findViewById<LinearLayout>(R.id.llModule).removeAllViews()
        val gson = Gson()
        // parse gives the ordered module entries (module name plus element JSON). parseListItem
        // gives list data keyed by names such as "product", "waimai", "mall" and "barrage".
        val jsonWrapperList = HpJsonParser.parse(json)
        val listItemMap = HpJsonParser.parseListItem(json)
        // With no module list, the reply is read as an error. For example,
        // {"error":"1","message":"x"} shows the toast x, while error "0" shows nothing. A missing
        // key throws, and the caller catches it.
        if (jsonWrapperList == null) {
            val jsonObject = JSONObject(json)
            val message = jsonObject.getString("message")
            val error = jsonObject.getString("error")
            val errMsg = if ("0" == error) null else message
            if (errMsg != null) {
                ToastUtil.show(errMsg)
            }
        }

        // The phone button is shown only when Api.SERVICE_PHONE is non-empty. It is re-evaluated
        // on every response.
        iv_phone.visibility = if (TextUtils.isEmpty(Api.SERVICE_PHONE)) View.GONE else View.VISIBLE
        iv_phone.setOnClickListener {
            getCallPhoneDialog(requireContext(), Api.SERVICE_PHONE).show()
        }
        // Views are added in entry order. Entries whose module is null are skipped, and names not
        // listed below are ignored.
        jsonWrapperList?.forEach {
            val module = it.module ?: return@forEach
            when (module) {
                "headerother" -> {
                    val config = gson.fromJson(it.element, MallSearchConfigBean::class.java)
                    // configSearchBar also sets mHeight. The news, product and shop modules read
                    // it, so they receive 0 if headerother comes after them in the list.
                    configSearchBar(config)
                }
                "background" -> {
                    val bean = gson.fromJson(it.element, HpBackgroundBean::class.java)
                    configBackground(bean)
                }
                "waimai_shop" -> {
                    /* 推荐外卖商家 */
                    val bean = gson.fromJson(it.element, HpRecommendShop::class.java)
                    val view = HpModuleParser.parseRecommendShop(llModule, bean)
                    // Only a RecyclerView that already has an adapter gets a refresh listener; any
                    // other view returned is added without one.
                    if (view is RecyclerView) {
                        view.adapter?.run {
                            updateListListeners.add(object : UpdateListListener {
                                override fun onUpdateList() {
                                    notifyDataSetChanged()
                                }
                            })
                        }
                    }
                    requireView().findViewById<LinearLayout>(R.id.llModule).addView(view)
                }
                "activity" -> {
                    /* 活动模块 */
                    val bean = gson.fromJson(it.element, HpActivityBean::class.java)
                    requireView().findViewById<LinearLayout>(R.id.llModule).addView(HpModuleParser.parseActivity(llModule, bean))
                }
                "banner" -> {
                    /* 广告模块 */
                    val bean = gson.fromJson(it.element, HpBannerBean::class.java)
                    requireView().findViewById<LinearLayout>(R.id.llModule).addView(HpModuleParser.parseBanner(llModule, bean))
                }
                "news" -> {
                    /* 新闻 */
                    val bean = gson.fromJson(it.element, NewsComponent::class.java)
                    // mHeight and the status bar height are passed so the module can account for
                    // the space the title bar and status bar take at the top.
                    requireView().findViewById<LinearLayout>(R.id.llModule).addView(HpModuleParser.parseNewsComponent(llModule, bean, mHeight,getStatusBarHeight(requireActivity())))
                }
                "newstuijian" -> {
                    /* 新闻推荐 */
                    val bean = gson.fromJson(it.element, HpNewsRecommend::class.java)
                    requireView().findViewById<LinearLayout>(R.id.llModule).addView(HpModuleParser.parseNewsRecommend(llModule, bean))
                }
                "gonggao" -> {
                    /* 公告 */
                    val bean = gson.fromJson(it.element, HomeGonggaoBean::class.java)
                    requireView().findViewById<LinearLayout>(R.id.llModule).addView(HpModuleParser.parserGonggao(llModule, bean))
                }
                "product" -> {
                    /* 推荐商品 */
                    val goodsBean = listItemMap["product"]?.let { element ->
                        gson.fromJson(element, GoodsBean::class.java)
                    }
                    // goodsBean comes from the "product" list data and is null when the response
                    // has none. The module settings come from the entry itself.
                    val bean = gson.fromJson(it.element, HpGoodsBean::class.java)
                    requireView().findViewById<LinearLayout>(R.id.llModule).addView(HpModuleParser.parseGoods(llModule, bean, mHeight,getStatusBarHeight(requireActivity()), goodsBean))
                }
                "waimai_product" -> {
                    /* 外卖推荐商品 */
                    val bean = gson.fromJson(it.element, HpRecommendProduct::class.java)
                    requireView().findViewById<LinearLayout>(R.id.llModule).addView(HpModuleParser.parseRecommendProduct(llModule, bean))
                }
                "cate" -> {
                    /* 分类 */
                    val bean = gson.fromJson(it.element, HpCategoryBean::class.java)
                    requireView().findViewById<LinearLayout>(R.id.llModule).addView(HpModuleParser.parseCategory(llModule, bean))
                }
                "shop" -> {
                    /* 商家列表 */
                    val shopBean = listItemMap["waimai"]?.let { element -> gson.fromJson(element, HomeShopItems::class.java) }
                    // The shop module receives both the waimai and the mall shop lists; each one
                    // is null when its key is absent from the list data.
                    val mallShopBean = listItemMap["mall"]?.let { element -> gson.fromJson(element, ShopListBean::class.java) }
                    val bean = gson.fromJson(it.element, HpShopBean::class.java)
                    requireView().findViewById<LinearLayout>(R.id.llModule).addView(HpModuleParser.parseShop(llModule, bean, mHeight,getStatusBarHeight(requireActivity()), shopBean, mallShopBean))
                }
                "pintuan" -> {
                    /* 拼团 */
                    val bean = gson.fromJson(it.element, HpGroupBuyBean::class.java)
                    requireView().findViewById<LinearLayout>(R.id.llModule).addView(HpModuleParser.parseGroupBuy(llModule, bean))
                }
                "tuijian" -> {
                    /* 推荐模块 */
                    val bean = gson.fromJson(it.element, HpRecommendBean::class.java)
                    requireView().findViewById<LinearLayout>(R.id.llModule).addView(HpModuleParser.parseRecommend(llModule, bean))
                }
                "qiang" -> {
                    /* 抢购	 */
                    val bean = gson.fromJson(it.element, HpRushBuyBean::class.java)
                    requireView().findViewById<LinearLayout>(R.id.llModule).addView(HpModuleParser.parseRushBuy(llModule, bean))
                }
                "cut" -> {
                    /* 砍价 */
                    val bean = gson.fromJson(it.element, HpBargainBean::class.java)
                    requireView().findViewById<LinearLayout>(R.id.llModule).addView(HpModuleParser.parseBargain(llModule, bean))
                }
                "barrage" -> {
                    val bean = gson.fromJson(it.element, HpBarrageBean::class.java)
                    val barrage = listItemMap["barrage"]
                    // A TypeToken is needed because the generic BaseItems type is erased at
                    // runtime. With no "barrage" list data, configBarrage gets null items.
                    val barrageItem: BaseItems<HpBarrageItemBean.ItemsBean>? = if (barrage == null) null else gson.fromJson(barrage, object : TypeToken<BaseItems<HpBarrageItemBean.ItemsBean>>(){}.type)
                    configBarrage(bean, barrageItem?.items)
                }
                "lifetuijian" -> {
                    /* 生活推荐 */
                    val bean = gson.fromJson(it.element, HpLifeRecommendBean::class.java)
                    requireView().findViewById<LinearLayout>(R.id.llModule).addView(HpModuleParser.parseLifeRecommend(llModule, bean))
                }
                "lifelist" -> {
                    /* 生活信息列表 */
                    val bean = gson.fromJson(it.element, LifeComponent::class.java)
                    // The life list also gets nsvMain, the page's scroll container.
                    requireView().findViewById<LinearLayout>(R.id.llModule).addView(HpModuleParser.parseLifeComponent(llModule, bean, nsvMain))
                }
            }
        }
        // If no module set a positive intercept height on nsvMain, it is set to Integer.MAX_VALUE,
        // so the value never stays at zero or below.
        if (nsvMain.getInterceptHeight() <= 0) {
            nsvMain.setInterceptHeight(Integer.MAX_VALUE)
        }
    }

    /**
     * Title bar height in pixels. It stays 0 until a headerother module is handled, then becomes
     * 44dp converted, for example 132 px at density 3.0.
     */
    private var mHeight: Int = 0

    private fun configBackground(hpBackgroundBean: HpBackgroundBean) {
        if (!TextUtils.isEmpty(hpBackgroundBean.background_color)) {
            // Colours arrive as hex without a leading '#', so "ff6600" becomes "#ff6600". An
            // invalid value makes parseColor throw, which ends module building.
            fmContent.setBackgroundColor(Color.parseColor("#".plus(hpBackgroundBean.background_color)))
        }
        if (!TextUtils.isEmpty(hpBackgroundBean.background)) {
            // The image is loaded through the fragment's Glide lifecycle. When it arrives it
            // replaces any background colour set just above.
            Glide.with(this@MallFragment)
                    .asBitmap()
                    .load(hpBackgroundBean.background)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            fmContent.background = BitmapDrawable(this@MallFragment.resources, resource)
                        }
                    })
        }
    }

    private fun configSearchBar(config: MallSearchConfigBean) {
        mHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44f, resources.displayMetrics).toInt()
        if (!TextUtils.isEmpty(config.background_color)) {
            fl_title.setBackgroundColor(Color.parseColor("#".plus(config.background_color)))
        }
        val search = config.search
        search.run {
            // box "1" shows the search box and hides the page title. Any other value does the
            // reverse and removes the click handler.
            if ("1" == box) {
                rlSearchBox.visibility = View.VISIBLE
                tvPageTitle.visibility = View.GONE
                tvTitle.text = search.title
                // The search type is stored as the tag of the hint text view.
                tvTitle.tag = search.type
                // The click opens the search screen that matches the type. Types other than
                // "waimai" and "mall" do nothing.
                rlSearchBox.setOnClickListener {
                    context?.let { context ->
                        when (search.type) {
                            "waimai" -> {
                                val intent = Intent()
                                intent.setClass(context, NewSearchActivity::class.java)
                                startActivity(intent)
                            }
                            "mall" -> {
                                val intent = Intent()
                                intent.setClass(context, MallSearchActivity::class.java)
                                startActivity(intent)
                            }
                        }
                    }
                }
            } else {
                rlSearchBox.visibility = View.GONE
                tvPageTitle.visibility = View.VISIBLE
                rlSearchBox.setOnClickListener(null)
            }
        }
        val back = config.back
        back.run {
            // With button "1", the back icon is shown with the server's image. The click handler
            // set in onViewCreated still applies; otherwise the icon is hidden.
            if ("1" == button) {
                ivBack.visibility = View.VISIBLE
                Utils.LoadStrPicture(context, back.photo, ivBack)
            } else {
                ivBack.visibility = View.GONE
            }
        }
        val share = config.share
        share.run {
            // The share icon is shown and its click handler set only when button is "1".
            if ("1" == button) {
                ivShare.visibility = View.VISIBLE
                Utils.LoadStrPicture(context, share.photo, ivShare)
                ivShare.setOnClickListener {
                    doShare(share)
                }
            } else {
                ivShare.visibility = View.GONE
            }
        }
        val title = config.title
        title.run {
            tvPageTitle.setTextColor(title.color.toColor())
            tvPageTitle.text = title.name
        }
    }

    /**
     * Uses the banner as the share logo when present, otherwise the launcher icon resource. The
     * title is the app name string, and the description and link come from the config.
     */
    private fun doShare(shareBean: MallSearchConfigBean.ShareBean) {
        val item = ShareItem()
        if (shareBean.banner != null) {
            item.logo = shareBean.banner
        } else {
            item.reImageRocs = R.mipmap.ic_launcher
        }
        item.title = getString(com.umeng.R.string.app_name)
        item.description = shareBean.info
        item.url = shareBean.link
        // The dialog is created on the host activity, so the context must be an Activity.
        val dialog = ShareDialog((context as Activity))
        dialog.setItem(item)
        dialog.show()
    }

    private fun configBarrage(barrageBean: HpBarrageBean, items: List<HpBarrageItemBean.ItemsBean>?) {
        // The avatar image beside each notice is shown only when show_face is "1".
        ivLogo.visibility = if ("1" == barrageBean.show_face) View.VISIBLE else View.GONE
        // Items sent with the page are played at once; with none, the strip waits for the first
        // timer fetch 60 seconds later.
        items?.run {
            showBarrage(this)
        }
        mBarrageTimer.start()
    }

    /**
     * Fetches a fresh batch of notices and hands it to showBarrage, which replaces whatever is
     * still playing. Errors are only printed.
     */
    private fun getBarrage() {
        HttpUtils
                .postWithObserver("mall/index/getBarrage", "")
                .map { str ->
                    Gson().fromJson<BaseResponse<HpBarrageItemBean>>(str, object : TypeToken<BaseResponse<HpBarrageItemBean>>() {}.type)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    showBarrage(it.data.items)
                }, Consumer<Throwable> {
                    it.printStackTrace()
                })
    }

    private fun showBarrage(items: List<HpBarrageItemBean.ItemsBean>) {
        // The strip is revealed only for a non-empty list, but an empty list still stops the
        // previous sequence, since range(0, 0) emits nothing.
        if (items.isNotEmpty()) {
            lyBarrage.visibility = View.VISIBLE
        }
        // Item i is shown i * 5 seconds from now on the main thread, so each is shown and hidden
        // before the next reuses the same logo, text and animations. A new list replaces the
        // items of the previous one still waiting.
        mBarrageShow?.dispose()
        mBarrageShow = Observable.range(0, items.size)
                .flatMap { i -> Observable.timer(5L * i, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).map { i } }
                .subscribe { i ->
                    Glide.with(requireContext()).asBitmap().load(items[i].photo).into(ivLogo)
                    // The notice text is the item's title, a space, its format_time, then a fixed
                    // suffix.
                    tvBarrage.text = items[i].title.plus(" ").plus(items[i].format_time).plus("下了单›")
                    val showAnim = AnimatorInflater.loadAnimator(context, R.animator.anim_obj_barrage_show)
                    showAnim.setTarget(lyBarrage)
                    showAnim.start()
                    val hideAnim = AnimatorInflater.loadAnimator(context, R.animator.anim_obj_barrage_hide)
                    // Hiding starts 4 seconds after showing, so each notice is visible for about
                    // four seconds within its five-second slot. Three items play at 0, 5 and 10
                    // seconds.
                    hideAnim.startDelay = 4000L
                    hideAnim.setTarget(lyBarrage)
                    hideAnim.start()
                }
    }

    /**
     * A 60-second countdown whose per-second ticks are unused. Each finish starts the next round,
     * giving one barrage fetch per minute until cancelled.
     */
    inner class RequestBarrageTimer : CountDownTimer(60 * 1000, 1000) {

        override fun onTick(millisUntilFinished: Long) {

        }

        override fun onFinish() {
            // The timer is restarted before the request, so the cycle continues even when a fetch
            // fails.
            mBarrageTimer.start()
            getBarrage()
        }
    }
}

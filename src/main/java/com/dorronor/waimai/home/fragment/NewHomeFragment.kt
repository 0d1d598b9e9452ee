/*
 * Builds a home screen from a server-described list of modules and keeps it in step with the
 * user's location, consent and login state. On start it either runs the privacy protocol and
 * policy dialogs or goes straight to initData, which turns on the location SDK, loads modules,
 * tries a silent location fix and checks for an update. requestModule fetches the module list, and
 * initModule rebuilds the module container, the search header, the background, the floating cart
 * and red packet buttons and the barrage in server order. A location fix, an address picked in
 * ReceivingAddressActivity or a pull to refresh writes the coordinates and city to both the fields
 * and the Api globals, then loads the modules again. Barrage items pass through an unlimited
 * channel: server data and a 60 second refetch timer fill it, and a single coroutine shows one
 * item every ten seconds. Shop lists register listeners that redraw their adapters when the
 * fragment resumes or becomes visible.
 */
package com.dorronor.waimai.home.fragment

import android.Manifest
import android.animation.AnimatorInflater
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.dorronor.common.dialog.PrivacyPolicyDialog
import com.dorronor.common.dialog.PrivacyProtocolDialog
import com.dorronor.common.listener.PermissionListener2
import com.dorronor.common.model.BaseItems
import com.dorronor.common.model.HongbaoData
import com.dorronor.common.model.HpLifeRecommendBean
import com.dorronor.common.model.HpNewsRecommend
import com.dorronor.common.model.LifeComponent
import com.dorronor.common.model.NewsComponent
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.DownUtils
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.OnRequestSuccess
import com.dorronor.common.utils.OnRequestSuccessCallback
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.dp2px
import com.dorronor.common.utils.getCallPhoneDialog
import com.dorronor.common.utils.getStatusBarHeight
import com.dorronor.common.utils.initThirdLibrary
import com.dorronor.mall.activity.MallSearchActivity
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
import com.dorronor.mall.model.HpHeaderBean
import com.dorronor.mall.model.HpJsonWrapper
import com.dorronor.mall.model.HpKeywordBean
import com.dorronor.mall.model.HpRecommendBean
import com.dorronor.mall.model.HpRecommendProduct
import com.dorronor.mall.model.HpRecommendShop
import com.dorronor.mall.model.HpRushBuyBean
import com.dorronor.mall.model.HpShopBean
import com.dorronor.mall.model.ShopListBean
import com.dorronor.mall.utils.HpJsonParser
import com.dorronor.mall.utils.HpModuleParser
import com.dorronor.mall.widget.SuperNestedScrollView
import com.dorronor.waimai.MyApplication
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.MainActivity
import com.dorronor.waimai.activity.NewSearchActivity
import com.dorronor.waimai.activity.ShopCartActivity
import com.dorronor.waimai.activity.WaiMaiActivity
import com.dorronor.waimai.dialog.RedPacketDialog
import com.dorronor.waimai.fragment.WaiMai_HomeFragment
import com.dorronor.waimai.home.activity.ReceivingAddressActivity
import com.dorronor.waimai.listener.AppBarStateChangeListener
import com.dorronor.waimai.litepal.ShopCarOperator
import com.dorronor.waimai.model.CombineActivityInfoBean
import com.dorronor.waimai.model.HomeGonggaoBean
import com.dorronor.waimai.model.HomeHongbaoBean
import com.dorronor.waimai.model.HomeNewShopInfoBean
import com.dorronor.waimai.model.HomeShopItems
import com.dorronor.waimai.model.HpTabConfigBean
import com.dorronor.waimai.model.MessageEvent
import com.dorronor.waimai.model.MyDisCountGoodsBean
import com.dorronor.waimai.model.ProtocolModel
import com.dorronor.waimai.model.StoreProductModel
import com.dorronor.waimai.utils.PermissionUtil
import com.dorronor.waimai.utils.ScreenUtils
import com.dorronor.waimai.widget.PermissionNotifyDialog
import com.orhanobut.hawk.Hawk
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tbruyelle.rxpermissions3.RxPermissions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlin.coroutines.CoroutineContext
import kotlin.math.abs
import kotlin.math.max

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

/**
 * Acts as its own location listener, POI search listener, scroll listener and coroutine scope, so
 * the location client, the POI search and every launch in this class report back to this instance.
 */
class NewHomeFragment : Fragment(), AMapLocationListener,
    PoiSearch.OnPoiSearchListener, NestedScrollView.OnScrollChangeListener, CoroutineScope {

    companion object {
        /**
         * Request code for the address picker: goReceivingAddress sends it and onActivityResult
         * matches it.
         */
        private const val REQUEST_ADDRESS = 291
    }

    /**
     * Every coroutine launched here runs in this main-thread scope. cancel() in onDestroy cancels
     * it, which ends the barrage loop and any pending channel sends.
     */
    private val mainScope = MainScope()

    /**
     * Hands the scope's context to the CoroutineScope interface, so a bare launch() in this class
     * uses mainScope.
     */
    override val coroutineContext: CoroutineContext
        get() = mainScope.coroutineContext

    /**
     * The coordinates and city code are the last known position, set by onLocationChanged or
     * onActivityResult and copied into Api. configSearchBar receives them for the POI search. The
     * city code holds "0" until one of those methods runs.
     */
    private var mLat: Double = 0.0
    private var mLng: Double = 0.0
    /**
     * Set to 44dp in pixels by configSearchBar and passed to the product, shop and news parsers.
     * It stays 0 for any of those modules that comes before the header module in the response.
     */
    private var mHeight: Int = 0
    private var mCityCode: String = "0"
    /**
     * Only the short_so header assigns this view, and onScrollChange resizes the search bar only
     * while it is non-null.
     */
    private var rlSearchBar: RelativeLayout? = null
    private var rlSearchBox: RelativeLayout? = null
    private var rlAddress: RelativeLayout? = null
    private var tvAddress: TextView? = null
    /**
     * The address the user picked by hand. configSearchBar shows it in place of a POI lookup while
     * the rebuilt address view is still empty.
     */
    private var selectAddress: String? = null
    private var mGpsLocation: AMapLocationClient? = null
    private lateinit var mGpsLocationOps: AMapLocationClientOption
    /**
     * Set by the login event and acted on only the next time the fragment becomes visible, in
     * onHiddenChanged.
     */
    private var loginFlag: Boolean = false
    /**
     * The city id of the last module load that asked for a red packet. requestModule asks again
     * only when Api.CITY_ID differs from it.
     */
    private var preCityId: String? = null
    private val TAG = NewHomeFragment::class.java.canonicalName
    private val REQUEST_UNKNOWN_SOURCE_CODE = 18
    /**
     * The downloaded package is kept here while the user is in the unknown-sources settings
     * screen, and onActivityResult installs it on return.
     */
    private var apkFile: File? = null
    /**
     * Created on first access, which happens only through checkUpdate.
     */
    private val rxPermissions by lazy {
        RxPermissions(this)
    }
    /**
     * The narrowest width, 112dp in pixels, that onScrollChange lets the search bar shrink to.
     */
    private var mSearchBarWidth = 0F
    /** The short box's search bar width from its layout, before any scroll changes it. */
    private var mSearchBarFullWidth = 0
    /** The header's app bar offset listener (weather, long_so_two), removed with its header. */
    private var mOffsetListener: AppBarLayout.OnOffsetChangedListener? = null
    /**
     * One timer instance for the fragment's whole life. configBarrage starts it, it restarts
     * itself, and onDestroy cancels it.
     */
    private val mBarrageTimer = RequestBarrageTimer()
    /**
     * Counts non-empty protocol responses. More than five makes requestPrivacyProtocol give up
     * with an exception.
     */
    private var requestPrivacyProtocolCount = 0
    /**
     * Records a red packet request put off while the privacy flag was still set. The protocol or
     * policy accept callback carries it out once.
     */
    private var shouldRequestRedPackage = false
    /**
     * An unlimited buffer, so send never suspends and items queue in arrival order until the
     * display loop takes them.
     */
    private var barrageChannel = Channel<HpBarrageItemBean.ItemsBean>(Channel.UNLIMITED)
    /**
     * Holds one redraw callback per shop list built by initModule. It is cleared on every rebuild,
     * so only the current lists are refreshed.
     */
    private val updateListListeners: MutableList<UpdateListListener> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration spans onCreate to onDestroy, so events still arrive while the view is
        // hidden. EventBus's default posting mode calls the handler on the sender's thread.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Cancelling stops onFinish from restarting the timer and fetching barrage after the
        // fragment is gone.
        mBarrageTimer.cancel()
        mGpsLocation?.onDestroy()
        // Cancels mainScope, which stops the barrage display loop blocked on the channel.
        cancel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return layoutInflater.inflate(R.layout.fragment_new_home, container, false)
    }

    /**
     * Handles two messages: a shop item refresh updates the cart badge, and a login success is
     * saved for onHiddenChanged.
     */
    @Subscribe
    fun onMessageEvent(event: MessageEvent) {
        if (event.message == WaiMai_HomeFragment.REFRESH_SHOPITEM) {
            // The badge is refreshed only when the cart button is showing, which initModule allows
            // only for a shop module whose from value is not "all".
            if (requireView().findViewById<RelativeLayout>(R.id.fb_shop_car).visibility == View.VISIBLE) {
                updateCommodityCount()
            }
        } else if ("loginSuccess" == event.message) {
            loginFlag = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val appBarLayout = requireView().findViewById<AppBarLayout>(R.id.appBarLayout)
        // The top padding equals the status bar height, so the header sits below the status bar.
        // Left, right and bottom take the root layout's edge coordinates.
        appBarLayout.setPadding(
            requireView().findViewById<CoordinatorLayout>(R.id.lyRoot).left,
            ScreenUtils.getStatusBarSize(requireActivity()),
            requireView().findViewById<CoordinatorLayout>(R.id.lyRoot).right,
            requireView().findViewById<CoordinatorLayout>(R.id.lyRoot).bottom
        )

        mSearchBarWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 112F, resources.displayMetrics)
        // The page only supports pull to refresh, and each refresh reloads the whole module list.
        requireView().findViewById<SmartRefreshLayout>(R.id.srlMain).setEnableLoadMore(false)
        requireView().findViewById<SuperNestedScrollView>(R.id.nsvMain).addOnScrollChangeListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.srlMain).setOnRefreshListener {
            requestModule()
        }
        requireView().findViewById<TextView>(R.id.tv_locate).setOnClickListener {
            // The first tap tries a fix and may show the permission dialog, unless the user chose
            // manual location in that dialog before. Every later tap opens the address picker.
            if (firstClickLocation && !Hawk.get("user_denied_location", false)) {
                startLocation(true)
                firstClickLocation = false
            } else {
                goReceivingAddress()
            }
        }
        requireView().findViewById<TextView>(R.id.tv_reload).setOnClickListener {
            startLocation(true)
        }

        // The display loop starts before any data arrives, so it waits on the channel until
        // configBarrage or getBarrage adds items.
        startShowBarrage()
        // The cart button is hidden when the host is MainActivity. initModule also hides it or
        // shows it on each load.
        if (context is MainActivity) {
            requireView().findViewById<RelativeLayout>(R.id.fb_shop_car).visibility = View.GONE
        }

        requireView().findViewById<ConstraintLayout>(R.id.clBtnContainer).apply {
            // The cast needs the button container's parent to be a FrameLayout. The container sits
            // 4dp below the status bar.
            val params = this.layoutParams as FrameLayout.LayoutParams
            params.topMargin = (ScreenUtils.getStatusBarSize(this@NewHomeFragment.context).toFloat() +
                    4.dp2px(requireContext())).toInt()
            this.layoutParams = params
        }

        requireView().findViewById<ImageView>(R.id.ivJnClose).setOnClickListener {
            activity?.onBackPressed()
        }

        // The stored flag defaults to true when absent. While it is true, the protocol dialog
        // chain runs first and initData runs only from its accept callback.
        if (Hawk.get("showPrivacyProtocol", true)) {
            requestPrivacyProtocol()
        } else {
            initData()
        }
    }

    /**
     * Asks DownUtils for a newer version. The callback installs the downloaded file straight away
     * below Android O, or on O and later when installs from unknown sources are allowed. Otherwise
     * it opens the settings screen and keeps the file for onActivityResult.
     */
    private fun checkUpdate() {
        val mContext = context
        if (mContext != null) {
            DownUtils.getAppver(
                mContext,
                false,
                rxPermissions,
                DownUtils.onUpdateListener { file: File ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (mContext.packageManager.canRequestPackageInstalls()) {
                            DownUtils.installApk(mContext, file)
                        } else {
                            Toast.makeText(mContext, "请设置允许安装未知来源软件！", Toast.LENGTH_SHORT).show()
                            val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            // apkFile is assigned after the intent is sent, but the settings
                            // result comes back through onActivityResult later, so it is set by
                            // then.
                            startActivityForResult(intent, REQUEST_UNKNOWN_SOURCE_CODE)
                            apkFile = file
                        }
                    } else {
                        DownUtils.installApk(mContext, file)
                    }
                })
        }
    }

    /**
     * The dialog cannot be cancelled and offers only manual address entry. The button colour is
     * set in the show listener because getButton has no button before the dialog is shown.
     */
    private fun onLocationPermissionDenied() {
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.定位权限)
            .setMessage(getString(R.string.permission_tip, getString(R.string.app_name)))
            .setPositiveButton(R.string.手动定位) { dialog, _ ->
                goReceivingAddress()
                dialog.dismiss()
            }
            .setCancelable(false)
            .create()
        dialog.setOnShowListener {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(Color.BLACK)
        }
        dialog.show()
    }

    /**
     * The extra tells the picker that the user is choosing the location by hand. The result comes
     * back under REQUEST_ADDRESS.
     */
    private fun goReceivingAddress() {
        val intent = Intent(context, ReceivingAddressActivity::class.java)
        intent.putExtra("location_by_self", true)
        startActivityForResult(intent, REQUEST_ADDRESS)
    }

    /**
     * The client is set to one fix per start, so this runs once for each goLocation. A success
     * stores the coordinates and city in the fields and in Api, then reloads the modules for the
     * new position.
     */
    override fun onLocationChanged(location: AMapLocation) {
        if (location.errorCode == AMapLocation.LOCATION_SUCCESS) {
            requireView().findViewById<View>(R.id.location_failed).visibility = View.GONE
            mCityCode = location.cityCode
            Api.CITY_ID = mCityCode
            mLng = location.longitude
            Api.LON = mLng
            mLat = location.latitude
            Api.LAT = mLat

            requestModule()
        } else {
            //定位失败
            requireView().findViewById<View>(R.id.location_failed).visibility = View.VISIBLE
            // On failure the host activity is still told that initial loading has finished, as
            // initModule would tell it after a successful load.
            if (activity is MainActivity) {
                (activity as MainActivity).initialSuccessful()
            } else if (activity is WaiMaiActivity) {
                (activity as WaiMaiActivity).initialSuccessful()
            }
        }
    }

    /**
     * If the protocol text is already cached, the dialog is shown at once. Otherwise the text is
     * fetched, both texts are stored when error is "0", and the method calls itself to show the
     * dialog. A failed request is not retried here.
     */
    private fun requestPrivacyProtocol() {
        if (!TextUtils.isEmpty(Api.privacy_protocol)) {
            showPrivacyProtocolDialog(
                getString(R.string.用户协议),
                Api.privacy_protocol
            )
            return
        }
        // The counter rises on each non-empty response, whether or not error is "0". The seventh
        // call, with the count at 6, shows a toast and throws.
        if (requestPrivacyProtocolCount > 5) {
            Toast.makeText(activity, "多次请求用户协议数据失败！", Toast.LENGTH_SHORT).show()
            throw Exception("多次请求用户协议数据失败")
        }
        HttpUtils.postUrl(MyApplication.getContext(), Api.api_get_protocol, "", false, object : OnRequestSuccessCallback {
            override fun onSuccess(url: String, response: String) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        requestPrivacyProtocolCount++
                        val model = Gson().fromJson(
                            response,
                            ProtocolModel::class.java
                        )
                        if ("0" == model.error) {
                            Api.privacy_protocol = model.data.privacy_protocol
                            Api.privacy_policy = model.data.privacy_policy
                            requestPrivacyProtocol()
                        }
                    }
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                }
            }

            override fun onBeforeAnimate() {}
            override fun onErrorAnimate() {}
        })
    }

    /**
     * Accepting the protocol goes straight to setup when no privacy policy text is stored.
     * Otherwise the policy dialog comes next and its accept callback runs the same setup.
     */
    private fun showPrivacyProtocolDialog(
        content: String = getString(R.string.default_privacy_protocol_content),
        link: String? = null
    ) {
        val dialog: PrivacyProtocolDialog =
            PrivacyProtocolDialog(requireContext(), content, link, {
                if (TextUtils.isEmpty(Api.privacy_policy)) {
                    // For the two brands compared here, the permission description step runs in
                    // place of the deferred red packet request. Every other device sends the
                    // deferred request, if there is one.
                    if (android.os.Build.BRAND.lowercase() == "redmi".lowercase() || android.os.Build.BRAND.lowercase() == "xiaomi".lowercase()) {
                        showPermissionDescDialog()
                    } else {
                        if (shouldRequestRedPackage) {
                            shouldRequestRedPackage = false
                            requestRedPackage()
                        }
                    }
                    // Third-party libraries start only after consent, and initData follows, so the
                    // module load and location begin after the dialogs.
                    context?.initThirdLibrary()
                    initData()
                } else {
                    showPrivacyPolicy()
                }
            })
        dialog.show()
    }

    /**
     * Each call builds a new client set to a single high-accuracy fix, with this fragment as the
     * listener. goLocation then starts it.
     */
    private fun initLocation() {
        // The client of an earlier call is released before the next one replaces it.
        mGpsLocation?.onDestroy()
        mGpsLocation = AMapLocationClient(context)
        mGpsLocationOps = AMapLocationClientOption()
        mGpsLocationOps.setOnceLocation(true)
        mGpsLocationOps.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        mGpsLocation!!.setLocationOption(mGpsLocationOps)
        mGpsLocation!!.setLocationListener(this)
    }

    /**
     * The second consent step. Accepting it runs the same brand check, deferred red packet
     * request, library start and initData as the protocol path with no policy.
     */
    private fun showPrivacyPolicy() {
        PrivacyPolicyDialog(requireContext(), getString(R.string.隐私政策), Api.privacy_policy, {
            if (android.os.Build.BRAND.lowercase() == "redmi".lowercase() || android.os.Build.BRAND.lowercase() == "xiaomi".lowercase()) {
                showPermissionDescDialog()
            } else {
                if (shouldRequestRedPackage) {
                    shouldRequestRedPackage = false
                    requestRedPackage()
                }
            }
            context?.initThirdLibrary()
            initData()
        }).show()
    }

    private fun showPermissionDescDialog() {
    }

    /**
     * Tries two vendor permission editor screens in turn for this package. If both launches throw,
     * it opens the system app details settings.
     */
    private fun gotoMiuiPermission(context: Context) {
        try {
            val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
            intent.setClassName(
                "com.miui.securitycenter",
                "com.miui.permcenter.permissions.PermissionsEditorActivity"
            )
            intent.putExtra("extra_pkgname", context.packageName)
            context.startActivity(intent)
        } catch (e: Exception) {
            try {
                val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
                intent.setClassName(
                    "com.miui.securitycenter",
                    "com.miui.permcenter.permissions.AppPermissionsEditorActivity"
                )
                intent.putExtra("extra_pkgname", context.packageName)
                context.startActivity(intent)
            } catch (e1: Exception) {
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.parse("package:" + requireContext().packageName)
                context.startActivity(intent)
            }
        }
    }

    /**
     * Inside WaiMaiActivity it posts a micropage id to the micropage endpoint, and elsewhere it
     * posts an empty body to the index endpoint. The response is handled on the main thread, and a
     * successful load finishes the refresh and hides the location failure view.
     */
    private fun requestModule() {
        val url: String
        val json: String
        if (context is WaiMaiActivity) {
            url = "client/index/micropage"
            json = JSONObject().put("micropage_id", "waimai").toString()
        } else {
            url = "client/index/index"
            json = ""
        }
        HttpUtils.postWithObserver(url, json)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { json: String ->
                try {
                    initModule(json)
                    //选择了新的地址
                    if (preCityId != Api.CITY_ID) {
                        preCityId = Api.CITY_ID
                        requestRedPackage()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                requireView().findViewById<View>(R.id.location_failed).visibility = View.GONE
                requireView().findViewById<SmartRefreshLayout>(R.id.srlMain).finishRefresh()
            }, Consumer { e: Throwable ->
                requireView().findViewById<SmartRefreshLayout>(R.id.srlMain).finishRefresh()
                Log.e(TAG, e.message.toString())
            })
    }

    /**
     * Rebuilds the page from the response. It clears the old modules and listeners, splits the
     * JSON into ordered module wrappers plus side lists, and adds one view per known module name
     * in response order. When done it tells the host activity.
     */
    private fun initModule(json: String) {
        val smartRefreshLayout =
            requireView().findViewById<LinearLayout>(R.id.llModule).findViewById<SmartRefreshLayout>(
                com.evrerel.communityclient.R.id.srlMain
            )
        // A previous tab module may hold an inner refresh layout. The outer scroll view ends
        // nested scrolling with it, for both touch and fling, before that layout is removed below.
        if (smartRefreshLayout != null) {
            requireView().findViewById<SuperNestedScrollView>(R.id.nsvMain).onStopNestedScroll(
                smartRefreshLayout,
                ViewCompat.TYPE_TOUCH
            )
            requireView().findViewById<SuperNestedScrollView>(R.id.nsvMain).onStopNestedScroll(
                smartRefreshLayout,
                ViewCompat.TYPE_NON_TOUCH
            )
        }
        requireView().findViewById<LinearLayout>(R.id.llModule).removeAllViews()

        // 清理List
        updateListListeners.clear()

        val gson = Gson()

        val hpJson: List<HpJsonWrapper> = HpJsonParser.parse(json)
        // A side map of list data keyed by name. The product, shop and barrage branches read it as
        // extra input next to their module element.
        val listItemMaps = HpJsonParser.parseListItem(json)


        // The cart button is hidden by default on each build, and only a shop module with from not
        // equal to "all" shows it again.
        requireView().findViewById<RelativeLayout>(R.id.fb_shop_car).visibility = View.GONE

        // The phone icon appears only when a service number is set, and a tap offers to call that
        // number.
        requireView().findViewById<ImageView>(R.id.iv_phone).visibility = if (TextUtils.isEmpty(Api.SERVICE_PHONE)) View.GONE else View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_phone).setOnClickListener {
            requireContext().getCallPhoneDialog(Api.SERVICE_PHONE).show()
        }
        // Views are added in the order the wrappers appear. A module name not listed here adds
        // nothing.
        for (wrapper in hpJson) {
            when (wrapper.module) {
                "background" -> wrapper.element
                    .let { json -> gson.fromJson(json, HpBackgroundBean::class.java) }
                    .let { bean ->
                        configBackground(bean)
                    }

                "header" -> wrapper.element
                    .let { json -> gson.fromJson(json, HpHeaderBean::class.java) }
                    .let { bean ->
                        configSearchBar(bean, mLng, mLat, mCityCode)
                    }

                "keyword" -> wrapper.element
                    .let { json -> gson.fromJson(json, HpKeywordBean::class.java) }
                    .let { bean ->
                        requireView().findViewById<LinearLayout>(R.id.llModule)
                            .addView(HpModuleParser.parseHotSearchKey(requireView().findViewById(R.id.llModule), bean))
                    }

                "banner" -> wrapper.element
                    .let { json -> gson.fromJson(json, HpBannerBean::class.java) }
                    .let { bean ->
                        requireView().findViewById<LinearLayout>(R.id.llModule)
                            .addView(HpModuleParser.parseBanner(requireView().findViewById(R.id.llModule), bean))
                    }

                "cate" -> wrapper.element
                    .let { json -> gson.fromJson(json, HpCategoryBean::class.java) }
                    .let { bean ->
                        requireView().findViewById<LinearLayout>(R.id.llModule)
                            .addView(HpModuleParser.parseCategory(requireView().findViewById(R.id.llModule), bean))
                    }

                "lifelist" -> wrapper.element
                    .let { json -> gson.fromJson(json, LifeComponent::class.java) }
                    .let { bean ->
                        requireView().findViewById<LinearLayout>(R.id.llModule)
                            .addView(
                                HpModuleParser.parseLifeComponent(
                                    requireView().findViewById(R.id.llModule),
                                    bean,
                                    requireView().findViewById(R.id.nsvMain)
                                )
                            )
                    }

                "waimai_discount" -> wrapper.element
                    .let { json -> gson.fromJson(json, MyDisCountGoodsBean::class.java) }
                    .let { bean ->
                        val view = HpModuleParser.parseDisCountGoods(requireView().findViewById(R.id.llModule), bean)
                        requireView().findViewById<LinearLayout>(R.id.llModule).addView(view)
                    }

                "product" -> {
                    // Optional goods data for the product module from the side map. Without it,
                    // parseGoods gets null.
                    var jfTasksGoods: GoodsBean? = null
                    listItemMaps["product"]
                        ?.let { json ->
                            gson.fromJson<GoodsBean>(json, GoodsBean::class.java).also {
                                jfTasksGoods = it
                            }
                        }
                    wrapper.element.let { json -> gson.fromJson(json, HpGoodsBean::class.java) }
                        .let { bean ->
                            val productView = HpModuleParser.parseGoods(
                                requireView().findViewById(R.id.llModule),
                                bean, mHeight,
                                requireActivity().getStatusBarHeight(),
                                jfTasksGoods
                            )
                            requireView().findViewById<LinearLayout>(R.id.llModule).addView(productView)
                        }
                }

                "shop" -> {
                    // The shop module takes two optional lists from the side map: the "waimai"
                    // entry as shop items and the "mall" entry as a shop list.
                    val wmShopList: HomeShopItems? = listItemMaps["waimai"]
                        ?.let { json -> gson.fromJson(json, HomeShopItems::class.java) }

                    var jfShopList: ShopListBean? = null
                    listItemMaps["mall"]
                        ?.let { json ->
                            gson.fromJson(json, ShopListBean::class.java).also {
                                jfShopList = it
                            }
                        }
                    wrapper.element
                        .let { json -> gson.fromJson(json, HpShopBean::class.java) }
                        .let { bean ->

                            if (bean.from != "all") {
                                requireView().findViewById<RelativeLayout>(R.id.fb_shop_car).visibility = View.VISIBLE
                                updateCommodityCount()
                                requireView().findViewById<RelativeLayout>(R.id.fb_shop_car).setOnClickListener {
                                    startActivity(Intent(context, ShopCartActivity::class.java))
                                }
                            } else {
                                requireView().findViewById<RelativeLayout>(R.id.fb_shop_car).visibility = View.GONE
                            }

                            val shopComponent = HpModuleParser.parseShop(
                                requireView().findViewById(R.id.llModule),
                                bean,
                                mHeight,
                                requireActivity().getStatusBarHeight(),
                                wmShopList,
                                jfShopList
                            )
                            // Registers a callback that redraws the shop RecyclerView's adapter,
                            // which onResume and onHiddenChanged call later.
                            shopComponent.findViewById<RecyclerView>(R.id.rvShops)
                                .let { view ->
                                    object : UpdateListListener {
                                        override fun onUpdateList() {
                                            view?.adapter?.notifyDataSetChanged()
                                        }
                                    }
                                }
                                .let { updateListListeners.add(it) }

                            requireView().findViewById<LinearLayout>(R.id.llModule).addView(shopComponent)
                        }
                }

                "cut" -> wrapper.element
                    .let { json -> gson.fromJson(json, HpBargainBean::class.java) }
                    .let { bean ->
                        requireView().findViewById<LinearLayout>(R.id.llModule)
                            .addView(HpModuleParser.parseBargain(requireView().findViewById(R.id.llModule), bean))
                    }

                "barrage" -> wrapper.element
                    .let { json -> gson.fromJson(json, HpBarrageBean::class.java) }
                    .let { bean ->
                        val barrageItems: BaseItems<HpBarrageItemBean.ItemsBean>? = listItemMaps["barrage"]
                            ?.let { json ->
                                gson.fromJson(
                                    json,
                                    object : TypeToken<BaseItems<HpBarrageItemBean.ItemsBean>>() {}.type
                                )
                            }

                        // Items from the side map go into the barrage channel. Without them,
                        // configBarrage still starts the refetch timer.
                        configBarrage(bean, barrageItems?.items)
                    }

                "gonggao" -> wrapper
                    .let { json -> gson.fromJson(json.element, HomeGonggaoBean::class.java) }
                    .let { bean ->
                        requireView().findViewById<LinearLayout>(R.id.llModule)
                            .addView(HpModuleParser.parserGonggao(requireView().findViewById(R.id.llModule), bean))
                    }

                "qiang" -> wrapper.element
                    .let { json -> gson.fromJson(json, HpRushBuyBean::class.java) }
                    .let { bean ->
                        requireView().findViewById<LinearLayout>(R.id.llModule)
                            .addView(HpModuleParser.parseRushBuy(requireView().findViewById(R.id.llModule), bean))
                    }

                "tuijian" -> wrapper.element
                    .let { json -> gson.fromJson(json, HpRecommendBean::class.java) }
                    .let { bean ->
                        requireView().findViewById<LinearLayout>(R.id.llModule)
                            .addView(HpModuleParser.parseRecommend(requireView().findViewById(R.id.llModule), bean))
                    }

                "pintuan" -> wrapper.element
                    .let { json -> gson.fromJson(json, HpGroupBuyBean::class.java) }
                    .let { bean ->
                        requireView().findViewById<LinearLayout>(R.id.llModule)
                            .addView(HpModuleParser.parseGroupBuy(requireView().findViewById(R.id.llModule), bean))
                    }

                "waimai_shop" -> wrapper.element
                    .let { json -> gson.fromJson(json, HpRecommendShop::class.java) }
                    .let { bean ->
                        val shoplist = HpModuleParser.parseRecommendShop(requireView().findViewById(R.id.llModule), bean)
                        (shoplist as? RecyclerView)?.adapter?.let { adapter ->
                            updateListListeners.add(object : UpdateListListener {
                                override fun onUpdateList() {
                                    adapter.notifyDataSetChanged()
                                }
                            })
                        }
                        requireView().findViewById<LinearLayout>(R.id.llModule).addView(shoplist)
                    }

                "waimai_product" -> wrapper.element
                    .let { json -> gson.fromJson(json, HpRecommendProduct::class.java) }
                    .let { bean ->
                        requireView().findViewById<LinearLayout>(R.id.llModule)
                            .addView(HpModuleParser.parseRecommendProduct(requireView().findViewById(R.id.llModule), bean))
                    }

                "newstore" -> wrapper.element
                    .let { json -> gson.fromJson(json, HomeNewShopInfoBean::class.java) }
                    .let { bean ->
                        requireView().findViewById<LinearLayout>(R.id.llModule)
                            .addView(HpModuleParser.parseNewShopPreferential(requireView().findViewById(R.id.llModule), bean))
                    }

                "news" -> wrapper.element
                    .let { json -> gson.fromJson(json, NewsComponent::class.java) }
                    .let { bean ->
                        requireView().findViewById<LinearLayout>(R.id.llModule)
                            .addView(
                                HpModuleParser.parseNewsComponent(
                                    requireView().findViewById(R.id.llModule),
                                    bean,
                                    mHeight,
                                    requireActivity().getStatusBarHeight()
                                )
                            )
                    }

                "newstuijian" -> wrapper.element
                    .let { json -> gson.fromJson(json, HpNewsRecommend::class.java) }
                    .let { bean ->
                        requireView().findViewById<LinearLayout>(R.id.llModule)
                            .addView(HpModuleParser.parseNewsRecommend(requireView().findViewById(R.id.llModule), bean))
                    }

                "fixbox" -> wrapper.element
                    .let { json -> gson.fromJson(json, HomeHongbaoBean::class.java) }
                    .let { bean ->
                        if ("1" == bean.open) {
                            requireView().findViewById<RelativeLayout>(R.id.fb_hongbao).visibility = View.VISIBLE
                            var content: MutableList<HomeHongbaoBean.ContentBean> = bean.content
                            Utils.LoadUrlImage(
                                context,
                                content[0].banner,
                                requireView().findViewById(R.id.iv_home_hongbao)
                            )
                            requireView().findViewById<ImageView>(R.id.iv_home_hongbao)
                                .setOnClickListener {
                                    Utils.dealWithHomeLink(context, content[0].link)
                                }
                        } else {
                            requireView().findViewById<RelativeLayout>(R.id.fb_hongbao).visibility = View.GONE
                        }
                    }

                "lifetuijian" -> wrapper.element
                    .let { json -> gson.fromJson(json, HpLifeRecommendBean::class.java) }
                    .let { bean ->
                        requireView().findViewById<LinearLayout>(R.id.llModule)
                            .addView(HpModuleParser.parseLifeRecommend(requireView().findViewById(R.id.llModule), bean))
                    }

                "activity" -> wrapper.element
                    .let { json -> gson.fromJson(json, HpActivityBean::class.java) }
                    .let { bean ->
                        requireView().findViewById<LinearLayout>(R.id.llModule)
                            .addView(HpModuleParser.parseActivity(requireView().findViewById(R.id.llModule), bean))
                    }

                "sproduct" -> wrapper.element
                    .let { json -> gson.fromJson(json, CombineActivityInfoBean::class.java) }
                    .let { bean ->
                        requireView().findViewById<LinearLayout>(R.id.llModule)
                            .addView(HpModuleParser.parseCombineActivity(requireView().findViewById(R.id.llModule), bean))
                    }


                "store_product" -> wrapper.element
                    .let { json -> gson.fromJson(json, StoreProductModel::class.java) }
                    .let { bean ->
                        requireView().findViewById<LinearLayout>(R.id.llModule)
                            .addView(HpModuleParser.parseStoreProduct(requireView().findViewById(R.id.llModule), bean))
                    }

                "alllists" -> wrapper.element
                    .let { json -> gson.fromJson(json, HpTabConfigBean::class.java) }
                    .let { bean ->
                        requireView().findViewById<LinearLayout>(R.id.llModule)
                            .addView(HpModuleParser.parseTab(requireView().findViewById(R.id.llModule), bean, childFragmentManager))
                    }
            }

            // Runs after every module. A positive intercept height is left alone, and zero or
            // below is raised to Int.MAX_VALUE.
            if (requireView().findViewById<SuperNestedScrollView>(R.id.nsvMain).interceptHeight <= 0) {
                requireView().findViewById<SuperNestedScrollView>(R.id.nsvMain).interceptHeight = Int.MAX_VALUE
            }
        }
        // The host is told that initial loading has finished. Only WaiMaiActivity shows the button
        // container with the close button.
        if (activity is MainActivity) {
            (activity as MainActivity).initialSuccessful()
        } else if (activity is WaiMaiActivity) {
            (activity as WaiMaiActivity).initialSuccessful()
            requireView().findViewById<ConstraintLayout>(R.id.clBtnContainer).visibility = View.VISIBLE
        }
    }

    /**
     * Redraws the registered shop lists and updates the address label from Api.address, but only
     * when that value is non-empty and differs from the label.
     */
    override fun onResume() {
        super.onResume()
        for (it: UpdateListListener in updateListListeners) {
            it.onUpdateList()
        }
        val address = Api.address
        if (address != null) {
            if (address.isNotEmpty()) {
                if (Api.address != tvAddress?.text?.toString()) {
                    tvAddress?.text = Api.address
                }
            }
        }
    }

    /**
     * When the fragment becomes visible it redraws the shop lists as onResume does. A login seen
     * while hidden now triggers a red packet request, once.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Log.e(TAG, "hidden:$hidden")
        if (!hidden) {
            for (it: UpdateListListener in updateListListeners) {
                it.onUpdateList()
            }
            if (loginFlag) {
                onLoginStateChange(true)
                loginFlag = false
            }
        }
    }


    private fun onLoginStateChange(loginState: Boolean) {
        if (loginState) requestRedPackage()
    }

    /**
     * Does nothing inside WaiMaiActivity. While the privacy flag is set, it only marks the request
     * as pending. Otherwise it fetches a recommended red packet and shows the dialog when the
     * items are non-empty and the fragment is still attached.
     */
    private fun requestRedPackage() {
        if (context is WaiMaiActivity) return
        if (Hawk.get<Boolean>("showPrivacyProtocol", true)) {
            shouldRequestRedPackage = true
            return
        }
        HttpUtils.postUrlWithBaseResponse(
            context, "client/waimai/index/getTjHongbao", "", false,
            object : OnRequestSuccess<BaseResponse<HongbaoData>?>() {
                override fun onSuccess(
                    url: String?,
                    response: BaseResponse<HongbaoData>?
                ) {
                    super.onSuccess(url, response)
                    if (response == null) return@onSuccess
                    response.data?.let { data ->
                        data.hongBao?.let { hongbaoBean ->
                            val items = hongbaoBean.items
                            if (!items.isNullOrEmpty() && context != null) {
                                RedPacketDialog(context!!, hongbaoBean).show()
                            }
                        }
                    }
                }

                override fun onFailure(e: Exception?) {
                    super.onFailure(e)
                    e?.printStackTrace()
                }
            }
        )
    }

    /**
     * The colour is given as hex digits without "#", which is added here. The image is scaled to
     * the screen width: a 750×375 bitmap on a 1080 px wide screen gives a scale of 0.5 and a
     * height of 540 px.
     */
    private fun configBackground(hpBackgroundBean: HpBackgroundBean) {
        if (!TextUtils.isEmpty(hpBackgroundBean.background_color)) {
            requireView().findViewById<CoordinatorLayout>(R.id.lyRoot).setBackgroundColor(Color.parseColor("#" + hpBackgroundBean.background_color))
            Api.backgroundColor = hpBackgroundBean.background_color
        }
        if (!TextUtils.isEmpty(hpBackgroundBean.background)) {
            val target = object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    val drawable = BitmapDrawable(resources, resource)
                    val scale = 1f * drawable.intrinsicHeight / drawable.intrinsicWidth
                    val layoutParams = requireView().findViewById<ImageView>(R.id.ivBackground).layoutParams
                    layoutParams.height = (scale * resources.displayMetrics.widthPixels).toInt()
                    requireView().findViewById<ImageView>(R.id.ivBackground).layoutParams = layoutParams
                    requireView().findViewById<ImageView>(R.id.ivBackground).setImageDrawable(drawable)
                }
            }
            Glide.with(this).asBitmap().load(hpBackgroundBean.background).into(target)
        }
    }

    /**
     * Rebuilds the collapsing header from the header module and then fills in the address label.
     * It removes the old header view and its offset listener first, so repeated loads do not pile
     * up listeners.
     */
    @SuppressLint("SetTextI18n")
    private fun configSearchBar(
        searchBean: HpHeaderBean,
        lng: Double,
        lat: Double,
        cityCode: String?
    ) {
        mHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44F, resources.displayMetrics)
            .toInt()
        requireView().findViewById<CollapsingToolbarLayout>(R.id.toolBarLayout).minimumHeight =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44F, resources.displayMetrics)
                .toInt()
        requireView().findViewById<CollapsingToolbarLayout>(R.id.toolBarLayout).removeAllViews()
        requireView().findViewById<AppBarLayout>(R.id.appBarLayout).removeOnOffsetChangedListener(mOffsetListener)
        var view: View? = null
        if (searchBean.defaultX != null) {
            when (searchBean.defaultX) {
                "short_so" -> {
                    Log.e("view", "so_short")
                    view = LayoutInflater.from(context)
                        .inflate(R.layout.search_box_2, requireView().findViewById(R.id.toolBarLayout), false)
                    if (!TextUtils.isEmpty(searchBean.background_color)) {
                        view.setBackgroundColor(Color.parseColor("#" + searchBean.background_color))
                    }
                    val tvSearch = view.findViewById<TextView>(R.id.tv_search)
                    val ivLocation = view.findViewById<ImageView>(R.id.iv_location)
                    val ivArrowDown = view.findViewById<ImageView>(R.id.iv_arrow_down)
                    tvAddress = view.findViewById(R.id.tv_address)
                    rlSearchBar = view.findViewById(R.id.rl_search_bar)
                    // The width saved here is the full width that onScrollChange scales down from.
                    mSearchBarFullWidth = rlSearchBar!!.layoutParams.width
                    tvAddress?.setTextColor(Color.parseColor("#" + searchBean.color))
                    Glide.with(requireContext()).asBitmap().load(searchBean.arrowd).into(ivArrowDown)
                    Glide.with(requireContext()).asBitmap().load(searchBean.location).into(ivLocation)
                    tvSearch.text = searchBean.so_title
                }
                "have_weather" -> {
                    Log.e("view", "have_weather")
                    val weatherBean: HpHeaderBean.WeatherBean? = searchBean.weather
                    view = LayoutInflater.from(context)
                        .inflate(R.layout.search_box_3, requireView().findViewById(R.id.toolBarLayout), false)
                    if (!TextUtils.isEmpty(searchBean.background_color)) {
                        view.setBackgroundColor(Color.parseColor("#" + searchBean.background_color))
                    }
                    val tvSearch = view.findViewById<TextView>(R.id.tv_search)
                    val ivLocation = view.findViewById<ImageView>(R.id.iv_location)
                    val ivArrowDown = view.findViewById<ImageView>(R.id.iv_arrow_down)
                    rlAddress = view.findViewById(R.id.rl_address)
                    tvAddress = view.findViewById(R.id.tv_address)
                    rlSearchBox = view.findViewById(R.id.rl_search_box)
                    tvSearch.text = searchBean.so_title
                    tvAddress?.setTextColor(Color.parseColor("#" + searchBean.color))
                    Glide.with(requireContext()).asBitmap().load(searchBean.arrowd).into(ivArrowDown)
                    Glide.with(requireContext()).asBitmap().load(searchBean.location)
                        .into(ivLocation)
                    val ivWeather = view.findViewById<ImageView>(R.id.iv_weather)
                    Glide.with(requireContext()).asBitmap().load(weatherBean!!.icon)
                        .into(ivWeather)
                    val tvDegree = view.findViewById<TextView>(R.id.tv_degree)
                    tvDegree.text = weatherBean.temperature
                    tvDegree.setTextColor(Color.parseColor("#" + searchBean.color))
                    val tvWeather = view.findViewById<TextView>(R.id.tv_weather)
                    tvWeather.text = weatherBean.title
                    tvWeather.setTextColor(Color.parseColor("#" + searchBean.color))
                    val tvAirQuality = view.findViewById<TextView>(R.id.tv_air_quality)
                    tvAirQuality.text = weatherBean.indicator
                    tvAirQuality.setTextColor(Color.parseColor("#" + searchBean.color))
                    // With the weather header, the address row is fully shown only while the app
                    // bar is fully expanded and is hidden in every other state.
                    requireView().findViewById<AppBarLayout>(R.id.appBarLayout)
                        .addOnOffsetChangedListener(object : AppBarStateChangeListener() {
                            override fun onStateChanged(
                                appBarLayout: AppBarLayout,
                                state: State
                            ) {
                                if (state === State.EXPANDED) {
                                    rlAddress?.alpha = 1f
                                } else {
                                    rlAddress?.alpha = 0f
                                }
                            }
                        }.also { mOffsetListener = it })
                }
                "long_so" -> {
                    Log.e("view", "so_long")
                    view = LayoutInflater.from(context)
                        .inflate(R.layout.search_box_1, requireView().findViewById(R.id.toolBarLayout), false)
                    val tvSearch = view.findViewById<TextView>(R.id.tv_search)
                    val ivLocation = view.findViewById<ImageView>(R.id.iv_location)
                    val ivArrowDown = view.findViewById<ImageView>(R.id.iv_arrow_down)
                    rlAddress = view.findViewById(R.id.rl_address)
                    tvAddress = view.findViewById(R.id.tv_address)
                    rlSearchBox = view.findViewById(R.id.rl_search_box)
                    tvAddress?.setTextColor(Color.parseColor("#" + searchBean.color))
                    Glide.with(requireContext()).asBitmap().load(searchBean.arrowd).into(ivArrowDown)
                    Glide.with(requireContext()).asBitmap().load(searchBean.location).into(ivLocation)
                    tvSearch.text = searchBean.so_title
                    if (!TextUtils.isEmpty(searchBean.background_color)) {
                        requireView().findViewById<AppBarLayout>(R.id.appBarLayout)
                            .setBackground(ColorDrawable(Color.parseColor("#" + searchBean.background_color)))
                    }
                }
                "long_so_two" -> {
                    Log.e("view", "so_long")
                    view = LayoutInflater.from(context)
                        .inflate(R.layout.search_box_1_2, requireView().findViewById(R.id.toolBarLayout), false)
                    if (!TextUtils.isEmpty(searchBean.background_color)) {
                        requireView().findViewById<AppBarLayout>(R.id.appBarLayout)
                            .setBackground(ColorDrawable(Color.parseColor("#" + searchBean.background_color)))
                    }
                    val tvSearch = view.findViewById<TextView>(R.id.tv_search)
                    val ivLocation = view.findViewById<ImageView>(R.id.iv_location)
                    val ivArrowDown = view.findViewById<ImageView>(R.id.iv_arrow_down)
                    val flBackground = view?.findViewById<FrameLayout>(R.id.fl_background)
                    rlAddress = view.findViewById(R.id.rl_address)
                    tvAddress = view.findViewById(R.id.tv_address)
                    rlSearchBox = view?.findViewById(R.id.rl_search_box)
                    tvAddress?.setTextColor(Color.parseColor("#" + searchBean.color))
                    Glide.with(requireContext()).asBitmap().load(searchBean.arrowd).into(ivArrowDown)
                    Glide.with(requireContext()).asBitmap().load(searchBean.location).into(ivLocation)
                    tvSearch?.text = searchBean.so_title
                    // Fades the background with the collapse. With a scroll range of 200 and an
                    // offset of −50, the alpha is 1 − 50/200 = 0.75. A range of 0 leaves the alpha
                    // as it is.
                    requireView().findViewById<AppBarLayout>(R.id.appBarLayout)
                        .addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                            val range = appBarLayout.totalScrollRange
                            if (range > 0) {
                                flBackground?.alpha = 1f - abs(verticalOffset) * 1f / range
                            }
                        }.also { mOffsetListener = it })
                }
            }
        }
        // Whichever layout was chosen gets the header colour again, this time through
        // Utils.parseColor.
        if (!TextUtils.isEmpty(searchBean.background_color)) {
            view?.setBackgroundColor(Utils.parseColor(searchBean.background_color))
        }
        // A missing or unknown defaultX falls back to the default search view, so the header is
        // never left empty.
        if (view == null) {
            requireView().findViewById<CollapsingToolbarLayout>(R.id.toolBarLayout)
                .addView(defSearchView())
        } else {
            view?.let {
                requireView().findViewById<CollapsingToolbarLayout>(R.id.toolBarLayout).addView(it)
            }
        }
        // A hand-picked address wins when the new label is empty. Otherwise, without location
        // permission the label asks the user to locate, with wording that depends on
        // firstClickLocation. With permission, a nearby POI search sets the label.
        if (!TextUtils.isEmpty(selectAddress) && TextUtils.isEmpty(tvAddress?.getText().toString())) {
            tvAddress?.text = selectAddress
            Api.address = selectAddress
        } else {
            //如果没有定位权限, 将地址文案切换为"点击定位"或"手动定位"
            if (PermissionUtil.lacksPermissions(activity, locationPermissions)) {
                tvAddress?.text = getString(if (firstClickLocation) R.string.点击定位 else R.string.手动定位)
            } else {
                searchPoi(lng, lat, cityCode)
            }
        }
        // Has the same first-tap rule as the locate button, without the stored denial check: the
        // first tap tries a fix and later taps open the picker.
        tvAddress?.setOnClickListener {
            if (firstClickLocation) {
                firstClickLocation = false
                startLocation(true)
            } else {
                goReceivingAddress()
            }
        }
        // The so value picks the search screen: "waimai" opens NewSearchActivity, and "life" or
        // "mall" opens the mall search. Any other value does nothing.
        rlSearchBox?.setOnClickListener {
            context?.let { context ->
                when (searchBean.so) {
                    "waimai" -> {
                        val intent = Intent()
                        intent.setClass(context, NewSearchActivity::class.java)
                        startActivity(intent)
                    }
                    "life", "mall" -> {
                        startActivity(MallSearchActivity.buildIntent(requireContext()))
                    }
                }
            }
        }
        rlSearchBar?.setOnClickListener {
            context?.let { context ->
                when (searchBean.so) {
                    "waimai" -> {
                        val intent = Intent()
                        intent.setClass(context, NewSearchActivity::class.java)
                        startActivity(intent)
                    }
                    "life", "mall" -> {
                        startActivity(MallSearchActivity.buildIntent(requireContext()))
                    }
                }
            }
        }
    }

    /**
     * Stays true until the first tap on the address or locate controls, and it also chooses the
     * address label's prompt text.
     */
    private var firstClickLocation = true

    /**
     * The fallback header: the long search box with a grey address label and fixed hint text, and
     * no icons or colours from the server.
     */
    private fun defSearchView(): View {
        Log.e("view", "so_long")
        val view = LayoutInflater.from(context)
            .inflate(R.layout.search_box_1, requireView().findViewById(R.id.toolBarLayout), false)
        val tvSearch = view.findViewById<TextView>(R.id.tv_search)
        rlAddress = view.findViewById(R.id.rl_address)
        tvAddress = view.findViewById(R.id.tv_address)
        rlSearchBox = view.findViewById(R.id.rl_search_box)
        tvAddress?.setTextColor(Color.parseColor("#666666"))
        tvSearch.text = "搜索关键字"
        return view
    }

    /**
     * Searches the listed POI types within 3000 m of the point. LatLonPoint takes latitude first.
     * The result arrives asynchronously in onPoiSearched.
     */
    private fun searchPoi(lng: Double, lat: Double, cityCode: String?) {
        val query = PoiSearch.Query("", "学校|商务住宅|门牌信息", cityCode)
        val poiSearch = PoiSearch(context, query)
        poiSearch.bound = PoiSearch.SearchBound(LatLonPoint(lat, lng), 3000)
        poiSearch.setOnPoiSearchListener(this)
        poiSearch.searchPOIAsyn()
    }

    override fun onPoiItemSearched(poiItem: PoiItem, code: Int) {

    }

    /**
     * The first POI's title becomes the address, or a placeholder status text when nothing is
     * found, and the label text is copied into Api.address.
     */
    override fun onPoiSearched(poiResult: PoiResult, code: Int) {
        tvAddress?.text = if (poiResult.pois.isEmpty()) "正在定位..." else poiResult.pois.firstOrNull()?.title!!
        Api.address = tvAddress?.text.toString()
    }

    /**
     * Moves the background up by the scroll distance and narrows the short header's search bar as
     * the page scrolls. For example, with a full width of 900 px, a toolbar height of 300 and
     * scrollY of 150, the ratio is 0.5 and the width is 450 px. From scrollY 300 on, the width
     * stays at the 112dp floor.
     */
    override fun onScrollChange(
        v: NestedScrollView,
        scrollX: Int, scrollY: Int,
        oldScrollX: Int, oldScrollY: Int
    ) {
        // 平移背景图片
        requireView().findViewById<ImageView>(R.id.ivBackground).translationY = -1f * scrollY
        // 计算搜索框的长度
        rlSearchBar?.let { viewSearchBar ->
            (requireView().findViewById<CollapsingToolbarLayout>(R.id.toolBarLayout).height)
                .let { totalLength ->
                    (scrollY * 1f / totalLength)
                        .let { ratio ->
                            (viewSearchBar.layoutParams)?.let { params ->
                                params.width = max((1 - ratio) * mSearchBarFullWidth, mSearchBarWidth).toInt()
                            }
                        }
                }
            rlSearchBar?.requestLayout()
        }

        // Each scroll event past 200 px starts the cart animation again.
        if (scrollY > 200) {
            hideShopCar()
        }
    }

    private fun hideShopCar() {
        val alphaAnimation = AlphaAnimation(0.5f, 1f)
        alphaAnimation.duration = 300

        val centerX: Int =
            requireView().findViewById<RelativeLayout>(R.id.fb_shop_car).right -
            requireView().findViewById<RelativeLayout>(R.id.fb_shop_car).width / 2

        // With a 1080 px screen and a button at right 1040 and width 120, centerX is 980 and
        // the offset is 100 px. The button slides 100 px in from the right while its alpha goes
        // from 0.5 to 1 over 300 ms.
        val screenRightDiff: Int =
            ScreenUtils.getScreenSize(context).widthPixels - centerX

        val animation = TranslateAnimation(screenRightDiff.toFloat(), 0f, 0f, 0f)
        animation.duration = 300

        val set = AnimationSet(true)
        // fillAfter keeps the button at the animation's end state, fully opaque and in place, once
        // the 300 ms run ends.
        set.fillAfter = true
        set.addAnimation(alphaAnimation)
        set.addAnimation(animation)
        requireView().findViewById<RelativeLayout>(R.id.fb_shop_car).startAnimation(set)
    }

    /**
     * Shows the logo only when show_face is "1", queues the initial items and starts the 60 second
     * refetch cycle.
     */
    private fun configBarrage(
        barrageBean: HpBarrageBean,
        items: List<HpBarrageItemBean.ItemsBean>?
    ) {
        requireView().findViewById<ImageView>(R.id.ivLogo).visibility = if (barrageBean.show_face == "1") View.VISIBLE else View.GONE
        items?.let { appendBarrageToChannel(it) }
        mBarrageTimer.start()
    }

    /**
     * Fetches new barrage items and adds them to the channel on the main thread. Errors are only
     * printed, and the next timer cycle tries again.
     */
    private fun getBarrage() {
        HttpUtils.postWithObserver("client/index/getBarrage", "")
            .map { json ->
                Gson().fromJson<BaseResponse<HpBarrageItemBean>>(
                    json,
                    object : TypeToken<BaseResponse<HpBarrageItemBean>>() {}.type
                )
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                response.data.items?.let { list ->
                    // 将弹幕数据添加到缓冲区
                    appendBarrageToChannel(list)
                }
            }, { throwable: Throwable ->
                throwable.printStackTrace()
            })
    }

    /**
     * Counts down 60 seconds and then restarts itself before fetching, so barrage is refetched
     * about once a minute until onDestroy cancels it.
     */
    inner class RequestBarrageTimer : CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {

        }

        override fun onFinish() {
            mBarrageTimer.start()
            getBarrage()
        }
    }

    /**
     * Each call starts its own coroutine. Because the channel is unlimited, the sends never
     * suspend and a batch goes in whole and in order.
     */
    private fun appendBarrageToChannel(items: List<HpBarrageItemBean.ItemsBean>) {
        launch(coroutineContext) {
            for (item in items) {
                barrageChannel.send(item)
            }
        }
    }

    /**
     * Shows at most one barrage every ten seconds. When the channel is empty the loop waits, and
     * it ends when the scope is cancelled.
     */
    private fun startShowBarrage() {
        launch(coroutineContext) {
            for (item in barrageChannel) {
                showBarrage(item)
                delay(10000)
            }
        }
    }

    /**
     * Shows the barrage with the show animator, then starts the hide animator after a 4 second
     * delay. This leaves about 6 seconds before the next item, depending on the animator lengths.
     */
    private fun showBarrage(item: HpBarrageItemBean.ItemsBean) {
        if (requireView().findViewById<View>(R.id.lyBarrage).visibility != View.VISIBLE) {
            requireView().findViewById<View>(R.id.lyBarrage).visibility = View.VISIBLE
        }
        requireView().findViewById<View>(R.id.lyBarrage).clearAnimation()
        Glide.with(requireContext())
            .asBitmap()
            .load(item.photo)
            .into(requireView().findViewById<ImageView>(R.id.ivLogo))
        requireView().findViewById<TextView>(R.id.tvBarrage).text =
            "${item.title} ${item.format_time}下了单›"

        val animShow = AnimatorInflater.loadAnimator(context, R.animator.anim_obj_barrage_show)
        animShow.setTarget(requireView().findViewById<View>(R.id.lyBarrage))
        animShow.start()

        val animHide = AnimatorInflater.loadAnimator(context, R.animator.anim_obj_barrage_hide)
        animHide.setStartDelay(4000)
        animHide.setTarget(requireView().findViewById<View>(R.id.lyBarrage))
        animHide.start()
    }

    /**
     * Reads the cart item count off the main thread. The badge shows only for a count above zero,
     * and an error hides it.
     */
    private fun updateCommodityCount() {
        ShopCarOperator.getInstance().shopcarCommodityCount
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ count ->
                if (count > 0) {
                    requireView().findViewById<TextView>(R.id.tv_commodity_count).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_commodity_count)
                        .setText(count.toString())
                } else {
                    requireView().findViewById<TextView>(R.id.tv_commodity_count).visibility = View.GONE
                }
            }, { throwable: Throwable ->
                requireView().findViewById<TextView>(R.id.tv_commodity_count).setText(0.toString())
                requireView().findViewById<TextView>(R.id.tv_commodity_count).visibility = View.GONE
                throwable.printStackTrace()
            })
    }

    /**
     * A public entry point that reloads the module list, the same as a pull to refresh.
     */
    fun refreshData() {
        Log.d("dev", "home页面开始刷新数据了...")
        requestModule()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_ADDRESS) {
            // A cancelled picker changes nothing, and the previous address and coordinates stay.
            if (resultCode != Activity.RESULT_OK) {//手动定位或选择地址
                return
            }

            val address = data?.getStringExtra("address")
            val cityCode = data?.getStringExtra("cityCode")
            try {
                selectAddress = address
                tvAddress?.text = address
                Api.address = selectAddress
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Missing extras fall back to 0.0 coordinates and an empty city code. The fields and
            // Api are updated together before the modules reload for the chosen place.
            mLng = data?.getDoubleExtra("lng", 0.0) ?: 0.0
            Api.LON = mLng
            mLat = data?.getDoubleExtra("lat", 0.0) ?: 0.0
            Api.LAT = mLat
            mCityCode = cityCode ?: ""
            Api.CITY_ID = mCityCode
            requestModule()
        } else if (requestCode == REQUEST_UNKNOWN_SOURCE_CODE) {
            // Runs whatever the settings result code is. It installs the saved file once the user
            // comes back from the unknown-sources screen.
            if (apkFile != null && context != null) {
                DownUtils.installApk(context, apkFile)
            }
        }
    }

    private var locationPermissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
    /**
     * With permission it starts a fix at once. Without it, showDialog chooses between an
     * explanation dialog and doing nothing, and initData passes false so startup never prompts.
     */
    private fun startLocation(showDialog: Boolean) {
        if (!PermissionUtil.lacksPermissions(activity, locationPermissions)) {
            goLocation()
            return
        }

        if (!showDialog) return

        PermissionNotifyDialog(context!!).apply {
            setTitleText(getString(R.string.location_permission_title))
            setDescribeText(getString(R.string.location_permission_describe))
            setPositiveText("去授权")
            setNegativeText("手动定位")
            setPermissionNotifyCallback(object : PermissionNotifyDialog.PermissionNotifyCallback {
                override fun goHandSetLocation() {
                    // Remembers the choice, so the locate button later goes straight to the
                    // address picker.
                    Hawk.put("user_denied_location", true)
                    goReceivingAddress()
                }

                override fun goGetPermissions() {
                    requestLocationPermissions()
                }
            })
        }.show()
    }

    /**
     * Granting starts a fix. Denying with "never ask again" opens a dialog pointing to the
     * settings, and a plain denial does nothing.
     */
    private fun requestLocationPermissions() {
        PermissionUtil.requestPermissions(activity, locationPermissions,
            "定位权限使用说明",
            getString(R.string.location_permission_describe),
            object : PermissionListener2 {
                override fun onGranted() {
                    goLocation()
                }

                override fun onDeniedWithNeverAsk() {
                    PermissionUtil.showLocationSettingDialog(activity)
                }

                override fun onDenied() {
                }

            }
        )
    }

    private fun goLocation() {
        initLocation()
        if (mGpsLocation != null) {
            mGpsLocation!!.startLocation()
        }
    }

    /**
     * The privacy flags are passed to the location SDK before any client is built. The modules
     * load with the current Api position, and a successful silent fix later reloads them.
     */
    private fun initData() {
        AMapLocationClient.updatePrivacyShow(context, true, true)
        AMapLocationClient.updatePrivacyAgree(context, true)

        requestModule()
        startLocation(false)
        checkVersion()
    }

    /**
     * Only a MainActivity host checks for app updates.
     */
    private fun checkVersion() {
        if (context is MainActivity) {
            checkUpdate()
        }
    }
}

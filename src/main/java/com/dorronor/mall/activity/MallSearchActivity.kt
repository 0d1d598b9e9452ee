/*
 * Keyword search over the mall's goods. The search button or the keyboard's search action trims
 * the input and calls search, which posts {"keyword": ...} through HttpUtils.postWithObserver. The
 * answer is parsed with org.json on the main thread into two-key maps in goods. goods is the same
 * list the SimpleAdapter reads, so it is refilled in place and notifyDataSetChanged redraws the
 * rows.
 */
package com.dorronor.mall.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ListView
import android.widget.SimpleAdapter

import androidx.appcompat.app.AppCompatActivity

import com.dorronor.common.utils.HttpUtils
import com.dorronor.mall.ToastUtil
import com.dorronor.waimai.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

/**
 * 商城搜索: a keyword search over the mall's goods. Opened from the mall page's search box and
 * from the home page (buildIntent).
 */
class MallSearchActivity : AppCompatActivity() {

    companion object {
        /**
         * Lets Java call MallSearchActivity.buildIntent without going through Companion.
         */
        @JvmStatic
        fun buildIntent(context: Context): Intent = Intent(context, MallSearchActivity::class.java)
    }

    private val goods = ArrayList<Map<String, String>>()
    private lateinit var adapter: SimpleAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mall_search)
        val etKeyword = findViewById<EditText>(R.id.etKeyword)
        // Maps key "title" to text1 and "price" to text2 of the two-line row, reading goods
        // directly.
        adapter = SimpleAdapter(this, goods, android.R.layout.simple_list_item_2,
                arrayOf("title", "price"), intArrayOf(android.R.id.text1, android.R.id.text2))
        findViewById<ListView>(R.id.lvGoods).adapter = adapter
        findViewById<View>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<View>(R.id.tvSearch).setOnClickListener { search(etKeyword.text.toString().trim()) }
        etKeyword.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) search(etKeyword.text.toString().trim())
            // Returns true only for the search action, so other actions such as next or done keep
            // their default handling.
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
    }

    private fun search(keyword: String) {
        // An empty keyword is still sent; every tap or search action sends a new request.
        HttpUtils
                .postWithObserver("mall/goods/search", JSONObject().put("keyword", keyword).toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ str ->
                    val json = JSONObject(str)
                    // An error answer leaves the previous results on screen and only toasts the
                    // server's message.
                    if ("0" != json.optString("error")) {
                        ToastUtil.show(json.optString("message"))
                        return@subscribe
                    }
                    goods.clear()
                    // A missing data or items gives null, which counts as zero results.
                    val items = json.optJSONObject("data")?.optJSONArray("items")
                    for (i in 0 until (items?.length() ?: 0)) {
                        // items!! cannot fail here, because the range is empty when items is null.
                        val item = items!!.getJSONObject(i)
                        // optString gives "" for a missing key, so "12.50" shows as "¥12.50" and
                        // an item without a price shows just "¥".
                        goods.add(mapOf("title" to item.optString("title"), "price" to "¥" + item.optString("price")))
                    }
                    adapter.notifyDataSetChanged()
                    // tvEmpty appears only after a successful search with no results and hides
                    // again when results come.
                    findViewById<View>(R.id.tvEmpty).visibility = if (goods.isEmpty()) View.VISIBLE else View.GONE
                }, {
                    // Network errors and malformed JSON both end here, since RxJava routes an
                    // exception thrown in the success lambda to this handler.
                    it.printStackTrace()
                    ToastUtil.show("网络连接失败")
                })
    }
}

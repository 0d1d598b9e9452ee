/*
 * Shows a privacy consent dialog with a WebView that loads the given link, and puts the given
 * content in both text views. Agreeing dismisses the dialog, stores false under
 * showPrivacyProtocol in Hawk and then runs the optional callback. Disagreeing dismisses it and
 * also finishes the host when that is a MainActivity.
 */
package com.dorronor.common.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.dorronor.common.utils.dp2px
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.MainActivity
import com.orhanobut.hawk.Hawk

class PrivacyPolicyDialog(private val mContext: Context, private val content: String?, private val link: String?, val onClickCallback: (() -> Unit)? = null) : Dialog(mContext, R.style.Dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.dialog_privacy_protocol_layout)
        // A tap outside does not close the dialog, so the user has to press agree or disagree; the
        // back key is not blocked here.
        this.setCanceledOnTouchOutside(false)
        val metrics = context.resources.displayMetrics
        val width = metrics.widthPixels
        val params = window?.attributes
        val margin = 26.dp2px(context)
        // The width is the screen width less the margin on both sides: for example, a 1080 px
        // screen with a 78 px margin gives 924 px.
        params?.width = width - 2 * margin
        window?.attributes = params
        val webview = findViewById<WebView>(R.id.webview)
        // The link must not be null, because a null link throws as soon as the dialog is created.
        webview.loadUrl(this.link!!)
        webview.webViewClient = WebViewClient()
        findViewById<View>(R.id.tvDisagree).setOnClickListener {
            this@PrivacyPolicyDialog.dismiss()
            val activity = mContext as? MainActivity
            activity?.finish()
        }
        findViewById<View>(R.id.tvAgree).setOnClickListener {
            this@PrivacyPolicyDialog.dismiss()
            // The flag is stored first, so the callback (a red-packet retry) sees the consent.
            Hawk.put("showPrivacyProtocol", false)
            onClickCallback?.invoke()
        }
        val tvProtocol = findViewById<TextView>(R.id.tvProtocol)
        tvProtocol.text = content
        val tv_title = findViewById<TextView>(R.id.tv_title)
        tv_title.text = content
    }
}

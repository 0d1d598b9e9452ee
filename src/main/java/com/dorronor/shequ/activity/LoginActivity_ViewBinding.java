/*
 * Connects the login screen's views to a LoginActivity: a title, a back icon, two ClearEditText
 * inputs, four text views and a LinearLayout. Taps on the back icon, the four text views and the
 * layout are all forwarded to the activity's one onClick method. The constructor runs each lookup
 * in order and stops with an exception at the first id that is missing or of the wrong type. The
 * six clickable views are also kept here so unbind can detach their listeners after clearing the
 * activity's fields.
 */
package com.dorronor.shequ.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorronor.common.widget.ClearEditText;
import com.evrerel.communityclient.R;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind reads it, throws when it is already null and then clears it.
     */
    private LoginActivity target;

    /**
     * One per view given a click listener; these are the views whose listeners unbind removes, and
     * nothing else reads them.
     */
    private View viewIvBack;
    private View viewAccountTv;
    private View viewLoginTv;
    private View viewQuickLoginTv;
    private View viewForgetTv;
    private View viewWechatLl;

    public LoginActivity_ViewBinding(LoginActivity target) {
        // Looks up views under the window's decor view, so this must run after the activity's
        // layout is set, or the first required lookup throws.
        this(target, target.getWindow().getDecorView());
    }

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        // One lookup serves both the field and the listener; castView throws if the view is not an
        // ImageView, naming the field in the message.
        view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.iv_back, "field 'ivBack' and method 'onClick'");
        target.ivBack = Utils.castView(view, com.dorronor.waimai.R.id.iv_back, "field 'ivBack'", ImageView.class);
        viewIvBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Typed lookups for the two inputs, which get no listener, so nothing for them is kept for
        // unbind.
        target.mobileEt = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.mobile_et, "field 'mobileEt'", ClearEditText.class);
        target.passwordEt = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.password_et, "field 'passwordEt'", ClearEditText.class);
        view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.account_tv, "field 'accountTv' and method 'onClick'");
        target.accountTv = Utils.castView(view, com.dorronor.waimai.R.id.account_tv, "field 'accountTv'", TextView.class);
        viewAccountTv = view;
        // Debounced, so a quick second tap is ignored; the clicked view reaches onClick, which is
        // shared by all six clickable views.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.login_tv, "field 'loginTv' and method 'onClick'");
        target.loginTv = Utils.castView(view, com.dorronor.waimai.R.id.login_tv, "field 'loginTv'", TextView.class);
        viewLoginTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.quick_login_tv, "field 'quickLoginTv' and method 'onClick'");
        target.quickLoginTv = Utils.castView(view, com.dorronor.waimai.R.id.quick_login_tv, "field 'quickLoginTv'", TextView.class);
        viewQuickLoginTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.forget_tv, "field 'forgetTv' and method 'onClick'");
        target.forgetTv = Utils.castView(view, com.dorronor.waimai.R.id.forget_tv, "field 'forgetTv'", TextView.class);
        viewForgetTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.wechat_ll, "field 'wechatLl' and method 'onClick'");
        // The clickable area is a LinearLayout, so castView checks for that type rather than a
        // TextView.
        target.wechatLl = Utils.castView(view, com.dorronor.waimai.R.id.wechat_ll, "field 'wechatLl'", LinearLayout.class);
        viewWechatLl = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // Calling unbind twice fails here before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The activity's fields are nulled before the listeners are removed; the views stay in the
        // layout, only their links to the activity and this binding go.
        target.tvTitle = null;
        target.ivBack = null;
        target.mobileEt = null;
        target.passwordEt = null;
        target.accountTv = null;
        target.loginTv = null;
        target.quickLoginTv = null;
        target.forgetTv = null;
        target.wechatLl = null;

        // Each listener captured the activity, so clearing it stops the view from keeping the
        // activity alive.
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewAccountTv.setOnClickListener(null);
        viewAccountTv = null;
        viewLoginTv.setOnClickListener(null);
        viewLoginTv = null;
        viewQuickLoginTv.setOnClickListener(null);
        viewQuickLoginTv = null;
        viewForgetTv.setOnClickListener(null);
        viewForgetTv = null;
        viewWechatLl.setOnClickListener(null);
        viewWechatLl = null;
    }
}

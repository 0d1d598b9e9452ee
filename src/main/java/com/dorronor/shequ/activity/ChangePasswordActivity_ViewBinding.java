/*
 * Binds the password-change screen's views to fields of a ChangePasswordActivity. Taps on the back
 * icon, the verify button and the commit button all go to the activity's single onClick method.
 * The constructor finds every view in the given source and assigns the activity's fields. It also
 * keeps the three clickable views here so that unbind can later detach their listeners. unbind
 * clears the activity's fields and these references, and a second call throws.
 */
package com.dorronor.shequ.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrerel.communityclient.R;

public class ChangePasswordActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared first in unbind; a null value marks the binding as
     * already released.
     */
    private ChangePasswordActivity target;

    /**
     * Clickable views kept only so unbind can remove their listeners; each listener captures the
     * activity, so leaving one attached would keep the activity reachable from the view.
     */
    private View viewIvBack;
    private View viewVerifyBtn;
    private View viewCommitBtn;

    public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target) {
        // Searches under the window's decor view, so the activity's content layout must already be
        // set; otherwise the required lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
        this.target = target;

        View view;
        // Only the title id comes from this app's R class; the rest come from com.dorronor.waimai.R,
        // and every id must exist in the inflated layout.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.iv_back, "field 'ivBack' and method 'onClick'");
        target.ivBack = Utils.castView(view, com.dorronor.waimai.R.id.iv_back, "field 'ivBack'", ImageView.class);
        viewIvBack = view;
        // Debounced, so a rapid repeat click is dropped; the clicked view is passed through so
        // onClick can tell the three buttons apart by it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The text inputs take no listener, so nothing for them is kept for unbind.
        target.mMobileEt = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.mobile_et, "field 'mMobileEt'", EditText.class);
        view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.verify_btn, "field 'mVerifyBtn' and method 'onClick'");
        target.mVerifyBtn = Utils.castView(view, com.dorronor.waimai.R.id.verify_btn, "field 'mVerifyBtn'", TextView.class);
        viewVerifyBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mVerifyEt = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.verify_et, "field 'mVerifyEt'", EditText.class);
        target.mPasswordEt = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.password_et, "field 'mPasswordEt'", EditText.class);
        target.mConfirmPasswordEt = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.confirm_password_et, "field 'mConfirmPasswordEt'", EditText.class);
        view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.commit_btn, "field 'mCommitBtn' and method 'onClick'");
        target.mCommitBtn = Utils.castView(view, com.dorronor.waimai.R.id.commit_btn, "field 'mCommitBtn'", Button.class);
        viewCommitBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ChangePasswordActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so a second unbind hits the check above and throws instead of
        // clearing again.
        this.target = null;

        target.tvTitle = null;
        target.ivBack = null;
        target.mMobileEt = null;
        target.mVerifyBtn = null;
        target.mVerifyEt = null;
        target.mPasswordEt = null;
        target.mConfirmPasswordEt = null;
        target.mCommitBtn = null;

        // Removing each listener drops the captured reference to the activity held by the
        // anonymous listener.
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewVerifyBtn.setOnClickListener(null);
        viewVerifyBtn = null;
        viewCommitBtn.setOnClickListener(null);
        viewCommitBtn = null;
    }
}

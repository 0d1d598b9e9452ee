/*
 * Binds a PersonalActivity to its layout. Eight display views are assigned to fields: a title, a
 * CircleImage and six text views. Thirteen views receive debounced click listeners that all call
 * the activity's onClick with the clicked view. Ten of those clickable views are also stored in
 * fields of the activity, while the version, remove and feedback rows get a listener only. Each
 * clickable view is kept in a private field here, which is the only way unbind can reach the three
 * field-less rows. unbind clears the activity's eighteen fields and then each listener, and
 * refuses to run twice.
 */
package com.dorronor.shequ.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorronor.waimai.mine.widget.CircleImage;
import com.evrerel.communityclient.R;

public class PersonalActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses a null value to detect a second call.
     */
    private PersonalActivity target;

    /**
     * Thirteen references, one per listener set in the constructor; unbind calls
     * setOnClickListener(null) on each before dropping it.
     */
    private View viewIvBack;
    private View viewTvExitLogin;
    private View viewRlHeader;
    private View viewRlNickname;
    private View viewRlSex;
    private View viewRlPhone;
    private View viewRlBindWechat;
    private View viewRlPassword;
    private View viewRlDiancantip;
    private View viewIvPushBtn;
    private View viewRlVersion;
    private View viewRlRemove;
    private View viewRlFeedback;

    public PersonalActivity_ViewBinding(PersonalActivity target) {
        // Uses the window's decor view as the search root, so the layout must already be set; any
        // required id not found there makes the constructor throw.
        this(target, target.getWindow().getDecorView());
    }

    public PersonalActivity_ViewBinding(final PersonalActivity target, View source) {
        this.target = target;

        View view;
        // Only the title id is taken from this app's R class. The others come from
        // com.dorronor.waimai.R and must still exist in the inflated layout, or binding throws with
        // the quoted field name.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.iv_back, "field 'ivBack' and method 'onClick'");
        // castView reuses the view found above and throws if it is not an ImageView, so the
        // listener below is only attached once the type check has passed.
        target.ivBack = Utils.castView(view, com.dorronor.waimai.R.id.iv_back, "field 'ivBack'", ImageView.class);
        viewIvBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            // Debounced: a rapid second tap on any bound view is dropped, and onClick receives the
            // clicked view to tell the thirteen sources apart.
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Lookups without listeners: the typed call checks that head_iv is a CircleImage and the
        // following ones are TextViews, throwing with the quoted field name otherwise.
        target.headIv = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.head_iv, "field 'headIv'", CircleImage.class);
        target.nameTv = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.name_tv, "field 'nameTv'", TextView.class);
        target.sexTv = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.sex_tv, "field 'sexTv'", TextView.class);
        target.mobileTv = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.mobile_tv, "field 'mobileTv'", TextView.class);
        target.statusTv = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.status_tv, "field 'statusTv'", TextView.class);
        target.changeTv = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.change_tv, "field 'changeTv'", TextView.class);
        // The field versionNameTv is bound to the id tv_version, and the quoted field name is what
        // any failure reports.
        target.versionNameTv = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_version, "field 'versionNameTv'", TextView.class);
        view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.tv_exit_login, "field 'tvExitLogin' and method 'onClick'");
        target.tvExitLogin = Utils.castView(view, com.dorronor.waimai.R.id.tv_exit_login, "field 'tvExitLogin'", TextView.class);
        viewTvExitLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The rows from here on are cast to RelativeLayout; a row of another type makes binding
        // throw before its listener is set.
        view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.rl_header, "field 'rlHeader' and method 'onClick'");
        target.rlHeader = Utils.castView(view, com.dorronor.waimai.R.id.rl_header, "field 'rlHeader'", RelativeLayout.class);
        viewRlHeader = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.rl_nickname, "field 'rlNickname' and method 'onClick'");
        target.rlNickname = Utils.castView(view, com.dorronor.waimai.R.id.rl_nickname, "field 'rlNickname'", RelativeLayout.class);
        viewRlNickname = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.rl_sex, "field 'rlSex' and method 'onClick'");
        target.rlSex = Utils.castView(view, com.dorronor.waimai.R.id.rl_sex, "field 'rlSex'", RelativeLayout.class);
        viewRlSex = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.rl_phone, "field 'rlPhone' and method 'onClick'");
        target.rlPhone = Utils.castView(view, com.dorronor.waimai.R.id.rl_phone, "field 'rlPhone'", RelativeLayout.class);
        viewRlPhone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The field rlBindWechat is bound to the id rl_bind_wecat, spelled as it stands in the
        // resource class.
        view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.rl_bind_wecat, "field 'rlBindWechat' and method 'onClick'");
        target.rlBindWechat = Utils.castView(view, com.dorronor.waimai.R.id.rl_bind_wecat, "field 'rlBindWechat'", RelativeLayout.class);
        viewRlBindWechat = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.rl_password, "field 'rlPassword' and method 'onClick'");
        target.rlPassword = Utils.castView(view, com.dorronor.waimai.R.id.rl_password, "field 'rlPassword'", RelativeLayout.class);
        viewRlPassword = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.rl_diancantip, "field 'rlDiancantip' and method 'onClick'");
        target.rlDiancantip = Utils.castView(view, com.dorronor.waimai.R.id.rl_diancantip, "field 'rlDiancantip'", RelativeLayout.class);
        viewRlDiancantip = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The field keeps its underscore name iv_push_btn, and the error text quotes it that way;
        // it is an ImageView but shares onClick with the rows.
        view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.iv_push_btn, "field 'iv_push_btn' and method 'onClick'");
        target.iv_push_btn = Utils.castView(view, com.dorronor.waimai.R.id.iv_push_btn, "field 'iv_push_btn'", ImageView.class);
        viewIvPushBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // No activity field for this row: the description names only the method, so a missing id
        // reports just the method, and the view is kept solely in viewRlVersion for unbind.
        view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.rl_version, "method 'onClick'");
        viewRlVersion = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Listener-only like the version row; the activity can reach this view only through the
        // view passed to onClick.
        view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.rl_remove, "method 'onClick'");
        viewRlRemove = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Last listener-only row; after it the activity has every field and listener in place.
        view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.rl_feedback, "method 'onClick'");
        viewRlFeedback = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

    }

    @Override
    public void unbind() {
        PersonalActivity target = this.target;
        // A second unbind, or one after this binding was released, throws here with nothing
        // changed.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the eighteen activity fields are cleared here; the version, remove and feedback
        // rows have no activity field to clear.
        target.tvTitle = null;
        target.ivBack = null;
        target.headIv = null;
        target.nameTv = null;
        target.sexTv = null;
        target.mobileTv = null;
        target.statusTv = null;
        target.changeTv = null;
        target.versionNameTv = null;
        target.tvExitLogin = null;
        target.rlHeader = null;
        target.rlNickname = null;
        target.rlSex = null;
        target.rlPhone = null;
        target.rlBindWechat = null;
        target.rlPassword = null;
        target.rlDiancantip = null;
        target.iv_push_btn = null;

        // All thirteen stored views are detached, including the three rows absent from the
        // activity's fields, whose listeners would otherwise keep the activity reachable.
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewTvExitLogin.setOnClickListener(null);
        viewTvExitLogin = null;
        viewRlHeader.setOnClickListener(null);
        viewRlHeader = null;
        viewRlNickname.setOnClickListener(null);
        viewRlNickname = null;
        viewRlSex.setOnClickListener(null);
        viewRlSex = null;
        viewRlPhone.setOnClickListener(null);
        viewRlPhone = null;
        viewRlBindWechat.setOnClickListener(null);
        viewRlBindWechat = null;
        viewRlPassword.setOnClickListener(null);
        viewRlPassword = null;
        viewRlDiancantip.setOnClickListener(null);
        viewRlDiancantip = null;
        viewIvPushBtn.setOnClickListener(null);
        viewIvPushBtn = null;
        viewRlVersion.setOnClickListener(null);
        viewRlVersion = null;
        viewRlRemove.setOnClickListener(null);
        viewRlRemove = null;
        // Last of the thirteen; afterwards no view kept here still holds a listener from this
        // binding.
        viewRlFeedback.setOnClickListener(null);
        viewRlFeedback = null;
    }
}

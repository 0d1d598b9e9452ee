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

/**
 * Binds the personal-info screen. Thirteen views forward taps to PersonalActivity.onClick. Ten of
 * them are also stored as activity fields. The version, remove and feedback rows are kept only
 * here, so their listeners can be detached later.
 */
public class PersonalActivity_ViewBinding implements Unbinder {
    private PersonalActivity target;

    private View view2131689745;
    private View view2131689893;
    private View view2131689894;
    private View view2131689895;
    private View view2131689897;
    private View view2131689898;
    private View view2131689899;
    private View view2131689900;
    private View view2131689901;
    private View view2131689904;
    private View view2131689905;
    private View view2131689906;
    private View view2131689907;

    public PersonalActivity_ViewBinding(PersonalActivity target) {
        // The decor view is the lookup root, so the content layout must be set before this runs.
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
        target.ivBack = Utils.castView(view, com.dorronor.waimai.R.id.iv_back, "field 'ivBack'", ImageView.class);
        view2131689745 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The avatar must be a CircleImage; any other view type at head_iv makes the typed lookup
        // throw.
        target.headIv = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.head_iv, "field 'headIv'", CircleImage.class);
        target.nameTv = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.name_tv, "field 'nameTv'", TextView.class);
        target.sexTv = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.sex_tv, "field 'sexTv'", TextView.class);
        target.mobileTv = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.mobile_tv, "field 'mobileTv'", TextView.class);
        target.statusTv = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.status_tv, "field 'statusTv'", TextView.class);
        target.changeTv = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.change_tv, "field 'changeTv'", TextView.class);
        // The lookup uses the id tv_version, not the field name, so renaming the field alone does
        // not affect binding.
        target.versionNameTv = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_version, "field 'versionNameTv'", TextView.class);
        view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.tv_exit_login, "field 'tvExitLogin' and method 'onClick'");
        target.tvExitLogin = Utils.castView(view, com.dorronor.waimai.R.id.tv_exit_login, "field 'tvExitLogin'", TextView.class);
        view2131689893 = view;
        // Exit-login, like every bound view here, calls the same onClick, so that method must
        // branch on the view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.rl_header, "field 'rlHeader' and method 'onClick'");
        target.rlHeader = Utils.castView(view, com.dorronor.waimai.R.id.rl_header, "field 'rlHeader'", RelativeLayout.class);
        view2131689894 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.rl_nickname, "field 'rlNickname' and method 'onClick'");
        target.rlNickname = Utils.castView(view, com.dorronor.waimai.R.id.rl_nickname, "field 'rlNickname'", RelativeLayout.class);
        view2131689895 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.rl_sex, "field 'rlSex' and method 'onClick'");
        target.rlSex = Utils.castView(view, com.dorronor.waimai.R.id.rl_sex, "field 'rlSex'", RelativeLayout.class);
        view2131689897 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.rl_phone, "field 'rlPhone' and method 'onClick'");
        target.rlPhone = Utils.castView(view, com.dorronor.waimai.R.id.rl_phone, "field 'rlPhone'", RelativeLayout.class);
        view2131689898 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.rl_bind_wecat, "field 'rlBindWechat' and method 'onClick'");
        target.rlBindWechat = Utils.castView(view, com.dorronor.waimai.R.id.rl_bind_wecat, "field 'rlBindWechat'", RelativeLayout.class);
        view2131689899 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.rl_password, "field 'rlPassword' and method 'onClick'");
        target.rlPassword = Utils.castView(view, com.dorronor.waimai.R.id.rl_password, "field 'rlPassword'", RelativeLayout.class);
        view2131689900 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.rl_diancantip, "field 'rlDiancantip' and method 'onClick'");
        target.rlDiancantip = Utils.castView(view, com.dorronor.waimai.R.id.rl_diancantip, "field 'rlDiancantip'", RelativeLayout.class);
        view2131689901 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.iv_push_btn, "field 'iv_push_btn' and method 'onClick'");
        target.iv_push_btn = Utils.castView(view, com.dorronor.waimai.R.id.iv_push_btn, "field 'iv_push_btn'", ImageView.class);
        view2131689904 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // This row has no activity field. Its description names only the method, and the stored
        // view is the sole reference kept to it.
        view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.rl_version, "method 'onClick'");
        view2131689905 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.rl_remove, "method 'onClick'");
        view2131689906 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.rl_feedback, "method 'onClick'");
        view2131689907 = view;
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
        // A repeated unbind throws because target was nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Fields are cleared before listeners are removed. The three rows without fields appear
        // only in the listener list below.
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

        view2131689745.setOnClickListener(null);
        view2131689745 = null;
        view2131689893.setOnClickListener(null);
        view2131689893 = null;
        view2131689894.setOnClickListener(null);
        view2131689894 = null;
        view2131689895.setOnClickListener(null);
        view2131689895 = null;
        view2131689897.setOnClickListener(null);
        view2131689897 = null;
        view2131689898.setOnClickListener(null);
        view2131689898 = null;
        view2131689899.setOnClickListener(null);
        view2131689899 = null;
        view2131689900.setOnClickListener(null);
        view2131689900 = null;
        view2131689901.setOnClickListener(null);
        view2131689901 = null;
        view2131689904.setOnClickListener(null);
        view2131689904 = null;
        // These three rows have no activity field. Clearing their listeners here is the only thing
        // that releases their hold on the activity.
        view2131689905.setOnClickListener(null);
        view2131689905 = null;
        view2131689906.setOnClickListener(null);
        view2131689906 = null;
        view2131689907.setOnClickListener(null);
        view2131689907 = null;
    }
}

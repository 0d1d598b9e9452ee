/*
 * Binds the views of RunOrderEvaluationActivity's layout to its fields and sends clicks on the
 * tvPeiScoring text and the submit button to its onViewClicked handler. The constructor must run
 * once the layout is set; unbind clears the fields and both listeners and may run only once.
 */
package com.dorronor.common.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.classic.common.MultipleStatusView;
import com.dorronor.common.widget.RoundImageView;
import com.dorronor.waimai.R;

public class RunOrderEvaluationActivity_ViewBinding implements Unbinder {
  private RunOrderEvaluationActivity target;

  private View tvPeiScoringClickView;

  private View submitBtClickView;

  public RunOrderEvaluationActivity_ViewBinding(RunOrderEvaluationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RunOrderEvaluationActivity_ViewBinding(final RunOrderEvaluationActivity target,
      View source) {
    this.target = target;

    View view;
    // Most ids here come from com.dorronor.waimai.R; only tv_title near the end is read from
    // com.evrerel.communityclient.R.
    target.rivEvaStaffHead = Utils.findRequiredViewAsType(source, R.id.riv_eva_staff_head, "field 'rivEvaStaffHead'", RoundImageView.class);
    target.tvStaffName = Utils.findRequiredViewAsType(source, R.id.tv_staff_name, "field 'tvStaffName'", TextView.class);
    target.tvStaffTime = Utils.findRequiredViewAsType(source, R.id.tv_staff_time, "field 'tvStaffTime'", TextView.class);
    // Fetched untyped so the same view can be both cast into the field and given a listener, then
    // kept for unbind.
    view = Utils.findRequiredView(source, R.id.tv_pei_scoring, "field 'tvPeiScoring' and method 'onViewClicked'");
    target.tvPeiScoring = Utils.castView(view, R.id.tv_pei_scoring, "field 'tvPeiScoring'", TextView.class);
    tvPeiScoringClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rbEvaStaff = Utils.findRequiredViewAsType(source, R.id.rb_eva_staff, "field 'rbEvaStaff'", RatingBar.class);
    target.etEvaStaff = Utils.findRequiredViewAsType(source, R.id.et_eva_staff, "field 'etEvaStaff'", EditText.class);
    // The submit button shares onViewClicked with tvPeiScoring, so the handler receives the
    // clicked view to tell the two apart.
    view = Utils.findRequiredView(source, R.id.submit_bt, "field 'submitBt' and method 'onViewClicked'");
    target.submitBt = Utils.castView(view, R.id.submit_bt, "field 'submitBt'", TextView.class);
    submitBtClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, com.evrerel.communityclient.R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.statusview = Utils.findRequiredViewAsType(source, R.id.multiplestatusview, "field 'statusview'", MultipleStatusView.class);
  }

  @Override
  public void unbind() {
    RunOrderEvaluationActivity target = this.target;
    // A repeat call throws here, since target was nulled by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rivEvaStaffHead = null;
    target.tvStaffName = null;
    target.tvStaffTime = null;
    target.tvPeiScoring = null;
    target.rbEvaStaff = null;
    target.etEvaStaff = null;
    target.submitBt = null;
    target.tvTitle = null;
    target.toolbar = null;
    target.statusview = null;

    // Removing the listeners drops their captured reference to the activity.
    tvPeiScoringClickView.setOnClickListener(null);
    tvPeiScoringClickView = null;
    submitBtClickView.setOnClickListener(null);
    submitBtClickView = null;
  }
}

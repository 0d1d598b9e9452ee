/*
 * Wires the views of RunOrderDetailsActivity's layout into its fields and routes clicks on four of
 * them to one handler. The constructor looks up each id in a source view tree and fails if any is
 * absent or of the wrong class. It attaches a debounced click listener to the call icon, the tvOne
 * and tvPay text views and the evaluation row, and all four call target.onViewClicked. unbind
 * reverses this: it nulls every field it set on the activity, removes the four listeners, and can
 * run only once. The binding must be built after the activity's layout is in place and unbound
 * before the activity is discarded.
 */
package com.dorronor.common.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.iwgang.countdownview.CountdownView;

import com.amap.api.maps.MapView;
import com.classic.common.MultipleStatusView;
import com.evrerel.communityclient.R;

/**
 * Holds the activity and the four clickable views from construction until unbind; after unbind
 * every reference here is null and the instance cannot be reused.
 */
public class RunOrderDetailsActivity_ViewBinding implements Unbinder {
  private RunOrderDetailsActivity target;

  private View ivCallClickView;

  private View tvOneClickView;

  private View tvPayClickView;

  private View rlOrderEvaluationClickView;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content must already be set
   * or the first required lookup throws.
   */
  public RunOrderDetailsActivity_ViewBinding(RunOrderDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against any view tree that contains all the listed ids; a missing id or a view of
   * another class stops binding with an exception naming the field from the description string.
   */
  public RunOrderDetailsActivity_ViewBinding(final RunOrderDetailsActivity target, View source) {
    this.target = target;

    View view;
    // Ids come from two R classes, this one and com.dorronor.waimai.R. Each id must exist in the
    // inflated layout whichever class it is read from.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.llStatusToBePaid = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.ll_status_to_be_paid, "field 'llStatusToBePaid'", LinearLayout.class);
    target.ivOrderStatus = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.iv_order_status, "field 'ivOrderStatus'", ImageView.class);
    target.tvOrderStatus = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_order_status, "field 'tvOrderStatus'", TextView.class);
    target.tvStaff = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_staff, "field 'tvStaff'", TextView.class);
    target.llStaff = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.ll_staff, "field 'llStaff'", LinearLayout.class);
    target.mapStaff = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.map_staff, "field 'mapStaff'", MapView.class);
    target.rlStaffInfo = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.rl_staff_info, "field 'rlStaffInfo'", RelativeLayout.class);
    target.tvGouAddr = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_gou_addr, "field 'tvGouAddr'", TextView.class);
    target.tvFaAddr = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_fa_addr, "field 'tvFaAddr'", TextView.class);
    target.llOrder = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.ll_order, "field 'llOrder'", LinearLayout.class);
    target.llOrderArticle = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.ll_order_article, "field 'llOrderArticle'", LinearLayout.class);
    target.tvDeliveryPrices = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_delivery_prices, "field 'tvDeliveryPrices'", TextView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.llTip = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.ll_tip, "field 'llTip'", LinearLayout.class);
    target.tvRed = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_red, "field 'tvRed'", TextView.class);
    target.llRed = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.ll_red, "field 'llRed'", LinearLayout.class);
    target.tvActuallyPaid = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_actually_paid, "field 'tvActuallyPaid'", TextView.class);
    // Like tv_title, this id is read from this package's R while its neighbours use
    // com.dorronor.waimai.R.
    target.tvDeliveryTime = Utils.findRequiredViewAsType(source, R.id.tv_delivery_time, "field 'tvDeliveryTime'", TextView.class);
    target.llDeliveryTime = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.ll_delivery_time, "field 'llDeliveryTime'", LinearLayout.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_distance, "field 'tvDistance'", TextView.class);
    target.llDistance = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.ll_distance, "field 'llDistance'", LinearLayout.class);
    target.tvRider = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_rider, "field 'tvRider'", TextView.class);
    target.tvRiderPhone = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_rider_phone, "field 'tvRiderPhone'", TextView.class);
    target.llRider = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.ll_rider, "field 'llRider'", LinearLayout.class);
    target.llDistribution = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.ll_distribution, "field 'llDistribution'", LinearLayout.class);
    target.tvOrderId = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_order_id, "field 'tvOrderId'", TextView.class);
    target.llOrderId = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.ll_order_id, "field 'llOrderId'", LinearLayout.class);
    target.tvOrderTime = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_order_time, "field 'tvOrderTime'", TextView.class);
    target.llOrderTime = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.ll_order_time, "field 'llOrderTime'", LinearLayout.class);
    target.tvPayment = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_payment, "field 'tvPayment'", TextView.class);
    target.llPayment = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.ll_payment, "field 'llPayment'", LinearLayout.class);
    target.llInformation = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.ll_information, "field 'llInformation'", LinearLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.swiperefreshlayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    // The view is fetched untyped first because the same object is both stored in the field and
    // given a listener; castView then checks that it is an ImageView.
    view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.iv_call, "field 'ivCall' and method 'onViewClicked'");
    target.ivCall = Utils.castView(view, com.dorronor.waimai.R.id.iv_call, "field 'ivCall'", ImageView.class);
    // Keeping the view here lets unbind clear its listener after the activity's field has been
    // nulled.
    ivCallClickView = view;
    // One handler serves all four clickable views, so the view passed in is its only clue to which
    // one was tapped; rapid repeat taps are dropped by the debouncing listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Same pattern as the call icon, with a TextView cast.
    view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.tv_one, "field 'tvOne' and method 'onViewClicked'");
    target.tvOne = Utils.castView(view, com.dorronor.waimai.R.id.tv_one, "field 'tvOne'", TextView.class);
    tvOneClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Same pattern again for the pay text view, which shares the one click handler.
    view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.tv_pay, "field 'tvPay' and method 'onViewClicked'");
    target.tvPay = Utils.castView(view, com.dorronor.waimai.R.id.tv_pay, "field 'tvPay'", TextView.class);
    tvPayClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llBtnStatus = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.ll_btn_status, "field 'llBtnStatus'", LinearLayout.class);
    // content_view also comes from this package's R, not com.dorronor.waimai.R.
    target.contentView = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'contentView'", RelativeLayout.class);
    target.statusview = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.multiplestatusview, "field 'statusview'", MultipleStatusView.class);
    target.tvOrderInfo = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_order_info, "field 'tvOrderInfo'", TextView.class);
    // The evaluation row is the fourth and last clickable view, cast to RelativeLayout.
    view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.rl_order_evaluation, "field 'rlOrderEvaluation' and method 'onViewClicked'");
    target.rlOrderEvaluation = Utils.castView(view, com.dorronor.waimai.R.id.rl_order_evaluation, "field 'rlOrderEvaluation'", RelativeLayout.class);
    rlOrderEvaluationClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llEvaluation = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.ll_evaluation, "field 'llEvaluation'", LinearLayout.class);
    target.rbEvaluation = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.rb_evaluation, "field 'rbEvaluation'", RatingBar.class);
    target.rvStatus = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.rv_status, "field 'rvStatus'", RecyclerView.class);
    target.llOrderDaizf = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.ll_order_daizf, "field 'llOrderDaizf'", LinearLayout.class);
    target.llOrderDaijd = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.ll_order_daijd, "field 'llOrderDaijd'", LinearLayout.class);
    // Binding only stores the CountdownView; it starts no timer.
    target.countdownView = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.countdown, "field 'countdownView'", CountdownView.class);
    target.ivGou = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.iv_gou, "field 'ivGou'", ImageView.class);
  }

  @Override
  public void unbind() {
    RunOrderDetailsActivity target = this.target;
    // A second call fails here instead of on the already-nulled click views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the guard above trips on a repeat call even if a later step
    // throws.
    this.target = null;

    // Each field set in the constructor is nulled so the view objects are no longer reachable
    // through the activity.
    target.tvTitle = null;
    target.toolbar = null;
    target.llStatusToBePaid = null;
    target.ivOrderStatus = null;
    target.tvOrderStatus = null;
    target.tvStaff = null;
    target.llStaff = null;
    target.mapStaff = null;
    target.rlStaffInfo = null;
    target.tvGouAddr = null;
    target.tvFaAddr = null;
    target.llOrder = null;
    target.llOrderArticle = null;
    target.tvDeliveryPrices = null;
    target.tvTip = null;
    target.llTip = null;
    target.tvRed = null;
    target.llRed = null;
    target.tvActuallyPaid = null;
    target.tvDeliveryTime = null;
    target.llDeliveryTime = null;
    target.tvDistance = null;
    target.llDistance = null;
    target.tvRider = null;
    target.tvRiderPhone = null;
    target.llRider = null;
    target.llDistribution = null;
    target.tvOrderId = null;
    target.llOrderId = null;
    target.tvOrderTime = null;
    target.llOrderTime = null;
    target.tvPayment = null;
    target.llPayment = null;
    target.llInformation = null;
    target.mRefreshLayout = null;
    target.ivCall = null;
    target.tvOne = null;
    target.tvPay = null;
    target.llBtnStatus = null;
    target.contentView = null;
    target.statusview = null;
    target.tvOrderInfo = null;
    target.rlOrderEvaluation = null;
    target.llEvaluation = null;
    target.rbEvaluation = null;
    target.rvStatus = null;
    target.llOrderDaizf = null;
    target.llOrderDaijd = null;
    target.countdownView = null;
    target.ivGou = null;

    // The anonymous listeners capture target, so removing them cuts the link from these views back
    // to the activity.
    ivCallClickView.setOnClickListener(null);
    ivCallClickView = null;
    tvOneClickView.setOnClickListener(null);
    tvOneClickView = null;
    tvPayClickView.setOnClickListener(null);
    tvPayClickView = null;
    rlOrderEvaluationClickView.setOnClickListener(null);
    rlOrderEvaluationClickView = null;
  }
}

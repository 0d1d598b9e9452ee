/*
 * Butter Knife binding for PindanDetailActivity, whose views come from two resource classes. The
 * constructor finds each required view in the source tree, casts it and writes it into the
 * matching activity field. Five share buttons also get debounced listeners that forward to the
 * activity's single onClick, which must tell them apart by the clicked view. The binding keeps
 * those five views itself so unbind can detach their listeners after clearing every field, and
 * unbind may run only once.
 */
package com.dorronor.mall.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.classic.common.MultipleStatusView;
import com.dorronor.mall.widget.CountdownView;
import com.evrerel.communityclient.R;

public final class PindanDetailActivity_ViewBinding implements Unbinder {
	private PindanDetailActivity target;

	/**
	 * Kept only so unbind can remove the click listeners; by that point the activity's own fields
	 * have already been nulled and cannot be used for this.
	 */
	private View tvWxView;
	private View tvCircleFriendsView;
	private View tvQqView;
	private View tvQqZoneView;
	private View tvSaveView;

	/**
	 * Binds against the window's decor view, which covers the whole content tree; call it after
	 * the content view is set, or each required lookup fails.
	 */
	public PindanDetailActivity_ViewBinding(PindanDetailActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	/**
	 * target is final so the anonymous listeners below can capture it and keep calling the
	 * activity after this constructor returns.
	 */
	public PindanDetailActivity_ViewBinding(final PindanDetailActivity target, View source) {
		this.target = target;

		View view;
		target.backIv = Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'backIv'", ImageView.class);
		target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
		// IDs come from two R classes, the app's and com.dorronor.waimai.R, so changing a view's
		// ID means updating the class it is read from here.
		target.llHeadImages = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.ll_head_images, "field 'llHeadImages'", LinearLayout.class);
		target.tvPindanStatus = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_pindan_status, "field 'tvPindanStatus'", TextView.class);
		target.clPindanInfo = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.cl_pindan_info, "field 'clPindanInfo'", ConstraintLayout.class);
		// Each clickable view is found once, cast for the field, stored for unbind and given a
		// listener. The description string names both the field and the method, so a missing view
		// reports which binding failed.
		view = Utils.findRequiredView(source, R.id.tv_wx, "field 'tvWx' and method 'onClick'");
		target.tvWx = Utils.castView(view, R.id.tv_wx, "field 'tvWx'", TextView.class);
		tvWxView = view;
		// The debouncing base class drops a click on any such view that arrives before the main
		// thread has run its posted re-enable, so a quick double tap triggers one share action.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_circle_friends, "field 'tvCircleFriends' and method 'onClick'");
		target.tvCircleFriends = Utils.castView(view, R.id.tv_circle_friends, "field 'tvCircleFriends'", TextView.class);
		tvCircleFriendsView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_qq, "field 'tvQq' and method 'onClick'");
		target.tvQq = Utils.castView(view, R.id.tv_qq, "field 'tvQq'", TextView.class);
		tvQqView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_qq_zone, "field 'tvQqZone' and method 'onClick'");
		target.tvQqZone = Utils.castView(view, R.id.tv_qq_zone, "field 'tvQqZone'", TextView.class);
		tvQqZoneView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onClick'");
		target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
		tvSaveView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		// The remaining lookups have no listener. findRequiredViewAsType throws if the ID is
		// absent or the view is not of the given class, so the activity never sees a null field
		// after binding.
		target.clShareContainer = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.cl_share_container, "field 'clShareContainer'", ConstraintLayout.class);
		target.ivGoodsPic = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.iv_goods_pic, "field 'ivGoodsPic'", ImageView.class);
		target.ivApplicationIcon = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.iv_application_icon, "field 'ivApplicationIcon'", ImageView.class);
		target.ivCustomerPic = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.iv_customer_pic, "field 'ivCustomerPic'", ImageView.class);
		target.tvCustomerName = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_customer_name, "field 'tvCustomerName'", TextView.class);
		target.ivQrCode = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.iv_qr_code, "field 'ivQrCode'", ImageView.class);
		target.tvGoodsName = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_goods_name, "field 'tvGoodsName'", TextView.class);
		target.tvShopName = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_shop_name, "field 'tvShopName'", TextView.class);
		target.tvGoodsPrice = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_goods_price, "field 'tvGoodsPrice'", TextView.class);
		target.tvOriginalPrice = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_original_price, "field 'tvOriginalPrice'", TextView.class);
		target.nsvList = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.nsv_list, "field 'nsvList'", NestedScrollView.class);
		target.msvMultiple = Utils.findRequiredViewAsType(source, R.id.msv_multiple, "field 'msvMultiple'", MultipleStatusView.class);
		target.cvCard = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.cv_card, "field 'cvCard'", CardView.class);
		target.tvGoHome = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_go_home, "field 'tvGoHome'", TextView.class);
		target.cvCountdown = Utils.findRequiredViewAsType(source, R.id.cvCountdown, "field 'cvCountdown'", CountdownView.class);
	}

	@Override
	public void unbind() {
		PindanDetailActivity target = this.target;
		// Setting target to null first makes any later unbind throw here, so the teardown below
		// runs exactly once.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.backIv = null;
		target.titleTv = null;
		target.llHeadImages = null;
		target.tvPindanStatus = null;
		target.clPindanInfo = null;
		target.tvWx = null;
		target.tvCircleFriends = null;
		target.tvQq = null;
		target.tvQqZone = null;
		target.tvSave = null;
		target.clShareContainer = null;
		target.ivGoodsPic = null;
		target.ivApplicationIcon = null;
		target.ivCustomerPic = null;
		target.tvCustomerName = null;
		target.ivQrCode = null;
		target.tvGoodsName = null;
		target.tvShopName = null;
		target.tvGoodsPrice = null;
		target.tvOriginalPrice = null;
		target.nsvList = null;
		target.msvMultiple = null;
		target.cvCard = null;
		target.tvGoHome = null;
		target.cvCountdown = null;

		// Detaching the listeners matters because each anonymous listener captures the activity.
		// If they were left in place, a view that outlives the screen would keep the activity
		// reachable and could call onClick on it.
		tvWxView.setOnClickListener(null);
		tvWxView = null;
		tvCircleFriendsView.setOnClickListener(null);
		tvCircleFriendsView = null;
		tvQqView.setOnClickListener(null);
		tvQqView = null;
		tvQqZoneView.setOnClickListener(null);
		tvQqZoneView = null;
		tvSaveView.setOnClickListener(null);
		tvSaveView = null;
	}
}

/*
 * Butter Knife binding for a bargain-details screen: the constructor looks up the required
 * MultipleStatusView and stores it in the activity, and unbind clears it once.
 */
package com.dorronor.mall.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.classic.common.MultipleStatusView;
import com.evrerel.communityclient.R;

public final class BargainDetailsActivity_ViewBinding implements Unbinder {
	private BargainDetailsActivity target;

	public BargainDetailsActivity_ViewBinding(BargainDetailsActivity target) {
		// Binds against the window's decor view, so the activity's content must already be set
		// when this runs.
		this(target, target.getWindow().getDecorView());
	}

	public BargainDetailsActivity_ViewBinding(BargainDetailsActivity target, View source) {
		this.target = target;

		target.msvMultiple = Utils.findRequiredViewAsType(source, R.id.msvMultiple, "field 'msvMultiple'", MultipleStatusView.class);
	}

	@Override
	public void unbind() {
		BargainDetailsActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.msvMultiple = null;
	}
}

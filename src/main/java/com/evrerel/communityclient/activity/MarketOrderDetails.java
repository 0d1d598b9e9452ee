/*
 * Order-detail screen that fills the shared host layout with an OrderScheduleFragment under its
 * own title.
 */
package com.evrerel.communityclient.activity;

import android.support.v4.app.Fragment;

import com.evrerel.communityclient.fragment.OrderScheduleFragment;

/**
 * 订单详情: hosts OrderScheduleFragment.
 */
public class MarketOrderDetails extends OrderHostActivity {

    @Override
    protected String getTitleName() {
        return "订单详情";
    }

    @Override
    protected Fragment newFragment() {
        return new OrderScheduleFragment();
    }
}

/*
 * Supplies OrderHostActivity with a title and a HouseKeepOrderDetailsFragment; newFragment builds
 * a new one on each call.
 */
package com.evrerel.communityclient.activity;

import android.support.v4.app.Fragment;

import com.evrerel.communityclient.fragment.HouseKeepOrderDetailsFragment;

/**
 * 家政订单详情: hosts HouseKeepOrderDetailsFragment.
 */
public class HouseKeepOrderDetailsActivity extends OrderHostActivity {

    @Override
    protected String getTitleName() {
        return "家政订单详情";
    }

    @Override
    protected Fragment newFragment() {
        return new HouseKeepOrderDetailsFragment();
    }
}

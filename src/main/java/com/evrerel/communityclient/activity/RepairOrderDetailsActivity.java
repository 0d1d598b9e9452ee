/*
 * Only two hooks differ from the base order host screen: the title text, and a new
 * RepairOrderDetailsFragment made each time the hook is called.
 */
package com.evrerel.communityclient.activity;

import android.support.v4.app.Fragment;

import com.evrerel.communityclient.fragment.RepairOrderDetailsFragment;

/**
 * 维修订单详情: hosts RepairOrderDetailsFragment.
 */
public class RepairOrderDetailsActivity extends OrderHostActivity {

    @Override
    protected String getTitleName() {
        return "维修订单详情";
    }

    @Override
    protected Fragment newFragment() {
        return new RepairOrderDetailsFragment();
    }
}

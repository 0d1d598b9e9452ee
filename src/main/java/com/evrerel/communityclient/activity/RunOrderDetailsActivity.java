/*
 * Reuses the order details screen unchanged except for its title.
 */
package com.evrerel.communityclient.activity;

/**
 * 跑腿订单详情.
 */
public class RunOrderDetailsActivity extends OrderDetailsActivity {

    @Override
    protected String getTitleName() {
        return "跑腿订单详情";
    }
}

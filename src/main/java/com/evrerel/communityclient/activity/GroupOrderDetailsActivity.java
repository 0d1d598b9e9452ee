/*
 * Reuses OrderDetailsActivity as it is, with only the title changed.
 */
package com.evrerel.communityclient.activity;

/**
 * 团购订单详情.
 */
public class GroupOrderDetailsActivity extends OrderDetailsActivity {

    @Override
    protected String getTitleName() {
        return "团购订单详情";
    }
}

/*
 * Reuses OrderDetailsActivity unchanged, replacing only its title.
 */
package com.evrerel.communityclient.activity;

/**
 * 优惠买单详情.
 */
public class DiscountOrderDetailsActivity extends OrderDetailsActivity {

    @Override
    protected String getTitleName() {
        return "优惠买单详情";
    }
}

/*
 * Sets up the shared errand order form for restaurant seat booking: its request type, screen title
 * and input hint.
 */
package com.evrerel.communityclient.activity;

/**
 * 跑腿: 餐馆占座.
 */
public class SeatActivity extends RunFormActivity {

    @Override
    protected String getType() {
        return "zuowei";
    }

    @Override
    protected String getTitleName() {
        return "餐馆占座";
    }

    @Override
    protected String getHint() {
        return "请填写餐馆、人数及要求";
    }
}

/*
 * Fills in RunFormActivity's three hooks: the type string song, the title and the hint for the
 * input.
 */
package com.evrerel.communityclient.activity;

/**
 * 跑腿: 帮我送.
 */
public class HelpDeliverActivity extends RunFormActivity {

    @Override
    protected String getType() {
        return "song";
    }

    @Override
    protected String getTitleName() {
        return "帮我送";
    }

    @Override
    protected String getHint() {
        return "请填写要送的物品、取件地址及要求";
    }
}

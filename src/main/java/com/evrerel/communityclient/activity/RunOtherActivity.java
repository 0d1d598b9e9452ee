/*
 * Gives the catch-all errand its server type, title and hint; RunFormActivity does all the form
 * and ordering work.
 */
package com.evrerel.communityclient.activity;

/**
 * 跑腿: 其他.
 */
public class RunOtherActivity extends RunFormActivity {

    @Override
    protected String getType() {
        return "other";
    }

    @Override
    protected String getTitleName() {
        return "其他";
    }

    @Override
    protected String getHint() {
        return "请填写需要帮忙的事项及要求";
    }
}

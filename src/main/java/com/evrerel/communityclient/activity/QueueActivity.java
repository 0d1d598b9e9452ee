/*
 * Fills the shared errand order form with this errand's server type, its screen title and the hint
 * in the request box.
 */
package com.evrerel.communityclient.activity;

/**
 * 跑腿: 代排队.
 */
public class QueueActivity extends RunFormActivity {

    @Override
    protected String getType() {
        return "paidui";
    }

    @Override
    protected String getTitleName() {
        return "代排队";
    }

    @Override
    protected String getHint() {
        return "请填写排队的地点、事项及要求";
    }
}

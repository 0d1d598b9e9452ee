/*
 * Gives the run-form screen the type key, title and input hint for the pet-care errand.
 */
package com.evrerel.communityclient.activity;

/**
 * 跑腿: 宠物照顾.
 */
public class LookPetActivity extends RunFormActivity {

    @Override
    protected String getType() {
        return "chongwu";
    }

    @Override
    protected String getTitleName() {
        return "宠物照顾";
    }

    @Override
    protected String getHint() {
        return "请填写宠物情况及照顾要求";
    }
}

/*
 * Reuses the shop complaint screen and its request unchanged, overriding only the title.
 */
package com.evrerel.communityclient.activity;

/**
 * A complaint about an order's service person (extra order_id).
 */
public class ComplainPeopleActivity extends ComplainShopActivity {

    @Override
    protected String getTitleName() {
        return "投诉服务人员";
    }
}

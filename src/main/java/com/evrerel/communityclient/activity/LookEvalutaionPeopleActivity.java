package com.evrerel.communityclient.activity;

/**
 * The member's rating of a service order's person (extras type, order_id).
 */
public class LookEvalutaionPeopleActivity extends LookEvaluationShopActivity {
}

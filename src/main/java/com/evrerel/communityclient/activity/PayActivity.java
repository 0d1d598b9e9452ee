/*
 * Gives pay screens one call that turns an order into a third-party payment. pay posts the order,
 * the pay channel and the balance choice, then waits on its own HttpOperation. On success it
 * passes the returned data to WaiMaiPay, whose outcome reaches the caller's listener.
 */
package com.evrerel.communityclient.activity;

import cn.finalteam.okhttpfinal.RequestParams;

import com.evrerel.communityclient.BaseActivity;
import com.evrerel.communityclient.model.PointResponse;
import com.evrerel.communityclient.model.WechatRepo;
import com.evrerel.communityclient.utils.ApiResponse;
import com.evrerel.communityclient.utils.HttpOperation;
import com.evrerel.communityclient.utils.HttpUtil;
import com.evrerel.communityclient.utils.MapResponse;
import com.evrerel.communityclient.utils.Utils;
import com.evrerel.communityclient.utils.WaiMaiPay;
import com.evrerel.communityclient.widget.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the pay screens: pays an order through Alipay or WeChat.
 */
public abstract class PayActivity extends BaseActivity {

    /**
     * Asks the server for a trade of the order (client/payment/order, code alipay / wxpay; tmoney
     * 1 takes the balance first) and hands it to the pay service (payType 1 Alipay, 2 WeChat),
     * whose result goes to the listener. The answer has its own callback, so the screen's
     * "client/payment/order" case (the balance payment) never sees it.
     */
    public void pay(String orderId, float tmoney, final int payType, final WaiMaiPay.OnPayListener listener) {
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("order_id", orderId);
            // Any payType other than 1 is sent as wxpay, and the branch below also treats it as
            // WeChat.
            object.put("code", payType == 1 ? "alipay" : "wxpay");
            // Only exactly 1 sends "1"; any other float, such as 0 or 0.5, sends "0".
            object.put("use_money", tmoney == 1 ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        ProgressHUD.showLoadingMessage(this, "请稍等...", false);
        HttpUtil.post("client/payment/order", params, new HttpOperation() {
            @Override
            public void onSuccesOperation(String url, ApiResponse apiResponse) {
                ProgressHUD.dismiss();
                // The constant comes first, so a null error falls to the last branch's dialog
                // instead of throwing.
                if ("0".equals(apiResponse.error)) {
                    WaiMaiPay waiMaiPay = new WaiMaiPay(PayActivity.this, listener);
                    if (payType == 1) {
                        waiMaiPay.isAlipay(apiResponse.data);
                    } else {
                        waiMaiPay.isWechat(apiResponse.data);
                    }
                } else if ("101".equals(apiResponse.error)) {
                    // Code 101 goes to the activity's shared handler through super, which skips
                    // any override of onSuccesOperation in the pay screen.
                    PayActivity.super.onSuccesOperation(url, apiResponse);
                } else {
                    Utils.tipDialog(PayActivity.this, apiResponse.message);
                }
            }

            // The other answer types are not used for this path and are ignored.
            @Override
            public void onSuccesOperation(String url, MapResponse apiResponse) {
            }

            @Override
            public void onSuccesOperation(String url, WechatRepo apiResponse) {
            }

            @Override
            public void onSuccesOperation(String url, PointResponse apiResponse) {
            }

            @Override
            public void onFailureOperation(String url, String msg, int code) {
                // A failure only dismisses the dialog. The listener is not called, so the caller
                // gets no outcome.
                ProgressHUD.dismiss();
            }
        });
    }
}

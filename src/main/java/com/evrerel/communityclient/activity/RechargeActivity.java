/*
 * Sells balance top-ups: it loads a list of amounts from client/payment/package, lets the user
 * pick one amount and one payment method, and when the button is pressed posts the amount and a
 * method code to client/payment/money. Answers sent with this activity as the HttpUtil callback
 * all return to onSuccesOperation, which switches on the api string and hands the alipay and wxpay
 * answers to WaiMaiPay. The PayPal route uses its own callback and opens the PayPal SDK's
 * PaymentActivity. On a confirmed result it sends the payment id with the stored invoice to
 * client/payment/paypal_return. The selected positions, paycode and mInvoice are fields shared
 * between these steps.
 */
package com.evrerel.communityclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.evrerel.communityclient.BaseActivity;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.adapter.OrderPayAdapter;
import com.evrerel.communityclient.model.Data;
import com.evrerel.communityclient.model.DataInfos;
import com.evrerel.communityclient.model.PointResponse;
import com.evrerel.communityclient.model.WechatRepo;
import com.evrerel.communityclient.utils.ApiResponse;
import com.evrerel.communityclient.utils.HttpOperation;
import com.evrerel.communityclient.utils.HttpUtil;
import com.evrerel.communityclient.utils.MapResponse;
import com.evrerel.communityclient.utils.Utils;
import com.evrerel.communityclient.utils.WaiMaiPay;
import com.evrerel.communityclient.widget.NoScrollListView;
import com.evrerel.communityclient.widget.ProgressHUD;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {
    private TextView title_text;
    private ImageView title_back;
    private NoScrollListView recharge_listView;
    private NoScrollListView recway_listView;
    private OrderPayAdapter rechargeAdapter;
    private OrderPayAdapter orderPayAdapter;
    private Button button;
    private float payamount;
    private String paycode;
    /**
     * Order matters: onClick maps list position 0 to "alipay", 1 to "wxpay" and 2 to "paypal", so
     * these arrays and that mapping must be changed together.
     */
    private int[] icons = {R.mipmap.icon_zhifubao, R.mipmap.icon_wechat, R.mipmap.icon_wechat};
    String[] titles = {"支付宝", "微信支付"};
    String[] tips = {"推荐已安装支付宝客户端的用户使用", "推荐已安装微信客户端的用户使用"};
    /**
     * These are positions in the amount list and the method list. Both start at 0 to match the
     * rows checked in initView, and they change only through item clicks.
     */
    private int selectedMoney = 0;
    private int selectedPay = 0;
    /**
     * Empty until the package response arrives, and stays empty if it fails; onClick then starts
     * nothing.
     */
    private List<Data> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        title_text = (TextView) findViewById(R.id.title_name);
        title_text.setText("在线充值");
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        //充值金额
        recharge_listView = (NoScrollListView) findViewById(R.id.recharge_listview);
        recharge_listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        rechargeAdapter = new OrderPayAdapter(this, 3);
        recharge_listView.setAdapter(rechargeAdapter);
        recharge_listView.setItemChecked(0, true);
        //充值方式
        recway_listView = (NoScrollListView) findViewById(R.id.recway_listview);
        recway_listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        orderPayAdapter = new OrderPayAdapter(this, titles, icons, 2);
        orderPayAdapter.setData(tips);
        recway_listView.setAdapter(orderPayAdapter);
        recway_listView.setItemChecked(0, true);
        recharge_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedMoney = position;
            }
        });
        recway_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPay = position;
            }
        });
        button = (Button) findViewById(R.id.button);
        button.setOnClickListener(this);
    }

    @Override
    public void initData() {

        request("client/payment/package");
    }

    /**
     * Posts a request with no form fields and shows a loading HUD. The answer comes back to this
     * activity's onSuccesOperation or onFailureOperation, and both dismiss the HUD.
     */
    public void request(String api) {

        RequestParams params = new RequestParams(this);
        ProgressHUD.showLoadingMessage(this, "正在加载数据...", false);
        HttpUtil.post(api, params, this);
    }

    /**
     * Sends one form field, "data", holding a JSON object with amount and code. A JSONException
     * only prints its trace, and the request still goes out with whatever was put before it. The
     * answer arrives in the "client/payment/money" case of onSuccesOperation.
     */
    private void requestPay(String api, float pamount, String paycode) {
        RequestParams params = new RequestParams(this);
        JSONObject obj = new JSONObject();
        try {
            // Through the float's own text, so 0.1 is sent as 0.1, not 0.10000000149011612.
            obj.put("amount", Double.parseDouble(Float.toString(pamount)));
            obj.put("code", paycode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.addFormDataPart("data", obj.toString());
        ProgressHUD.showLoadingMessage(getContext(), "请稍等...", false);
        HttpUtil.post(api, params, this);
    }

    /**
     * Each case dismisses the HUD first. Any exception inside a case is shown as a toast and saved
     * with Utils.saveCrashInfo2File instead of leaving the handler; this includes a
     * NullPointerException from a null error or null data.
     */
    @Override
    public void onSuccesOperation(String api, ApiResponse apiResponse) {
        super.onSuccesOperation(api, apiResponse);
        switch (api) {
            case "client/payment/package":

                ProgressHUD.dismiss();
                try {
                    if (apiResponse.error.equals("0")) {
                        // From here on, onClick indexes this list with selectedMoney. A non-zero
                        // error leaves the previous list in place and shows nothing.
                        items = apiResponse.data.items;
                        rechargeAdapter.setItems(items);
                        rechargeAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/payment/money":
                ProgressHUD.dismiss();
                try {
                    if (apiResponse.error.equals("0")) {
                        DataInfos payInfo = apiResponse.data;
                        // paycode was set by onClick just before requestPay, so it still names the
                        // chosen method. Every value other than "alipay" takes the second branch.
                        if (paycode.equals("alipay")) {
                            WaiMaiPay waiMaiPay = new WaiMaiPay(RechargeActivity.this, new WaiMaiPay.OnPayListener() {
                                @Override
                                public void onFinish(boolean isPaySuccess) {

                                }


                            });
                            waiMaiPay.isAlipay(payInfo);
                        } else {
                            WaiMaiPay waiMaiPay = new WaiMaiPay(RechargeActivity.this, new WaiMaiPay.OnPayListener() {
                                @Override
                                public void onFinish(boolean isPaySuccess) {

                                }


                            });
                            waiMaiPay.isWechat(payInfo);
                        }

                    } else {
                        Utils.tipDialog(this, apiResponse.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            // Reached after confirmPaypleResult. On success it shows a toast and leaves the screen
            // through onBackPressed; a non-zero error only dismisses the HUD.
            case "client/payment/paypal_return":
                ProgressHUD.dismiss();
                try {
                    if (apiResponse.error.equals("0")) {
                        Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
                        RechargeActivity.this.onBackPressed();

                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }

    }

    /**
     * Handles failures of the package, money and paypal_return requests. The PayPal initialisation
     * request has its own handler and does not come here.
     */
    @Override
    public void onFailureOperation(String api, String msg, int code) {
        super.onFailureOperation(api, msg, code);
        ProgressHUD.dismiss();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:
                if (items.isEmpty()) {
                    Toast.makeText(this, "暂无充值金额", Toast.LENGTH_SHORT).show();
                    break;
                }
                // chong is read as text and parsed as a float, so "100" gives 100.0f. Text that
                // does not parse throws NumberFormatException out of this handler.
                payamount = Float.parseFloat(items.get(selectedMoney).chong);

                // For position 2 the PayPal request is sent, and its break skips requestPay. A
                // position other than 0, 1 or 2 leaves paycode as it was from an earlier click.
                if (selectedPay == 0) {
                    paycode = "alipay";
                } else if (selectedPay == 1) {
                    paycode = "wxpay";
                }else if (selectedPay == 2) {
                    paycode = "paypal";
                    requestToInitPaypal("client/payment/money", payamount, paycode);
                    break;
                }

                requestPay("client/payment/money", payamount, paycode);


                break;
            case R.id.title_back:
                finish();
                break;
        }
    }

    /**
     * Posts the same JSON shape to client/payment/money as requestPay does, but with an anonymous
     * HttpOperation. Its answer therefore bypasses the activity's switch, and a success goes
     * straight to initPaypal.
     */
    private void requestToInitPaypal(String api, float payAmount, String s) {
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("amount", payAmount);
            object.put("code", s);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = object.toString();
        params.addFormDataPart("data", data);
        ProgressHUD.showLoadingMessage(RechargeActivity.this, "请稍等...", false);
        HttpUtil.post(api, params, new HttpOperation() {
            @Override
            public void onSuccesOperation(String api, ApiResponse apiResponse) {
                // Comparing in this order avoids a NullPointerException when error is null. The
                // loading dialog goes for every answer; an error shows the server's message.
                ProgressHUD.dismiss();
                if ("0".equals(apiResponse.error)) {
                    initPaypal(apiResponse.data);
                } else {
                    Utils.tipDialog(RechargeActivity.this, apiResponse.message);
                }
            }

            // These overloads for other response types do nothing.
            @Override
            public void onSuccesOperation(String api, MapResponse apiResponse) {

            }

            @Override
            public void onSuccesOperation(String api, WechatRepo apiResponse) {

            }


            @Override
            public void onSuccesOperation(String api, PointResponse apiResponse) {

            }

            @Override
            public void onFailureOperation(String api, String msg, int code) {
                ProgressHUD.dismiss();
            }
        });
    }

    /**
     * trade_no is taken from mInvoice, which initPaypal stored when the payment screen was opened.
     * The answer is handled by the client/payment/paypal_return case of onSuccesOperation.
     */
    private void confirmPaypleResult(String api, String invoice, String paymentId) {
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("trade_no", mInvoice);
            object.put("paymentId", paymentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = object.toString();
        params.addFormDataPart("data", data);
        ProgressHUD.showLoadingMessage(RechargeActivity.this, "请稍等...", false);
        HttpUtil.post(api, params, this);

    }

    /**
     * Returns without any message if any of clientId, invoice, item_name, currency_code or
     * paypal_mode is empty; the caller has already dismissed the HUD. Otherwise it starts
     * PayPalService with the configuration. It then opens PaymentActivity with the same
     * configuration and a sale payment for data.amount.
     */
    private void initPaypal(DataInfos data) {
        if (TextUtils.isEmpty(data.clientId)
                || TextUtils.isEmpty(data.invoice) || TextUtils.isEmpty(data.item_name) || TextUtils.isEmpty(data.currency_code) ||
                TextUtils.isEmpty(data.paypal_mode)) {
            return;
        }

        PayPalConfiguration config = new PayPalConfiguration();
        config.environment(PayPalConfiguration.ENVIRONMENT_SANDBOX);
        config.clientId(data.clientId);
        // Start the PayPal Mobile Server
        Intent intent = new Intent(RechargeActivity.this, PayPalService.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        startService(intent);

        // Configure the Payment
        PayPalPayment payment = new PayPalPayment(new BigDecimal(data.amount), data.currency_code, data.item_name, PayPalPayment.PAYMENT_INTENT_SALE);
        payment.invoiceNumber(data.invoice);
        ProgressHUD.dismiss();
        //PayPal Mobile Server
        Intent intent1 = new Intent(RechargeActivity.this, PaymentActivity.class);
        intent1.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        intent1.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
        startActivityForResult(intent1, PAYPAL_REQUEST);
        // Kept for onActivityResult, which runs only after the PayPal screen closes, so setting it
        // after startActivityForResult still happens before it is read.
        mInvoice = data.invoice;
    }


    /**
     * Request code that tells onActivityResult the result comes from the PayPal screen.
     */
    private static final int PAYPAL_REQUEST = 1929;
    private String mInvoice;

    // PayPal Mobile Server
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK with a non-null confirmation leads to a server request. Cancelling or
        // invalid extras are only logged, and the server is not told.
        if (requestCode == PAYPAL_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                if (confirm != null) {
                    try {
                        Log.i("paymentExample", confirm.toJSONObject().toString(4));
                        // A JSONException from the toJSONObject log line above also skips the
                        // confirmation request, because that request comes after it in the same
                        // try block.
                        String paymentId = confirm.getProofOfPayment().getPaymentId();
                        Log.e("paymentExample", "onActivityResult:id= " + paymentId);
                        confirmPaypleResult("client/payment/paypal_return", mInvoice, paymentId);
                    } catch (JSONException e) {
                        Log.e("paymentExample", "an extremely unlikely failure occurred: ", e);
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.i("paymentExample", "The user canceled.");
            } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
                Log.i(
                        "paymentExample",
                        "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
            }
        }
    }
}

/*
 * Shows an order's payment page, where the user pays by account balance, by a list option (Alipay
 * or WeChat, optionally combined with balance) or through PayPal. The intent extras fix the order,
 * amount and type, and the balance cached in shared preferences sets a first selection; the
 * member-info reply refreshes that balance and sets the selection again through deadwithPayway.
 * Taps on the list rows and on the balance icon change paySelect, isUserMOnenyPayway and
 * IsHuiheZhifuFlag, and the pay button reads these to pick a branch. Balance and
 * PayPal-confirmation requests report back to this activity's onSuccesOperation, while PayPal
 * setup uses its own callback, then the SDK's PaymentActivity, then onActivityResult. Each
 * completed payment ends in GoOrder, which opens the detail screen for the order type and closes
 * this page.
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
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.adapter.OrderPayAdapter;
import com.evrerel.communityclient.model.DataInfos;
import com.evrerel.communityclient.model.PointResponse;
import com.evrerel.communityclient.model.RefreshEvent;
import com.evrerel.communityclient.model.WechatRepo;
import com.evrerel.communityclient.utils.ApiResponse;
import com.evrerel.communityclient.utils.Global;
import com.evrerel.communityclient.utils.HttpOperation;
import com.evrerel.communityclient.utils.HttpUtil;
import com.evrerel.communityclient.utils.MapResponse;
import com.evrerel.communityclient.utils.SharedPreferencesUtil;
import com.evrerel.communityclient.utils.ToastUtil;
import com.evrerel.communityclient.utils.Utils;
import com.evrerel.communityclient.utils.WaiMaiPay;
import com.evrerel.communityclient.widget.NoScrollListView;
import com.evrerel.communityclient.widget.ProgressHUD;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付的activity
 */

public class OrderPayActivity extends PayActivity implements View.OnClickListener {

	private ImageView mBackIv;
	Button mPayBtn;
	private TextView mTitleName;
	private TextView mOrderidTv;
	private TextView mActualPriceTv;
	NoScrollListView mListView;
	OrderPayAdapter orderPayAdapter;
	/**
	 * Parallel arrays, one icon and label per list row, so row 0 is Alipay and row 1 is WeChat,
	 * matching paySelect values 0 and 1.
	 */
	int[] imags;
	String[] infos;
	/**
	 * Both come from the intent; GoOrder reads back_url only for the "yungou" and "other" types.
	 */
	String order_id, back_url;
	String amount;
	String hongbao_id;
	float allPrice;
	private boolean flag = true;
	String type;
	String you_hui;
	private TextView money_data;
	private ImageView IvbalancePay;
	/**
	 * Account balance as a decimal string; "" means nothing is cached, and deadwithPayway treats
	 * that like a zero balance.
	 */
	private String myue = "0";
	/**
	 * 支付选项：-1余额全额支付 0列表第一项（支付宝） 1列表第二项（微信） 2PayPal
	 */
	private int paySelect = -2;
	// 是否余额与第三方组合支付
	private boolean IsHuiheZhifuFlag = false;
	// 当前是否选中余额支付
	private boolean isUserMOnenyPayway = false;
	// 订单支付方式2-支付全部余额，1-部分余额，0-无余额时
	private String monenyFlag = "0";

	/**
	 * Request code that lets onActivityResult recognise the result of the PayPal PaymentActivity
	 * started in initPaypal.
	 */
	private static final int PAYPAL_REQUEST = 1929;
	private static PayPalConfiguration config2;
	private static PayPalConfiguration config;
	/**
	 * Invoice from the PayPal setup reply, kept until the SDK returns so confirmPaypleResult can
	 * send it as trade_no.
	 */
	private String mInvoice;
	public static final int PAY_RESULT_CODE = 500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_pay);
		// initView has to run first, because the member-info handler writes to money_data and
		// calls deadwithPayway, which both need the bound views.
		initView();
		// The reply refreshes myue, the stored "money" and the payment options laid out from the
		// cached value.
		requestInfo("client/member/info");
	}
	private void requestInfo(String api) {
		RequestParams params = new RequestParams(this);
		// The reply comes back to onSuccesOperation under the same api string.
		HttpUtil.post(api, params, this);
	}

	@Override
	protected void onDestroy() {
		// Stops the PayPal service that initPaypal may have started; stopping a service that is
		// not running has no effect.
		stopService(new Intent(this, PayPalService.class));
		super.onDestroy();
	}

	protected void initView() {
		imags = new int[] { R.mipmap.icon_zhifubao, R.mipmap.icon_wechat };
		infos = new String[] { "支付宝", "微信" };
		Intent i = getIntent();
		type = i.getStringExtra("type");
		Log.e("++++++++++", "type------->>>>" + type);
		order_id = i.getStringExtra("order_id");
		// amount must be a numeric string, because deadwithPayway parses it with
		// Double.parseDouble and null or text throws.
		amount = i.getStringExtra("amount");
		you_hui = i.getStringExtra("you_hui");
		back_url = i.getStringExtra("back_url");
		if (you_hui != null) {
			// For example, amount "18.5" and you_hui "1.5" give allPrice 20.0; without you_hui it
			// stays 0.
			allPrice = Float.parseFloat(amount) + Float.parseFloat(you_hui);
		}
		// Balance saved by an earlier member-info reply, or "" when none was saved.
		myue = (String) SharedPreferencesUtil.getData(getContext(), "money", "");
		mBackIv = (ImageView) findViewById(R.id.title_back);
		mTitleName = (TextView) findViewById(R.id.title_name);
		mTitleName.setText("支付页面");
		mOrderidTv = (TextView) findViewById(R.id.tv_order_num);
		mActualPriceTv = (TextView) findViewById(R.id.tv_actual_price);
		mListView = (NoScrollListView) findViewById(R.id.order_pay_listview);
		mPayBtn = (Button) findViewById(R.id.order_pay_btn);
		mOrderidTv.setText(order_id);
		mActualPriceTv.setText("￥" + amount);
		/* 监听器 */
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		orderPayAdapter = new OrderPayAdapter(this, infos, imags, 1);
		mListView.setAdapter(orderPayAdapter);
		// Tapping a row makes it the payment method. If balance was selected first, the tap takes
		// balance off: in the full-balance case the icon is cleared, and in the partial case
		// IsHuiheZhifuFlag ends false because isUserMOnenyPayway was cleared just before the
		// check.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (isUserMOnenyPayway) {// 用户优先选择余额
					isUserMOnenyPayway = false;
					paySelect = position;
					mListView.setItemChecked(position, true);
					if (monenyFlag.equals("2")) {// 1-余额全额支付的监听
						IvbalancePay.setSelected(false);
					} else if (monenyFlag.equals("1")) {// 2-余额不足监听
						if (isUserMOnenyPayway == true) { // 再次点击
							IsHuiheZhifuFlag = true;
						} else {
							IsHuiheZhifuFlag = false;
						}
					}
				} else {// 正常模式
					paySelect = position;
					mListView.setItemChecked(position, true);
				}
			}
		});

		money_data = (TextView) findViewById(R.id.money_data);
		IvbalancePay = (ImageView) findViewById(R.id.iv_balance_btn);
		money_data.setText(getString(R.string.rmgs) + myue);

		// deadwithPayway sets state on IvbalancePay and mListView, so both must be bound above
		// this call.
		deadwithPayway();

		mBackIv.setOnClickListener(this);
		mPayBtn.setOnClickListener(this);
		IvbalancePay.setOnClickListener(this);
	}

	/**
	 * 展现支付方式的处理
	 */
	private void deadwithPayway() {
		// Worked cases with amount "30". A balance of "50" selects full balance: paySelect -1,
		// monenyFlag "2". A balance of "10" checks row 0 with monenyFlag "1", and the tag stays
		// true so the icon can add balance to the payment. "0", a negative value or "" checks row
		// 0 with tag false, so tapping the icon only shows a toast. Every branch sets the tag,
		// which onClick casts to boolean.
		if (!TextUtils.isEmpty(myue)) {
			// A balance that covers the amount selects full balance payment.
			if (Double.parseDouble(myue) >= Double.parseDouble(amount)) {
				IvbalancePay.setSelected(true);
				IvbalancePay.setTag(true);
				paySelect = -1;
				isUserMOnenyPayway = true;
				monenyFlag = "2";
			} else if (0 < Double.parseDouble(myue) && Double.parseDouble(myue) < Double.parseDouble(amount)) {
				IvbalancePay.setSelected(false);
				IvbalancePay.setTag(true);
				paySelect = 0;
				mListView.setItemChecked(0, true);
				isUserMOnenyPayway = false;
				monenyFlag = "1";
			} else {
				paySelect = 0;
				mListView.setItemChecked(0, true);
				IvbalancePay.setSelected(false);
				IvbalancePay.setTag(false);
				isUserMOnenyPayway = false;
				monenyFlag = "0";
			}
		} else {
			paySelect = 0;
			mListView.setItemChecked(0, true);
			IvbalancePay.setSelected(false);
			IvbalancePay.setTag(false);
			isUserMOnenyPayway = false;
			monenyFlag = "0";
		}
	}

	/**
	 * Sends the order as JSON in the form part "data", with use_money "1" when balance is combined
	 * with a third party. A null hongbao_id leaves that key out, because JSONObject.put removes a
	 * key given null.
	 */
	public void requestNum(String api, String hongbao_id, String order_id, String code) {
		RequestParams params = new RequestParams(this);
		JSONObject object = new JSONObject();
		try {
			object.put("hongbao_id", hongbao_id);
			object.put("order_id", order_id);
			object.put("code", code);
			if (IsHuiheZhifuFlag == true) {
				object.put("use_money", "1");
			} else {
				object.put("use_money", "0");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addFormDataPart("data", object.toString());
		// The HUD is dismissed in onSuccesOperation or onFailureOperation.
		ProgressHUD.showLoadingMessage(this, "请稍等...", false);
		HttpUtil.post(api, params, this);
	}

	/**
	 * Passes the combine flag as tmoney, 1.0 or 0.0, with paytype 1 for Alipay or 2 for WeChat, to
	 * the inherited pay. GoOrder runs when the listener fires, whether success is true or false.
	 */
	private void Pay(float tmoney, int paytype) {
		pay(order_id,tmoney,paytype,new WaiMaiPay.OnPayListener(){
			@Override
			public void onFinish(boolean success) {
				GoOrder();
			}
		});
	}

	@Override
	public void onSuccesOperation(String url, ApiResponse apiResponse) {
		// The base class handles the reply first; each case below matches the api string the
		// request was posted with.
		super.onSuccesOperation(url, apiResponse);
		switch (url) {
			case "client/payment/order":{
				ProgressHUD.dismiss();
				Log.i("222222222222", "ProgressHUD.dismiss()");
				if(apiResponse.error.equals("0")){
					Toast.makeText(this, "余额支付成功", Toast.LENGTH_SHORT).show();
					// Posts "order_pay_refresh" on the default EventBus before leaving the page.
					EventBus.getDefault().post(new RefreshEvent("order_pay_refresh"));
					Log.i("222222222222", "ProgressHUD.dismiss()33333333");
					Global.isAddress = true;
					GoOrder();
				}else{
					Utils.tipDialog(this, apiResponse.message);
				}
			}
			break;
			case "client/payment/paypal_return":
				ProgressHUD.dismiss();
				try{
					if(apiResponse.error.equals("0")){
						Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
						EventBus.getDefault().post(new RefreshEvent("order_pay_refresh"));
						Global.isAddress = true;
						GoOrder();
					}else{
						Utils.tipDialog(this, apiResponse.message);
					}
				}catch(Exception e){
					Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
					Utils.saveCrashInfo2File(e);
				}
				break;
			case "client/member/info":
				try {
					if (apiResponse.error.equals("0")) {
						DataInfos dataInfos = apiResponse.data;
						// The balance is cached so that the next visit lays out the options before
						// this request returns.
						SharedPreferencesUtil.saveData(getContext(),"money",dataInfos.money);
						myue = dataInfos.money;
						money_data.setText(getString(R.string.rmgs) + myue);
						// Runs the selection logic again with the fresh balance, which replaces
						// any choice the user made before the reply arrived.
						deadwithPayway();
					}
					break;
				} catch (Exception e) {
					Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
					Utils.saveCrashInfo2File(e);
				}
				break;
		}
	}

	/**
	 * Receives each RefreshEvent once this object is registered with the default EventBus; only
	 * "weixin_pay_success" leads to GoOrder.
	 */
	@Subscribe
	public void onEventMainThread(RefreshEvent event) {
		if (event.getmMsg().equals("weixin_pay_success")) {
			GoOrder();
		}
	}

	/**
	 * Maps the order type to its detail screen. For "other" with no back_url, or a type with no
	 * screen, flag turns false and stays false, so the page just closes.
	 */
	private void GoOrder() {

		Log.i("2222222222", "backUrl" + back_url);
		Intent intent = new Intent();
		// type comes from the intent, and a null type throws here.
		if (type.equals("waimai")) {
			intent.setClass(OrderPayActivity.this, MarketOrderDetails.class);
			intent.putExtra("order_id", order_id);
		} else if (type.equals("weixiu")) {
			intent.setClass(OrderPayActivity.this, RepairOrderDetailsActivity.class);
			intent.putExtra("order_id", order_id);
		} else if (type.equals("house")) {
			intent.setClass(OrderPayActivity.this, HouseKeepOrderDetailsActivity.class);
			intent.putExtra("order_id", order_id);
		} else if (type.equals("tuan")) {
			intent.setClass(OrderPayActivity.this, GroupOrderDetailsActivity.class);
			intent.putExtra("order_id", order_id);
		} else if (type.equals("paotui")) {
			intent.setClass(OrderPayActivity.this, RunOrderDetailsActivity.class);
			intent.putExtra("order_id", order_id);
		} else if (type.equals("maidan")) {
			intent.setClass(OrderPayActivity.this, DiscountOrderDetailsActivity.class);
			intent.putExtra("order_id", order_id);
		} else if (type.equals("yungou")) {
			// back_url is passed even when it is null.
			intent.setClass(OrderPayActivity.this, WebFirstActivity.class);
			intent.putExtra("url", back_url);
		} else if (type.equals("other")) {
			intent.setClass(OrderPayActivity.this, WebActivity.class);
			if (back_url != null) {
				intent.putExtra("url", back_url);
				Log.i("222222222", back_url);
			} else {
				flag = false;
			}
		} else {
			flag = false;
		}
		if (flag) {
			startActivity(intent);
		}
		// finish runs on every branch, so the page closes whether or not a screen opens.
		finish();
	}

	@Override
	public void onFailureOperation(String url, String msg, int code) {
		super.onFailureOperation(url, msg, code);
		ProgressHUD.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back:
				// "maidan" returns to MainActivity with Global.Tag set, "yungou" only closes, and
				// any other type goes through GoOrder, which also calls finish.
				if (type.equals("maidan")) {
					Global.Tag = "Order_Back";
					Intent i = new Intent();
					i.setClass(OrderPayActivity.this, MainActivity.class);
					startActivity(i);
				} else if (!type.equals("yungou")) {
					Global.isAddress = true;
					GoOrder();
				}
				finish();
				break;
			case R.id.order_pay_btn:
				// Turns the combine flag into 1 or 0 for Pay.
				int isUserHunhezhifu;
				if (IsHuiheZhifuFlag == true) {// true时使用余额组合支付
					isUserHunhezhifu = 1;
				} else {
					isUserHunhezhifu = 0;
				}
				Log.e("hahahahha", "paySelect-----" + paySelect + "-------myue-----" + isUserHunhezhifu);
				// paySelect -1 pays fully from balance through the server, 0 and 1 use the
				// inherited third-party pay, and 2 starts PayPal.
				if (paySelect == -1) {
					/*
					 * 余额全额支付
					 */
					requestNum("client/payment/order", hongbao_id, order_id, "money");
				} else if (paySelect == 0) {
					/*
					 * 列表第一项（支付宝） isUserHunhezhifu=1时 同时使用余额组合支付
					 * isUserHunhezhifu=0 不使用余额
					 */
					Pay(Float.parseFloat("" + isUserHunhezhifu), 1);
				} else if (paySelect == 1) {
					/*
					 * 列表第二项（微信） 组合支付处理同上
					 */
					Pay(Float.parseFloat("" + isUserHunhezhifu), 2);
				} else if(paySelect == 2){
					// The same api as the balance payment, but with code "paypal" and a separate
					// callback.
					requestToInitPaypal("client/payment/order", hongbao_id, order_id, "paypal");
				}
				break;
			case R.id.iv_balance_btn:
				/**
				 * 余额支付图片点击监听事件 选择项 1-选中余额支付 再次点击取消选中余额
				 *
				 */

				boolean ispaybalance = (boolean) IvbalancePay.getTag();
				if (ispaybalance == true) {
					// Full balance: the first tap unchecks the current row and sets paySelect to
					// -1, and the next tap clears the icon.
					if (monenyFlag.equals("2")) {// 1-余额全额支付的监听
						if (isUserMOnenyPayway == true) { // 再次点击
							isUserMOnenyPayway = false;
							IvbalancePay.setSelected(false);
						} else {
							mListView.setItemChecked(paySelect, false);
							paySelect = -1;
							isUserMOnenyPayway = true;
							IvbalancePay.setSelected(true);
						}
					} else if (monenyFlag.equals("1")) {// 2-余额不足监听
						if (isUserMOnenyPayway == true) { // 再次点击
							isUserMOnenyPayway = false;
							IvbalancePay.setSelected(false);
							if (IsHuiheZhifuFlag == false) {
								mListView.setItemChecked(0, true);
								paySelect = 0;
								IsHuiheZhifuFlag = true;
							} else {
								IsHuiheZhifuFlag = false;
							}
						} else {
							isUserMOnenyPayway = true;
							IvbalancePay.setSelected(true);
							if (IsHuiheZhifuFlag == true) {
								IsHuiheZhifuFlag = false;
							} else {
								IsHuiheZhifuFlag = true;
							}
						}
					}
				} else {
					ToastUtil.show(this, "当前没有余额！");
				}

				break;
		}

	}

	private void requestToInitPaypal(String api, String hongbao_id, String order_id, String code) {
		RequestParams params = new RequestParams(this);
		JSONObject object = new JSONObject();
		try {
			object.put("hongbao_id", hongbao_id);
			object.put("order_id", order_id);
			object.put("code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = object.toString();
		params.addFormDataPart("data", data);
		ProgressHUD.showLoadingMessage(this, "请稍等...", false);
		// A separate callback keeps this reply out of onSuccesOperation, whose
		// "client/payment/order" case would report it as a successful balance payment.
		HttpUtil.post(api, params, new HttpOperation() {
			@Override
			public void onSuccesOperation(String url, MapResponse apiResponse) {
			}

			@Override
			public void onSuccesOperation(String url, ApiResponse apiResponse) {
				// Dismissed for every answer: an error shows the server's message, and a reply
				// missing a PayPal field leaves the user on this page.
				ProgressHUD.dismiss();
				if ("0".equals(apiResponse.error)) {
					// The reply must hold the PayPal fields clientId, invoice, item_name,
					// currency_code, paypal_mode and amount.
					DataInfos data = (DataInfos) apiResponse.data;
					initPaypal(data);
				} else {
					Utils.tipDialog(OrderPayActivity.this, apiResponse.message);
				}
			}

			@Override
			public void onSuccesOperation(String url, WechatRepo apiResponse) {
			}

			@Override
			public void onSuccesOperation(String url, PointResponse apiResponse) {
			}

			@Override
			public void onFailureOperation(String url, String msg, int code) {
				ProgressHUD.dismiss();
			}
		});
	}

	/**
	 * Returns quietly when any checked field is empty. data.amount is not among the checked
	 * fields, so new BigDecimal throws NumberFormatException for text that is not a number and
	 * NullPointerException for null.
	 */
	private void initPaypal(DataInfos data) {
		if (TextUtils.isEmpty(data.clientId) || TextUtils.isEmpty(data.invoice) || TextUtils.isEmpty(data.item_name)
				|| TextUtils.isEmpty(data.currency_code) || TextUtils.isEmpty(data.paypal_mode))
			return;
		config = new PayPalConfiguration();
		config.environment("sandbox");
		config.clientId(data.clientId);
		// Starts PayPalService with the same configuration that PaymentActivity receives below;
		// onDestroy stops it.
		Intent intent = new Intent(this, PayPalService.class);
		intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
		startService(intent);
		PayPalPayment payment = new PayPalPayment(new BigDecimal(data.amount), data.currency_code, data.item_name,
				PayPalPayment.PAYMENT_INTENT_SALE);
		payment.invoiceNumber(data.invoice);
		ProgressHUD.dismiss();
		Intent intent2 = new Intent(this, PaymentActivity.class);
		intent2.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
		intent2.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
		startActivityForResult(intent2, PAYPAL_REQUEST);
		// The result comes back later on the main thread, so mInvoice is already set when
		// onActivityResult reads it.
		mInvoice = data.invoice;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == PAYPAL_REQUEST) {
			if (resultCode == Activity.RESULT_OK) {
				// The proof-of-payment id is sent to the server along with the stored invoice; a
				// null confirmation does nothing.
				PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
				if (confirm != null) {
					try {
						Log.i("paymentExample", confirm.toJSONObject().toString(4));
						String paymentId = confirm.getProofOfPayment().getPaymentId();
						Log.e("paymentExample", "onActivityResult:id= "+paymentId);
						confirmPaypleResult("client/payment/paypal_return", mInvoice, paymentId);
					} catch (JSONException e) {
						Log.e("paymentExample", "an extremely unlikely failure occurred: ", e);
					}
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Log.i("paymentExample", "The user canceled.");
			} else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
				Log.i("paymentExample", "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
			}
		}
	}

	private void confirmPaypleResult(String api, String invoice, String paymentId) {
		RequestParams params = new RequestParams(this);
		JSONObject object = new JSONObject();
		try {
			// trade_no is taken from the field mInvoice; the one caller passes that same value as
			// invoice.
			object.put("trade_no", mInvoice);
			object.put("paymentId", paymentId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = object.toString();
		params.addFormDataPart("data", data);
		ProgressHUD.showLoadingMessage(this, "请稍等...", false);
		// The reply is handled in onSuccesOperation under "client/payment/paypal_return".
		HttpUtil.post(api, params, this);
	}

	@Override
	public void onBackPressed() {
		// The base call finishes the activity. Unlike the title back button, "yungou" goes through
		// GoOrder here.
		super.onBackPressed();
		if (type.equals("maidan")) {
			Global.Tag = "Order_Back";
			Intent i = new Intent();
			i.setClass(OrderPayActivity.this, MainActivity.class);
			startActivity(i);
		} else {
			Global.isAddress = true;
			GoOrder();
		}
		finish();
	}
}

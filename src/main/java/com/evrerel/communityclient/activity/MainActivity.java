/*
 * Runs a five-tab main screen in which a pager of five fragments is paired with a bottom bar, and
 * show() repaints the bar's icons and label colors. Tab clicks, onNewIntent extras and flags kept
 * in Global all end in setCurrentItem plus show, and CUR records the last chosen index. At
 * creation the saved token is loaded, the pager is built and three requests are posted;
 * onSuccesOperation stores their answers as the service phone, the city id and cached adverts. A
 * RefreshEvent updates push tags and alias, and the static instance points at the live activity.
 */
package com.evrerel.communityclient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.evrerel.communityclient.BaseActivity;
import com.evrerel.communityclient.MyApplication;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.adapter.MainPagerAdapter;
import com.evrerel.communityclient.dialog.ConfirmDialog;
import com.evrerel.communityclient.fragment.HomeFragment;
import com.evrerel.communityclient.fragment.MerchantFragment;
import com.evrerel.communityclient.fragment.MineFragment;
import com.evrerel.communityclient.fragment.OrderFragment;
import com.evrerel.communityclient.fragment.XiaoQuHomeFragment;
import com.evrerel.communityclient.model.AdInfo;
import com.evrerel.communityclient.model.Data;
import com.evrerel.communityclient.model.RefreshEvent;
import com.evrerel.communityclient.utils.ApiResponse;
import com.evrerel.communityclient.utils.Global;
import com.evrerel.communityclient.utils.HttpUtil;
import com.evrerel.communityclient.utils.SharedPreferencesUtil;
import com.evrerel.communityclient.utils.ToastUtil;
import com.evrerel.communityclient.utils.Utils;
import com.evrerel.communityclient.widget.NoSlideViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Index of the last chosen tab, 0 to 4, in the same order the fragments are added in initData;
     * it starts on the first page.
     */
    private int CUR = 0;
    /**
     * List position is the page index: 0 home, 1 XiaoQuHomeFragment, 2 merchants, 3 orders, 4
     * mine.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private MainPagerAdapter adapter;
    NoSlideViewPager viewPager;

    ImageView mHomeIv; // 首页的图片
    TextView mHomeTv; // 首页的文字
    LinearLayout mHomeLl; // 首页

    ImageView mMineIv; // 我的图片
    TextView mMineTv; // 我的文字
    LinearLayout mMineLl; // 我的


    ImageView mOrderIv; // 团购
    TextView mOrderTv; // 团购 文字
    LinearLayout mOrderLl; // 团购

    ImageView mAreaIv; // 小区
    TextView mAreaTv; // 小区 文字
    LinearLayout mAreaLl; // 小区

    ImageView mFoundIv;
    TextView mFoundTv;
    LinearLayout mFoundLl;
    private long time = 0; // 退出程序 两次点击的时间点，时间差

    /**
     * Set to the most recently created MainActivity and cleared when that one is destroyed.
     */
    public static Context instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Reset in onDestroy only while it still points to this activity, so destroying an older
        // instance never clears a newer one.
        instance = this;
        initView();
        initData();
    }

    @Override
    protected void initView() {
        // Restores the saved token into Global.token, defaulting to an empty string; the area and
        // order tab clicks test it to choose between their content and the login screen.
        Global.token = (String) SharedPreferencesUtil.getData(this, "token", "");
        mHomeIv = (ImageView) findViewById(R.id.img_home);
        mHomeTv = (TextView) findViewById(R.id.txt_home);
        mHomeLl = (LinearLayout) findViewById(R.id.home_page);

        mAreaIv = (ImageView) findViewById(R.id.img_area);
        mAreaTv = (TextView) findViewById(R.id.txt_area);
        mAreaLl = (LinearLayout) findViewById(R.id.area_page);

        mFoundIv = (ImageView) findViewById(R.id.found_iv);

        mOrderIv = (ImageView) findViewById(R.id.img_order);
        mOrderTv = (TextView) findViewById(R.id.txt_order);
        mOrderLl = (LinearLayout) findViewById(R.id.order_page);

        mFoundTv = (TextView) findViewById(R.id.txt_found);
        mFoundLl = (LinearLayout) findViewById(R.id.Founlayout);
        mFoundLl.setOnClickListener(this);
        mMineIv = (ImageView) findViewById(R.id.img_self);
        mMineTv = (TextView) findViewById(R.id.txt_self);
        mMineLl = (LinearLayout) findViewById(R.id.self_page);

        viewPager = (NoSlideViewPager) findViewById(R.id.viewpager);

        mHomeLl.setOnClickListener(this);
        mMineLl.setOnClickListener(this);
        mOrderLl.setOnClickListener(this);
        mAreaLl.setOnClickListener(this);
        mFoundLl.setOnClickListener(this);
    }

    @Override
    public void initData() {
        fragments.add(new HomeFragment());
        fragments.add(new XiaoQuHomeFragment());
        fragments.add(new MerchantFragment());
        fragments.add(new OrderFragment());
        fragments.add(new MineFragment());
        adapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // With five pages, a limit of 5 keeps every fragment alive once created, so changing tabs
        // does not rebuild them.
        viewPager.setOffscreenPageLimit(5);
        // Keeps the bottom bar in step with every page change, including ones made through
        // setCurrentItem.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int num) {
                show(num);
            }
        });
        viewPager.setCurrentItem(CUR);
        // Marks the first tab directly, so it is highlighted even if the listener does not fire
        // for the starting page.
        show(CUR);

        // Each request posts an empty form; its reply is handled in onSuccesOperation under the
        // same url string.
        requestData("client/app/info");
        requestData("client/v2/shop/advert");
        requestCityID();

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.home_page: // 首页
                CUR = 0;
                show(CUR);
                // Unlike the other tabs, home scrolls with animation.
                viewPager.setCurrentItem(CUR);
                break;
            case R.id.area_page:
                // CUR becomes 1 but the pager and highlight stay as they are: this tab opens
                // RunActivity, or LoginActivity when the token is empty.
                CUR = 1;
                if (Utils.isEmpty(Global.token)) {
                    goLogin();
                } else {
                    Intent i = new Intent();
                    i.setClass(this, RunActivity.class);
                    startActivity(i);
                }
                break;
            case R.id.Founlayout:
                // Index 2 is the merchant page, which needs no login.
                CUR = 2;
                show(CUR);
                viewPager.setCurrentItem(CUR, false);
                break;
            case R.id.order_page:
                // Without a token CUR still becomes 3, but the pager and bar are left unchanged
                // and login opens instead.
                CUR = 3;
                if (Utils.isEmpty(Global.token)) {
                    goLogin();
                } else {
                    show(CUR);
                    viewPager.setCurrentItem(CUR, false);
                }
                break;
            case R.id.self_page: // 我
                CUR = 4;
                show(CUR);
                viewPager.setCurrentItem(CUR, false);
                break;
            default:
                break;
        }
    }

    /**
     * 底部icon的切换
     */

    private void show(int postion) {
        // Each tab gets its pressed icon and orange label only when postion equals its index; any
        // other value, such as -1, leaves all five in the plain state.
        mHomeIv.setImageResource(postion == 0 ? R.mipmap.icon_home_press : R.mipmap.icon_home);
        mHomeTv.setTextColor(getResources().getColor(postion == 0 ? R.color.orange : R.color.second_txt_color));
        mAreaIv.setImageResource(postion == 1 ? R.mipmap.icon_run_press : R.mipmap.icon_run);
        mAreaTv.setTextColor(getResources().getColor(postion == 1 ? R.color.orange : R.color.second_txt_color));

        mFoundIv.setImageResource(postion == 2 ? R.mipmap.tabbar_pre : R.mipmap.tabbar);
        mFoundTv.setTextColor(getResources().getColor(postion == 2 ? R.color.orange : R.color.second_txt_color));

        mOrderIv.setImageResource(postion == 3 ? R.mipmap.icon_order_press : R.mipmap.icon_order);
        mOrderTv.setTextColor(getResources().getColor(postion == 3 ? R.color.orange : R.color.second_txt_color));

        mMineIv.setImageResource(postion == 4 ? R.mipmap.icon_mine_press : R.mipmap.icon_mine);
        mMineTv.setTextColor(getResources().getColor(postion == 4 ? R.color.orange : R.color.second_txt_color));
    }

    public void requestData(String url) {
        // Params carry no form fields; only the url decides which reply branch runs.
        RequestParams params = new RequestParams(this);
        HttpUtil.post(url, params, this);
    }

    public void requestCityID() {
        RequestParams params = new RequestParams(this);
        // Sends the city code wrapped as JSON, e.g. {"code": Global.city_code}, inside the form
        // field named data; the reply sets Global.city_id.
        JSONObject object = new JSONObject();
        try {
            object.put("code", Global.city_code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = object.toString();
        params.addFormDataPart("data", data);
        HttpUtil.post("magic/citycode", params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        super.onSuccesOperation(url, apiResponse);
        switch (url) {
            case "client/app/info": // 获取客服电话
                // An error of "0" is treated as success; on any other value Global.clientPhone
                // keeps its earlier value.
                if (apiResponse.error.equals("0")) {
                    Global.clientPhone = apiResponse.data.phone;
                }
                break;
            case "magic/citycode":
                // Same rule as the phone case: Global.city_id changes only when error is "0".
                if (apiResponse.error.equals("0")) {
                    Global.city_id = apiResponse.data.city_id;
                }
                break;
            case "client/v2/shop/advert": // 保存广告信息
                // No error check here; if data or its advert list cannot be read or saved, the
                // exception is caught, a toast is shown and the stack is written to a crash file.
                try {
                    Data adInfos = new Data();
                    adInfos.advert_items = apiResponse.data.advert_items;
                    AdInfo.getInstance().saveAccount(adInfos);
                } catch (Exception e) {
                    ToastUtil.show(getApplication(), getString(R.string.出现异常));
                    Utils.saveCrashInfo2File(e);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailureOperation(String url, String msg, int code) {
        super.onFailureOperation(url, msg, code);
    }

    // 未登录则跳转到登录界面
    private void goLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * 退出功能，连点两次返回键
     */
    @Override
    public void onBackPressed() {
        // 第一次点击时间，退出的时间，二者的差
        long now = System.currentTimeMillis();
        // Example: a first press at 10000 ms stores 10000 and shows the toast; a press at 11500 is
        // 1500 ms later and finishes; a press at 12500 instead is 2500 ms later, so it shows the
        // toast again and restarts the window.
        if (time == 0 || now - time > 2000) {
            // 提示
            time = now;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show();
        } else {
            // 退出
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Only the activity currently published clears the shared reference.
        if (instance == this) {
            instance = null;
        }
    }

    @Subscribe
    public void onEventMainThread(RefreshEvent event) {
        // The "jpsh" message also sends Global.tags with a null alias; whatever the message, the
        // alias is then set to Global.uid. Both callbacks ignore the result.
        if (event.getmMsg().equals("jpsh")) {
            JPushInterface.setAliasAndTags(getApplicationContext(), null, Global.tags, new TagAliasCallback() {
                @Override
                public void gotResult(int i, String s, Set<String> set) {

                }
            });
        }
        JPushInterface.setAlias(getApplicationContext(), Global.uid, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {

            }
        });
    }

    /**
     * Moves without animation and repaints the bar but leaves CUR alone, so callers set CUR first.
     */
    public void switchFragment(int poistion) {
        viewPager.setCurrentItem(poistion, false);
        show(poistion);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String action = intent.getStringExtra("action");
        // A "login" action clears the cookie store and token, resets wx_type to "0", opens
        // LoginActivity and finishes this activity.
        if (action != null && action.equals("login")) {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            // 清楚token
            MyApplication.cookieStore = null;
            Global.token = null;
            Global.wx_type = "0";
            startActivity(loginIntent);
            finish();
        }
        // Without a "page" extra the pager stays on its current page and that tab stays highlighted,
        // until one of the flags below picks another.
        int postion = intent.getIntExtra("page", viewPager.getCurrentItem());
        viewPager.setCurrentItem(postion, false);
        show(postion);

        Log.e("+++++++++++++", "Tag=" + Global.Tag);

        // Flags are checked in a fixed order, and only the first that matches applies: isHongBao,
        // then isShopList, then Tag.
        if (Global.isHongBao) { // 如果是点击 我的红包 进入的MainActivity
            CUR = 4; // 红包是 我的界面
            switchFragment(CUR);
            // Cleared so a later onNewIntent does not jump to the mine tab again.
            Global.isHongBao = false;
        } else if (Global.isShopList) {
            // Unlike isHongBao, this flag is not reset here, so it keeps choosing page 1 on each
            // new intent while it stays true.
            CUR = 1;
            switchFragment(CUR);
        } else if (Global.Tag != null) {
            // Each matched Tag is reset to "" so the same jump is not repeated on the next new
            // intent.
            if (Global.Tag.equals("Order_Back")) {
                Global.Tag = "";
                CUR = 0;
                switchFragment(CUR);
            } else if (Global.Tag.equals("Group_Back")) {
                Global.Tag = "";
                CUR = 3;
                switchFragment(CUR);
            } else if (Global.Tag.equals("xiaoqu")) {
                Global.Tag = "";
                CUR = 1;
                switchFragment(CUR);
            } else if (Global.Tag.equals("notice")) { // 点击 消息通知 红 消息
                Global.Tag = "";
                CUR = 0;
                switchFragment(CUR);
                // Copies the push link, title and text out of Global; the dialog and its buttons
                // read these copies, not Global.
                url = Global.link_url;
                title = Global.link_title;
                content = Global.message;
                Log.e("xxxxjson", "urMain==" + Global.link_url);
                Log.e("xxxxjson", "titleMain==" + Global.link_title);
                Log.e("xxxxjson", "contentMain==" + Global.message);
                final ConfirmDialog pushDialog = new ConfirmDialog(this);
                pushDialog.setCaption(title);
                pushDialog.setMessage(content);
                pushDialog.setCanceledOnTouchOutside(false);
                pushDialog.setNegativeButton("忽略", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        pushDialog.dismiss();
                    }
                });
                pushDialog.setPositiveButton("查看", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Utils.getInfo derives info from the link; nothing opens when info starts
                        // with "#" or is empty, and the dialog is dismissed either way.
                        String info = Utils.getInfo(url);
                        String nativeInfos = Utils.toNative(info);
                        if (!info.startsWith("#") && !Utils.isEmpty(info)) {
                            // A link that Utils.isNative accepts goes to a screen through
                            // Utils.GoIntent with the tag from Utils.getTips; any other link is
                            // loaded in WebActivity with the full url and title.
                            if (Utils.isNative(nativeInfos)) {
                                String tag = Utils.getTips(info);
                                Utils.GoIntent(getApplicationContext(), info, tag);
                            } else {
                                Intent i = new Intent(getApplicationContext(), WebActivity.class);
                                i.putExtra("url", url);
                                i.putExtra("title", title);
                                startActivity(i);
                            }
                        }
                        pushDialog.dismiss();
                    }
                });
                pushDialog.show();
            }
        }

    }
}

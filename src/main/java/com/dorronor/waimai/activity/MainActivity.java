/*
 * Runs the app's main screen: a bottom bar whose items map to fragments that are swapped inside
 * one container, plus startup requests that copy server settings into static fields and Hawk
 * storage. onCreate starts four requests. The client/app/info reply builds the bar, fills the
 * fragment list and adds the first fragment, and later bar taps, onNewIntent and onActivityResult
 * all work against that list. After that first add, switchFragment does all showing and hiding and
 * keeps mCurrentFragment on the visible fragment. onResume brings the push service in line with a
 * stored switch.
 */
package com.dorronor.waimai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorronor.common.fragment.CommonOrderListFragment;
import com.dorronor.common.model.AdvBean;
import com.dorronor.common.model.Data_Get_WeChat;
import com.dorronor.common.model.Response_Get_WeChat;
import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.Auth;
import com.dorronor.common.utils.BaseResponse;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.OnRequestSuccessCallback;
import com.dorronor.common.utils.Utils;
import com.dorronor.mall.activity.WebActivity;
import com.dorronor.waimai.MyApplication;
import com.dorronor.waimai.R;
import com.dorronor.waimai.fragment.NewWebFragment;
import com.dorronor.waimai.home.fragment.NewHomeFragment;
import com.dorronor.waimai.home.widget.AppBottomBar;
import com.dorronor.waimai.model.AppFooterBean;
import com.dorronor.waimai.model.ProtocolModel;
import com.dorronor.waimai.utils.GsonConvertForRx;
import com.orhanobut.hawk.Hawk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class MainActivity extends AppCompatActivity implements AppBottomBar.OnItemClickListener {
    public static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Request code that onActivityResult matches to refresh the first fragment after a login;
     * 0x100 is 256.
     */
    public static final int REQUEST_LOGIN = 0x100;
    @BindView(R.id.appbar_bottom)
    AppBottomBar mBottomBar;

    /**
     * Follows the bar's item order as returned by AppBottomBar.getFragments, so index 0 is the
     * home fragment and the same index is used for taps.
     */
    private List<Fragment> mFragments;

    private Fragment mHomeFragment;
    /**
     * The fragment now shown in fl_container. switchFragment hides it when another is shown and
     * then points it at the new one.
     */
    private Fragment mCurrentFragment;
    private FragmentManager mFragmentManager;
    private CompositeDisposable compositeDisposable;
    /**
     * Shared parser used by getPrivacy; getWechat builds its own Gson.
     */
    private static Gson gson = new Gson();
    @BindView(R.id.fl_placeholder)
    FrameLayout flPlaceholder;
    /**
     * onNewIntent treats this action as a request to open the last bar item, or the login screen
     * when not logged in.
     */
    public static final String ACTION_MINE = "com.android.app.mine";

    /**
     * Before client/app/info has answered, both fragments are null, so switchFragment returns
     * false at once and only the bar's selection is reset.
     */
    public void selectHomePage() {
        switchFragment(mCurrentFragment, mHomeFragment);
        mBottomBar.reset();
    }

    /**
     * Nothing is written to outState, and super is not called.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // getWechat uses no bound views, so it can start before ButterKnife.bind; the calls after
        // bind need mBottomBar bound.
        getWechat();
        ButterKnife.bind(this);
        // Must exist before initApp, which adds its subscription to it.
        compositeDisposable = new CompositeDisposable();
        mFragmentManager = getSupportFragmentManager();
        mBottomBar.setListener(this);
        mFragments = new ArrayList<>();
        getPrivacy();
        initApp();
        initAd();
    }

    private void getPrivacy() {
        // Fills Api.privacy_protocol and Api.privacy_policy. An empty body, an error code other
        // than "0" or malformed JSON leaves both fields as they were; only JsonSyntaxException is
        // caught.
        HttpUtils.postUrl(MyApplication.getContext(), Api.api_get_protocol, "", false, new OnRequestSuccessCallback() {
            @Override
            public void onSuccess(String tag, String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        ProtocolModel model = gson.fromJson(response, ProtocolModel.class);
                        if ("0".equals(model.getError())) {
                            Api.privacy_protocol = model.getData().getPrivacy_protocol();
                            Api.privacy_policy = model.getData().getPrivacy_policy();

                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBeforeAnimate() {

            }

            @Override
            public void onErrorAnimate() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Runs on every resume, so a push_off value changed elsewhere takes effect when the user
        // returns here.
        setPushStatus();
        Log.d(TAG, "onResume: mainactivity 被显示了...");


    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An app info answer still on its way no longer reaches this activity.
        compositeDisposable.dispose();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        // "com.android.app.home" shows the home fragment; ACTION_MINE shows the last tab only
        // after a login check.
        if ("com.android.app.home".equals(action)) {
            selectHomePage();
        } else if (ACTION_MINE.equals(action)) {
            if (Auth.hasLogin()) {
                selectMinePage();
            } else {
                Utils.goLogin(this);
            }
        }
    }

    private void selectMinePage() {
        // Taps the bar's last child through performClick; a bar with no children does nothing.
        int mCount = mBottomBar.getChildCount();
        if (mCount > 0) {
            mBottomBar.getChildAt(mCount - 1).performClick();
        }
    }

    /**
     * mFragments, mHomeFragment and mCurrentFragment are filled only when this response arrives.
     * Until then mFragments is the empty list from onCreate, and onClick and onActivityResult
     * find no fragment in it.
     */
    private void initApp() {
        compositeDisposable.add(HttpUtils
                .postWithObserver("client/app/info", "")
                .map(new GsonConvertForRx<BaseResponse<AppFooterBean>>() {
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> {
                            // Only the first config entry is used for the bar's items.
                            List<AppFooterBean.ConfigBean> list = response.data.getConfig();
                            if (list.size() > 0) {
                                mBottomBar.setItemList(list.get(0));
                            }
                            // An addr_so of exactly "1" sets specify_city to true; any other
                            // value, including null, sets it to false.
                            Api.specify_city = "1".equals(response.data.getAddr_so());
                            Api.defaultCity = response.data.getCity();
                            Api.SERVICE_PHONE = response.data.phone;
                            // Read after setItemList so the list holds the fragments for the items
                            // just set.
                            mFragments = mBottomBar.getFragments();
                            mHomeFragment = mFragments.get(0);
                            // commitAllowingStateLoss keeps the add from throwing if the reply
                            // arrives after the activity state was saved.
                            mFragmentManager
                                    .beginTransaction()
                                    .add(R.id.fl_container, mHomeFragment)
                                    .commitAllowingStateLoss();
                            // Set here so the first tap hides the home fragment instead of
                            // stacking the new one over it.
                            mCurrentFragment = mHomeFragment;
                            Hawk.put("runOrderLink",response.data.paotui_order_link);
                        }, e -> {
                            e.printStackTrace();
                            Log.e("error", "" + e.getMessage());
                        }
                ));
    }

    /**
     * 获取微信appid和secret
     */
    public void getWechat() {
        // On error code "0" the app id and secret go into MyApplication's static fields and into
        // PlatformConfig, and wx_friendpay is stored under "wxFriend". Any exception, such as a
        // null body or missing data, is caught and printed, and then nothing is configured.
        HttpUtils.postUrl(this, "client/data/get_wechat", null,
                false, new OnRequestSuccessCallback() {
                    @Override
                    public void onSuccess(String tag, String response) {
                        try {
                            Response_Get_WeChat responseGetWeChat = new Gson().fromJson(response, Response_Get_WeChat.class);
                            if (responseGetWeChat.error.equals("0")) {
                                Data_Get_WeChat data = responseGetWeChat.data;
                                MyApplication.WX_APP_ID = data.data.app_appid;
                                MyApplication.WX_APP_APPSECRET = data.data.app_appsecret;
                                //配置微信
                                PlatformConfig.setWeixin(data.data.app_appid, data.data.app_appsecret);
                                //配置QQ
                                PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
                                //设置微信好友支付开关
                                Hawk.put("wxFriend", data.data.wx_friendpay);

                                PlatformConfig.setWXFileProvider("com.example.communityclient.fileprovider");
                                PlatformConfig.setQQFileProvider("com.example.communityclient.fileprovider");
                                Hawk.put("wxFriend", data.data.wx_friendpay);
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onBeforeAnimate() {

                    }

                    @Override
                    public void onErrorAnimate() {
                    }
                });
    }

    /**
     * @describe : 查询广告接口
     */
    private void initAd() {

        // Stores the start-up ad items under "advkey" in Hawk; a failed request leaves the stored
        // value unchanged.
        HttpUtils
                .postWithObserver("client/adv/start", "")
                .map(new GsonConvertForRx<BaseResponse<AdvBean>>() {
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<AdvBean>>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Requests with no limit, so every emitted response is delivered at once.
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(BaseResponse<AdvBean> response) {
                        Hawk.put("advkey", response.getData().items);
                    }

                    @Override
                    public void onError(Throwable t) {
                        t.printStackTrace();
                        Log.e("onError", "printStackTrace:" + t.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Log.e("initAd", "successful");
                    }
                });

    }

    @Override
    public boolean onClick(View view, int position, AppFooterBean.ConfigBean.ContentBean item) {
        // position indexes mFragments, which follows the bar's item order from getFragments. Before
        // client/app/info has filled it (or after it failed) there is no fragment to show.
        if (position >= mFragments.size()) {
            return false;
        }
        Fragment fragment = mFragments.get(position);
        // A web fragment with arguments is never shown here; its "url" opens WebActivity and the
        // method returns false. Without arguments it is switched to like any other fragment.
        if (fragment instanceof NewWebFragment) {
            Bundle args = fragment.getArguments();
            if (args != null) {
                final String url = args.getString("url");
                startActivity(WebActivity.buildIntent(MyApplication.context, url));
                return false;
            }
        }
        boolean result = switchFragment(mCurrentFragment, fragment);
        // A refused switch, such as a tap on the tab already shown or a login-gated tab while
        // logged out, returns the bar to its reset state.
        if (!result) {
            mBottomBar.reset();
        }
        return result;
    }

    /**
     * Returns whether the switch counts as done. For order-list fragments it requires login:
     * logged out opens the login screen and returns false; logged in returns true even if that
     * fragment is already current. For other fragments the same fragment returns false. Example:
     * on the orders tab, tapping orders again returns true, while on home, tapping home returns
     * false.
     */
    private boolean switchFragment(Fragment from, Fragment to) {

        Log.e("switchFragment", "fragment");
        if (to instanceof CommonOrderListFragment) {

            if (!Auth.hasLogin()) {

                startActivity(Utils.getLoginIntent(this));
                return false;
            }
            if (from != to) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // Added once, then shown and hidden, so each fragment keeps its view and state
                // between tabs.
                if (!to.isAdded()) {
                    transaction.add(R.id.fl_container, to);
                } else {
                    transaction.show(to);
                }
                if (from != null) {
                    transaction.hide(from);
                }
                // Committed at once, so isAdded is already correct on the next call and
                // mCurrentFragment matches what is on screen.
                transaction.commitNowAllowingStateLoss();
                mCurrentFragment = to;
            }

            return true;
        }

        if (from == to) {
            return false;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // With a null target the transaction stays empty, yet mCurrentFragment still becomes null.
        if (to != null) {
            if (!to.isAdded()) {
                transaction.add(R.id.fl_container, to);
            } else {
                transaction.show(to);
            }
            if (from != null) {
                transaction.hide(from);
            }

        }

        transaction.commitNowAllowingStateLoss();
        mCurrentFragment = to;
        return true;
    }

    @Override
    public void onBackPressed() {
        // Sends the user to the launcher instead of finishing, so this activity and its fragments
        // stay in the task.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(home);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Unmatched request codes do nothing beyond super.
        switch (requestCode) {
            case REQUEST_LOGIN:
                Log.d(TAG, "onActivityResult:登录回调方法mainactivity...");
                // The first fragment is cast to NewHomeFragment. Any other type there throws
                // ClassCastException. Before client/app/info has filled mFragments there is none.
                if (!mFragments.isEmpty()) {
                    NewHomeFragment homeFragment = (NewHomeFragment) mFragments.get(0);
                    homeFragment.refreshData();
                }
                break;
            case 10010:
                // Only logs when a token is already set; nothing else happens for this code.
                if (!TextUtils.isEmpty(Api.TOKEN)) {

                    Log.d(TAG, "onActivityResult: 设置uni回传的apptoken...");
                }
                break;
        }
    }

    public void initialSuccessful(){
        // GONE removes the placeholder from layout so it takes no space above the container.
        flPlaceholder.setVisibility(View.GONE);
    }

    private void setPushStatus() {
        // Defaults to true, so until "showPrivacyProtocol" is stored as false the push service is
        // left untouched.
        boolean isFirst = Hawk.get("showPrivacyProtocol", true);
        if(isFirst) {
            return;
        }
        // With push_off true, push is stopped on every resume. With it false (the default), push
        // is resumed only if it is stopped, so a running service is not restarted.
        boolean pushOff = Hawk.get("push_off", false);
        if(pushOff){
            JPushInterface.stopPush(MainActivity.this);
        }else{
            if(JPushInterface.isPushStopped(MainActivity.this)){
                JPushInterface.resumePush(MainActivity.this);
            }
        }

    }


}

/*
 * Base for the app's screens: it locks portrait, registers with EventBus on create and unregisters
 * on destroy, reports resume and pause to JPush and Umeng, and removes HTTP tasks filed under a
 * per-instance key. Push notifications arrive as PushEvent. When the app is in the foreground and
 * the push type is not "hongbao", each registered instance builds a ConfirmDialog, but only the
 * one that is the top activity shows it. The dialog's View button routes the link to a native
 * screen or to WebActivity. HTTP results come in through the HttpOperation callbacks, and a touch
 * outside the focused EditText hides the soft keyboard.
 */
package com.evrerel.communityclient;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.HttpTaskHandler;
import cn.jpush.android.api.JPushInterface;

import com.evrerel.communityclient.activity.MainActivity;
import com.evrerel.communityclient.activity.WebActivity;
import com.evrerel.communityclient.dialog.ConfirmDialog;
import com.evrerel.communityclient.model.PointResponse;
import com.evrerel.communityclient.model.PushEvent;
import com.evrerel.communityclient.model.WechatRepo;
import com.evrerel.communityclient.utils.ApiResponse;
import com.evrerel.communityclient.utils.Global;
import com.evrerel.communityclient.utils.HttpOperation;
import com.evrerel.communityclient.utils.MapResponse;
import com.evrerel.communityclient.utils.MyHttpCycleContext;
import com.evrerel.communityclient.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

public abstract class BaseActivity extends AppCompatActivity implements MyHttpCycleContext, HttpOperation {

    private TelephonyManager tManager;
    protected ImageView mTitleBack;
    protected TextView mTitleName;
    /**
     * The push dialog last built for this activity; it is replaced on each qualifying PushEvent
     * and dismissed in onRestart.
     */
    protected ConfirmDialog pushDialog;
    /**
     * Link title, link URL and message of the latest PushEvent; the View button listener reads
     * these fields when it is clicked, not when it is built.
     */
    protected String title;
    protected String url;
    protected String content;
    /**
     * Starts as "" and is reset to "" when the payload has no readable "type", so the isEmpty
     * check never sees a value left from an earlier push.
     */
    protected String type = "";
    protected File file;

    /**
     * Built from the instance's hashCode(), so keys of separate instances usually differ;
     * onDestroy removes tasks by this exact value.
     */
    protected final String HTTP_TASK_KEY = "HttpTaskKey_" + hashCode();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
        // Registration here is paired with unregister in onDestroy. An override of registerEventBus that
        // skips the register call means no PushEvent reaches this activity.
        registerEventBus();
    }

    /**
     * EventBus throws when the same instance registers twice, so onCreate is the single place that
     * calls this.
     */
    public void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    /**
     * Calls initData inside a catch-all, so an exception thrown by a subclass's initData is
     * reported and saved rather than propagated to the caller.
     */
    public void onCrash() {
        try {
            initData();
        } catch (Exception e) {
            //出现异常
            Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
            //将错误信息存到文件中
            Utils.saveCrashInfo2File(e);

        }
    }

    /**
     * Empty hook for subclasses; onCrash is the guarded wrapper that runs it.
     */
    public void initData() {
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Closes a push dialog left open while the activity was stopped, so that prompt does not
        // stay on screen when the user returns.
        if (pushDialog != null) {
            pushDialog.dismiss();
        }
    }

    @Subscribe
    public void onEventMainThread(PushEvent event) {
        // While the app is in the background the push is dropped entirely: nothing is stored in
        // the fields or Global, and no dialog is shown.
        boolean inBackground = Utils.isBackground(getApplicationContext());
        if (!inBackground) {
            try {
                content = event.getMsg();
                // getString throws JSONException when link_title or link_url is missing; control
                // then jumps to the outer catch and no dialog is built.
                title = event.getInfo().getString("link_title");
                url = event.getInfo().getString("link_url");
                try {
                    // A missing type is tolerated: the inner catch sets it to "", so the push is
                    // handled as an ordinary link.
                    type = event.getInfo().getString("type");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("xxxxjson", "type0000");
                    type = "";
                }

                Log.e("xxxxjson", "content==" + content + ";title=" + title + ";url=" + url);
                // Only "hongbao" pushes skip the dialog; an empty type or any other value gets
                // one.
                if (Utils.isEmpty(type) || !type.equals("hongbao")) {
                    Log.e("xxxxjson", "pushDialog=" + pushDialog);
                    // The previous dialog is dismissed before its reference is overwritten,
                    // otherwise it would stay on screen with no handle left to close it.
                    if (pushDialog != null) {
                        pushDialog.dismiss();
                    }
                    pushDialog = new ConfirmDialog(this);
                    pushDialog.setCaption(title);
                    pushDialog.setMessage(content);
                    pushDialog.setCanceledOnTouchOutside(false);
                    // Also stores the latest push in Global's static fields, where the values
                    // outlive this dialog.
                    Global.link_title = title;
                    Global.link_url = url;
                    Global.message = content;
                    Log.e("xxxxjson", "title=" + Global.link_title);

                    pushDialog.setNegativeButton("忽略", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pushDialog.dismiss();
                        }
                    });
                    pushDialog.setPositiveButton("查看", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Utils picks the route from a string derived from the link URL: one
                            // starting with "#" or an empty one does nothing, one that
                            // Utils.isNative accepts after toNative opens a native screen tagged
                            // by getTips, and anything else opens WebActivity.
                            String info = Utils.getInfo(url);
                            Log.e("xxxxjson", "info===" + info);
                            String nativeInfos = Utils.toNative(info);
                            Log.e("xxxxjson", "nativeInfos===" + nativeInfos);
                            if (info.startsWith("#")) {//do nothing
                            } else {
                                if (!Utils.isEmpty(info)) {
                                    if (Utils.isNative(nativeInfos)) {
                                        String tag = Utils.getTips(info);
                                        Utils.GoIntent(getApplicationContext(), info, tag);
                                    } else {
                                        // The web fallback passes the original URL and title, not
                                        // the derived info string.
                                        Intent i = new Intent(getApplicationContext(), WebActivity.class);
                                        i.putExtra("url", url);
                                        i.putExtra("title", title);
                                        startActivity(i);
                                    }
                                }
                            }
                            // Reached on every path, including the "#" and empty cases, so the
                            // dialog closes after any press of View.
                            pushDialog.dismiss();
                        }
                    });
                    Log.e("xxxxjson", "Running=" + getRunningActivityName());
                    Log.e("xxxxjson", "getSimpleName=" + getClass().getSimpleName());
                    Log.e("xxxxjson", "isShow=" + getRunningActivityName().endsWith(getClass().getSimpleName()));
                    // Each registered activity gets the same event and builds a dialog, but only
                    // the one whose simple class name equals the top activity's reduced name shows
                    // it. A subclass outside the ".activity." package keeps its full name in
                    // getRunningActivityName and so never shows the dialog.
                    if (getRunningActivityName().equals(getClass().getSimpleName())) {
                        pushDialog.show();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Strips "<package>.activity." from the top activity's class name. For example,
     * "<package>.activity.MainActivity" gives "MainActivity". A class outside that prefix (a
     * library's screen), or a failed package lookup, gives the full class name.
     */
    private String getRunningActivityName() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // getRunningTasks(1) returns at most one task, the front one; the class name of its top
        // activity is what gets reduced and compared.
        String runningActivity = activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
        String package_name = "";
        PackageManager manager = this.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(getContext().getPackageName(), 0);
            package_name = info.packageName + ".activity.";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return runningActivity.startsWith(package_name) ? runningActivity.substring(package_name.length()) : runningActivity;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // JPush and Umeng are told about every resume, and onPause makes the matching calls, so
        // their session tracking follows this activity's visibility.
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
        Log.e("$$$$$$", getClass().getName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
    }

    /**
     * 初始化控件
     */

    protected abstract void initView();

    /**
     * 如果bundle==null,打开Activity
     *
     * @param cls
     */
    protected void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }


    /**
     * 如果bundle!=null,携带bundle打开Activity
     *
     * @param cls
     * @param bundle
     */
    protected void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Toast方法 Toast.LENGTH_SHORT显示时间短
     */
    public void displayToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }


    /**
     * 获取版本名
     */
    protected String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是当前应用的包名
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        // NameNotFoundException from getPackageInfo passes to the caller through the throws
        // clause.
        return packInfo.versionName;
    }

    protected String getDeviceId_2() throws Exception {
        // getDeviceId needs the phone-state permission; without it the system throws
        // SecurityException, which also passes to the caller.
        tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return tManager.getDeviceId();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getHttpTaskKey() {
        // This is the key that onDestroy hands to HttpTaskHandler.removeTask, so tasks have to be
        // filed under this same value to be removed.
        return HTTP_TASK_KEY;
    }


    @Override
    protected void onDestroy() {
        // Unregisters from EventBus and removes the HTTP tasks filed under this activity's key,
        // matching the register in registerEventBus.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        HttpTaskHandler.getInstance().removeTask(HTTP_TASK_KEY);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        // Error "101" opens MainActivity with action "login"; every other error value is ignored
        // here. An override that does not call super loses this redirect.
        if (apiResponse.error.equals("101")) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("action", "login");
            startActivity(intent);
        }
    }

    /**
     * Failure and the other typed success callbacks are empty defaults, so subclasses override
     * only the ones they use.
     */
    @Override
    public void onFailureOperation(String url, String msg, int errorType) {

    }

    @Override
    public void onSuccesOperation(String url, MapResponse apiResponse) {

    }

    @Override
    public void onSuccesOperation(String url, WechatRepo apiResponse) {

    }
    @Override
    public void onSuccesOperation(String url, PointResponse apiResponse) {

    }

    /**
     * 点击空白区域隐藏键盘.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN can hide the keyboard; the event then goes on through the normal
        // Activity dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // v is non-null here, because isShouldHideInput returns true only for a
                    // focused EditText.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }

        // Reached only when no view in the window consumed a non-down event, which is the same
        // fallback that Activity uses.
        return onTouchEvent(ev);
    }

    /**
     * Returns true when the focused view is an EditText and the touch lies outside its on-screen
     * bounds; any other view, or no focus at all, returns false and the keyboard stays up.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Example: a field at left 100, top 200, width 300 and height 50 gives right 400 and
            // bottom 250. A touch at (150, 220) is inside and returns false. A touch at (50, 220),
            // or exactly at x 100, returns true, because all four tests are strict.
            return !(event.getX() > left) || !(event.getX() < right) || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }
}

/*
 * Runs the settings screen, which shows the image disk cache size, a push toggle backed by
 * SharedPreferences and the installed version name, plus rows that open other screens, dial
 * support, clear the cache or check for an upgrade. The upgrade path goes from requstUpdate to
 * onSuccesOperation, keyed by the same request path, and from there to showUpdateDialog and
 * downloadApk. The download callback drives a progress PopupWindow that inintPopwindow builds
 * once. Before the install starts, the APK's signatures must equal those of the installed app. The
 * popup fields mpopuwindow, mTvProgress and mProgressBar are shared by showPopuwind,
 * SetProgressnumber and resteView.
 */
package com.evrerel.communityclient.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.finalteam.okhttpfinal.FileDownloadCallback;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;
import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.evrerel.communityclient.BaseActivity;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.model.Api;
import com.evrerel.communityclient.utils.ApiResponse;
import com.evrerel.communityclient.utils.FileUtil;
import com.evrerel.communityclient.utils.Global;
import com.evrerel.communityclient.utils.HttpUtil;
import com.evrerel.communityclient.utils.Utils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mTitleName;
    private LinearLayout mSuggestLl;
    private LinearLayout mAboutMeLl;
    private LinearLayout mContactServer;
    private LinearLayout mShareLl;
    private LinearLayout mClearCach;
    private LinearLayout mUpdate;
    private ToggleButton mJbush;
    private SharedPreferences sharedPreferences;
    private TextView mCach;
    /**
     * mDownUrl, mVersion and mStaffInfo are filled from the upgrade response. The update dialog
     * and its button read them later.
     */
    private String mDownUrl;
    private TextView mVersionTv;
    private String mVersion;
    private String mStaffInfo;
    private LinearLayout root;
    private TextView mTvProgress;
    private ProgressBar mProgressBar;
    private PopupWindow mpopuwindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        // The popup is built here, after initView, so it exists before any download can start from
        // a later click. SetProgressnumber uses mProgressBar and mTvProgress without a null check.
        inintPopwindow(this);
    }

    @Override
    protected void initView() {
        // "SettingData" holds the "isJphsh" flag, which mirrors whether push is running.
        sharedPreferences = getSharedPreferences("SettingData", Context.MODE_PRIVATE);
        File cacheDir = ImageLoader.getInstance().getDiskCache().getDirectory();
        DecimalFormat df = new DecimalFormat("#0.00");
        mCach = (TextView) findViewById(R.id.tv_cach);
        // getDirSize's result is printed with two decimals and a fixed "MB" suffix. For example,
        // 0.5 prints as "0.50MB" because "#0" keeps a leading zero, and 3.456 prints as "3.46MB".
        mCach.setText(df.format(FileUtil.getDirSize(cacheDir)) + "MB");
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText("设置");
        mSuggestLl = (LinearLayout) findViewById(R.id.ll_suggest);
        mSuggestLl.setOnClickListener(this);
        mAboutMeLl = (LinearLayout) findViewById(R.id.ll_about_me);
        mAboutMeLl.setOnClickListener(this);
        mContactServer = (LinearLayout) findViewById(R.id.ll_contact_server);
        mContactServer.setOnClickListener(this);
        mShareLl = (LinearLayout) findViewById(R.id.ll_share);
        mShareLl.setOnClickListener(this);
        mClearCach = (LinearLayout) findViewById(R.id.ll_clear_cach);
        mClearCach.setOnClickListener(this);
        mUpdate = (LinearLayout) findViewById(R.id.ll_update);
        mUpdate.setOnClickListener(this);
        mJbush = (ToggleButton) findViewById(R.id.jpush_tb);
        root = (LinearLayout) findViewById(R.id.root);
        // The flag is first overwritten with the live push state, so the read on the next line
        // gets that same state rather than an older stored value.
        sharedPreferences.edit().putBoolean("isJphsh", !JPushInterface.isPushStopped(this)).commit();
        mJbush.setChecked(sharedPreferences.getBoolean("isJphsh", JPushInterface.isPushStopped(this) ? false : true));
        mJbush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The stored flag follows the toggle. Push is then resumed when the toggle is
                // checked and stopped when it is not.
                sharedPreferences.edit().putBoolean("isJphsh", isChecked).commit();
                if (isChecked) {
                    JPushInterface.resumePush(SettingActivity.this);
                } else {
                    JPushInterface.stopPush(SettingActivity.this);
                }
            }
        });
        mVersionTv = (TextView) findViewById(R.id.tv_version_code);
        mVersionTv.setText(getVersionName());
    }


    @Override
    public void onClick(View v) {
        // One Intent serves every branch. The branches that dial, clear the cache, finish or check
        // for updates leave it unused.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_suggest:
                intent.setClass(this, SuggestActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_about_me:
                intent.setClass(this, WebActivity.class);
                // The about page opens in WebActivity at Api.URL with "about/about" appended.
                intent.putExtra("url", Api.URL + "about/about");
                startActivity(intent);
                break;
            case R.id.ll_contact_server:
                Utils.dialPhone(this, getString(R.string.你确定要拨打客服电话), Global.clientPhone);
                break;
            case R.id.ll_share:
                intent.setClass(this, ShareActivity.class);
                intent.putExtra("share", "setting");
                startActivity(intent);
                break;
            case R.id.ll_clear_cach:
                // The label is set to zero directly instead of measuring the directory again.
                ImageLoader.getInstance().clearDiscCache();
                mCach.setText("0.00" + "MB");
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.ll_update:
                // The request path is also the key that onSuccesOperation switches on, so both
                // strings must match.
                requstUpdate("client/app/checkupgrade");
                break;
        }
    }

    /**
     * Posts empty RequestParams to the given path and passes this activity to HttpUtil as the
     * callback target.
     */
    public void requstUpdate(String type) {
        RequestParams params = new RequestParams(this);
        HttpUtil.post(type, params, this);
    }

    @Override
    public void onSuccesOperation(String type, ApiResponse apiResponse) {
        super.onSuccesOperation(type, apiResponse);
        // Only the upgrade path is handled; any other type does nothing beyond the base call.
        switch (type) {
            case "client/app/checkupgrade":
                try {
                    // A reply whose error is not "0" is ignored silently. Any exception, for
                    // example from a null error field, shows a toast and is saved through
                    // Utils.saveCrashInfo2File.
                    if (apiResponse.error.equals("0")) {
                        mVersion = apiResponse.data.waimai_version;
                        mDownUrl = apiResponse.data.waimai_download;
                        mStaffInfo = apiResponse.data.waimai_intro;
                        // The version names are compared part by part as numbers.
                        if (Utils.compareVersion(getVersionName(), mVersion) < 0) {
                            showUpdateDialog();
                        } else if (Utils.compareVersion(getVersionName(), mVersion) >= 0) {
                            Toast.makeText(getContext(), R.string.已是最新版本, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(SettingActivity.this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }

    @Override
    public String getVersionName() {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是你当前类的包名
        PackageInfo packInfo = null;
        // Falls back to an empty string when the package lookup fails, so callers always get a
        // non-null value.
        String version = "";
        try {
            packInfo = packageManager.getPackageInfo(getContext().getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    protected void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("发现新版本");
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        builder.setMessage(mStaffInfo);
        builder.setPositiveButton("立刻升级", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The download starts only when external storage is mounted. Otherwise a toast is
                // shown and nothing is fetched.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    downloadApk(mDownUrl, SettingActivity.this, root);
                } else {
                    Toast.makeText(SettingActivity.this, R.string.请安装上在试, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    public void downloadApk(String appurl, final Context context,
                            final View view) {
        // Fully qualified because the image loader's StorageUtils is imported under the same
        // simple name; this one is the app's own helper.
        final File dir = com.evrerel.communityclient.utils.StorageUtils.getCacheDirectory(context);
        // The file name is the text after the last "/", so "a/b/app.apk" gives "app.apk". With no
        // "/", lastIndexOf returns -1, the start becomes 0 and the whole URL is kept.
        final String apkName = appurl.substring(appurl.lastIndexOf("/") + 1,
                appurl.length());
        final File apkFile = new File(dir + "/" + apkName);
        HttpRequest.download(appurl, apkFile, new FileDownloadCallback() {
            @Override
            public void onProgress(int progress, long networkSpeed) {
                super.onProgress(progress, networkSpeed);
                // SetProgressnumber treats progress as a percentage.
                SetProgressnumber(progress);
            }

            /**
             * 开始下载回调方法
             */
            @Override
            public void onStart() {
                super.onStart();
                // Resetting before showing clears any progress left from an earlier download.
                resteView();
                // Centers the popup over the root layout.
                showPopuwind(root);
            }

            /**
             * 成功下载回调方法
             */
            @Override
            public void onDone() {
                super.onDone();
                // The popup is closed before the signature check, so it does not stay up after a
                // rejected file or after the handoff to the installer.
                resteView();
                // An APK whose signatures differ from the installed app's is deleted and not
                // offered for install.
                if (!hasSameSignature(context, apkFile)) {
                    apkFile.delete();
                    Toast.makeText(context, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    return;
                }
                // 安装应用
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The installer is started on a file URI of the cached APK. FLAG_ACTIVITY_NEW_TASK
                // lets the start work from whatever Context was passed in, including a
                // non-activity one.
                intent.setDataAndType(Uri.fromFile(apkFile),
                        "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            /**
             * 下载失败回调方法
             */
            @Override
            public void onFailure() {
                super.onFailure();
                // On failure the popup is only closed; no message is shown.
                resteView();
            }
        });
    }
    /**
     * Compares the signing certificates of the downloaded archive with those of the installed
     * package. Arrays.equals needs the same count and order, so the same certificates in another
     * order count as different. A null archive, no signatures or an unknown package all return
     * false.
     */
    private static boolean hasSameSignature(Context context, File apkFile) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(),
                    PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void inintPopwindow(Context context) {
        mpopuwindow = new PopupWindow(context);
        View popuview = LayoutInflater.from(context).inflate(
                R.layout.layout_progress_dialog, null);
        mTvProgress = (TextView) popuview.findViewById(R.id.tvProgress); //百分比效果
        mProgressBar = (ProgressBar) popuview.findViewById(R.id.progressBar);
        // The popup is 300 by 30 dp, converted to pixels by Utils.dip2px. Its label and bar are
        // kept in fields for the progress updates.
        mpopuwindow.setWidth(Utils.dip2px(context, 300.0F));
        mpopuwindow.setHeight(Utils.dip2px(context, 30.0F));
        mpopuwindow.setContentView(popuview);

    }
    public void showPopuwind(View view) {
        if (mpopuwindow != null) {
            // The isShowing check keeps a second onStart from showing the popup twice.
            if (!mpopuwindow.isShowing())
                mpopuwindow
                        .showAtLocation(view, Gravity.CENTER, 0, 0);
        }
    }
    public void SetProgressnumber(int Progressnumber) {
        // Writes the same value to the bar and the label, so 42 sets the bar to 42 and the text to
        // "42%".
        mProgressBar.setProgress(Progressnumber);
        mTvProgress.setText(Progressnumber + "%");
    }

    public void resteView() {
        // Also works when the popup is hidden: it dismisses only when the popup is showing, but it
        // still clears the label and the bar.
        if (mpopuwindow != null) {
            if (mpopuwindow.isShowing())
                mpopuwindow.dismiss();
            mTvProgress.setText("");
            mProgressBar.setProgress(0);
        }
    }
}

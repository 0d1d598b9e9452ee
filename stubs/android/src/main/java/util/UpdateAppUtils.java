package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

import cn.finalteam.okhttpfinal.FileDownloadCallback;
import cn.finalteam.okhttpfinal.HttpRequest;

/**
 * Stand-in for UpdateAppUtils 1.x (app update prompt): when the server version differs from the
 * installed one (checkBy 1001: versionName differs; 1002: server versionCode is higher) update()
 * shows a dialog with the update info, "立即更新" and, unless forced, "暂不更新" (a forced dialog
 * cannot be cancelled). Accepting downloads the apk with okhttp (progress dialog) and opens the
 * installer. No status-bar notification; needFitAndroidN is ignored (a file Uri is used).
 */
public class UpdateAppUtils {
    private final Activity activity;
    private int checkBy = 1001;
    private String serverVersionName = "";
    private int serverVersionCode;
    private String updateInfo = "";
    private String apkPath;
    private boolean force;

    private UpdateAppUtils(Activity activity) {
        this.activity = activity;
    }

    public static UpdateAppUtils from(Activity activity) {
        return new UpdateAppUtils(activity);
    }

    public UpdateAppUtils checkBy(int checkBy) {
        this.checkBy = checkBy;
        return this;
    }

    public UpdateAppUtils showNotification(boolean showNotification) {
        return this;
    }

    public UpdateAppUtils serverVersionName(String serverVersionName) {
        this.serverVersionName = serverVersionName == null ? "" : serverVersionName;
        return this;
    }

    public UpdateAppUtils serverVersionCode(int serverVersionCode) {
        this.serverVersionCode = serverVersionCode;
        return this;
    }

    public UpdateAppUtils needFitAndroidN(boolean needFitAndroidN) {
        return this;
    }

    public UpdateAppUtils updateInfo(String updateInfo) {
        this.updateInfo = updateInfo == null ? "" : updateInfo;
        return this;
    }

    public UpdateAppUtils apkPath(String apkPath) {
        this.apkPath = apkPath;
        return this;
    }

    public UpdateAppUtils isForce(boolean force) {
        this.force = force;
        return this;
    }

    public void update() {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            boolean newer = checkBy == 1001 ? !serverVersionName.equals(info.versionName)
                    : serverVersionCode > info.versionCode;
            if (!newer) {
                return;
            }
        } catch (Exception e) {
            Log.e("UpdateAppUtils", "version check: " + e);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + serverVersionName)
                .setMessage(updateInfo)
                .setCancelable(!force)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download();
                    }
                });
        if (!force) {
            builder.setNegativeButton("暂不更新", null);
        }
        builder.show();
    }

    private void download() {
        if (apkPath == null || apkPath.length() == 0) {
            Toast.makeText(activity, "下载地址无效", Toast.LENGTH_SHORT).show();
            return;
        }
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        final File apk = new File(dir, "update_" + serverVersionName + ".apk");
        final ProgressDialog progress = new ProgressDialog(activity);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setMessage("正在下载...");
        progress.setCancelable(false);
        HttpRequest.download(apkPath, apk, new FileDownloadCallback() {
            @Override
            public void onStart() {
                progress.show();
            }

            @Override
            public void onProgress(int p, long networkSpeed) {
                progress.setProgress(p);
            }

            @Override
            public void onDone() {
                progress.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }

            @Override
            public void onFailure() {
                progress.dismiss();
                Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}

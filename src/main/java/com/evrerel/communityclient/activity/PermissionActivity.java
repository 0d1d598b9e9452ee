/*
 * Asks the user for a set of runtime permissions and reports the outcome as a result code. Callers
 * start it through startActivityForResult with the permission names. onResume checks them each
 * time the screen comes forward and requests the missing ones. After a refusal it offers to quit
 * or to open the app's system settings. isRequireCheck stops the resume right after the system
 * dialog from asking again while the refusal dialog is showing.
 */
package com.evrerel.communityclient.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

/**
 * Asks for the permissions the caller lists. Result 0: all granted; result 1: the user chose to
 * quit without them.
 */
public class PermissionActivity extends AppCompatActivity {
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 0;
    private CheckPermission checkPermission;
    private String[] permissions;
    /**
     * Cleared after a request answer so the onResume that follows the system dialog skips one
     * check. It is set again by the settings button so that returning from settings checks again.
     */
    private boolean isRequireCheck = true;

    /**
     * The permission names travel as a String array extra, which onCreate reads back.
     */
    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkPermission = new CheckPermission(this);
        permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isRequireCheck) {
            // Rearms the check for the next resume without checking now, since the answer handler
            // has already decided.
            isRequireCheck = true;
        } else if (checkPermission.lacksPermissions(permissions)) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
        } else {
            allGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        isRequireCheck = false;
        // A single refusal is enough to show the dialog and stop.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                showMissingPermissionDialog();
                return;
            }
        }
        allGranted();
    }

    private void allGranted() {
        // Result code 0 is also the value of RESULT_CANCELED, so callers tell the outcomes apart
        // by 0 and 1, not by RESULT_OK.
        setResult(0);
        finish();
    }

    private void showMissingPermissionDialog() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("当前应用缺少必要权限，请点击\"设置\"-\"权限\"打开所需权限。")
                .setCancelable(false)
                .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(1);
                        finish();
                    }
                })
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On return from settings, onResume checks again and either finishes or
                        // asks once more.
                        isRequireCheck = true;
                        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + getPackageName())));
                    }
                }).show();
    }
}

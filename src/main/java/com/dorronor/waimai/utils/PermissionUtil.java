/*
 * Checks and requests runtime permissions. requestPermissions shows a notice, then adds a
 * RequestFragment that launches the system request from its onCreate. The fragment's result
 * callback closes the notice, removes the fragment and reports granted, denied, or denied with
 * never-ask to the listener. The request travels in plain fields, so nothing of it survives
 * re-creation. showLocationSettingDialog separately opens the app's settings page.
 */
package com.dorronor.waimai.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dorronor.common.listener.PermissionListener2;

import java.util.Map;

public class PermissionUtil {

    /** True when any of the permissions is not granted (or there is no activity to ask). */
    public static boolean lacksPermissions(Activity activity, String[] permissions) {
        if (activity == null) {
            return true;
        }
        for (String permission : permissions) {
            // The loop stops at the first missing permission; an empty array counts as fully
            // granted.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks the system for the permissions. While its prompt is up, a notice with the title and
     * description tells what they are for; the listener gets the answer.
     */
    public static void requestPermissions(Activity activity, String[] permissions, String title, String describe,
                                          PermissionListener2 listener) {
        // Only a FragmentActivity can host the request fragment; any other activity returns
        // without calling the listener.
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        // When everything is already granted, the listener is called at once and no notice
        // appears.
        if (!lacksPermissions(activity, permissions)) {
            listener.onGranted();
            return;
        }
        AlertDialog notice = new AlertDialog.Builder(activity).setTitle(title).setMessage(describe).create();
        notice.show();
        // The request is carried in the fragment's fields, not its arguments, and all of them are
        // set before the add so onCreate finds them.
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.notice = notice;
        fragment.listener = listener;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
    }

    /** Explains that location was refused for good and offers the app's settings screen. */
    public static void showLocationSettingDialog(final Activity activity) {
        if (activity == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("定位权限")
                .setMessage("定位权限已被禁止，请到设置中开启")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The package: URI points the settings screen at this app's own details page.
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivity(intent);
                })
                .show();
    }

    /** A view-less fragment that makes one permission request and removes itself on the answer. */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        AlertDialog notice;
        PermissionListener2 listener;
        /**
         * Registered during construction; the result API accepts registration only before the
         * fragment starts.
         */
        private final ActivityResultLauncher<String[]> launcher =
                registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // Re-created after a process restart: the request is gone.
                getParentFragmentManager().beginTransaction().remove(this).commit();
                return;
            }
            launcher.launch(permissions);
        }

        private void onResult(Map<String, Boolean> result) {
            // The notice is closed and the fragment removed before the listener runs, whatever the
            // answer.
            notice.dismiss();
            getParentFragmentManager().beginTransaction().remove(this).commit();
            boolean neverAsk = false;
            for (String permission : permissions) {
                // A permission missing from the map counts as refused. For a refused permission,
                // no rationale to show means the user chose not to be asked again, and one such
                // permission is enough to set neverAsk.
                if (!Boolean.TRUE.equals(result.get(permission))) {
                    neverAsk |= !ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), permission);
                }
            }
            // The outcome comes from a fresh check, not the map; neverAsk matters only when
            // something is still missing.
            if (!PermissionUtil.lacksPermissions(requireActivity(), permissions)) {
                listener.onGranted();
            } else if (neverAsk) {
                listener.onDeniedWithNeverAsk();
            } else {
                listener.onDenied();
            }
        }
    }
}

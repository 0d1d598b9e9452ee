/*
 * Base for the app's fragments: every HttpOperation callback gets an empty default, no HTTP task
 * key is supplied, and initData is wrapped in onCrash so an exception there is shown as a toast
 * and saved through Utils. Unlike BaseActivity it registers with no event bus and handles no
 * pushes.
 */
package com.evrerel.communityclient;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evrerel.communityclient.model.PointResponse;
import com.evrerel.communityclient.model.WechatRepo;
import com.evrerel.communityclient.utils.ApiResponse;
import com.evrerel.communityclient.utils.HttpOperation;
import com.evrerel.communityclient.utils.MapResponse;
import com.evrerel.communityclient.utils.MyHttpCycleContext;
import com.evrerel.communityclient.utils.Utils;

import java.io.File;

public abstract class BaseFragment extends Fragment implements MyHttpCycleContext, HttpOperation {

    File file;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fragment's default returns null, so a subclass that needs a layout has to override this.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void onCrash() {
        try {
            initData();
        } catch (Exception e) {
            //出现异常
            Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
            //将错误信息存到文件中
            Utils.saveCrashInfo2File(e);

        }
    }

    public void initData() {
    }

    @Override
    public String getHttpTaskKey() {
        // Returns a null key, so fragments have no task key of their own, and nothing here removes
        // tasks when the fragment ends.
        return null;
    }


    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {

    }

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

    @Override
    public void onResume() {
        super.onResume();
        // Logs the concrete fragment class on each resume.
        Log.e("$$$$$$$$$", getClass().getName());
    }
}

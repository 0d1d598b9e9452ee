/*
 * Shows the member's profile on the "我的" tab and sends its rows to the account screens.
 * onCreateView binds four views and makes the fragment the click listener of seven rows. Each
 * onResume either resets the views (no Global.token) or posts client/member/info, whose answer
 * onSuccesOperation saves to SharedPreferences and shows. Global.token is read again at every
 * resume and every click, so a token gained or cleared while another screen was open takes effect
 * when the tab comes back or a row is tapped.
 */
package com.evrerel.communityclient.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.evrerel.communityclient.BaseFragment;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.activity.AddressActivity;
import com.evrerel.communityclient.activity.ExchangeActivity;
import com.evrerel.communityclient.activity.LoginActivity;
import com.evrerel.communityclient.activity.RechargeActivity;
import com.evrerel.communityclient.activity.RecordActivity;
import com.evrerel.communityclient.activity.SettingActivity;
import com.evrerel.communityclient.activity.ShareActivity;
import com.evrerel.communityclient.activity.UserActivity;
import com.evrerel.communityclient.model.Api;
import com.evrerel.communityclient.model.DataInfos;
import com.evrerel.communityclient.utils.ApiResponse;
import com.evrerel.communityclient.utils.Global;
import com.evrerel.communityclient.utils.HttpUtil;
import com.evrerel.communityclient.utils.SharedPreferencesUtil;
import com.evrerel.communityclient.utils.Utils;

/**
 * The "我的" tab of the main screen: the member's nickname, phone, avatar and balance
 * (client/member/info) and the account screens. Without a token every entry but the settings
 * opens the login screen.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bound in onCreateView; onResume and onSuccesOperation write to them, so they rely on the
     * view having been created first.
     */
    private ImageView mHeadIv;
    private TextView mNameTv;
    private TextView mPhoneTv;
    private TextView mMoneyTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        ((TextView) view.findViewById(R.id.title_name)).setText("我的");
        mHeadIv = (ImageView) view.findViewById(R.id.mine_head);
        mNameTv = (TextView) view.findViewById(R.id.mine_name);
        mPhoneTv = (TextView) view.findViewById(R.id.mine_phone);
        mMoneyTv = (TextView) view.findViewById(R.id.mine_money);
        // The seven rows that share this fragment as listener. onClick tells them apart by id, and
        // any id its switch does not name falls to AddressActivity, so a new row must be added
        // both here and there.
        int[] ids = {R.id.mine_user, R.id.mine_recharge, R.id.mine_exchange, R.id.mine_record, R.id.mine_share,
                R.id.mine_address, R.id.mine_setting};
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, not once, so the header follows the current login state each
        // time the tab is shown again.
        if (Utils.isEmpty(Global.token)) {
            showLoggedOut();
        } else {
            // The request carries no "data" form part, only the parameters RequestParams builds
            // for this fragment; the answer comes back to onSuccesOperation.
            HttpUtil.post("client/member/info", new RequestParams(this), this);
        }
    }

    private void showLoggedOut() {
        mNameTv.setText("登录/注册");
        mPhoneTv.setText("");
        mMoneyTv.setText("余额：--");
        mHeadIv.setImageResource(R.mipmap.icon_head);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        // The answer can arrive after the fragment has left its activity; without this check
        // getActivity() would be null for the preferences and the toasts below.
        if (getActivity() == null) {
            return;
        }
        try {
            if (apiResponse.error.equals("0")) {
                DataInfos info = apiResponse.data;
                // The profile is also stored under these four keys, so any code reading them sees
                // the latest answer.
                SharedPreferencesUtil.saveData(getActivity(), "nickname", info.nickname);
                SharedPreferencesUtil.saveData(getActivity(), "mobile", info.mobile);
                SharedPreferencesUtil.saveData(getActivity(), "face", info.face);
                SharedPreferencesUtil.saveData(getActivity(), "money", info.money);
                // Anything other than exactly "1", null included, becomes "0"; e.g. wx_type "2" or
                // a missing key gives "0".
                Global.wx_type = "1".equals(info.wx_type) ? "1" : "0";
                mNameTv.setText(info.nickname);
                mPhoneTv.setText(info.mobile);
                mMoneyTv.setText("余额：￥" + info.money);
                // An empty face keeps the avatar already shown. A relative path such as
                // "upload/a.jpg" is put after Api.IMAGE_ADDRESS, while one starting with "http" is
                // used as it is.
                if (!Utils.isEmpty(info.face)) {
                    Utils.displayImage(info.face.startsWith("http") ? info.face : Api.IMAGE_ADDRESS + info.face, mHeadIv);
                }
            } else if (apiResponse.error.equals("101")) {
                // Error "101" resets the views like a missing token would; Global.token itself is
                // not touched here.
                showLoggedOut();
            } else {
                Toast.makeText(getActivity(), apiResponse.message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any exception, e.g. a null error code or a null data object, ends as a toast and an
            // entry in the crash file instead of a crash.
            Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
            Utils.saveCrashInfo2File(e);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Settings opens with or without a token; every other row needs one and opens
        // LoginActivity without it.
        if (v.getId() == R.id.mine_setting) {
            intent.setClass(getActivity(), SettingActivity.class);
        } else if (Utils.isEmpty(Global.token)) {
            intent.setClass(getActivity(), LoginActivity.class);
        } else {
            switch (v.getId()) {
                case R.id.mine_user:
                    intent.setClass(getActivity(), UserActivity.class);
                    break;
                case R.id.mine_recharge:
                    intent.setClass(getActivity(), RechargeActivity.class);
                    break;
                case R.id.mine_exchange:
                    intent.setClass(getActivity(), ExchangeActivity.class);
                    break;
                case R.id.mine_record:
                    intent.setClass(getActivity(), RecordActivity.class);
                    break;
                case R.id.mine_share:
                    intent.setClass(getActivity(), ShareActivity.class);
                    intent.putExtra("share", "setting");
                    break;
                // Among the registered rows only R.id.mine_address reaches this branch.
                default:
                    intent.setClass(getActivity(), AddressActivity.class);
                    break;
            }
        }
        startActivity(intent);
    }
}

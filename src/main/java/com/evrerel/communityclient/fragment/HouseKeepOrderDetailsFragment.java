/*
 * Shows the details of one house-keeping order inside a pull-to-refresh scroll view and offers the
 * actions its status allows. The order id comes from the host activity; request posts it to the
 * detail endpoint, and onSuccesOperation switches on the url to fill the text views, list
 * adapters, photo grid, voice player, fee rows and one status-dependent action button. The shared
 * order field is set by that detail response and is then read by the button listeners,
 * inintOrderLayout and onClick. onCreate registers with EventBus and onDestroy unregisters. Cancel
 * and confirm successes post a RefreshEvent that this same fragment receives, which reloads the
 * details.
 */
package com.evrerel.communityclient.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.evrerel.communityclient.CustomerBaseFragment;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.activity.ComplainPeopleActivity;
import com.evrerel.communityclient.activity.EvaluationPeopleActivity;
import com.evrerel.communityclient.activity.HouseKeepOrderDetailsActivity;
import com.evrerel.communityclient.activity.LookEvalutaionPeopleActivity;
import com.evrerel.communityclient.activity.OrderPayActivity;
import com.evrerel.communityclient.adapter.HouseCommonAdapter;
import com.evrerel.communityclient.adapter.PhotosAdapter;
import com.evrerel.communityclient.model.Api;
import com.evrerel.communityclient.model.Details;
import com.evrerel.communityclient.model.Order;
import com.evrerel.communityclient.model.Photos;
import com.evrerel.communityclient.model.RefreshEvent;
import com.evrerel.communityclient.model.Staff;
import com.evrerel.communityclient.model.Voices;
import com.evrerel.communityclient.utils.ApiResponse;
import com.evrerel.communityclient.utils.Global;
import com.evrerel.communityclient.utils.HttpUtil;
import com.evrerel.communityclient.utils.Utils;
import com.evrerel.communityclient.widget.NMediaManager;
import com.evrerel.communityclient.widget.NoScrollGridView;
import com.evrerel.communityclient.widget.NoScrollListView;
import com.evrerel.communityclient.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class HouseKeepOrderDetailsFragment extends CustomerBaseFragment implements View.OnClickListener{

    /**
     * Read from HouseKeepOrderDetailsActivity in onCreateView and sent as the "order_id" field of
     * every request this fragment makes.
     */
    private String order_id;
    /**
     * Set only at the end of initData, after the refresh listener is attached; until then lazyLoad
     * returns without loading.
     */
    private boolean isPrepared = false;

    private PullToRefreshScrollView scrollView;
    private RelativeLayout mRootRl;
    /**
     * Set after a detail response with error "0" has been rendered without an exception; after
     * that, lazyLoad stops loading, while pull-to-refresh and refresh events still reload.
     */
    private boolean mHasLoadedOnce = false;

    private TextView mOrderNum, mOrderTime, mOrderStatusTv;
    private TextView mOrderTipTv;
    /** 服务内容*/
    private TextView mServerContentTv;

    private NoScrollListView mContactMessageLv;
    private HouseCommonAdapter mContactMessageAdapter;
    private NoScrollListView mServerMesageLv;
    private HouseCommonAdapter mServerAdapter;

    private HouseCommonAdapter mDispatchAdapter;
    private LinearLayout mServerLl, mComplainLl, mReminderLl;
    private TextView mCancelTv;

    private LinearLayout order_LinearLayout;


    private NoScrollListView mSendMsgLv;

   
    private RelativeLayout sound_file;
    private TextView mVoiceTimeTv, mTimeTv, mPayStatusTv, mCommonOrderTv;
    /**
     * Starts as the view found in initView; the voice click handler resets it to the static audio
     * background and then replaces it with the view it animates.
     */
    private View animView;
    private NoScrollGridView gridView;
    private PhotosAdapter photoAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must stay paired with the unregister in onDestroy, or EventBus keeps delivering
        // RefreshEvents to a destroyed fragment.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup
            container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_house_keep_order_details, null);
        // The cast means this fragment can only be hosted by HouseKeepOrderDetailsActivity; any
        // other host throws ClassCastException here.
        HouseKeepOrderDetailsActivity act = (HouseKeepOrderDetailsActivity) getContext();
        order_id = act.getId();

        // initView must run before onCrash and before initData, because both the refresh listener
        // and lazyLoad use the views it looks up.
        initView(view);
        onCrash();
        return view;
    }

    private void initView(View view) {

        scrollView = (PullToRefreshScrollView) view.findViewById(R.id.detail_scrollview);
        mRootRl = (RelativeLayout) view.findViewById(R.id.rl_root);

        mOrderNum = (TextView) view.findViewById(R.id.tv_order_number);
        mOrderTime = (TextView) view.findViewById(R.id.details_time);
        mOrderStatusTv = (TextView) view.findViewById(R.id.details_status);
        mOrderTipTv = (TextView) view.findViewById(R.id.details_tip);
        mCancelTv = (TextView) view.findViewById(R.id.details_exit_order);
        mTimeTv = (TextView) view.findViewById(R.id.tv_house_order_time);

        mServerContentTv = (TextView) view.findViewById(R.id.tv_server_content);
        gridView = (NoScrollGridView) view.findViewById(R.id.gv_keep_details);
        photoAdapter = new PhotosAdapter(getActivity());
        gridView.setAdapter(photoAdapter);


        mCommonOrderTv = (TextView) view.findViewById(R.id.tv_detail_common_btn);

        mComplainLl = (LinearLayout) view.findViewById(R.id.detail_bottom_complain);
        mComplainLl.setOnClickListener(this);
        mReminderLl = (LinearLayout) view.findViewById(R.id.detail_bottom_reminder);
        mReminderLl.setOnClickListener(this);

        sound_file = (RelativeLayout) view.findViewById(R.id.yuying);
        mVoiceTimeTv = (TextView) view.findViewById(R.id.tv_voice_time);
        animView = view.findViewById(R.id.id_recoder_anim);

        mServerLl = (LinearLayout) view.findViewById(R.id.ll_server_desc);//师傅信息父布局

        //联系人信息
        mContactMessageLv = (NoScrollListView) view.findViewById(R.id.house_keep_details_contact);
        // This adapter is attached to its list now; the server adapter created below is attached
        // again on every detail response.
        mContactMessageAdapter = new HouseCommonAdapter(getActivity(), 0);
        mContactMessageLv.setAdapter(mContactMessageAdapter);

        mServerMesageLv = (NoScrollListView) view.findViewById(R.id.house_keep_details_server);
        mServerAdapter = new HouseCommonAdapter(getActivity(), 1);



        // Only pull-down is enabled, so onPullUpToRefresh below is never triggered.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        order_LinearLayout = (LinearLayout) view.findViewById(R.id.order_LinearLayout);

    }

    @Override
    public void initData() {
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Do work to refresh the list here.
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                scrollView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Passes false so no loading dialog is shown; the pull indicator already shows
                // that work is in progress.
                request("client/member/order/detail", false);

                // Call onRefreshComplete when the list has been refreshed.

                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }

        });


        // The flag is set before lazyLoad so its guard can pass on this first call.
        isPrepared = true;
        lazyLoad();
    }


    /**
     * Sends {"order_id": order_id} as the form field "data". The url string is also the case label
     * that onSuccesOperation switches on, so it must match one of those labels exactly. isFirst
     * only decides whether a blocking loading dialog appears.
     */
    public void request(String url, boolean isFirst){

        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        if (isFirst) {
            ProgressHUD.showLoadingMessage(getActivity(), "正在加载数据", false);
        }
        HttpUtil.post(url, params, this);

    }

    /**
     * 申请退单
     * @param url
     */
    public void requestCancelOrder(String url, String order_id){
        // Same request body as request; the loading dialog shown here is dismissed in the
        // "client/order/cancel" case or in onFailureOperation.
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        ProgressHUD.showLoadingMessage(getActivity(), "正在申请退单", false);
        HttpUtil.post(url, params, this);
    }

    /**
     * 催单
     * @param url
     */
    public void requestReminder(String url, String order_id){
        // No loading dialog is shown for this request, but the "client/order/cuidan" case still
        // calls dismiss.
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        HttpUtil.post(url, params, this);
    }


    @Override
    protected void lazyLoad() {
        // All three conditions are needed: the fragment is visible, initData has run, and no
        // detail response has been rendered yet. For example, after one successful load, becoming
        // visible again does not send a new request.
        if(!isVisible || !isPrepared || mHasLoadedOnce){
            return;
        }
        request("client/member/order/detail", true);
    }

    Order order;

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        super.onSuccesOperation(url, apiResponse);
        switch (url){
            case "client/member/order/detail":
                // Dismissed before the error check, so a failed or empty response still clears the
                // dialog opened by request with isFirst true.
                ProgressHUD.dismiss();
                try {
                    // Only error "0" renders anything; for other codes the old content stays, the
                    // root stays as it was, and mHasLoadedOnce is left false so lazyLoad can try
                    // again.
                    if (apiResponse.error.equals("0")){

                        // The root layout is made visible only once real data is present.
                        mRootRl.setVisibility(View.VISIBLE);

                        List<String> contact = new ArrayList<String>();//联系人信息
                        final List<String> serverInfo = new ArrayList<String>();//派发信息集合


                        //初始化数据
                        order = apiResponse.data.order;

                        final Staff staff = order.staff;

                        final Details details = order.detail;

                        final List<Voices> voices = order.voice;


                        final List<Photos> photos = order.photos;


                        mOrderStatusTv.setText(order.order_status_label);
                        mOrderTipTv.setText(order.order_status_warning);

                        // Cancelling is offered only while order_status is 0; the listener uses
                        // the fragment's order_id field, not order.order_id.
                        if (order.order_status == 0){
                            mCancelTv.setVisibility(View.VISIBLE);
                            mCancelTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestCancelOrder("client/order/cancel", order_id);
                                }
                            });
                        }else{
                            mCancelTv.setVisibility(View.GONE);
                        }
                        //订单编号
                        mOrderNum.setText(order.order_id);

                        // Both the order time and the service time are formatted with the same
                        // pattern; the order time appears in two views with different surrounding
                        // text.
                        String time = Utils.convertDate(order.dateline, "yyyy-MM-dd HH:mm");
                        //预约时间
                        String serviceTime = Utils.convertDate(details.fuwu_time, "yyyy-MM-dd HH:mm");
                        mOrderTime.setText("(" + time + "下单)");
                        mTimeTv.setText(time + "下单");

                        //联系人
                        contact.add(order.contact);
                        //联系电话
                        contact.add(order.mobile);
                        //区域
                        contact.add(order.from_name);
                        //地址
                        contact.add(order.addr);
                        //预约时间
                        contact.add(serviceTime);
                        // Six entries are passed in this fixed order: contact, mobile, from_name,
                        // addr, the formatted service time, and pay_code.
                        contact.add(order.pay_code);

                        mContactMessageAdapter.setContactMessage(contact);
                        mContactMessageAdapter.notifyDataSetChanged();

                        //服务内容
                        mServerContentTv.setText(order.intro);

                        // This call must come after order has been assigned above, because
                        // inintOrderLayout reads the field order, not only its details argument.
                        inintOrderLayout(details,order_LinearLayout);


                        //师傅信息展示
                        if (staff != null){
                            mServerLl.setVisibility(View.VISIBLE);
                            // A staff_id of "0" yields one placeholder line instead of name and
                            // mobile, so the list has either one entry or two.
                            if ("0".equals(staff.staff_id)){
                                serverInfo.add("等待系统指派人员");
                            }else{
                                serverInfo.add(staff.name);
                                serverInfo.add(staff.mobile);
                            }

                        }else{
                            mServerLl.setVisibility(View.GONE);
                        }
                        mServerAdapter.setServerInfo(serverInfo);
                        // The adapter is set on the list again each time rather than notified,
                        // which forces the list to rebind with the new serverInfo.
                        mServerMesageLv.setAdapter(mServerAdapter);


                        //图片展示
                        if (photos != null){
                            photoAdapter.setPhotos(photos);
                            photoAdapter.notifyDataSetChanged();
                        }


                        //语音展示
                        if (voices != null && !voices.isEmpty()){
                            // Only the first voice entry is ever used; any further entries are
                            // ignored.
                            final Voices voice = voices.get(0);
                            // An empty voice path is handled like a missing voice list: the player
                            // is hidden and the duration text shows the placeholder.
                            if (Utils.isEmpty(voice.voice)){//无语音，默认
                                sound_file.setVisibility(View.GONE);
                                mVoiceTimeTv.setText("(无)");
                            }else{
                                sound_file.setVisibility(View.VISIBLE);
                                mVoiceTimeTv.setText(voice.voice_time + "s");


                                sound_file.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        // Resets the view that was animating before to the static
                                        // audio background, so only one view animates at a time.
                                        if (animView != null) {
                                            animView.setBackgroundResource(R.drawable.audio1_l);
                                            animView = null;
                                        }


                                        // 播放动画
                                        animView = v.findViewById(R.id.id_recoder_anim);
                                        // Setting this background gives an AnimationDrawable,
                                        // which the cast below relies on.
                                        animView.setBackgroundResource(R.drawable.customer_audio_bg_l);
                                        AnimationDrawable animation = (AnimationDrawable) animView
                                                .getBackground();
                                        animation.start();


                                        // Clicks are blocked while playing and are allowed again
                                        // only in onCompletion.
                                        sound_file.setClickable(false);
                                        // 播放sound,传值为播放文件的路径
                                        NMediaManager.playSound(Api.IMAGE_ADDRESS + voice.voice , new
                                        MediaPlayer.OnCompletionListener() {

                                            // Restores the static audio icon and allows the voice
                                            // area to be tapped again.
                                            public void onCompletion(MediaPlayer mp) {
                                                animView.setBackgroundResource(R.drawable.audio1_l);
                                                sound_file.setClickable(true);
                                            }

                                        }, new MediaPlayer.OnErrorListener() {
                                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                                // Returning false marks the error as unhandled; when
                                                // this listener is registered on a MediaPlayer, that
                                                // makes the player call the completion listener,
                                                // which restores the icon and clickability.
                                                return false;
                                            }
                                        });


                                    }
                                });


                            }
                        }else{
                            sound_file.setVisibility(View.GONE);
                            mVoiceTimeTv.setText("(无)");
                        }

                        //订单状态按钮
                        mCommonOrderTv.setBackgroundResource(R.drawable.bg_btn_themecolor);
                        mCommonOrderTv.setVisibility(View.VISIBLE);
                        mCommonOrderTv.setOnClickListener(null);

                        // Branches are tested in order and the first match wins. For example,
                        // status 0 with pay_status 1 matches no branch and ends in the final else,
                        // which hides the button.
                        if (order.order_status == 0 && order.pay_status == 0){//去支付
                            mCommonOrderTv.setText("去支付");
                            mCommonOrderTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    //点击付款跳到付款页面

                                    Intent i = new Intent(getActivity(), OrderPayActivity.class);
                                    // "one" is sent on this first payment path, with the order
                                    // amount and order_youhui; the difference path below sends
                                    // "two" and "0.00".
                                    i.putExtra("pay", "one");
                                    i.putExtra("type", "house");
                                    i.putExtra("order_id", order.order_id);
                                    i.putExtra("amount", order.amount);
                                    i.putExtra("you_hui", order.order_youhui);
                                    startActivity(i);
                                }
                            });
                        }else if (order.order_status == 4){//待结算
                            mCommonOrderTv.setBackgroundResource(R.drawable.bg_common_btn_gray);
                            mCommonOrderTv.setText("待结算");
                        }else if(order.order_status == 5 && Double.parseDouble(details.danbao_amount) != Double.parseDouble(details.jiesuan_price)){//需补差价
                            mCommonOrderTv.setText("需补差价");
                            mCommonOrderTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    //点击付款跳到付款页面

                                    Intent i = new Intent(getActivity(), OrderPayActivity.class);
                                    i.putExtra("pay", "two");
                                    i.putExtra("type", "house");
                                    i.putExtra("order_id", order.order_id);
                                    // The difference is computed exactly with two decimals. For
                                    // example, 150.00 settled and 100.00 deposit give "50.00".
                                    i.putExtra("amount", Utils.priceDifference(details.jiesuan_price, details.danbao_amount));
                                    i.putExtra("you_hui", "0.00");
                                    startActivity(i);
                                    // The host activity is closed after the payment screen is
                                    // started, so returning from payment does not go back to this
                                    // screen.
                                    getActivity().finish();

                                }
                            });
                        }else if (order.order_status == 5 && Double.parseDouble(details.danbao_amount) == Double.parseDouble(details.jiesuan_price)) {//完成
                            mCommonOrderTv.setText("确认完成");
                            mCommonOrderTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //确认完成
                                    requestConfrimOrder("client/order/confirm", order.order_id);
                                }
                            });
                        }else if (order.order_status == 8 && order.comment_status.equals("0")){//去评价
                            mCommonOrderTv.setText("去评价");
                            mCommonOrderTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //点击去评价
                                    Intent i = new Intent(getActivity(), EvaluationPeopleActivity.class);
                                    i.putExtra("type", "house");
                                    i.putExtra("order_id", order.order_id);
                                    // Global.jifen is passed on as the "point" extra to the
                                    // evaluation screen.
                                    i.putExtra("point",Global.jifen);
                                    getContext().startActivity(i);
                                }
                            });
                        }else if (order.order_status == 8 && order.comment_status.equals("1")){//已评价
                            mCommonOrderTv.setText("查看评价");
                            mCommonOrderTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //查看评价
                                    Intent i = new Intent();
                                    i.putExtra("type", "house");
                                    i.putExtra("order_id", order_id);
                                    i.setClass(getActivity(), LookEvalutaionPeopleActivity.class);
                                    getContext().startActivity(i);
                                }
                            });
                        }else if (order.order_status == 3  || order.order_status == -1){
                            mCommonOrderTv.setBackgroundResource(R.drawable.bg_common_btn_gray);
                            mCommonOrderTv.setText(order.order_status_label);
                        }else{
                            mCommonOrderTv.setVisibility(View.GONE);
                        }

                    // Reached only when rendering finished without an exception; if anything above
                    // threw, the catch runs and this flag stays false.
                    mHasLoadedOnce = true;

                    }
                } catch (Exception e) {
                    // The exception is also saved to a file through Utils.
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    // Any runtime error while rendering, such as a null field or a bad number,
                    // ends here instead of crashing the fragment.
                    Utils.saveCrashInfo2File(e);
                }
                break;

            case "client/order/cancel":
                ProgressHUD.dismiss();
                try {
                    if (apiResponse.error.equals("0")){
                        Toast.makeText(getActivity(), "取消订单成功", Toast.LENGTH_SHORT).show();
                        //发送一个主页面的刷新
                        EventBus.getDefault().post(new RefreshEvent("house_detail_order_refresh"));
                    }else{
                        Toast.makeText(getActivity(), apiResponse.message, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case  "client/order/cuidan":
                ProgressHUD.dismiss();
                try {
                    if (apiResponse.error.equals("0")){
                        Toast.makeText(getActivity(), "催单成功", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(getActivity(), apiResponse.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }

                break;
            case "client/order/confirm":
                ProgressHUD.dismiss();
                try {
                    if (apiResponse.error.equals("0")){
                        Toast.makeText(getActivity(), "确认订单成功", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new RefreshEvent("house_detail_order_refresh"));
                    }else{
                        Toast.makeText(getActivity(), apiResponse.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }

    /**
     * 设置金额列表详情
     */
    private void inintOrderLayout(Details details, LinearLayout order_LinearLayout) {
        // removeAllViews runs in both branches, so repeated loads replace the rows instead of
        // adding more; status -1 shows no fee rows at all.
        if (order.order_status == -1) {//不展示费用
            order_LinearLayout.removeAllViews();
        } else {
            order_LinearLayout.removeAllViews();

            View totalView = LayoutInflater.from(getContext()).inflate(R.layout.order_item_layout, null);
            TextView totalItemText = (TextView) totalView.findViewById(R.id.item_text);
            TextView totalItemValue = (TextView) totalView.findViewById(R.id.item_price);
            // The total row shows jiesuan_price for statuses 5 and 8 and danbao_amount for every
            // other status.
            if (order.order_status == 5) {
                totalItemText.setText("订单总额：");
                totalItemValue.setText("￥" + order.detail.jiesuan_price);
                order_LinearLayout.addView(totalView);
            } else if (order.order_status == 8) {//已完成
                totalItemText.setText("订单总额：");
                totalItemValue.setText("￥" + order.detail.jiesuan_price);
                order_LinearLayout.addView(totalView);
            } else {
                totalItemText.setText("订单总额：");
                totalItemValue.setText("￥" + order.detail.danbao_amount);
                order_LinearLayout.addView(totalView);
            }


            View depositView = LayoutInflater.from(getContext()).inflate(R.layout.order_item_layout, null);
            TextView depositItemText = (TextView) depositView.findViewById(R.id.item_text);
            TextView depositItemValue = (TextView) depositView.findViewById(R.id.item_price);
            // The deposit row is skipped only when danbao_amount is null; an empty string still
            // adds a row.
            if (order.detail.danbao_amount != null) {
                depositItemText.setText("定金（已支付）:");
                depositItemValue.setText("￥" + order.detail.danbao_amount);
                order_LinearLayout.addView(depositView);
            }

            // Rows after the deposit depend on status. For example, status 8 with jiesuan_price
            // "150.00" and danbao_amount "100.00" gives total ￥150.00, deposit ￥100.00, then the
            // priceDifference of the two, then paid ￥150.00. Status 5 adds its two rows only when
            // the amounts differ.
            if (order.order_status == 5) {

                // This is a numeric comparison, like the one used for the button, so "100" and
                // "100.00" count as equal here.
                if (Double.parseDouble(order.detail.jiesuan_price) != Double.parseDouble(order.detail.danbao_amount)) {
                    View paidView = LayoutInflater.from(getContext()).inflate(R.layout.order_item_layout, null);
                    TextView paidItemText = (TextView) paidView.findViewById(R.id.item_text);
                    TextView paidItemValue = (TextView) paidView.findViewById(R.id.item_price);
                    paidItemText.setText("实际已支付：");
                    paidItemValue.setText("￥" + order.detail.danbao_amount);
                    order_LinearLayout.addView(paidView);

                    View dueView = LayoutInflater.from(getContext()).inflate(R.layout.order_item_layout, null);
                    TextView dueItemText = (TextView) dueView.findViewById(R.id.item_text);
                    TextView dueItemValue = (TextView) dueView.findViewById(R.id.item_price);
                    dueItemText.setText("需补价格：");
                    // The amount due is settled price minus deposit, exact with two decimals.
                    // For example, "150.00" and "100.00" give "￥50.00".
                    dueItemValue.setText("￥" + Utils.priceDifference(order.detail.jiesuan_price, order.detail.danbao_amount));
                    order_LinearLayout.addView(dueView);
                }
            } else if (order.order_status == 8) {
                View dueView = LayoutInflater.from(getContext()).inflate(R.layout.order_item_layout, null);
                TextView dueItemText = (TextView) dueView.findViewById(R.id.item_text);
                TextView dueItemValue = (TextView) dueView.findViewById(R.id.item_price);
                dueItemText.setText("需补价格：");
                dueItemValue.setText("￥" + Utils.priceDifference(order.detail.jiesuan_price, order.detail.danbao_amount));
                order_LinearLayout.addView(dueView);
                View paidView = LayoutInflater.from(getContext()).inflate(R.layout.order_item_layout, null);
                TextView paidItemText = (TextView) paidView.findViewById(R.id.item_text);
                TextView paidItemValue = (TextView) paidView.findViewById(R.id.item_price);
                paidItemText.setText("实际已支付：");
                paidItemValue.setText("￥" + order.detail.jiesuan_price);
                order_LinearLayout.addView(paidView);
            } else {
                // Statuses other than 5 and 8 show danbao_amount as the amount actually paid.
                View paidView = LayoutInflater.from(getContext()).inflate(R.layout.order_item_layout, null);
                TextView paidItemText = (TextView) paidView.findViewById(R.id.item_text);
                TextView paidItemValue = (TextView) paidView.findViewById(R.id.item_price);
                paidItemText.setText("实际已支付：");
                paidItemValue.setText("￥" + order.detail.danbao_amount);
                order_LinearLayout.addView(paidView);
            }
        }
    }


    /***
     * 请求确认订单api
     */
    public void requestConfrimOrder(String url, String order_id) {
        RequestParams params = new RequestParams(this);
        // The dialog is shown before the body is built; it is closed in the "client/order/confirm"
        // case or in onFailureOperation.
        ProgressHUD.showLoadingMessage(getActivity(), "请稍等...", false);
        JSONObject object = new JSONObject();
        try {
            object.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.addFormDataPart("data", object.toString());
        HttpUtil.post(url, params, this);

    }

    @Override
    public void onFailureOperation(String url, String msg, int code) {
        super.onFailureOperation(url, msg, code);
        // Dismisses the dialog for any failed url, including requests that never showed one.
        ProgressHUD.dismiss();
    }

    @Subscribe
    public void onEventMainThread(RefreshEvent event) {
        String msg = event.getmMsg();
        // "house_detail_order_refresh" is posted by this class after cancel and confirm succeed;
        // "order_pay_refresh" is not posted anywhere in this class. Either message reloads
        // directly, without the lazyLoad guard, so mHasLoadedOnce does not block it.
        if (msg.equals("house_detail_order_refresh") || msg.equals("order_pay_refresh")) {
            request("client/member/order/detail", true);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * As an inner class it holds a reference to the fragment so it can reach scrollView in
     * onPostExecute.
     */
    public class FinishRefresh extends AsyncTask<Void,Void,Void>
    {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread, which the pull-to-refresh view requires for ending its
            // refresh state.
            scrollView.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.detail_bottom_complain:
                //投诉
                if (order.pay_status == 1 && order.staff != null && order.staff.mobile != null){
                    Intent i = new Intent(getContext(), ComplainPeopleActivity.class);
                    i.putExtra("order_id", order_id);
                    startActivity(i);
                }else{
                    Toast.makeText(getActivity(), "当前状态不可投诉",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.detail_bottom_reminder:
                //催单
                if (order.order_status != 0 && order.order_status != -1 && order.order_status != 8){
                    requestReminder("client/order/cuidan", order_id);
                }else{
                    Toast.makeText(getActivity(), "当前状态不可催单",
                            Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}

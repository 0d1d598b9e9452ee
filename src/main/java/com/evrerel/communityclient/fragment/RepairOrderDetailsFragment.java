/*
 * Shows one repair order's details on a pull-to-refresh screen and lets the user act on it. The
 * order id comes from the host activity. Every request posts it as JSON in the form field "data"
 * through HttpUtil, with this fragment as the callback, and onSuccesOperation handles each reply
 * by its URL. The detail reply fills the header, the contact and staff lists, the photos, the
 * voice player, the price rows and one bottom action button chosen by order state. Cancel and
 * confirm successes post a RefreshEvent that this fragment also receives, which reloads the detail
 * without a loading dialog.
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
import com.evrerel.communityclient.activity.LookEvalutaionPeopleActivity;
import com.evrerel.communityclient.activity.OrderPayActivity;
import com.evrerel.communityclient.activity.RepairOrderDetailsActivity;
import com.evrerel.communityclient.adapter.PhotosAdapter;
import com.evrerel.communityclient.adapter.RepairCommonAdapter;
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

/**
 * Acts as its own click listener for the complaint and reminder blocks. It is registered with the
 * default EventBus from onCreate to onDestroy, so refresh events reach it for its whole life, not
 * only while its view exists.
 */
public class RepairOrderDetailsFragment extends CustomerBaseFragment implements View.OnClickListener {


    /**
     * Both lists use RepairCommonAdapter. The second constructor argument is 0 for the contact
     * list and 1 for the staff list.
     */
    private RepairCommonAdapter mContactMessageAdapter;
    private NoScrollListView mContactMessageLv;
    private RepairCommonAdapter mServerAdapter;
    private NoScrollListView mServerMesageLv;
    /**
     * The last order parsed from a detail reply with error "0", and null until then. Listeners
     * created earlier read this field when clicked, so a reload changes what they see.
     */
    Order order;


    private PullToRefreshScrollView scrollView;

    private TextView mOrderNum;
    private TextView mOrderStatusTv;
    private TextView mOrderTime;
    private TextView mCancelTv;
    private TextView mOrderTipTv;

    private TextView mTimeTv;
    private TextView mServerContentTv;
    private NoScrollGridView gridView;
    private PhotosAdapter photoAdapter;

    private TextView mCommonOrderTv;

    private LinearLayout mComplainLl, mReminderLl;
    private RelativeLayout mRootRl;
    private RelativeLayout sound_file;//语音文件的播放模块
    private View animView;
    private TextView mVoiceTimeTv;

    /**
     * Copied from the host activity in onCreateView and sent with every request. The cancel,
     * reminder, complaint and view-evaluation paths use it, while pay and confirm use
     * order.order_id.
     */
    private String order_id;
    private LinearLayout order_LinearLayout;

    /**
     * isPrepared becomes true at the end of initData. mHasLoadedOnce becomes true after the first
     * fully parsed detail reply. lazyLoad needs the first and stops once the second is set, so a
     * later call can still retry after a failed first load.
     */
    private boolean isPrepared = false;
    private boolean mHasLoadedOnce = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps one registration per fragment
        // instance. Registering in onCreateView would register again whenever the view is rebuilt,
        // and EventBus throws on a second registration.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_repair_order_details, null);
        // Precondition: the fragment must be hosted by RepairOrderDetailsActivity, or this cast
        // throws ClassCastException. The id is read before any request can be built.
        RepairOrderDetailsActivity act = (RepairOrderDetailsActivity) getContext();
        order_id = act.getId();
        initView(view);
        onCrash();
        return view;
    }

    /**
     * Looks up every view once and creates the adapters; nothing is requested yet. The staff
     * adapter is not attached here. It is attached on each detail reply, after its data is set.
     */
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
        sound_file=(RelativeLayout) view.findViewById(R.id.yuying);
        mVoiceTimeTv = (TextView) view.findViewById(R.id.tv_voice_time);
        animView=view.findViewById(R.id.id_recoder_anim);


        mContactMessageLv = (NoScrollListView) view.findViewById(R.id.house_keep_details_contact);
        mContactMessageAdapter = new RepairCommonAdapter(getActivity(), 0);
        mContactMessageLv.setAdapter(mContactMessageAdapter);

        mServerMesageLv = (NoScrollListView) view.findViewById(R.id.house_keep_details_server);
        mServerAdapter = new RepairCommonAdapter(getActivity(), 1);
        // Only pull-down is enabled, which is why onPullUpToRefresh can stay empty.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        order_LinearLayout=(LinearLayout)view.findViewById(R.id.order_LinearLayout);
    }


    /**
     * Sets the pull-down handler, then marks the fragment prepared and tries the first load
     * through lazyLoad, which shows the loading dialog. A pull-down stamps the current date and
     * time as the last-updated label and reloads without the dialog.
     */
    @Override
    public void initData() {
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                scrollView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                request("client/member/order/detail", false);
                // FinishRefresh does no background work, so the spinner closes right after this
                // call. That does not wait for the detail reply, which updates the views when it
                // arrives.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });
        isPrepared = true;
        lazyLoad();
    }

    /**
     * isFirst only decides whether the loading dialog is shown. onSuccesOperation and
     * onFailureOperation dismiss it either way. A JSONException from put is only printed, and the
     * request is still sent.
     */
    public void request(String url, boolean isFirst) {
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each request sends one form part named "data" that holds the JSON text, for example
        // {"order_id":"123"}. The cancel, reminder and confirm requests build the same body.
        params.addFormDataPart("data", object.toString());
        if (isFirst) {
            ProgressHUD.showLoadingMessage(getActivity(), "正在加载数据", false);
        }
        HttpUtil.post(url, params, this);

    }

    /**
     * The order_id parameter shadows the field, and the only caller passes the field. The reply is
     * handled under "client/order/cancel". On success it posts the refresh event that reloads this
     * screen.
     */
    public void requestCancelOrder(String url, String order_id) {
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
     * Always shows the wait dialog. The reply under "client/order/cuidan" only shows a toast and
     * does not reload the order.
     */
    public void requestReminder(String url, String order_id) {
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        ProgressHUD.showLoadingMessage(getActivity(), "请稍等...", false);
        HttpUtil.post(url, params, this);
    }

    /**
     * Shows the dialog before the body is built, unlike the other requests. Both happen before the
     * post, so the result is the same. On success the reply posts the same refresh event as a
     * cancel.
     */
    public void requestConfrimOrder(String url, String order_id) {
        RequestParams params = new RequestParams(this);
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


    /**
     * isVisible comes from the base class. All three checks must pass: the fragment is visible,
     * initData has run, and no detail reply has been fully parsed yet. Later reloads call request
     * directly and skip this guard.
     */
    @Override
    protected void lazyLoad() {
        if (!isVisible || !isPrepared || mHasLoadedOnce) {
            return;
        }
        request("client/member/order/detail", true);
    }


    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        super.onSuccesOperation(url, apiResponse);
        // Matches the same URL strings the requests used. Any other URL is ignored here after the
        // base class has handled it.
        switch (url) {
            case "client/member/order/detail":
                // The dialog is dismissed before the reply is read, so it also closes when error
                // is not "0". In that case nothing else happens: no toast appears and the views
                // keep their state.
                ProgressHUD.dismiss();
                try {
                    if (apiResponse.error.equals("0")) {
                        // The root layout is shown as soon as the reply succeeds, before any field
                        // is parsed. An exception further down can therefore leave a partly filled
                        // screen.
                        mRootRl.setVisibility(View.VISIBLE);
                        List<String> contact = new ArrayList<>();
                        List<String> serverInfo = new ArrayList<>();
                        // order is replaced before any view is set. staff, details and voices are
                        // kept as finals so the listeners created below can use them.
                        order = apiResponse.data.order;
                        final Staff staff = order.staff;
                        final Details details = order.detail;
                        List<Photos> photos = new ArrayList<>();
                        final List<Voices> voices = order.voice;

                        mOrderStatusTv.setText(order.order_status_label);
                        mOrderTipTv.setText(order.order_status_warning);
                        // Only status 0 shows the cancel link, and its listener is set again on
                        // each reload.
                        if (order.order_status == 0) {
                            mCancelTv.setVisibility(View.VISIBLE);
                            mCancelTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestCancelOrder("client/order/cancel", order_id);
                                }
                            });
                        } else {
                            mCancelTv.setVisibility(View.GONE);
                        }
                        mOrderNum.setText(order.order_id);

                        // Both times use the same pattern. The order time feeds two views, and the
                        // formatted fuwu_time becomes the fifth contact value.
                        String time = Utils.convertDate(order.dateline, "yyyy-MM-dd HH:mm");
                        String serviceTime = Utils.convertDate(details.fuwu_time, "yyyy-MM-dd HH:mm");
                        mOrderTime.setText("(" + time + "下单)");
                        mTimeTv.setText(time + "下单");
                        // The contact list always gets six entries in this fixed order, null
                        // values included.
                        contact.add(order.contact);
                        contact.add(order.mobile);
                        contact.add(order.from_name);
                        contact.add(order.addr);
                        contact.add(serviceTime);
                        contact.add(order.pay_code);
                        mContactMessageAdapter.setContactMessage(contact);
                        mContactMessageAdapter.notifyDataSetChanged();
                        mServerContentTv.setText(order.intro);
                        // If staff is null, the list stays empty. A staff_id of "0" gives one
                        // placeholder row. Any other id gives two rows, name then mobile.
                        if (staff != null) {
                            if ("0".equals(staff.staff_id)) {
                                serverInfo.add("等待系统指派人员");
                            } else {
                                serverInfo.add(staff.name);
                                serverInfo.add(staff.mobile);
                            }
                        }
                        mServerAdapter.setServerInfo(serverInfo);
                        // Calling setAdapter here is what first attaches the staff adapter, since
                        // initView never did. Calling it on every reload also makes the list pick
                        // up the new rows.
                        mServerMesageLv.setAdapter(mServerAdapter);
                        // Runs before the photos, voice and button steps. A parse failure inside
                        // it skips all of those through the outer catch and leaves mHasLoadedOnce
                        // false.
                        inintOrderLayout(details,order_LinearLayout);
                        // A non-null but empty photo list still shows the grid, with no items.
                        if (order.photos!=null) {

                            photos = order.photos;
                            gridView.setVisibility(View.VISIBLE);
                            photoAdapter.setPhotos(photos);
                            photoAdapter.notifyDataSetChanged();
                        } else {
                            gridView.setVisibility(View.GONE);
                        }
                        // Only the first recording in the list is used. A missing or empty list
                        // and an empty voice path all hide the player and show "(无)".
                        if(voices!=null && !voices.isEmpty()) {
                            final Voices voice = voices.get(0);
                            if (Utils.isEmpty(voice.voice)) {
                                sound_file.setVisibility(View.GONE);
                                mVoiceTimeTv.setText("(无)");
                            } else {
                                sound_file.setVisibility(View.VISIBLE);
                                mVoiceTimeTv.setText(voice.voice_time+"s");
                                sound_file.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Returns whichever view last animated to the still image
                                        // before the clicked one starts. The field is shared with
                                        // the completion callback below.
                                        if (animView != null ) {
                                            animView.setBackgroundResource(
                                                    R.drawable.audio1_l);
                                            animView = null;
                                        }
                                        // The animation view is looked up inside the clicked
                                        // sound_file and stored in the shared field for the
                                        // completion callback.
                                        animView = v.findViewById(R.id.id_recoder_anim);
                                        animView.setBackgroundResource(
                                                R.drawable.customer_audio_bg_l);
                                        AnimationDrawable animation = (AnimationDrawable) animView
                                                .getBackground();
                                        animation.start();
                                        // Clicks are blocked while the clip plays, and only the
                                        // completion callback turns them back on.
                                        sound_file.setClickable(false);
                                        NMediaManager
                                                .playSound(Api.IMAGE_ADDRESS+voice.voice,
                                                        new MediaPlayer.OnCompletionListener() {
                                                            @Override
                                                            public void onCompletion(MediaPlayer mp) {
                                                                animView.setBackgroundResource(R.drawable.audio1_l);
                                                                sound_file.setClickable(true);
                                                            }
                                                        },new MediaPlayer.OnErrorListener() {

                                                            @Override
                                                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                                                // 播放失败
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
                        // Background, visibility and listener are reset first, so a reload never
                        // keeps the look or click action of the previous state. The branches below
                        // only change what they need.
                        mCommonOrderTv.setBackgroundResource(R.drawable.bg_btn_themecolor);
                        mCommonOrderTv.setVisibility(View.VISIBLE);
                        mCommonOrderTv.setOnClickListener(null);
                        // One bottom action per state. Status 0 and unpaid means pay. Status 5
                        // means pay the difference or confirm completion, depending on whether
                        // deposit equals settlement. Status 8 means write or view the evaluation,
                        // by comment_status. Status 3 or -1 gets a grey label with no
                        // listener. Any other state hides the button.
                        if (order.order_status == 0 && order.pay_status == 0) {
                            mCommonOrderTv.setText("去支付");
                            mCommonOrderTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Opens the payment screen with pay "one", the order amount
                                    // and order_youhui, then finishes the host activity, so the
                                    // detail screen leaves the back stack.
                                    Intent i = new Intent(getActivity(), OrderPayActivity.class);
                                    i.putExtra("pay", "one");
                                    i.putExtra("type", "weixiu");
                                    i.putExtra("order_id", order.order_id);
                                    i.putExtra("amount", order.amount);
                                    i.putExtra("you_hui", order.order_youhui);
                                    startActivity(i);
                                    getActivity().finish();
                                }
                            });
                        } else if (order.order_status == 5 && Double.parseDouble(details.danbao_amount) != Double.parseDouble(details.jiesuan_price)) {//需补差价
                            mCommonOrderTv.setText("需补差价");
                            mCommonOrderTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Intent i = new Intent(getActivity(), OrderPayActivity.class);
                                    i.putExtra("pay", "two");
                                    i.putExtra("type", "weixiu");
                                    i.putExtra("order_id", order.order_id);
                                    // The amount still due is settlement minus deposit, computed
                                    // exactly with two decimals. For example, "150" and "100"
                                    // give "50.00". The discount is fixed at "0.00" for this
                                    // top-up payment.
                                    i.putExtra("amount", Utils.priceDifference(details.jiesuan_price, details.danbao_amount));
                                    i.putExtra("you_hui","0.00");
                                    startActivity(i);
                                    getActivity().finish();
                                }
                            });
                        } else if (order.order_status == 5 && Double.parseDouble(details.danbao_amount) == Double.parseDouble(details.jiesuan_price)) {
                            mCommonOrderTv.setVisibility(View.VISIBLE);
                            mCommonOrderTv.setBackgroundResource(R.drawable.bg_btn_themecolor);
                            mCommonOrderTv.setText("确认完成");
                            mCommonOrderTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The success reply posts the refresh event, so the screen
                                    // reloads into the order's next state.
                                    requestConfrimOrder("client/order/confirm", order.order_id);

                                }
                            });

                        } else if (order.order_status == 8 && order.comment_status.equals("0")) {//去评价
                            mCommonOrderTv.setText("去评价");
                            mCommonOrderTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = new Intent(getActivity(), EvaluationPeopleActivity.class);
                                    i.putExtra("type", "weixiu");
                                    i.putExtra("order_id", order.order_id);
                                    i.putExtra("point", Global.jifen);
                                    getContext().startActivity(i);
                                }
                            });
                        } else if (order.order_status == 8 && order.comment_status.equals("1")) {//查看评价
                            mCommonOrderTv.setText("查看评价");
                            mCommonOrderTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = new Intent();
                                    i.putExtra("type", "weixiu");
                                    // Uses the fragment's order_id from the host activity, while
                                    // the branch above uses order.order_id.
                                    i.putExtra("order_id", order_id);
                                    i.setClass(getActivity(), LookEvalutaionPeopleActivity.class);
                                    getContext().startActivity(i);
                                }
                            });
                        } else if (order.order_status == 3 || order.order_status == -1) {
                            mCommonOrderTv.setBackgroundResource(R.drawable.bg_common_btn_gray);
                            mCommonOrderTv.setText(order.order_status_label);
                        } else {
                            mCommonOrderTv.setVisibility(View.GONE);
                        }

                        // Set only at the end of a fully parsed reply, which is what lets lazyLoad
                        // retry after any failure above.
                        mHasLoadedOnce = true;
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/order/cancel":
                ProgressHUD.dismiss();
                try {
                    // Any exception while reading the reply is caught, shown as a toast and saved
                    // through saveCrashInfo2File.
                    if (apiResponse.error.equals("0")) {
                        Toast.makeText(getActivity(), "取消订单成功", Toast.LENGTH_SHORT).show();
                        // Posted on the default EventBus, so this fragment receives it in
                        // onEventMainThread and reloads the detail without a dialog. Any other
                        // subscriber receives it too.
                        EventBus.getDefault().post(new RefreshEvent("repair_detail_order_refresh"));
                    } else {
                        Toast.makeText(getActivity(), apiResponse.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/order/cuidan":
                ProgressHUD.dismiss();
                try {
                    if (apiResponse.error.equals("0")) {
                        // A successful reminder only confirms with a toast; the order is not
                        // reloaded.
                        Toast.makeText(getActivity(), "催单成功", Toast.LENGTH_SHORT).show();
                    } else {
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
                    if (apiResponse.error.equals("0")) {
                        Toast.makeText(getActivity(), "确认订单成功", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new RefreshEvent("repair_detail_order_refresh"));
                    } else {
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
     * Rebuilds the price rows from scratch on every call, so reloads never duplicate rows. Each
     * row is an inflated order_item_layout with a label and a value, and the status and amounts
     * come from the order field. Example, status 8 with jiesuan_price "150" and danbao_amount
     * "100": the rows show a total of ￥150, a deposit of ￥100, a due amount of ￥50.00 and a paid
     * amount of ￥150.
     */
    private void inintOrderLayout(Details details,LinearLayout order_LinearLayout){
        // Status -1 leaves the container empty.
        if (order.order_status==-1){
            order_LinearLayout.removeAllViews();
        }else{
            order_LinearLayout.removeAllViews();
            View totalView = LayoutInflater.from(getContext()).inflate(R.layout.order_item_layout,null);
            TextView totalItemText=(TextView) totalView.findViewById(R.id.item_text);
            TextView totalItemValue =(TextView) totalView.findViewById(R.id.item_price);
            // Statuses 5 and 8 show jiesuan_price as the total. Every other status shows
            // danbao_amount.
            if (order.order_status==5) {
                totalItemText.setText("订单总额：");
                totalItemValue.setText("￥"+order.detail.jiesuan_price);
                order_LinearLayout.addView(totalView);
            }else if (order.order_status==8) {
                totalItemText.setText("订单总额：");
                totalItemValue.setText("￥"+order.detail.jiesuan_price);
                order_LinearLayout.addView(totalView);
            }else{
                totalItemText.setText("订单总额：");
                totalItemValue.setText("￥"+order.detail.danbao_amount);
                order_LinearLayout.addView(totalView);
            }

            View depositView = LayoutInflater.from(getContext()).inflate(R.layout.order_item_layout,null);
            TextView depositItemText=(TextView) depositView.findViewById(R.id.item_text);
            TextView depositItemValue =(TextView) depositView.findViewById(R.id.item_price);
            // The deposit row is added only when danbao_amount is not null.
            if(order.detail.danbao_amount!=null) {
                depositItemText.setText("定金（已支付）:");
                depositItemValue.setText("￥"+order.detail.danbao_amount);
                order_LinearLayout.addView(depositView);
            }
            if (order.order_status==5){
                // Extra rows appear only when the two amounts differ as numbers. The difference is
                // exact with two decimals: for example, "150" and "100" give "￥50.00".
                if (Double.parseDouble(order.detail.jiesuan_price) != Double.parseDouble(order.detail.danbao_amount)) {
                    View paidView = LayoutInflater.from(getContext()).inflate(R.layout.order_item_layout,null);
                    TextView paidItemText=(TextView) paidView.findViewById(R.id.item_text);
                    TextView paidItemValue =(TextView) paidView.findViewById(R.id.item_price);
                    paidItemText.setText("实际已支付：");
                    paidItemValue.setText("￥"+order.detail.danbao_amount);
                    order_LinearLayout.addView(paidView);

                    View dueView = LayoutInflater.from(getContext()).inflate(R.layout.order_item_layout,null);
                    TextView dueItemText=(TextView) dueView.findViewById(R.id.item_text);
                    TextView dueItemValue =(TextView) dueView.findViewById(R.id.item_price);
                    dueItemText.setText("需补价格：");
                    dueItemValue.setText("￥"+Utils.priceDifference(order.detail.jiesuan_price, order.detail.danbao_amount));
                    order_LinearLayout.addView(dueView);
                }
            }else if (order.order_status==8){
                View dueView = LayoutInflater.from(getContext()).inflate(R.layout.order_item_layout,null);
                TextView dueItemText=(TextView) dueView.findViewById(R.id.item_text);
                TextView dueItemValue =(TextView) dueView.findViewById(R.id.item_price);
                dueItemText.setText("需补价格：");
                dueItemValue.setText("￥"+Utils.priceDifference(order.detail.jiesuan_price, order.detail.danbao_amount));
                order_LinearLayout.addView(dueView);
                View paidView = LayoutInflater.from(getContext()).inflate(R.layout.order_item_layout,null);
                TextView paidItemText=(TextView) paidView.findViewById(R.id.item_text);
                TextView paidItemValue =(TextView) paidView.findViewById(R.id.item_price);
                paidItemText.setText("实际已支付：");
                paidItemValue.setText("￥"+order.detail.jiesuan_price);
                order_LinearLayout.addView(paidView);
            }else{
                View paidView = LayoutInflater.from(getContext()).inflate(R.layout.order_item_layout,null);
                TextView paidItemText=(TextView) paidView.findViewById(R.id.item_text);
                TextView paidItemValue =(TextView) paidView.findViewById(R.id.item_price);
                paidItemText.setText("实际已支付：");
                paidItemValue.setText("￥"+order.detail.danbao_amount);
                order_LinearLayout.addView(paidView);
            }

        }

    }


    /**
     * Dismisses the dialog for every URL and leaves the screen as it was. The pull-to-refresh
     * spinner is closed by FinishRefresh, not here.
     */
    @Override
    public void onFailureOperation(String url, String msg, int code) {
        super.onFailureOperation(url, msg, code);
        ProgressHUD.dismiss();
    }


    /**
     * Reloads without the dialog on either of two messages. The cancel and confirm replies above
     * post "repair_detail_order_refresh". This path skips lazyLoad, so it also works after the
     * first load.
     */
    @Subscribe
    public void onEventMainThread(RefreshEvent event) {
        String msg = event.getmMsg();
        if (msg.equals("repair_detail_order_refresh") || msg.equals("order_pay_refresh")) {
            request("client/member/order/detail", false);

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate. Without it, EventBus would keep a reference to
        // this fragment and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Does no background work. Its only job is to call onRefreshComplete on the main thread once
     * the task has run.
     */
    public class FinishRefresh extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            scrollView.onRefreshComplete();
        }
    }

    /**
     * Precondition: a detail reply must already have set order, since both branches read it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_bottom_complain://投诉

                // A complaint needs pay_status 1 and a staff record with a mobile. Otherwise only
                // a toast is shown.
                if (order.pay_status == 1 && order.staff != null && order.staff.mobile != null) {
                    Intent i = new Intent(getContext(), ComplainPeopleActivity.class);
                    i.putExtra("order_id", order_id);
                    startActivity(i);
                } else {
                    Toast.makeText(getActivity(),"当前状态不可投诉", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.detail_bottom_reminder://催单
                // Reminders are refused for statuses 0, -1 and 8 and sent for every other status,
                // 3 and 5 included.
                if (order.order_status == 0 || order.order_status == -1 || order.order_status == 8) {
                    Toast.makeText(getActivity(),"当前状态不可催单", Toast.LENGTH_SHORT).show();
                } else {
                    requestReminder("client/order/cuidan", order_id);
                }

                break;
        }


    }
}

/*
 * Shows the logged-in member's orders, one text row each. onCreateView builds an ArrayAdapter over
 * an empty list and sets tvEmpty as the list's empty view. onResume and onHiddenChanged(false)
 * both call loadOrders. loadOrders posts page 1 through HttpUtils.postWithObserver, parses the
 * answer into BaseResponse<OrderItems> on an io thread and fills the adapter on the main thread.
 * It therefore relies on adapter and tvEmpty, which exist only after onCreateView.
 */
package com.dorronor.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.dorronor.common.utils.Auth;
import com.dorronor.common.utils.BaseResponse;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.utils.GsonConvertForRx;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The bottom bar's order tab: the logged-in member's orders (client/member/order/items), loaded
 * each time the tab is shown.
 */
public class CommonOrderListFragment extends Fragment {
    private ArrayAdapter<String> adapter;
    private TextView tvEmpty;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_list, container, false);
        ListView lvOrders = view.findViewById(R.id.lv_orders);
        tvEmpty = view.findViewById(R.id.tv_empty);
        // Starts empty; every answer clears it before adding rows, so rows of an earlier answer
        // are not kept after a successful load.
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        lvOrders.setAdapter(adapter);
        // With no rows the list hides itself and tvEmpty shows; loadOrders sets its text to the
        // no-orders note, the server's message or the network-failure note.
        lvOrders.setEmptyView(tvEmpty);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadOrders();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment made visible again by show() gets no new onResume, so the reload for that
        // case happens here.
        if (!hidden) {
            loadOrders();
        }
    }

    private void loadOrders() {
        // Without a token no request is made, and the list keeps whatever it already shows.
        if (!Auth.hasLogin()) {
            return;
        }
        HttpUtils.postWithObserver("client/member/order/items", "{\"page\":\"1\"}")
                .map(new GsonConvertForRx<BaseResponse<OrderItems>>() {
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // The answer can arrive after the view is destroyed; adapter and tvEmpty then
                    // belong to a dead view, so nothing is touched.
                    if (getView() == null) {
                        return;
                    }
                    adapter.clear();
                    // Any error other than "0" leaves the list empty and shows the server's
                    // message in the empty view.
                    if (!"0".equals(response.error)) {
                        tvEmpty.setText(response.message);
                        return;
                    }
                    for (Map<String, String> o : response.data.items) {
                        // A row is title, ¥ and amount, then the status label, e.g. "Rice  ¥12.5
                        // paid"; a missing key prints as "null".
                        adapter.add(o.get("title") + "  ¥" + o.get("amount") + "  " + o.get("order_status_label"));
                    }
                    // Set after the rows, so the text is in place when items was empty and the
                    // empty view shows.
                    tvEmpty.setText("暂无订单");
                }, e -> {
                    // On failure the rows of the last successful load stay and only the empty-view
                    // text changes.
                    if (getView() != null) {
                        tvEmpty.setText("网络连接失败");
                    }
                });
    }

    /**
     * Gson fills items from data.items; each order is read as a flat map of string keys to string
     * values.
     */
    static class OrderItems {
        List<Map<String, String>> items;
    }
}

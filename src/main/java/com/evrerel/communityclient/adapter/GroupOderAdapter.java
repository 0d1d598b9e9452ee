/*
 * Holds the order rows for one list. setDatas replaces them, appendDatas grows them for paging,
 * and getDatas exposes them. Each row shows the title, the status label, the amount after a yuan
 * sign, and the order time.
 */
package com.evrerel.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrerel.communityclient.R;
import com.evrerel.communityclient.model.Data;
import com.evrerel.communityclient.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of an order list: title, status, amount and order time.
 */
public class GroupOderAdapter extends BaseAdapter {
    private final Context context;
    private List<Data> datas = new ArrayList<>();

    public GroupOderAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the held list itself, not a copy.
     */
    public List<Data> getDatas() {
        return datas;
    }

    public void setDatas(List<Data> datas) {
        // Copies the given list, so later appends never change the caller's list, and they work
        // even if that list was fixed-size.
        this.datas = datas == null ? new ArrayList<Data>() : new ArrayList<>(datas);
    }

    public void appendDatas(List<Data> more) {
        // Adds to the held copy; null is ignored.
        if (more != null) {
            datas.addAll(more);
        }
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order, parent, false);
        }
        // The time is formatted only when dateline is not empty, and it must then parse as a long;
        // an empty one leaves the time blank.
        Data d = datas.get(position);
        ((TextView) convertView.findViewById(R.id.tv_order_title)).setText(d.title);
        ((TextView) convertView.findViewById(R.id.tv_order_status)).setText(d.order_status_label);
        ((TextView) convertView.findViewById(R.id.tv_order_amount)).setText("￥" + d.amount);
        ((TextView) convertView.findViewById(R.id.tv_order_time)).setText(
                Utils.isEmpty(d.dateline) ? "" : Utils.convertDate(Long.parseLong(d.dateline), "yyyy-MM-dd HH:mm"));
        return convertView;
    }
}

/*
 * The source of the rows is either fixed title and icon arrays (modes 1 and 2) or a list of Data
 * (mode 3). The mode is fixed at construction and decides which source getCount, getItem and
 * getView read. One row layout serves every mode, and getView shows or hides its icon and tip per
 * row.
 */
package com.evrerel.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrerel.communityclient.R;
import com.evrerel.communityclient.model.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a single-choice list: pay channels (mode 1: icon and title; mode 2: with a tip below)
 * or recharge packages (mode 3: one row per Data.chong). The chosen row is the list's checked one.
 */
public class OrderPayAdapter extends BaseAdapter {
    private final Context context;
    private final int mode;
    /**
     * Starts empty, so in modes 1 and 2 getCount returns 0 when the two-argument constructor was
     * used.
     */
    private String[] titles = new String[0];
    /**
     * Read by the same index as titles in modes 1 and 2, so it must be at least as long as titles;
     * it stays null with the two-argument constructor.
     */
    private int[] icons;
    private String[] tips;
    private List<Data> items = new ArrayList<>();

    public OrderPayAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    public OrderPayAdapter(Context context, String[] titles, int[] icons, int mode) {
        this(context, mode);
        this.titles = titles;
        this.icons = icons;
    }

    /**
     * Tips are matched to rows by position and show only in mode 2; a shorter array leaves the
     * later rows without a tip.
     */
    public void setData(String[] tips) {
        this.tips = tips;
    }

    /**
     * A null list becomes an empty one, so mode 3 counts zero rows instead of failing.
     */
    public void setItems(List<Data> items) {
        this.items = items == null ? new ArrayList<Data>() : items;
    }

    @Override
    public int getCount() {
        return mode == 3 ? items.size() : titles.length;
    }

    @Override
    public Object getItem(int position) {
        return mode == 3 ? items.get(position) : titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_pay, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.iv_pay_icon);
        TextView title = (TextView) convertView.findViewById(R.id.tv_pay_title);
        TextView tip = (TextView) convertView.findViewById(R.id.tv_pay_tip);
        // Mode 3 rows have no icon, and the title wraps the package's chong amount: chong "50"
        // shows as 充值50元.
        if (mode == 3) {
            icon.setVisibility(View.GONE);
            title.setText("充值" + items.get(position).chong + "元");
        } else {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(icons[position]);
            title.setText(titles[position]);
        }
        // A tip shows only in mode 2 when the array covers this position; otherwise it is hidden,
        // so a recycled row does not keep an earlier tip.
        boolean hasTip = mode == 2 && tips != null && position < tips.length;
        tip.setVisibility(hasTip ? View.VISIBLE : View.GONE);
        if (hasTip) {
            tip.setText(tips[position]);
        }
        return convertView;
    }
}

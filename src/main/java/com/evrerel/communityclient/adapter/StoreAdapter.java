/*
 * Binds a list of Data to shop rows, using each item's title, addr, juli and logo. setItems
 * replaces the list, and rows reuse their views through a holder stored in the view's tag.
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
import com.evrerel.communityclient.model.Api;
import com.evrerel.communityclient.model.Data;
import com.evrerel.communityclient.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shop rows: logo, name, address and distance.
 */
public class StoreAdapter extends BaseAdapter {
    private final Context context;
    private List<Data> items = new ArrayList<>();

    public StoreAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<Data> items) {
        // Null becomes an empty list, so getCount returns 0 instead of failing.
        this.items = items == null ? new ArrayList<Data>() : items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up only when a row is inflated; a recycled row takes them from
        // its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_store, parent, false);
            holder = new ViewHolder();
            holder.logo = (ImageView) convertView.findViewById(R.id.store_logo);
            holder.title = (TextView) convertView.findViewById(R.id.store_title);
            holder.addr = (TextView) convertView.findViewById(R.id.store_addr);
            holder.juli = (TextView) convertView.findViewById(R.id.store_juli);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Data item = items.get(position);
        holder.title.setText(item.title);
        holder.addr.setText(item.addr);
        // juli is shown as given, with no unit or formatting added.
        holder.juli.setText(item.juli);
        // The logo is a server path, so it gets the Api.IMAGE_ADDRESS prefix. It is loaded on
        // every bind, so a recycled row shows the new shop's logo.
        Utils.displayImage(Api.IMAGE_ADDRESS + item.logo, holder.logo);
        return convertView;
    }

    /**
     * Caches the four child views of one row; being static, it keeps no reference to the adapter.
     */
    static class ViewHolder {
        ImageView logo;
        TextView title;
        TextView addr;
        TextView juli;
    }
}

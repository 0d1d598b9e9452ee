/*
 * Lists saved addresses using a ViewHolder. Each row's two text views are looked up once, when the
 * row is inflated, and kept in the view's tag so recycled rows skip the lookups.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Address rows: contact and mobile, then address and house number.
 */
public class AddressAdapter extends BaseAdapter {
    private final Context context;
    private List<Data> items = new ArrayList<>();

    public AddressAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null becomes an empty list. Otherwise the caller's own list is held, so changes to it need a
     * notifyDataSetChanged to show.
     */
    public void setItems(List<Data> items) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_address, parent, false);
            holder = new ViewHolder();
            holder.contact = (TextView) convertView.findViewById(R.id.address_contact);
            holder.addr = (TextView) convertView.findViewById(R.id.address_addr);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Data item = items.get(position);
        // Two spaces separate contact and mobile. Address and house are joined with no separator,
        // so "Main St 5" and "Room 201" give "Main St 5Room 201". A null field prints as "null".
        holder.contact.setText(item.contact + "  " + item.mobile);
        holder.addr.setText(item.addr + item.house);
        return convertView;
    }

    static class ViewHolder {
        TextView contact;
        TextView addr;
    }
}

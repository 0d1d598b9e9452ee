/*
 * Binds Services entries to icon-and-title cells. The type fixed at construction only sets the
 * icon size, and the pictures come from each entry's photo path on the server.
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
import com.evrerel.communityclient.model.Services;
import com.evrerel.communityclient.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of icons with titles: type 1 the function categories, type 2 the home page's tools
 * (larger pictures).
 */
public class TitleGridAdapter extends BaseAdapter {
    private final Context context;
    private final int type;
    private List<Services> services = new ArrayList<>();

    public TitleGridAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    /**
     * Null becomes an empty list, so the grid shows nothing instead of failing.
     */
    public void setServices(List<Services> services) {
        this.services = services == null ? new ArrayList<Services>() : services;
    }

    @Override
    public int getCount() {
        return services.size();
    }

    @Override
    public Object getItem(int position) {
        return services.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_title_grid, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.item_iv);
            holder.title = (TextView) convertView.findViewById(R.id.item_tv);
            // Set only when a cell is inflated, since the type never changes for this adapter, so
            // recycled cells already have the right size. Type 2 passes 64 to Utils.dip2px and any
            // other type passes 40.
            int size = Utils.dip2px(context, type == 2 ? 64 : 40);
            holder.icon.getLayoutParams().width = size;
            holder.icon.getLayoutParams().height = size;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Services item = services.get(position);
        holder.title.setText(item.title);
        // photo is a server path, so it gets the Api.IMAGE_ADDRESS prefix; it is reloaded on every
        // bind.
        Utils.displayImage(Api.IMAGE_ADDRESS + item.photo, holder.icon);
        return convertView;
    }

    /**
     * Keeps the icon and title of one cell, so that a recycled cell skips findViewById.
     */
    static class ViewHolder {
        ImageView icon;
        TextView title;
    }
}

/*
 * Renders parallel title and icon arrays into grid cells. The title array sets the count, and both
 * arrays are read at the same index.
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

/**
 * Share channels in a grid: an icon over its name.
 */
public class ShareAdapter extends BaseAdapter {
    private Context context;
    private String[] titles;
    private int[] icons;

    public ShareAdapter(Context context, String[] titles, int[] icons) {
        this.context = context;
        this.titles = titles;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        // icons must be at least as long as titles, or getView fails on the last cells.
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // There is no holder; the views are looked up on each bind and a recycled cell is simply
        // filled again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_share, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.share_icon)).setImageResource(icons[position]);
        ((TextView) convertView.findViewById(R.id.share_title)).setText(titles[position]);
        return convertView;
    }
}

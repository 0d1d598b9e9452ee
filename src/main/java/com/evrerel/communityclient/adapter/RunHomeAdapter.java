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
 * The errand services grid: an icon above a title per entry.
 */
public class RunHomeAdapter extends BaseAdapter {
    private final Context context;
    private final int[] icons;
    private final String[] titles;

    public RunHomeAdapter(Context context, int[] icons, String[] titles) {
        this.context = context;
        this.icons = icons;
        this.titles = titles;
    }

    @Override
    public int getCount() {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_run_home, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.item_icon)).setImageResource(icons[position]);
        ((TextView) convertView.findViewById(R.id.item_title)).setText(titles[position]);
        return convertView;
    }
}

/*
 * Lists news items using a ViewHolder that caches each inflated row's picture, title and summary
 * views. Every bind sets both texts and loads the thumbnail from Api.IMAGE_ADDRESS plus the item's
 * thumb path.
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
 * The home page's news list (头条): picture, title and summary.
 */
public class NewsAdapter extends BaseAdapter {
    private final Context context;
    private List<Data> toutiao = new ArrayList<>();

    public NewsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null becomes an empty list. A non-null list is held as is, so the caller must refresh the
     * adapter after changing it.
     */
    public void setToutiao(List<Data> toutiao) {
        this.toutiao = toutiao == null ? new ArrayList<Data>() : toutiao;
    }

    @Override
    public int getCount() {
        return toutiao.size();
    }

    @Override
    public Object getItem(int position) {
        return toutiao.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_news, parent, false);
            holder = new ViewHolder();
            holder.thumb = (ImageView) convertView.findViewById(R.id.news_iv);
            holder.title = (TextView) convertView.findViewById(R.id.news_title);
            holder.desc = (TextView) convertView.findViewById(R.id.news_desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Data item = toutiao.get(position);
        holder.title.setText(item.title);
        holder.desc.setText(item.desc);
        // Loaded on every bind, because a recycled row may still hold the picture of the item it
        // showed before.
        Utils.displayImage(Api.IMAGE_ADDRESS + item.thumb, holder.thumb);
        return convertView;
    }

    static class ViewHolder {
        ImageView thumb;
        TextView title;
        TextView desc;
    }
}

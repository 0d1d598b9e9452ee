/*
 * Feeds ad images to a list or pager. Each row inflates item_ad once, loads the ad's photo path
 * from under Api.IMAGE_ADDRESS, and uses the title as the image's content description.
 */
package com.evrerel.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evrerel.communityclient.R;
import com.evrerel.communityclient.model.Api;
import com.evrerel.communityclient.model.Services;
import com.evrerel.communityclient.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page's ad pictures.
 */
public class AdAdapter extends BaseAdapter {
    private final Context context;
    private List<Services> advs = new ArrayList<>();

    public AdAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null becomes an empty list so getCount never fails. A non-null list is held as is, not
     * copied, so the caller's later changes show on the next refresh.
     */
    public void setAdvs(List<Services> advs) {
        this.advs = advs == null ? new ArrayList<Services>() : advs;
    }

    @Override
    public int getCount() {
        return advs.size();
    }

    @Override
    public Object getItem(int position) {
        return advs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused, so the image and description are set again on every bind; the
        // view may now show a different ad.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ad, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.ad_iv);
        image.setContentDescription(advs.get(position).title);
        Utils.displayImage(Api.IMAGE_ADDRESS + advs.get(position).photo, image);
        return convertView;
    }
}

/*
 * Lists PoiItem results from the AMap services library, one row each with the item's title and
 * snippet. setItem swaps the whole list, and rows reuse their views through a holder stored in the
 * view's tag.
 */
package com.evrerel.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.evrerel.communityclient.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Place rows of the map picker: name and address.
 */
public class PointAdapter extends BaseAdapter {
    private final Context context;
    private List<PoiItem> items = new ArrayList<>();

    public PointAdapter(Context context) {
        this.context = context;
    }

    public void setItem(List<PoiItem> items) {
        // Null becomes an empty list, so a search with no result shows nothing instead of failing
        // in getCount.
        this.items = items == null ? new ArrayList<PoiItem>() : items;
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
        // Child views are looked up once, when a row is inflated, and kept in the tag; a recycled
        // row reads them back instead of calling findViewById again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_point, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.point_title);
            holder.snippet = (TextView) convertView.findViewById(R.id.point_snippet);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PoiItem item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.snippet.setText(item.getSnippet());
        return convertView;
    }

    /**
     * Holds the two text views of one row; being static, it keeps no reference to the adapter.
     */
    static class ViewHolder {
        TextView title;
        TextView snippet;
    }
}

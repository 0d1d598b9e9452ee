/*
 * RecyclerView adapter over a list of HpItemBean that binds every row into the layout given at
 * construction, with an optional title row first. offset() is 1 when a title is set and 0
 * otherwise. getItemViewType, getItemCount and onBindViewHolder all shift positions by it, so the
 * three must stay in step. Any layout passed in must contain tvItemTitle, tvItemIntro, tvItemPrice
 * and ivItemPhoto, because binding looks these ids up.
 */
package com.dorronor.mall.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorronor.common.utils.JHRoute;
import com.dorronor.mall.model.HpItemBean;
import com.dorronor.waimai.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the nearby shop lists; the other home-page modules reuse it for their rows and cells. Each item
 * shows its title, intro, price and photo, and a tap opens its link. An optional title takes the first row.
 */
public class RvNearbyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Item rows use type 0; only the title row differs.
     */
    private static final int TYPE_TITLE = 1;
    private final List<HpItemBean> mItems;
    private final int mLayout;
    private String mTitle;

    public RvNearbyAdapter(List<HpItemBean> items, int layout) {
        // A null list becomes a private empty list. A non-null list is kept, not copied, so the
        // caller's later changes show after a notify.
        mItems = items == null ? new ArrayList<HpItemBean>() : items;
        mLayout = layout;
    }

    public void setTitle(String title) {
        // Nothing is notified here, yet going from empty to set adds one position; the change
        // appears only when the adapter is next notified or attached.
        mTitle = title;
    }

    private int offset() {
        return TextUtils.isEmpty(mTitle) ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < offset() ? TYPE_TITLE : 0;
    }

    @Override
    public int getItemCount() {
        // E.g. 5 items with a title give 6 positions, and item i sits at position i + 1.
        return mItems.size() + offset();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The title row inflates module_title, which must hold tvModuleTitle.
        int layout = viewType == TYPE_TITLE ? R.layout.module_title : mLayout;
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; child views are
        // looked up again on every bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        if (position < offset()) {
            ((TextView) view.findViewById(R.id.tvModuleTitle)).setText(mTitle);
            return;
        }
        // With a title, position 3 binds mItems.get(2).
        final HpItemBean item = mItems.get(position - offset());
        text(view, R.id.tvItemTitle, item.title);
        text(view, R.id.tvItemIntro, item.intro);
        text(view, R.id.tvItemPrice, item.price);
        ImageView ivPhoto = view.findViewById(R.id.ivItemPhoto);
        // Set both ways because views are recycled: a row without a photo must hide one left by
        // the item bound there before.
        ivPhoto.setVisibility(TextUtils.isEmpty(item.photo) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(item.photo)) {
            Glide.with(view.getContext()).load(item.photo).into(ivPhoto);
        }
        // A new listener on every bind captures this row's item, so a recycled view never opens
        // the previous item's link.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(item.link)) {
                    JHRoute.route(item.link);
                }
            }
        });
    }

    private static void text(View view, int id, String text) {
        TextView tv = view.findViewById(id);
        tv.setText(text);
        // Empty text hides the view so the row collapses; set both ways for the same recycling
        // reason.
        tv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}

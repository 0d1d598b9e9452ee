/*
 * Shows local image files from a list shared with the caller, plus one extra cell after the last
 * photo. Taps on any cell, photo or add slot, go to a single listener with the cell's position.
 * The listener tells the two apart by comparing that position with the list size.
 */
package com.evrerel.communityclient.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrerel.communityclient.R;
import com.evrerel.communityclient.utils.Utils;

import java.util.ArrayList;

/**
 * The chosen photos (file paths) followed by an add slot at position == size.
 */
public class SelectedPhotoAdapter extends RecyclerView.Adapter<SelectedPhotoAdapter.Holder> {
    private final Context context;
    /**
     * Kept by reference, so paths the caller adds or removes appear once the caller notifies the
     * adapter.
     */
    private final ArrayList<String> photos;
    private OnPhotoItemClickListener listener;

    public SelectedPhotoAdapter(Context context, ArrayList<String> photos) {
        this.context = context;
        this.photos = photos;
    }

    public void setOnPhotoItemClickListener(OnPhotoItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        if (position < photos.size()) {
            Utils.displayImage("file://" + photos.get(position), holder.photo);
        } else {
            holder.photo.setImageResource(R.mipmap.icon_add_photo);
        }
        holder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time rather than captured at bind time, so it
                    // stays right after inserts or removals. It can be NO_POSITION while a layout
                    // is pending.
                    listener.onPhotoClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One more than the number of photos: with 3 photos there are 4 cells, and position 3 is
        // the add slot.
        return photos.size() + 1;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView photo;

        Holder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.iv_photo);
        }
    }

    public interface OnPhotoItemClickListener {
        void onPhotoClick(View v, int position);
    }
}

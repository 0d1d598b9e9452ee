/*
 * Loads each photo's server path, prefixed with Api.IMAGE_ADDRESS, into a grid cell. On a tap it
 * sends the raw paths of all photos, plus the tapped index, to ShowPictureActivity so that screen
 * can open on that picture.
 */
package com.evrerel.communityclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evrerel.communityclient.R;
import com.evrerel.communityclient.activity.ShowPictureActivity;
import com.evrerel.communityclient.model.Api;
import com.evrerel.communityclient.model.Photos;
import com.evrerel.communityclient.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * An order's photos from the server; a tap shows them full screen (ShowPictureActivity).
 */
public class PhotosAdapter extends BaseAdapter {
    private final Context context;
    private List<Photos> photos = new ArrayList<>();

    public PhotosAdapter(Context context) {
        this.context = context;
    }

    public void setPhotos(List<Photos> photos) {
        // Must be non-null; getCount reads its size.
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false);
        }
        // Set again on every bind, so a recycled cell opens at its current position rather than
        // the one it was inflated for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built at tap time from the current list, so it reflects the latest setPhotos
                // call; the paths go without the IMAGE_ADDRESS prefix.
                ArrayList<String> paths = new ArrayList<>();
                for (Photos p : photos) {
                    paths.add(p.photo);
                }
                Intent intent = new Intent(context, ShowPictureActivity.class);
                // Sent as a string: position 2 becomes "2".
                intent.putExtra("position", "" + position);
                intent.putStringArrayListExtra("photos", paths);
                context.startActivity(intent);
            }
        });
        Utils.displayImage(Api.IMAGE_ADDRESS + photos.get(position).photo, (ImageView) convertView.findViewById(R.id.iv_photo));
        return convertView;
    }
}

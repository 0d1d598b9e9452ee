/*
 * Lets the user pick up to a requested number of device photos from a three-column grid. initView
 * reads every image path from MediaStore, newest first, into photos, then builds the grid in code.
 * Each tap adds the path to selected and dims the tile. The screen returns once selected reaches
 * maxCount.
 */
package com.evrerel.communityclient.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.evrerel.communityclient.BaseActivity;
import com.evrerel.communityclient.utils.Utils;

import java.util.ArrayList;

/**
 * Picks photos from the device's pictures (MediaStore), newest first. A tap adds a photo; once
 * the count asked for is reached the paths go back in "SELECTED_PHOTOS".
 */
public class PhotoPickerActivity extends BaseActivity {
    public static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    /**
     * Paths in grid order; a tap's position indexes this list.
     */
    private ArrayList<String> photos = new ArrayList<>();
    /**
     * Paths in tap order; a path tapped again is not added twice.
     */
    private ArrayList<String> selected = new ArrayList<>();
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 1, so a caller that passes nothing gets a result after the first tap.
        maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 1);
        setTitle("选择图片");
        initView();
    }

    @Override
    protected void initView() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 0 is DATA, the only column requested: the file path.
                photos.add(cursor.getString(0));
            }
            cursor.close();
        }
        // With no pictures the grid stays empty and nothing can be returned; only back leaves the
        // screen.
        if (photos.isEmpty()) {
            displayToast("没有找到图片");
        }
        // 100dp converted to pixels gives each tile's height; the width fills the column.
        final int size = Utils.dip2px(this, 100);
        GridView gridView = new GridView(this);
        gridView.setNumColumns(3);
        gridView.setAdapter(new ArrayAdapter<String>(this, 0, photos) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled tile when one is given, and sets its layout and image again.
                ImageView image = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
                image.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, size));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Utils.displayImage("file://" + getItem(position), image);
                return image;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = photos.get(position);
                if (!selected.contains(path)) {
                    selected.add(path);
                    view.setAlpha(0.5f);
                }
                // Checked after every tap, even a repeat. With maxCount 3, the third distinct
                // photo returns all three paths; a maxCount of 0 or less returns after the first
                // tap.
                if (selected.size() >= maxCount) {
                    Intent data = new Intent();
                    data.putStringArrayListExtra(KEY_SELECTED_PHOTOS, selected);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
        setContentView(gridView);
    }
}

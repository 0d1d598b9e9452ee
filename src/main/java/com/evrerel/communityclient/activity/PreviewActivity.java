/*
 * Full-screen pager over the paths in Global.selectedPhotos, with a position counter in the title.
 * The adapter builds one ImageView per page and reads the shared list on every call. The list must
 * therefore be filled before this screen opens and stay unchanged while it shows.
 */
package com.evrerel.communityclient.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrerel.communityclient.BaseActivity;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.utils.Global;
import com.evrerel.communityclient.utils.Utils;

/**
 * Shows the chosen photos (Global.selectedPhotos) one per page, from "selectPostion".
 */
public class PreviewActivity extends BaseActivity {
    /**
     * Holds the "n/total" counter, which is updated on each page change.
     */
    private TextView mTitleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        initView();
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleName = (TextView) findViewById(R.id.title_name);
        ViewPager pager = (ViewPager) findViewById(R.id.preview_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return Global.selectedPhotos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is its ImageView, which also serves as its own key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(PreviewActivity.this);
                Utils.displayImage("file://" + Global.selectedPhotos.get(position), image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages that leave the pager's kept range are removed and built again when they
                // come back.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
        // Defaults to the first page. For example, 2 opens the third photo and titles it 3/total.
        int position = getIntent().getIntExtra("selectPostion", 0);
        pager.setCurrentItem(position);
        // Position 0 causes no page change, so no onPageSelected call follows; the title is set
        // here directly.
        showPosition(position);
    }

    private void showPosition(int position) {
        // One-based: position 0 of 5 photos shows 1/5.
        mTitleName.setText((position + 1) + "/" + Global.selectedPhotos.size());
    }
}

/*
 * Full-screen photo viewer that pages through image paths in a looping CycleViewPager and shows a
 * "current/total" counter. onCreate reads the "position" string and "photos" list from the intent.
 * initData prefixes each path with Api.IMAGE_ADDRESS, builds the padded view list and jumps to the
 * chosen photo, and the listener updates the counter as pages change. initView must run before
 * initData, because initData writes to the TextViews and pager that initView looks up.
 */
package com.evrerel.communityclient.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrerel.communityclient.BaseActivity;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.model.Api;
import com.evrerel.communityclient.utils.CycleViewPager;
import com.evrerel.communityclient.utils.ViewFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片查看
 */

public class ShowPictureActivity extends BaseActivity {

    TextView showPosition,showTotal;
    private CycleViewPager cycleViewPager;
    boolean isRun;
    List<String> bannerImages = new ArrayList<>();
    String position;
     /**
      * Replaced by the intent's "photos" extra in onCreate.
      */
     ArrayList<String> photoList=new ArrayList<>();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
          setContentView(R.layout.activity_show_picture);
        position=getIntent().getStringExtra("position");
        photoList=getIntent().getStringArrayListExtra("photos");
        initView();
        onCrash();

    }

    @Override
    protected void initView() {
        showPosition=(TextView)findViewById(R.id.show_position);
        showTotal=(TextView)findViewById(R.id.show_total);
        // The pager is a fragment declared in the layout, found through the framework
        // FragmentManager rather than the support one.
        cycleViewPager = (CycleViewPager) getFragmentManager().findFragmentById(R.id.home_fragment_cycle_viewpager);

    }

    @Override
    public void initData() {
        Log.e("CycleViewPager111", photoList.size()+"");
        // position is 0-based; with "2" and five photos, pos is 3 and the counter reads "3" and
        // "/5". A null or non-numeric position throws here.
        int pos=Integer.parseInt(position)+1;
        Log.e("CycleViewPager111", "pos=="+pos );
        showPosition.setText(pos+"");
        showTotal.setText("/"+photoList.size());

        // With an empty list the counter is still set, but the pager receives no data.
        if (photoList.size()>0) {
            ArrayList<String> photo = new ArrayList<>();
            for (int i = 0; i < photoList.size(); i++) {
                photo.add(Api.IMAGE_ADDRESS + photoList.get(i));
            }
            List<ImageView> views = new ArrayList<ImageView>();
            // The list holds photo count plus two views. The last photo is first, then all photos,
            // then the first photo. With 3 photos: p3, p1, p2, p3, p1.
            views.add(ViewFactory.getImageView(this, photo.get(photo.size() - 1)));
            for (int i = 0; i < photo.size(); i++) {
                    views.add(ViewFactory.getImageView(this, photo.get(i)));
            }
            views.add(ViewFactory.getImageView(this,photo.get(0)));
            cycleViewPager.setCycle(true);
            cycleViewPager.setData(views, photo, mAdCycleViewListener);
            cycleViewPager.setWheel(false);
            // pos - 1 passes the original 0-based index back to the pager.
            cycleViewPager.setCurrentItem(pos - 1);
        }
    }
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
        @Override
        public void onImageClick(String info, int postion, View imageView) {

        }
            @Override
                public void onPageChange(int postion) {
                Log.e("CycleViewPager", postion+1+"");
            showPosition.setText(postion+1+"");
        }
    };
}

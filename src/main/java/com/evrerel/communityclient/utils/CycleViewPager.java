/*
 * Builds its own layout in code: a ViewPager with a row of dots laid over its bottom corner.
 * setData fills the pager with ready-made ImageViews and one dot per info string, and a page
 * listener keeps the dot and the ImageCycleViewListener in step with the shown photo. One Handler
 * drives the optional automatic turning, and onDestroyView cancels it. Calls must come in order:
 * the view must exist before setIndicatorCenter, setData or setCurrentItem, and setCycle must come
 * before setData.
 */
package com.evrerel.communityclient.utils;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * An image pager. In a cycle the views come as [last, 1..n, first] and the pager jumps from a
 * wrap page to its twin, so clicks report pages 1..n and page changes the photo's index 0..n-1;
 * with wheel on it turns every 3 s.
 */
public class CycleViewPager extends Fragment {
    /**
     * Delay in ms between automatic turns; the wheel reads it each time it reschedules, so a new
     * value applies from the next turn on.
     */
    private int time = 3000;
    private ViewPager viewPager;
    private LinearLayout indicator;
    /**
     * Pages as handed to setData, wrap copies included in a cycle; infos has one entry per photo
     * and sets the dot count and the click info.
     */
    private List<ImageView> views = new ArrayList<>();
    private ArrayList<String> infos = new ArrayList<>();
    private ImageCycleViewListener listener;
    private boolean isCycle;
    private boolean isWheel;
    private final Handler handler = new Handler();
    private final Runnable wheel = new Runnable() {
        @Override
        public void run() {
            // Rescheduling stops once the wheel is off, the view is gone or there is at most one
            // page; only setWheel(true) starts it again.
            if (isWheel && viewPager != null && views.size() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                handler.postDelayed(this, time);
            }
        }
    };

    public interface ImageCycleViewListener {
        void onImageClick(String info, int postion, View imageView);

        void onPageChange(int postion);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        viewPager = new ViewPager(inflater.getContext());
        indicator = new LinearLayout(inflater.getContext());
        root.addView(viewPager);
        root.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int last = views.size() - 1;
                // Needs at least three views, one photo plus two wrap copies. E.g. three photos
                // give five views and last 4: landing on 0 jumps to 3, landing on 4 jumps to 1,
                // without animation so the swap is not seen; that jump selects the twin, whose own
                // call then updates the dot and the listener.
                if (isCycle && last > 1 && (position == 0 || position == last)) {
                    viewPager.setCurrentItem(position == 0 ? last - 1 : 1, false);
                    return;
                }
                // Drops the leading wrap copy so dots and listeners see 0..n-1.
                showDot(isCycle ? position - 1 : position);
                if (listener != null) {
                    listener.onPageChange(isCycle ? position - 1 : position);
                }
            }
        });
        return root;
    }

    public void setCycle(boolean cycle) {
        isCycle = cycle;
    }

    public boolean isCycle() {
        return isCycle;
    }

    public void setTime(int time) {
        this.time = time;
    }

    /**
     * Uses the layout params root.addView gave the dots, so onCreateView must have run.
     */
    public void setIndicatorCenter() {
        ((FrameLayout.LayoutParams) indicator.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        indicator.requestLayout();
    }

    private void showDot(int index) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            indicator.getChildAt(i).setBackgroundColor(i == index ? Color.WHITE : Color.GRAY);
        }
    }

    public void setWheel(boolean wheel) {
        isWheel = wheel;
        // Removing first keeps at most one pending turn however often this is called.
        handler.removeCallbacks(this.wheel);
        if (wheel) {
            handler.postDelayed(this.wheel, time);
        }
    }

    public void setData(List<ImageView> views, ArrayList<String> infos, ImageCycleViewListener listener) {
        this.views = views;
        this.infos = infos;
        this.listener = listener;
        for (int i = 0; i < views.size(); i++) {
            final int position = i;
            views.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CycleViewPager.this.listener != null) {
                        // isCycle is read when the click happens; the wrap copies give -1 or n,
                        // which have no info, so they report null.
                        int index = isCycle ? position - 1 : position;
                        String info = index >= 0 && index < CycleViewPager.this.infos.size() ? CycleViewPager.this.infos.get(index) : null;
                        CycleViewPager.this.listener.onImageClick(info, position, v);
                    }
                }
            });
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return CycleViewPager.this.views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v = CycleViewPager.this.views.get(position);
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        indicator.removeAllViews();
        // Dots are 6 dp squares; e.g. at density 3 each is 18 px with 9 px side margins and 18 px
        // top and bottom margins.
        int dot = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < infos.size(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dot, dot);
            params.setMargins(dot / 2, dot, dot / 2, dot);
            indicator.addView(new View(getActivity()), params);
        }
        setCurrentItem(0);
        showDot(0);
    }

    /** Shows the photo of the zero-based index. */
    public void setCurrentItem(int index) {
        // E.g. in a cycle index 0 goes to item 1, the first real photo; with two or fewer views no
        // shift is made.
        viewPager.setCurrentItem(isCycle && views.size() > 2 ? index + 1 : index, false);
    }

    @Override
    public void onDestroyView() {
        // Cancels the pending turn so the wheel never touches a pager whose view is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}

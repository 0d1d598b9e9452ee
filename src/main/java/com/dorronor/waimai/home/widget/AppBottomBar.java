/*
 * Builds a horizontal bar of equal-width tabs from a footer config and creates a fragment for each
 * tab, so tab i and getFragments().get(i) stay paired. setItemList rebuilds everything and selects
 * the first tab. Later taps go through the listener, and select repaints every tab's icon and text
 * colour from the config. reset re-syncs the highlight with whichever fragment is visible.
 */
package com.dorronor.waimai.home.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorronor.common.fragment.CommonOrderListFragment;
import com.dorronor.common.utils.Utils;
import com.dorronor.mall.fragment.MallFragment;
import com.dorronor.waimai.fragment.NewWebFragment;
import com.dorronor.waimai.home.fragment.NewHomeFragment;
import com.dorronor.waimai.model.AppFooterBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The waimai bottom bar, built from client/app/info's footer config: one tab per item, each with
 * its fragment (getFragments, in the items' order). A tap asks the listener; a tab is marked
 * selected only when the listener takes it.
 */
public class AppBottomBar extends LinearLayout {

    public interface OnItemClickListener {
        boolean onClick(View view, int position, AppFooterBean.ConfigBean.ContentBean item);
    }

    private OnItemClickListener listener;
    /**
     * Kept so that select can read each tab's photos and the bar's colours.
     */
    private AppFooterBean.ConfigBean config;
    /**
     * Parallel to the child views, in the same order and size; setItemList rebuilds both together.
     */
    private final List<Fragment> fragments = new ArrayList<>();

    public AppBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setItemList(AppFooterBean.ConfigBean config) {
        this.config = config;
        removeAllViews();
        fragments.clear();
        setBackgroundColor(Utils.parseColor(config.bg_color));
        // Icons are 24dp square: with a density of 3, that is 72 pixels a side.
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < config.content.size(); i++) {
            final int position = i;
            final AppFooterBean.ConfigBean.ContentBean item = config.content.get(i);
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            tab.addView(icon, new LayoutParams((int) (24 * density), (int) (24 * density)));
            TextView title = new TextView(getContext());
            title.setText(item.title);
            title.setTextSize(12);
            title.setGravity(Gravity.CENTER);
            tab.addView(title);
            tab.setOnClickListener(v -> {
                // With no listener every tap selects its tab; otherwise the tab is selected only
                // when the listener returns true.
                if (listener == null || listener.onClick(v, position, item)) {
                    select(position);
                }
            });
            // A width of 0 with weight 1 gives every tab an equal share of the bar.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            fragments.add(fragmentOf(item));
        }
        // The first tab starts selected without asking the listener. With an empty content list,
        // nothing is marked.
        select(0);
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    /** Marks the tab whose fragment is the one shown (after a refused tap or a switch made in code). */
    public void reset() {
        // The first fragment that is added and not hidden decides the selection. When none is, the
        // highlight stays as it is.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.get(i);
            if (f.isAdded() && !f.isHidden()) {
                select(i);
                return;
            }
        }
    }

    /**
     * Repaints every tab, so exactly one is marked for a position in range and none for a position
     * past the end. The icon is child 0 and the title child 1, as built in setItemList.
     */
    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            AppFooterBean.ConfigBean.ContentBean item = config.content.get(i);
            LinearLayout tab = (LinearLayout) getChildAt(i);
            boolean on = i == position;
            tab.setSelected(on);
            Utils.LoadStrPicture(getContext(), on ? item.select_photo : item.photo, (ImageView) tab.getChildAt(0));
            ((TextView) tab.getChildAt(1)).setTextColor(Utils.parseColor(on ? config.select_color : config.color));
        }
    }

    private static Fragment fragmentOf(AppFooterBean.ConfigBean.ContentBean item) {
        // A null type counts as empty and falls to the default case, like any unknown type.
        switch (item.type == null ? "" : item.type) {
            case "home":
                return new NewHomeFragment();
            case "mall":
                // The mall page receives page_id under the argument key pageId.
                MallFragment mall = new MallFragment();
                Bundle args = new Bundle();
                args.putString("pageId", item.page_id);
                mall.setArguments(args);
                return mall;
            case "order":
                return new CommonOrderListFragment();
            default:
                // Every other type becomes a web tab; without a link, the fragment has no
                // arguments and shows nothing.
                return TextUtils.isEmpty(item.link) ? new NewWebFragment() : NewWebFragment.newInstance(item.link);
        }
    }
}

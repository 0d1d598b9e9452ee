/*
 * Both pages are built once in the constructor, and the pager gets back the same fragment
 * instances each time, so each page lives as long as the adapter does.
 */
package com.evrerel.communityclient.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evrerel.communityclient.fragment.OrderListFragment;
import com.evrerel.communityclient.fragment.ToCompleteGroupFragment;

/**
 * The two pages of an order screen: orders to complete (0) and completed ones (1), of one kind
 * ("run" = errands, "tuan" = group buys; "" = all kinds).
 */
public class OrderCommenTitleAdapter extends FragmentPagerAdapter {
    private final Fragment[] pages;

    public OrderCommenTitleAdapter(FragmentManager fm, String type) {
        super(fm);
        // An errand type is passed on to the list pages as "paotui"; any other type, including
        // "tuan" and "", is passed on unchanged.
        String from = "run".equals(type) ? "paotui" : type;
        // Only page 0 depends on "tuan": group buys get ToCompleteGroupFragment there, while page
        // 1 is always an OrderListFragment with status "1".
        pages = new Fragment[]{"tuan".equals(type) ? new ToCompleteGroupFragment() : new OrderListFragment(from, "0"),
                new OrderListFragment(from, "1")};
    }

    @Override
    public Fragment getItem(int position) {
        return pages[position];
    }

    @Override
    public int getCount() {
        return pages.length;
    }
}

/*
 * Hands a fixed list of fragments to a ViewPager. The state-keeping base class may destroy
 * off-screen pages and restore their saved state later, which keeps memory low when there are many
 * pages.
 */
package com.evrerel.communityclient.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * The pages of the home page's function categories (8 entries a page).
 */
public class FunctionPagerAdapter extends FragmentStatePagerAdapter {
    private final ArrayList<Fragment> fragments;

    public FunctionPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}

/*
 * Holds only the event text for a cart change; ShopCartActivity posts it after clearing the cart.
 */
package com.dorronor.waimai.fragment;

import androidx.fragment.app.Fragment;

/** The waimai home page; its MessageEvent that the shop cart changed. */
public class WaiMai_HomeFragment extends Fragment {
    public static final String REFRESH_SHOPITEM = "refresh_shopitem";
}

package com.evrerel.communityclient.fragment;

/**
 * The "发现" tab of the main screen: the mall web shop of ShoppingMallFragment.
 */
public class MerchantFragment extends ShoppingMallFragment {
}

/*
 * Hosts two order lists in a NoSlideViewPager and switches between them with two buttons. The
 * pager's adapter supplies the pages. show() moves the pager without animation and colours the
 * chosen button orange and the other one second_txt_color. Page 0 holds the orders to complete,
 * page 1 the completed ones, and page 0 is shown first.
 */
package com.evrerel.communityclient.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evrerel.communityclient.BaseFragment;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.adapter.OrderCommenTitleAdapter;
import com.evrerel.communityclient.widget.NoSlideViewPager;

/**
 * The "订单" tab of the main screen (shown only with a token): the member's orders of all kinds,
 * to complete and completed, on two pages.
 */
public class OrderFragment extends BaseFragment implements View.OnClickListener {
    private NoSlideViewPager viewPager;
    private Button mToCompleteBtn;
    private Button mCompleteBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        ((TextView) view.findViewById(R.id.title_name)).setText("我的订单");
        mToCompleteBtn = (Button) view.findViewById(R.id.order_to_complete);
        mCompleteBtn = (Button) view.findViewById(R.id.order_complete);
        viewPager = (NoSlideViewPager) view.findViewById(R.id.order_viewpager);
        // getChildFragmentManager is used because the pages are fragments nested inside this one.
        viewPager.setAdapter(new OrderCommenTitleAdapter(getChildFragmentManager(), ""));
        mToCompleteBtn.setOnClickListener(this);
        mCompleteBtn.setOnClickListener(this);
        show(0);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Any click other than the completed button, so the to-complete button, selects page 0.
        show(v.getId() == R.id.order_complete ? 1 : 0);
    }

    private void show(int page) {
        viewPager.setCurrentItem(page, false);
        // Exactly one button is orange at a time: page 0 colours the first, page 1 the second.
        mToCompleteBtn.setTextColor(getResources().getColor(page == 0 ? R.color.orange : R.color.second_txt_color));
        mCompleteBtn.setTextColor(getResources().getColor(page == 1 ? R.color.orange : R.color.second_txt_color));
    }
}

/*
 * Shows an orders screen with two tab buttons above a pager that cannot be swiped, filled by an
 * OrderCommenTitleAdapter built for "run". Each tab button moves the pager to its page and swaps
 * the two buttons' backgrounds and text colours, so the selected one is blue with white text. The
 * back arrow finishes the activity.
 */
package com.evrerel.communityclient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrerel.communityclient.BaseActivity;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.adapter.OrderCommenTitleAdapter;
import com.evrerel.communityclient.widget.NoSlideViewPager;

@SuppressWarnings("ALL")
public class RunOrderActivity extends BaseActivity implements View.OnClickListener {
   private ImageView mBack;
   private TextView mTitleName;
   private Button mToCompleteBtn,mCompleteBtn;
   private NoSlideViewPager viewPager;

   /**
    * Page shown when the screen opens; 0 is the page of the first tab button.
    */
   private int NUM = 0;

  @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_market_order);
      initView();
   }

   @Override
    protected void initView() {

      mBack = (ImageView)findViewById(R.id.title_back);
      mBack.setOnClickListener(this);

      mTitleName = (TextView) findViewById(R.id.title_name);
      mTitleName.setText("订单");

      mToCompleteBtn = (Button) findViewById(R.id.order_to_complete);
      mCompleteBtn = (Button) findViewById(R.id.order_complete);

      viewPager = (NoSlideViewPager) findViewById(R.id.order_viewpager);
      mToCompleteBtn.setOnClickListener(new OnTitleClickListener(0));
      mCompleteBtn.setOnClickListener(new OnTitleClickListener(1));
      viewPager.setAdapter(new OrderCommenTitleAdapter(getSupportFragmentManager(),"run"));
      viewPager.setCurrentItem(NUM);
   }

   //title top点击事件
  public class OnTitleClickListener implements View.OnClickListener {
      private int index = 0;
       public OnTitleClickListener(int i) {
          index = i;
       }
       @Override
      public void onClick(View view) {
          viewPager.setCurrentItem(index);
           if (index == 0) {
              mToCompleteBtn.setBackgroundResource(R.drawable.bg_btn_blue_left);
              mCompleteBtn.setBackgroundResource(R.drawable.bg_btn_white_right);

              mToCompleteBtn.setTextColor(getResources().getColor(R.color.white));
              mCompleteBtn.setTextColor(getResources().getColor(R.color.themecolor));
              // setBackgroundResource can replace a view's padding with the drawable's own, so
              // both buttons get 40 by 20 pixels again after each swap.
              mCompleteBtn.setPadding(40, 20, 40, 20);
              mToCompleteBtn.setPadding(40, 20, 40, 20);
           } else {
              mToCompleteBtn.setBackgroundResource(R.drawable.bg_btn_white_left);
              mCompleteBtn.setBackgroundResource(R.drawable.bg_btn_blue_right);

              mToCompleteBtn.setTextColor(getResources().getColor(R.color.themecolor));
              mCompleteBtn.setTextColor(getResources().getColor(R.color.white));
              mCompleteBtn.setPadding(40, 20, 40, 20);
              mToCompleteBtn.setPadding(40, 20, 40, 20);

           }
       }
   }
    @Override
    public void onClick(View view) {
        // Only the back arrow uses this listener; the tab buttons use OnTitleClickListener.
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;

        }
    }
}

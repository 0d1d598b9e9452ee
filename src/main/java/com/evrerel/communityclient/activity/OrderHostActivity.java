/*
 * Hosts a single order-detail fragment under a title bar. Subclasses give the title and the
 * fragment. onCreate stores order_id before adding the fragment, so the fragment can read it
 * through getId once attached.
 */
package com.evrerel.communityclient.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.evrerel.communityclient.BaseActivity;
import com.evrerel.communityclient.R;

/**
 * Shows one order (extra order_id) in the detail fragment of its kind; the fragment reads the id
 * through getId().
 */
public abstract class OrderHostActivity extends BaseActivity {
    private String order_id;

    protected abstract String getTitleName();

    protected abstract Fragment newFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_host);
        order_id = getIntent().getStringExtra("order_id");
        initView();
        // After recreation the fragment manager restores the old fragment. A new one is added only
        // on first creation; otherwise a fresh one would replace the restored one.
        if (savedInstanceState == null) {
            Fragment fragment = newFragment();
            // shown at once, not a pager page: its lazyLoad may load
            fragment.setUserVisibleHint(true);
            getSupportFragmentManager().beginTransaction().replace(R.id.order_container, fragment).commit();
        }
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_name)).setText(getTitleName());
    }

    /**
     * Returns the order_id extra, or null if the caller sent none.
     */
    public String getId() {
        return order_id;
    }
}

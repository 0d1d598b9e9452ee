/*
 * Hosts one NewHomeFragment in fl_content under a loading cover that stays until initialSuccessful
 * is called.
 */
package com.dorronor.waimai.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dorronor.waimai.R;
import com.dorronor.waimai.home.fragment.NewHomeFragment;

/**
 * A page of its own for the waimai home (the "waimai" micropage in a NewHomeFragment), with a
 * loading cover until the fragment's first load is done.
 */
public class WaiMaiActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wai_mai);
        // Only on a fresh start: after re-creation the fragment manager restores the fragment
        // itself, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, new NewHomeFragment()).commit();
        }
    }

    public void initialSuccessful() {
        findViewById(R.id.fl_loading).setVisibility(View.GONE);
    }
}

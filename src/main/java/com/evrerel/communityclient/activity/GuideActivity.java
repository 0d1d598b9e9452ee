/*
 * Extends AppCompatActivity directly rather than BaseActivity, so it has none of BaseActivity's
 * hooks.
 */
package com.evrerel.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.evrerel.communityclient.R;

/**
 * Shown on the first launch: a welcome page whose button goes on to the main screen.
 */
public class GuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuideActivity.this, MainActivity.class));
                // Calling finish after starting MainActivity keeps this page out of the back
                // stack, so pressing back on the main screen does not return here.
                finish();
            }
        });
    }
}

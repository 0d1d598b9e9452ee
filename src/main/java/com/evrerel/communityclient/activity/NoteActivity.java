/*
 * Collects a short free-text note. Tapping any of the three tip labels appends that label's text
 * to the note field. Confirm refuses an empty note with a toast; otherwise it stores the note in
 * Global.note, sets Global.isBack to true and closes the screen. Leaving by the back button or the
 * title back arrow changes neither static field.
 */
package com.evrerel.communityclient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrerel.communityclient.BaseActivity;
import com.evrerel.communityclient.R;
import com.evrerel.communityclient.utils.Global;
import com.evrerel.communityclient.utils.Utils;

public class NoteActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBackIv;
    private TextView mTitleTv,mTip1,mTip2,mTip3;
    EditText mNoteEt;
    Button mSureBtn;
    /**
     * Scratch strings reused across clicks; note holds the field's text as last read.
     */
    String tip1,tip2,tip3,note;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
        initView();
    }

    @Override
    protected void initView() {
        mBackIv = (ImageView) findViewById(R.id.title_back);
        mTitleTv = (TextView) findViewById(R.id.title_name);
        mSureBtn = (Button) findViewById(R.id.note_sure_btn);
        mNoteEt = (EditText) findViewById(R.id.note_edit);
        mTip1 = (TextView) findViewById(R.id.tip1);
        mTip2 = (TextView) findViewById(R.id.tip2);
        mTip3 = (TextView) findViewById(R.id.tip3);

        mTitleTv.setText("添加备注");

        mBackIv.setOnClickListener(this);
        mSureBtn.setOnClickListener(this);
        mTip1.setOnClickListener(this);
        mTip2.setOnClickListener(this);
        mTip3.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.note_sure_btn:
                // The text is taken untrimmed, exactly as typed or built from tips.
                note = mNoteEt.getText().toString();
                if (Utils.isEmpty(note)) {
                    Toast.makeText(this, "尚未添加备注", Toast.LENGTH_SHORT).show();
                } else {
                    Global.note = note;
                    // Set only on this path, together with the note, so it marks that a note was
                    // confirmed.
                    Global.isBack = true;
                    finish();
                }
                break;
            case R.id.tip1:
                // Each tip is appended with no separator; for example, "A" followed by tip "B"
                // gives "AB".
                tip1 = mTip1.getText().toString();
                note = mNoteEt.getText().toString();
                note += tip1;
                // setText replaces the whole field with the joined string.
                mNoteEt.setText(note);
                break;
            case R.id.tip2:
                tip2 = mTip2.getText().toString();
                note = mNoteEt.getText().toString();
                note += tip2;
                mNoteEt.setText(note);
                break;
            case R.id.tip3:
                tip3 = mTip3.getText().toString();
                note = mNoteEt.getText().toString();
                note += tip3;
                mNoteEt.setText(note);
                break;
            case R.id.title_back:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}

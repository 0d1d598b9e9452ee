/*
 * Built non-cancelable with the cancel button hidden, so by default the user can only press
 * update. setIsShow(true) brings cancel back.
 */
package com.evrerel.communityclient.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evrerel.communityclient.R;

/**
 * Offers a new version: its notes, "update" and, unless forced, "cancel".
 */
public class UpdateDialog extends Dialog {
    private final TextView content;
    private final Button cancel;
    private final Button positive;

    public UpdateDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update);
        // Back presses and taps outside do not close it; only a button listener that calls dismiss
        // can.
        setCancelable(false);
        content = (TextView) findViewById(R.id.update_content);
        cancel = (Button) findViewById(R.id.update_cancel);
        positive = (Button) findViewById(R.id.update_positive);
        // Stays hidden until setIsShow(true).
        cancel.setVisibility(View.GONE);
    }

    public void setContent(String text) {
        content.setText(text);
    }

    public void setIsShow(boolean show) {
        cancel.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setOnCancleListener(View.OnClickListener listener) {
        cancel.setOnClickListener(listener);
    }

    /**
     * This listener gets no dismiss of its own; it decides whether the dialog closes.
     */
    public void setOnPositiveListener(View.OnClickListener listener) {
        positive.setOnClickListener(listener);
    }
}

/*
 * Inflates a title-less layout and offers setters for its two texts and two buttons. Nothing here
 * dismisses the dialog, so each button listener has to do that itself.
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
 * A dialog with a caption, a message and two buttons.
 */
public class ConfirmDialog extends Dialog {
    private final TextView caption;
    private final TextView message;
    private final Button negative;
    private final Button positive;

    public ConfirmDialog(Context context) {
        super(context);
        // Comes before setContentView, as the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        caption = (TextView) findViewById(R.id.dialog_caption);
        message = (TextView) findViewById(R.id.dialog_message);
        negative = (Button) findViewById(R.id.dialog_negative);
        positive = (Button) findViewById(R.id.dialog_positive);
    }

    public void setCaption(String text) {
        caption.setText(text);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    /**
     * Passing null leaves the button with no action.
     */
    public void setNegativeButton(String text, View.OnClickListener listener) {
        negative.setText(text);
        negative.setOnClickListener(listener);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        positive.setText(text);
        positive.setOnClickListener(listener);
    }
}

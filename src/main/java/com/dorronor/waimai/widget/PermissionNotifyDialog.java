/*
 * A plain Dialog whose four texts and callback are set through setters before it is shown.
 * onCreate copies them into the layout and wires the two buttons. Each button dismisses the dialog
 * first. Then, only when a callback was set, the positive button calls goGetPermissions and the
 * negative one calls goHandSetLocation.
 */
package com.dorronor.waimai.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.dorronor.waimai.R;

/**
 * Tells why a permission is wanted before the system asks: the positive button goes on to ask,
 * the negative one takes the manual way.
 */
public class PermissionNotifyDialog extends Dialog {

    /**
     * Receives the user's choice; both methods run after the dialog has already been dismissed.
     */
    public interface PermissionNotifyCallback {
        void goHandSetLocation();

        void goGetPermissions();
    }

    private String titleText, describeText, positiveText, negativeText;
    private PermissionNotifyCallback callback;

    public PermissionNotifyDialog(Context context) {
        super(context);
    }

    /**
     * The setters only store values, and onCreate reads them once, so calling them after the
     * dialog has first been shown leaves its texts unchanged.
     */
    public void setTitleText(String text) {
        titleText = text;
    }

    public void setDescribeText(String text) {
        describeText = text;
    }

    public void setPositiveText(String text) {
        positiveText = text;
    }

    public void setNegativeText(String text) {
        negativeText = text;
    }

    public void setPermissionNotifyCallback(PermissionNotifyCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission_notify);
        ((TextView) findViewById(R.id.tv_permission_title)).setText(titleText);
        ((TextView) findViewById(R.id.tv_permission_describe)).setText(describeText);
        TextView positive = findViewById(R.id.tv_permission_positive);
        TextView negative = findViewById(R.id.tv_permission_negative);
        positive.setText(positiveText);
        negative.setText(negativeText);
        positive.setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.goGetPermissions();
            }
        });
        negative.setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.goHandSetLocation();
            }
        });
    }
}

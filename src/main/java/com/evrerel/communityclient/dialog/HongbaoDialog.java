/*
 * Both buttons are wired in the constructor, so the listener must be given up front and must not
 * be null. Open dismisses the dialog first and then calls getHongbao.
 */
package com.evrerel.communityclient.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.evrerel.communityclient.R;

/**
 * The red-packet push dialog: "open" hands on to the listener, "close" only closes.
 */
public class HongbaoDialog extends Dialog {

    /**
     * Called once per tap on open, after the dialog has been dismissed.
     */
    public interface OnHongBaoListener {
        void getHongbao();
    }

    public HongbaoDialog(Context context, final OnHongBaoListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_hongbao);
        findViewById(R.id.hongbao_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.getHongbao();
            }
        });
        // Close only dismisses; the listener is not told.
        findViewById(R.id.hongbao_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}

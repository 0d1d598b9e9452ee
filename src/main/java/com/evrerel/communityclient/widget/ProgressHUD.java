/*
 * Keeps at most one dialog in a static field: every show first dismisses the current one, then
 * builds a new title-less dialog with an optional spinner above the message. Loading messages take
 * a caller-chosen cancel flag and show the spinner; error messages have no spinner and are always
 * cancelable.
 */
package com.evrerel.communityclient.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * One loading dialog at a time: a spinner with a message.
 */
public class ProgressHUD {
    private static Dialog hud;

    private static Dialog create(Context context, String message, boolean spinner) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(40, 40, 40, 40);
        if (spinner) {
            layout.addView(new ProgressBar(context));
        }
        TextView text = new TextView(context);
        text.setText(message);
        layout.addView(text);
        dialog.setContentView(layout);
        return dialog;
    }

    public static void showLoadingMessage(Context context, String message, boolean cancelable) {
        show(context, message, cancelable, true);
    }

    public static void showErrorMessage(Context context, String message) {
        show(context, message, true, false);
    }

    private static void show(Context context, String message, boolean cancelable, boolean spinner) {
        dismiss();
        // Showing a dialog for a finishing Activity can fail, so such a call only clears the old
        // dialog and shows nothing.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        hud = create(context, message, spinner);
        hud.setCancelable(cancelable);
        // Touches outside never close it; the cancelable flag governs only the back key.
        hud.setCanceledOnTouchOutside(false);
        hud.show();
    }

    public static void dismiss() {
        if (hud != null) {
            try {
                if (hud.isShowing()) {
                    hud.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            hud = null;
        }
    }
}

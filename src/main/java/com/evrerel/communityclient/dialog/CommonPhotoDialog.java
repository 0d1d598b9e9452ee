/*
 * Inflates a fixed three-button layout pinned to the bottom of the screen. Callers set the text
 * and action of the two choice buttons; a click first closes the dialog and then runs the action.
 */
package com.evrerel.communityclient.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.evrerel.communityclient.R;

/**
 * A bottom sheet with two choices (take a photo / pick from the album, or preview / delete) and
 * a cancel button; a choice closes it.
 */
public class CommonPhotoDialog extends Dialog {
    private final Button camera;
    private final Button album;
    private final Button cancel;

    public CommonPhotoDialog(Context context) {
        super(context);
        // Must come before setContentView, since the platform rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common_photo);
        getWindow().setGravity(Gravity.BOTTOM);
        camera = (Button) findViewById(R.id.btn_camera);
        album = (Button) findViewById(R.id.btn_album);
        cancel = (Button) findViewById(R.id.btn_cancel);
    }

    public void setCameraButton(String text, View.OnClickListener listener) {
        camera.setText(text);
        camera.setOnClickListener(closing(listener));
    }

    public void setAlbumButton(String text, View.OnClickListener listener) {
        album.setText(text);
        album.setOnClickListener(closing(listener));
    }

    /**
     * The listener is used as given, so cancel does not close the dialog unless the listener calls
     * dismiss.
     */
    public void setCancleButton(View.OnClickListener listener) {
        cancel.setOnClickListener(listener);
    }

    /**
     * Wraps a listener so the dialog is dismissed before it runs. The listener is called without a
     * null check, so it must not be null.
     */
    private View.OnClickListener closing(final View.OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onClick(v);
            }
        };
    }
}

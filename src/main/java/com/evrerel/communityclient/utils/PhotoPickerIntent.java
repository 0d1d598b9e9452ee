/*
 * An explicit intent for PhotoPickerActivity that can also carry a count under EXTRA_MAX_COUNT.
 */
package com.evrerel.communityclient.utils;

import android.content.Context;
import android.content.Intent;

import com.evrerel.communityclient.activity.PhotoPickerActivity;

/**
 * Opens PhotoPickerActivity; its result carries the chosen paths in "SELECTED_PHOTOS".
 */
public class PhotoPickerIntent extends Intent {

    public PhotoPickerIntent(Context packageContext) {
        super(packageContext, PhotoPickerActivity.class);
    }

    public void setPhotoCount(int photoCount) {
        // Must be called before the intent is started, since the extra travels with it.
        putExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, photoCount);
    }
}

/*
 * Prepares a camera shot: dispatchTakePictureIntent picks a new file path, remembers it and
 * returns the capture intent pointing there; getCurrentPhotoPath later gives that path, and is
 * null before the first call. Only the latest path is kept.
 */
package com.evrerel.communityclient.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

/**
 * Builds the camera intent that writes the photo to a new file and remembers that file's path.
 */
public class ImageCaptureManager {
    private Context mContext;
    private String mCurrentPhotoPath;

    public ImageCaptureManager(Context context) {
        this.mContext = context;
    }

    public Intent dispatchTakePictureIntent() throws IOException {
        File dir = mContext.getExternalFilesDir("Pictures");
        if (dir == null) {
            // Falls back to internal storage when external storage isn't available.
            dir = new File(mContext.getFilesDir(), "Pictures");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("无法创建目录 " + dir);
        }
        // No file is created here; the millisecond time keeps names of separate calls apart.
        File image = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        mCurrentPhotoPath = image.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));
        return intent;
    }

    public String getCurrentPhotoPath() {
        return mCurrentPhotoPath;
    }
}

/*
 * Adapts GalleryFinal's image-loader callback to Universal Image Loader's singleton. Each display
 * call builds its own options: the caller's default drawable shows while loading and on failure,
 * and decoded bitmaps go into the memory cache. clearMemoryCache empties that same cache, so both
 * methods act on the ImageLoader instance the application initialised.
 */
package com.evrerel.communityclient.widget;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import cn.finalteam.galleryfinal.widget.GFImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * Draws GalleryFinal's photos (local files) with Universal Image Loader.
 */
public class UILImageLoader implements cn.finalteam.galleryfinal.ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, GFImageView imageView, Drawable defaultDrawable, int width, int height) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultDrawable)
                .showImageOnFail(defaultDrawable)
                .cacheInMemory(true)
                .build();
        // UIL picks where to read from by the URI scheme, so the local path is given the file
        // scheme. ImageSize asks UIL to decode at the requested width and height instead of the
        // full image, and the two nulls leave out the loading and progress listeners.
        ImageLoader.getInstance().displayImage("file://" + path, new ImageViewAware(imageView), options,
                new ImageSize(width, height), null, null);
    }

    @Override
    public void clearMemoryCache() {
        ImageLoader.getInstance().clearMemoryCache();
    }
}

// Stand-in for Fresco's SimpleDraweeView: an ImageView; setImageURI(Uri) decodes a file URI itself
// (as Fresco's pipeline does), other URIs load as ImageView does.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SimpleDraweeView extends ImageView {
    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageURI(Uri uri) {
        if (uri != null && "file".equals(uri.getScheme())) {
            setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
        } else {
            // An http(s) URI shows nothing here, since ImageView cannot fetch it, while Fresco
            // downloads it.
            super.setImageURI(uri);
        }
    }
}

// Stand-in for Fresco's entry point: the served Fresco 1.13 needs its native libraries at
// initialize(), which the JVM host lacks; SimpleDraweeView here shows images by itself.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {
    /**
     * Does nothing, while Fresco's initialize sets up its image pipeline.
     */
    public static void initialize(Context context) {
    }
}

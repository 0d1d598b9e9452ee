package cn.finalteam.galleryfinal;

import android.content.Context;

/**
 * Stand-in for GalleryFinal (photo picking): the context (an Activity) the picker opens from. The
 * picker is a plain list dialog, so the image loader and theme are not used.
 */
public class CoreConfig {
    final Context context;

    private CoreConfig(Context context) {
        this.context = context;
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context, ImageLoader imageLoader, ThemeConfig themeConfig) {
            this.context = context;
        }

        public CoreConfig build() {
            return new CoreConfig(context);
        }
    }
}

package cn.finalteam.galleryfinal;

/**
 * Stand-in for GalleryFinal (photo picking): the picker's look; this stand-in uses the platform
 * dialog, so the theme carries nothing.
 */
public class ThemeConfig {

    public static class Builder {
        public ThemeConfig build() {
            return new ThemeConfig();
        }
    }
}

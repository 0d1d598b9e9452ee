package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for ShareSDK (share service): a share target. No client app is available, so share()
 * answers onError(platform, ACTION_SHARE, "未安装客户端") on the main looper, unless a test has
 * put the platform's name into {@link #installed}: then it answers onComplete. The last params
 * shared are kept in {@link #lastShared} (test hook).
 */
public class Platform {
    public static final java.util.Set<String> installed = new java.util.HashSet<>();
    public static ShareParams lastShared;

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        final PlatformActionListener l = listener;
        lastShared = params;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (l != null && installed.contains(name)) {
                    l.onComplete(Platform.this, ACTION_SHARE, new java.util.HashMap<String, Object>());
                } else if (l != null) {
                    l.onError(Platform.this, ACTION_SHARE, new Exception(name + "未安装客户端"));
                }
            }
        });
    }

    public static class ShareParams {
        private int shareType;
        private String title;
        private String text;
        private String url;
        private String imageUrl;
        private String titleUrl;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Falls back to titleUrl when no url was set, whereas ShareSDK's own getUrl gives only the
         * url field.
         */
        public String getUrl() {
            return url != null ? url : titleUrl;
        }
    }
}

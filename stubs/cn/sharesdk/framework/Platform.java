/*
 * Stand-in for ShareSDK 2.x's Platform (cn.sharesdk.framework). There is no QQ client or share
 * service here: share keeps the platform name and parameters in `lastName`/`lastShare` and
 * reports success to the PlatformActionListener (onComplete; the app reads no action code, so 0 is
 * passed), from the calling thread, as the SDK reports off the main thread.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    /** The last share: platform name and its parameters. */
    public static String lastName;
    public static ShareParams lastShare;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        lastName = name;
        lastShare = params;
        if (listener != null) {
            HashMap<String, Object> res = new HashMap<>();
            listener.onComplete(this, 0, res);
        }
    }

    /** The parameters of one share, kept by key (title, text, url, ...). */
    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<>();

        public Object get(String key) {
            return params.get(key);
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setComment(String comment) {
            params.put("comment", comment);
        }

        public void setSite(String site) {
            params.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            params.put("siteUrl", siteUrl);
        }
    }
}

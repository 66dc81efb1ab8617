package com.youdao.community.activity;

import android.text.TextUtils;

import com.youdao.community.context.CommunityContext;

import java.io.File;

/**
 * Names community pages for the stats, and reports page visits to the app's lifecycle listener.
 */
public class CommunityLogUtil {

    public static void startUse() {
        CommunityContext.LifeCycleListener l = CommunityContext.getInstance().getLifeCycleListener();
        if (l != null) {
            l.onResume();
        }
    }

    public static void endUse() {
        CommunityContext.LifeCycleListener l = CommunityContext.getInstance().getLifeCycleListener();
        if (l != null) {
            l.onPause();
        }
    }

    /** The page name: ".../wenda/post_detail.html?id=1" gives "post_detail"; null gives "". */
    public static String getLogStringByUrl(String url) {
        if (url == null) {
            return "";
        }
        String path = url.split("[?#]")[0];
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** A local page without its folder ("post_detail.html?id=1"); other URLs unchanged. */
    public static String getContentUrl(String url) {
        if (url == null || !url.startsWith("file:")) {
            return url;
        }
        return url.substring(url.split("[?#]")[0].lastIndexOf('/') + 1);
    }

    /** What a post holds, e.g. "text_image_audio". */
    public static String getPostStyle(File image, File audio, String content) {
        StringBuilder style = new StringBuilder();
        if (!TextUtils.isEmpty(content)) {
            style.append("_text");
        }
        if (image != null) {
            style.append("_image");
        }
        if (audio != null) {
            style.append("_audio");
        }
        return style.length() > 0 ? style.substring(1) : "";
    }
}

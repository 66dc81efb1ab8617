// Stand-in for the maker's share library: Sina Weibo (no Weibo app on this device).
package com.youdao.sharesdk.platform.weibo;

import android.app.Activity;
import android.graphics.Bitmap;

import com.youdao.sharesdk.platform.BaseClient;

public class WeiBoClient extends BaseClient {
    private WeiBoClient(Activity activity) {
        super(activity, "微博");
    }

    public static WeiBoClient getInstance(Activity activity) {
        return new WeiBoClient(activity);
    }

    public void shareImageByBitmap(String text, Bitmap bitmap) {
        notInstalled();
    }

    public void shareWebPage(String text, Bitmap image, String appName, String defaultText, Bitmap thumb, String url) {
        notInstalled();
    }
}

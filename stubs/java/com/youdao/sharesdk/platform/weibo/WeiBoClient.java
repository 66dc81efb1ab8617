// Stand-in for the maker's share library: Sina Weibo, handed to the Weibo app (com.sina.weibo) when it is installed.
package com.youdao.sharesdk.platform.weibo;

import android.app.Activity;
import android.graphics.Bitmap;

import com.youdao.sharesdk.platform.BaseClient;

public class WeiBoClient extends BaseClient {
    private WeiBoClient(Activity activity) {
        super(activity, "微博", "com.sina.weibo");
    }

    public static WeiBoClient getInstance(Activity activity) {
        return new WeiBoClient(activity);
    }

    public void shareImageByBitmap(String text, Bitmap bitmap) {
        send(null, text, null, bitmap);
    }

    public void shareWebPage(String text, Bitmap image, String appName, String defaultText, Bitmap thumb, String url) {
        send(appName, text, url, image);
    }
}

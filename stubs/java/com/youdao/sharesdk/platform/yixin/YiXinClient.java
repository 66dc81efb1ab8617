// Stand-in for the maker's share library: YiXin (no YiXin app on this device).
package com.youdao.sharesdk.platform.yixin;

import android.app.Activity;
import android.graphics.Bitmap;

import com.youdao.sharesdk.platform.BaseClient;

public class YiXinClient extends BaseClient {
    private YiXinClient(Activity activity) {
        super(activity, "易信");
    }

    public static YiXinClient getInstance(Activity activity) {
        return new YiXinClient(activity);
    }

    public void shareImageByBitmap(boolean timeline, Bitmap bitmap) {
        notInstalled();
    }

    public void shareWebPage(String title, String description, boolean timeline, String url, Bitmap thumb) {
        notInstalled();
    }
}

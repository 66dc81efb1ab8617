// Stand-in for the maker's share library: YiXin, handed to the YiXin app (im.yixin) when it is installed.
package com.youdao.sharesdk.platform.yixin;

import android.app.Activity;
import android.graphics.Bitmap;

import com.youdao.sharesdk.platform.BaseClient;

public class YiXinClient extends BaseClient {
    private YiXinClient(Activity activity) {
        super(activity, "易信", "im.yixin");
    }

    public static YiXinClient getInstance(Activity activity) {
        return new YiXinClient(activity);
    }

    public void shareImageByBitmap(boolean timeline, Bitmap bitmap) {
        send(null, null, null, bitmap);
    }

    public void shareWebPage(String title, String description, boolean timeline, String url, Bitmap thumb) {
        send(title, description, url, thumb);
    }
}

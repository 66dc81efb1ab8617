// Stand-in for the maker's share library: QZone (no QQ app on this device).
package com.youdao.sharesdk.platform.qq;

import android.app.Activity;

import com.youdao.sharesdk.platform.BaseClient;

import java.util.ArrayList;

public class QZoneClient extends BaseClient {
    private QZoneClient(Activity activity) {
        super(activity, "QQ");
    }

    public static QZoneClient getInstance(Activity activity) {
        return new QZoneClient(activity);
    }

    public void shareToQZone(String title, String summary, String targetUrl, ArrayList<String> imageUrls, Object extra) {
        notInstalled();
    }
}

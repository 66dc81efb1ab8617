// Stand-in for the maker's share library: QZone, handed to the QQ app (com.tencent.mobileqq, else com.qzone) when it is installed.
package com.youdao.sharesdk.platform.qq;

import android.app.Activity;

import com.youdao.sharesdk.platform.BaseClient;

import java.util.ArrayList;

public class QZoneClient extends BaseClient {
    private QZoneClient(Activity activity) {
        super(activity, "QQ", "com.tencent.mobileqq", "com.qzone");
    }

    public static QZoneClient getInstance(Activity activity) {
        return new QZoneClient(activity);
    }

    public void shareToQZone(String title, String summary, String targetUrl, ArrayList<String> imageUrls, Object extra) {
        send(title, summary, targetUrl, null);
    }
}

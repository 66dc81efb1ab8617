// Stand-in for the maker's share library: QQ friends, handed to the QQ app (com.tencent.mobileqq) when it is installed.
package com.youdao.sharesdk.platform.qq;

import android.app.Activity;

import com.youdao.sharesdk.platform.BaseClient;

public class QQClient extends BaseClient {
    private QQClient(Activity activity) {
        super(activity, "QQ", "com.tencent.mobileqq");
    }

    public static QQClient getInstance(Activity activity) {
        return new QQClient(activity);
    }

    public void shareToQQByDefault(String title, String summary, String targetUrl, String imageUrl, String appName) {
        send(title, summary, targetUrl, null);
    }
}

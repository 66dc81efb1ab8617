// Stand-in for the maker's share library: WeChat, through the shared WeChat API handle; shares go to the WeChat app (com.tencent.mm) when it is installed.
package com.youdao.sharesdk.platform.weixin;

import android.app.Activity;
import android.graphics.Bitmap;

import com.youdao.sharesdk.platform.BaseClient;
import com.youdao.ydaccount.login.WeiXinLogin;

public class WeiXinClient extends BaseClient {
    private WeiXinClient(Activity activity) {
        super(activity, "微信", "com.tencent.mm");
    }

    public static WeiXinClient getInstance(Activity activity) {
        return new WeiXinClient(activity);
    }

    public boolean isWXAppInstalled() {
        return WeiXinLogin.getWXAPI(mActivity).isWXAppInstalled();
    }

    public void shareImageByBitmap(boolean timeline, Bitmap bitmap) {
        send(null, null, null, bitmap);
    }

    public void shareWebPage(String title, String description, boolean timeline, String url, Bitmap thumb) {
        send(title, description, url, thumb);
    }
}

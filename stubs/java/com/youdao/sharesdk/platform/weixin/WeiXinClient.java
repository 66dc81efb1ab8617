// Stand-in for the maker's share library: WeChat, through the shared WeChat API handle (no WeChat app on this device).
package com.youdao.sharesdk.platform.weixin;

import android.app.Activity;
import android.graphics.Bitmap;

import com.youdao.sharesdk.platform.BaseClient;
import com.youdao.ydaccount.login.WeiXinLogin;

public class WeiXinClient extends BaseClient {
    private WeiXinClient(Activity activity) {
        super(activity, "微信");
    }

    public static WeiXinClient getInstance(Activity activity) {
        return new WeiXinClient(activity);
    }

    public boolean isWXAppInstalled() {
        return WeiXinLogin.getWXAPI(mActivity).isWXAppInstalled();
    }

    public void shareImageByBitmap(boolean timeline, Bitmap bitmap) {
        notInstalled();
    }

    public void shareWebPage(String title, String description, boolean timeline, String url, Bitmap thumb) {
        notInstalled();
    }
}

/*
 * Starts a WeChat sign-in by sending an authorization request through one IWXAPI handle, which is
 * created lazily and kept in a static field so the callback activity reuses it through getWXAPI.
 * If WeChat is not installed, it shows a toast and sends nothing.
 */
package com.youdao.ydaccount.login;

import android.app.Activity;
import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.youdao.YDAccountShareConfig;
import com.youdao.ydaccount.utils.Toaster;
import com.youdao.ydaccountshare.R;

public class WeiXinLogin extends BaseLogin {
    /**
     * Sent as the request state; the callback handler accepts a successful reply only if it
     * carries this same value.
     */
    public static final String STATE = "youdao_wechat_login";
    private static IWXAPI mIWXAPI;

    @Override
    public void login(Activity activity) {
        // This call must come first, because mIWXAPI stays null until getWXAPI has run once.
        getWXAPI(activity);
        if (!mIWXAPI.isWXAppInstalled()) {
            Toaster.show(activity, R.string.wx_not_installed);
        } else {
            mIWXAPI.registerApp(YDAccountShareConfig.getInstance().getWxAppId());
            SendAuth.Req req = new SendAuth.Req();
            req.scope = YDAccountShareConfig.getInstance().getWxAppScope();
            req.state = STATE;
            mIWXAPI.sendReq(req);
        }
    }

    public static IWXAPI getWXAPI(Context context) {
        if (mIWXAPI == null) {
            // The application context is used so the static handle does not keep the calling
            // activity alive.
            mIWXAPI = WXAPIFactory.createWXAPI(context.getApplicationContext(), YDAccountShareConfig.getInstance().getWxAppId());
        }
        return mIWXAPI;
    }
}

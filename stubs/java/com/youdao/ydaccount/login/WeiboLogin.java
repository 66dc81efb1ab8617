// Stand-in for the Weibo sign-in SDK (no Weibo app here): see SignInStandIn.
package com.youdao.ydaccount.login;

import android.app.Activity;

import com.youdao.YDAccountShareConfig;

public class WeiboLogin extends BaseLogin {

    @Override
    public void login(Activity activity) {
        SignInStandIn.login(activity, "微博账号授权", YDAccountShareConfig.getInstance().getWeiboAcc(), "weibo-user-1");
    }
}

// Stand-in for the QQ sign-in SDK (no QQ app here): see SignInStandIn.
package com.youdao.ydaccount.login;

import android.app.Activity;

import com.youdao.YDAccountShareConfig;

public class QQLogin extends BaseLogin {

    @Override
    public void login(Activity activity) {
        SignInStandIn.login(activity, "QQ账号授权", YDAccountShareConfig.getInstance().getQqAcc(), "qq-user-1");
    }
}

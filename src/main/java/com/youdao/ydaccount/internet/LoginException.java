package com.youdao.ydaccount.internet;

import android.text.TextUtils;

/**
 * A failed login step. getErrorMessage() is shown to the user as is: the server's text when it
 * gave one, otherwise the code's fixed text.
 */
public class LoginException extends Exception {

    public enum ERROR_CODE {
        UNKNOWN("登录失败"),
        NETWORK("网络连接失败"),
        PASSWORD_ERROR("用户名或密码错误"),
        SSO_CANCEL("已取消登录"),
        WX_AUTH_DENIED("授权被拒绝"),
        WX_USER_CANCEL("已取消"),
        WX_AUTH_FAILED("微信授权失败");

        private final String message;

        ERROR_CODE(String message) {
            this.message = message;
        }
    }

    private final ERROR_CODE mCode;

    public LoginException(ERROR_CODE code) {
        this(code, null);
    }

    public LoginException(ERROR_CODE code, String message) {
        super(TextUtils.isEmpty(message) ? code.message : message);
        mCode = code;
    }

    public ERROR_CODE getLoginErrorCode() {
        return mCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}

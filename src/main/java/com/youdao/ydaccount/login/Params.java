package com.youdao.ydaccount.login;

/**
 * What YDLoginManager.login needs: the login type, and for a mail login the name and password.
 */
public abstract class Params {

    public abstract YDLoginManager.LoginType getLoginType();

    public String getUserName() {
        return null;
    }

    public String getPwd() {
        return null;
    }
}

package com.youdao.ydaccount.login;

import android.app.Activity;

/**
 * A third-party sign-in. Results go back through YDLoginManager's deliver methods.
 */
public abstract class BaseLogin {

    public abstract void login(Activity activity);
}

package com.youdao.ydaccount.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in account, kept in the preferences file "ydaccount_user". Each instance reads the
 * preferences of the context it is given, so nothing outlives the application.
 */
public class YDUserManager {
    private static final String PREFS = "ydaccount_user";
    private static final String USERNAME = "username", USERID = "userid", PC = "pc", SESS = "DICT_SESS",
            LOGIN = "DICT_LOGIN", LOGIN_TYPE = "login_type", IMAGE_URL = "imageurl";

    private final SharedPreferences mPrefs;

    private YDUserManager(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static YDUserManager getInstance(Context context) {
        return new YDUserManager(context);
    }

    /**
     * An empty value keeps the stored one: a cookie refresh may send DICT_LOGIN alone.
     */
    public void update(String username, String userid, String pc, String sess, String login, String loginType,
            String imageurl) {
        String[] keys = {USERNAME, USERID, PC, SESS, LOGIN, LOGIN_TYPE, IMAGE_URL};
        String[] values = {username, userid, pc, sess, login, loginType, imageurl};
        SharedPreferences.Editor editor = mPrefs.edit();
        for (int i = 0; i < keys.length; i++) {
            if (!TextUtils.isEmpty(values[i])) {
                editor.putString(keys[i], values[i]);
            }
        }
        editor.commit();
    }

    public void clear() {
        mPrefs.edit().clear().commit();
    }

    /**
     * {"Cookie": "DICT_SESS=..; DICT_LOGIN=.."} when signed in, otherwise an empty map; never null.
     */
    public Map<String, String> getCookieHeader() {
        Map<String, String> headers = new HashMap<String, String>();
        String login = getLoginCookie();
        if (!TextUtils.isEmpty(login)) {
            String sess = getSessionCookie();
            headers.put("Cookie", (TextUtils.isEmpty(sess) ? "" : SESS + "=" + sess + "; ") + LOGIN + "=" + login);
        }
        return headers;
    }

    public String getUserId() {
        return mPrefs.getString(USERID, "");
    }

    /** Also names the per-user practice database; empty when signed out. */
    public String getUserName() {
        return mPrefs.getString(USERNAME, "");
    }

    /** The account keeps no nickname of its own; its user name stands for it. */
    public String getNickname() {
        return getUserName();
    }

    public String getSessionCookie() {
        return mPrefs.getString(SESS, "");
    }

    public String getLoginCookie() {
        return mPrefs.getString(LOGIN, "");
    }

    String getPc() {
        return mPrefs.getString(PC, "");
    }
}

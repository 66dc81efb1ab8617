/*
 * One shared instance routes each login by type. A mail login runs three chained requests inside
 * this class, while the other types hand off to their own BaseLogin classes, which report back
 * through deliverSSOComplete, deliverSuccess or deliverError. login stores its listener in
 * mPending, and the deliver methods clear it before calling. This means each login gets at most
 * one final result, and starting a second login replaces the first one's listener. Logged-in state
 * is read from the cookie and pc stored in YDUserManager, and logout and refreshCookie act on that
 * store.
 */
package com.youdao.ydaccount.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.youdao.ydaccount.constant.LoginConsts;
import com.youdao.ydaccount.internet.LoginException;
import com.youdao.ydaccount.internet.LoginLoader;
import com.youdao.ydaccount.internet.LoginVolley;
import com.youdao.ydaccount.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login facade of the account library. The stored account lives in YDUserManager; one login at a
 * time is pending, and its listener gets the result through the deliver methods.
 */
public class YDLoginManager {
    private static final String MAIL_ACC = "mail";
    private static YDLoginManager sInstance;

    private Context mContext;
    /**
     * The listener of the login in progress. It is null once a result has been delivered or after
     * logout.
     */
    private LoginListener<String> mPending;

    public enum LoginType {
        NETEASE, WEIBO, QQ, WEIXIN
    }

    public interface LoginListener<T> {
        void onSuccess(T result);

        void onError(LoginException e);

        void onSSOComplete();
    }

    public interface NetworkListener<T> {
        void onSuccess(T result);

        void onError(LoginException e);
    }

    public interface CookieListener {
        void onSuccess();

        void onFailureAndLoggedIn();

        void onFailure();
    }

    public static synchronized YDLoginManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new YDLoginManager();
        }
        // Always the application context, whichever screen asks.
        sInstance.mContext = context.getApplicationContext();
        return sInstance;
    }

    /**
     * Device fields sent with every account server request.
     */
    public void setCommonInfo(String version, String keyfrom, String model, String mid, String imei, String vendor,
            String screen, String abtest) {
        // Names and values pair up by index, so both arrays must list the fields in the same
        // order.
        String[] names = {"version", "keyfrom", "model", "mid", "imei", "vendor", "screen", "abtest"};
        String[] values = {version, keyfrom, model, mid, imei, vendor, screen, abtest};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            // Null values are left out entirely. For example, if only version "1.0" and model "A1"
            // are set, the result is "&version=1.0&model=A1".
            if (values[i] != null) {
                sb.append('&').append(names[i]).append('=').append(StringUtil.URLEncodeUTF8(values[i]));
            }
        }
        LoginVolley.setCommonInfo(sb.toString());
    }

    public boolean isLogin() {
        YDUserManager user = YDUserManager.getInstance(mContext);
        // Both the login cookie and the pc must be non-empty; if either is missing, the user
        // counts as logged out.
        return !TextUtils.isEmpty(user.getLoginCookie()) && !TextUtils.isEmpty(user.getPc());
    }

    public void login(Activity activity, Params params, LoginListener<String> listener) {
        // Set before dispatch, so even an immediate result reaches this listener. An earlier
        // pending listener is dropped without getting any result.
        mPending = listener;
        switch (params.getLoginType()) {
            case NETEASE:
                mailLogin(params.getUserName(), params.getPwd());
                break;
            case WEIBO:
                new WeiboLogin().login(activity);
                break;
            case QQ:
                new QQLogin().login(activity);
                break;
            // The only remaining type, WEIXIN, lands here.
            default:
                new WeiXinLogin().login(activity);
                break;
        }
    }

    /**
     * Mail login: the name and password give an al, the al gives a pc, and the pc gives the cookies.
     */
    private void mailLogin(String name, String pwd) {
        // Name and password are URL-encoded before filling the %s slots of the mail login URL.
        String url = String.format(LoginConsts.MAIL_LOGIN_URL, StringUtil.URLEncodeUTF8(name), StringUtil.URLEncodeUTF8(pwd));
        LoginVolley.doStringRequest(url, null, new NetworkListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    String al = obj.optString("al");
                    // An answer without al counts as a wrong name or password. The text is the
                    // server's msg when present, or the fixed text otherwise.
                    if (TextUtils.isEmpty(al)) {
                        deliverError(new LoginException(LoginException.ERROR_CODE.PASSWORD_ERROR, obj.optString("msg")));
                    } else {
                        // The al is URL-encoded because it goes into a query string, with MAIL_ACC
                        // as the account type.
                        LoginLoader.getPCAndPCI(MAIL_ACC, StringUtil.URLEncodeUTF8(al), mPcListener);
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON ends the login as UNKNOWN.
                    deliverError(new LoginException(LoginException.ERROR_CODE.UNKNOWN));
                }
            }

            @Override
            public void onError(LoginException e) {
                deliverError(e);
            }
        });
    }

    /**
     * Second step of the mail login. A reply without pc ends the login as UNKNOWN; with a pc, the
     * third step fetches the cookies.
     */
    private final NetworkListener<JSONObject> mPcListener = new NetworkListener<JSONObject>() {
        @Override
        public void onSuccess(JSONObject result) {
            String pc = result.optString("pc");
            if (TextUtils.isEmpty(pc)) {
                deliverError(new LoginException(LoginException.ERROR_CODE.UNKNOWN));
            } else {
                LoginLoader.getAccessToken(mContext, MAIL_ACC, pc, mDeliverListener);
            }
        }

        @Override
        public void onError(LoginException e) {
            deliverError(e);
        }
    };

    /**
     * Third step, passing the final result string or error on to the pending listener.
     */
    private final NetworkListener<String> mDeliverListener = new NetworkListener<String>() {
        @Override
        public void onSuccess(String result) {
            deliverSuccess(result);
        }

        @Override
        public void onError(LoginException e) {
            deliverError(e);
        }
    };

    /**
     * Forgets the account at once; the server session is closed in the background.
     */
    public void logout() {
        YDUserManager user = YDUserManager.getInstance(mContext);
        // The logout request carries the current cookies and its outcome is ignored. The headers
        // are read before user.clear(), so they still hold the cookies.
        LoginVolley.doStringRequest(LoginConsts.LOGOUT_URL, user.getCookieHeader(), new NetworkListener<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(LoginException e) {
            }
        });
        user.clear();
        // Clearing the listener means the result of a login still in flight is discarded after
        // logout.
        mPending = null;
    }

    /**
     * Renews the cookies with the stored pc. The first argument is not needed (the caller passes null).
     */
    public void refreshCookie(Context context, final CookieListener listener) {
        // When not logged in there is no pc to renew with, so the listener fails at once and no
        // request is sent.
        if (!isLogin()) {
            listener.onFailure();
            return;
        }
        // Uses the manager's application context and the stored pc.
        LoginLoader.refreshCookie(mContext, YDUserManager.getInstance(mContext).getPc(), new NetworkListener<String>() {
            @Override
            public void onSuccess(String result) {
                listener.onSuccess();
            }

            @Override
            public void onError(LoginException e) {
                // A refused pc has cleared the account by now; other errors keep it.
                if (isLogin()) {
                    listener.onFailureAndLoggedIn();
                } else {
                    listener.onFailure();
                }
            }
        });
    }

    public void register() {
        openPage(LoginConsts.REGISTER_URL);
    }

    public void forgetPwd() {
        openPage(LoginConsts.FORGET_PWD_URL);
    }

    private void openPage(String url) {
        // NEW_TASK is required because mContext is the application context, which cannot start an
        // activity without it.
        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The sign-in stand-ins and WeChat answer without activity results.
    }

    /**
     * Leaves mPending set, because a final result still follows.
     */
    public void deliverSSOComplete() {
        if (mPending != null) {
            mPending.onSSOComplete();
        }
    }

    public void deliverSuccess(String result) {
        // Clearing before the call means that if the listener starts a new login from its
        // callback, that new listener stays pending.
        LoginListener<String> listener = mPending;
        mPending = null;
        if (listener != null) {
            listener.onSuccess(result);
        }
    }

    public void deliverError(LoginException e) {
        // Same hand-off as deliverSuccess. A second result for the same login finds mPending null
        // and is dropped.
        LoginListener<String> listener = mPending;
        mPending = null;
        if (listener != null) {
            listener.onError(e);
        }
    }
}

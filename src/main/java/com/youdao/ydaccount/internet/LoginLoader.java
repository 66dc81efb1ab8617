/*
 * Static helpers that send login-related HTTP requests through LoginVolley and report the outcome
 * to a caller-supplied listener. The three response-based methods decode the body with the charset
 * named in the response headers, falling back to UTF-8. They parse the body as JSON and take
 * DICT_SESS and DICT_LOGIN from the Set-Cookie headers via parseSetCookie. On success they store
 * the user in YDUserManager and then pass the raw body string to the listener. Errors reported by
 * the request are passed through unchanged; parse failures and missing fields become an UNKNOWN
 * LoginException.
 */
package com.youdao.ydaccount.internet;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.toolbox.HttpHeaderParser;
import com.youdao.ydaccount.constant.LoginConsts;
import com.youdao.ydaccount.login.YDLoginManager;
import com.youdao.ydaccount.login.YDUserManager;
import com.youdao.ydinternet.YDNetworkResponse;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginLoader {

    /**
     * Fills loginType, accessToken and openId into the SSO URL format, in that order. On reply it
     * needs username, userid, the body's DICT-PC field and both cookies to be non-empty.
     * imageurl_big may be absent and is then stored as null.
     */
    public static void getSSOLoginInfo(final Context context, final String loginType, String accessToken,
            String openId, final YDLoginManager.NetworkListener<String> listener) {
        String url = String.format(LoginConsts.SSO_HTTP_LOGIN_URL, loginType, accessToken, openId);
        LoginVolley.doNetworkResponseRequest(url, null,
                new YDLoginManager.NetworkListener<YDNetworkResponse>() {
                    @Override
                    public void onSuccess(YDNetworkResponse response) {
                        try {
                            String result = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                            JSONObject obj = new JSONObject(result);
                            String username = obj.optString("username");
                            String userid = obj.optString("userid");
                            String pc = obj.optString("DICT-PC");
                            String imageurl = obj.optString("imageurl_big", null);
                            // allHeaders is scanned so that each Set-Cookie header is checked in
                            // turn.
                            String sess = parseSetCookie(response.allHeaders, "DICT_SESS");
                            String login = parseSetCookie(response.allHeaders, "DICT_LOGIN");
                            if (TextUtils.isEmpty(username) ||
                                TextUtils.isEmpty(userid) ||
                                TextUtils.isEmpty(pc) ||
                                TextUtils.isEmpty(sess) ||
                                TextUtils.isEmpty(login)) {
                                // A single empty value stops here, before YDUserManager is
                                // touched, so the stored user is left as it was.
                                listener.onError(new LoginException(LoginException.ERROR_CODE.UNKNOWN));
                                return;
                            }
                            YDUserManager.getInstance(context).update(username, userid, pc, sess, login, loginType, imageurl);
                            listener.onSuccess(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.onError(new LoginException(LoginException.ERROR_CODE.UNKNOWN));
                        }
                    }

                    @Override
                    public void onError(LoginException error) {
                        listener.onError(error);
                    }
                });
    }

    /**
     * Sends pc as the DICT-PC request header to CQ_URL and checks the reply like getSSOLoginInfo.
     * The difference is that the stored DICT-PC value is the pc argument, not a body field, so an
     * empty pc always ends in onError.
     */
    public static void getAccessToken(final Context context, final String loginType, final String pc, final YDLoginManager.NetworkListener<String> listener) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("DICT-PC", pc);
        LoginVolley.doNetworkResponseRequest(LoginConsts.CQ_URL, headers,
                new YDLoginManager.NetworkListener<YDNetworkResponse>() {
                    @Override
                    public void onSuccess(YDNetworkResponse response) {
                        try {
                            String result = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                            JSONObject obj = new JSONObject(result);
                            String username = obj.optString("username");
                            String userid = obj.optString("userid");
                            String imageurl = obj.optString("imageurl_big", null);
                            String sess = parseSetCookie(response.allHeaders, "DICT_SESS");
                            String login = parseSetCookie(response.allHeaders, "DICT_LOGIN");
                            if (TextUtils.isEmpty(username) ||
                                TextUtils.isEmpty(userid) ||
                                TextUtils.isEmpty(pc) ||
                                TextUtils.isEmpty(sess) ||
                                TextUtils.isEmpty(login)) {
                                listener.onError(new LoginException(LoginException.ERROR_CODE.UNKNOWN));
                                return;
                            }
                            YDUserManager.getInstance(context).update(username, userid, pc, sess, login, loginType, imageurl);
                            listener.onSuccess(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.onError(new LoginException(LoginException.ERROR_CODE.UNKNOWN));
                        }
                    }

                    @Override
                    public void onError(LoginException error) {
                        listener.onError(error);
                    }
                });
    }

    /**
     * Same request as getAccessToken, but the body's boolean login field decides the result. If it
     * is false or absent, the stored user is cleared and an error is reported. If it is true, the
     * user is stored with loginType taken from the body's from field.
     */
    public static void refreshCookie(final Context context, final String pc, final YDLoginManager.NetworkListener<String> listener) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("DICT-PC", pc);
        LoginVolley.doNetworkResponseRequest(LoginConsts.CQ_URL, headers,
                new YDLoginManager.NetworkListener<YDNetworkResponse>() {
                    @Override
                    public void onSuccess(YDNetworkResponse response) {
                        try {
                            String result = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                            JSONObject obj = new JSONObject(result);
                            if (!obj.optBoolean("login")) {
                                //说明pc已经过期,清理user
                                YDUserManager.getInstance(context).clear();
                                listener.onError(new LoginException(LoginException.ERROR_CODE.UNKNOWN));
                            } else {
                                String username = obj.optString("username");
                                String userid = obj.optString("userid");
                                String imageurl = obj.optString("imageurl_big", null);
                                String loginType = obj.optString("from");
                                String sess = parseSetCookie(response.allHeaders, "DICT_SESS");
                                String loginCookie = parseSetCookie(response.allHeaders, "DICT_LOGIN");
                                // Only the DICT_LOGIN cookie is required here. username, userid
                                // and DICT_SESS are stored as they are, even when empty or null.
                                if (TextUtils.isEmpty(loginCookie)) {
                                    listener.onError(new LoginException(LoginException.ERROR_CODE.UNKNOWN));
                                    return;
                                }
                                YDUserManager.getInstance(context).update(username, userid, pc, sess, loginCookie, loginType,
                                        imageurl);
                                listener.onSuccess(result);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.onError(new LoginException(LoginException.ERROR_CODE.UNKNOWN));
                        }
                    }

                    @Override
                    public void onError(LoginException error) {
                        listener.onError(error);
                    }
                });
    }

    /**
     * Fills loginType and al into RP_URL, in that order, and sends a plain string request. A body
     * that is not a JSON object becomes an UNKNOWN error, and nothing is stored either way.
     */
    public static void getPCAndPCI(String loginType, String al, final YDLoginManager.NetworkListener<JSONObject> listener) {
        String url = String.format(LoginConsts.RP_URL, loginType, al);
        LoginVolley.doStringRequest(url, null, new YDLoginManager.NetworkListener<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    listener.onSuccess(new JSONObject(response));
                } catch (JSONException e) {
                    listener.onError(new LoginException(LoginException.ERROR_CODE.UNKNOWN));
                }
            }

            @Override
            public void onError(LoginException error) {
                listener.onError(error);
            }
        });
    }


    /**
     * Scans the Set-Cookie headers in order, splitting each value on semicolons, and returns the
     * text after the first "=" of the first part that starts with key. Example: "DICT_SESS=abc;
     * Path=/" with key DICT_SESS gives "abc". Matching is by prefix, and parts after the first
     * keep their leading space. It returns null when nothing matches, and headers must not be
     * null.
     */
    public static String parseSetCookie(Header[] headers, String key) {
        for (Header header : headers) {
            if ("Set-Cookie".equals(header.getName())) {
                String[] cookies = header.getValue().split(";");
                for (String cookie : cookies) {
                    if (cookie.startsWith(key)) {
                        int idxEq = cookie.indexOf("=");
                        return cookie.substring(idxEq + 1);
                    }
                }
            }
        }
        return null;
    }


    /**
     * Copies each map entry into a BasicHeader in the map's iteration order. An empty map gives an
     * empty array.
     */
    public static Header[] convertHeaders(Map<String, String> headers) {
        Header[] arrHeaders = new Header[headers.size()];
        int cur = 0;
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            arrHeaders[cur++] = new BasicHeader(entry.getKey(), entry.getValue());
        }
        return arrHeaders;
    }
}

package com.youdao.community.context;

import android.app.Activity;
import android.webkit.WebView;

import com.youdao.community.activity.CommunityShareActivity;
import com.youdao.jssdk.model.ImageInfo;
import com.youdao.jssdk.model.ShareInfo;

import java.util.Map;

/**
 * What the host app provides to the community: its user, login, share sheet and request details.
 */
public abstract class CommunityBaseAdapter {

    public abstract boolean isLogin();

    /** Never null; a logged-out user has isLogin() false. */
    public abstract UserInfo getUserInfo();

    /** Headers (the login cookie) that community requests carry; never null. */
    public abstract Map<String, String> getCookieHeader();

    /** Starts the login screen for a result on the activity; RESULT_OK once logged in. */
    public abstract void login(Activity activity, int requestCode, String tips);

    /** Shows the share sheet; calls activity.onShared(platform name) once one is chosen. */
    public abstract void share(CommunityShareActivity activity, ShareInfo info);

    /** Puts the login cookies into the WebView's cookie store for the URL. */
    public abstract void synCookies(WebView webView, String url);

    public abstract CommonInfo getCommonInfo();

    public abstract String getVersionName();

    public abstract boolean isDebug();

    public abstract void previewImage(Activity activity, ImageInfo info);

    /** True when the app handled the link itself; false opens it as a community page. */
    public abstract boolean shouldOverrideUrlLoading(WebView view, String url, String source);
}

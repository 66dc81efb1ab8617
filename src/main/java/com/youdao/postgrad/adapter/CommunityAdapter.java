/*
 * Plugs the app's own services into the community library through the CommunityBaseAdapter hooks.
 * Login state, user data and cookies come from the account library, while login and image previews
 * open the app's screens through IntentManager. Sharing goes through the app's share sheet and
 * reports the chosen platform back to the community share screen. Links clicked in community web
 * pages are split between the local post page, the in-app browser and other apps. The application
 * object serves as the context wherever no activity is handed in.
 */
package com.youdao.postgrad.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.youdao.community.activity.CommunityShareActivity;
import com.youdao.community.context.CommonInfo;
import com.youdao.community.context.CommunityBaseAdapter;
import com.youdao.community.context.UserInfo;
import com.youdao.jssdk.model.ImageInfo;
import com.youdao.jssdk.model.ShareInfo;
import com.youdao.postgrad.PostgradApplication;
import com.youdao.postgrad.activity.proxy.SchemeProxyActivity;
import com.youdao.postgrad.common.constant.Consts;
import com.youdao.postgrad.common.util.IntentManager;
import com.youdao.postgrad.common.util.ShareSDKManager;
import com.youdao.postgrad.env.Agent;
import com.youdao.postgrad.env.Env;
import com.youdao.postgrad.model.ShareType;
import com.youdao.sharesdk.listener.OnSharePlatformListener;
import com.youdao.ydaccount.login.YDLoginManager;
import com.youdao.ydaccount.login.YDUserManager;

import java.util.Map;

/**
 * Joins the community to the app: its account, login screen, share sheet, device info and links.
 */
public class CommunityAdapter extends CommunityBaseAdapter {

    private static Context context() {
        return PostgradApplication.getInstance();
    }

    @Override
    public boolean isLogin() {
        return YDLoginManager.getInstance(context()).isLogin();
    }

    /** The profile (user_status) first, the account's own values where it has none yet. */
    @Override
    public UserInfo getUserInfo() {
        // A logged-out user gets a UserInfo whose flag is false and whose other fields are all
        // null.
        if (!isLogin()) {
            return new UserInfo(false, null, null, null, null);
        }
        com.youdao.postgrad.model.UserInfo user = com.youdao.postgrad.model.UserInfo.getInstance();
        YDUserManager account = YDUserManager.getInstance(context());
        // Example: a profile with an empty id and the nickname "reader" yields the account's user
        // id and "reader". Avatar and birthday always come from the profile.
        return new UserInfo(true, TextUtils.isEmpty(user.getId()) ? account.getUserId() : user.getId(),
                TextUtils.isEmpty(user.getNickname()) ? account.getNickname() : user.getNickname(),
                user.getAvatar(), user.getBirthday());
    }

    @Override
    public Map<String, String> getCookieHeader() {
        return YDUserManager.getInstance(context()).getCookieHeader();
    }

    @Override
    public void login(Activity activity, int requestCode, String tips) {
        // An empty tip shows no toast; the login screen opens either way.
        if (!TextUtils.isEmpty(tips)) {
            Toast.makeText(activity, tips, Toast.LENGTH_SHORT).show();
        }
        // The login result reaches the calling activity's onActivityResult with the given request
        // code.
        IntentManager.startLoginActivityForResult(activity, requestCode);
    }

    @Override
    public void share(final CommunityShareActivity activity, final ShareInfo info) {
        final ShareSDKManager manager = ShareSDKManager.getInstance(activity);
        manager.shareWebPage(new OnSharePlatformListener() {
            @Override
            public void onSharePlatformClick(int platform) {
                // The share is sent before the platform name is looked up, so a code with no match
                // is still shared and is then reported as OTHER.
                manager.shareMessage(platform, info.getTitle(), info.getDesc(), info.getImgUrl(), info.getLink());
                // ShareType values are the sheet's platform codes; OTHER comes before NULL for 7.
                String type = ShareType.OTHER.getName();
                for (ShareType t : ShareType.values()) {
                    if (t.getValue() == platform) {
                        type = t.getName();
                        break;
                    }
                }
                // The share screen receives the platform's name, not its numeric code.
                activity.onShared(type);
            }
        });
    }

    @Override
    public void synCookies(WebView webView, String url) {
        // Nothing is written for a logged-out user, a missing WebView or an empty URL.
        if (isLogin() && webView != null && !TextUtils.isEmpty(url)) {
            YDUserManager account = YDUserManager.getInstance(context());
            CookieSyncManager syncManager = CookieSyncManager.createInstance(webView.getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            // Both account cookies are scoped to the given URL, so the page's requests carry the
            // login session.
            cookieManager.setCookie(url, "DICT_SESS=" + account.getSessionCookie());
            cookieManager.setCookie(url, "DICT_LOGIN=" + account.getLoginCookie());
            // sync flushes the cookie store so the values are in place for the WebView's next
            // requests.
            syncManager.sync();
        }
    }

    @Override
    public CommonInfo getCommonInfo() {
        Agent agent = Env.agent();
        // Device and build details come from the app's agent, with "postgrad" passed as the last
        // field.
        return new CommonInfo(agent.keyFrom(), agent.model(), agent.mid(), agent.imei(), agent.vendor(),
                agent.screen(), agent.abtest(), "postgrad");
    }

    @Override
    public String getVersionName() {
        return Env.agent().version();
    }

    @Override
    public boolean isDebug() {
        return Consts.ON_TEST_MODE;
    }

    @Override
    public void previewImage(Activity activity, ImageInfo info) {
        // Only the current image's address is opened in the in-app browser; nothing else from the
        // info is passed on.
        IntentManager.startWebviewActivity(activity, null, info.getCurrent());
    }

    /** ydcet links open the local post page, web links the in-app browser, other schemes the system. */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url, String source) {
        Context context = view.getContext();
        if (url.startsWith("ydcet://")) {
            SchemeProxyActivity.filterCommunityPages(context, url);
        } else if (url.startsWith("http:") || url.startsWith("https:")) {
            IntentManager.startWebviewActivity(context, null, url);
        } else if (!url.startsWith("file:")) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                // no app for this scheme: the link does nothing
            }
        } else {
            return false;
        }
        // Returning true tells the WebView the URL was handled and must not be loaded in it; the
        // file: branch alone returns false, so the WebView loads those URLs itself.
        return true;
    }
}

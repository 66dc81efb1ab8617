/*
 * Shows a web page inside a WebView and signs it in by copying the app's session and login cookies
 * into the WebView cookie store before loads. initControls configures settings and clients, then
 * syncs cookies for the start URL before loading it, so the first request already carries them.
 * Link clicks are intercepted: the custom scheme goes to the app's scheme handler, and other links
 * load in place only when a network is available, with cookies synced again first. JavaScript
 * alerts become native dialogs, and backPressed lets the host walk back through page history.
 */
package com.youdao.postgrad.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.youdao.postgrad.PostgradApplication;
import com.youdao.postgrad.R;
import com.youdao.postgrad.activity.proxy.SchemeProxyActivity;
import com.youdao.postgrad.common.util.Logcat;
import com.youdao.postgrad.common.util.Toaster;
import com.youdao.postgrad.databinding.FragmentQuestionsBinding;
import com.youdao.postgrad.env.Env;
import com.youdao.postgrad.fragment.base.BaseBindingFragment;
import com.youdao.tools.NetWorkUtils;
import com.youdao.ydaccount.login.YDLoginManager;
import com.youdao.ydaccount.login.YDUserManager;

public class QuestionsFragment extends BaseBindingFragment {

    private FragmentQuestionsBinding mBinding;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_questions;
    }

    @Override
    protected void readIntent() {
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        // binding comes from the base class and is cast once here so the generated view fields are
        // typed.
        mBinding = (FragmentQuestionsBinding) binding;
        final WebSettings settings = mBinding.webview.getSettings();
        setupWebSettings(settings);
        mBinding.webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mBinding.webview.setWebViewClient(new LocalWebViewClient());
        mBinding.webview.setWebChromeClient(new MyWebChromeClient());
        // Cookies are synced for the same URL that loadUrl uses on the next line, with the common
        // client info appended to the query string.
        synCookies(mBinding.webview, "https://c.youdao.com/xue/ydpaper/kaoyan/index.shtml?vendor=postgradapp_android" + Env.agent().getCommonInfoWithoutVendor());
        mBinding.webview.loadUrl("https://c.youdao.com/xue/ydpaper/kaoyan/index.shtml?vendor=postgradapp_android" + Env.agent().getCommonInfoWithoutVendor());
    }

    @Override
    protected void setListeners() {
    }

    /**
     * JavaScript and DOM storage are on for the page's scripts, while app cache and the web
     * database are off.
     */
    protected void setupWebSettings(WebSettings settings) {
        settings.setBuiltInZoomControls(false);
        settings.setSaveFormData(false);
        settings.setSupportZoom(false);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(false);
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setDatabaseEnabled(false);
        settings.setDefaultTextEncodingName("utf-8");
    }

    public void synCookies(WebView webView, String url) {
        // Does nothing when the user is signed out, the WebView is null or the URL is empty.
        if (YDLoginManager.getInstance(getContext()).isLogin() && webView != null && !TextUtils.isEmpty(url)) {
            String domain;
            if (url.length() > 7 && (url.startsWith("http://") || url.startsWith("https://"))) {
                String appendix = url.substring(url.indexOf("://") + 3);
                if (appendix.contains("/")) {
                    domain = appendix.substring(0, appendix.indexOf("/"));
                } else {
                    domain = appendix;
                }
            } else {
                if (url.contains("/")) {
                    domain = url.substring(0, url.indexOf("/"));
                } else {
                    domain = url;
                }
            }
            Logcat.d(toString(), "domain: " + domain);
            // The sync manager is created before the cookie manager is used, and sync() at the end
            // writes both cookies out.
            final CookieSyncManager cookieSyncManager = CookieSyncManager
                    .createInstance(webView.getContext());
            final CookieManager cookieManager = CookieManager.getInstance();
            // Both cookies share this format and are stored under the domain extracted above.
            final String cookieFormat = "%s=%s;Domain=.youdao.com";
            cookieManager.setCookie(domain, String.format(cookieFormat, "DICT_SESS", YDUserManager.getInstance(PostgradApplication.getInstance()).getSessionCookie()));
            cookieManager.setCookie(domain, String.format(cookieFormat, "DICT_LOGIN", YDUserManager.getInstance(PostgradApplication.getInstance()).getLoginCookie()));
            cookieSyncManager.sync();
        }

    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // The dialog cannot be cancelled, so OK is the only way out and it confirms the
            // result; returning true tells the WebView the alert is handled here.
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.notice)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new AlertDialog.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                    .setCancelable(false)
                    .create()
                    .show();

            return true;
        }
    }

    private class LocalWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(final WebView view, final String url) {
            // Closes the base class's loading dialog once any page finishes.
            onDismissLoadingDialog();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logcat.d(toString(), url);
            if (url.startsWith("ydcet://"))// scheme to open the community pages
            {
                SchemeProxyActivity.filterCommunityPages(getContext(), url);
            } else {
                if (NetWorkUtils.isNetworkAvailable(getContext())) {
                    synCookies(mBinding.webview, url);
                    view.loadUrl(url);
                } else {
                    Toaster.show(getContext(), R.string.network_connect_unavailable);
                }
            }
            // True in every branch, so the WebView never follows a link itself; without a network
            // the link is dropped and a toast is shown instead.
            return true;
        }
    }

    /**
     * Returns false when there is no page history so the caller handles back itself; otherwise it
     * steps back one page and consumes the event.
     */
    public boolean backPressed() {
        if (!mBinding.webview.canGoBack()) {
            return false;
        }
        mBinding.webview.goBack();
        return true;
    }

}

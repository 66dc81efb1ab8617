/*
 * Shows one web page, named by the launching intent, in a WebView and carries the user's login
 * session into it. initControls rejects a missing URL or a missing network. Otherwise it shows a
 * loading dialog, copies the session cookies through synCookies and loads the page.
 * LocalWebViewClient repeats the cookie step for every in-page navigation and closes the activity
 * for two custom schemes, and onPageFinished hides the dialog. Audio focus is requested in onPause
 * and released in onResume, through the shared audioManager and listener fields.
 */
package com.youdao.postgrad.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.youdao.postgrad.R;
import com.youdao.postgrad.activity.base.BaseActivity;
import com.youdao.postgrad.activity.proxy.SchemeProxyActivity;
import com.youdao.postgrad.annotation.ViewId;
import com.youdao.postgrad.common.util.Logcat;
import com.youdao.postgrad.common.util.Toaster;
import com.youdao.postgrad.common.util.WebViewUtil;
import com.youdao.tools.NetWorkUtils;
import com.youdao.ydaccount.login.YDLoginManager;
import com.youdao.ydaccount.login.YDUserManager;

import java.util.Locale;

public class WebviewActivity extends BaseActivity implements DownloadListener {
	
	/**
	 * Cookies are written only for a host equal to this value or ending in a dot followed by it;
	 * see isCookieDomainHost.
	 */
	private static final String COOKIE_DOMAIN = "youdao.com";
	
	@ViewId(R.id.webview)
	private WebView webView;
	private Context mContext;
	/**
	 * Both come from the launching intent. An empty url makes initControls close the activity, and
	 * a non-empty title overrides the page's own title.
	 */
	private String url;
	private String title;
	
	/**
	 * Set by audioPause and cleared by audioResume; the same listener object must reach both the
	 * request and the abandon call.
	 */
	private AudioManager audioManager;
	private AudioManager.OnAudioFocusChangeListener listener;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_webview;
	}

	@Override
	protected void readIntent() {
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
	}

	@SuppressLint({ "SetJavaScriptEnabled", "DefaultLocale" })
	@Override
	protected void initControls(Bundle savedInstanceState) {
		mContext = this;
		
		setupWebSettings(webView.getSettings());
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebViewClient(new LocalWebViewClient());
		webView.setWebChromeClient(new MyWebChromeClient());
		
		// Each failure branch finishes at once, so no page loads without a URL or a network
		// connection.
		if(TextUtils.isEmpty(url)) {
			Toaster.show(this, R.string.url_cannot_null);
			finish();
			return;
		}else{
			if (NetWorkUtils.isNetworkAvailable(this)) {
				onShowLoadingDialog();
				// Cookies are written before loadUrl so the first request already carries the
				// session; synCookies does nothing for guests or for hosts outside COOKIE_DOMAIN.
				synCookies(webView,url);
				webView.loadUrl(url);
			} else{
				// 网络不可用
				Toaster.show(this, R.string.network_connect_unavailable);
				finish();
			}
		}
	}
	
	@Override
	protected void setListeners() {
		webView.setDownloadListener(this);
    }
	
	/**
	 * Protected so a subclass can change it. JavaScript and DOM storage are on; form saving, app
	 * cache and databases are off.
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

		// This call comes after the earlier false, so zoom support ends up enabled while the
		// built-in zoom controls stay hidden.
		settings.setSupportZoom(true);
		settings.setDatabaseEnabled(false);
		settings.setDefaultTextEncodingName("utf-8");
    }
	
	private class LocalWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			onDismissLoadingDialog();
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logcat.d(toString(), url);
			if(url.equals("ydcourse://paysucc")){
				finish();
				return true;
			}
			// ydcet URLs go to SchemeProxyActivity.filterCommunityPages and this page closes; any
			// other URL loads in this WebView after a cookie sync, or only shows a toast when
			// offline.
			if (url.startsWith("ydcet://")) {
				SchemeProxyActivity.filterCommunityPages(WebviewActivity.this, url);
				finish();
			} else {
				if(NetWorkUtils.isNetworkAvailable(WebviewActivity.this)){
					synCookies(webView, url);
					view.loadUrl(url);
				}else{
					Toaster.show(WebviewActivity.this, R.string.network_connect_unavailable);
				}
			}
			// Returning true in every branch means the WebView never navigates by itself.
			return true;
		}

	}
	
	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			// The dialog cannot be cancelled, so OK is the only way out and always calls
			// result.confirm(), which releases the page script waiting on the alert.
			new AlertDialog.Builder(WebviewActivity.this)
					.setTitle(R.string.notice)
					.setMessage(message)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
								}
							}).setCancelable(false).create().show();
			return true;
		}
		
		@Override
		public void onReceivedTitle(WebView view, String localTitle) {
			super.onReceivedTitle(view, localTitle);
			// With no intent title, the bar follows each page title as it arrives.
			if(!TextUtils.isEmpty(title)){
				getSupportActionBar().setTitle(title);
			}else{
				getSupportActionBar().setTitle(localTitle);
			}
			
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
    protected void onResume() {
        super.onResume();
        audioResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        audioPause();
    }

    @Override
	public void onBackPressed() {
		// Back walks the WebView history first; only with no earlier page is the WebView destroyed
		// and the activity closed.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finishActivity();

		}
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		// The URL goes to whatever activity handles ACTION_VIEW for it; the other arguments are
		// ignored.
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
	
	/**
	 * Releases the focus taken in audioPause and clears the manager, so a resume with no prior
	 * pause does nothing.
	 */
	private void audioResume() {
        if (Build.VERSION.SDK_INT > 7) {
            if (null != audioManager) {
                audioManager.abandonAudioFocus(listener);
                audioManager = null;
            }
        }
    }

    /**
     * Requests transient music-stream focus while paused, keeping the empty listener in the field
     * for audioResume.
     */
    private void audioPause() {
        if (Build.VERSION.SDK_INT > 7) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            listener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {

                }
            };
            if (null != audioManager) {
                // 最多请求10次音频焦点
                int i = 0;
                // Stops at the first grant; otherwise it retries until i reaches 10, so at most 10
                // requests are made and a denial is ignored.
                while (true) {
                    if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(listener,
                            AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)) {
                        return;
                    }

                    i++;
                    if (10 <= i) {
                        break;
                    }
                }
            }
        }
    }
	
	private void finishActivity() {
		WebViewUtil.destroy(webView);
		finish();
	}
	
	 /**
     * 将cookie同步到WebView
     * @param webView WebView
     * @param url 要同步的url
     */
    public void synCookies(WebView webView, String url) {
    	// Guests get no cookies, and a null WebView or an empty URL is ignored.
    	if (!YDLoginManager.getInstance(mContext).isLogin()) {
            // 如果未登录, 直接返回
            return;
        }
        if (null == webView || TextUtils.isEmpty(url)) {
            return;
        }
        String domain;
        if(url.length() > 7 && url.startsWith("http://")) {
        	domain = url.substring(7);
        	if(domain.contains("/")) {
        		domain = domain.substring(0, domain.indexOf("/"));
        	}
        } else {
        	if(url.contains("/")) {
        		domain = url.substring(0, url.indexOf("/"));
        	}else {
        		domain = url;
        	}
        }
        Logcat.d(toString(), "domain: " + domain);
        // Uri.parse finds no host in a scheme-less URL, and the hand-built domain is used instead.
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            host = domain;
        }
        if (!isCookieDomainHost(host)) {
            return;
        }
        // createInstance must run before the CookieSyncManager.getInstance() call below; sync then
        // persists both cookies.
        CookieSyncManager.createInstance(webView.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        // The Domain attribute has a leading dot, so both cookies reach every subdomain, not only
        // the host of url.
        final String cookieFormat = "%s=%s;Domain=.youdao.com";
        cookieManager.setCookie(url, String.format(cookieFormat,
                "DICT_SESS", YDUserManager.getInstance(WebviewActivity.this.getBaseContext())
                        .getSessionCookie()));
        cookieManager.setCookie(url, String.format(cookieFormat,
        		"DICT_LOGIN", YDUserManager.getInstance(WebviewActivity.this.getBaseContext())
                        .getLoginCookie()));

        CookieSyncManager.getInstance().sync();
    }

    private static boolean isCookieDomainHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        String h = host.toLowerCase(Locale.US);
        if (h.contains(":")) {
            h = h.substring(0, h.indexOf(":"));
        }
        return h.equals(COOKIE_DOMAIN) || h.endsWith("." + COOKIE_DOMAIN);
    }

}

/*
 * Opens WebviewActivity through IntentManager, drives the WebView's shadow clients by hand (title,
 * link, alert, download and history), and checks how the screen reacts. A title passed by the
 * caller wins over the page's own title, while a null title lets the page's title through. After
 * login, the page's host gets the login cookie, and a link to another host does not. ydcet links
 * pass through SchemeProxyActivity, which finishes at once and opens the app's own host inside the
 * app or another host in a browser.
 */
package com.youdao.postgrad;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.youdao.postgrad.activity.WebviewActivity;
import com.youdao.postgrad.activity.proxy.SchemeProxyActivity;
import com.youdao.postgrad.common.util.IntentManager;
import com.youdao.ydaccount.login.YDUserManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web page screen (WebviewActivity) and the ydcet:// links that SchemeProxyActivity opens. */
public class WebviewTest extends HomeTestBase {

    @Test
    public void pageGetsTitleLoginCookiesAndFollowsLinks() throws Exception {
        login();
        WebviewActivity page = open("大纲解读", "https://xue.youdao.com/kaoyan/outline.html");
        WebView web = (WebView) page.findViewById(R.id.webview);
        assertEquals("https://xue.youdao.com/kaoyan/outline.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "页面自己的标题");
        // The caller's title must stay even though the page reported its own.
        assertEquals("大纲解读", page.getSupportActionBar().getTitle());
        String login = YDUserManager.getInstance(page).getLoginCookie();
        // After login() the page's host must carry a DICT_LOGIN cookie whose value is the
        // account's login cookie.
        assertTrue(CookieManager.getInstance().getCookie("https://xue.youdao.com/kaoyan/").contains("DICT_LOGIN=" + login));

        WebViewClient client = shadowOf(web).getWebViewClient();
        // A link to another host is handled by the screen itself: the client returns true and
        // loads the link in the same WebView, and no login cookie is set for that host.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://other.example/b.html"));
        assertEquals("http://other.example/b.html", shadowOf(web).getLastLoadedUrl());
        assertNull(CookieManager.getInstance().getCookie("http://other.example/b.html"));
        // A ydcet link to a post leaves the web page: it must open post 1001 and finish this
        // screen.
        client.shouldOverrideUrlLoading(web, "ydcet://xue.youdao.com/bbs/post_detail?id=1001");
        assertPost("1001");
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageTitleAlertDownloadAndBack() throws Exception {
        WebviewActivity page = open(null, "http://api.postgrad.example/page/n1001.html");
        WebView web = (WebView) page.findViewById(R.id.webview);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "大纲解读");
        // With a null title, the title reported by the page is taken instead.
        assertEquals("大纲解读", page.getSupportActionBar().getTitle());
        // A JavaScript alert must appear as a native dialog titled "提示" that shows the alert's
        // text.
        shadowOf(web).getWebChromeClient().onJsAlert(web, "http://api.postgrad.example/page/n1001.html", "已收藏", null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(alert).getTitle());
        assertEquals("已收藏", shadowOf(alert).getMessage());

        // A download is not fetched in the page; it is handed out as an ACTION_VIEW intent for the
        // file's URL.
        shadowOf(web).getDownloadListener().onDownloadStart("http://api.postgrad.example/a.pdf", "", "", "application/pdf", 10);
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://api.postgrad.example/a.pdf", view.getDataString());

        // With two history entries, the first Back must keep the screen open and the second must
        // close it.
        shadowOf(web).pushEntryToHistory("http://api.postgrad.example/page/n1001.html");
        shadowOf(web).pushEntryToHistory("http://api.postgrad.example/page/n1002.html");
        page.onBackPressed();
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageClosesOnPaymentEmptyUrlOrNoNetwork() throws Exception {
        WebviewActivity page = open("课程", "http://api.postgrad.example/page/course.html");
        WebView web = (WebView) page.findViewById(R.id.webview);
        // The payment-success scheme closes the screen without loading anything, so the last
        // loaded URL stays the course page.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ydcourse://paysucc"));
        assertTrue(page.isFinishing());
        assertEquals("http://api.postgrad.example/page/course.html", shadowOf(web).getLastLoadedUrl());

        // An empty URL, and any URL while offline, close the screen at once with a toast
        // explaining why.
        assertTrue(open("空", "").isFinishing());
        assertEquals("链接不能为空", toast());
        online(false);
        assertTrue(open("大纲", "http://api.postgrad.example/page/n1001.html").isFinishing());
        assertEquals("网络不可用", toast());
    }

    @Test
    public void ydcetLinksOpenOwnHostsInAppOthersInBrowser() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // For the app's own host, the ydcet scheme is swapped for http and the page opens in the
        // app with no title extra.
        app.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("ydcet://xue.youdao.com/kaoyan/a.html")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        SchemeProxyActivity proxy = nextActivity();
        assertTrue(proxy.isFinishing());
        WebviewActivity page = nextActivity();
        assertEquals("http://xue.youdao.com/kaoyan/a.html", page.getIntent().getStringExtra("url"));
        assertNull(page.getIntent().getStringExtra("title"));

        // For another host, the same http rewrite goes to an external ACTION_VIEW intent instead.
        app.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("ydcet://other.example/b")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        proxy = nextActivity();
        assertTrue(proxy.isFinishing());
        Intent browser = started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://other.example/b", browser.getDataString());
    }

    /**
     * Starts the screen from the application context, as IntentManager would, and returns the
     * activity that was started.
     */
    private WebviewActivity open(String title, String url) throws Exception {
        IntentManager.startWebviewActivity(RuntimeEnvironment.getApplication(), title, url);
        return nextActivity();
    }
}

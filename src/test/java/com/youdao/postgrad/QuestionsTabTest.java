/*
 * Checks the Questions tab of MainActivity: the web page it loads, the login cookies it sets, and
 * how its WebViewClient and WebChromeClient handle links and alerts. Sample data and a login come
 * first, so the session and login cookies exist when the tab loads. The link checks share one
 * WebView and run in order: a secure link, a ydcet link, an http link online, then the same kind
 * offline. Because of that order, the last loaded URL is still paper/2 after the offline attempt.
 */
package com.youdao.postgrad;

import android.app.AlertDialog;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.youdao.community.activity.CommunityActivity;
import com.youdao.postgrad.activity.MainActivity;
import com.youdao.postgrad.env.Env;
import com.youdao.ydaccount.login.YDUserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class QuestionsTabTest extends CommunityTestBase {

    /** The Questions tab: its page with the login cookies, ydcet links, other links on- and offline, JS alerts. */
    @Test
    public void questionsTab() throws Exception {
        sampleData();
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_questions).performClick();
        settle(3000);
        // The tab's fragment is looked up by the tag "2", and its WebView by id.
        WebView w = (WebView) main.getSupportFragmentManager().findFragmentByTag("2").getView().findViewById(R.id.webview);
        // The expected home URL is the fixed page with vendor=postgradapp_android, followed by the
        // common query info that Env.agent() builds without the vendor part.
        String home = "https://c.youdao.com/xue/ydpaper/kaoyan/index.shtml?vendor=postgradapp_android"
                + Env.agent().getCommonInfoWithoutVendor();
        assertEquals(home, shadowOf(w).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie("https://c.youdao.com/xue/").contains("DICT_SESS="
                + YDUserManager.getInstance(main).getSessionCookie()));

        WebViewClient client = shadowOf(w).getWebViewClient();
        // a link of the secure scheme gets the login cookies for its own host
        assertTrue(client.shouldOverrideUrlLoading(w, "https://xue.youdao.com/paper/4.shtml"));
        assertTrue(CookieManager.getInstance().getCookie("https://xue.youdao.com/paper/4.shtml").contains("DICT_LOGIN="
                + YDUserManager.getInstance(main).getLoginCookie()));

        // A ydcet link is intercepted and opens a CommunityActivity whose page is the post detail
        // for the same id, with source=from_discovery added.
        assertTrue(client.shouldOverrideUrlLoading(w, "ydcet://xue.youdao.com/bbs/post_detail?id=1002"));
        CommunityActivity post = nextActivity();
        assertTrue(shadowOf(web(post)).getLastLoadedUrl().endsWith("/wenda/post_detail.html?id=1002&source=from_discovery"));
        assertTrue(client.shouldOverrideUrlLoading(w, "http://c.youdao.com/xue/paper/2.shtml"));
        assertEquals("http://c.youdao.com/xue/paper/2.shtml", shadowOf(w).getLastLoadedUrl());
        // Offline, the link is still reported as handled, but it only shows "network unavailable"
        // and loads nothing, so paper/2 remains the last URL.
        online(false);
        assertTrue(client.shouldOverrideUrlLoading(w, "http://c.youdao.com/xue/paper/3.shtml"));
        assertEquals("网络不可用", toast());
        assertEquals("http://c.youdao.com/xue/paper/2.shtml", shadowOf(w).getLastLoadedUrl());

        // An array holds the flag so that the lambda, which may only capture effectively final
        // locals, can set it.
        boolean[] confirmed = {false};
        JsResult result = new JsResult(r -> confirmed[0] = true);
        assertTrue(shadowOf(w).getWebChromeClient().onJsAlert(w, home, "试卷已保存", result));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(dialog).getTitle());
        assertEquals("试卷已保存", shadowOf(dialog).getMessage());
        // Pressing the positive button of the "notice" dialog confirms the JsResult; the receiver
        // runs only after idle(), which sets the flag.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(confirmed[0]);
    }
}

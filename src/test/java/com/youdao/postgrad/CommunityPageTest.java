/*
 * Tests the community web page screen by playing the part of the page's script, because the
 * shadowed WebView runs none. Each test sends bridge messages through send with a handler name and
 * JSON data, then reads the native reply with answer or the pushed events with event, both parsed
 * from the scripts the shadow records. The tests cover the post page's load and titles, the other
 * ways into a page, the generic handlers, login from the page, ajax answer codes, picking,
 * uploading and downloading images, voice recording and playback, and the toolbar menu across
 * recreation. The local server answers the ajax, share and message requests, and its data files
 * show what changed.
 */
package com.youdao.postgrad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.toolbox.Volley;
import com.google.gson.JsonObject;
import com.youdao.community.activity.CommunityActivity;
import com.youdao.community.activity.CommunityShareActivity;
import com.youdao.community.context.CommunityContext;
import com.youdao.community.task.CommunityBitmapDownloadTask;
import com.youdao.postgrad.activity.WebviewActivity;
import com.youdao.postgrad.activity.login.LoginActivity;
import com.youdao.postgrad.common.constant.Consts;
import com.youdao.postgrad.common.util.IntentManager;
import com.youdao.tools.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CommunityPageTest extends CommunityTestBase {
    /**
     * Base of the community API paths on the local test host; tests add an endpoint name to it for
     * ajax calls.
     */
    private static final String API = "http://qa.community.example/wenda/api/";

    /**
     * Builds the data of an ajax bridge message for a GET. The data argument is inserted unquoted,
     * so it must already be JSON text: for example, get(API + "post", "{\"id\":\"1001\"}") gives a
     * url ending in post, type GET and data {"id":"1001"}.
     */
    private static String get(String url, String data) {
        return "{\"url\":\"" + url + "\",\"type\":\"GET\",\"data\":" + data + "}";
    }

    /**
     * Calls idle first so that work a bridge handler queued, such as rebuilding the menu, has run
     * before the lookup; findItem gives null when the toolbar menu has no item with that id.
     */
    private static MenuItem item(Activity a, int id) {
        idle();
        return ((Toolbar) a.findViewById(R.id.community_toolbar)).getMenu().findItem(id);
    }

    /** A post from the feed: its URL with the source, the cookies, its content through ajax, titles, back. */
    @Test
    public void postPageFromTheFeed() throws Exception {
        CommunityActivity a = loggedInPost();
        WebView w = web(a);
        // The feed's entry adds source=from_infoline to the post URL; every assertion on the page
        // below uses this exact URL.
        String url = dir() + "post_detail.html?id=1001&source=from_infoline";
        assertEquals(url, shadowOf(w).getLastLoadedUrl());
        // The login session cookie is set for the page's URL, and the ajax request below carries
        // it on to the server as well.
        assertTrue(CookieManager.getInstance().getCookie(url).contains("DICT_SESS="));
        // The shadow reports this as the page title, and onPageFinished copies it into the action
        // bar.
        PageShadow.title = "帖子";
        shadowOf(w).getWebViewClient().onPageFinished(w, url);
        assertEquals("帖子", a.getSupportActionBar().getTitle());

        // The ajax handler makes the request natively and answers with code 1000 and the server's
        // body as a string in data; it also adds the keyfrom parameter, which is checked on the
        // server side.
        JsonObject r = answer(send(w, "ajax", get(API + "post", "{\"id\":\"1001\"}")));
        assertEquals(1000, r.get("code").getAsInt());
        String body = r.get("data").getAsString();
        assertTrue(body.contains("复习经验交流帖") && body.contains("数学先过一遍基础") && body.contains("\"isAuthor\":false"));
        assertFalse(server.last("/wenda/api/post").cookie("DICT_SESS").isEmpty());
        assertEquals("postgrad.2.0.1.android", server.last("/wenda/api/post").param("keyfrom"));

        // A link outside the local pages is taken over: the WebView does not load it, and
        // WebviewActivity is started with it instead.
        assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "http://xue.youdao.com/bbs/rules.html"));
        assertEquals(WebviewActivity.class.getName(), startedClass());
        // After setTitle, the next onPageFinished shows the title the page sent rather than the
        // shadow's page title, which is still the earlier one.
        answer(send(w, "setTitle", "{\"title\":\"复习经验交流帖\"}"));
        shadowOf(w).getWebViewClient().onPageFinished(w, url);
        assertEquals("复习经验交流帖", a.getSupportActionBar().getTitle());
        // This page has no go-back page, so back simply finishes the activity.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /** The other ways in: a page with a go-back page, login first when signed out, the message centre. */
    @Test
    public void otherEntries() throws Exception {
        sampleData();
        // Signed out, the helper builds a login intent that carries the page URL as next_comm_url;
        // once logged in, the same call targets the community screen.
        Intent login = IntentManager.startCommOrLoginIntent(RuntimeEnvironment.getApplication(), dir() + "post_detail.html?id=1002", "from_push");
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(dir() + "post_detail.html?id=1002", login.getStringExtra("next_comm_url"));
        login();
        Intent page = IntentManager.startCommOrLoginIntent(RuntimeEnvironment.getApplication(), dir() + "post_detail.html?id=1002", "from_push");
        assertEquals(CommunityActivity.class.getName(), page.getComponent().getClassName());

        // With a go-back page given, back opens a second community activity on that page with the
        // same source; the first stays open until 500 ms have passed.
        CommunityContext.getInstance().startCommunity(RuntimeEnvironment.getApplication(), "from_push",
                dir() + "post_detail.html?id=1002", dir() + "channel_detail.html?id=42");
        CommunityActivity a = nextActivity();
        assertEquals(dir() + "post_detail.html?id=1002&source=from_push", shadowOf(web(a)).getLastLoadedUrl());
        a.onBackPressed();
        CommunityActivity back = nextActivity();
        assertEquals(dir() + "channel_detail.html?id=42&source=from_push", shadowOf(web(back)).getLastLoadedUrl());
        assertFalse(a.isFinishing());
        advance(500);
        assertTrue(a.isFinishing());

        // The message centre loads message.html with source from_mine. In its list answer the like
        // comes before the reply, and after the fetch no message in messages.json is left with
        // read set to false.
        IntentManager.startMessageCenterActivity(back);
        WebView w = web(nextActivity());
        assertEquals(dir() + "message.html?source=from_mine", shadowOf(w).getLastLoadedUrl());
        String list = answer(send(w, "ajax", get("http://dict.community.example/message/list", "{\"app\":\"forum\"}"))).get("data").getAsString();
        assertTrue(list.indexOf("爱丽丝赞了你的回复") < list.indexOf("爱丽丝回复了你的帖子"));
        assertFalse(server.data.read("messages.json").toString().contains("\"read\":false"));
    }

    /** Generic handlers answered at once or after a download: user, product, toast, preview, download, POST, close. */
    @Test
    public void genericHandlers() throws Exception {
        CommunityActivity a = loggedInPost();
        WebView w = web(a);
        // getUserInfo and getProductInfo answer at once, with the logged-in user and with the
        // product's keyfrom and name.
        JsonObject user = answer(send(w, "getUserInfo", "{}"));
        assertTrue(user.get("login").getAsBoolean());
        assertEquals("考研小明", user.get("userName").getAsString());
        assertEquals("demo@163.com", user.get("userId").getAsString());
        JsonObject product = answer(send(w, "getProductInfo", "{}"));
        assertEquals("postgrad.2.0.1.android", product.get("keyfrom").getAsString());
        assertEquals("postgrad", product.get("productName").getAsString());

        answer(send(w, "toast", "{\"issue\":\"已收藏\"}"));
        assertEquals("已收藏", toast());
        String img = "http://img.postgrad.example/avatar/demo.png";
        // previewImage opens WebviewActivity on the current image's URL.
        answer(send(w, "previewImage", "{\"current\":\"" + img + "\",\"urls\":[\"" + img + "\"]}"));
        Intent preview = started();
        assertEquals(WebviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(img, preview.getStringExtra("url"));
        JsonObject download = answer(send(w, "downloadImage", "{\"url\":\"" + img + "\"}"));
        assertEquals(1000, download.get("code").getAsInt());
        assertArrayEquals(Files.readAllBytes(new File(dataDir, "www/img.postgrad.example/avatar/demo.png").toPath()),
                Files.readAllBytes(new File(download.get("localId").getAsString().substring(7)).toPath()));

        // A POST ajax is passed through like a GET, with keyfrom added, and the answer's data is
        // the server's raw body.
        JsonObject r = answer(send(w, "ajax", "{\"url\":\"http://qa.community.example/wenda/action/addreply\",\"type\":\"POST\","
                + "\"data\":{\"postId\":\"1001\",\"content\":\"同意\",\"replyTo\":\"5001\"}}"));
        assertEquals("{\"error\":0,\"id\":\"5003\"}", r.get("data").getAsString());
        assertEquals("postgrad.2.0.1.android", server.last("addreply").param("keyfrom"));

        // share starts CommunityShareActivity for a result rather than answering at once.
        answer(send(w, "share", "{\"title\":\"复习经验交流帖\",\"link\":\"http://xue.youdao.com/bbs/post_detail?id=1001\"}"));
        ShadowActivity.IntentForResult share = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CommunityShareActivity.class.getName(), share.intent.getComponent().getClassName());

        // close shows msg as a toast, but the activity finishes only once 300 ms have passed.
        answer(send(w, "close", "{\"msg\":\"帖子已关闭\"}"));
        assertEquals("帖子已关闭", toast());
        assertFalse(a.isFinishing());
        advance(300);
        assertTrue(a.isFinishing());
    }

    /** login: the login screen, then the page hears who signed in (or that nobody did). */
    @Test
    public void loginFromThePage() throws Exception {
        sampleData();
        CommunityActivity a = post("1001");
        WebView w = web(a);
        // Signed out, getUserInfo reports login false.
        assertFalse(answer(send(w, "getUserInfo", "{}")).get("login").getAsBoolean());
        // The login answer is held back while LoginActivity runs for a result. RESULT_OK after a
        // real login answers with login true and the user's name, and a cancelled second try
        // answers with login false.
        String login = send(w, "login", "{}");
        assertEquals("请先登录", toast());
        ShadowActivity.IntentForResult screen = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), screen.intent.getComponent().getClassName());
        login();
        shadowOf(a).receiveResult(screen.intent, Activity.RESULT_OK, null);
        JsonObject r = answer(login);
        assertTrue(r.get("login").getAsBoolean());
        assertEquals("考研小明", r.get("userName").getAsString());

        String again = send(w, "login", "{}");
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse(answer(again).get("login").getAsBoolean());
    }

    /** The ajax answer codes: ok, 401 (signed out), other HTTP errors, no answer for sync calls, a host that is down. */
    @Test
    public void ajaxAnswerCodes() throws Exception {
        sampleData();
        WebView w = web(post("1001"));
        // A call with async false is sent first; after the others and a 1000 ms settle it still
        // has no answer, which answerNow shows as null.
        String sync = send(w, "ajax", "{\"url\":\"" + API + "channels\",\"type\":\"GET\",\"async\":false}");
        assertTrue(answer(send(w, "ajax", get(API + "channels", "{}"))).get("data").getAsString().contains("英语一"));
        // Each failing case gives its own code: the image upload path, a path the server does not
        // know, and below, a server that is stopped.
        assertEquals(43006, answer(send(w, "ajax", get("http://qa.community.example/wenda/upload/image", "{}"))).get("code").getAsInt());
        assertEquals(43004, answer(send(w, "ajax", get(API + "nothing", "{}"))).get("code").getAsInt());
        settle(1000);
        assertNull(answerNow(sync));
        // serverDown stops the local server and returns its address, so nothing is listening when
        // this request is made.
        String down = serverDown();
        assertEquals(43010, answer(send(w, "ajax", get(down, "{}"))).get("code").getAsInt());
    }

    /** chooseImage: the photo dialog, the gallery, the crop, the local id; uploadImage: its link on the server. */
    @Test
    public void chooseAndUploadImage() throws Exception {
        CommunityActivity a = loggedInPost();
        WebView w = web(a);
        // chooseImage shows the photo dialog, and select photo starts the gallery; pickPhoto
        // returns the avatar and confirms the crop, and the answer's first localId is a file URL
        // to the cropped file.
        String choose = send(w, "chooseImage", "{}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.select_photo).performClick();
        pickPhoto(a);
        String localId = answer(choose).getAsJsonArray("localIds").get(0).getAsString();
        File cropped = new File(localId.substring(7));
        assertTrue(cropped.length() > 0);

        // uploadImage sends the cropped file: the server's link comes back as serverId with the
        // success toast, and the stored bytes equal the cropped file's.
        JsonObject up = answer(send(w, "uploadImage", "{\"localId\":\"" + localId + "\"}"));
        assertEquals("http://qa.community.example/img/img1.jpg", up.get("serverId").getAsString());
        assertEquals("图片上传成功", toast());
        assertArrayEquals(Files.readAllBytes(cropped.toPath()),
                Files.readAllBytes(new File(dataDir, "www/qa.community.example/img/img1.jpg").toPath()));
        // A localId pointing at the avatar file itself, not one chooseImage returned, answers code
        // 1001 with the failure toast.
        assertEquals(1001, answer(send(w, "uploadImage", "{\"localId\":\"file://" + photo() + "\"}")).get("code").getAsInt());
        assertEquals("图片上传失败", toast());
    }

    /** An image saved on a first download, while its cache folder does not exist yet. */
    @Test
    public void firstImageDownloadMakesTheCacheFolder() throws Exception {
        sampleData();
        // A one-slot array lets the anonymous callback hand back its result. Success stores the
        // local path and failure stores the exception text, so the wait ends either way and a
        // failure's text becomes the assertion message.
        String[] saved = new String[1];
        new CommunityBitmapDownloadTask(Volley.newRequestQueue(RuntimeEnvironment.getApplication()),
                "http://img.postgrad.example/avatar/demo.png", new CommunityBitmapDownloadTask.Completion() {
            @Override public void onSuccess(String originUrl, String localPath) { saved[0] = localPath; }
            @Override public void onError(Exception exception) { saved[0] = exception.toString(); }
        }).execute();
        // The task reports back asynchronously, so the test idles for up to 10000 ms until a
        // result arrives.
        assertTrue(idleUntil(() -> saved[0] != null, 10000));
        assertTrue(saved[0], new File(saved[0]).length() > 0);
    }

    /** Page recording and playback: the recording's local id; download, progress, end or stop; a failed download. */
    @Test
    public void recordAndPlayVoice() throws Exception {
        sampleData();
        login();
        // Seeds the audio file on the local server. The media info provider gives every source a
        // length of 1500 ms, so advancing 2000 ms plays it to its end.
        data("www/qa.community.example/audio/a1.aac", "AAC");
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        WebView w = web(post("1001"));
        // startRecord answers 1000, and stopRecord pushes onVoiceRecordEnd, whose localId is a
        // file URL to a recording that exists.
        assertEquals(1000, answer(send(w, "startRecord", "{}")).get("code").getAsInt());
        answer(send(w, "stopRecord", "{}"));
        assertTrue(new File(event("onVoiceRecordEnd").get("localId").getAsString().substring(7)).exists());

        String voice = "http://qa.community.example/audio/a1.aac";
        // playVoice downloads the audio and then plays it, pushing progress with the URL as
        // localId; no end event comes until the clock passes the 1500 ms length.
        answer(send(w, "playVoice", "{\"url\":\"" + voice + "\"}"));
        assertTrue(idleUntil(() -> event("onVoicePlayProgress") != null, 10000));
        assertEquals(voice, event("onVoicePlayProgress").get("localId").getAsString());
        assertNull(event("onVoicePlayEnd"));
        advance(2000);
        assertEquals(voice, event("onVoicePlayEnd").get("localId").getAsString());
        // Clears the recorded scripts; otherwise the first play's end event would already satisfy
        // the check made after stopVoice.
        PageShadow.scripts.clear();
        answer(send(w, "playVoice", "{\"url\":\"" + voice + "\"}"));
        assertTrue(idleUntil(() -> event("onVoicePlayProgress") != null, 10000));
        answer(send(w, "stopVoice", "{}"));
        assertEquals(voice, event("onVoicePlayEnd").get("localId").getAsString());

        // A URL the server does not have shows the network error toast and still pushes
        // onVoicePlayEnd for that URL.
        answer(send(w, "playVoice", "{\"url\":\"http://qa.community.example/audio/none.aac\"}"));
        assertTrue(idleUntil(() -> "网络错误，请稍后重试".equals(toast()), 10000));
        assertEquals("http://qa.community.example/audio/none.aac", event("onVoicePlayEnd").get("localId").getAsString());
    }

    /** The page's menu as its handlers reveal it, each item's action, and the state kept across recreation. */
    @Test
    public void pageMenu() throws Exception {
        sampleData();
        login();
        ActivityController<CommunityActivity> c = postPage("1002");
        CommunityActivity a = c.get();
        WebView w = web(a);
        // Before any handler has run, neither the comment count item nor the debug address item is
        // visible.
        assertFalse(item(a, R.id.comments_num).isVisible());
        assertFalse(item(a, R.id.show_address).isVisible());

        // postReplyInfo shows the comment item with the count from its data, and clicking its
        // action view pushes goToHotReplies to the page.
        answer(send(w, "postReplyInfo", "{\"replyCount\":1}"));
        MenuItem comments = item(a, R.id.comments_num);
        assertTrue(comments.isVisible());
        assertEquals("1", ((TextView) comments.getActionView().findViewById(R.id.comments_num_text)).getText());
        MenuItemCompat.getActionView(comments).performClick();
        assertNotNull(event("goToHotReplies"));

        // showUC reveals the uc item only once its count has been loaded, hence the wait; its
        // action view shows 1, and clicking it pushes showUCAction.
        answer(send(w, "showUC", "{}"));
        assertTrue(idleUntil(() -> item(a, R.id.uc).isVisible(), 10000));
        assertEquals("1", ((TextView) item(a, R.id.uc).getActionView().findViewById(R.id.uc_num)).getText());
        item(a, R.id.uc).getActionView().performClick();
        assertNotNull(event("showUCAction"));

        // A silent share is not answered yet; it only reveals share_not_author, and its callback
        // id is kept to read the answer after the share screen.
        String shareId = send(w, "share", "{\"title\":\"英语作文模板讨论\",\"link\":\"http://xue.youdao.com/bbs/post_detail?id=1002\",\"silence\":true}");
        idle();
        assertTrue(item(a, R.id.share_not_author).isVisible());
        // showPostDelete switches the menu: more and share are shown, and share_not_author is
        // hidden.
        answer(send(w, "showPostDelete", "{\"postId\":\"1002\"}"));
        assertTrue(item(a, R.id.more).isVisible());
        assertFalse(item(a, R.id.share_not_author).isVisible());
        assertTrue(item(a, R.id.share).isVisible());

        // showChannel reveals the channel item together with its hint on the action view.
        answer(send(w, "showChannel", "{}"));
        assertTrue(item(a, R.id.channel).isVisible());
        assertEquals(View.VISIBLE, hint(a).getVisibility());

        // After recreation every revealed item, the hidden share_not_author and the visible hint
        // are all restored.
        c.recreate();
        CommunityActivity b = c.get();
        for (int id : new int[]{R.id.comments_num, R.id.uc, R.id.more,
                R.id.share, R.id.channel}) {
            assertTrue(item(b, id).isVisible());
        }
        assertFalse(item(b, R.id.share_not_author).isVisible());
        assertEquals(View.VISIBLE, hint(b).getVisibility());

        // Clicking the channel item pushes showChannelAction and hides the hint; it also stores
        // tip id t1 in preferences and marks the message as read on the server for the logged-in
        // user.
        item(b, R.id.channel).getActionView().performClick();
        assertNotNull(event("showChannelAction"));
        assertEquals(View.GONE, hint(b).getVisibility());
        assertTrue(idleUntil(() -> "t1".equals(PreferenceUtil.getString("community_channel_tip_id", null)), 10000));
        assertEquals("demo@163.com", server.last("markread").param("userid"));
        assertTrue(server.data.read("messages.json").toString().contains("\"readBy\":[\"demo@163.com\"]"));

        // The silent share's answer comes with the platform chosen on the share screen.
        shadowOf(b).clickMenuItem(R.id.share);
        // The share screen is built from the intent it was started with; clicking grid position 5
        // finishes it, and its result passed back makes the held share answer with type qq.
        ShadowActivity.IntentForResult share = shadowOf(b).getNextStartedActivityForResult();
        Activity sheet = Robolectric.buildActivity(CommunityShareActivity.class, share.intent).setup().get();
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.grid_content);
        grid.performItemClick(null, 5, 5);
        assertTrue(sheet.isFinishing());
        shadowOf(b).receiveResult(share.intent, shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
        assertEquals("qq", answer(shareId).get("type").getAsString());

        // ON_TEST_MODE is a static flag, and the address item shows only while it is set. The menu
        // is rebuilt and the item clicked with the flag on, and the flag is reset before
        // asserting, so a failure cannot leave it on for other tests.
        Consts.ON_TEST_MODE = true;
        b.supportInvalidateOptionsMenu();
        boolean debugItem = item(b, R.id.show_address).isVisible();
        shadowOf(b).clickMenuItem(R.id.show_address);
        Consts.ON_TEST_MODE = false;
        assertTrue(debugItem);
        AlertDialog address = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(address).getView()).setText("qa.community.example/wenda/api/channels");
        address.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("http://qa.community.example/wenda/api/channels?source=from_infoline", shadowOf(web(b)).getLastLoadedUrl());

        // Delete removes post 1002 from the server's data and shows the success toast; the
        // activity finishes only after 1000 ms.
        shadowOf(b).clickMenuItem(R.id.delete);
        assertTrue(idleUntil(() -> "删除成功".equals(toast()), 10000));
        assertFalse(server.data.read("community.json").toString().contains("\"id\":\"1002\""));
        advance(1000);
        assertTrue(b.isFinishing());
    }

    /**
     * Reaches the hint through item, so pending menu work runs before the lookup.
     */
    private static View hint(Activity a) {
        return item(a, R.id.channel).getActionView().findViewById(R.id.channel_hint);
    }
}

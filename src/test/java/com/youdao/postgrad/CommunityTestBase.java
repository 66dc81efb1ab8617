package com.youdao.postgrad;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.youdao.community.activity.CommunityActivity;
import com.youdao.dict.resourcemanager.core.ResourceManager;
import com.youdao.jssdk.YDKManager;
import com.youdao.postgrad.common.util.IntentManager;
import com.youdao.ydcropper.YDCropperActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the community tests. Under Robolectric a WebView runs no script, so a test plays the page: it sends
 * the page's bridge messages and reads the scripts the native side runs (every one, kept by PageShadow).
 */
@Config(shadows = CommunityTestBase.PageShadow.class)
abstract class CommunityTestBase extends AppTestBase {

    /** Keeps every script run in a WebView; the page title is the one the test gives. */
    @Implements(WebView.class)
    public static class PageShadow extends ShadowWebView {
        static final List<String> scripts = new CopyOnWriteArrayList<>();
        static String title;

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }

        @Implementation
        protected String getTitle() {
            return title;
        }
    }

    private int calls;

    @Before
    public void clearPage() {
        PageShadow.scripts.clear();
        PageShadow.title = null;
    }

    /** Opens a post's page the way the feed does. */
    ActivityController<CommunityActivity> postPage(String id) throws Exception {
        IntentManager.startCommunityActivity(RuntimeEnvironment.getApplication(), id);
        return nextController();
    }

    CommunityActivity post(String id) throws Exception {
        return postPage(id).get();
    }

    /** The demo user logs in on the sample data and opens post 1001. */
    CommunityActivity loggedInPost() throws Exception {
        sampleData();
        login();
        return post("1001");
    }

    /** The folder of the community's local pages, as a file URL. */
    static String dir() {
        return "file://" + ResourceManager.getInstance().getResourceDir() + "/wenda/";
    }

    /** Stops the local server; returns its address, where nothing answers now. */
    String serverDown() throws IOException {
        String down = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + System.getProperty("http.proxyPort") + "/";
        server.stop();
        return down;
    }

    /** The sample avatar, used as the user's photo. */
    File photo() {
        return new File(dataDir, "www/img.postgrad.example/avatar/demo.png");
    }

    /** The user picks the sample avatar in the gallery the app opened, then confirms the crop. */
    void pickPhoto(Activity a) {
        ShadowActivity.IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        crop(a);
    }

    static void touch(View v, int action) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /** Holds the reply box's record button until the note is 1 s long, then lets go. */
    void record(Activity a) throws InterruptedException {
        View record = a.findViewById(R.id.im_record);
        touch(record, MotionEvent.ACTION_DOWN);
        TextView time = (TextView) a.findViewById(R.id.tv_record_time);
        assertTrue(idleUntil(() -> time.getText().toString().equals("1\""), 5000));
        touch(record, MotionEvent.ACTION_UP);
        advance(250);
    }

    /** The user confirms the crop the app asked for; its result goes back to the activity. */
    static void crop(Activity a) {
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        Activity cropper = Robolectric.buildActivity(YDCropperActivity.class, crop.intent).setup().get();
        cropper.findViewById(R.id.crop_confirm).performClick();
        shadowOf(a).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    static WebView web(Activity a) {
        return (WebView) a.findViewById(R.id.web_view);
    }

    /** The page sends a bridge message (data: a JSON object text); returns its callback id. */
    String send(WebView w, String handler, String data) {
        String id = "cb_" + (++calls);
        ((YDKManager.Bridge) shadowOf(w).getJavascriptInterface(YDKManager.JS_NAME)).send("{\"handlerName\":\""
                + handler + "\",\"callbackId\":\"" + id + "\",\"data\":" + data + "}");
        return id;
    }

    /** What the native side answered to the message, waiting up to 10 s for it (null if nothing came). */
    JsonObject answer(String id) throws InterruptedException {
        idleUntil(() -> sent("responseId", id) != null, 10000);
        return answerNow(id);
    }

    /** What the native side answered to the message so far, or null. */
    static JsonObject answerNow(String id) {
        JsonObject o = sent("responseId", id);
        return o == null ? null : o.getAsJsonObject("responseData");
    }

    /** The data of the latest event of that name sent to the page, or null. */
    static JsonObject event(String name) {
        JsonObject o = sent("handlerName", name);
        return o == null ? null : o.getAsJsonObject("data");
    }

    private static JsonObject sent(String key, String value) {
        for (int i = PageShadow.scripts.size() - 1; i >= 0; i--) {
            String js = PageShadow.scripts.get(i);
            JsonObject o = JsonParser.parseString(js.substring(js.indexOf('(') + 1, js.length() - 1)).getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) return o;
        }
        return null;
    }
}

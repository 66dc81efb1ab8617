/*
 * Robolectric tests of MainActivity's forum tab, run against the local server through the helpers
 * of CommunityTestBase. The first test drives the tab's WebView through its JavaScript bridge with
 * send and answer: a channel request, a title change and an intercepted post link. It then runs a
 * new-post round trip, in which the bridge call stays pending while PostEditorActivity runs and is
 * answered only after the editor's result is handed back to MainActivity. It ends on the overflow
 * menu. The second test recreates the activity and counts the pages in the forum fragment.
 */
package com.youdao.postgrad;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.youdao.community.activity.CommunityActivity;
import com.youdao.community.activity.PostEditorActivity;
import com.youdao.postgrad.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ForumTabTest extends CommunityTestBase {

    /** The Forum tab: toolbar, channel 41's page, its new-post button (result through MainActivity), more channels. */
    @Test
    public void forumTab() throws Exception {
        sampleData();
        login();
        // setup() takes the activity through create, start and resume, so the tab bar exists
        // before the click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_forum).performClick();
        settle(5000);
        // "3" is the tag the forum fragment is found under; any other tag returns null and the
        // next line fails on getView().
        Fragment forum = main.getSupportFragmentManager().findFragmentByTag("3");
        Toolbar toolbar = (Toolbar) forum.getView().findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.menu_forum_more));
        WebView w = (WebView) forum.getView().findViewById(R.id.web_view);
        // Only the prefix is compared, so further query parameters after id=41 do not break the
        // check.
        assertTrue(shadowOf(w).getLastLoadedUrl().startsWith(dir() + "channel_detail.html?id=41"));

        // The page lists the channel's posts and names itself.
        String list = answer(send(w, "ajax", "{\"url\":\"http://qa.community.example/wenda/api/channel\",\"type\":\"GET\","
                + "\"data\":{\"id\":\"41\"}}")).get("data").getAsString();
        // Posts must be filtered to channel 41: the channel's name and one of its posts appear,
        // while the post that is absent must stay out.
        assertTrue(list.contains("\"name\":\"考研交流\"") && list.contains("复习经验交流帖") && !list.contains("英语作文模板讨论"));
        assertEquals("ok", answer(send(w, "setTitle", "{\"title\":\"考研交流\"}")).get("errMsg").getAsString());
        assertEquals("考研交流", toolbar.getTitle());
        // A true return means the WebView does not load the post page itself; the app starts
        // another screen instead, and its intent carries the address as the "url" extra.
        assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, dir() + "post_detail.html?id=1001"));
        assertEquals(dir() + "post_detail.html?id=1001", started().getStringExtra("url"));

        // New post: the editor's result reaches the page through MainActivity.
        String post = send(w, "postEditor", "{\"channel\":\"41\",\"url\":\"http://qa.community.example/wenda/action/addpost\"}");
        // The editor is started for a result from MainActivity, which is why the result is later
        // delivered to main and not to the fragment.
        ShadowActivity.IntentForResult editor = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PostEditorActivity.class.getName(), editor.intent.getComponent().getClassName());
        // Built from the captured intent, so whatever extras the bridge call put on it reach the
        // editor.
        Activity e = Robolectric.buildActivity(PostEditorActivity.class, editor.intent).setup().get();
        // Cancelling the image menu must not hide the take-photo option, which the next line
        // checks.
        e.findViewById(R.id.tv_cancel).performClick();  // the image menu's cancel keeps the image option
        assertTrue(e.findViewById(R.id.tv_take_photo).isShown());
        type(e, R.id.community_post_title, "择校求助");
        type(e, R.id.community_post_content, "一志愿报哪里好？");
        e.findViewById(R.id.community_post_send).performClick();
        // Sending works asynchronously; idleUntil runs the app for up to 10000 ms until the editor
        // finishes, and returns false if it never does.
        assertTrue(idleUntil(e::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        // Robolectric never delivers activity results by itself; this hands the editor's result to
        // MainActivity, which must pass it on to the pending bridge call.
        shadowOf(main).receiveResult(editor.intent, Activity.RESULT_OK, shadowOf(e).getResultIntent());
        // The held bridge call is answered only now, and its answer carries the id of the post the
        // server created.
        assertEquals("1003", answer(post).get("postId").getAsString());
        assertTrue(server.data.read("community.json").toString().contains("\"channel\":\"41\",\"userid\":\"demo@163.com\",\"title\":\"择校求助\""));

        // More channels: the channel list page, from the discovery source.
        shadowOf(main).clickMenuItem(R.id.menu_forum_more);
        CommunityActivity channels = nextActivity();
        assertEquals(dir() + "channel_list.html?source=from_discovery", shadowOf(web(channels)).getLastLoadedUrl());
    }

    /** After a recreation (a rotation) the forum tab holds one community page, the restored one. */
    @Test
    public void recreatedForumTabHoldsOnePage() throws Exception {
        sampleData();
        login();
        // mainTab builds MainActivity and switches it to the given tab, returning the controller
        // so the activity can be recreated.
        ActivityController<MainActivity> main = mainTab(R.id.tab_forum);
        main.recreate();
        settle(5000);
        Fragment forum = main.get().getSupportFragmentManager().findFragmentByTag("3");
        // Restoring the fragment and creating it again would both add a page, which would give two
        // children instead of one.
        assertEquals(1, ((ViewGroup) forum.getView().findViewById(R.id.fragment_placer)).getChildCount());
    }
}

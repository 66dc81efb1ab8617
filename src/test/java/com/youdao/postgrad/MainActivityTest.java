/*
 * Runs MainActivity under Robolectric against data files that the tests write for the local
 * server, and checks three behaviours of the main screen. The first is tab switching: the
 * questions and forum tabs ask for a login, and the back key first walks back through the
 * questions WebView. The second is start-up: a newer version and a resource package are listed, so
 * the test checks the progress dialog, the installed file, the Mine badge and the update
 * preference. The third is the Mine badge driven by the unread message count, which follows the
 * logged-in user and clears when Mine is opened.
 */
package com.youdao.postgrad;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.youdao.dict.resourcemanager.core.ResourceManager;
import com.youdao.postgrad.activity.MainActivity;
import com.youdao.postgrad.activity.login.LoginActivity;
import com.youdao.postgrad.fragment.PracticeFragment;
import com.youdao.postgrad.view.FragmentTabHost;
import com.youdao.postgrad.view.setting.PreferenceNormalView;
import com.youdao.tools.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: its tabs with their login gate and back, and its start-up work (resource package, update check, message badge). */
public class MainActivityTest extends HomeTestBase {

    @Test
    public void tabsLoginGateAndBackOnQuestions() throws Exception {
        home(TODAY, "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentTabHost host = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        main.findViewById(R.id.tab_course).performClick();
        // Tab indexes used below are course 1, questions 2, forum 3 and Mine 4.
        assertTrue(host.getCurrentTab() == 1 && host.getTab(1) instanceof PracticeFragment);
        main.findViewById(R.id.tab_mine).performClick();
        assertEquals(4, host.getCurrentTab());

        // logged out, questions asks for a login; coming back without one checks Mine again
        main.findViewById(R.id.tab_questions).performClick();
        // While logged out, the questions button starts LoginActivity for a result instead of
        // switching tabs; the test keeps that intent so it can hand a result back for it.
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // A cancelled login leaves the user on the tab that was current before the click, so Mine
        // is checked again as well as shown at index 4.
        shadowOf(main).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertTrue(((RadioButton) main.findViewById(R.id.tab_mine)).isChecked());
        assertEquals(4, host.getCurrentTab());

        // a login from the forum button shows the forum tab
        main.findViewById(R.id.tab_forum).performClick();
        login = shadowOf(main).getNextStartedActivityForResult().intent;
        // The account is logged in before the OK result is delivered, so the activity finds a user
        // when it handles the result.
        login();
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
        settle(3000);
        // The tab shown after the login is the one whose button asked for it, forum at index 3,
        // not questions.
        assertEquals(3, host.getCurrentTab());
        main.findViewById(R.id.tab_questions).performClick();
        idle();
        // Once a user is logged in, the questions button switches straight to tab 2 with no login
        // screen.
        assertEquals(2, host.getCurrentTab());

        // back walks the questions page back first, then leaves
        WebView page = (WebView) host.getTab(2).getView().findViewById(R.id.webview);
        // Two history entries give the questions page somewhere to go back to, so the first back
        // press is used by the WebView.
        shadowOf(page).pushEntryToHistory("http://c.youdao.com/xue/ydpaper/kaoyan/index.shtml");
        shadowOf(page).pushEntryToHistory("http://c.youdao.com/xue/ydpaper/kaoyan/paper.shtml");
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // The first press made exactly one goBack call and kept the activity open; the second is
        // expected to finish it.
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void startUpInstallsResourcePackageAndMarksUpdate() throws Exception {
        // The update list holds version 2.1.0 with a log and a download link, which the checks
        // below expect to be treated as an update.
        data("versions.json", "[{\"version\": \"2.1.0\", \"updateLog\": \"新版本\", \"url\": \"http://update.example/a.apk\"}]");
        // The resource list names package version 109 in folder pkg; the file placed inside that
        // folder is later expected directly under the resource directory as wenda/notes.html.
        data("resources.json", "[{\"product\": \"postgrad\", \"version\": 109, \"folder\": \"pkg\"}]");
        data("pkg/wenda/notes.html", "<p>新页面</p>");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(10000);
        // The first dialog shown at start-up is the resource progress dialog, and it has already
        // been dismissed once the install has settled.
        Dialog dialog = ShadowDialog.getShownDialogs().get(0);
        assertTrue(dialog instanceof ProgressDialog);
        assertEquals("正在初始化资源", shadowOf(dialog).getTitle());
        assertFalse(dialog.isShowing());
        assertTrue(new File(ResourceManager.getInstance().getResourceDir(), "wenda/notes.html").isFile());

        RadioButton mine = (RadioButton) main.findViewById(R.id.tab_mine);
        // Index 1 of getCompoundDrawables is the top drawable; the notification drawable is the
        // badge on the Mine tab.
        assertEquals(R.drawable.tab_mine_notification, shadowOf(mine.getCompoundDrawables()[1]).getCreatedFromResId());
        assertTrue(PreferenceUtil.getBoolean("version_update", false));
        mine.performClick();
        settle(3000);
        // Opening Mine restores the plain selector, but the settings row still shows the update
        // mark.
        assertEquals(R.drawable.tab_mine_selector, shadowOf(mine.getCompoundDrawables()[1]).getCreatedFromResId());
        assertTrue(((PreferenceNormalView) main.findViewById(R.id.mine_view_setting)).isShowUpdate());
    }

    @Test
    public void messageCountMarksMineUntilOpened() throws Exception {
        data("versions.json", "[{\"version\": \"2.0.1\"}]");
        data("users.json", "[{\"userid\": \"demo@163.com\", \"username\": \"demo\", \"password\": \"kaoyan2018\"}, "
                + "{\"userid\": \"next@163.com\", \"username\": \"next\", \"password\": \"kaoyan2019\"}]");
        // Each user has one unread message, so a stored count of 1 shows that only the logged-in
        // user's messages are counted.
        data("messages.json", "[{\"id\": \"m1\", \"userid\": \"demo@163.com\", \"text\": \"回复了你\", \"time\": 1, \"read\": false}, "
                + "{\"id\": \"m2\", \"userid\": \"next@163.com\", \"text\": \"回复了你\", \"time\": 2, \"read\": false}]");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioButton mine = (RadioButton) main.findViewById(R.id.tab_mine);
        login();
        main.findViewById(R.id.tab_course).performClick();
        settle(3000);
        // Switching to the course tab starts a message check, which sends the logged-in user's id.
        assertEquals("demo@163.com", server.last("message-server.example/message/faxian").param("userid"));
        assertEquals(R.drawable.tab_mine_notification, shadowOf(mine.getCompoundDrawables()[1]).getCreatedFromResId());
        assertEquals(1, PreferenceUtil.getInt("community_message_count", 0));
        mine.performClick();
        assertEquals(R.drawable.tab_mine_selector, shadowOf(mine.getCompoundDrawables()[1]).getCreatedFromResId());

        // opening Mine while a check is under way drops its answer
        main.findViewById(R.id.tab_course).performClick();
        mine.performClick();
        settle(3000);
        assertEquals(R.drawable.tab_mine_selector, shadowOf(mine.getCompoundDrawables()[1]).getCreatedFromResId());

        // another user logs in: the next check asks about that user
        mailLogin("next@163.com", "kaoyan2019");
        main.findViewById(R.id.tab_course).performClick();
        settle(3000);
        assertEquals("next@163.com", server.last("message-server.example/message/faxian").param("userid"));
        // The new user has unread message m2, so the badge returns.
        assertEquals(R.drawable.tab_mine_notification, shadowOf(mine.getCompoundDrawables()[1]).getCreatedFromResId());
    }
}

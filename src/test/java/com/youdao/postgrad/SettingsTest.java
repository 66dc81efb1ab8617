/*
 * Drives the settings screens against the local server and sample data: clearing cached practices,
 * the feedback conversation, the NPS score, the push switch, and the about screen's update check
 * and hidden test group. Each test starts its screen through IntentManager with the application
 * context and takes the activity with nextActivity(). Outcomes are checked in three places: the
 * views, the preferences, and what the server stored in its JSON data files. Some tests depend on
 * preferences set first, such as version_update set to true, which makes the update badge visible.
 */
package com.youdao.postgrad;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.youdao.postgrad.activity.SplashActivity;
import com.youdao.postgrad.activity.setting.AboutActivity;
import com.youdao.postgrad.activity.setting.CacheClearActivity;
import com.youdao.postgrad.activity.setting.FeedBackActivity;
import com.youdao.postgrad.activity.setting.LicenseActivity;
import com.youdao.postgrad.activity.setting.NPSActivity;
import com.youdao.postgrad.activity.setting.SettingActivity;
import com.youdao.postgrad.common.util.IntentManager;
import com.youdao.postgrad.db.DBPracticeUtils;
import com.youdao.postgrad.model.practice.PracticeItem;
import com.youdao.postgrad.model.wordbook.WordBookItem;
import com.youdao.postgrad.view.setting.PreferenceCheckView;
import com.youdao.tools.PreferenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import localserver.Json;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AccountSteps {
    private final Context app = RuntimeEnvironment.getApplication();

    private static boolean onLeft(ListView list, int i) {
        LinearLayout row = (LinearLayout) list.getAdapter().getView(i, null, list);
        // Each row is built fresh with a null convertView. Masking out the vertical bits leaves
        // the horizontal gravity, which tells left-aligned rows from right-aligned ones.
        return (row.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT;
    }

    private static String content(ListView list, int i) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.umeng_fb_list_content)).getText().toString();
    }

    @Test
    public void cacheClearDeletesChosenPractices() throws Exception {
        sampleData();
        mailLogin("demo@163.com", "kaoyan2018");
        // Three practices, 2400 to 2402, each get one word book item under their own BILL id. Only
        // the first two are marked participated, and the list shows exactly those two.
        for (int i = 0; i < 3; i++) {
            PracticeItem p = new PracticeItem();
            p.setId(2400 + i);
            p.setName("练习" + i);
            p.setBillId("BILL" + i);
            p.setParticipated(i < 2);
            DBPracticeUtils.updatePracticeItemStates(app, p);
            DBPracticeUtils.saveWordBookItem(app, new WordBookItem(null, "word", "词", "d", 0, true, "BILL" + i, false, 0, 0, true));
        }
        IntentManager.startCacheClearActivity(app);
        CacheClearActivity cache = nextActivity();
        ListView list = (ListView) cache.findViewById(R.id.lv_listen_cache_data);
        android.widget.CheckBox all = (android.widget.CheckBox) cache.findViewById(R.id.cb_select_all);
        assertEquals(2, list.getCount());
        assertFalse(shown(cache, R.id.btn_clear));
        // With one of two rows chosen, the clear button appears but select-all stays off. Choosing
        // row 1 too checks select-all, and choosing it again unchecks it, which leaves only
        // position 0 chosen.
        list.performItemClick(null, 0, 0);
        assertTrue(shown(cache, R.id.btn_clear));
        assertFalse(all.isChecked());
        list.performItemClick(null, 1, 1);
        assertTrue(all.isChecked());
        list.performItemClick(null, 1, 1);
        assertFalse(all.isChecked());
        PracticeItem chosen = (PracticeItem) list.getItemAtPosition(0), kept = (PracticeItem) list.getItemAtPosition(1);

        // The clear is confirmed through the dialog's positive button. Afterwards only the chosen
        // practice and its word book items are gone, and the clear button hides again.
        click(cache, R.id.btn_clear);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(() -> "删除成功".equals(toast()), 10000));
        assertEquals(1, list.getCount());
        assertEquals(kept.getId(), ((PracticeItem) list.getItemAtPosition(0)).getId());
        assertNull(DBPracticeUtils.getSinglePracticeItem(app, chosen.getId()));
        assertEquals(0, DBPracticeUtils.getWordBookCount(app, chosen.getBillId()));
        assertEquals(1, DBPracticeUtils.getWordBookCount(app, kept.getBillId()));
        assertFalse(shown(cache, R.id.btn_clear));

        // Select-all followed by clear empties the list and removes the kept practice's word book
        // item as well.
        click(cache, R.id.cb_select_all);
        assertTrue(shown(cache, R.id.btn_clear));
        click(cache, R.id.btn_clear);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(() -> list.getCount() == 0, 10000));
        assertEquals(0, DBPracticeUtils.getWordBookCount(app, kept.getBillId()));
    }

    @Test
    public void feedbackConversation() throws Exception {
        sampleData();  // the developers' greeting for every device
        IntentManager.startFeedbackActivity(app);
        FeedBackActivity feedback = nextActivity();
        settle(5000);
        ListView list = (ListView) feedback.findViewById(R.id.umeng_fb_reply_list);
        assertEquals(1, list.getCount());
        // The greeting from the server is the only row and is not right-aligned.
        assertTrue(onLeft(list, 0));
        // The expected date is formatted with the same pattern in the default time zone, so the
        // check does not depend on the zone it runs in.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1514736000000L)), ((TextView) list.getAdapter()
                .getView(0, null, list).findViewById(R.id.umeng_fb_list_date)).getText().toString());

        type(feedback, R.id.umeng_fb_reply_content, "打卡后闪退");
        // Sending clears the input and adds a row that is not left-aligned at once, before the
        // server answers. After settling, the server has stored the message with type user_reply.
        click(feedback, R.id.umeng_fb_send);
        assertEquals("", text(feedback, R.id.umeng_fb_reply_content));
        assertEquals(2, list.getCount());
        assertFalse(onLeft(list, 1));
        assertEquals("打卡后闪退", content(list, 1));
        settle(5000);
        assertEquals("user_reply", Json.str(Json.find(server.data.array("feedback.json"), "content", "打卡后闪退"), "type"));

        SwipeRefreshLayout spinner = (SwipeRefreshLayout) feedback.findViewById(R.id.umeng_fb_reply_refresh);
        // A pull starts the refresh, and it has ended once the server round trip settles.
        pull(spinner);
        settle(5000);
        assertFalse(spinner.isRefreshing());
    }

    @Test
    public void npsScore() throws Exception {
        sampleData();
        IntentManager.startNPSActivity(app);
        NPSActivity nps = nextActivity();
        // Submitting before choosing a score only shows "please choose a score".
        shadowOf(nps).clickMenuItem(R.id.submit);
        assertEquals("请选择分数", toast());
        ListView list = (ListView) nps.findViewById(R.id.nps_list);
        // Position 3 is the choice that is sent below as score 7.
        list.performItemClick(null, 3, 3);
        // Offline, the submit is refused with "network unavailable", and the activity stays until
        // a submit succeeds online.
        online(false);
        shadowOf(nps).clickMenuItem(R.id.submit);
        assertEquals("网络不可用", toast());
        online(true);
        shadowOf(nps).clickMenuItem(R.id.submit);
        settle(5000);
        assertEquals("提交成功，谢谢！", toast());
        assertTrue(nps.isFinishing());
        // The first stored NPS record carries the score, the app version and a keyfrom value built
        // from that version.
        JsonObject sent = server.data.array("nps.json").get(0).getAsJsonObject();
        assertEquals(7, Json.num(sent, "score"));
        assertEquals("2.0.1", Json.str(sent, "version"));
        assertEquals("postgrad.2.0.1.android", Json.str(sent, "keyfrom"));
    }

    @Test
    public void pushSwitchAndAboutEntry() throws Exception {
        sampleData();
        PreferenceUtil.putBoolean("version_update", true);  // the main screen found 2.1.0
        IntentManager.startSettingActivity(app);
        SettingActivity setting = nextActivity();
        PreferenceCheckView push = (PreferenceCheckView) setting.findViewById(R.id.setting_push_switch);
        // The switch starts checked because push_switch defaults to true, and one click stores
        // false.
        assertTrue(push.isChecked());
        push.performClick();
        assertFalse(push.isChecked());
        assertFalse(PreferenceUtil.getBoolean("push_switch", true));
        // the next start registers no push
        org.robolectric.Robolectric.buildActivity(SplashActivity.class).setup();
        settle(3000);
        // The new start leaves the push registration flag unset.
        assertFalse(app.getSharedPreferences("pushservice", Context.MODE_PRIVATE).getBoolean("registered", false));

        // The badge inside the about entry shows because version_update was set; opening About
        // hides it and starts AboutActivity.
        View badge = setting.findViewById(R.id.setting_about).findViewById(R.id.version_update);
        assertEquals(View.VISIBLE, badge.getVisibility());
        click(setting, R.id.setting_about);
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(AboutActivity.class.getName(), startedClass());
    }

    @Test
    public void aboutUpdateCheckAndTestGroup() throws Exception {
        sampleData();  // 2.1.0 waits on the update server
        PreferenceUtil.putBoolean("version_update", true);
        IntentManager.startAboutActivity(app);
        AboutActivity about = nextActivity();
        assertEquals("2.0.1", text(about, R.id.about_version));
        View badge = about.findViewById(R.id.update).findViewById(R.id.version_update);
        assertEquals(View.VISIBLE, badge.getVisibility());
        click(about, R.id.tv_privacy_declaration);
        assertEquals(LicenseActivity.class.getName(), startedClass());

        // The update check hides the badge, clears version_update and shows a "new version found
        // 2.1.0" dialog. Once versions.json lists only 2.0.1, the same check reports "already the
        // latest version".
        click(about, R.id.update);
        assertEquals(View.GONE, badge.getVisibility());
        assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        assertEquals("发现新版本 2.1.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(PreferenceUtil.getBoolean("version_update", true));
        data("versions.json", "[{\"version\":\"2.0.1\",\"updateLog\":\"\",\"url\":\"\"}]");
        click(about, R.id.update);
        assertTrue(idleUntil(() -> texts(about.getWindow().getDecorView()).contains("已是最新版本"), 10000));

        // Five taps, a 1000 ms pause, then one more tap do not open the debug group. The next five
        // quick taps make six in a row, and those show it.
        for (int i = 0; i < 5; i++) click(about, R.id.about_content);
        advance(1000);  // too slow: the count starts again
        click(about, R.id.about_content);
        assertFalse(shown(about, R.id.debug_group));
        for (int i = 0; i < 5; i++) click(about, R.id.about_content);
        assertTrue(shown(about, R.id.debug_group));
        assertTrue(idleUntil(() -> texts(about.getWindow().getDecorView()).contains("测试模块已启动。"), 5000));
        // The word book test entry starts an activity with practice id 2400, and the server switch
        // stores connect_test_server as true.
        click(about, R.id.test_wordbook);
        assertEquals(2400L, started().getLongExtra("practice_check_in_practice_id", 0));
        click(about, R.id.switch_server_debug_btn);
        assertTrue(PreferenceUtil.getBoolean("connect_test_server", false));
    }
}

/*
 * Checks the Mine tab for a logged-in user with one unread message and a newer version on the
 * server. It covers the profile header (nick name, avatar fetch, exam date line), the practice
 * row, and the new marks on the message and setting rows. Every row is then clicked to check which
 * screen it opens. The marks go back to plain icons after the visits, and the message mark stays
 * off once the home tab's check finds no unread messages.
 */
package com.youdao.postgrad;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.youdao.community.activity.CommunityActivity;
import com.youdao.postgrad.activity.MainActivity;
import com.youdao.postgrad.activity.setting.AccountActivity;
import com.youdao.postgrad.activity.setting.CacheClearActivity;
import com.youdao.postgrad.activity.setting.FeedBackActivity;
import com.youdao.postgrad.activity.setting.NPSActivity;
import com.youdao.postgrad.activity.setting.SettingActivity;
import com.youdao.postgrad.activity.wordbook.MyPracticeResultActivity;

import org.junit.Test;

import localserver.Json;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MineFragmentTest extends AccountSteps {

    /**
     * Returns the resource id that the background of the row's new_update view was created from,
     * which tells the new mark apart from the plain icon.
     */
    private static int icon(Activity a, int row) {
        return shadowOf(a.findViewById(row).findViewById(R.id.new_update).getBackground()).getCreatedFromResId();
    }

    @Test
    public void loggedInMineTab() throws Exception {
        sampleData();  // one unread message, version 2.1.0 on the update server
        mailLogin("demo@163.com", "kaoyan2018");
        MainActivity main = mainTab(R.id.tab_mine).get();
        assertEquals("考研小明", text(main, R.id.mine_nick_name));
        assertNotNull(server.last("/avatar/demo.png"));
        // The pattern accepts any year from 2000 to 2099, as long as the date is 12.23.
        assertTrue(text(main, R.id.tv_exam_app_time).matches("报考信息: 20\\d\\d\\.12\\.23 考试"));
        assertTrue(shown(main, R.id.mine_view_practice));
        assertEquals(R.drawable.icon_information_new, icon(main, R.id.mine_view_message));
        assertEquals(R.drawable.icon_set_update, icon(main, R.id.mine_view_setting));

        // rows and screens are parallel arrays: clicking rows[i] must start screens[i], with the
        // avatar opening the account screen.
        int[] rows = {R.id.mine_view_practice, R.id.mine_view_cache_clear, R.id.mine_view_message,
                R.id.mine_view_advice, R.id.mine_view_satisfaction, R.id.mine_view_setting, R.id.mine_avatar};
        Class<?>[] screens = {MyPracticeResultActivity.class, CacheClearActivity.class, CommunityActivity.class,
                FeedBackActivity.class, NPSActivity.class, SettingActivity.class, AccountActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(main, rows[i]);
            assertEquals(screens[i].getName(), startedClass());
        }
        // After each row has been visited, both the message and setting marks have gone back to
        // their plain icons.
        assertEquals(R.drawable.icon_information, icon(main, R.id.mine_view_message));
        assertEquals(R.drawable.icon_set, icon(main, R.id.mine_view_setting));

        // the messages were read: once the home tab has found no unread ones, the mark stays off
        JsonArray messages = server.data.array("messages.json");
        // Every message is marked read in the server's data and written back, so the next count
        // check finds no unread ones.
        for (JsonObject m : Json.objects(messages)) m.addProperty("read", true);
        server.data.write("messages.json", messages);
        click(main, R.id.tab_index);
        settle(5000);
        click(main, R.id.tab_mine);
        settle(3000);
        assertEquals(R.drawable.icon_information, icon(main, R.id.mine_view_message));
    }
}

/*
 * Robolectric tests of the account life cycle against the local server. The first test logs in by
 * mail and replays app start. It checks that the cookie renewal sends the stored pc and that the
 * new cookies and the push account are saved. It then logs out from the account screen and checks
 * that the server session, login state, push account and Mine tab are cleared. The second test
 * revokes every session on the server and checks that the next start signs the user out.
 */
package com.youdao.postgrad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.youdao.postgrad.activity.MainActivity;
import com.youdao.postgrad.activity.SplashActivity;
import com.youdao.postgrad.activity.setting.AccountActivity;
import com.youdao.postgrad.db.PracticeDatabaseHelper;
import com.youdao.postgrad.fragment.MainFragment;
import com.youdao.postgrad.model.UserInfo;
import com.youdao.ydaccount.login.YDLoginManager;
import com.youdao.ydaccount.login.YDUserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import localserver.Json;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AccountSteps {

    @Test
    public void startRenewsCookiesAndAccountScreenLogsOut() throws Exception {
        sampleData();
        mailLogin("demo@163.com", "kaoyan2018");
        YDUserManager user = YDUserManager.getInstance(RuntimeEnvironment.getApplication());
        // Read before start-up so the test can show that the renewal replaced the login cookie.
        String pc = Json.str(session("demo@163.com"), "pc"), before = user.getLoginCookie();

        Robolectric.buildActivity(SplashActivity.class).setup();
        // Waits until start-up requests stop reaching the server, for up to 10 s of real time.
        settle(10000);
        // The renewal request must carry, as its DICT-PC header, the pc value the server issued at
        // login.
        assertEquals(pc, server.last("/cq").header("DICT-PC"));
        assertNotEquals(before, user.getLoginCookie());
        // The stored cookies must match the server's live session, which session() finds by userid
        // among sessions not revoked.
        assertEquals(Json.str(session("demo@163.com"), "login"), user.getLoginCookie());
        assertEquals(Json.str(session("demo@163.com"), "sess"), user.getSessionCookie());
        SharedPreferences push = RuntimeEnvironment.getApplication().getSharedPreferences("pushservice", Context.MODE_PRIVATE);
        assertEquals("demo@163.com", push.getString("account", null));

        ActivityController<MainActivity> main = mainTab(R.id.tab_mine);
        click(main.get(), R.id.mine_avatar);
        AccountActivity account = nextActivity();
        assertEquals("demo@163.com", text(account, R.id.account_name));
        assertEquals("考研小明", text(account, R.id.account_nick_name));
        // Reset so the assertion below proves that logout set the flag.
        MainFragment.isNeedRefresh = false;
        click(account, R.id.account_logout);
        settle(5000);
        assertTrue(account.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(account).getResultCode());
        assertFalse(YDLoginManager.getInstance(account).isLogin());
        // Logout must also end the session on the server.
        assertNull(session("demo@163.com"));
        assertNull(push.getString("account", null));
        // With no user signed in, the practice database name is the shared one, not tied to a
        // user.
        assertEquals("practices.db", PracticeDatabaseHelper.DATABASE_NAME);
        assertTrue(MainFragment.isNeedRefresh);
        // Pause and resume give the main screen its chance to redraw for the signed-out user.
        main.pause().resume();
        assertEquals("未登录", text(main.get(), R.id.mine_nick_name));
        assertFalse(shown(main.get(), R.id.mine_view_practice));
        assertFalse(shown(main.get(), R.id.mine_view_message));
        assertFalse(shown(main.get(), R.id.mine_view_cache_clear));
    }

    @Test
    public void refusedPcLogsOutAtStart() throws Exception {
        sampleData();
        mailLogin("demo@163.com", "kaoyan2018");
        assertEquals("demo@163.com", UserInfo.getInstance().getId());
        JsonArray sessions = server.data.array("sessions.json");
        // Revoking every session makes the server refuse the renewal at the next start.
        for (JsonObject s : Json.objects(sessions)) s.addProperty("revoked", true);
        server.data.write("sessions.json", sessions);

        Robolectric.buildActivity(SplashActivity.class).setup();
        settle(10000);
        assertNotNull(server.last("/cq"));
        assertFalse(YDLoginManager.getInstance(RuntimeEnvironment.getApplication()).isLogin());
        // Signing out clears the stored account, so the user name reads as the empty default.
        assertEquals("", YDUserManager.getInstance(RuntimeEnvironment.getApplication()).getUserName());
        assertNull(UserInfo.getInstance().getId());
    }
}

/*
 * Robolectric tests of the login screens against the local server's account endpoints, built on
 * AccountSteps. The tests cover a mail login started from the mine tab, ending with the stored
 * cookies and a refreshed tab. They also cover the order of the mail form's input checks and a
 * wrong password, and two social logins, each confirmed in a dialog. These are started from a
 * community link whose page must open afterwards. A last test covers the retries of a taken
 * nickname, counted from the server's request log. The social logins run by clicking a button and
 * then the dialog's positive button, and the results are read back from toasts, started intents
 * and users.json.
 */
package com.youdao.postgrad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.google.gson.JsonObject;
import com.youdao.community.activity.CommunityActivity;
import com.youdao.postgrad.activity.MainActivity;
import com.youdao.postgrad.activity.login.LoginActivity;
import com.youdao.postgrad.activity.login.LoginNetEaseActivity;
import com.youdao.postgrad.activity.proxy.SchemeProxyActivity;
import com.youdao.postgrad.activity.setting.LicenseActivity;
import com.youdao.postgrad.db.PracticeDatabaseHelper;
import com.youdao.postgrad.fragment.MainFragment;
import com.youdao.postgrad.model.UserInfo;
import com.youdao.ydaccount.login.YDLoginManager;
import com.youdao.ydaccount.login.YDUserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.Json;
import localserver.Request;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AccountSteps {

    /**
     * The suggestions are read from the mail field's adapter in its order; each item is cast to
     * String.
     */
    private static List<String> suggestions(Activity a) {
        ListAdapter adapter = ((android.widget.AutoCompleteTextView) a.findViewById(R.id.edit_text_mail)).getAdapter();
        List<String> list = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) list.add((String) adapter.getItem(i));
        return list;
    }

    @Test
    public void mailLoginFromMineTab() throws Exception {
        sampleData();
        ActivityController<MainActivity> main = mainTab(R.id.tab_mine);
        assertEquals("未登录", text(main.get(), R.id.mine_nick_name));
        click(main.get(), R.id.mine_nick_name);
        LoginActivity login = nextActivity();
        click(login, R.id.license);
        assertEquals(LicenseActivity.class.getName(), startedClass());
        click(login, R.id.login_netease);
        LoginNetEaseActivity mail = nextActivity();

        type(mail, R.id.edit_text_mail, "demo");
        assertEquals(8, suggestions(mail).size());
        assertEquals("demo@163.com", suggestions(mail).get(0));
        assertEquals("demo@188.com", suggestions(mail).get(7));
        assertTrue(shown(mail, R.id.login_netease_clear_mail_btn));
        type(mail, R.id.edit_text_mail, "demo@1");
        // "demo@1" keeps only the domains starting with 1, in the same order.
        assertEquals(Arrays.asList("demo@163.com", "demo@126.com", "demo@188.com"), suggestions(mail));
        click(mail, R.id.login_netease_clear_mail_btn);
        assertEquals("", text(mail, R.id.edit_text_mail));
        assertFalse(shown(mail, R.id.login_netease_clear_mail_btn));
        // The confirm button stays disabled while the mail field is empty.
        assertFalse(mail.findViewById(R.id.login_netease_confirm_btn).isEnabled());

        type(mail, R.id.edit_text_mail, "demo@163.com");
        type(mail, R.id.edit_text_pass, "kaoyan2018");
        assertTrue(mail.findViewById(R.id.login_netease_confirm_btn).isEnabled());
        click(mail, R.id.login_netease_confirm_btn);
        settle(5000);
        assertEquals("登录成功", toast());
        assertTrue(mail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(mail).getResultCode());
        // the account holds the cookies the server set, and sends them on
        JsonObject s = session("demo@163.com");
        YDUserManager user = YDUserManager.getInstance(mail);
        assertEquals(Json.str(s, "sess"), user.getSessionCookie());
        assertEquals(Json.str(s, "login"), user.getLoginCookie());
        // The stored login cookie is sent on later requests as DICT_LOGIN.
        assertEquals(Json.str(s, "login"), server.last("user_status").cookie("DICT_LOGIN"));
        assertEquals("demo@163.com", user.getUserId());
        assertEquals("考研小明", UserInfo.getInstance().getNickname());
        // The practice database name is built from the local part of the user id: "demo" +
        // "practices.db".
        assertEquals("demopractices.db", PracticeDatabaseHelper.DATABASE_NAME);
        assertTrue(MainFragment.isNeedRefresh);

        // The mail screen's result is handed back to LoginActivity, which must then finish with
        // RESULT_OK itself.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Resuming the tab shows the nickname and the logged-in options.
        main.pause().resume();
        settle(3000);
        assertEquals("考研小明", text(main.get(), R.id.mine_nick_name));
        assertTrue(shown(main.get(), R.id.mine_view_cache_clear));
    }

    @Test
    public void mailChecksInOrderAndWrongPassword() throws Exception {
        sampleData();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_netease);
        LoginNetEaseActivity mail = nextActivity();
        // each case passes the checks before the one it names (offline, name, password, space in name)
        String[][] cases = {{"", " ", "网络不可用"}, {" ", " ", "用户名不能为空"}, {"de mo", " ", "密码不能为空"},
                {"de mo", "x", "用户名格式不正确"}};
        for (String[] c : cases) {
            // The identity comparison makes only the first case run offline.
            online(c != cases[0]);
            type(mail, R.id.edit_text_mail, c[0]);
            type(mail, R.id.edit_text_pass, c[1]);
            click(mail, R.id.login_netease_confirm_btn);
            assertEquals(c[2], toast());
        }
        // None of the failed checks may reach the account endpoints.
        assertNull(server.last("/acc/"));

        type(mail, R.id.edit_text_mail, "demo@163.com");
        // A password that differs from the account's must leave the screen open and the user
        // logged out.
        type(mail, R.id.edit_text_pass, "kaoyan2017");
        click(mail, R.id.login_netease_confirm_btn);
        settle(5000);
        assertEquals("用户名或密码错误", toast());
        assertFalse(mail.isFinishing());
        assertFalse(YDLoginManager.getInstance(mail).isLogin());

        click(mail, R.id.text_view_register);
        Intent page = started();
        // The register and forgotten-password links open in a browser through ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().startsWith("https://login-server.example/login/acc/register"));
        click(mail, R.id.text_view_forget_pwd);
        assertTrue(started().getDataString().startsWith("https://login-server.example/login/acc/forget"));
    }

    /** Weibo refused, then QQ, from a community link: the page opens after the login. */
    @Test
    public void weiboAndQqLoginGoOnToCommunityPage() throws Exception {
        sampleData();
        // The scheme link is turned into an intent for LoginActivity that carries the post, which
        // must open after the login.
        Intent link = SchemeProxyActivity.filterCommunityPagesIntent(RuntimeEnvironment.getApplication(),
                "ydcet://xue.youdao.com/bbs/post_detail?id=1001");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, link).setup().get();
        click(login, R.id.login_check);
        // With the agreement unchecked, all three login buttons are disabled; checking it again
        // enables them.
        assertFalse(login.findViewById(R.id.login_weibo).isEnabled());
        assertFalse(login.findViewById(R.id.login_qq).isEnabled());
        assertFalse(login.findViewById(R.id.login_netease).isEnabled());
        click(login, R.id.login_check);
        assertTrue(login.findViewById(R.id.login_qq).isEnabled());

        click(login, R.id.login_weibo);
        AlertDialog sso = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(sso).getView()).setText("nobody");
        sso.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(5000);
        // The tp parameter tells the server which login kind is used.
        assertEquals("tsina-postgrad", server.last("/sso").param("tp"));
        assertEquals("登录失败", toast());
        assertFalse(login.isFinishing());

        click(login, R.id.login_qq);
        sso = ShadowAlertDialog.getLatestAlertDialog();
        // The second dialog comes pre-filled with the user id that the server accepts.
        assertEquals("qq-user-1", ((EditText) shadowOf(sso).getView()).getText().toString());
        sso.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle() runs only queued work without moving the clock, so the loading dialog can be seen
        // before the answer arrives.
        idle();
        Dialog loading = ShadowDialog.getLatestDialog();  // shown again after the Weibo try
        assertNotNull(loading.findViewById(R.id.loading_message));
        settle(5000);
        // The access token is built from the user id in the dialog.
        assertEquals("cqq-postgrad-token-qq-user-1", server.last("/sso").param("access_token"));
        assertEquals("登录成功", toast());
        assertFalse(loading.isShowing());
        assertEquals("qq-user-1", YDUserManager.getInstance(login).getUserId());
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        Intent page = started();
        assertEquals(CommunityActivity.class.getName(), page.getComponent().getClassName());
        // After the login, the post from the link opens in CommunityActivity.
        assertTrue(page.getStringExtra("url").endsWith("/wenda/post_detail.html?id=1001"));
    }

    /** A taken nickname gets a number 0-99 appended; six tries in all. */
    @Test
    public void nicknameRetry() throws Exception {
        // weibo-user-1 asks for weibo_fan and qq-user-1 for qq_friend. User x already holds
        // qq_friend, and w0 to w100 hold weibo_fan0 to weibo_fan99 plus plain weibo_fan (i == 100
        // adds no number), so every name the first user can try is taken.
        StringBuilder users = new StringBuilder("[{\"userid\":\"weibo-user-1\",\"username\":\"weibo_fan\"},"
                + "{\"userid\":\"qq-user-1\",\"username\":\"qq_friend\"},{\"userid\":\"x\",\"nickname\":\"qq_friend\"}");
        for (int i = 0; i <= 100; i++) users.append(",{\"userid\":\"w").append(i).append("\",\"nickname\":\"weibo_fan")
                .append(i == 100 ? "" : String.valueOf(i)).append("\"}");
        data("users.json", users.append("]").toString());

        for (int id : new int[] {R.id.login_weibo, R.id.login_qq}) {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            click(login, id);
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            settle(5000);
            assertTrue(login.isFinishing());
        }
        List<String> tried = new ArrayList<>();
        for (Request r : server.log()) if (r.path.endsWith("/nickname/set")) tried.add(r.param("nickname"));
        // Eight tries in all. The first account makes six: the plain name and five numbered ones,
        // all taken. The second makes two: its plain name is taken, and the numbered one succeeds.
        assertEquals(8, tried.size());
        assertEquals("weibo_fan", tried.get(0));
        assertTrue(tried.get(5).matches("weibo_fan\\d{1,2}"));
        assertEquals("qq_friend", tried.get(6));
        assertTrue(tried.get(7).matches("qq_friend\\d{1,2}"));
        JsonObject w = Json.find(server.data.array("users.json"), "userid", "weibo-user-1");
        JsonObject q = Json.find(server.data.array("users.json"), "userid", "qq-user-1");
        // After six failed tries the first account is left without a nickname.
        assertEquals("", Json.str(w, "nickname"));
        // The second account keeps the numbered name it tried last.
        assertEquals(tried.get(7), Json.str(q, "nickname"));
    }
}

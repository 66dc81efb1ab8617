package com.youdao.postgrad;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youdao.postgrad.activity.login.LoginListener;
import com.youdao.ydaccount.login.Params;
import com.youdao.ydaccount.login.YDLoginManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the start, home, web page and list tests: data, sign-in, what the user sees, pull to refresh. */
abstract class HomeTestBase extends AppTestBase {
    static final String TODAY = LocalDate.now().toString();

    /** home.json with the exam date, the daily tasks and the feed items (JSON object texts). */
    void home(String examDate, String tasks, String... items) throws Exception {
        data("home.json", "{\"examDate\": \"" + examDate + "\", \"dailyTasks\": [" + tasks + "], \"items\": ["
                + String.join(",", items) + "]}");
    }

    /** A feed item created n days ago: outLink items open page <id>.html, post items post <id>. */
    static String item(String id, String template, String ui, int daysAgo, String... tags) {
        return "{\"id\": \"" + id + "\", \"template\": \"" + template + "\", \"uiStyle\": \"" + ui + "\", \"title\": \"标题" + id
                + "\", \"content\": \"内容\", \"clickUrl\": \"http://api.postgrad.example/page/" + id + ".html\", \"postId\": \""
                + id + "\", \"createTime\": " + (System.currentTimeMillis() - daysAgo * 86400000L) + ", \"scale\": 0.5, \"tags\": [\""
                + String.join("\",\"", tags) + "\"]}";
    }

    /** Signs the demo user in the way the mail login screen does (the app's LoginListener, which closes its screen). */
    void signIn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        data("users.json", "[{\"userid\": \"demo@163.com\", \"username\": \"demo\", \"password\": \"kaoyan2018\", "
                + "\"nickname\": \"考研小明\"}]");
        YDLoginManager.getInstance(activity).login(activity, new Params() {
            @Override
            public YDLoginManager.LoginType getLoginType() {
                return YDLoginManager.LoginType.NETEASE;
            }

            @Override
            public String getUserName() {
                return "demo@163.com";
            }

            @Override
            public String getPwd() {
                return "kaoyan2018";
            }
        }, new LoginListener(activity, null));
        assertTrue(idleUntil(() -> server.last("user_status.jsonp") != null, 10000));
        settle(5000);
        assertTrue(YDLoginManager.getInstance(activity).isLogin());
    }

    /** The texts of the visible TextViews under the view. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** The visible view showing the text. */
    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Clicks the visible view showing the text (or its clickable parent). */
    static void click(View root, String text) {
        View v = find(root, text);
        assertNotNull(text, v);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    /** The user's pull-down: the refresh listener of the layout runs. */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }

    /** The next activity the app asked for (not built). */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}

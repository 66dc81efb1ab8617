package com.youdao.postgrad;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youdao.community.activity.CommunityActivity;
import com.youdao.postgrad.activity.WebviewActivity;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Helpers of the start, home, web page and list tests: data, the views showing a text, the pages opened. */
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

    /** The app started the web page screen with this title and address. */
    static void assertPage(String title, String url) {
        Intent intent = started();
        assertEquals(WebviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra("title"));
        assertEquals(url, intent.getStringExtra("url"));
    }

    /** The app started the community page of this post. */
    static void assertPost(String id) {
        Intent intent = started();
        assertEquals(CommunityActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("url"), intent.getStringExtra("url").endsWith("/wenda/post_detail.html?id=" + id));
    }
}

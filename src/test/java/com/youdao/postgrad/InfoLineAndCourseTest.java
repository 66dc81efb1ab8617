/*
 * Robolectric tests of two screens started on their own, without MainActivity.
 * InfoLineListActivity is opened with a tag extra and pages through the local server's feed
 * filtered by that tag. CourseFragment is added to a plain AppCompatActivity and reads
 * courses.json. The tag test checks the first page, paging, taps by position, a pull to refresh,
 * and a refresh that overtakes a pending page. The course test checks the failure view and reload,
 * the logged-out and logged-in lists, and a failed refresh that keeps the list.
 */
package com.youdao.postgrad;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.youdao.postgrad.activity.main.InfoLineListActivity;
import com.youdao.postgrad.fragment.CourseFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A tag's feed (InfoLineListActivity) and the course list (CourseFragment), each started directly. */
public class InfoLineAndCourseTest extends HomeTestBase {

    @Test
    public void tagFeedPagesTapsAndRefreshes() throws Exception {
        List<String> items = new ArrayList<>();
        // This one item is tagged 政治 and must be filtered out of the 英语 feed.
        items.add(item("x", "outLink", "common", 0, "政治"));
        // Eleven items tagged 英语, created 1 to 11 days ago; k1 is a post and k2 an image banner.
        for (int i = 0; i < 11; i++) items.add(item("k" + i, i == 1 ? "post" : "outLink", i == 2 ? "image_banner" : "common", i + 1, "英语"));
        home(TODAY, "", items.toArray(new String[0]));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoLineListActivity.class).putExtra("info_line_tag", "英语");
        InfoLineListActivity list = Robolectric.buildActivity(InfoLineListActivity.class, intent).setup().get();
        settle(3000);
        assertEquals("英语", list.getSupportActionBar().getTitle());
        // The tag travels UTF-8 percent-encoded in the query.
        assertNotNull(server.last("/postgrad/infoline?start=0&len=10&tag=%E8%8B%B1%E8%AF%AD&keyfrom="));
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_view);
        // The adapter counts one item more than the rows it holds: the 10 rows of the first page
        // give 11.
        assertEquals(11, rows.getAdapter().getItemCount());

        advance(50);
        rows.scrollBy(0, 100000);
        settle(3000);
        assertNotNull(server.last("/postgrad/infoline?start=10&"));
        // The second page adds the one remaining row, so 11 rows give 12.
        assertEquals(12, rows.getAdapter().getItemCount());

        rows.scrollToPosition(0);
        advance(50);
        // Position 1 holds k0, the first feed row; position 2 holds k1, the post.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertPage("标题k0", "http://api.postgrad.example/page/k0.html");
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertPost("k1");

        // Created today, k-new is newest and must appear after the refresh.
        items.add(item("k-new", "outLink", "common", 0, "英语"));
        home(TODAY, "", items.toArray(new String[0]));
        pull((SwipeRefreshLayout) list.findViewById(R.id.swipe_refresh_layout));
        settle(3000);
        advance(50);
        assertTrue(texts(rows).contains("标题k-new"));

        // a refresh while the next page is still on its way starts over at the first page
        rows.scrollBy(0, 100000);
        // The pull comes before settle, while the next page is still pending.
        pull((SwipeRefreshLayout) list.findViewById(R.id.swipe_refresh_layout));
        settle(3000);
        rows.scrollToPosition(0);
        advance(50);
        // Only the first page is left: 12 tagged items give a page of 10 rows, counted as 11.
        assertEquals(11, rows.getAdapter().getItemCount());
        assertTrue(texts(rows).contains("标题k-new"));
    }

    @Test
    public void coursesReloadAfterFailureAndShowMineAfterLogin() throws Exception {
        // With seconds and nanos at zero, LocalDateTime.toString prints only hours and minutes.
        LocalDateTime now = LocalDateTime.now().withSecond(0).withNano(0);
        data("courses.json", "{broken");
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        CourseFragment courses = new CourseFragment();
        // commitNow adds the fragment synchronously, so its view exists once pending work has run.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, courses).commitNow();
        settle(3000);
        View root = courses.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.view_load_fail).getVisibility());
        assertEquals("数据获取失败", toast());

        // c1 is recommended with a sale price of 199 and an original price of 399. c2 is bought by
        // the test account, with lessons of 90 minutes two days ago, 30 minutes ago and in three
        // days.
        data("courses.json", "{\"displayAndroid\": true, \"courses\": ["
                + "{\"courseId\": \"c1\", \"courseTitle\": \"英语阅读班\", \"courseTime\": \"4课时\", \"courseOriginalPrice\": 399,"
                + " \"courseSalePrice\": 199, \"userNum\": 3120, \"recommend\": true},"
                + "{\"courseId\": \"c2\", \"courseTitle\": \"政治直播课\", \"buyers\": [\"demo@163.com\"], \"lessonMinutes\": 90, \"lessons\": [\""
                + now.minusDays(2) + "\", \"" + now.minusMinutes(30) + "\", \"" + now.plusDays(3) + "\"]}]}");
        root.findViewById(R.id.tv_fail_reload).performClick();
        settle(3000);
        advance(50);
        assertEquals(View.GONE, root.findViewById(R.id.view_load_fail).getVisibility());
        List<String> shown = texts(root);
        assertTrue(shown.toString(), shown.containsAll(List.of("推荐课堂", "英语阅读班", "4课时", "¥199", "¥399", "3120人已购买")));
        // The own-courses section stays hidden while nobody is logged in.
        assertFalse(shown.contains("我的课堂"));

        login();
        host.pause().resume();
        settle(3000);
        advance(50);
        shown = texts(root);
        // Of the three lessons, the one two days ago counts as learned, giving 已学1/3课. The one
        // that began 30 minutes ago is within its 90 minutes, so it shows as live.
        assertTrue(shown.toString(), shown.containsAll(List.of("我的课堂", "政治直播课", "已学1/3课", "直播中", "推荐课堂", "英语阅读班")));

        // a failed refresh keeps the list
        data("courses.json", "{broken");
        // A failed refresh must neither show the failure view nor clear the loaded courses.
        pull((SwipeRefreshLayout) root.findViewById(R.id.swipe_refresh_layout));
        settle(3000);
        assertEquals(View.GONE, root.findViewById(R.id.view_load_fail).getVisibility());
        assertTrue(texts(root).contains("政治直播课"));
    }
}

/*
 * Robolectric tests of MainActivity's home tab, whose content comes from the local server's
 * home.json and practices.json, written with HomeTestBase.home, item and data. Each test writes
 * the data, builds MainActivity, lets pending work run with settle, and then reads the list. Reads
 * go either through the adapter's backing list (ids), which includes off-screen rows, or through
 * the visible texts (shown). Taps are checked through the intent they start. goToTab then feeds
 * that intent back into the same activity with newIntent, so the tab switch is checked end to end.
 */
package com.youdao.postgrad;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.youdao.postgrad.activity.MainActivity;
import com.youdao.postgrad.activity.wordbook.MinePracticeActivity;
import com.youdao.postgrad.activity.wordbook.PracticeDetailActivity;
import com.youdao.postgrad.adapter.MainInfoRcAdapter;
import com.youdao.postgrad.db.DBPracticeUtils;
import com.youdao.postgrad.model.main.MainInfoItem;
import com.youdao.postgrad.model.practice.PracticeItem;
import com.youdao.postgrad.view.FragmentTabHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: its feed (failure view, cache, paging, refresh), the practice rows, the daily task, and what a tap on each opens. */
public class HomeFeedTest extends HomeTestBase {

    /**
     * Failure view and reload first, then a second start that must show the cached feed before the
     * server answers and keep it when the server fails.
     */
    @Test
    public void failureViewReloadThenCachedFeedFirst() throws Exception {
        // Unparseable JSON makes the home request fail, which must bring up the failure view.
        data("home.json", "{broken");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(3000);
        View failure = main.findViewById(R.id.view_load_fail);
        assertEquals(View.VISIBLE, failure.getVisibility());
        // The spinner must stop after a failure too, not only after a success.
        assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.swipe_refresh_layout)).isRefreshing());

        // One feed item created today; item() gives it the title 标题n1.
        home(TODAY, "", item("n1", "outLink", "common", 0));
        main.findViewById(R.id.tv_fail_reload).performClick();
        settle(3000);
        assertEquals(View.GONE, failure.getVisibility());
        assertTrue(shown(main).contains("标题n1"));

        // the next start draws the last answer at once and keeps it when the server fails
        data("home.json", "{broken");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SwipeRefreshLayout spinner = (SwipeRefreshLayout) main.findViewById(R.id.swipe_refresh_layout);
        // Read before settle, so the text can only come from the cache written by the successful
        // load above.
        assertTrue(shown(main).contains("标题n1"));
        settle(3000);
        assertFalse(spinner.isRefreshing());
        // With cached content on screen, a failed refresh must not show the failure view.
        assertEquals(View.GONE, main.findViewById(R.id.view_load_fail).getVisibility());
        assertTrue(shown(main).contains("标题n1"));
    }

    @Test
    public void loadMoreAddsFeedItemsUntilShortPageAndPullReloads() throws Exception {
        List<String> items = new ArrayList<>();
        // Ten items, alternating common and image_banner, created 1 to 10 days ago; p1 and p2 are
        // older (20 and 21 days) and p2 uses the header style.
        for (int i = 0; i < 10; i++) items.add(item("n" + i, "outLink", i % 2 == 0 ? "common" : "image_banner", i + 1));
        items.add(item("p1", "post", "common", 20));
        items.add(item("p2", "outLink", "header", 21));
        home(TODAY, "", items.toArray(new String[0]));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(3000);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        // The first page holds 10 of the 12 items.
        assertEquals(10, ids(list).size());

        scrollToEnd(list);
        assertNotNull(server.last("/postgrad/home?start=10&"));
        List<String> ids = ids(list);
        // The second page brings p1 and p2, but the list grows only to 11 with p1 last; p2 does
        // not join the list.
        assertEquals(11, ids.size());
        assertEquals("p1", ids.get(10));
        scrollToEnd(list);
        // The second page was shorter than 10, which ends paging, so scrolling again asks for
        // nothing at start=12.
        assertNull(server.last("/postgrad/home?start=12&"));

        items.add(item("new", "outLink", "common", 0));
        home(TODAY, "", items.toArray(new String[0]));
        pull((SwipeRefreshLayout) main.findViewById(R.id.swipe_refresh_layout));
        settle(3000);
        ids = ids(list);
        // The new item, created today, is newest and must lead after the pull.
        assertEquals("new", ids.get(0));
        // n0 occurs only once, so the refresh replaced the list rather than appending to it.
        assertEquals(ids.indexOf("n0"), ids.lastIndexOf("n0"));
    }

    @Test
    @Config(qualifiers = "h1500dp")
    public void practiceRowsRecommendedThenOwnAfterLogin() throws Exception {
        home(TODAY, "", item("n1", "outLink", "common", 0));
        data("practices.json", "[{\"id\": 2400, \"name\": \"核心词\", \"homeTag\": \"每天30词\", \"join\": 120, \"recommend\": true},"
                + "{\"id\": 2401, \"name\": \"政治术语\", \"homeTag\": \"每天10条\", \"join\": 52, \"recommend\": true}]");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        settle(3000);
        List<String> rows = shown(main);
        // The list of visible texts is the failure message, so a failed check shows what was on
        // screen.
        assertTrue(rows.toString(), rows.containsAll(List.of("推荐练习", "全部", "核心词", "每天30词", "120人参与", "政治术语", "热门推荐")));
        click(main.findViewById(R.id.recycler_view), "政治术语");
        assertDetail(2401);
        click(main.findViewById(R.id.recycler_view), "全部");
        // The all-practices link starts MainActivity again with the practice-tab extra, and
        // goToTab checks that the tab host switches to tab 1.
        goToTab(controller, 1);

        // after a login the home tab shows the user's unfinished practices from the local DB
        main.findViewById(R.id.tab_index).performClick();
        login();
        // Five joined practices of 10 words, added at times 1 to 5; practices 1 to 4 are
        // unfinished (i of 10 words), while practice 5 is finished with 10 of 10.
        for (int i = 1; i <= 5; i++) {
            PracticeItem p = new PracticeItem();
            p.setId(i);
            p.setName("练习" + i);
            p.setWordsNum(10);
            p.setFinishWordsNum(i == 5 ? 10 : i);
            p.setAddDateTime(i);
            p.setParticipated(true);
            DBPracticeUtils.updatePracticeItemStates(main, p);
        }
        // Pausing and resuming makes the home tab load again, now as a logged-in user.
        controller.pause().resume();
        settle(3000);
        assertNotNull(server.last("/postgrad/home?start=0&len=10&recommend=false"));
        rows = shown(main);
        // Practice 1 at 1 of 10 words shows "1/10" and 10/10... as "10%": 1 / 10 = 10 %.
        assertTrue(rows.toString(), rows.containsAll(List.of("我的练习", "添加", "管理", "练习1", "练习2", "练习3", "1/10", "10%",
                "查看全部", "热门推荐", "标题n1")));
        // Only three unfinished practices appear, so practice 4 stays out although it is
        // unfinished, and the recommended practices are gone once the user has their own.
        assertFalse(rows.contains("练习4") || rows.contains("核心词"));
        click(main.findViewById(R.id.recycler_view), "练习2");
        assertDetail(2);
        click(main.findViewById(R.id.recycler_view), "查看全部");
        assertEquals(MinePracticeActivity.class.getName(), startedClass());
        click(main.findViewById(R.id.recycler_view), "管理");
        assertEquals(MinePracticeActivity.class.getName(), startedClass());
        click(main.findViewById(R.id.recycler_view), "添加");
        goToTab(controller, 1);
    }

    @Test
    public void dailyTaskAndFeedTapsOpenPagesAndPosts() throws Exception {
        // A daily task dated today opens a web page; n2 is a post item drawn as an image banner.
        home(TODAY, "{\"date\": \"" + TODAY + "\", \"template\": \"outLink\", \"clickUrl\": \"http://api.postgrad.example/page/plan.html\"}",
                item("n1", "outLink", "common", 0), item("n2", "post", "image_banner", 1));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(3000);
        ImageView mark = (ImageView) main.findViewById(R.id.iv_plan_new);
        // Before the tap the task carries the new mark; after it, the done mark.
        assertEquals(R.drawable.mark_new, shadowOf(mark.getDrawable()).getCreatedFromResId());
        main.findViewById(R.id.mission_group).performClick();
        assertPage("今日任务", "http://api.postgrad.example/page/plan.html");
        assertEquals(R.drawable.mark_done, shadowOf(mark.getDrawable()).getCreatedFromResId());

        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        click(list, "标题n1");
        assertPage("标题n1", "http://api.postgrad.example/page/n1.html");
        // The click goes by adapter position: n2 is at position 2.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertPost("n2");

        // a new task of the post kind is marked new again and opens the post
        home(TODAY, "{\"date\": \"" + TODAY + "\", \"template\": \"post\", \"postId\": \"1001\"}", item("n1", "outLink", "common", 0));
        pull((SwipeRefreshLayout) main.findViewById(R.id.swipe_refresh_layout));
        settle(3000);
        assertEquals(R.drawable.mark_new, shadowOf(mark.getDrawable()).getCreatedFromResId());
        // and stays new at the next refresh until it is tapped
        pull((SwipeRefreshLayout) main.findViewById(R.id.swipe_refresh_layout));
        settle(3000);
        assertEquals(R.drawable.mark_new, shadowOf(mark.getDrawable()).getCreatedFromResId());
        main.findViewById(R.id.mission_group).performClick();
        assertPost("1001");
    }

    @Test
    public void pullWhileALaterPageLoadsShowsTheFirstPage() throws Exception {
        List<String> items = new ArrayList<>();
        // Twelve items, so a second page exists beyond the first 10.
        for (int i = 0; i < 12; i++) items.add(item("n" + i, "outLink", "common", i + 1));
        home(TODAY, "", items.toArray(new String[0]));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(3000);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        advance(50);
        list.scrollBy(0, 100000);  // the second page is asked for
        // The pull comes before settle, so the request for the second page is still unanswered.
        pull((SwipeRefreshLayout) main.findViewById(R.id.swipe_refresh_layout));  // before it answers
        settle(3000);
        List<String> ids = ids(list);
        assertEquals("n0", ids.get(0));
        // The late second page must not be appended: the list is exactly the first page, n0 to n9.
        assertEquals(10, ids.size());
    }

    private List<String> shown(MainActivity main) {
        // Letting 50 ms pass first allows posted layout work to run, so the rows exist before
        // their texts are read.
        advance(50);
        return texts(main.findViewById(R.id.recycler_view));
    }

    private static List<String> ids(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        // The adapter's backing list gives every loaded item in order, including rows that are off
        // screen.
        for (MainInfoItem i : ((MainInfoRcAdapter) list.getAdapter()).getmList()) ids.add(i.getId());
        return ids;
    }

    private void scrollToEnd(RecyclerView list) throws Exception {
        advance(50);
        // 100000 px is far more than the content, so the list always reaches its end and the next
        // page is asked for.
        list.scrollBy(0, 100000);
        settle(3000);
    }

    private void goToTab(ActivityController<MainActivity> controller, int tab) {
        Intent intent = started();
        // A default of -1 makes an intent without the tab extra fail the check.
        assertEquals(tab, intent.getIntExtra("main_activity_go_practice_tab", -1));
        // newIntent delivers the intent to the running activity rather than building a new one;
        // the tab host must then switch.
        controller.newIntent(intent);
        assertEquals(tab, ((FragmentTabHost) controller.get().findViewById(android.R.id.tabhost)).getCurrentTab());
    }

    private static void assertDetail(long id) {
        Intent intent = started();
        assertEquals(PracticeDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The default 0 makes a missing id fail unless 0 was expected.
        assertEquals(id, intent.getLongExtra("practice_detail_id", 0));
    }
}

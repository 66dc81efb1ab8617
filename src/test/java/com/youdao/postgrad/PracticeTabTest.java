/*
 * Opens the main screen on the practice tab and checks its category tabs, their practice cards,
 * and load more after a failed page. It also checks pull to refresh, and the "my practices" screen
 * with its tag and finished pages. Practice rows are stored with PracticeSteps.keep so that joined
 * practices show as added and appear on the right pages. Two tests recreate an activity and check
 * that lists are still filled and still refresh. Lists are read by laying out the RecyclerView
 * with PracticeSteps.rows, and requests are counted through the server log.
 */
package com.youdao.postgrad;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.youdao.postgrad.activity.MainActivity;
import com.youdao.postgrad.activity.login.LoginActivity;
import com.youdao.postgrad.activity.wordbook.MinePracticeActivity;
import com.youdao.postgrad.activity.wordbook.PracticeDetailActivity;
import com.youdao.ydaccount.login.YDLoginManager;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import localserver.Request;

import static org.junit.Assert.*;

/** The practice tab: its category tabs, their lists, load more and the "my practices" entry. */
public class PracticeTabTest extends PracticeSteps {
    private Activity main;

    /** The main screen switched to the practice tab once the home answer stored the tags. */
    private View practiceTab() throws Exception {
        // The activity is kept in main so that tabsListsAndEntries can log out through it later.
        main = mainTab(R.id.tab_course).get();
        return main.findViewById(R.id.tl_practice).getRootView();
    }

    /** Selects a category tab and returns its list. */
    private static RecyclerView list(View tab, int page) {
        ((TabLayout) tab.findViewById(R.id.tl_practice)).getTabAt(page).select();
        // The pager must have followed the tab selection; the list is then taken from the fragment
        // that the adapter gives for that page.
        ViewPager vp = (ViewPager) tab.findViewById(R.id.vp_practice);
        assertEquals(page, vp.getCurrentItem());
        return (RecyclerView) ((FragmentPagerAdapter) vp.getAdapter()).getItem(page).getView().findViewById(R.id.rv_practice);
    }

    /**
     * A card is title, subtitle and participant count, with the added label appended only while it
     * is shown.
     */
    private static String card(View row) {
        return text(row, R.id.tv_title) + "|" + text(row, R.id.tv_sub_title) + "|" + text(row, R.id.tv_number)
                + (shown(row, R.id.tv_added) ? "|" + text(row, R.id.tv_added) : "");
    }

    private static String cards(RecyclerView rv) {
        List<String> cards = new ArrayList<>();
        for (View row : rows(rv)) cards.add(card(row));
        return cards.toString();
    }

    @Test
    public void tabsListsAndEntries() throws Exception {
        sampleData();
        login();
        // Practice 2400 is stored as joined, so its cards carry the added label.
        keep(2400, "11", 3, 0, true);
        View tab = practiceTab();
        TabLayout tl = (TabLayout) tab.findViewById(R.id.tl_practice);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tl.getTabCount(); i++) names.add(tl.getTabAt(i).getText().toString());
        assertEquals("[推荐, 全部, 英语, 政治]", names.toString());
        // Practice 2400 appears on the recommend and English tabs and is marked added on both; the
        // politics tab holds only 2401.
        assertEquals("[考研核心词汇|每天30词|12034人参与|已添加, 政治高频术语|每天10条|5210人参与]", cards(list(tab, 0)));
        assertEquals("[考研核心词汇|每天30词|12034人参与|已添加, 阅读长难句|每天5句|860人参与]", cards(list(tab, 2)));
        assertEquals("[政治高频术语|每天10条|5210人参与]", cards(list(tab, 3)));
        // The all tab holds every one of the three practices.
        assertEquals(3, list(tab, 1).getAdapter().getItemCount());

        click(rows(list(tab, 3)).get(0).findViewById(R.id.rl_practice_recommend_item));
        Intent detail = started();
        assertEquals(PracticeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2401, detail.getLongExtra("practice_detail_id", -1));
        click(tab.findViewById(R.id.tv_mine_practice));
        assertEquals(MinePracticeActivity.class.getName(), startedClass());
        // Once logged out, the same entry opens the login screen instead of the user's practices.
        YDLoginManager.getInstance(main).logout();
        click(tab.findViewById(R.id.tv_mine_practice));
        assertEquals(LoginActivity.class.getName(), startedClass());
    }

    @Test
    public void loadMoreAfterAFailureAndPullToRefresh() throws Exception {
        StringBuilder all = new StringBuilder();
        // Twelve practices, P1 to P12, make a first page of 10 and a second page of 2.
        for (int i = 1; i <= 12; i++) all.append(i > 1 ? "," : "[").append("{\"id\":").append(i).append(",\"name\":\"P").append(i).append("\"}");
        String practices = all.append("]").toString();
        data("practices.json", practices);
        View tab = practiceTab();
        RecyclerView rv = list(tab, 1);
        assertEquals(10, rv.getAdapter().getItemCount());
        // A lone "[" cannot be parsed, and the server answers the next page's request with 500.
        data("practices.json", "[");  // the next page fails
        rows(rv);
        rv.scrollBy(0, 5000);
        settle(3000);
        assertEquals(500, server.last("start=10").status);
        // With the data restored, the same scroll retries start=10, which now succeeds and brings
        // the list to 12.
        data("practices.json", practices);
        rows(rv);
        rv.scrollBy(0, 5000);
        settle(3000);
        assertEquals(200, server.last("start=10").status);
        assertEquals(12, rv.getAdapter().getItemCount());

        // The size of the log so far marks where the pull's own requests begin.
        int firstPages = server.log().size();
        rv.scrollBy(0, -5000);  // pull only works at the top
        pull((SwipeRefreshLayout) rv.getParent());
        settle(3000);
        List<String> again = new ArrayList<>();
        // Each request is recorded as its start plus its recommend flag; sorting gives one start-0
        // request for each flag value.
        for (Request r : server.log().subList(firstPages, server.log().size())) again.add(r.param("start") + r.param("recommend"));
        Collections.sort(again);
        assertEquals("[0false, 0true]", again.toString());
        // The refresh replaces the list with its first page of 10, and loading more still works
        // afterwards.
        assertEquals(10, rv.getAdapter().getItemCount());
        rows(rv);
        rv.scrollBy(0, 5000);  // load more works again
        settle(3000);
        assertEquals(12, rv.getAdapter().getItemCount());
    }

    private static RecyclerView minePage(Activity mine, int page) {
        ((TabLayout) mine.findViewById(R.id.sliding_tabs)).getTabAt(page).select();
        ViewPager vp = (ViewPager) mine.findViewById(R.id.view_pager);
        return (RecyclerView) ((FragmentPagerAdapter) vp.getAdapter()).getItem(page).getView().findViewById(R.id.rv_practice);
    }

    @Test
    public void myPracticesByLevel2TagAndFinished() throws Exception {
        sampleData();
        login();
        // 2400 is joined with 1 of 3 words, 2401 is not joined, and 2402 is joined with 2 of 2
        // words finished.
        keep(2400, "11", 3, 1, true);
        keep(2401, "21", 2, 0, false);
        keep(2402, "12", 2, 2, true);
        click(practiceTab().findViewById(R.id.tv_mine_practice));
        Activity mine = nextActivity();
        List<String> pages = new ArrayList<>();
        TabLayout tl = (TabLayout) mine.findViewById(R.id.sliding_tabs);
        for (int i = 0; i < tl.getTabCount(); i++) {
            List<String> rows = new ArrayList<>();
            for (View row : rows(minePage(mine, i))) rows.add(joined(row));
            pages.add(tl.getTabAt(i).getText() + ":" + rows);
        }
        // Row 2400 shows 33% for 1/3 and 1 minute from keep's 60000 ms per finished word; 2402 is
        // complete, so it also shows on the finished page; 2401 is not joined and appears on no
        // page.
        assertEquals("[核心词汇:[继续练习|练习2400|33%|1/3|1分钟|1|], 阅读:[练习2402|100%|2/2|2分钟|2|], 马原:[], "
                + "已完成:[练习2402|100%|2/2|2分钟|2|]]", pages.toString());
        // The start button on a row, and the row itself on the finished page, each open the detail
        // screen with that practice's id.
        click(rows(minePage(mine, 0)).get(0).findViewById(R.id.btn_start));
        assertEquals(2400, started().getLongExtra("practice_detail_id", -1));
        click(rows(minePage(mine, 3)).get(0).findViewById(R.id.rl_practice_mine_container));
        assertEquals(2402, started().getLongExtra("practice_detail_id", -1));
    }

    /** After a recreation (a rotation) the category tabs show their lists, and a pull reloads every one. */
    @Test
    public void categoryListsAfterARecreation() throws Exception {
        sampleData();
        ActivityController<MainActivity> c = mainTab(R.id.tab_course);
        c.recreate();
        settle(3000);
        ViewPager vp = (ViewPager) c.get().findViewById(R.id.vp_practice);
        // The list is read from the pager's first attached child view rather than from the
        // adapter, so it is the page actually shown after the recreation.
        RecyclerView rv = (RecyclerView) vp.getChildAt(0).findViewById(R.id.rv_practice);
        assertTrue(rv.getAdapter().getItemCount() > 0);
        int before = server.log().size();
        pull((SwipeRefreshLayout) rv.getParent());
        settle(3000);
        // A single pull after the recreation sends four requests.
        assertEquals(4, server.log().size() - before);
    }

    /** After a recreation the "my practices" tabs show their rows and refresh on return. */
    @Test
    public void myPracticesAfterARecreation() throws Exception {
        sampleData();
        login();
        keep(2400, "11", 3, 1, true);
        click(practiceTab().findViewById(R.id.tv_mine_practice));
        ActivityController<MinePracticeActivity> c = nextController();
        c.recreate();
        // The recreated screen still lists 2400 on its first page.
        assertEquals(1, rows(minePage(c.get(), 0)).size());
        keep(2402, "11", 2, 0, true);  // joined on the detail screen
        // Pausing and resuming stands for coming back from the detail screen, which reloads the
        // list and picks up 2402.
        c.pause().resume();
        assertEquals(2, rows(minePage(c.get(), 0)).size());
    }
}

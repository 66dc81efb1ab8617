/*
 * Opens the practice detail screen through IntentManager and checks it against the sample data.
 * The first test checks the header and rating rows and the join button, which asks a logged-out
 * user to log in and then swaps in the list and test buttons. Another test checks that ratings are
 * fetched ten at a time as the list scrolls. Others join and download the word book, drive the
 * test to full marks so that review resets progress, and check share and delete. Each test reads
 * the screen through the PracticeSteps helpers: button and row texts joined by "|", toolbar items
 * and the word rows stored in the database.
 */
package com.youdao.postgrad;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.youdao.postgrad.activity.login.LoginActivity;
import com.youdao.postgrad.activity.wordbook.PracticeDetailActivity;
import com.youdao.postgrad.activity.wordbook.WordBookListActivity;
import com.youdao.postgrad.activity.wordbook.WordBookTestActivity;
import com.youdao.postgrad.common.util.IntentManager;
import com.youdao.postgrad.db.DBPracticeUtils;
import com.youdao.postgrad.model.practice.PracticeItem;
import com.youdao.postgrad.model.wordbook.WordBookItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import localserver.Json;
import localserver.Request;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The practice detail: the practice and its ratings, join, the word book's download, review, share and delete. */
public class PracticeDetailTest extends PracticeSteps {
    /**
     * BOOK is the key of the practice's word book in the database. SIGNED is the header row after
     * joining: 0 of 3 words grasped, 0 minutes studied, 0 check-ins and 8800 people checking in.
     */
    private static final String BOOK = "KY.CORE.A", SIGNED = "已掌握 |0|/3|学习时长|0分钟|累计打卡|0|打卡人数 |8800|";
    /**
     * screen is set by open or downloaded, and downloadsTheWordBookThenReviewClearsProgress calls
     * pause and resume on it to stand for coming back from the test screen.
     */
    private ActivityController<PracticeDetailActivity> screen;
    private Activity detail;

    /**
     * Starts the screen the way the app does and takes the controller of the activity it started,
     * so screen and detail both point at it.
     */
    private void open(long id) throws Exception {
        IntentManager.startPracticeDetailActivity(RuntimeEnvironment.getApplication(), id);
        screen = nextController();
        detail = screen.get();
        settle(3000);
    }

    private RecyclerView list() {
        return (RecyclerView) detail.findViewById(R.id.recycler_view);
    }

    /**
     * The joined texts of the bottom buttons: "加入练习|" before joining, and the list button followed
     * by the test or review button after it.
     */
    private String buttons() {
        return joined(detail.findViewById(R.id.btn_group));
    }

    private MenuItem item(int id) {
        return ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    /**
     * Fails unless the toolbar item is visible, then fires it through the menu as a tap would.
     */
    private void menu(int id) {
        assertTrue(item(id).isVisible());
        ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    /** The demo user joins practice 2400 on its detail screen and downloads its word book from the list button. */
    private void downloaded() throws Exception {
        sampleData();
        screen = join(2400);
        detail = screen.get();
        // The list button on a book that is not yet saved asks to download it first; confirm
        // presses that prompt's positive button.
        click(detail.findViewById(R.id.tv_go_practice_list));
        confirm();
        settle(3000);
    }

    private List<WordBookItem> words() {
        return DBPracticeUtils.getWordBookList(detail, BOOK);
    }

    @Test
    public void showsThePracticeAndJoinsAfterLogin() throws Exception {
        sampleData();
        // One rating with score 4 is enough to give the list a second row after the header.
        data("practice_comments.json", "[{\"userid\":\"alice@126.com\",\"practiceId\":2400,\"score\":4,\"time\":1500000000000}]");
        open(2400);
        assertEquals("考研核心词汇", detail.getTitle());
        List<View> rows = rows(list());
        // Row 0 is the header, holding the name, daily amount, word count, contributor and
        // check-in count.
        assertEquals("考研核心词汇|每天30词|词数|贡献者|打卡人数|3|考研老师|8800|60天背完核心词|", joined(rows.get(0)));
        assertTrue(joined(rows.get(1)).endsWith("|爱丽丝|完成一次练习!|觉得本练习还不错|"));
        assertEquals("加入练习|", buttons());
        assertFalse(item(R.id.menu_delete).isVisible());

        // While logged out, the join button opens LoginActivity for a result; the join goes ahead
        // only after the OK result is delivered.
        click(detail.findViewById(R.id.tv_add_practice));
        Intent login = started();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        login();
        shadowOf(detail).receiveResult(login, Activity.RESULT_OK, null);
        settle(3000);
        assertEquals("加入成功", toast());
        assertEquals("单词列表|开始背词|", buttons());
        assertEquals(SIGNED, joined(rows(list()).get(0)));
        assertTrue(stored(2400).isParticipated());
        // The server's join count goes up by one, to 12035 from the 12034 the sample data lists on
        // the practice tab.
        assertEquals(12035, Json.num(Json.find(server.data.array("practices.json"), "id", "2400"), "join"));
        assertTrue(item(R.id.menu_delete).isVisible());
    }

    @Test
    public void ratingsPageByTen() throws Exception {
        sampleData();
        StringBuilder c = new StringBuilder("[");
        // Twenty-five ratings with times 1 to 25 make three pages of 10, 10 and 5.
        for (int i = 1; i <= 25; i++) c.append(i > 1 ? "," : "").append("{\"userid\":\"alice@126.com\",\"practiceId\":2400,\"score\":3,\"time\":").append(i).append("}");
        data("practice_comments.json", c.append("]").toString());
        open(2400);
        // Each pass lays the list out so that it has children to scroll, then scrolls to the end
        // to ask for more; the fourth pass finds nothing left to fetch.
        for (int i = 0; i < 4; i++) {
            rows(list());
            list().scrollBy(0, 10000);
            settle(2000);
        }
        List<String> starts = new ArrayList<>();
        for (Request r : server.log()) if (r.path.endsWith("/detail")) starts.add(r.param("start"));
        // Only three detail requests are made, with start 0, 10 and 20; 26 items are the header
        // plus the 25 ratings.
        assertEquals("[0, 10, 20]", starts.toString());
        assertEquals(26, list().getAdapter().getItemCount());
    }

    @Test
    public void downloadsTheWordBookThenReviewClearsProgress() throws Exception {
        downloaded();
        // The download ends by opening the word book list with the book's key.
        Intent list = started();
        assertEquals(WordBookListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(BOOK, list.getStringExtra("word_book_key"));
        assertEquals(3, words().size());

        click(detail.findViewById(R.id.tv_go_test));  // the book is saved: straight to the test
        Intent test = started();
        assertEquals(WordBookTestActivity.class.getName(), test.getComponent().getClassName());
        assertEquals(BOOK, test.getStringExtra("practice_test_bill_id"));

        // the test grasped every word
        PracticeItem p = stored(2400);
        // The test results are written straight to the database: 3 of 3 words finished and each
        // word right 3 times.
        p.setFinishWordsNum(3);
        DBPracticeUtils.updatePracticeItemStates(detail, p);
        List<WordBookItem> w = words();
        for (WordBookItem i : w) i.setRightTimes(3);
        DBPracticeUtils.updateWordList(detail, w);
        screen.pause().resume();  // back from the test
        settle(3000);
        // With every word grasped, the test button reads review instead of starting the test.
        assertEquals("单词列表|复习|", buttons());
        click(detail.findViewById(R.id.tv_go_test));
        // Confirming the review prompt resets the practice's finished count and each word's right
        // count to 0 before the test starts.
        confirm();
        settle(2000);
        assertEquals(WordBookTestActivity.class.getName(), startedClass());
        assertEquals(0, stored(2400).getFinishWordsNum());
        for (WordBookItem i : words()) assertEquals(0, i.getRightTimes());
    }

    @Test
    public void sharesThenDeletesThePractice() throws Exception {
        downloaded();
        // Takes the word book list intent started by the download, so the calls that follow see
        // only the intents this test starts.
        started();

        menu(R.id.menu_share);
        settle(3000);
        // In shared's order this is sign 0, grasp 0, time 0, then one practice with pSign 8800,
        // pGrasp 0, pCount 3 and pTime 0.
        assertEquals("POST 0|0|0|考研核心词汇,8800,0,3,0;", shared(server.last("/practice/share/add")));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.grid_content));
        ShadowDialog.getLatestDialog().dismiss();

        // Deleting removes the stored practice, its words and the book's info, and the screen goes
        // back to its unjoined state.
        menu(R.id.menu_delete);
        confirm();
        assertEquals("删除成功", toast());
        assertNull(stored(2400));
        assertEquals(0, words().size());
        assertNull(DBPracticeUtils.getWordBookInfoItem(detail, BOOK));
        assertEquals("加入练习|", buttons());
        assertTrue(joined(rows(list()).get(0)).startsWith("考研核心词汇|"));
        assertFalse(item(R.id.menu_delete).isVisible());
    }
}

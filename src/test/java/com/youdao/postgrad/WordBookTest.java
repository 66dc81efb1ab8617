/*
 * Drives the word book screens that a practice's detail screen opens, using JSON fixtures passed
 * to data() and sampleData(). A MediaPlayer info provider installed before each test records every
 * data source played, so that tests can compare it with the URLs built by sound(). open() joins a
 * practice, taps its list or test button, confirms the download and returns the next screen. The
 * detail field keeps the practice screen so that a later test run can be started from it again.
 * The test-run tests also check what each group writes to the database: right and wrong counts per
 * word, grasped words per practice, and the check-in log.
 */
package com.youdao.postgrad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.youdao.postgrad.activity.wordbook.PracticeCheckInActivity;
import com.youdao.postgrad.adapter.MyPracticeResultAdapter;
import com.youdao.postgrad.adapter.WordBookAdapter;
import com.youdao.postgrad.common.constant.HttpConsts;
import com.youdao.postgrad.common.util.IntentManager;
import com.youdao.postgrad.common.util.WordBookUtils;
import com.youdao.postgrad.databinding.ItemMyPracticeResultBinding;
import com.youdao.postgrad.databinding.ItemWordbookBinding;
import com.youdao.postgrad.db.DBPracticeUtils;
import com.youdao.postgrad.env.Env;
import com.youdao.postgrad.model.practice.PracticeItem;
import com.youdao.postgrad.model.wordbook.WordBookCheckLogModel;
import com.youdao.postgrad.model.wordbook.WordBookItem;
import com.youdao.tools.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The word book's screens: the word list, the word test and its result screen, pronunciation, my practice results. */
public class WordBookTest extends PracticeSteps {
    /**
     * Grows with each sound a MediaPlayer is given during the test; tests compare it by size and
     * by its exact list.
     */
    private final List<DataSource> played = new ArrayList<>();
    /**
     * The practice detail screen from the last open(); a test reopens the word test from it after
     * leaving with Back.
     */
    private Activity detail;

    private Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Records every sound URL handed to a MediaPlayer. */
    @Before
    public void listenToPlayer() {
        // A duration of 100 with no preparation delay lets each playback start at once; adding to
        // played here is the only record of what was played.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
    }

    private static DataSource sound(String encodedWord) {
        // Builds the sound URL the app is expected to request: the UK sound prefix, the word as
        // already encoded by the caller (spaces as "+"), then the agent's common info.
        return DataSource.toDataSource(HttpConsts.SOUND_UK + encodedWord + Env.agent().getCommonInfo());
    }

    /** Joins the practice, taps its list or test button and confirms the word book's download. */
    private ActivityController<Activity> open(long id, int button) throws Exception {
        // Joining must come first, because the list and test buttons live on the detail screen
        // that join() returns.
        detail = join(id).get();
        click(detail.findViewById(button));
        // The word book download asks for confirmation; settle then waits up to 5000 for it to
        // finish before the next screen is taken.
        confirm();
        settle(5000);
        return nextController();
    }

    private static RecyclerView page(Activity a, int i) {
        // Takes the i-th child of the pager as the i-th tab, so index 0 is expected to be "all"
        // and 1 "marked".
        return (RecyclerView) ((ViewPager) a.findViewById(R.id.view_pager)).getChildAt(i).findViewById(R.id.recycler_view);
    }

    private static ItemWordbookBinding row(RecyclerView list, int i) {
        return ((WordBookAdapter.WordHolder) list.findViewHolderForAdapterPosition(i)).binding;
    }

    private static List<String> words(RecyclerView list) {
        List<String> words = new ArrayList<>();
        // Reads every adapter position in order; this relies on each row having a view holder,
        // that is, on the list being laid out.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) words.add(row(list, i).tvName.getText().toString());
        return words;
    }

    private static boolean allShown(RecyclerView list) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // An empty list counts as all shown.
            if (row(list, i).tvDescription.getVisibility() != View.VISIBLE) return false;
        }
        return true;
    }

    private void sort(Activity a, int which) {
        click(a.findViewById(R.id.btn_sort));
        // Picks entry which of the sort dialog; in the test, 0 is the original order, 1
        // alphabetical, and 3 shows correctness.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        idle();
    }

    /** Answers "remember" to each word until the group is done; returns the words in the order shown. */
    private List<String> rememberAll(Activity t) {
        List<String> seen = new ArrayList<>();
        // Stops once the next button reads "完成" (done); the cap of 20 keeps a broken screen from
        // looping forever.
        for (int i = 0; i < 20 && !text(t, R.id.tv_words_test_next).equals("完成"); i++) {
            seen.add(text(t, R.id.tv_words_test_word));
            click(t.findViewById(R.id.tv_words_test_remember_tab));
            // Gives the screen time to move to the next word before the next one is read.
            advance(2000);
        }
        return seen;
    }

    /** Answers "don't remember" to the word shown and moves on. */
    private void forget(Activity t) {
        click(t.findViewById(R.id.tv_words_test_no_remember_tab));
        // Answering "don't remember" must reveal the definition before the next button is tapped.
        assertEquals(View.VISIBLE, t.findViewById(R.id.tv_words_description).getVisibility());
        click(t.findViewById(R.id.tv_words_test_next));
        advance(2000);
    }

    private WordBookItem word(String word) {
        // Looks the word up in the stored KY.CORE.A list, so its counts come from the database
        // rather than the screen; gives null if the word is absent.
        for (WordBookItem w : DBPracticeUtils.getWordBookList(app(), "KY.CORE.A")) {
            if (w.getWord().equals(word)) return w;
        }
        return null;
    }

    @Test
    public void wordListShowsMarksSortsAndPronounces() throws Exception {
        sampleData();
        // Three words in a deliberate order, with a multi-word entry and a definition holding
        // <br>, so both the line break and the sorting can be checked.
        data("wordbooks.json", "{\"KY.CORE.A\":{\"info\":{\"title\":\"核心词\",\"creator\":\"老师\"},\"data\":["
                + "{\"word\":\"zeal\",\"definition\":\"n. 热情\"},{\"word\":\"look forward to\",\"definition\":\"期待<br>盼望\"},"
                + "{\"word\":\"Apple\",\"definition\":\"n. 苹果\"}]}}");
        ActivityController<Activity> c = open(2400, R.id.tv_go_practice_list);
        Activity a = c.get();
        assertEquals("核心词", text(a, R.id.tv_header_title));
        // the title once, and tab labels that read on the white row
        assertEquals(a.getString(R.string.word_book_list_title), text(a, R.id.toolbar_title));
        assertTrue(TextUtils.isEmpty(((Toolbar) a.findViewById(R.id.toolbar)).getTitle()));
        assertEquals(a.getResources().getColor(R.color.text_grey),
                ((TabLayout) a.findViewById(R.id.sliding_tabs)).getTabTextColors().getDefaultColor());
        // The header shows the word count, 3 here.
        assertEquals("3", text(a, R.id.tv_points_content));
        RecyclerView all = page(a, 0), marked = page(a, 1);
        assertEquals(Arrays.asList("zeal", "look forward to", "Apple"), words(all));
        // The <br> in the definition must show as a line break.
        assertEquals("期待\n盼望", row(all, 1).tvDescription.getText().toString());
        assertTrue(allShown(all));
        assertEquals(0, marked.getAdapter().getItemCount());

        click(row(all, 1).ivCollect);
        assertEquals("已标记", toast());
        assertTrue(row(all, 1).ivCollect.isSelected());
        // Taps the second tab through the tab strip's first child, which holds the tab views.
        click(((ViewGroup) ((ViewGroup) a.findViewById(R.id.sliding_tabs)).getChildAt(0)).getChildAt(1));
        assertEquals(1, ((ViewPager) a.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(Collections.singletonList("look forward to"), words(marked));

        // A definition hidden on the marked tab is hidden on the other; "show/hide all" then shows all.
        click(row(marked, 0).wordbookItemGroup);
        assertEquals(View.GONE, row(marked, 0).tvDescription.getVisibility());
        assertEquals(View.GONE, row(all, 1).tvDescription.getVisibility());
        click(a.findViewById(R.id.btn_show_explain));
        assertTrue(allShown(all) && allShown(marked));
        click(a.findViewById(R.id.btn_show_explain));
        assertEquals(View.GONE, row(all, 0).tvDescription.getVisibility());

        sort(a, 1);
        // Alphabetical order puts "Apple" first, then "look forward to", then "zeal".
        assertEquals(Arrays.asList("Apple", "look forward to", "zeal"), words(all));
        assertEquals("字母排序", text(a, R.id.btn_sort));
        sort(a, 3);
        // The correctness view appears with 0 because none of the words has been tested yet.
        assertEquals(View.VISIBLE, row(all, 0).tvCorrectness.getVisibility());
        assertEquals("0", row(all, 0).tvCorrectness.getText().toString());
        sort(a, 0);
        assertEquals(Arrays.asList("zeal", "look forward to", "Apple"), words(all));

        click(row(all, 1).ivPlayVoice);
        // Exactly one sound is played, and its URL carries the phrase with spaces as "+".
        assertEquals(Collections.singletonList(sound("look+forward+to")), played);

        // Pausing and stopping the screen must save the marks: only "look forward to" is stored as
        // marked; the word is the assertion message.
        c.pause().stop();
        for (WordBookItem w : DBPracticeUtils.getWordBookList(app(), "KY.CORE.A")) {
            assertEquals(w.getWord(), w.getWord().equals("look forward to"), w.isCollect());
        }
        // after a rotation both tabs show the words again
        a = c.recreate().get();
        idle();
        List<List<String>> shown = Arrays.asList(words(page(a, 0)), words(page(a, 1)));
        // The check does not depend on which pager child ends up holding which tab after the
        // recreate.
        assertTrue(shown.toString(), shown.contains(Arrays.asList("zeal", "look forward to", "Apple"))
                && shown.contains(Collections.singletonList("look forward to")));
    }

    @Test
    public void wordTestRunsAGroupOfTenSavesCountsAndShowsTheResult() throws Exception {
        sampleData();
        StringBuilder words = new StringBuilder();
        // Builds twelve words w1 to w12, each with a definition "d<br>" plus its number, for
        // example "d<br>7" for w7.
        for (int i = 1; i <= 12; i++) words.append(i > 1 ? "," : "").append("{\"word\":\"w").append(i).append("\",\"definition\":\"d<br>").append(i).append("\"}");
        data("wordbooks.json", "{\"KY.CORE.A\":{\"info\":{\"title\":\"核心词\"},\"data\":[" + words + "]}}");
        // needTTS makes the test screen pronounce each word automatically until that is turned
        // off.
        data("practices.json", "[{\"id\":2400,\"name\":\"核心词\",\"wordsNum\":12,\"billId\":\"KY.CORE.A\",\"needTTS\":true,\"tag1\":\"1\",\"tag2\":\"11\"}]");
        Activity t = open(2400, R.id.tv_go_test).get();
        String first = text(t, R.id.tv_words_test_word);
        // Only the first word has been played so far, and it was played on its own.
        assertEquals(Collections.singletonList(sound(first)), played);
        assertEquals(View.GONE, t.findViewById(R.id.tv_words_description).getVisibility());
        assertEquals(View.GONE, t.findViewById(R.id.layout_next).getVisibility());
        click(t.findViewById(R.id.tv_show_hint));
        assertEquals(View.VISIBLE, t.findViewById(R.id.tv_words_description).getVisibility());
        // The definition ends in the word's number, so for "w7" it must read "d\n7".
        assertEquals("d\n" + first.substring(1), text(t, R.id.tv_words_description));
        click(t.findViewById(R.id.menu_auto_audio));
        // Turning auto-pronounce off is stored, which is why played stays at one entry for the
        // rest of the test, even in the next group.
        assertFalse(PreferenceUtil.getBoolean("word_book_test_auto_voice", true));

        forget(t);
        assertNotEquals(first, text(t, R.id.tv_words_test_word));
        List<String> remembered = rememberAll(t);
        // A group holds ten words: the forgotten word plus nine others, and the forgotten word
        // comes back last; ten distinct words are remembered.
        assertEquals(10, remembered.size());
        assertEquals(first, remembered.get(9));
        assertEquals(10, new java.util.HashSet<>(remembered).size());
        assertEquals(1, played.size());
        click(t.findViewById(R.id.tv_words_test_next));

        Activity r = nextActivity();
        assertEquals(10, ((RecyclerView) r.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, r.findViewById(R.id.tv_again).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.tv_finish).getVisibility());
        // The forgotten word was wrong once and then right once; the others were right once each.
        assertEquals(1, word(first).getWrongTimes());
        assertEquals(1, word(first).getRightTimes());
        assertEquals(1, word(remembered.get(0)).getRightTimes());
        PracticeItem p = stored(2400);
        // No word is grasped after one right answer, so nothing counts toward the practice yet.
        assertEquals(0, p.getFinishWordsNum());
        assertFalse(p.isFinish());
        WordBookCheckLogModel log = DBPracticeUtils.getLogItemByPracticeID(app(), 2400);
        // One group run is logged, covering ten words.
        assertEquals(1, log.getTestTimes());
        assertEquals(10, log.getWordCount());

        // The next group starts with the most-missed word; auto-pronounce stays off.
        click(r.findViewById(R.id.tv_again));
        t = nextActivity();
        // The new group must open with the word that was missed.
        assertEquals(first, text(t, R.id.tv_words_test_word));
        assertEquals(1, played.size());
    }

    @Test
    public void graspedWordsCountIntoThePracticeUntilItIsFinished() throws Exception {
        sampleData();
        // sampleData's practice 2400 has three words, so each round shows three of them.
        Activity t = open(2400, R.id.tv_go_test).get();
        String forgotten = text(t, R.id.tv_words_test_word);
        forget(t);
        // Each round remembers three words, and the forgotten word is among them each time, so
        // after three rounds it stands at 3 right and 1 wrong.
        for (int round = 1; round <= 3; round++) {
            assertEquals(3, rememberAll(t).size());
            // The third round is left with Back below instead of "done", to check that Back also
            // saves it.
            if (round == 3) break;
            click(t.findViewById(R.id.tv_words_test_next));
            Activity r = nextActivity();
            click(r.findViewById(R.id.tv_again));
            t = nextActivity();
        }
        // Two words are now right 3 times and wrong never: grasped. The forgotten one (3 right, 1 wrong) is not.
        assertEquals(2, stored(2400).getFinishWordsNum());
        // Leaving with Back instead of "done" keeps the words' counts too, so they are not counted twice.
        t.onBackPressed();
        click(detail.findViewById(R.id.tv_go_test));
        t = nextActivity();
        // Grasped words are left out, so only the forgotten word is shown; remembering it a fourth
        // time grasps it.
        assertEquals(Collections.singletonList(forgotten), rememberAll(t));
        click(t.findViewById(R.id.tv_words_test_next));

        Activity r = nextActivity();
        assertEquals(View.VISIBLE, r.findViewById(R.id.tv_finish).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.tv_again).getVisibility());
        PracticeItem p = stored(2400);
        // With all three words grasped, the practice counts 3 and is finished, and the result
        // screen offers finish instead of again.
        assertEquals(3, p.getFinishWordsNum());
        assertTrue(p.isFinish());
        WordBookCheckLogModel log = DBPracticeUtils.getLogItemByPracticeID(app(), 2400);
        assertEquals(3, log.getGrasp());
        // Four group runs are logged: three rounds, the one left with Back included, plus the
        // last.
        assertEquals(4, log.getTestTimes());
        assertEquals(10, log.getWordCount());
        click(r.findViewById(R.id.tv_finish));
        Intent checkIn = started();
        assertEquals(PracticeCheckInActivity.class.getName(), checkIn.getComponent().getClassName());
        // Finishing opens the check-in screen with the finished flag set.
        assertTrue(checkIn.getBooleanExtra("practice_check_in_is_finished", false));
    }

    @Test
    public void myPracticeResultsShowTotalsJoinedPracticesAndRatings() throws Exception {
        sampleData();
        long day = 86400000L, now = System.currentTimeMillis();
        // A check-in from a day ago with a logTime of 1800000 ms, which is 30 minutes, gives the
        // "30分钟" total.
        data("practice_checkins.json", "[{\"userid\":\"demo@163.com\",\"practiceId\":2400,\"time\":" + (now - day)
                + ",\"grasp\":2,\"logTime\":1800000}]");
        // A rating of 4 on practice 2401 produces the rating row checked below.
        data("practice_comments.json", "[{\"userid\":\"demo@163.com\",\"practiceId\":2401,\"score\":4,\"time\":" + (now - day) + "}]");
        join(2400);
        IntentManager.startMyPracticeResultActivty(app());
        Activity m = nextActivity();
        settle(5000);
        // The request for the user's practices must be made as the logged-in user.
        assertEquals("demo@163.com", localserver.AccountApi.user(server.data, server.last("/practice/mine")).get("userid").getAsString());
        RecyclerView list = (RecyclerView) m.findViewById(R.id.recycler_view);
        // Measuring and laying the list out at a fixed size makes it create view holders for all
        // three rows; otherwise findViewHolderForAdapterPosition gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        // Three rows are expected: the totals header, the one joined practice, and the one rating.
        assertEquals(3, list.getAdapter().getItemCount());
        ItemMyPracticeResultBinding totals = ((MyPracticeResultAdapter.MyPracticeHeaderHolder) list.findViewHolderForAdapterPosition(0)).binding;
        assertEquals("30分钟", totals.tvTimeTotal.getText().toString());
        View practice = list.findViewHolderForAdapterPosition(1).itemView, rating = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("考研核心词汇", text(practice, R.id.tv_practice_mine_title));
        // 0 of the practice's 3 words are grasped.
        assertEquals("0/3", text(practice, R.id.tv_number));
        assertEquals("demo", text(rating, R.id.tv_user_name));
        assertEquals("完成一次 政治高频术语 练习", text(rating, R.id.tv_practice_title));
        assertEquals("觉得本练习还不错", text(rating, R.id.tv_feeling));
        assertTrue(m.findViewById(R.id.menu_share).isShown());
    }

    /** A word book download that fails reports DATA_ADD_FAIL to the caller's handler. */
    @Test
    public void failedDownloadReportsFailureToTheHandler() throws Exception {
        // Malformed JSON makes the download fail.
        data("wordbooks.json", "{");  // the server fails
        List<Integer> got = new ArrayList<>();
        // The handler runs on the main looper and only records each message's what code.
        Handler handler = new Handler(Looper.getMainLooper(), m -> got.add(m.what));
        WordBookUtils.saveVocabIntoDataBase(Robolectric.buildActivity(Activity.class).setup().get(), "KY.CORE.A", handler);
        // Waits up to 5000 for the first message and fails the assertion below if none arrives.
        idleUntil(() -> !got.isEmpty(), 5000);
        assertEquals(Collections.singletonList(WordBookUtils.DATA_ADD_FAIL), got);
    }
}

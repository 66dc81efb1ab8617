/*
 * Drives the practice check-in screen under Robolectric against the local test server. The studied
 * helper stores a practice and its group log, and open starts the screen and settles, so the
 * upload the screen sends on opening has already reached the server. Each test then checks the
 * request the server got, the toasts, the views and the stores. The first test follows a logged-in
 * check-in through sharing and rating to the share on the results screen. The second covers a
 * refused check-in while signed out and a practice id that has no stored row.
 */
package com.youdao.postgrad;

import android.app.Activity;

import com.youdao.postgrad.common.util.IntentManager;
import com.youdao.postgrad.db.DBPracticeUtils;
import com.youdao.postgrad.model.practice.CheckInItem;
import com.youdao.postgrad.model.wordbook.WordBookCheckLogModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import localserver.Json;
import localserver.Request;

import static org.junit.Assert.*;

/** The check-in screen: the upload on open, the rating, continue and share. */
public class CheckInTest extends PracticeSteps {
    /**
     * Starts the screen through the app's own intent helper, takes the activity it started, and
     * settles for 3000 ms so the check-in request and its answer are done before any assertion
     * reads the server log or the toast.
     */
    private Activity open(long id, boolean finished) throws Exception {
        IntentManager.startPracticeCheckInActivity(RuntimeEnvironment.getApplication(), id, finished);
        Activity a = nextActivity();
        settle(3000);
        return a;
    }

    /** Practice 2400 after a test group: 2 of 3 words grasped, and the group's log (1 min, 2 grasped, 3 tested). */
    private void studied() {
        keep(2400, "11", 3, 2, true);
        // This log row is what the check-in uploads. The first test shows a successful check-in
        // deleting it, and the second shows a refused one keeping it.
        DBPracticeUtils.saveLogItem(RuntimeEnvironment.getApplication(), new WordBookCheckLogModel(2400, "B2400", 60000, 1, 2, 3));
    }

    @Test
    public void checksInOnOpenThenSharesAndRates() throws Exception {
        sampleData();
        data("practice_checkins.json", "[]");
        login();
        studied();
        Activity a = open(2400, true);
        Request r = server.last("/practice/checkin");
        // All six upload parameters are joined with "|" so one assertion checks them together; id
        // and time match practice 2400 and the 60000 ms of the log from studied.
        assertEquals("2400|2|2|3|60000|120000", r.param("id") + "|" + r.param("grasp") + "|" + r.param("finished") + "|"
                + r.param("count") + "|" + r.param("time") + "|" + r.param("totalTime"));
        assertEquals("打卡成功。", toast());
        assertEquals("考研小明，你在本练习已累计打卡 2 次|", joined(a.findViewById(R.id.tv_cons)));
        assertTrue(shown(a, R.id.share_group));
        assertEquals("复习", text(a, R.id.btn_continue));
        // The stored practice's total sign count becomes 3 after the check-in, while the refused
        // check-in in the other test leaves it at 2.
        assertEquals(3, stored(2400).getTotalSign());
        assertNull(DBPracticeUtils.getLogItemByPracticeID(a, 2400));
        CheckInItem totals = CheckInItem.getCheckInItemFromPreference();
        // The totals kept in preferences come from this one check-in: 1 sign, plus the log's 2
        // grasped words and 60000 ms.
        assertEquals("1|2|60000", totals.getSign() + "|" + totals.getGrasp() + "|" + totals.getTime());
        assertEquals(8801, Json.num(Json.find(server.data.array("practices.json"), "id", "2400"), "sign"));

        click(a.findViewById(R.id.ib_share));
        settle(2000);
        // The share posts the preference totals 1, 2 and 60000 followed by one entry for the
        // practice; the results screen's share below must post the same string.
        assertEquals("POST 1|2|60000|练习2400,0,2,3,120000;", shared(server.last("/share/add")));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // Publish stays disabled until a star is picked; the fourth star selects itself but not
        // the third, and publishing sends score 4, shows the rating toast and finishes the screen.
        assertFalse(a.findViewById(R.id.btn_publish).isEnabled());
        click(a.findViewById(R.id.cb_start_4));
        assertEquals("还不错", text(a, R.id.tv_feeling));
        assertTrue(a.findViewById(R.id.cb_start_4).isSelected() && !a.findViewById(R.id.cb_start_3).isSelected());
        click(a.findViewById(R.id.btn_publish));
        settle(2000);
        assertEquals("4", server.last("/practice/comment").param("score"));
        assertEquals("评分成功。", toast());
        assertTrue(a.isFinishing());

        // the results, shared with the totals of the check-ins and the joined practices
        IntentManager.startMyPracticeResultActivty(a);
        Activity results = nextActivity();
        settle(3000);
        click(results.findViewById(R.id.menu_share));
        settle(2000);
        assertEquals("POST 1|2|60000|练习2400,0,2,3,120000;", shared(server.last("/share/add")));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refusedCheckInKeepsTheLogAndUnknownPracticeCloses() throws Exception {
        sampleData();
        studied();  // not logged in
        Activity a = open(2400, false);
        // Signed out, the check-in is refused, so no share group appears and the sign count and
        // the log stay as studied left them.
        assertEquals("打卡失败：请先登录", toast());
        assertFalse(shown(a, R.id.share_group));
        assertEquals(2, stored(2400).getTotalSign());
        assertNotNull(DBPracticeUtils.getLogItemByPracticeID(a, 2400));
        click(a.findViewById(R.id.btn_continue));
        // Continue opens the practice detail with the same id as its extra and finishes the
        // check-in screen.
        assertEquals(2400, started().getLongExtra("practice_detail_id", -1));
        assertTrue(a.isFinishing());

        // The request count taken now lets the last assertion show that opening an unknown
        // practice sends nothing to the server.
        int sent = server.log().size();
        // Practice 77 has no stored row, so the screen finishes at once with the retry toast.
        a = open(77, false);  // no stored practice
        assertTrue(a.isFinishing());
        assertEquals("打卡失败，请稍后重试", toast());
        assertEquals(sent, server.log().size());
    }
}

/*
 * Tests the practice database helpers directly on stored rows. keep from the shared steps stores
 * practices, book stores a word book's info row and its words, and the assertions read the lists
 * and stores back. One test checks which practices each "my practices" tab lists, including the
 * order within a tag. The other checks that clearing or deleting one practice leaves other
 * practices and books in place, and that the outcome of each clear arrives as a message on a
 * Handler.
 */
package com.youdao.postgrad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.youdao.postgrad.db.DBPracticeUtils;
import com.youdao.postgrad.db.PracticeDatabaseHelper;
import com.youdao.postgrad.model.practice.PracticeItem;
import com.youdao.postgrad.model.practice.Tag2;
import com.youdao.postgrad.model.wordbook.WordBookInfoItem;
import com.youdao.postgrad.model.wordbook.WordBookItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/** The practice DB's rules: the lists of the "my practices" tabs; what clearing and deleting leave alone. */
public class DBPracticeUtilsTest extends PracticeSteps {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Turns the ids into list text such as "[2, 1]" so one assertion also checks their order.
     */
    private static String ids(List<PracticeItem> items) {
        List<Long> ids = new ArrayList<>();
        for (PracticeItem p : items) ids.add(p.getId());
        return ids.toString();
    }

    /** Stores a word book: its info row and words right/wrong times, as the download and the test leave them. */
    private void book(String name, String... words) {
        // Every word gets right times 3 and wrong times 1, so a clear that touched another book
        // would show up as a changed count.
        WordBookInfoItem info = new WordBookInfoItem();
        info.setName(name);
        PracticeDatabaseHelper.getHelper(ctx).getSimpleDataDaoWordBookInfoItem().createOrUpdate(info);
        List<WordBookItem> list = new ArrayList<>();
        for (String w : words) {
            WordBookItem i = new WordBookItem();
            i.setWord(w);
            i.setKey(name);
            i.setRightTimes(3);
            i.setWrongTimes(1);
            list.add(i);
        }
        DBPracticeUtils.updateWordList(ctx, list);
    }

    @Test
    public void tabListsByTagJoinedAndFinished() {
        // Practice 1 gets add time 200 and practice 2 gets 100; the tag list gives [2, 1], the
        // lower add time first.
        for (long id = 1; id <= 2; id++) {
            PracticeItem p = keep(id, "11", 3, id == 1 ? 3 : 1, true);  // 1 finished, 2 not
            p.setAddDateTime(300 - 100 * id);  // 1 joined after 2
            DBPracticeUtils.updatePracticeItemStates(ctx, p);
        }
        // Practice 3 is kept with false and appears in neither the tag list nor the joined count
        // of 3; practice 4 only adds to the finished and joined lists.
        keep(3, "11", 3, 3, false);
        keep(4, "12", 2, 2, true);
        Tag2 tag = new Tag2();
        tag.setId("11");
        assertEquals("[2, 1]", ids(DBPracticeUtils.getTagPracticeItems(ctx, tag)));
        List<PracticeItem> finished = DBPracticeUtils.getFinishPracticeItems(ctx);
        assertEquals(2, finished.size());
        assertTrue(ids(finished).contains("1") && ids(finished).contains("4"));
        assertEquals(3, DBPracticeUtils.getParticipatePracticeItems(ctx).size());
    }

    /** What no screen reaches: a practice that isn't stored, a book's info without words, another practice's book. */
    @Test
    public void clearAndDeleteTouchOnlyTheirPractice() {
        keep(1, "11", 2, 2, true);
        keep(2, "11", 1, 1, true);
        book("B1", "apple", "answer");
        book("B2", "banana");
        book("C");
        // A book that has an info row but no words does not count as saved.
        assertFalse(DBPracticeUtils.hasWordBookItemSaved(ctx, "C"));

        // Collects the what code of each message. Clearing stored practice 1 and unknown practice
        // 9 each post one message, read after idle in call order.
        final List<Integer> said = new ArrayList<>();
        Handler h = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                said.add(msg.what);
            }
        };
        DBPracticeUtils.clearProgressByPracticeId(ctx, 1, h);
        DBPracticeUtils.clearProgressByPracticeId(ctx, 9, h);
        idle();
        assertEquals("[234, 927]", said.toString());
        // Book B2's word keeps right times 3 after practice 1 is cleared.
        assertEquals(3, DBPracticeUtils.getWordBookList(ctx, "B2").get(0).getRightTimes());

        // Deleting practice 1 succeeds, and book B2 and practice 2 are both still stored
        // afterwards.
        assertTrue(DBPracticeUtils.deleteSinglePracticeItem(ctx, stored(1)));
        assertTrue(DBPracticeUtils.hasWordBookItemSaved(ctx, "B2"));
        assertNotNull(stored(2));
    }
}

package com.youdao.postgrad;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.youdao.postgrad.activity.wordbook.PracticeDetailActivity;
import com.youdao.postgrad.common.util.IntentManager;
import com.youdao.postgrad.db.DBPracticeUtils;
import com.youdao.postgrad.model.practice.PracticeItem;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import localserver.Json;
import localserver.Request;

import static org.junit.Assert.assertTrue;

/** Steps shared by the practice and word book tests. */
abstract class PracticeSteps extends AppTestBase {
    /** The demo user logs in, opens the practice's detail and joins it; returns the detail screen. */
    ActivityController<PracticeDetailActivity> join(long id) throws Exception {
        login();
        IntentManager.startPracticeDetailActivity(RuntimeEnvironment.getApplication(), id);
        ActivityController<PracticeDetailActivity> detail = nextController();
        settle(5000);
        click(detail.get().findViewById(R.id.tv_add_practice));
        settle(5000);
        return detail;
    }

    /** The texts of the shown TextViews under v, in layout order, each followed by "|". */
    static String joined(View v) {
        StringBuilder sb = new StringBuilder();
        for (String t : texts(v)) sb.append(t).append('|');
        return sb.toString();
    }

    /** Presses a button of the dialog shown last. */
    static void answer(int button) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        click(d.getButton(button));
    }

    static void confirm() {
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    /** Lays the list out at 480x800 and returns its rows' views. */
    static List<View> rows(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) rows.add(rv.getChildAt(i));
        return rows;
    }

    /** What a share page request sent: "sign|grasp|time|" then "pName,pSign,pGrasp,pCount,pTime;" per practice. */
    static String shared(Request r) {
        StringBuilder sb = new StringBuilder(r.method + " " + r.param("sign") + "|" + r.param("grasp") + "|" + r.param("time") + "|");
        for (JsonObject p : Json.objects(Json.parse(r.param("share")).getAsJsonArray())) {
            for (String k : new String[] {"pName", "pSign", "pGrasp", "pCount", "pTime"}) sb.append(Json.str(p, k)).append(k.equals("pTime") ? ";" : ",");
        }
        return sb.toString();
    }

    /** Stores a practice row as the detail and test screens leave it (finish words grasped, a minute and a check-in each). */
    static PracticeItem keep(long id, String tag2, long words, long finish, boolean joined) {
        PracticeItem p = new PracticeItem();
        p.setId(id);
        p.setName("练习" + id);
        p.setBillId("B" + id);
        p.setTag2(tag2);
        p.setWordsNum(words);
        p.setFinishWordsNum(finish);
        p.setTotalTime(finish * 60000);
        p.setTotalSign(finish);
        p.setParticipated(joined);
        DBPracticeUtils.updatePracticeItemStates(RuntimeEnvironment.getApplication(), p);
        return p;
    }

    static PracticeItem stored(long id) {
        return DBPracticeUtils.getSinglePracticeItem(RuntimeEnvironment.getApplication(), id);
    }
}

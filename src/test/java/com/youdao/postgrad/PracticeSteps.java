package com.youdao.postgrad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youdao.postgrad.activity.login.LoginNetEaseActivity;
import com.youdao.postgrad.db.DBPracticeUtils;
import com.youdao.postgrad.db.PracticeDatabaseHelper;
import com.youdao.postgrad.model.UserInfo;
import com.youdao.postgrad.model.practice.PracticeItem;
import com.youdao.ydaccount.login.YDLoginManager;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import localserver.Json;
import localserver.Request;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the practice tests. */
abstract class PracticeSteps extends AppTestBase {
    @Before
    public void freshState() {
        // statics that outlive the previous test's application: the user and the DB helper
        UserInfo.getInstance().clear();
        PracticeDatabaseHelper.initDatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /** The demo user logs in on the mail login screen (the app then opens the user's DB). */
    void login() throws Exception {
        Activity a = Robolectric.buildActivity(LoginNetEaseActivity.class).setup().get();
        ((TextView) a.findViewById(R.id.edit_text_mail)).setText("demo@163.com");
        ((TextView) a.findViewById(R.id.edit_text_pass)).setText("kaoyan2018");
        click(a.findViewById(R.id.login_netease_confirm_btn));
        settle(5000);
        assertTrue(YDLoginManager.getInstance(a).isLogin());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    static void click(View v) {
        assertTrue(v.isShown());
        v.performClick();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of the shown TextViews under v, in layout order, joined by "|". */
    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The intent the app started last (consumed), or null. */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Presses a button of the dialog shown last. */
    static void answer(int button) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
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

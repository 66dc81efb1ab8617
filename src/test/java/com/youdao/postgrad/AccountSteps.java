package com.youdao.postgrad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.youdao.postgrad.activity.MainActivity;
import com.youdao.postgrad.activity.login.LoginNetEaseActivity;
import com.youdao.postgrad.fragment.MainFragment;
import com.youdao.postgrad.model.UserInfo;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import localserver.Json;

import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the login, account, Mine and settings tests. */
abstract class AccountSteps extends AppTestBase {
    @Before
    public void forgetUser() {
        // these statics outlive the application of the previous test
        UserInfo.getInstance().clear();
        MainFragment.isNeedRefresh = false;
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The class the app started last (consumed), or null. */
    static String started() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /** Whether a view of the window shows the text (snackbars included). */
    static boolean showsText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (showsText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The main screen on the Mine tab, once its start-up requests are answered. */
    ActivityController<MainActivity> mine() throws InterruptedException {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        settle(5000);
        click(main.get(), R.id.tab_mine);
        settle(5000);
        return main;
    }

    /** A mail login through the login form, with the whole chain after it. */
    LoginNetEaseActivity mailLogin(String name, String pwd) throws InterruptedException {
        LoginNetEaseActivity mail = Robolectric.buildActivity(LoginNetEaseActivity.class).setup().get();
        type(mail, R.id.edit_text_mail, name);
        type(mail, R.id.edit_text_pass, pwd);
        click(mail, R.id.login_netease_confirm_btn);
        settle(5000);
        return mail;
    }

    /** The server's live session of a user. */
    JsonObject session(String userid) {
        JsonObject found = null;
        for (JsonObject s : Json.objects(server.data.array("sessions.json"))) {
            if (userid.equals(Json.str(s, "userid")) && !Json.bool(s, "revoked")) found = s;
        }
        return found;
    }
}

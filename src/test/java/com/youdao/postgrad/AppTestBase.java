package com.youdao.postgrad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youdao.postgrad.activity.MainActivity;
import com.youdao.postgrad.activity.login.LoginNetEaseActivity;
import com.youdao.postgrad.db.PracticeDatabaseHelper;
import com.youdao.postgrad.fragment.MainFragment;
import com.youdao.postgrad.model.UserInfo;
import com.youdao.ydaccount.login.YDLoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import localserver.LocalServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: each test gets a LocalServer (the app's servers, reached through the proxy
 * properties) on a fresh, empty data folder. Write the data before the app acts: data("users.json", "[...]"),
 * or sampleData() for a copy of stubs/data. Also the steps and view helpers the areas share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected LocalServer server;
    protected File dataDir;

    @Before
    public void setUp() throws IOException {
        // statics that outlive the previous test's application: the user, the home refresh flag, the DB helper
        UserInfo.getInstance().clear();
        MainFragment.isNeedRefresh = false;
        PracticeDatabaseHelper.initDatabaseHelper(RuntimeEnvironment.getApplication());
        dataDir = Files.createTempDirectory("server-data").toFile();
        server = new LocalServer(dataDir);
        server.start();
    }

    @After
    public void stopServer() throws IOException {
        server.stop();
        try (Stream<Path> files = Files.walk(dataDir.toPath())) {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    /** Writes a file of the server's data folder (e.g. "users.json"). */
    protected void data(String file, String json) throws IOException {
        File f = new File(dataDir, file);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** Copies the sample data (stubs/data) into the data folder. */
    protected void sampleData() throws IOException {
        Path from = new File("stubs/data").toPath();
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                File to = new File(dataDir, from.relativize(p).toString());
                if (Files.isDirectory(p)) to.mkdirs(); else Files.copy(p, to.toPath());
            }
        }
    }

    /**
     * Runs the main looper (where Volley delivers answers) until the condition holds or ms of real time
     * have passed; returns the condition. The app's clock does not move.
     */
    protected boolean idleUntil(BooleanSupplier condition, long ms) throws InterruptedException {
        for (long i = 0; i < ms / 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }

    /** Idles until no request reached the server for half a second and the main looper is idle (at most ms). */
    protected void settle(long ms) throws InterruptedException {
        final int[] seen = {-1, 0};  // requests seen, quiet rounds
        idleUntil(() -> {
            int n = server.log().size();
            seen[1] = n == seen[0] && shadowOf(Looper.getMainLooper()).isIdle() ? seen[1] + 1 : 0;
            seen[0] = n;
            return seen[1] >= 50;
        }, ms);
    }

    /** Moves the app's clock forward, running what falls due (timers, delayed posts). */
    protected void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Builds (create, start, resume) the next activity the app started, or returns null if it started none. */
    protected <T extends Activity> T nextActivity() throws ClassNotFoundException {
        ActivityController<T> c = nextController();
        return c == null ? null : c.get();
    }

    /** The same as a controller (to pause, stop or recreate it). */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> ActivityController<T> nextController() throws ClassNotFoundException {
        Intent intent = started();
        if (intent == null) return null;
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        return (ActivityController<T>) Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
    }

    /** The intent of the activity the app started last (consumed), or null. */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The class the app started last (consumed), or null. */
    static String startedClass() {
        Intent i = started();
        return i == null ? null : i.getComponent().getClassName();
    }

    /** A mail login through the login form, with the whole chain after it. */
    LoginNetEaseActivity mailLogin(String name, String pwd) throws InterruptedException {
        LoginNetEaseActivity mail = Robolectric.buildActivity(LoginNetEaseActivity.class).setup().get();
        type(mail, R.id.edit_text_mail, name);
        type(mail, R.id.edit_text_pass, pwd);
        click(mail.findViewById(R.id.login_netease_confirm_btn));
        settle(10000);
        return mail;
    }

    /** The demo user logs in on the mail login screen (put on the server first when it has no users). */
    void login() throws Exception {
        if (!new File(dataDir, "users.json").exists()) {
            data("users.json", "[{\"userid\": \"demo@163.com\", \"username\": \"demo\", \"password\": \"kaoyan2018\", "
                    + "\"nickname\": \"考研小明\"}]");
        }
        Activity a = mailLogin("demo@163.com", "kaoyan2018");
        assertNotNull(server.last("user_status.jsonp"));
        assertTrue(YDLoginManager.getInstance(a).isLogin());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** The main screen switched to a tab, once the start-up requests and the tab's are answered. */
    ActivityController<MainActivity> mainTab(int tab) throws InterruptedException {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        settle(5000);
        View t = main.get().findViewById(tab);
        assertTrue(t.isShown());
        t.performClick();
        settle(5000);
        return main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a shown view that has a click listener, then runs what the click posted. */
    static void click(View v) {
        assertTrue(v.isShown());
        assertTrue(v.performClick());
        idle();
    }

    /** performClick on the activity's view, nothing checked. */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static boolean shown(Activity a, int id) {
        return shown(a.getWindow().getDecorView(), id);
    }

    /** The texts of the visible TextViews under the view, in layout order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The user's pull-down: the refresh listener of the layout runs. */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }
}

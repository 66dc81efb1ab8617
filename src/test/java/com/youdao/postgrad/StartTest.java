package com.youdao.postgrad;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youdao.postgrad.activity.GuideActivity;
import com.youdao.postgrad.activity.MainActivity;
import com.youdao.postgrad.activity.SplashActivity;
import com.youdao.tools.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 1, 2 and 8: the splash, the guide on a first start, the main screen with the home feed, later starts. */
public class StartTest extends HomeTestBase {

    @Test
    public void firstStartGuideThenHomeFeedThenStraightToMain() throws Exception {
        home(LocalDate.now().plusDays(30).toString(), "", item("n1", "outLink", "common", 0));
        data("practices.json", "[{\"id\": 2400, \"name\": \"考研核心词汇\", \"homeTag\": \"每天30词\", \"join\": 12034, \"recommend\": true}]");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        advance(1400);
        assertNull(started());
        advance(100);
        assertTrue(splash.isFinishing());
        GuideActivity guide = nextActivity();

        ViewPager pager = (ViewPager) guide.findViewById(R.id.pager_guide);
        ViewGroup dots = (ViewGroup) ((ViewGroup) guide.findViewById(R.id.indicator_guide)).getChildAt(0);
        assertEquals(3, dots.getChildCount());
        assertDot(dots, 0);
        pager.setCurrentItem(2);
        assertDot(dots, 2);
        click(pager, "开始使用");
        assertTrue(guide.isFinishing());
        assertFalse(PreferenceUtil.getBoolean("first_login", true));

        MainActivity main = nextActivity();
        settle(5000);
        advance(50);
        assertNotNull(server.last("/postgrad/home?start=0&len=10&recommend=true&keyfrom=postgrad.2.0.1.android"));
        assertEquals("距考研还有30天", ((TextView) main.findViewById(R.id.tv_left_time)).getText().toString());
        assertEquals("距考研还有30天", ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
        List<String> feed = texts(main.findViewById(R.id.recycler_view));
        assertEquals(feed.toString(), 0, feed.indexOf("推荐练习"));
        assertTrue(feed.toString(), feed.indexOf("考研核心词汇") < feed.indexOf("热门推荐") && feed.indexOf("热门推荐") < feed.indexOf("标题n1"));

        // signed in, a later start refreshes the login cookie, binds push and skips the guide
        login();
        int checks = count("/cq");
        Robolectric.buildActivity(SplashActivity.class).setup();
        settle(3000);
        advance(1500);
        assertEquals(MainActivity.class.getName(), startedClass());
        assertEquals(checks + 1, count("/cq"));
        assertEquals("demo@163.com", PreferenceUtil.getString("push_mask", null));
    }

    @Test
    public void startUpReadsTheTestServerSwitchBeforeTheAccountServer() throws Exception {
        PreferenceUtil.putBoolean("connect_test_server", true);
        RuntimeEnvironment.getApplication().onCreate();
        login();
        assertNotNull(server.last("login-server.example/logintest/acc/urs/login"));
    }

    private int count(String path) {
        return (int) server.log().stream().filter(r -> r.path.endsWith(path)).count();
    }

    private static void assertDot(ViewGroup dots, int current) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            View dot = dots.getChildAt(i);
            assertEquals(i == current, dot.isSelected());
        }
    }
}

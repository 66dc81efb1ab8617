/*
 * Runs the app's start-up under Robolectric. A first launch goes from the splash through the
 * three-page guide to the main screen and its home feed, and a second launch goes from the splash
 * straight to the main screen. That second launch relies on the guide having stored first_login as
 * false earlier in the same test, so those steps must stay in this order. The other test turns the
 * test-server preference on, reruns the application's onCreate, and then logs in.
 */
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The start: the splash, the guide on a first start, the main screen it opens, a later start; the test-server switch. */
public class StartTest extends HomeTestBase {

    @Test
    public void firstStartGuideThenHomeFeedThenStraightToMain() throws Exception {
        // The exam date is set 30 days from today, which is why the main screen must read "30 days
        // to the exam".
        home(LocalDate.now().plusDays(30).toString(), "", item("n1", "outLink", "common", 0));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing may be started at 1400 ms, but the splash must be finishing by 1500 ms, so its
        // delay must fall within that last 100 ms.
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
        // The start button is on the last guide page, and tapping it must both end the guide and
        // store first_login as false.
        click(pager, "开始使用");
        assertTrue(guide.isFinishing());
        assertFalse(PreferenceUtil.getBoolean("first_login", true));

        MainActivity main = nextActivity();
        settle(5000);
        advance(50);
        assertNotNull(server.last("/postgrad/home?start=0&len=10&recommend=true&keyfrom=postgrad.2.0.1.android"));
        assertEquals("距考研还有30天", ((TextView) main.findViewById(R.id.tv_left_time)).getText().toString());
        assertEquals("距考研还有30天", ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());

        // a later start skips the guide
        Robolectric.buildActivity(SplashActivity.class).setup();
        advance(1500);
        assertEquals(MainActivity.class.getName(), startedClass());
    }

    @Test
    public void startUpReadsTheTestServerSwitchBeforeTheAccountServer() throws Exception {
        PreferenceUtil.putBoolean("connect_test_server", true);
        // The switch is set first and onCreate is called again so that the application reads it;
        // only then is login() expected to hit the test login path.
        RuntimeEnvironment.getApplication().onCreate();
        login();
        assertNotNull(server.last("login-server.example/logintest/acc/mail/login"));
    }

    /**
     * Passes only if the dot at index current is selected and every other dot is not.
     */
    private static void assertDot(ViewGroup dots, int current) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            View dot = dots.getChildAt(i);
            assertEquals(i == current, dot.isSelected());
        }
    }
}

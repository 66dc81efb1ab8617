package com.youdao.postgrad;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import localserver.Request;

/**
 * "Start" the app without a device: the local server runs on a copy of stubs/data, the launcher activity
 * (or -Dlaunch.activity=<class>) is built, its timers run (the splash waits 1.5 s) and the activities it
 * starts are followed; then the screen reached is printed and drawn to target/screenshots/<Activity>.png.
 * Not matched by surefire's default includes; run with mvn test -Pstart.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends AppTestBase {
    @Test
    public void launch() throws Exception {
        sampleData();
        String name = System.getProperty("launch.activity");
        if (name == null) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0).activityInfo.name;
        }
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
        System.out.println("Started " + name);
        for (int hops = 0; hops < 5; hops++) {
            settle(3000);
            advance(1500);
            Activity next = nextActivity();
            if (next == null) break;
            activity = next;
            System.out.println("Started " + activity.getClass().getName());
        }
        settle(10000);
        String shot = activity.getClass().getSimpleName();
        File png = Screens.screenshot(activity, 480, 800, new File("target/screenshots/" + shot + ".png"));
        StringBuilder sb = new StringBuilder();
        Screens.dump(activity.getWindow().getDecorView(), "  ", sb);
        sb.append("Requests to the local server:\n");
        for (Request r : server.log()) sb.append("  ").append(r).append('\n');
        System.out.println("Reached " + activity.getClass().getName() + " (title: " + activity.getTitle() + ")\n" + sb
                + "screenshot: " + png.getAbsolutePath());
    }
}

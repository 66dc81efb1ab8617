package com.youdao.postgrad;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import localserver.LocalServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: each test gets a LocalServer (the app's servers, reached through the proxy
 * properties) on a fresh, empty data folder. Write the data before the app acts: data("users.json", "[...]"),
 * or sampleData() for a copy of stubs/data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected LocalServer server;
    protected File dataDir;

    @Before
    public void startServer() throws IOException {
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
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T nextActivity() throws ClassNotFoundException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) return null;
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        return (T) Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }
}

/*
 * These tests run the app's launch path. The splash screen creates the reminder channel, waits,
 * then hands over to the main menu, passing on the notification flag only when it came in. The
 * menu built from that handoff intent then makes one settings request to a local backend started
 * before each test. A last test forces the dependency check a debuggable build runs.
 */
package com.zenvodor.truthordare.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.hd.fashion.truth.or.dare.utils.DependencyValidator;
import com.hd.fashion.truth.or.dare.utils.RequiredDependencies;

import java.nio.file.Paths;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppBackend;

/**
 * The launch, which is also the README's start command: the splash hands over to the main
 * menu, and the menu then fetches its settings from the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private AppBackend backend;

    @Before
    public void startBackend() throws Exception {
        // Port 0 picks a free port, and the settings file is used unchanged.
        backend = AppBackend.start(0, AppBackend.load(Paths.get("stubs/backend/server/backend.properties")));
        // The system property points the app's requests at this backend; it must be set before any
        // activity is built.
        System.setProperty("truthordare.api.url", "http://127.0.0.1:" + backend.port() + "/");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void splashOpensMainMenuAndMenuFetchesSettings() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("notify_open", "x");
        StartActivity splash = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The channel must already exist right after setup, before any looper time passes.
        assertNotNull(nm.getNotificationChannel("daily_reminder"));

        // One second of looper time lets the splash's delayed handoff run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The extra's value that reaches the menu is the string "notify_open", not the "x" that
        // came in.
        assertEquals("notify_open", next.getStringExtra("notify_open"));
        assertTrue(splash.isFinishing());

        MainActivity menu = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // This polls up to 100 times, each round advancing the looper by 100 ms and sleeping 20 ms
        // of real time so the request thread can reach the backend.
        for (int i = 0; i < 100 && backend.requestCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(1, backend.requestCount());
    }

    @Test
    public void withoutTheNotificationExtraTheMenuGetsNone() {
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(shadowOf(splash).getNextStartedActivity().hasExtra("notify_open"));
    }

    @Test
    public void aDebuggableBuildMissingADependencyFails() {
        // The debuggable flag makes the validator check the class list; the first call, on the
        // unchanged list, must pass.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        DependencyValidator.validateDependencies(RuntimeEnvironment.getApplication());
        String first = RequiredDependencies.CLASS_NAMES[0];
        RequiredDependencies.CLASS_NAMES[0] = "com.example.Missing";
        try {
            DependencyValidator.validateDependencies(RuntimeEnvironment.getApplication());
            fail();
        } catch (RuntimeException expected) {
            // the validator's own exception
        } finally {
            // CLASS_NAMES is a shared static array, so it is restored here, or later tests would
            // see the missing class.
            RequiredDependencies.CLASS_NAMES[0] = first;
        }
    }
}

/*
 * Base class for the Robolectric tests. It starts the local server before each test class, makes
 * Retrofit post its callbacks to the Android main looper, and resets the static EventBus after
 * each test. waitFor steps the main looper in 20 ms slices until a condition holds, and
 * exitsDuring records System.exit calls instead of letting them end the JVM.
 */
package com.raltetix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StoryServer;

/**
 * Runs the app under Robolectric against the server stand-in. The server starts before the app
 * reads BRConfig, and Retrofit answers on the main looper, as it does on a device.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StoryServer server;

    @BeforeClass
    public static void startServerAndRetrofitOnMainLooper() throws Exception {
        server = StoryServer.startOnce();
        // Retrofit delivers callbacks on the main looper only when it sees Dalvik. OkHttp reads the
        // same property, so its platform is fixed first and the property is restored at once.
        okhttp3.internal.platform.Platform.get();
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // Loading retrofit2.Platform runs its static setup while the property reads Dalvik,
            // which is where it makes its platform choice.
            Class.forName("retrofit2.Platform");
        } finally {
            // The finally restores the real name even if loading fails, so code that runs
            // afterwards sees the true VM.
            System.setProperty("java.vm.name", vm);
        }
    }

    @After
    public void freshEventBus() throws Exception {
        // The default bus is static and outlives each test's activities and services.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Runs the action with System.exit refused and returns the exit codes it asked for. */
    public static List<Integer> exitsDuring(Runnable action) {
        List<Integer> exits = new ArrayList<>();
        SecurityManager saved = System.getSecurityManager();
        // checkPermission is left empty so every other check passes; only exit is intercepted.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                // Throwing is what stops the exit; the exception unwinds the action's code up to
                // the catch below.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
        } catch (SecurityException refused) {
            // The refused exit unwinds the action.
        } finally {
            // The saved manager is restored in finally, so the runner and later tests can exit
            // normally.
            System.setSecurityManager(saved);
        }
        return exits;
    }

    /** Runs the main looper, letting time pass, until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 500 rounds, each with 20 ms of looper time and 20 ms of real sleep, make about 10 s of
        // looper time in all.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            // The real sleep gives threads outside the looper, such as network calls, time to post
            // their results to it.
            Thread.sleep(20);
        }
        // fail throws an AssertionError, which ends the calling test.
        fail("condition not met in time");
    }
}

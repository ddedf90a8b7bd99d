/*
 * Robolectric tests check that MyExceptionHandler.setHandler installs one handler as both the
 * default and the current thread's handler. They also check that it takes those slots back after
 * something replaces them, and that an uncaught exception on another thread prints its message and
 * kills the process.
 */
package com.lansario;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MyExceptionHandlerTest {
    @Test
    public void installsAndPutsBackReplacedHandler() {
        MyExceptionHandler.setHandler(RuntimeEnvironment.getApplication());
        var handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof MyExceptionHandler);
        assertSame(handler, Thread.currentThread().getUncaughtExceptionHandler());

        // A no-op handler overwrites both slots so the test can see whether they are taken back.
        Thread.UncaughtExceptionHandler other = (t, e) -> { };
        Thread.setDefaultUncaughtExceptionHandler(other);
        Thread.currentThread().setUncaughtExceptionHandler(other);
        // Runs main-looper tasks due within 300 ms without real waiting, so the reinstall must
        // happen inside that window.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
        assertSame(handler, Thread.currentThread().getUncaughtExceptionHandler());
    }

    @Test
    public void crashOnAnyThreadKillsProcess() throws InterruptedException {
        MyExceptionHandler.setHandler(RuntimeEnvironment.getApplication());
        var err = new java.io.ByteArrayOutputStream();
        // Sends stderr into a buffer so the printed exception can be searched for its message.
        System.setErr(new java.io.PrintStream(err));
        var thread = new Thread(() -> {
            throw new IllegalStateException("crash");
        });
        thread.start();
        // The handler runs on the dying thread before it terminates, so join guarantees handling
        // finished before asserting.
        thread.join();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(err.toString().contains("crash"));
    }
}

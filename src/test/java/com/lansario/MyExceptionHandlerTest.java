package com.lansario;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MyExceptionHandlerTest {
    @Test
    public void installsAndPutsBackReplacedHandler() {
        assertTrue(MyExceptionHandler.setHandler(RuntimeEnvironment.getApplication()));
        var handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof MyExceptionHandler);
        assertSame(handler, Thread.currentThread().getUncaughtExceptionHandler());

        Thread.UncaughtExceptionHandler other = (t, e) -> { };
        Thread.setDefaultUncaughtExceptionHandler(other);
        Thread.currentThread().setUncaughtExceptionHandler(other);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
        assertSame(handler, Thread.currentThread().getUncaughtExceptionHandler());
    }

    @Test
    public void crashOnAnyThreadKillsProcess() throws InterruptedException {
        MyExceptionHandler.setHandler(RuntimeEnvironment.getApplication());
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("crash");
        });
        thread.start();
        thread.join();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}

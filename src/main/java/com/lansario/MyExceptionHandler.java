/*
 * Installs one process-wide handler for uncaught exceptions that prints the stack trace and ends
 * the process through Global. setHandler creates the singleton, installs it as the default and on
 * each live thread, then schedules two reinstalls so that a handler set later is overridden.
 */
package com.lansario;

import android.content.Context;
import android.os.Handler;

import com.lansario.utilities.Global;

public class MyExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static MyExceptionHandler instance;

    static void reinstallHandler() {
        installHandler();
    }

    private static MyExceptionHandler getInstance(Context context) {
        if (instance == null) instance = new MyExceptionHandler(context);
        return instance;
    }

    /**
     * Must be called on a thread with a Looper, since new Handler() binds to the calling thread's
     * Looper; the reinstalls run 300 ms and 2500 ms later.
     */
    public static boolean setHandler(Context context) {
        getInstance(context);
        installHandler();

        // install again later in case another handler has replaced this one
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reinstallHandler();
            }
        }, 300);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reinstallHandler();
            }
        }, 2500);

        return true;
    }

    /**
     * Relies on setHandler having created instance first.
     */
    private static void installHandler() {
        try {
            if (Thread.getDefaultUncaughtExceptionHandler() != instance)
                Thread.setDefaultUncaughtExceptionHandler(instance);

            // Covers only threads alive now; threads started later get the default handler.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread != null) {
                    if (thread.getUncaughtExceptionHandler() != instance)
                        thread.setUncaughtExceptionHandler(instance);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private MyExceptionHandler(Context c) {
        // currently does nothing
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        e.printStackTrace();
        Global.killCurrentProcess();
    }
}

/*
 * Ends the running app by killing its own process ID.
 */
package com.lansario.utilities;

import android.os.Process;

public class Global {
    public static void killCurrentProcess() {
        Process.killProcess(Process.myPid());
    }
}

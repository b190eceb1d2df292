/*
 * Kills the current process by its own pid, skipping any activity teardown.
 */
package com.cynevik.app.ui.activities;

import android.os.Process;

/** Ends the app. */
public class ExitHelper {

    public static void exit() {
        Process.killProcess(Process.myPid());
    }
}

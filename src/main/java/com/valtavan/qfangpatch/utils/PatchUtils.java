/*
 * Decides whether the running process is the app's main one by finding its own pid in
 * ActivityManager's list of running processes.
 */
package com.valtavan.qfangpatch.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public final class PatchUtils {

    private PatchUtils() {
    }

    /**
     * True in the app's main process (the one named after the package). When the process name
     * cannot be found the process counts as the main one.
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        // A missing service or list gives no answer, and the method then reports the main process,
        // as it does when the pid is absent from the list.
        if (processes == null) {
            return true;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                // A secondary process named like com.app:push differs from the package name and
                // gives false.
                return context.getPackageName().equals(info.processName);
            }
        }
        return true;
    }
}

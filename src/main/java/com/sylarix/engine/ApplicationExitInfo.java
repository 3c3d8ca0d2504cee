/*
 * Reads the system's recorded process exits for this app on Android 11 (API R) and later, picks
 * the newest exit of this package's process after a given time, logs the whole list together with
 * the choice, and wraps the choice in a Result. Result carries the exit's reason, importance,
 * timing, status and memory figures, plus state bytes from the exit record and from
 * ProcessStateSummary.fromFile. When the API is unavailable, the query throws or nothing matches,
 * a Result with the -1 sentinels and zeros is returned.
 */
package com.sylarix.engine;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.os.Build;

import java.util.List;

public class ApplicationExitInfo {
    /**
     * Sentinels stored by the empty Result so callers can tell a missing exit apart from a real
     * record.
     */
    static final int REASON_NONE = -1;
    static final int IMPORTANCE_NONE = -1;

    public static int getCurrentPid() {
        return android.os.Process.myPid();
    }

    public static boolean isAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /**
     * Returns info about the latest exit of this application's process whose timestamp is after
     * {@code later_than_sec} (seconds since epoch).
     */
    public static Result getExitInfo(long later_than_sec) {
        // Seconds to milliseconds to match getTimestamp, e.g. 1700 becomes 1700000.
        long later_than = later_than_sec * 1000;
        android.app.ApplicationExitInfo selected_exit = null;
        String selected_description = "";
        ActivityManager am = null;

        if (ApplicationExitInfo.isAvailable()) {
            String package_name = Engine.getContext().getPackageName();
            am = (ActivityManager)Engine.getContext().getSystemService(Activity.ACTIVITY_SERVICE);

            List<android.app.ApplicationExitInfo> exit_info_list = null;
            try {
                // Null package, pid 0 and count 0 ask for this app's records for every pid with no
                // limit; a RuntimeException ends the lookup with an empty Result and nothing
                // listed in the log.
                exit_info_list = am.getHistoricalProcessExitReasons(null, 0, 0);
            }
            catch(RuntimeException exc) {
                Logger.logWarning("getHistoricalProcessExitReasons failed: " + exc);
                return new Result();
            }

            for(android.app.ApplicationExitInfo exit_info: exit_info_list) {
                selected_description += exit_info.toString() + "\n";
                // later_than is raised to each match's timestamp, so the newest match wins
                // whatever the list order: with a limit of 100000, entries at 150000 then 120000
                // select the first and reject the second. Names are compared ignoring case, so a
                // process named with a suffix after the package name never matches.
                if(package_name.equalsIgnoreCase(exit_info.getProcessName()) && exit_info.getTimestamp() > later_than) {
                    selected_exit = exit_info;
                    later_than = exit_info.getTimestamp();
                }
            }
        }

        // Empty only when the API is unavailable or no records came back, in which case nothing is
        // logged.
        if (!selected_description.isEmpty()) {
            selected_description = "HistoricalProcessExitReasons full output:" + selected_description + "\n";
            if (null == selected_exit) {
                selected_description += "Nothing selected for getExitInfo";
            } else {
                selected_description += "Selected for getExitInfo: " + selected_exit.toString() +
                        ", processStateSummary: " + ProcessStateSummary.describe(selected_exit.getProcessStateSummary()) +
                        ", processStateFile: " + ProcessStateSummary.describe(ProcessStateFile.readPrevious());
            }
            Logger.logInfo(selected_description);
        }
        if (null != selected_exit)
            return new Result(selected_exit, am);
        return new Result();
    }

    public static class Result {

        final int reason;
        final int importance;
        final long timeMs;
        final long time;
        final String description;
        final int status;
        final boolean isLowMemoryKillReportSupported;
        final byte[] stateSummary;
        final byte[] fileState;
        final int pid;
        final long rssKb;
        final long pssKb;

        public Result() {
            reason      = REASON_NONE;
            importance  = IMPORTANCE_NONE;
            timeMs      = 0;
            time        = 0;
            description = null;
            status      = 0;
            isLowMemoryKillReportSupported = false;
            stateSummary = null;
            fileState = null;
            pid = 0;
            rssKb = 0;
            pssKb = 0;
        }

        @TargetApi(Build.VERSION_CODES.R)
        public Result(final android.app.ApplicationExitInfo exitInfo, final ActivityManager am) {
            reason      = exitInfo.getReason();
            importance  = exitInfo.getImportance();
            timeMs      = exitInfo.getTimestamp();
            // Truncated to whole seconds, e.g. 1999 ms gives 1.
            time        = timeMs / 1000;
            description = exitInfo.getDescription();
            status      = exitInfo.getStatus();
            isLowMemoryKillReportSupported = ActivityManager.isLowMemoryKillReportSupported();
            stateSummary = exitInfo.getProcessStateSummary();
            pid = exitInfo.getPid();
            // Looked up by the exit's pid and millisecond timestamp rather than taken from the
            // exit record.
            fileState = ProcessStateSummary.fromFile(pid, timeMs);
            rssKb  = exitInfo.getRss();
            pssKb  = exitInfo.getPss();
        }
    }
}

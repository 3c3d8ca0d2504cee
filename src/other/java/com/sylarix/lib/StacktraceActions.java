/*
 * Deletes crash reports that should not be uploaded: it lists the files ending in ".stacktrace" in
 * the app's files directory, sorts them newest first and asks a CrashManagerDelegate about each
 * one. Each report that is refused is removed along with its ".user", ".contact" and
 * ".description" companion files. The question goes through a wrapper that answers false when the
 * SDK is disabled, so in that case every report is deleted; otherwise the wrapper times the
 * delegate call.
 */
package com.sylarix.lib;

import android.content.Context;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Comparator;

class StacktraceActions
{
    private static final FilenameFilter STACK_TRACES_FILTER = new FilenameFilter()
    {
        public boolean accept(File dir, String name)
        {
            return name.endsWith(".stacktrace");
        }
    };

    //
    // File operations
    //

    /**
     * Deletes the stacktraces that the CrashManagerDelegate says should not be uploaded.
     */
    public static void deleteRedundantStackTraces(final Context context, final CrashManagerDelegate crashDelegate)
    {
        // Returns early when there is no files directory, so nothing is listed or deleted.
        final File filesDir = context.getFilesDir();
        if (filesDir == null || !filesDir.exists())
            return;

        final File[] list = filesDir.listFiles(STACK_TRACES_FILTER);
        Arrays.sort(list, new Comparator<File>()
        {
        public int compare(final File lhs, final File rhs)
        {
            // Compares right to left for newest first, e.g. lhs modified at 100 and rhs at 200
            // gives a positive result, so rhs sorts before lhs.
            return Long.valueOf(rhs.lastModified()).compareTo(lhs.lastModified());
        }
        });

        for (File crash : list)
        {
            CrashManagerDelegate.CrashInfo crashInfo = new CrashManagerDelegate.CrashInfo();
            // Only the absolute path is filled in; it is all the delegate is given to decide with.
            crashInfo.path = crash.getAbsolutePath();
            final boolean shouldBeUploaded = safedk_CrashManagerDelegate_shouldCrashBeUploaded_b56e3fee8915c58b5080d35ce1fd2c1d(crashDelegate, crashInfo);
            if (!shouldBeUploaded)
            {
                deleteStackTrace(context, crash.getName());
            }
        }
    }

    /**
     * deleteFile takes a plain name inside the app's private files directory, so the companion
     * names are built from the report's name, not from its path.
     */
    private static void deleteStackTrace(final Context context, final String filename)
    {
        context.deleteFile(filename);

        // replace changes every occurrence, e.g. "a.stacktrace" becomes "a.user".
        String userPropertyFilename = filename.replace(".stacktrace", ".user");
        context.deleteFile(userPropertyFilename);

        String contactPropertyFilename = filename.replace(".stacktrace", ".contact");
        context.deleteFile(contactPropertyFilename);

        String descPropertyFilename = filename.replace(".stacktrace", ".description");
        context.deleteFile(descPropertyFilename);
    }

    /**
     * SafeDK wrapper: returns false when the HockeyApp SDK is disabled, otherwise
     * asks the delegate while measuring the call time.
     */
    public static boolean safedk_CrashManagerDelegate_shouldCrashBeUploaded_b56e3fee8915c58b5080d35ce1fd2c1d(CrashManagerDelegate crashDelegate,
            CrashManagerDelegate.CrashInfo crashInfo)
    {
        com.safedk.android.utils.Logger.d("HockeyApp|SafeDK: Call> Lcom/sylarix/lib/CrashManagerDelegate;->shouldCrashBeUploaded(Lcom/sylarix/lib/CrashManagerDelegate$CrashInfo;)Z");
        // A disabled SDK returns false, which the caller treats as "do not upload" and deletes the
        // report.
        if (!DexBridge.isSDKEnabled("net.hockeyapp.android"))
            return false;

        // The start and stop calls bracket only the delegate call, keyed by the same method
        // signature string.
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("net.hockeyapp.android",
                "Lcom/sylarix/lib/CrashManagerDelegate;->shouldCrashBeUploaded(Lcom/sylarix/lib/CrashManagerDelegate$CrashInfo;)Z");
        boolean shouldBeUploaded = crashDelegate.shouldCrashBeUploaded(crashInfo);
        stats.stopMeasure("Lcom/sylarix/lib/CrashManagerDelegate;->shouldCrashBeUploaded(Lcom/sylarix/lib/CrashManagerDelegate$CrashInfo;)Z");
        return shouldBeUploaded;
    }
}

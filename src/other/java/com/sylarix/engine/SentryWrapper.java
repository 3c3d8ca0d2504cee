/*
 * Connects the engine to the Sentry Android SDK. initialize hands a callback to the SDK, and that
 * callback calls applySentryOptions, which stores the options, installs applyEventFilter as the
 * before-send hook and snapshots the previous session's breadcrumbs and tags. The public static
 * methods create events (messages, low-memory exits), add breadcrumbs, or change tags, user,
 * context and feature flags. Events that reach the hook go through applyEventFilter, which cleans
 * them, gives them EVENT_TYPE_FLAG_* bits, strips identifiers while the coppa flag is set, and
 * lets nativeShouldEventBeUploaded decide whether to send them. The static sentryOptions, snapshot
 * and coppa fields are shared state, so trackOutOfMemoryEvent and the device backfill do nothing
 * until the options have been applied.
 */
package com.sylarix.engine;

import android.app.Application;
import android.content.pm.PackageInfo;

import io.sentry.ScopeType;
import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroidOptions;
import io.sentry.android.core.a0;
import io.sentry.android.core.e1;
import io.sentry.android.core.p0;
import io.sentry.android.core.s1;
import io.sentry.android.core.w;
import io.sentry.android.core.z;
import io.sentry.e0;
import io.sentry.exception.ExceptionMechanismException;
import io.sentry.h0;
import io.sentry.hints.c;
import io.sentry.n4;
import io.sentry.ndk.NativeModuleListLoader;
import io.sentry.ndk.NativeScope;
import io.sentry.okhttp.b;
import io.sentry.protocol.c0;
import io.sentry.protocol.f;
import io.sentry.protocol.g;
import io.sentry.protocol.g0;
import io.sentry.protocol.n;
import io.sentry.protocol.o;
import io.sentry.protocol.u;
import io.sentry.protocol.v;
import io.sentry.q0;
import io.sentry.q3;
import io.sentry.t;
import io.sentry.v0;
import io.sentry.x3;
import io.sentry.y3;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import unnamed.i80;
import unnamed.su;

public class SentryWrapper
{
    /**
     * Set only by enableCoppa, and nothing in this class clears it. It is volatile so that the
     * before-send filter sees a change made on another thread.
     */
    private static volatile boolean       mCoppaEnabled     = false;
    /**
     * Tag keys that applyEventFilter removes from each event while the coppa flag is set. A null
     * key is left alone.
     */
    private static volatile String        mCoppaDeviceIdTag = null;
    private static volatile String        mCoppaSaveIdTag   = null;
    /**
     * The options handed to the configuration callback. The field stays null until
     * applySentryOptions runs, and trackOutOfMemoryEvent, backfillDeviceDynamicInfo and
     * makeMessageEvent check it before use.
     */
    private static SentryAndroidOptions   sentryOptions     = null;
    /**
     * Shared by every message event. makeMessageEvent refills it under its own lock and attaches
     * this same instance to each event it builds.
     */
    private static final f     debugMeta         = new f();

    // Snapshot of the previous session's scope, read from the disk cache during initialize().
    // Used as the source of breadcrumbs and tags for low-memory events.
    private static volatile java.util.List<io.sentry.f> crashedSessionBreadcrumbs = null;
    /**
     * Both snapshot fields are written only when the cached data is non-empty. If the cache is
     * empty, missing or unreadable they stay null, and prepareLowMemoryEvent then adds nothing.
     */
    private static volatile java.util.Map<String, String> crashedSessionTags = null;

    /**
     * Bit flags that are OR-ed into the eventType handed to native code. For example, a fatal V2
     * low-memory event carries 64 | 1 | 4 = 69.
     */
    static final int EVENT_TYPE_FLAG_DEFERRED = 1;
    static final int EVENT_TYPE_FLAG_ANR = 2;
    static final int EVENT_TYPE_FLAG_CRASH = 4;				// Crash
    static final int EVENT_TYPE_FLAG_HTTP = 8;					// Http
    static final int EVENT_TYPE_FLAG_MESSAGE = 16;				// Message
    static final int EVENT_TYPE_FLAG_LOW_MEMORY = 32;			// LowMemory
    static final int EVENT_TYPE_FLAG_LOW_MEMORY_V2 = 64;
    static final int EVENT_TYPE_FLAG_LOW_MEMORY_V2_BACKGROUND = 128;

    // Versions of low-memory events.
    static final int LOW_MEMORY_V1 = 1;
    /**
     * LOW_MEMORY_V2_UNKNOWN is 3, which lies between V2 and V2_BACKGROUND. Once the background
     * version has been handled separately, version >= LOW_MEMORY_V2 matches both 2 and 3.
     */
    static final int LOW_MEMORY_V2 = 2;
    static final int LOW_MEMORY_V2_BACKGROUND = 4;
    static final int LOW_MEMORY_V2_UNKNOWN = 3;

    /**
     * Tag key for the decoded exit state. EXIT_STATE_UNKNOWN is written when neither process-state
     * blob decodes.
     */
    static final String TAG_EXIT_STATE = "exitState";
    static final String EXIT_STATE_UNKNOWN = "unknown";

    static final String   LOG_PREFIX = "[Sentry] ";

    // event tag containing the sampling rate applied to the event
    static final String   SAMPLING_RATE_TAG = "samplingRate";

    // float sampling rate threshold value used to decide whether the value should be printed in exponential float format or not
    static final float    SAMPLING_RATE_EXPONENTIAL_THRESHOLD = 0.000001f;

    /**
     * Event for a low-memory process exit. The level is FATAL whenever fatal is set, but
     * isCrashed, and with it the exception entry, also needs a confirmed exit state. For example,
     * fatal with an unconfirmed state gives a FATAL event that reports not crashed and has no
     * exception.
     */
    public static final class LowMemoryEvent extends n4 {
        private final int version;
        private final boolean isCrashed;

        public LowMemoryEvent(int version, boolean fatal, boolean confirmedExitState) {
            this.version = version;
            isCrashed = confirmedExitState && fatal;

            // The type string is reused for the message and, when crashed, for the exception and
            // its mechanism. For example, version 2 gives "LowMemoryV2".
            String eventType = lowMemoryEventType(version);

            o message = new o();
            message.a = eventType;
            setMessage(message);

            setLevel(fatal ? io.sentry.SentryLevel.FATAL : io.sentry.SentryLevel.INFO);
            setTag("lowMemoryVersion", String.valueOf(version));

            if (isCrashed) {
                n mechanism = new n();
                mechanism.a = eventType;
                mechanism.e = false;

                u exception = new u();
                exception.r = mechanism;
                exception.a = eventType;

                setExceptions(java.util.Arrays.asList(exception));
            }
        }

        public int getVersion() {
            return version;
        }

        /**
         * trackOutOfMemoryEvent copies this value onto the hint it sends with the event.
         */
        @Override
        public boolean isCrashed() {
            return isCrashed;
        }
    }

    /**
     * Plain holder. trackMessage turns each one into an io.sentry.a with a final argument of 0, as
     * Crash.addAttachment does.
     */
    public static class Attachment {
        final byte[] data;
        final String fileName;
        final String contentType;

        public Attachment(byte[] data, String fileName, String contentType) {
            this.data = data;
            this.fileName = fileName;
            this.contentType = contentType;
        }
    }

    /**
     * Marks a capture as low-memory: applyEventFilter tests the hint against this class to choose
     * the low-memory flags and call prepareLowMemoryEvent. Every event id counts as flushable and
     * setFlushable does nothing, so the answer never depends on the id.
     */
    public static final class LowMemoryHint extends c implements io.sentry.hints.b {
        public LowMemoryHint(
                long timeoutMillis,
                @org.jetbrains.annotations.NotNull q0 logger
        ) {
            super(timeoutMillis, logger);
        }

        @Override
        public boolean isFlushable(v eventId) {
            return true;
        }

        @Override
        public void setFlushable(@org.jetbrains.annotations.NotNull v eventId) {
        }

        @Override
        public boolean shouldEnrich() {
            return true;
        }
    }

    /**
     * Coppa is switched on before any options exist, so the first filtered event already has its
     * identifiers stripped. No options are set here directly. A callback goes to e1.a together
     * with the application and a w(3), and applySentryOptions runs when that callback receives the
     * options object.
     */
    public static void initialize(
        String dsnStr,
        boolean log_level_debug,
        float sampling_rate,
        boolean reportHistoricalAnrs,
        boolean attachAnrThreadDump,
        boolean attachThreads,
        float anrProfilingSampleRate,
        boolean enableBreadcrumbs,
        int maxBreadcrumbs,
        float anrSamplingRate,
        float lowMemoryV1SamplingRate,
        float lowMemoryV2SamplingRate,
        float lowMemoryV2BackgroundSamplingRate,
        float httpSamplingRate,
        long luaStateMaker,
        String dist,
        boolean coppaEnabled,
        String coppaDeviceIdTag,
        String coppaSaveIdTag)
    {
        if (coppaEnabled)
            enableCoppa(coppaDeviceIdTag, coppaSaveIdTag);

        Application app = Engine.getApplication();

        // applySentryOptions takes its arguments in a different order from this method.
        // enableBreadcrumbs comes before anrProfilingSampleRate, and the per-type sampling rates
        // come in another order too. Keep both in step when adding a parameter.
        x3 optionsConf = sentryOptions ->
                applySentryOptions(dsnStr, log_level_debug, sampling_rate, reportHistoricalAnrs, attachAnrThreadDump, attachThreads, enableBreadcrumbs,
                        anrProfilingSampleRate, maxBreadcrumbs, luaStateMaker, dist, lowMemoryV2BackgroundSamplingRate, httpSamplingRate,
                        lowMemoryV2SamplingRate, anrSamplingRate, lowMemoryV1SamplingRate, (SentryAndroidOptions) sentryOptions);
        e1.a(app, new w(3), optionsConf);
    }

    /**
     * Fills only fields that are null, so values already on the event are never overwritten. The
     * collector is asked only when field t or v is missing. Once it runs, every other listed null
     * field is filled from the same result, and any failure is logged and stops the fill.
     */
    private static void backfillDeviceDynamicInfo(g device) {
        if (sentryOptions == null) {
            return;
        }

        // Only invoke the collector when there is actually something to fill in.
        boolean needsMemoryAndStorage = device.t == null || device.v == null;
        if (!needsMemoryAndStorage) {
            return;
        }
        try {
            g dynamic = p0
                    .c(Engine.getApplication(), sentryOptions).a(true, true);
            if (device.t == null) device.t = dynamic.t;
            if (device.u == null) device.u = dynamic.u;
            if (device.P == null) device.P = dynamic.P;
            if (device.v == null) device.v = dynamic.v;
            if (device.O == null) device.O = dynamic.O;
            if (device.w == null) device.w = dynamic.w;
            if (device.z == null) device.z = dynamic.z;
            if (device.B == null) device.B = dynamic.B;
            if (device.C == null) device.C = dynamic.C;
            if (device.D == null) device.D = dynamic.D;
            if (device.E == null) device.E = dynamic.E;
            if (device.F == null) device.F = dynamic.F;
            // The date is cloned so that the event does not share the Date instance held by the
            // collected result.
            if (device.K == null) device.K = dynamic.K != null ? (Date) dynamic.K.clone() : null;
            if (device.L == null) device.L = dynamic.L;
            if (device.N == null) device.N = dynamic.N;
        } catch (Throwable tr) {
            Logger.logWarning(LOG_PREFIX + "device dynamic info backfill failed: " + tr);
        }
    }

    /**
     * tags and attachments are iterated without a null check, so callers pass empty ones when they
     * have none. makeMessageEvent sets level INFO, so applyEventFilter later gives this event the
     * MESSAGE flag unless the HTTP check matches.
     */
    public static void trackMessage(
        final String msg,
        final Map<String, String> tags,
        final Attachment[] attachments,
        final String[] threads)
    {
        final n4 event = makeMessageEvent(msg, threads);
        final q3 callback = new q3() {
            @Override
            public void run(@org.jetbrains.annotations.NotNull v0 scope) {
                // Every tag and attachment is added to the scope the callback is given.
                for (Map.Entry<String, String> entry : tags.entrySet()) {
                    scope.r(entry.getKey(), entry.getValue());
                }

                for (Attachment attachment : attachments) {
                    scope.k(
                        new io.sentry.a(
                            attachment.data,
                            attachment.fileName,
                            attachment.contentType,
                            0));
                }
            }
        };

        y3.d().B(event, callback);
    }

    /**
     * Array entries are read in pairs, and each pair goes to one h0. For example, {400, 499, 500,
     * 599} gives two entries, while a trailing odd entry is ignored, so {500, 599, 600} gives one.
     * A null array for either argument gives an empty list.
     */
    public static void initializeHttpEvents(int[] httpEventCodeRanges, String[] httpEventHosts) {
        final java.util.List<h0> httpCodeRanges = new java.util.ArrayList<>();
        if (httpEventCodeRanges != null) {
            int idx = 0;
            while (idx + 1 < httpEventCodeRanges.length) {
                httpCodeRanges.add(new h0(httpEventCodeRanges[idx], httpEventCodeRanges[idx + 1]));
                idx += 2;
            }
        }
        // Arrays.asList is backed by the caller's array, so later writes to that array show
        // through.
        final java.util.List<String> httpTargets =
                (httpEventHosts != null) ? java.util.Arrays.asList(httpEventHosts) : new java.util.ArrayList<>();

        HttpManager.registerConnectionDelegate(new HttpManager.ConnectionDelegate() {
            @Override
            public su addEventListener(su listener) {
                // A non-null listener is wrapped with a function that returns that same listener
                // for any call. A null listener still gets a wrapper, built with null.
                if (listener != null)
                    return new b(call -> listener);
                else
                    return new b(null);
            }

            @Override
            public i80 addInterceptor() {
                // Both lists were built once in initializeHttpEvents, so every interceptor created
                // here uses the ranges and hosts given then.
                return SentryWrapperKotlinKt.createHttpInterceptor(httpCodeRanges, httpTargets);
            }
        });
    }

    public static void addBreadcrumb(
        int level,
        String category,
        String eventType,
        String msg,
        Map<String, Object> data)
    {
        // level goes through MakeSentryLevel, so values outside 0 to 4 become DEBUG. Each data
        // entry is passed to breadcrumb.c with the value first and the key second.
        final io.sentry.f breadcrumb = new io.sentry.f();
        breadcrumb.i = category;
        breadcrumb.s = eventType;
        breadcrumb.e = msg;
        breadcrumb.u = MakeSentryLevel(level);

        if (data != null) {
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                final String key = entry.getKey();
                breadcrumb.c(entry.getValue(), key);
            }
        }

        y3.d().q(breadcrumb);
    }

    /**
     * Sets the coppa flag and tag keys for all later events, and clears the user and both tags
     * from the global scope straight away. The user is cleared with the same scope call setUserId
     * uses, given null.
     */
    public static void removeUserIdentifiers(String deviceIdTag, String saveIdTag) {
        enableCoppa(deviceIdTag, saveIdTag);
        y3.c(
            ScopeType.GLOBAL,
            globalScope -> {
                applyRemoveUserIdentifiers(deviceIdTag, saveIdTag, globalScope);
            });
    }

    public static boolean isCrashedLastRun() {
        // Null counts as false.
        Boolean crashedLastRun = y3.h();
        return crashedLastRun != null && crashedLastRun;
    }

    /**
     * Does nothing before applySentryOptions has stored the options. The event is tagged with exit
     * details in readable units, the decoded exit state and the raw blobs. Release, dist and
     * environment are then filled where the event lacks them, and finally the event goes out with
     * the hint.
     */
    public static void trackOutOfMemoryEvent(
        long eventTimeMs,
        String deathDescription,
        byte[] processStateSummary,
        byte[] processStateFile,
        long exitRssKb,
        long exitPssKb,
        int pid,
        int exitExpectedPid,
        int exitImportance,
        int version,
        boolean isFatal,
        boolean isReportedExitState) {
        if (sentryOptions==null)
            return;

        final LowMemoryEvent event = new LowMemoryEvent(version, isFatal, isReportedExitState);
        final e0 lowMemoryHint = io.sentry.config.a.i(
                new LowMemoryHint(
                        sentryOptions.getFlushTimeoutMillis(),
                        sentryOptions.getLogger()));
        lowMemoryHint.i = event.isCrashed();

        event.setPlatform("java");
        event.setTimestamp(io.sentry.config.a.t(eventTimeMs));
        event.setThreads(null);

        event.setTag("exitImportance", String.valueOf(exitImportance));
        if (!android.text.TextUtils.isEmpty(deathDescription))
            event.setTag("deathDescription", deathDescription);
        // Kilobytes become whole megabytes by integer division, so 1536 KB gives "1". Zero or
        // negative sizes add no tag.
        if (exitRssKb > 0L) {
            event.setTag("exitRssMb", String.valueOf(exitRssKb / 1024L));
        }
        if (exitPssKb > 0L) {
            event.setTag("exitPssMb", String.valueOf(exitPssKb / 1024L));
        }
        // Non-positive pids are treated as absent and produce no tag.
        if (pid > 0)
            event.setTag("exitPid", String.valueOf(pid));
        if (exitExpectedPid > 0)
            event.setTag("exitExpectedPid", String.valueOf(exitExpectedPid));

        ProcessStateSummary.Decoded fileState = ProcessStateSummary.decode(processStateFile);
        ProcessStateSummary.Decoded summary = ProcessStateSummary.decode(processStateSummary);
        // The state from the file takes precedence over the process state summary.
        ProcessStateSummary.Decoded canonical = fileState != null ? fileState : summary;

        String exitState = canonical != null ? canonical.stateName() : EXIT_STATE_UNKNOWN;
        event.setTag(TAG_EXIT_STATE, exitState);

        // Which side the exit state was taken from: "file", "summary" or "none".
        String source = fileState != null ? "file"
                : (summary != null ? "summary" : "none");
        event.setTag("exitStateSource", source);

        // Clamped at zero, so a state time later than the event time gives "0". For example, an
        // event at 10000 ms and a state at 9500 ms give "500".
        if (canonical != null) {
            event.setTag(
                "exitStateAgeMs",
                String.valueOf(Math.max(0L, eventTimeMs - canonical.stateTimeMs)));
        }

        // Summary details are tagged even when the file state was chosen, so both sources stay
        // visible on the event.
        if (summary != null) {
            event.setTag("exitSummaryVersion", String.valueOf(summary.version));
            event.setTag("exitSummaryState", summary.stateName());
        } else if (processStateSummary != null && processStateSummary.length > 0) {
            // Summary bytes were present but could not be decoded.
            event.setTag("exitSummaryVersion", "undecodable");
        }

        // Raw hex of both blobs, capped at 200 chars by setHexTag.
        String summaryHex = ProcessStateSummary.toHex(processStateSummary);
        setHexTag(event, "exitSummaryHex", summaryHex);

        // This locally read file feeds only the exitFileHex tag and the log line. The exit state
        // itself comes from the processStateFile argument.
        byte[] localProcessStateFile = ProcessStateFile.readPrevious();
        String fileHex = ProcessStateSummary.toHex(localProcessStateFile);
        setHexTag(event, "exitFileHex", fileHex);

        try {
            PackageInfo packageInfo =
                    Engine.getApplication()
                          .getPackageManager()
                          .getPackageInfo(Engine.getApplication().getPackageName(), 0);
            long versionCode;
            // getLongVersionCode exists only from API 28 (P), so older versions read the int
            // field.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                versionCode = packageInfo.getLongVersionCode();
            } else {
                versionCode = packageInfo.versionCode;
            }

            if (event.getDist() == null) {
                String beforeSendDist = sentryOptions.getDist();
                event.setDist(android.text.TextUtils.isEmpty(beforeSendDist)
                        ? String.valueOf(versionCode) : beforeSendDist);
            }
            if (event.getRelease() == null) {
                String beforeSendRelease = sentryOptions.getRelease();
                event.setRelease(android.text.TextUtils.isEmpty(beforeSendRelease)
                        ? Engine.getApplication().getPackageName() + "@" + packageInfo.versionName + "+" + versionCode
                        : beforeSendRelease);
            }
        } catch (Exception e) {
            Logger.logWarning(LOG_PREFIX + "LowMemory: failed to set release/dist from PackageInfo: " + e);
        }

        // Environment is filled outside the try, so it is set even when the package lookup failed.
        if (event.getEnvironment() == null) {
            String beforeSendEnvironment = sentryOptions.getEnvironment();
            event.setEnvironment(android.text.TextUtils.isEmpty(beforeSendEnvironment)
                    ? "production" : beforeSendEnvironment);
        }

        Logger.logInfo(LOG_PREFIX + lowMemoryEventType(version) + (isFatal ? " crash" : " info")
            + ", exitState=" + exitState
            + ", file=" + ProcessStateSummary.describe(processStateFile)
            + ", summary=" + ProcessStateSummary.describe(processStateSummary)
            + ", summaryHex=" + summaryHex
            + ", fileHex=" + fileHex);

        y3.d()
            .C(event, lowMemoryHint);
    }

    public static String getSdkVersion() {
        return "8.44.0";
    }

    //
    // private:
    //
    private static SentryLevel MakeSentryLevel(int level) {
        // Maps 0 to 4 onto DEBUG, INFO, WARNING, ERROR and FATAL. Any other value, such as -1 or
        // 7, falls back to DEBUG.
        switch(level) {
            case 0: return SentryLevel.DEBUG;
            case 1: return SentryLevel.INFO;
            case 2: return SentryLevel.WARNING;
            case 3: return SentryLevel.ERROR;
            case 4: return SentryLevel.FATAL;
        };
        return SentryLevel.DEBUG;
    }

    /**
     * The tag keys are written before the flag. Because all three fields are volatile, a thread
     * that sees the flag set also sees the tag keys.
     */
    private static void enableCoppa(String deviceIdTag, String saveIdTag) {
        mCoppaDeviceIdTag = deviceIdTag;
        mCoppaSaveIdTag = saveIdTag;
        mCoppaEnabled = true;
    }

    /**
     * Clamps to [0, 1], prints six decimals with Locale.ROOT so that the point is always '.', and
     * removes trailing zeros. For example, 0.25 gives "0.25", 1 gives "1" and a negative rate
     * gives "0". Nonzero values below the threshold would print as zero this way, so they use
     * exponent form: 5e-7 becomes "5.000000e-07", then "5e-07".
     */
    private static String formatSamplingRate(float value) {
        value = Math.max(0.0f, Math.min(1.0f, value));

        if (value != 0.0f && value < SAMPLING_RATE_EXPONENTIAL_THRESHOLD) {
            final String original = String.format(Locale.ROOT, "%.6e", value);
            int ePos = original.indexOf('e');
            return stripTrailingZeros(original.substring(0, ePos)) + original.substring(ePos);
        }

        return stripTrailingZeros(String.format(Locale.ROOT, "%.6f", value));
    }

    private static void setHexTag(n4 event, String key, String hex) {
        // Empty hex adds no tag. Longer values are cut to their first 200 characters.
        if (hex.isEmpty()) {
            return;
        }
        String value = hex.length() > 200 ? hex.substring(0, 200) : hex;
        event.setTag(key, value);
    }

    /**
     * Strings without a decimal point are returned untouched, so "100" keeps its zeros. Otherwise
     * the trailing zeros and then a bare point are dropped, so "0.100000" gives "0.1" and
     * "0.000000" gives "0".
     */
    private static String stripTrailingZeros(String value) {
        if (value.indexOf('.') < 0) {
            return value;
        }

        int end = value.length();
        while (end > 0 && value.charAt(end - 1) == '0') {
            --end;
        }
        if (end > 0 && value.charAt(end - 1) == '.') {
            --end;
        }
        return value.substring(0, end);
    }

    // Frames start at index 2 of threadInfo, five strings per frame.
    private static io.sentry.protocol.a0 makeStackTrace(final String[] threadInfo) {
        // No thread info means no stack trace at all, rather than an empty one.
        if (threadInfo == null || threadInfo.length == 0)
            return null;

        final io.sentry.protocol.a0 stacktrace = new io.sentry.protocol.a0();
        final List<io.sentry.protocol.z> frames = new ArrayList<>();

        // Only full groups of five are read and leftover entries are skipped. A length of 12 gives
        // frames from indices 2 and 7, and a length of 2 gives an empty frame list rather than
        // null.
        for (int i = 2; i < threadInfo.length - 4; i += 5) {
            final io.sentry.protocol.z stackFrame = new io.sentry.protocol.z();
            stackFrame.C = threadInfo[i];
            stackFrame.E = threadInfo[i + 1];
            stackFrame.B = threadInfo[i + 2];
            stackFrame.x = threadInfo[i + 3];
            stackFrame.A = threadInfo[i + 4];

            frames.add(stackFrame);
        }

        stacktrace.a = frames;

        return stacktrace;
    }

    /**
     * Runs when the callback built in initialize receives the options. It stores the options for
     * the other static methods, copies the parameters onto them, installs the before-send filter
     * and snapshots the previous session's scope.
     */
    private static void applySentryOptions(
        String dsnStr,
        boolean log_level_debug,
        float sampling_rate,
        boolean reportHistoricalAnrs,
        boolean attachAnrThreadDump,
        boolean attachThreads,
        boolean enableBreadcrumbs,
        float anrProfilingSampleRate,
        int maxBreadcrumbs,
        long luaStateMaker,
        String dist,
        float lowMemoryV2BackgroundSamplingRate,
        float httpSamplingRate,
        float lowMemoryV2SamplingRate,
        float anrSamplingRate,
        float lowMemoryV1SamplingRate,
        SentryAndroidOptions options
    ) {
        if (options != null)
            sentryOptions = options;
        else
            sentryOptions = null;

        options.setDsn(dsnStr);
        options.setDebug(log_level_debug);
        options.setSampleRate((double) sampling_rate);
        options.setReportHistoricalAnrs(reportHistoricalAnrs);
        options.setAttachAnrThreadDump(attachAnrThreadDump);
        // The single enableBreadcrumbs switch drives all six automatic breadcrumb kinds set in
        // this method.
        options.setEnableUserInteractionBreadcrumbs(enableBreadcrumbs);
        options.setEnableActivityLifecycleBreadcrumbs(enableBreadcrumbs);
        options.setAttachThreads(attachThreads);
        // A zero or negative rate leaves the option as it was instead of writing it.
        if (anrProfilingSampleRate > 0.0f) {
            options.setAnrProfilingSampleRate((double) anrProfilingSampleRate);
        }
        options.setEnableAppLifecycleBreadcrumbs(enableBreadcrumbs);
        options.setEnableSystemEventBreadcrumbs(enableBreadcrumbs);
        options.setEnableAppComponentBreadcrumbs(enableBreadcrumbs);
        options.setEnableNetworkEventBreadcrumbs(enableBreadcrumbs);
        options.setMaxBreadcrumbs(maxBreadcrumbs);
        options.setLuaStateMaker(luaStateMaker);

        // A non-empty dist sets the dist and is also passed to updateReleaseWithBuildVersion. Null
        // or empty changes neither.
        if (dist != null && !dist.isEmpty()) {
            options.setDist(dist);
            options.updateReleaseWithBuildVersion(dist);
        }

        options.setTombstoneEnabled(true);
        // The filter captures the sampling rates given at initialization; changing them needs a
        // new initialization.
        options.setBeforeSend((event, hint) -> applyEventFilter(lowMemoryV2SamplingRate, sampling_rate,
                lowMemoryV2BackgroundSamplingRate, anrSamplingRate, httpSamplingRate, lowMemoryV1SamplingRate, event, hint));

        // Snapshot the previous session's scope from the disk cache so that low-memory events
        // can carry its breadcrumbs and tags.
        try {
            final String cacheDirPath = options.getCacheDirPath();
            // Without a cache directory no snapshot is taken, and the snapshot fields keep
            // whatever they held before.
            if (cacheDirPath != null) {
                io.sentry.cache.f snapshotCache = new io.sentry.cache.f(options);
                final java.util.List<?> breadcrumbsRaw =
                        (java.util.List<?>) snapshotCache.b(options, "breadcrumbs.json", java.util.List.class);
                // The cached list is copied into a new list before it is stored, and an empty list
                // is not stored at all.
                if (breadcrumbsRaw != null && !breadcrumbsRaw.isEmpty()) {
                    //noinspection unchecked
                    crashedSessionBreadcrumbs =
                            new java.util.ArrayList<>((java.util.List<io.sentry.f>) breadcrumbsRaw);
                }
                final java.util.Map<?, ?> tagsRaw =
                        (java.util.Map<?, ?>) snapshotCache.b(options, "tags.json", java.util.Map.class);
                if (tagsRaw != null && !tagsRaw.isEmpty()) {
                    //noinspection unchecked
                    crashedSessionTags =
                            new java.util.HashMap<>((java.util.Map<String, String>) tagsRaw);
                }
            }
        } catch (Throwable tr) {
            Logger.logWarning(LOG_PREFIX + "failed to snapshot crashed-session scope: " + tr);
        }
    }

    private static void applyRemoveTag(String key, v0 globalScope) {
        globalScope.p(key);
    }

    private static void applyRemoveUserIdentifiers(String deviceIdTag, String saveIdTag, v0 globalScope) {
        globalScope.n(null);
        globalScope.p(deviceIdTag);
        globalScope.p(saveIdTag);
    }

    private static void applySetContext(Map<String, Object> context, String contextName, v0 globalScope) {
        // A null map removes the named context instead of setting it.
        if (context==null)
            globalScope.w(contextName);
        else
            globalScope.I(context, contextName);
    }

    private static void applySetTag(String key, String value, v0 globalScope) {
        globalScope.r(key, value);
    }

    private static void applySetUserId(g0 userData, v0 globalScope) {
        globalScope.n(userData);
    }

    /**
     * Returns the event to send it, or null to drop it. Events are dropped when
     * prepareLowMemoryEvent refuses a V1 low-memory event or when nativeShouldEventBeUploaded
     * returns false. The sampling tag is written only for events that are kept.
     */
    private static n4 applyEventFilter(
        float lowMemoryV2SamplingRate,
        float sampling_rate,
        float lowMemoryV2BackgroundSamplingRate,
        float anrSamplingRate,
        float httpSamplingRate,
        float lowMemoryV1SamplingRate,
        n4 event,
        final e0 hint
    ) {
        if (event==null)
            return event;

        // Drop duplicate breadcrumbs (first occurrence kept) and keep only the most recent
        // maxBreadcrumbs entries.
        {
            java.util.List<io.sentry.f> breadcrumbs = event.getBreadcrumbs();
            // For example, [A, B, A, C] with a limit of 2 becomes [A, B, C] and then [B, C]. A
            // negative limit skips trimming, and without options the limit equals the list size.
            // The event's list is replaced only when the size changed.
            if (breadcrumbs != null && breadcrumbs.size() > 1) {
                java.util.List<io.sentry.f> unique =
                        new java.util.ArrayList<>(new java.util.LinkedHashSet<>(breadcrumbs));
                final int maxBc = (sentryOptions != null) ? sentryOptions.getMaxBreadcrumbs() : unique.size();
                if (maxBc >= 0 && unique.size() > maxBc) {
                    unique = new java.util.ArrayList<>(
                            unique.subList(unique.size() - maxBc, unique.size()));
                }
                if (unique.size() != breadcrumbs.size()) {
                    event.setBreadcrumbs(unique);
                }
            }
        }

        // Add the default locale's language to the device context and backfill missing dynamic fields.
        io.sentry.protocol.g device = event.getContexts().e();
        if (device != null) {
            java.util.Locale appLocale = java.util.Locale.getDefault();
            String baseLang = appLocale.getLanguage();
            if (!android.text.TextUtils.isEmpty(baseLang)) {
                // The language goes into the map held in device.U under the key "language"; the
                // map is created when absent.
                java.util.Map<String, Object> unknowns = device.U;
                if (unknowns == null) {
                    unknowns = new java.util.HashMap<>();
                    device.U = unknowns;
                }
                unknowns.put("language", baseLang);
            }
            // The backfill runs before the coppa step below, so any value it writes into L is
            // still cleared there.
            backfillDeviceDynamicInfo(device);
        }

        // Event type flags passed to native code; they also select the sampling rate tag below.
        int eventType = EVENT_TYPE_FLAG_CRASH;
        // Low-memory events start from a version flag plus DEFERRED and add CRASH only when FATAL.
        // Version 2 fatal gives 64 | 1 | 4 = 69, and version 4 non-fatal gives 128 | 1 = 129. An
        // event that is not a LowMemoryEvent counts as V1, so a non-fatal one gives 32 | 1 = 33.
        boolean isLowMemEvent = io.sentry.config.a.B(hint, LowMemoryHint.class);
        if (isLowMemEvent) {
            int version = LOW_MEMORY_V1;
            if (event instanceof LowMemoryEvent) {
                version = ((LowMemoryEvent) event).getVersion();
            }

            int lowMemoryFlags;
            if (version == LOW_MEMORY_V2_BACKGROUND)
                lowMemoryFlags = EVENT_TYPE_FLAG_LOW_MEMORY_V2_BACKGROUND | EVENT_TYPE_FLAG_DEFERRED;
            else
                lowMemoryFlags = (version >= LOW_MEMORY_V2 ? EVENT_TYPE_FLAG_LOW_MEMORY_V2 : EVENT_TYPE_FLAG_LOW_MEMORY)
                        | EVENT_TYPE_FLAG_DEFERRED;
            eventType = event.getLevel() == io.sentry.SentryLevel.FATAL ? lowMemoryFlags | EVENT_TYPE_FLAG_CRASH : lowMemoryFlags;

            if (!prepareLowMemoryEvent(event))
                return null;
        } else if (event.getLevel() == io.sentry.SentryLevel.FATAL) {
            // Other FATAL events keep the initial CRASH value of 4, unless the type-check hint is
            // a t or s1 instance (giving 5) or an a0 instance (giving 7).
            if (t.class.isInstance(hint.b("sentry:typeCheckHint")) ||
                s1.class.isInstance(hint.b("sentry:typeCheckHint")))
            {
                eventType = EVENT_TYPE_FLAG_DEFERRED | EVENT_TYPE_FLAG_CRASH;
            } else if (a0.class.isInstance(hint.b("sentry:typeCheckHint"))) {
                eventType = EVENT_TYPE_FLAG_DEFERRED | EVENT_TYPE_FLAG_ANR | EVENT_TYPE_FLAG_CRASH;
            }
        } else {
            // Non-fatal events count as ANR (2) only at ERROR level with a z hint. Otherwise they
            // start at 0 and gain HTTP (8) when the captured exception's mechanism came from the
            // OkHttp interceptor.
            boolean isAnr = false;
            if (event.getLevel() == io.sentry.SentryLevel.ERROR) {
                isAnr = z.class.isInstance(hint.b("sentry:typeCheckHint"));
            }

            if (isAnr)
                eventType = EVENT_TYPE_FLAG_ANR;
            else {
                eventType = 0;
                // HTTP errors are recognised by the mechanism of the captured exception
                final Throwable throwableMechanism = event.getThrowableMechanism();
                if (throwableMechanism != null && throwableMechanism instanceof ExceptionMechanismException) {
                    final n mechanism = (((ExceptionMechanismException) throwableMechanism).a());
                    if (mechanism!=null && "SentryOkHttpInterceptor".equals(mechanism.a)) {
                        eventType |= EVENT_TYPE_FLAG_HTTP;
                    }
                }
            }
        }

        // Anything still 0 at INFO level, such as events from makeMessageEvent, becomes MESSAGE
        // (16). A WARNING that is not HTTP stays 0.
        if (eventType == 0 && (event.getLevel() == io.sentry.SentryLevel.INFO)) {
            eventType |= EVENT_TYPE_FLAG_MESSAGE;
        }

        // Only FATAL events are searched for "lua-state". The entry is removed from the unknown
        // map and handed to native code as its own argument. A non-string value throws
        // ClassCastException, which is caught and logged, and luaState stays null.
        String luaState = null;
        if (event.getLevel() == io.sentry.SentryLevel.FATAL) {
            try {
                final Map<String, Object> unknownMap = event.getUnknown();
                if (unknownMap != null) {
                    luaState = (String) unknownMap.get("lua-state");
                    if (luaState != null)
                        unknownMap.remove("lua-state");
                }
            } catch (Exception e) {
                Logger.logWarning(LOG_PREFIX + "error lua stack extract: " + e);
            }
        }

        // Clears the user, fields M and L of the device context and the two configured tag keys. A
        // null tag key is skipped.
        if (mCoppaEnabled) {
            event.setUser(null);

            io.sentry.protocol.g deviceContext = event.getContexts().e();
            if (deviceContext!=null)
            {
                deviceContext.M = null;
                deviceContext.L = null;
            }

            if (mCoppaDeviceIdTag!=null)
                event.removeTag(mCoppaDeviceIdTag);
            if (mCoppaSaveIdTag!=null)
                event.removeTag(mCoppaSaveIdTag);
        }

        // The Crash wrapper gives native code the same event and hint objects, so tags or
        // attachments it adds stay on what this method goes on to use.
        Crash crash = new SentryWrapper.Crash(event, hint);
        // The timestamp is sent in whole seconds, so 12345 ms gives 12. A false answer drops the
        // event.
        if (nativeShouldEventBeUploaded(
            event.getEventId().toString(),
            event.getTimestamp().getTime() / 1000,
            eventType,
            luaState,
            crash)) {

            // Only the first matching flag in this order picks the rate, so an event with several
            // flags is tagged once. The product is clamped to [0, 1] before formatting. For
            // example, anrSamplingRate 0.2 with sampling_rate 0.5 gives "0.1".
            if ((eventType & EVENT_TYPE_FLAG_LOW_MEMORY_V2_BACKGROUND) != 0) {
                event.setTag(SAMPLING_RATE_TAG, formatSamplingRate(lowMemoryV2BackgroundSamplingRate * sampling_rate));
            } else if ((eventType & EVENT_TYPE_FLAG_LOW_MEMORY_V2) != 0) {
                event.setTag(SAMPLING_RATE_TAG, formatSamplingRate(lowMemoryV2SamplingRate * sampling_rate));
            } else if ((eventType & EVENT_TYPE_FLAG_LOW_MEMORY) != 0) {
                event.setTag(SAMPLING_RATE_TAG, formatSamplingRate(lowMemoryV1SamplingRate * sampling_rate));
            } else if ((eventType & EVENT_TYPE_FLAG_ANR) != 0) {
                event.setTag(SAMPLING_RATE_TAG, formatSamplingRate(anrSamplingRate * sampling_rate));
            } else if ((eventType & EVENT_TYPE_FLAG_HTTP) != 0) {
                event.setTag(SAMPLING_RATE_TAG, formatSamplingRate(httpSamplingRate * sampling_rate));
            } else if (event.getTag(SAMPLING_RATE_TAG)==null) {
                event.setTag(SAMPLING_RATE_TAG, formatSamplingRate(sampling_rate));
            }

            return event;
        }

        return null;
    }

    private static n4 makeMessageEvent(String msg, String[] threadInfo) {
        // With options present, the native module list is reloaded into the shared debugMeta under
        // its lock on every call. Before that, the event gets the shared object without a refresh.
        if (sentryOptions != null) {
            synchronized (debugMeta) {
                io.sentry.android.ndk.a modulesLoader =
                        new io.sentry.android.ndk.a(sentryOptions, new NativeModuleListLoader());
                debugMeta.b(modulesLoader.a());
            }
        }

        final n4 event = new n4();

        final o message = new o();
        message.a = msg;
        // Level INFO is what earns these events the MESSAGE flag in applyEventFilter.
        event.setPlatform("native");
        event.setMessage(message);
        event.setLevel(SentryLevel.INFO);
        event.setDebugMeta(debugMeta);
        event.setThreads(makeThreads(threadInfo));

        return event;
    }

    // threadInfo[0] is "1" when the reported thread is the main one, threadInfo[1] is its name.
    private static List<c0> makeThreads(final String[] threadInfo) {
        // Fewer than two entries means there is no thread name, so no thread list is built.
        if (threadInfo == null || threadInfo.length < 2)
            return null;

        // When the reported thread is not main, a placeholder "Main" thread takes id 0 and the
        // reported thread takes id 1. When it is main, it alone takes id 0. Either way, exactly
        // one thread in the list has t set to TRUE.
        final boolean alreadyHasMain = "1".equals(threadInfo[0]);

        final List<c0> threads = new ArrayList<>();

        long mainTid = 0;

        if (!alreadyHasMain) {

            // no reported Main - add a placeholder main thread
            io.sentry.protocol.c0 main = new io.sentry.protocol.c0();
            main.a = Long.valueOf(0);
            main.i = main.r = Boolean.FALSE;
            main.d = "Main";
            main.t = Boolean.TRUE;

            threads.add(main);


            mainTid = 1;
        }

        final io.sentry.protocol.c0 thread = new io.sentry.protocol.c0();
        thread.a = Long.valueOf(mainTid);
        // The reported thread always has r set to TRUE, and the placeholder FALSE.
        thread.r = Boolean.TRUE;
        thread.i = Boolean.FALSE;
        thread.d = threadInfo[1];
        thread.t = alreadyHasMain;
        thread.u = makeStackTrace(threadInfo);

        threads.add(thread);

        return threads;
    }

    public static void removeTag(String key) {
        // Uses the same scope call that applyRemoveUserIdentifiers uses for the identifier tags.
        y3.c(
            ScopeType.GLOBAL,
            globalScope -> {
                applyRemoveTag(key, globalScope);
            });
    }

    public static void setFeatureFlag(final String key, final boolean value) {
        y3.a(key, value);
    }

    public static void setTag(String key, String value) {
        y3.c(
                ScopeType.GLOBAL,
                globalScope -> {
                    applySetTag(key, value, globalScope);
                });
    }

    public static void clearFeatureFlags() {
        // Unlike the other scope methods here, this passes null rather than ScopeType.GLOBAL as
        // the scope type.
        y3.c(
                null,
                globalScope -> {
                    applyClearFeatureFlags(globalScope);
                });
    }

    private static void applyClearFeatureFlags(v0 globalScope) {
        globalScope.x();
    }

    public static void setUserId(String userId) {
        // The id is stored in field c. While coppa is enabled, applyEventFilter still removes the
        // whole user from every event.
        g0 userData = new g0();
        userData.c = userId;

        y3.c(
                ScopeType.GLOBAL,
                globalScope -> {
                    applySetUserId(userData, globalScope);
                });
    }

    public static void setContext(String contextName, Map<String, Object> context) {
        // Updates both the Java scope and the native scope. A null map removes the context from
        // the Java scope and hands null JSON to native code.
        y3.c(
            ScopeType.GLOBAL,
            globalScope -> {
                applySetContext(context, contextName, globalScope);
            });

        String contextJson = null;
        if (context != null) {
            contextJson = new JSONObject(context).toString();
        }

        NativeScope.nativeSetContext(contextName, contextJson);
    }

    /**
     * The flags are a combination of EVENT_TYPE_FLAG_* values, and luaState is the extracted
     * lua-state or null.
     */
    private static native boolean nativeShouldEventBeUploaded(String eventId, long timestamp, int flags, String luaState, Crash eventData);

    /**
     * Holds the event and hint passed to nativeShouldEventBeUploaded. addAttachment appends to the
     * hint's b list and addTag writes straight onto the event, so both changes stay on the objects
     * applyEventFilter keeps using.
     */
    public static class Crash {

        private final n4 event;
        private final e0 hint;

        public Crash(n4 event, e0 hint) {
            this.event = event;
            this.hint = hint;
        }

        public void addAttachment(byte[] data, String fileName, String contentType)
        {
            hint.b.add(new io.sentry.a(data, fileName, contentType, 0));
        }

        public void addTag(String key, String val)
        {
            event.setTag(key, val);
        }
    }

    private static String lowMemoryEventType(int version) {
        // Version 1 and any unknown value map to "LowMemory".
        switch (version) {
            case LOW_MEMORY_V2: return "LowMemoryV2";
            case LOW_MEMORY_V2_BACKGROUND: return "LowMemoryV2Background";
            case LOW_MEMORY_V2_UNKNOWN: return "LowMemoryV2Unknown";
            default: return "LowMemory";
        }
    }

    // Adds the previous session's breadcrumbs (up to the event time) and tags to a low-memory event.
    // Returns false when a V1 event must be dropped because the engine was not in the foreground.
    private static boolean prepareLowMemoryEvent(@org.jetbrains.annotations.NotNull n4 event) {
        // The volatile fields are read once into locals, so the whole method works on one snapshot
        // even if initialization replaces it.
        final java.util.List<io.sentry.f> crashedSessionBreadcrumbs =
                SentryWrapper.crashedSessionBreadcrumbs;
        // The snapshot replaces the event's breadcrumbs. Entries dated after the event are left
        // out, while entries without a date are kept, and all entries are kept when the event has
        // no timestamp. This runs after the dedupe and trim step in applyEventFilter, so the
        // merged list is not trimmed to maxBreadcrumbs.
        if (crashedSessionBreadcrumbs != null) {
            final java.util.Date eventTime = event.getTimestamp();
            final java.util.List<io.sentry.f> merged = new java.util.ArrayList<>();
            for (io.sentry.f bc : crashedSessionBreadcrumbs) {
                final java.util.Date bcTime = bc.b();
                if (eventTime == null || bcTime == null || !bcTime.after(eventTime)) {
                    merged.add(bc);
                }
            }
            event.setBreadcrumbs(merged);
        }

        final java.util.Map<String, String> crashedSessionTags =
                SentryWrapper.crashedSessionTags;
        // Tags already on the event win, and the snapshot only fills keys that are missing.
        if (crashedSessionTags != null) {
            for (java.util.Map.Entry<String, String> entry : crashedSessionTags.entrySet()) {
                if (event.getTag(entry.getKey()) == null) {
                    event.setTag(entry.getKey(), entry.getValue());
                }
            }
        }

        int version = LOW_MEMORY_V1;
        if (event instanceof LowMemoryEvent) {
            version = ((LowMemoryEvent) event).getVersion();
        }

        // Only V1 events are dropped, and only for these three lifecycle states; V2 versions
        // always pass. The tag is read after the merge above, so a snapshot value decides the case
        // when the event had none of its own.
        if (version < LOW_MEMORY_V2) {
            final String engState = event.getTag("engineLifecycleState");
            if (engState != null && (engState.equals("AppDeactivated") ||
                    engState.equals("AppCollapsed") ||
                    engState.equals("AppTerminated"))) {
                return false;
            }
        }

        return true;
    }
}

/*
 * Wraps the Sentry Android SDK for the engine. initialize configures the SDK and installs a
 * before-send callback, so every event passes through processEvent. processEvent trims
 * breadcrumbs, adds device data and builds a bitmask of EVENT_TYPE_FLAG values. It also strips
 * user data in COPPA mode, asks the native nativeShouldEventBeUploaded whether to keep the event,
 * and tags it with an effective sampling rate. Several pieces of state are shared across calls:
 * sentryOptions, the previous session's breadcrumbs and tags snapshotted at init, and the COPPA
 * fields. trackOutOfMemoryEvent does nothing until initialize has run.
 */
package com.sylarix.engine

import android.os.Build
import android.text.TextUtils
import hints.HintChecks
import io.sentry.Breadcrumb
import io.sentry.Hint
import io.sentry.HttpStatusCodeRange
import io.sentry.ILogger
import io.sentry.IScope
import io.sentry.ScopeCallback
import io.sentry.ScopeType
import io.sentry.Sentry
import io.sentry.SentryEvent
import io.sentry.SentryLevel
import io.sentry.android.core.L_2
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.android.core.b0_2
import io.sentry.android.core.p0_2
import io.sentry.android.core.u_2
import io.sentry.android.core.x_2
import io.sentry.android.core.y_2
import io.sentry.android.ndk.DebugImagesLoader
import io.sentry.cache.PersistingScopeObserver
import io.sentry.exception.ExceptionMechanismException
import io.sentry.ndk.NativeModuleListLoader
import io.sentry.ndk.NativeScope
import io.sentry.okhttp.SentryOkHttpEventListener
import io.sentry.protocol.DebugMeta
import io.sentry.protocol.Device
import io.sentry.protocol.Mechanism
import io.sentry.protocol.Message
import io.sentry.protocol.SentryException
import io.sentry.protocol.SentryId
import io.sentry.protocol.SentryStackFrame
import io.sentry.protocol.SentryStackTrace
import io.sentry.protocol.SentryThread
import io.sentry.protocol.User
import java.util.Date
import java.util.Locale
import okhttp3.EventListener
import okhttp3.Interceptor
import org.json.JSONObject

object SentryWrapper {

    /**
     * Low-memory report versions. Code compares LowMemoryEvent.version with LOW_MEMORY_V2 using
     * >=, so LOW_MEMORY_V2_UNKNOWN (3) takes the V2 paths in processEvent and
     * prepareLowMemoryEvent.
     */
    internal const val LOW_MEMORY_V1 = 1
    internal const val LOW_MEMORY_V2 = 2
    internal const val LOW_MEMORY_V2_UNKNOWN = 3

    internal const val LOG_PREFIX = "[Sentry] "

    /**
     * Assigned only inside the initialize callback. While it is null, trackOutOfMemoryEvent
     * returns early, makeMessageEvent skips loading debug images and backfillDeviceDynamicInfo
     * does nothing.
     */
    private var sentryOptions: SentryAndroidOptions? = null

    /**
     * One DebugMeta object is set on every message event; makeMessageEvent reloads its images
     * while holding this object's lock.
     */
    private val debugMeta = DebugMeta()

    /**
     * Previous-session breadcrumbs, read once during init and copied onto low-memory reports by
     * prepareLowMemoryEvent. Volatile, so a value written in the init callback is visible to the
     * thread that later processes events.
     */
    @Volatile
    private var crashedSessionBreadcrumbs: List<Breadcrumb>? = null

    /**
     * Previous-session tags, merged into low-memory events without overwriting tags the event
     * already has.
     */
    @Volatile
    private var crashedSessionTags: Map<String, String>? = null

    /**
     * Once enableCoppa sets this, nothing in this object clears it, so every later event is
     * stripped in processEvent.
     */
    @Volatile
    private var mCoppaEnabled = false

    /**
     * Tag key removed from each event in COPPA mode; null leaves that tag alone.
     */
    @Volatile
    private var mCoppaDeviceIdTag: String? = null

    @Volatile
    private var mCoppaSaveIdTag: String? = null

    /**
     * The COPPA fields are set before the SDK starts, so they are in place by the time the
     * before-send callback below can first run. All sampling rates are captured by that callback,
     * so changing them takes another initialize call.
     */
    @JvmStatic
    fun initialize(
        dsn: String?,
        debug: Boolean,
        sampleRate: Float,
        reportHistoricalAnrs: Boolean,
        attachAnrThreadDump: Boolean,
        attachThreads: Boolean,
        anrProfilingSampleRate: Float,
        enableBreadcrumbs: Boolean,
        maxBreadcrumbs: Int,
        anrSamplingRate: Float,
        lowMemoryV1SamplingRate: Float,
        lowMemoryV2SamplingRate: Float,
        httpSamplingRate: Float,
        luaStateMaker: Long,
        dist: String?,
        coppaEnabled: Boolean,
        coppaDeviceIdTag: String?,
        coppaSaveIdTag: String?
    ) {
        if (coppaEnabled) {
            enableCoppa(coppaDeviceIdTag, coppaSaveIdTag)
        }
        b0_2.a(Engine.getApplication(), u_2(3)) { configuration ->
            val options = configuration as SentryAndroidOptions
            sentryOptions = options
            options.setDsn(dsn)
            options.setDebug(debug)
            options.setSampleRate(sampleRate.toDouble())
            options.setReportHistoricalAnrs(reportHistoricalAnrs)
            options.setAttachAnrThreadDump(attachAnrThreadDump)
            options.setEnableUserInteractionBreadcrumbs(enableBreadcrumbs)
            options.setEnableActivityLifecycleBreadcrumbs(enableBreadcrumbs)
            options.setAttachThreads(attachThreads)
            // A rate of zero or less leaves the SDK's own ANR profiling rate untouched.
            if (anrProfilingSampleRate > 0.0f) {
                options.setAnrProfilingSampleRate(anrProfilingSampleRate.toDouble())
            }
            options.setEnableAppLifecycleBreadcrumbs(enableBreadcrumbs)
            options.setEnableSystemEventBreadcrumbs(enableBreadcrumbs)
            options.setEnableAppComponentBreadcrumbs(enableBreadcrumbs)
            options.setEnableNetworkEventBreadcrumbs(enableBreadcrumbs)
            options.setMaxBreadcrumbs(maxBreadcrumbs)
            options.setLuaStateMaker(luaStateMaker)
            // A null or empty dist leaves both dist and release as the SDK sets them.
            if (dist != null && !dist.isEmpty()) {
                options.setDist(dist)
                options.updateReleaseWithBuildVersion(dist)
            }
            options.setTombstoneEnabled(true)
            options.setBeforeSend { event, hint ->
                processEvent(
                    lowMemoryV2SamplingRate,
                    sampleRate,
                    lowMemoryV1SamplingRate,
                    anrSamplingRate,
                    httpSamplingRate,
                    event,
                    hint
                )
            }

            // Keep the breadcrumbs and tags persisted by the previous session for low memory reports.
            try {
                // The snapshot is taken only when a cache directory is configured. Empty or
                // missing files leave the fields null, and prepareLowMemoryEvent then keeps the
                // event's own breadcrumbs and tags. The results are copied into new collections.
                if (options.cacheDirPath != null) {
                    val scopeObserver = PersistingScopeObserver(options)
                    val breadcrumbs = scopeObserver.b(options, "breadcrumbs.json", List::class.java)
                    if (breadcrumbs != null && !breadcrumbs.isEmpty()) {
                        crashedSessionBreadcrumbs = ArrayList(breadcrumbs as List<Breadcrumb>)
                    }
                    val tags = scopeObserver.b(options, "tags.json", Map::class.java)
                    if (tags != null && !tags.isEmpty()) {
                        crashedSessionTags = HashMap(tags as Map<String, String>)
                    }
                }
            } catch (e: Throwable) {
                // Any failure only logs, and low-memory events then go out without
                // previous-session data.
                Logger.logWarning(LOG_PREFIX + "failed to snapshot crashed-session scope: $e")
            }
        }
    }

    @JvmStatic
    fun initializeHttpEvents(httpCodes: IntArray?, httpTargets: Array<String>?) {
        val httpCodeRanges = ArrayList<HttpStatusCodeRange>()
        if (httpCodes != null) {
            // Codes come in (min, max) pairs.
            var i = 0
            // Reads the flat array as (min, max) pairs, and an odd trailing value is ignored. For
            // example, [500, 599, 404] yields one range, 500–599, and 404 is dropped.
            while (i + 1 < httpCodes.size) {
                httpCodeRanges.add(HttpStatusCodeRange(httpCodes[i], httpCodes[i + 1]))
                i += 2
            }
        }
        // Null targets become an empty list.
        val targets: List<String> = httpTargets?.asList() ?: ArrayList()
        HttpManager.registerConnectionDelegate(object : HttpManager.ConnectionDelegate {
            override fun addEventListener(listener: EventListener?): EventListener {
                if (listener != null) {
                    return SentryOkHttpEventListener(listener)
                }
                return SentryOkHttpEventListener(null)
            }

            override fun addInterceptor(): Interceptor {
                return createHttpInterceptor(httpCodeRanges, targets)
            }
        })
    }

    @JvmStatic
    fun isCrashedLastRun(): Boolean = Sentry.h() == true

    @JvmStatic
    fun getSdkVersion(): String = "8.44.0"

    @JvmStatic
    fun addBreadcrumb(level: Int, type: String?, message: String?, category: String?, data: Map<String, Any>?) {
        val breadcrumb = Breadcrumb().apply {
            i = type
            s = message
            e = category
            u = convertLevel(level)
        }
        data?.forEach { (key, value) ->
            breadcrumb.c(value, key)
        }

        Sentry.d().k(breadcrumb)
    }

    private fun removeTagFromScope(key: String, scope: IScope) {
        scope.j(key)
    }

    /**
     * Runs as the SDK's before-send hook, and returning null drops the event. The order of steps
     * matters: classification happens before COPPA stripping and the native check, and the
     * sampling-rate tag is written only for events the native side accepts.
     */
    private fun processEvent(
        lowMemoryV2SamplingRate: Float,
        sessionSamplingRate: Float,
        lowMemoryV1SamplingRate: Float,
        anrSamplingRate: Float,
        httpSamplingRate: Float,
        sentryEvent: SentryEvent?,
        sentryHint: Hint
    ): SentryEvent? {
        if (sentryEvent == null) {
            return sentryEvent
        }

        // Runs only when there are at least two breadcrumbs. LinkedHashSet drops equal duplicates
        // while keeping first-seen order. Then only the newest maxBreadcrumbs entries are kept:
        // with 5 unique entries and a cap of 3, entries 2–4 remain. A negative cap disables
        // trimming, and the list is replaced only if its size changed.
        sentryEvent.breadcrumbs?.let { breadcrumbs ->
            if (breadcrumbs.size > 1) {
                var uniqueList = ArrayList(LinkedHashSet(breadcrumbs))
                val maxBreadcrumbs = sentryOptions?.maxBreadcrumbs ?: uniqueList.size
                if (maxBreadcrumbs >= 0 && uniqueList.size > maxBreadcrumbs) {
                    uniqueList = ArrayList(uniqueList.subList(uniqueList.size - maxBreadcrumbs, uniqueList.size))
                }
                if (uniqueList.size != breadcrumbs.size) {
                    sentryEvent.setBreadcrumbs(uniqueList)
                }
            }
        }

        // The default locale's language goes into the device's U map, which is created if missing;
        // an empty language is skipped.
        sentryEvent.contexts.e()?.let { device ->
            val language = Locale.getDefault().language
            if (!TextUtils.isEmpty(language)) {
                if (device.U == null) {
                    device.U = HashMap()
                }
                device.U?.put("language", language)
            }

            backfillDeviceDynamicInfo(device)
        }

        // eventType starts at zero, and each branch below ORs in EVENT_TYPE_FLAG bits.
        var eventType = 0
        // Low-memory reports are recognised by their LowMemoryHint. Example: a crashed
        // LowMemoryEvent of version 2 gives 1 | 64 | 4 = 69. If prepareLowMemoryEvent rejects the
        // event, it is dropped before the native check.
        if (HintChecks.hasType(sentryHint, LowMemoryHint::class.java)) {
            eventType = eventType or EVENT_TYPE_FLAG_DEFERRED
            eventType = eventType or if (sentryEvent is LowMemoryEvent && sentryEvent.version >= LOW_MEMORY_V2) {
                EVENT_TYPE_FLAG_LOW_MEMORY_V2
            } else {
                EVENT_TYPE_FLAG_LOW_MEMORY
            }
            if (sentryEvent.level == SentryLevel.FATAL) {
                eventType = eventType or EVENT_TYPE_FLAG_CRASH
            }
            if (!prepareLowMemoryEvent(sentryEvent)) {
                return null
            }
        } else if (sentryEvent.level == SentryLevel.FATAL) {
            // For FATAL events the flags depend on the hint's type: s_2 or p0_2 gives 4 | 1 = 5,
            // y_2 gives 4 | 1 | 2 = 7, and anything else stays 4.
            eventType = EVENT_TYPE_FLAG_CRASH
            try {
                eventType = if (io.sentry.s_2::class.java.isInstance(sentryHint.b("sentry:typeCheckHint"))
                    || p0_2::class.java.isInstance(sentryHint.b("sentry:typeCheckHint"))
                ) {
                    EVENT_TYPE_FLAG_CRASH or EVENT_TYPE_FLAG_DEFERRED
                } else if (y_2::class.java.isInstance(sentryHint.b("sentry:typeCheckHint"))) {
                    EVENT_TYPE_FLAG_CRASH or EVENT_TYPE_FLAG_DEFERRED or EVENT_TYPE_FLAG_ANR
                } else {
                    EVENT_TYPE_FLAG_CRASH
                }
            } catch (e: ClassNotFoundException) {
                Logger.logWarning(e.toString())
            }
        } else {
            // An ERROR event with an x_2 hint gets the ANR flag (2). Otherwise, an exception whose
            // mechanism's a equals "SentryOkHttpInterceptor" adds the HTTP flag (8).
            var isAnr = false
            if (sentryEvent.level == SentryLevel.ERROR) {
                try {
                    isAnr = x_2::class.java.isInstance(sentryHint.b("sentry:typeCheckHint"))
                    if (isAnr) {
                        eventType = EVENT_TYPE_FLAG_ANR
                    }
                } catch (e: ClassNotFoundException) {
                    Logger.logWarning(e.toString())
                }
            }
            if (!isAnr) {
                val throwableMechanism = sentryEvent.throwableMechanism
                if (throwableMechanism is ExceptionMechanismException) {
                    val mechanism = throwableMechanism.a()
                    if (mechanism != null && "SentryOkHttpInterceptor" == mechanism.a) {
                        eventType = eventType or EVENT_TYPE_FLAG_HTTP
                    }
                }
            }
        }

        // Only INFO events that received no other flag count as messages (16).
        if (eventType == 0 && sentryEvent.level == SentryLevel.INFO) {
            eventType = eventType or EVENT_TYPE_FLAG_MESSAGE
        }

        var luaStackTrace: String? = null
        // For FATAL events, the "lua-state" entry is removed from the event's unknown map and
        // passed separately as luaStackTrace to the native check.
        if (sentryEvent.level == SentryLevel.FATAL) {
            try {
                luaStackTrace = sentryEvent.unknown?.run {
                    (get("lua-state") as String?)?.also {
                        remove("lua-state")
                    }
                }
            } catch (e: Exception) {
                Logger.logWarning(LOG_PREFIX + "error lua stack extract: $e")
            }
        }

        // In COPPA mode the user and the device's M and L fields are cleared, and the two
        // configured tags are removed from the event.
        if (mCoppaEnabled) {
            sentryEvent.user = null
            sentryEvent.contexts.e()?.let {
                it.M = null
                it.L = null
            }
            SentryWrapper.mCoppaDeviceIdTag?.let { sentryEvent.removeTag(it) }
            SentryWrapper.mCoppaSaveIdTag?.let { sentryEvent.removeTag(it) }
        }

        // The timestamp goes to the native side in whole seconds. The Crash wrapper lets native
        // code add tags to this event and attachments to this hint before deciding, and a false
        // result drops the event.
        if (!nativeShouldEventBeUploaded(sentryEvent.getEventId().toString(), sentryEvent.getTimestamp().getTime() / 1000, eventType, luaStackTrace, Crash(sentryEvent, sentryHint))) {
            return null
        }

        when {
            // The first matching branch wins, in the order LOW_MEMORY_V2, LOW_MEMORY, ANR, HTTP.
            // Example: a session rate of 0.5 and an ANR rate of 0.1 tag an ANR event "0.05". Other
            // events keep any existing samplingRate tag, or else get the bare session rate.
            eventType and EVENT_TYPE_FLAG_LOW_MEMORY_V2 != 0 ->
                sentryEvent.setTag(SAMPLING_RATE_TAG, formatSamplingRate(sessionSamplingRate * lowMemoryV2SamplingRate))
            eventType and EVENT_TYPE_FLAG_LOW_MEMORY != 0 ->
                sentryEvent.setTag(SAMPLING_RATE_TAG, formatSamplingRate(sessionSamplingRate * lowMemoryV1SamplingRate))
            eventType and EVENT_TYPE_FLAG_ANR != 0 ->
                sentryEvent.setTag(SAMPLING_RATE_TAG, formatSamplingRate(sessionSamplingRate * anrSamplingRate))
            eventType and EVENT_TYPE_FLAG_HTTP != 0 ->
                sentryEvent.setTag(SAMPLING_RATE_TAG, formatSamplingRate(sessionSamplingRate * httpSamplingRate))
            sentryEvent.getTag(SAMPLING_RATE_TAG) == null ->
                sentryEvent.setTag(SAMPLING_RATE_TAG, formatSamplingRate(sessionSamplingRate))
        }

        return sentryEvent
    }

    @JvmStatic
    fun removeTag(key: String) {
        // Removes the tag from the global scope only.
        Sentry.configureScope(ScopeType.GLOBAL) { scope -> removeTagFromScope(key, scope) }
    }

    @JvmStatic
    fun setTag(key: String, value: String) {
        Sentry.configureScope(ScopeType.GLOBAL) { scope -> scope.l(key, value) }
    }

    @JvmStatic
    fun setFeatureFlag(name: String, enabled: Boolean) {
        Sentry.a(name, enabled)
    }

    @JvmStatic
    fun clearFeatureFlags() {
        Sentry.configureScope(null) { scope -> clearFeatureFlagsInScope(scope) }
    }

    @JvmStatic
    fun setContext(key: String, map: Map<String, Any>?) {
        // Updates both the Java scope and the native scope. A null map removes the context from
        // the Java scope and passes null JSON to NativeScope.
        Sentry.configureScope(ScopeType.GLOBAL) { scope -> setContextInScope(map, key, scope) }
        NativeScope.nativeSetContext(key, map?.let { JSONObject(it).toString() })
    }

    @JvmStatic
    fun setUserId(id: String) {
        val user = User().apply {
            c = id
        }
        Sentry.configureScope(ScopeType.GLOBAL) { scope -> scope.t(user) }
    }

    @JvmStatic
    fun removeUserIdentifiers(deviceIdTag: String, saveIdTag: String) {
        enableCoppa(deviceIdTag, saveIdTag)
        Sentry.configureScope(ScopeType.GLOBAL) { scope ->
            scope.t(null)
            scope.j(deviceIdTag)
            scope.j(saveIdTag)
        }
    }

    private fun enableCoppa(deviceIdTag: String?, saveIdTag: String?) {
        // The flag is written after both tags. Since the fields are volatile, a reader that sees
        // mCoppaEnabled true also sees the tag keys.
        mCoppaDeviceIdTag = deviceIdTag
        mCoppaSaveIdTag = saveIdTag
        mCoppaEnabled = true
    }

    private fun setContextInScope(map: Map<String, Any>?, key: String, scope: IScope) {
        // A null map removes the context under this key instead of storing it.
        if (map != null) {
            scope.y(key, map)
        } else {
            scope.E(key)
        }
    }

    private fun clearFeatureFlagsInScope(scope: IScope) {
        scope.I()
    }

    @JvmStatic
    fun trackMessage(message: String, tags: Map<String, String>, attachments: Array<Attachment>, threadDump: Array<String?>?) {
        val event = makeMessageEvent(message, threadDump)
        val callback = object : ScopeCallback {
            override fun run(scope: IScope) {
                for ((tagKey, tagValue) in tags) {
                    scope.l(tagKey, tagValue)
                }
                for (attachment in attachments) {
                    scope.q(io.sentry.Attachment(attachment.data, attachment.fileName, attachment.contentType))
                }
            }
        }
        Sentry.d().A(event, callback)
    }

    @JvmStatic
    fun trackOutOfMemoryEvent(
        eventTimeMs: Long,
        deathDescription: String?,
        summaryBytes: ByteArray?,
        fileBytes: ByteArray?,
        exitRssKb: Long,
        exitPssKb: Long,
        exitPid: Int,
        exitExpectedPid: Int,
        version: Int,
        crashed: Boolean,
        isReportedExitState: Boolean
    ) {
        // Does nothing before initialize has supplied options.
        val options = sentryOptions
        if (options == null) {
            return
        }

        // The event's level is FATAL whenever crashed is set, and the hint is built for it so
        // processEvent takes the low-memory branch.
        val event = LowMemoryEvent(version, crashed, isReportedExitState)
        val hint = HintChecks.withTypeCheckHint(LowMemoryHint(options.flushTimeoutMillis, options.logger))
        // The hint is marked from isCrashed(), which is true only when both crashed and
        // isReportedExitState are set.
        hint.i = event.isCrashed()
        event.platform = "java"
        event.timestamp = com.google.firebase.b_2.o(eventTimeMs)
        event.setThreads(null)

        if (!deathDescription.isNullOrEmpty()) {
            event.setTag("deathDescription", deathDescription);
        }
        // Kilobytes become whole megabytes by integer division: 1500 kB gives "1" and 1000 kB
        // gives "0". Values of zero or less are omitted, as are non-positive pids below.
        if (exitRssKb > 0) {
            event.setTag("exitRssMb", (exitRssKb / 1024).toString());
        }
        if (exitPssKb > 0) {
            event.setTag("exitPssMb", (exitPssKb / 1024).toString());
        }
        if (exitPid > 0) {
            event.setTag("exitPid", exitPid.toString());
        }
        if (exitExpectedPid > 0) {
            event.setTag("exitExpectedPid", exitExpectedPid.toString());
        }

        // Prefer the state decoded from the file over the one from the summary.
        val fileDecoded = ProcessStateSummary.decode(fileBytes)
        val summaryDecoded = ProcessStateSummary.decode(summaryBytes)
        // When neither source decodes, the state is "unknown" and exitStateSource is "none". The
        // state age is clamped at zero when the state time is later than the event time.
        val chosen = fileDecoded ?: summaryDecoded
        val stateName = chosen?.stateName() ?: EXIT_STATE_UNKNOWN
        event.setTag(TAG_EXIT_STATE, stateName)
        event.setTag("exitStateSource", if (fileDecoded != null) "file" else if (summaryDecoded != null) "summary" else "none")
        if (chosen != null) {
            event.setTag("exitStateAgeMs", kotlin.math.max(0L, eventTimeMs - chosen.stateTimeMs).toString())
        }
        // "undecodable" is recorded only when summary bytes exist but did not decode; when there
        // are no bytes, no version tag is written.
        if (summaryDecoded != null) {
            event.setTag("exitSummaryVersion", summaryDecoded.version.toString())
            event.setTag("exitSummaryState", summaryDecoded.stateName())
        } else if (summaryBytes != null && summaryBytes.size > 0) {
            event.setTag("exitSummaryVersion", "undecodable")
        }
        val summaryHex = ProcessStateSummary.toHex(summaryBytes)
        setHexTag(event, "exitSummaryHex", summaryHex)
        // The file hex comes from ProcessStateFile.readPrevious(), not from the fileBytes
        // argument.
        val fileHex = ProcessStateSummary.toHex(ProcessStateFile.readPrevious())
        setHexTag(event, "exitFileHex", fileHex)

        try {
            @Suppress("DEPRECATION")
            val pi = Engine.getApplication().packageManager.getPackageInfo(Engine.getApplication().packageName, 0)
            // Uses longVersionCode on API 28 and above, and the int versionCode below that.
            val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                pi.longVersionCode
            } else {
                pi.versionCode.toLong()
            }
            if (event.dist == null) {
                val dist = options.dist
                event.dist = if (TextUtils.isEmpty(dist)) versionCode.toString() else dist
            }
            if (event.release == null) {
                val release = options.release
                event.release = if (TextUtils.isEmpty(release)) {
                    "${Engine.getApplication().packageName}@${pi.versionName}+$versionCode"
                } else {
                    release
                }
            }
        } catch (e: Exception) {
            Logger.logWarning(LOG_PREFIX + "LowMemory: failed to set release/dist from PackageInfo: $e")
        }
        // An empty or null environment in the options becomes "production".
        if (event.environment == null) {
            val environment = options.environment
            event.environment = if (TextUtils.isEmpty(environment)) "production" else environment
        }

        Logger.logInfo(LOG_PREFIX + lowMemoryEventType(version) + (if (crashed) " crash" else " info") +
            ", exitState=$stateName, file=${ProcessStateSummary.describe(fileBytes)}, " +
            "summary=${ProcessStateSummary.describe(summaryBytes)}, summaryHex=$summaryHex, fileHex=$fileHex")
        // This capture also passes through processEvent, where the LowMemoryHint routes it to
        // prepareLowMemoryEvent.
        Sentry.d().B(event, hint)
    }

    /**
     * Maps engine levels 0–4 to DEBUG through FATAL; any other value falls back to DEBUG.
     */
    private fun convertLevel(lvl: Int) = when(lvl) {
        0 -> SentryLevel.DEBUG
        1 -> SentryLevel.INFO
        2 -> SentryLevel.WARNING
        3 -> SentryLevel.ERROR
        4 -> SentryLevel.FATAL
        else -> SentryLevel.DEBUG
    }

    private fun makeMessageEvent(message: String, threadDump: Array<String?>?): SentryEvent {
        // Each message event reloads the shared DebugMeta's images from the native module list,
        // but only after initialize.
        sentryOptions?.let { options ->
            synchronized(debugMeta) {
                debugMeta.b(DebugImagesLoader(
                    options,
                    NativeModuleListLoader()
                ).a())
            }
        }

        return SentryEvent().apply {
            val msg = Message()
            msg.a = message
            setPlatform("native")
            setMessage(msg)
            setLevel(SentryLevel.INFO)
            setDebugMeta(debugMeta)
            setThreads(makeThreads(threadDump))
        }
    }

    /**
     * Expects threadDump[0] to be "1" or not, threadDump[1] to be copied into field d, and frames
     * after that. With fewer than two entries, the result is null. When element 0 is not "1", an
     * extra entry with id 0 and d "Main" is added first, and the dumped thread takes id 1.
     */
    private fun makeThreads(threadDump: Array<String?>?): MutableList<SentryThread>? {
        if (threadDump != null && threadDump.size >= 2) {
            val crashedMainThread = "1" == threadDump[0]
            var threadId: Long = 0
            val threadsList = ArrayList<SentryThread>()
            if (!crashedMainThread) {
                threadId = 1
                val mainThread = SentryThread()
                mainThread.a = 0
                mainThread.r = false
                mainThread.i = false
                mainThread.d = "Main"
                mainThread.t = true
                threadsList.add(mainThread)
            }
            val thread = SentryThread()
            thread.a = threadId
            thread.r = true
            thread.i = false
            thread.d = threadDump[1]
            thread.t = crashedMainThread
            thread.u = makeStackTrace(threadDump)
            threadsList.add(thread)
            return threadsList
        } else {
            return null
        }
    }

    /**
     * Reads frames from index 2 in groups of five, and an incomplete trailing group is dropped.
     * For example, 15 entries give 2 frames, and the last 3 strings are ignored.
     */
    private fun makeStackTrace(threadDump: Array<String?>?): SentryStackTrace? {
        if (threadDump != null && threadDump.size != 0) {
            // Frames start at index 2, five strings per frame.
            var i = 2
            val stackTrace = SentryStackTrace()
            val frames: MutableList<SentryStackFrame> = ArrayList()

            while (i + 4 < threadDump.size) {
                val stackFrame = SentryStackFrame()
                stackFrame.C = threadDump[i]
                stackFrame.E = threadDump[i + 1]
                stackFrame.B = threadDump[i + 2]
                stackFrame.x = threadDump[i + 3]
                stackFrame.A = threadDump[i + 4]
                frames.add(stackFrame)
                i += 5
            }

            stackTrace.a = frames
            return stackTrace
        } else {
            return null
        }
    }

    /**
     * Only strings containing a dot are trimmed. "0.050000" becomes "0.05", "1.000000" becomes
     * "1", and "0.000000" becomes "0"; "100" stays as it is.
     */
    private fun stripTrailingZeros(s: String): String {
        var s = s
        if (s.indexOf('.') < 0) return s
        var len = s.length
        while (len > 0 && s[len - 1] == '0') len--
        if (len > 0 && s[len - 1] == '.') len--
        s = s.substring(0, len)
        return s
    }

    /**
     * Clamps the rate to [0, 1]. Nonzero rates below 1e-6 use scientific notation: 5e-7 formats as
     * "5.000000e-07", and its mantissa trims to "5e-07". Other rates use six decimals, so 0.05
     * gives "0.05" and exactly 1e-6 gives "0.000001".
     */
    private fun formatSamplingRate(rate: Float): String {
        val clamped = Math.max(0.0f, Math.min(1.0f, rate))
        if (clamped != 0.0f && clamped < SAMPLING_RATE_EXPONENTIAL_THRESHOLD) {
            val formatted = String.format(Locale.ROOT, "%.6e", clamped)
            val exponentIndex = formatted.indexOf('e')
            return stripTrailingZeros(formatted.substring(0, exponentIndex)) + formatted.substring(exponentIndex)
        }
        return stripTrailingZeros(String.format(Locale.ROOT, "%.6f", clamped))
    }

    private fun prepareLowMemoryEvent(event: SentryEvent): Boolean {
        // When a snapshot exists, the event's breadcrumbs are replaced with previous-session ones
        // not later than the event; entries with a null timestamp on either side are kept.
        val breadcrumbs = crashedSessionBreadcrumbs
        if (breadcrumbs != null) {
            var timestamp: Date? = event.timestamp
            val list = ArrayList<Breadcrumb>()
            for (b in breadcrumbs) {
                val breadcrumbTimestamp = b.b()
                if (timestamp == null || breadcrumbTimestamp == null || !breadcrumbTimestamp.after(timestamp)) {
                    list.add(b)
                }
            }
            event.setBreadcrumbs(list)
        }

        val tags = crashedSessionTags
        // The event's own tags take precedence over previous-session tags.
        if (tags != null) {
            for (entry in tags.entries) {
                if (event.getTag(entry.key) == null) {
                    event.setTag(entry.key, entry.value)
                }
            }
        }

        // Events that are not LowMemoryEvent count as V1. V1 reports are dropped when
        // engineLifecycleState is one of the three background states, and that tag may have come
        // from the merge just above.
        val lowMemoryVersion = if (event is LowMemoryEvent) {
            event.version
        } else {
            LOW_MEMORY_V1
        }
        if (lowMemoryVersion < LOW_MEMORY_V2) {
            val oldState = event.getTag("engineLifecycleState")
            if (oldState != null &&
                (oldState == "AppDeactivated"
                    || oldState == "AppCollapsed"
                    || oldState == "AppTerminated")) {
                return false
            }
        }
        return true
    }

    /**
     * Name used in log lines and in LowMemoryEvent's message and exception. V1 and any unknown
     * version both map to "LowMemory".
     */
    private fun lowMemoryEventType(version: Int): String = when (version) {
        LOW_MEMORY_V2 -> "LowMemoryV2"
        LOW_MEMORY_V2_UNKNOWN -> "LowMemoryV2Unknown"
        else -> "LowMemory"
    }

    private fun setHexTag(event: SentryEvent, name: String, hex: String) {
        // An empty hex string sets no tag, and longer strings are cut to their first 200
        // characters.
        if (hex.isEmpty()) return
        event.setTag(name, if (hex.length > 200) hex.substring(0, 200) else hex)
    }

    private fun backfillDeviceDynamicInfo(device: Device) {
        // Returns early when options are not set yet or when both t and v are already filled.
        // Otherwise only null fields are filled, with values from L_2.c(...).a(true, true).
        val options = sentryOptions ?: return
        if (device.t != null && device.v != null) {
            return
        }
        // Fill the missing fields from freshly collected device information.
        try {
            val dynamic = L_2.c(Engine.getApplication(), options).a(true, true)
            if (device.t == null) device.t = dynamic.t
            if (device.u == null) device.u = dynamic.u
            if (device.P == null) device.P = dynamic.P
            if (device.v == null) device.v = dynamic.v
            if (device.O == null) device.O = dynamic.O
            if (device.w == null) device.w = dynamic.w
            if (device.z == null) device.z = dynamic.z
            if (device.B == null) device.B = dynamic.B
            if (device.C == null) device.C = dynamic.C
            if (device.D == null) device.D = dynamic.D
            if (device.E == null) device.E = dynamic.E
            if (device.F == null) device.F = dynamic.F
            // The Date is cloned so the event does not share the collected object's instance.
            if (device.K == null) device.K = dynamic.K?.clone() as? Date
            if (device.L == null) device.L = dynamic.L
            if (device.N == null) device.N = dynamic.N
        } catch (t: Throwable) {
            // A failure only logs, and the event keeps whatever device fields it had.
            Logger.logWarning(LOG_PREFIX + "device dynamic info backfill failed: $t")
        }
    }

    /**
     * Passed to nativeShouldEventBeUploaded so native code can add tags to the event and append
     * attachments to the hint's b list before the upload decision.
     */
    class Crash(private val event: SentryEvent, private val hint: Hint) {
        fun addTag(key: String, value: String) {
            event.setTag(key, value)
        }

        fun addAttachment(bytes: ByteArray, filename: String, contentType: String) {
            hint.b.add(io.sentry.Attachment(bytes, filename, contentType))
        }
    }

    /**
     * Marker that HintChecks.hasType looks for in processEvent. It reports every event id as
     * flushable, and setFlushable records nothing.
     */
    class LowMemoryHint(flushTimeoutMillis: Long, logger: ILogger) : io.sentry.hints.c_2(flushTimeoutMillis, logger), io.sentry.hints.b_2 {
        override fun shouldEnrich(): Boolean = true

        override fun setFlushable(eventId: SentryId) {}

        override fun isFlushable(eventId: SentryId?): Boolean = true
    }

    /**
     * The level is FATAL whenever crashed is set, but the exception and isCrashed() need both
     * crashed and confirmedExitState.
     */
    class LowMemoryEvent(val version: Int, crashed: Boolean, confirmedExitState: Boolean) : SentryEvent() {
        /**
         * Only true when both crashed and confirmedExitState are set; it drives isCrashed() and
         * whether an exception is attached.
         */
        private val crashedFlag: Boolean = crashed&&confirmedExitState

        override fun isCrashed(): Boolean = crashedFlag

        /**
         * Every instance gets a message named after its type and a lowMemoryVersion tag. Only
         * crashedFlag adds a SentryException whose mechanism shares that name.
         */
        init {
            val name = lowMemoryEventType(version)
            message = Message().apply {
                a = name
            }
            level = if (crashed) SentryLevel.FATAL else SentryLevel.INFO
            setTag("lowMemoryVersion", version.toString())
            if (crashedFlag) {
                setExceptions(listOf(SentryException().apply {
                    a = name
                    r = Mechanism().apply {
                        a = name
                        e = false
                    }
                }))
            }
        }
    }

    /**
     * Converted to io.sentry.Attachment in trackMessage, and contentType may be null.
     */
    class Attachment(val data: ByteArray, val fileName: String, val contentType: String?)

    // Event type flags passed to nativeShouldEventBeUploaded.
    internal const val EVENT_TYPE_FLAG_DEFERRED = 1 shl 0
    /**
     * The bit values are DEFERRED 1, ANR 2, CRASH 4, HTTP 8, MESSAGE 16, LOW_MEMORY 32 and
     * LOW_MEMORY_V2 64, combined with "or" in processEvent.
     */
    internal const val EVENT_TYPE_FLAG_ANR = 1 shl 1
    internal const val EVENT_TYPE_FLAG_CRASH = 1 shl 2
    internal const val EVENT_TYPE_FLAG_HTTP = 1 shl 3
    internal const val EVENT_TYPE_FLAG_LOW_MEMORY = 1 shl 5
    internal const val EVENT_TYPE_FLAG_LOW_MEMORY_V2 = 1 shl 6
    internal const val EVENT_TYPE_FLAG_MESSAGE = 1 shl 4

    internal const val SAMPLING_RATE_TAG = "samplingRate"
    internal const val TAG_EXIT_STATE = "exitState"
    internal const val EXIT_STATE_UNKNOWN = "unknown"

    /**
     * Nonzero rates below this value are written in scientific notation by formatSamplingRate.
     */
    internal const val SAMPLING_RATE_EXPONENTIAL_THRESHOLD = 1e-6f

    /**
     * Implemented in native code; processEvent drops the event when this returns false.
     */
    @JvmStatic
    private external fun nativeShouldEventBeUploaded(eventId: String, timestamp: Long, eventType: Int, luaStackTrace: String?, hint: Crash): Boolean
}

/*
 * Turns legacy consent history into a ConsentResult using consent settings, and exposes the fields
 * of a d0_2 instance through the l0 overrides and the open getters. Which constructor ran decides
 * which members can work: the conversion casts config to UsercentricsSettings and every other
 * member casts it to d0_2, so calling a member meant for the other constructor throws
 * ClassCastException.
 */
package app.consent

import legacy.ConsentEntry
import legacy.ConsentResult
import legacy.LegacyConsent

import android.content.Context

import clock.Clock

import com.google.android.gms.common.internal.z_2
import com.google.android.gms.measurement.internal.F_2
import com.google.android.gms.measurement.internal.O_2
import com.google.android.gms.measurement.internal.a0_2
import com.google.android.gms.measurement.internal.d0_2
import com.google.android.gms.measurement.internal.l0
import com.google.android.gms.measurement.internal.s1_2
import com.usercentrics.sdk.core.time.b_2
import com.usercentrics.sdk.models.settings.UsercentricsConsentType
import com.usercentrics.sdk.v2.settings.data.UsercentricsSettings

import io.sentry.hints.i_2

import java.text.SimpleDateFormat

/**
 * Holds either Usercentrics settings or the measurement service in [config];
 * each member casts it to the type it works with.
 */
abstract class BaseConsentAdapter : l0 {

    /**
     * The only state; its runtime type is fixed at construction and selects which members can
     * succeed.
     */
    val config: Any

    constructor(settings: UsercentricsSettings) {
        config = settings
    }

    constructor(measurement: d0_2) {
        // Runs before the assignment, so if this call throws, no adapter is created.
        z_2.i(measurement)
        config = measurement
    }

    override fun zza(): Context {
        return (config as d0_2).a
    }

    override fun zzb(): Clock {
        return (config as d0_2).z
    }

    override fun zzd(): i_2 {
        return (config as d0_2).r
    }

    override fun zzj(): F_2 {
        val logger = (config as d0_2).u
        // The logger goes through d0_2.d before it is returned, the same step zzl and refresh
        // apply to the scheduler.
        d0_2.d(logger)
        return logger
    }

    override fun zzl(): a0_2 {
        val scheduler = (config as d0_2).v
        d0_2.d(scheduler)
        return scheduler
    }

    /**
     * Maps each history entry, in order, to one ConsentEntry and passes the legacy overall status
     * through unchanged, so the output has exactly as many entries as the history.
     */
    open fun convertLegacyConsent(legacyConsent: LegacyConsent): ConsentResult {
        val entries = legacyConsent.history.map { historyEntry ->
            val status = historyEntry.status
            // The cast runs inside the lambda, once per entry, so an empty history yields an empty
            // list without ever casting config.
            val settings = config as UsercentricsSettings
            val type = historyEntry.type
            // Granted implicit gives J0, denied implicit gives I0 and denied explicit gives U;
            // every other pair, such as status true with type EXPLICIT, falls through to f0.
            val name = if (status && type == UsercentricsConsentType.IMPLICIT) {
                settings.a.J0
            } else if (!status && type == UsercentricsConsentType.IMPLICIT) {
                settings.a.I0
            } else if (!status && type == UsercentricsConsentType.EXPLICIT) {
                settings.a.U
            } else {
                settings.a.f0
            }
            val time = b_2(historyEntry.timestamp)
            val date = (b_2.d.value as SimpleDateFormat).format(time.b.time)
            ConsentEntry(name, date, status)
        }
        return ConsentResult(entries, legacyConsent.status)
    }

    open fun refresh() {
        val scheduler = (config as d0_2).v
        d0_2.d(scheduler)
        // Uses the same lookup as zzl, then calls e on the scheduler; this needs the d0_2
        // constructor.
        scheduler.e()
    }

    open fun getMeasurementManager(): O_2 {
        val manager = (config as d0_2).t
        // Uses d0_2.b here and in getStorage, where zzj and zzl use d0_2.d.
        d0_2.b(manager)
        return manager
    }

    open fun getStorage(): s1_2 {
        val storage = (config as d0_2).x
        d0_2.b(storage)
        return storage
    }
}

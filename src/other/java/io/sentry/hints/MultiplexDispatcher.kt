/*
 * Tags each instance with a kind that selects which games service call accept makes and which
 * measurement value zza reads; every other method behaves the same for every kind. It also serves
 * as a wall clock, a view model factory that always returns a DefaultViewModel, a Firebase
 * component rewriter and a provider of scheduler configuration. The companion's shared instances
 * of kinds 13 to 17 are used as call bodies, for example by a, which submits the kind 15 instance
 * as a read through the games API.
 */
package io.sentry.hints

import analytics.AnalyticsEventListener

import android.os.Looper

import androidx.lifecycle.I_2
import androidx.lifecycle.L_2

import apicall.CallBuilder

import com.google.android.datatransport.Priority
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig
import com.google.android.gms.common.api.j_2
import com.google.android.gms.games.GamesStatusUtils
import com.google.android.gms.games.internal.zzah
import com.google.android.gms.games.internal.zzan
import com.google.android.gms.internal.measurement.B2
import com.google.android.gms.internal.measurement.D2_2
import com.google.android.gms.internal.measurement.E2_2
import com.google.android.gms.internal.measurement.F2_2
import com.google.android.gms.internal.measurement.G2_2
import com.google.android.gms.internal.measurement.H2_2
import com.google.android.gms.internal.measurement.a3_2
import com.google.android.gms.internal.measurement.b3_2
import com.google.android.gms.internal.measurement.d3_2
import com.google.android.gms.measurement.internal.y_2
import com.google.android.gms.tasks.Task
import com.google.firebase.components.ComponentRegistrar
import com.usercentrics.sdk.UsercentricsAnalyticsEventType

import components.RegisteredComponent
import extras.ModelExtras
import factories.ComponentFactoryWrapper
import playtasks.PlayTaskSource
import providers.ValueProvider
import remote.RemoteCall
import remote.TaskApiCall
import scheduling.AutoSchedulerConfig
import scheduling.PriorityConfig
import time.Clock
import viewmodels.DefaultViewModel

import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.HashSet

import org.json.JSONObject

// Behaviour depends on [kind]; the shared instances below are remote calls into the games service.
public class i_2 : AnalyticsEventListener, ValueProvider, Clock, L_2, RemoteCall,
    com.google.android.gms.internal.games_v2.i_2, y_2 {

    /**
     * Fixed at construction; accept and zza branch on it, and every other method ignores it.
     */
    @JvmField
    public val kind: Int

    public constructor(kind: Int) {
        this.kind = kind
    }

    public constructor(json: JSONObject) {
        kind = 11
        json.optString("billingPeriod")
        json.optString("priceCurrencyCode")
        json.optString("formattedPrice")
        json.optLong("priceAmountMicros")
        json.optInt("recurrenceMode")
        json.optInt("billingCycleCount")
    }

    public constructor(flag: Boolean) {
        kind = 1
    }

    /**
     * Sends SERVICE_CALL_X as the call body with method key 6714, so the returned task is
     * completed by accept's kind 15 branch.
     */
    override fun a(api: j_2): Task<*> {
        val builder: CallBuilder = TaskApiCall.builder()
        builder.call = SERVICE_CALL_X
        builder.methodKey = 6714
        return api.doRead(builder.build())
    }

    /**
     * Completes the source with the service result chosen by kind: 13 uses zzw, 14 uses zzv, 15
     * uses zzx, and any other kind uses zzG. Only kind 13 catches SecurityException, handing it
     * and the source to GamesStatusUtils.zza; in the other kinds an exception propagates out of
     * accept.
     */
    override fun accept(client: Any?, source: Any?) {
        @Suppress("UNCHECKED_CAST")
        val completion = source as PlayTaskSource<Any?>
        val gamesClient = client as zzah
        when (kind) {
            13 -> {
                try {
                    completion.setResult((gamesClient.getService() as zzan).zzw())
                } catch (e: SecurityException) {
                    GamesStatusUtils.zza(completion, e)
                }
            }
            14 -> completion.setResult((gamesClient.getService() as zzan).zzv())
            15 -> completion.setResult((gamesClient.getService() as zzan).zzx())
            else -> completion.setResult((gamesClient.getService() as zzan).zzG())
        }
    }

    /**
     * Returns a new DefaultViewModel whatever class is requested; l, which also takes extras,
     * delegates here.
     */
    override fun b(modelClass: Class<*>): I_2 {
        return DefaultViewModel()
    }

    override fun onEvent(event: UsercentricsAnalyticsEventType) {
        // Analytics events are ignored.
    }

    override fun getTime(): Long {
        // Uses the wall clock, so the value can jump when the device time changes.
        return System.currentTimeMillis()
    }

    /**
     * Keeps the registrar's order. Components without a name are passed through unchanged, and
     * named ones are rebuilt with the same fields but with their factory wrapped in
     * ComponentFactoryWrapper(2, name, original).
     */
    public fun wrapComponents(registrar: ComponentRegistrar): List<Any?> {
        val list = ArrayList<Any?>()
        @Suppress("UNCHECKED_CAST")
        for (registered in registrar.components as List<RegisteredComponent>) {
            var component = registered
            val name = component.name
            if (name != null) {
                val factory = ComponentFactoryWrapper(2, name, component)
                val type = component.type
                val events = component.events
                val interfaces = component.interfaces
                val dependencies = component.dependencies
                val instantiation = component.instantiation
                component = RegisteredComponent(name, interfaces, dependencies, instantiation, type, factory, events)
            }
            list.add(component)
        }
        return list
    }

    /**
     * Uses a new kind 7 instance as the clock. DEFAULT is configured with 30000 ms (30 s) and
     * 86400000 ms (24 h), HIGHEST with 1000 ms and 24 h, and VERY_LOW with 24 h for both values
     * and the DEVICE_IDLE flag.
     */
    override fun get(): Any {
        val clock = i_2(7)
        val configs = HashMap<Priority, PriorityConfig>()
        val noFlags: Set<*>? = Collections.EMPTY_SET
        if (noFlags == null) {
            throw NullPointerException("Null flags")
        }
        configs[Priority.DEFAULT] = PriorityConfig(30000L, 86400000L, noFlags)
        if (noFlags == null) {
            throw NullPointerException("Null flags")
        }
        configs[Priority.HIGHEST] = PriorityConfig(1000L, 86400000L, noFlags)
        if (noFlags == null) {
            throw NullPointerException("Null flags")
        }
        val flags = arrayOf(SchedulerConfig.Flag.DEVICE_IDLE)
        val idleFlags: Set<*>? = Collections.unmodifiableSet(HashSet(Arrays.asList(*flags)))
        if (idleFlags == null) {
            throw NullPointerException("Null flags")
        }
        configs[Priority.VERY_LOW] = PriorityConfig(86400000L, 86400000L, idleFlags)
        // Requires every Priority constant to have a config; if the enum has more constants than
        // the three set here, this throws.
        if (configs.keys.size < Priority.values().size) {
            throw IllegalStateException("Not all priorities have been configured")
        }
        return AutoSchedulerConfig(clock, configs)
    }

    override fun l(modelClass: Class<*>, extras: ModelExtras): I_2 {
        return b(modelClass)
    }

    /**
     * Each branch first casts the provider's get() result and then reads one static flag by kind.
     * Kinds 22 and the default convert a Long to Int, and kinds 20, 21, 25 and 28 return Booleans.
     */
    override fun zza(): Any? {
        return when (kind) {
            19 -> {
                D2_2.c.get() as B2 as F2_2
                F2_2.a.a() as Long
            }
            20 -> {
                E2_2.c.get() as H2_2 as G2_2
                G2_2.b.a() as Boolean
            }
            21 -> {
                E2_2.c.get() as H2_2 as G2_2
                G2_2.a.a() as Boolean
            }
            22 -> {
                D2_2.c.get() as B2 as F2_2
                (F2_2.m.a() as Long).toInt()
            }
            23 -> {
                D2_2.c.get() as B2 as F2_2
                F2_2.V.a() as String?
            }
            24 -> {
                D2_2.c.get() as B2 as F2_2
                F2_2.v.a() as Long
            }
            25 -> {
                b3_2.c.get() as a3_2 as d3_2
                d3_2.b.a() as Boolean
            }
            26 -> {
                D2_2.c.get() as B2 as F2_2
                F2_2.w.a() as Long
            }
            27 -> {
                D2_2.c.get() as B2 as F2_2
                F2_2.H.a() as Long
            }
            28 -> {
                b3_2.c.get() as a3_2 as d3_2
                d3_2.a.a() as Boolean
            }
            else -> {
                D2_2.c.get() as B2 as F2_2
                (F2_2.j.a() as Long).toInt()
            }
        }
    }

    public companion object {

        /**
         * These are shared, stateless call bodies; kind 17 reaches accept's default zzG branch,
         * just as kind 16 does.
         */
        @JvmField
        public val GUARDED_SERVICE_CALL: i_2 = i_2(13)

        @JvmField
        public val SERVICE_CALL_V: i_2 = i_2(14)

        @JvmField
        public val SERVICE_CALL_X: i_2 = i_2(15)

        @JvmField
        public val SERVICE_CALL_G: i_2 = i_2(16)

        @JvmField
        public val OTHER_SERVICE_CALL_G: i_2 = i_2(17)

        @JvmStatic
        public fun isMainThread(): Boolean {
            // Threads without a Looper get null from myLooper, so they report false.
            return Looper.myLooper() == Looper.getMainLooper()
        }
    }
}

/*
 * Packs a deferred call into a Runnable: the primary constructor stores three untyped values and a
 * branch number, and run casts those values to the types that branch expects. Branch 0 looks up a
 * transport backend by name, decorates the event, stores it by running a StoreEventTask inside the
 * owner's critical section, and then reports the outcome to the callback. Branches 2, 10 and the
 * final one add error handling or object setup; most of the others only cast and forward. Any kind
 * not matched by an earlier branch, including negative kinds, reaches the final trace-cache
 * branch. A value of the wrong type for its kind throws ClassCastException when run executes.
 */
package app.tasks

import callback.ScheduleCallback

import tasks.TaskCompletionSource2

import transport.EmojiLoader
import transport.Event
import transport.TransportContext

import backends.DecoratingBackend

import persistence.EventStore

import emojiconfig.EmojiConfigFactory

import loading.LoadResultCallback

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.ValueCallback

import androidx.emoji2.text.i_2
import androidx.emoji2.text.k_2
import androidx.emoji2.text.o_2

import com.appsflyer.internal.AFa1uSDK
import com.appsflyer.internal.AFd1uSDK
import com.appsflyer.internal.AFi1aSDK
import com.appsflyer.internal.AFj1rSDK
import com.facebook.appevents.iap.InAppPurchaseAutoLogger
import com.facebook.appevents.iap.InAppPurchaseUtils
import com.facebook.bolts.CancellationToken
import com.facebook.bolts.Task
import com.facebook.bolts.TaskCompletionSource
import com.facebook.login.CustomTabLoginMethodHandler
import com.facebook.login.LoginClient
import com.facebook.login.NativeAppLoginMethodHandler
import com.google.firebase.messaging.g_2
import com.helpshift.Helpshift
import com.helpshift.chat.HSChatFragment
import com.helpshift.chat.HSEventProxy
import com.helpshift.core.HSContext
import com.helpshift.notification.HelpshiftNotificationResourceCacheManager
import com.helpshift.proactive.InAppViewManager
import com.helpshift.user.BaseUser
import com.helpshift.user.InternalUserLoginEventListener
import com.helpshift.user.UserManager
import com.sylarix.engine.AsanaTaskDialog

import io.sentry.F2_2
import io.sentry.H2_2
import io.sentry.android.ndk.b_2
import io.sentry.cache.f_2
import io.sentry.ndk.NativeScope
import io.sentry.protocol.v_2
import io.sentry.r1

import java.util.concurrent.Callable
import java.util.concurrent.ThreadPoolExecutor

import kotlin.jvm.internal.Ref

import org.json.JSONObject

/** Runs one of several deferred calls, chosen by [kind], on the three stored values. */
public class DispatchTask(
    public val owner: Any?,
    public val argument: Any?,
    public val extra: Any?,
    public val kind: Int,
) : Runnable {

    /** Told by branch 0 whether the event was scheduled; only the constructor below sets it. */
    private var callback: ScheduleCallback? = null

    /**
     * Fixes kind 0, puts the event in extra, where branch 0 reads it, and keeps the callback.
     */
    public constructor(
        owner: EventScheduler,
        argument: TransportContext,
        callback: ScheduleCallback,
        extra: Event,
    ) : this(owner, argument, extra, 0) {
        // Set after delegation, so tasks built with the primary constructor have a null callback,
        // which is why every callback call below uses ?.
        this.callback = callback
    }

    override fun run() {
        when (kind) {
            0 -> {
                // These casts sit outside the try, so a wrong owner, argument or extra type
                // escapes run instead of reaching the callback.
                val transportContext: TransportContext = argument as TransportContext
                val backendName = transportContext.backendName
                val payload = extra as Event
                owner as EventScheduler
                // Read from EventScheduler itself rather than from owner, so every task uses the
                // same logger.
                val logger = EventScheduler.logger
                // Failures in lookup, decoration or the critical section are logged, passed to the
                // callback and not rethrown.
                try {
                    val transport = owner.backendRegistry.get(backendName)
                    // An unregistered backend name logs a warning and fails the callback, and nothing
                    // is stored.
                    if (transport == null) {
                        val message = "Transport backend '$backendName' is not registered"
                        logger.warning(message)
                        callback?.onSchedule(IllegalArgumentException(message))
                    } else {
                        // Decoration happens before the critical section, so a failing decorate,
                        // or a backend that is not a DecoratingBackend, skips storage and is
                        // reported by the catch.
                        val decorated = (transport as DecoratingBackend).decorate(payload)
                        (owner.guard as EventStore).runCriticalSection(
                            StoreEventTask(owner, transportContext, decorated, 0)
                        )
                        // Success is reported only after runCriticalSection returns without
                        // throwing.
                        callback?.onSchedule(null)
                    }
                } catch (t: Exception) {
                    logger.warning("Error scheduling event ${t.message}")
                    callback?.onSchedule(t)
                }
            }
            1 -> {
                owner as HSContext
                // Passes owner first, like most branches below; casts to generic types such as
                // Map<String, Any?> check only the class, so wrong key or value types show up only
                // where entries are read.
                Helpshift.j(owner, argument as Application, extra as Map<String, Any?>)
            }
            2 -> {
                owner as EmojiLoader
                val loadCallback = argument as LoadResultCallback
                val executor = extra as ThreadPoolExecutor
                try {
                    // A null config is turned into an exception so that the catch reports it like
                    // any other failure.
                    val config = EmojiConfigFactory.create(owner.context) ?: throw RuntimeException(
                        "EmojiCompat font provider not available on this device."
                    )
                    val helper = config.b as i_2
                    // The executor is assigned while holding the monitor in e, and before the load
                    // request below is issued.
                    synchronized((helper as o_2).e) { helper.r = executor }
                    (config.b as i_2).b(k_2(loadCallback, executor))
                } catch (t: Throwable) {
                    // Every failure here, including the missing provider, goes to onFailed and
                    // shuts the executor down; on success this branch leaves the executor running.
                    loadCallback.onFailed(t)
                    executor.shutdown()
                }
            }
            // Branches 3 to 9 and 11 to 17 only cast and call a static routine with owner first;
            // in branches 6, 7 and 14 that routine belongs to a different class than owner.
            3 -> AFa1uSDK.c(owner as AFa1uSDK, argument as Context, extra as Intent)
            4 -> AFd1uSDK.a(owner as AFd1uSDK, argument as Throwable, extra as String)
            5 -> {
                owner as AFj1rSDK
                AFj1rSDK.d(owner, argument as AFi1aSDK, extra as Runnable)
            }
            6 -> {
                // Ref.ObjectRef is the holder Kotlin uses for captured mutable locals; it is
                // passed on unchanged.
                owner as Ref.ObjectRef<*>
                InAppPurchaseAutoLogger.a(
                    owner,
                    argument as InAppPurchaseUtils.BillingClientVersion,
                    extra as Context
                )
            }
            7 -> {
                owner as CancellationToken
                Task.Companion.a(owner, argument as TaskCompletionSource<*>, extra as Callable<*>)
            }
            8 -> {
                owner as CustomTabLoginMethodHandler
                argument as LoginClient.Request
                extra as Bundle
                CustomTabLoginMethodHandler.a(owner, argument, extra)
            }
            9 -> {
                owner as NativeAppLoginMethodHandler
                argument as LoginClient.Request
                NativeAppLoginMethodHandler.a(owner, argument, extra as Bundle)
            }
            10 -> {
                owner as g_2
                argument as Intent
                extra as TaskCompletionSource2
                try {
                    // setResult(null) runs in finally, so the completion source completes even
                    // when handleIntent throws, and that exception still propagates out of run
                    // afterwards.
                    owner.handleIntent(argument)
                } finally {
                    extra.setResult(null)
                }
            }
            11 -> {
                owner as HSChatFragment
                HSChatFragment.h(owner, argument as String, extra as ValueCallback<String?>)
            }
            12 -> {
                owner as HSEventProxy
                HSEventProxy.a(owner, argument as Map<String, Any>, extra as String)
            }
            13 -> {
                owner as HelpshiftNotificationResourceCacheManager
                argument as String
                val cacheState = extra as HashMap<String, *>
                HelpshiftNotificationResourceCacheManager.a(owner, argument, cacheState)
            }
            14 -> {
                owner as JSONObject
                InAppViewManager.n(owner, argument as View, extra as Context)
            }
            15 -> {
                owner as InternalUserLoginEventListener
                argument as String
                extra as Map<String, Any>
                InternalUserLoginEventListener.b(owner, argument, extra)
            }
            16 -> {
                owner as UserManager
                UserManager.f(owner, argument as String, extra as BaseUser)
            }
            17 -> {
                AsanaTaskDialog.applyResult(owner as AsanaTaskDialog, argument as String, extra as String)
            }
            18 -> {
                val key = argument as String
                (owner as b_2).b
                // The cast and the read of b come first, so a wrong owner type stops the branch
                // before the native call.
                NativeScope.nativeSetTag(key, extra as String)
            }
            19 -> {
                (owner as b_2).b
                NativeScope.nativeAddAttachmentBytes(argument as ByteArray, extra as String)
            }
            else -> {
                // The cache and the transaction are cast before any null check, so a wrong owner
                // type fails even when a transaction is supplied.
                val cache = owner as f_2
                val transaction = argument as F2_2?
                if (transaction == null) {
                    val pair = (extra as r1).s
                    // The pair's elements are cast one by one, so a pair holding other types fails
                    // here, before anything reaches the cache.
                    val txn = F2_2(
                        pair.first as v_2,
                        pair.second as H2_2,
                        "default",
                        null as String?
                    )
                    // Set only on a newly built transaction; a transaction passed in keeps its own
                    // u.
                    txn.u = "auto"
                    cache.d(txn, "trace.json")
                } else {
                    cache.d(transaction, "trace.json")
                }
            }
        }
    }
}

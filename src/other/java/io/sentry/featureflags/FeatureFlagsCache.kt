/*
 * Holds one of several unrelated behaviours in a single class, chosen by the fixed kind and backed
 * by two untyped slots, first and second, whose contents also depend on kind. Each method casts
 * those slots without checking, so calling a method meant for another kind throws
 * ClassCastException. In the kind 0 flag buffer, second holds a lock and first lazily holds an
 * insertion-ordered map; b writes to it, m takes a snapshot and clear drops it. In the review
 * flow, requestReviewFlow must run before launchReviewFlow, because launch succeeds only for the
 * exact ReviewInfo that request stored.
 */
package io.sentry.featureflags

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.ViewPager

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewException
import com.google.android.play.core.review.ReviewInfo
import com.sylarix.engine.EngineActivity

import insets.ApplyInsetsListener
import insets.ViewInsetsCompat
import insets.WindowInsetsWrapper

import io.sentry.protocol.h
import io.sentry.protocol.i_2
import io.sentry.util.AutoClosableReentrantLock

import java.io.Serializable
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap

import jvmmapping.ClassKeys

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.j_2
import kotlinx.serialization.internal.p_2

import listeners.ListenerRegistry
import playtasks.PlayTask
import playtasks.PlayTaskSource
import playtasks.PlayTasks
import reflection.ClassKey
import requests.RequestRegistry
import review.ReviewFlowManager

// Behaviour depends on [kind]: feature flag buffer (0), network body (1), serializer caches (2, 3),
// pager insets (4), review flow (5) and task completion listeners (6 and others).
public class e_2 : c_2, ApplyInsetsListener, ReviewFlowManager, OnCompleteListener<Any?>, Cloneable {

    /**
     * Set once in a constructor; clone, serializerFor, onComplete and toString branch on it.
     */
    @JvmField
    public val kind: Int

    @JvmField
    public var first: Any? = null

    @JvmField
    public var second: Any? = null

    /**
     * Builds a kind 0 flag buffer. The lock in second must exist before b, m or clear is called,
     * because each of them casts second to the lock; first stays null until a flag is accepted.
     */
    public constructor() {
        kind = 0
        first = null
        second = AutoClosableReentrantLock()
    }

    public constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    /**
     * The context in first is used by requestReviewFlow, and second stays null until a flow is
     * requested.
     */
    public constructor(context: Context) {
        kind = 5
        first = context
    }

    public constructor(pager: ViewPager) {
        kind = 4
        second = pager
        // One Rect is allocated here and reused as scratch space on every insets pass.
        first = Rect()
    }

    /**
     * Kind 3 caches in a ConcurrentHashMap keyed by Java class. Any other kind stores p_2(this) in
     * second, and only kind 2's branch of serializerFor reads it back.
     */
    public constructor(compute: (ClassKey) -> KSerializer<*>?, kind: Int) {
        this.kind = kind
        when (kind) {
            3 -> {
                first = compute
                second = ConcurrentHashMap<Class<*>, Any>()
            }
            else -> {
                first = compute
                second = p_2(this)
            }
        }
    }

    /**
     * Removes the source from the registry's pending set while holding the registry's lock, so the
     * removal is serialized with other code that synchronizes on that lock.
     */
    private fun removeFromRequests(task: Task<Any?>) {
        val registry = first as RequestRegistry
        val source = second as PlayTaskSource<*>
        synchronized(registry.lock) {
            registry.pendingSources.remove(source)
        }
    }

    override fun requestReviewFlow(): PlayTask<ReviewInfo> {
        val intent = Intent()
        // FLAG_IMMUTABLE is passed only on API 23 and later; older devices get no flags.
        val flags = if (Build.VERSION.SDK_INT >= 23) PendingIntent.FLAG_IMMUTABLE else 0
        val info = ReviewInfo.a(PendingIntent.getBroadcast(first as Context, 0, intent, flags))
        // Stored so that launchReviewFlow can check the info it receives by identity.
        second = info
        return PlayTasks.forResult(info)
    }

    /**
     * A null flag name or value is ignored. The map keeps insertion order. At most MAX_FLAGS
     * distinct names are kept: with 10 stored, an 11th new name is dropped, but writing one of the
     * 10 still updates it.
     */
    override fun b(flag: String?, value: Boolean?) {
        if (flag != null && value != null) {
            (second as AutoClosableReentrantLock).a().use {
                // The map is created on the first accepted write and sized to the cap.
                if (first == null) {
                    first = LinkedHashMap<String, Boolean?>(MAX_FLAGS)
                }
                @Suppress("UNCHECKED_CAST")
                val flagsCache = first as LinkedHashMap<String, Boolean?>

                // if there are already MAX_FLAGS, we continue to set values for the flags that we already have,
                // but we don't add new ones
                if (flagsCache.size < MAX_FLAGS || flagsCache.containsKey(flag)) {
                    flagsCache[flag] = value
                }
            }
        }
    }

    /**
     * Returns a new, empty kind 0 buffer rather than a copy of the recorded flags.
     */
    override fun c(): c_2 {
        return e_2()
    }

    /**
     * Clears the flags by setting the map to null under the lock; the next accepted write creates
     * a new map.
     */
    override fun clear() {
        (second as AutoClosableReentrantLock).a().use { first = null }
    }

    public override fun clone(): Any {
        return when (kind) {
            // A kind 0 clone is also empty. Other kinds get Object's shallow copy, which shares
            // the same first and second objects.
            0 -> e_2()
            else -> super<Cloneable>.clone()
        }
    }

    override fun launchReviewFlow(activity: EngineActivity, info: ReviewInfo): PlayTask<Void?> {
        // Compares by reference, so only the ReviewInfo from the latest requestReviewFlow passes.
        // Before any request, second is null, so every call fails with ReviewException(-2).
        if (info !== second as ReviewInfo?) {
            return PlayTasks.forException(ReviewException(-2))
        }
        return PlayTasks.forResult(null)
    }

    public fun serializerFor(key: ClassKey): KSerializer<*>? {
        when (kind) {
            // Kind 2 looks the Java class up through p_2 and returns the a field of the j_2 it
            // yields.
            2 -> return ((second as p_2).get(ClassKeys.toJavaClass(key)) as j_2<*>).a
            else -> {
                @Suppress("UNCHECKED_CAST")
                val cache = second as ConcurrentHashMap<Class<*>, Any>
                val javaClass = ClassKeys.toJavaClass(key)
                var entry = cache[javaClass]
                // Two threads can both miss and both compute. putIfAbsent keeps the first stored
                // entry and the other thread adopts it, so all callers share one wrapper. A null
                // serializer is wrapped and cached too, so compute is not run again for that
                // class.
                if (entry == null) {
                    @Suppress("UNCHECKED_CAST")
                    val compute = first as (ClassKey) -> KSerializer<*>?
                    entry = j_2(compute(key))
                    val previous = cache.putIfAbsent(javaClass, entry)
                    if (previous != null) {
                        entry = previous
                    }
                }
                return (entry as j_2<*>).a
            }
        }
    }

    override fun onApplyInsets(view: View, insets: WindowInsetsWrapper): WindowInsetsWrapper {
        val applied = ViewInsetsCompat.onApply(view, insets)
        // If the pager's own handling consumed the insets, they are not dispatched to the
        // children.
        if (applied.impl.isConsumed()) {
            return applied
        }
        // Starts from the pager's insets and lowers each side to the smallest value any child
        // returns. For example, a pager top of 48 with children returning 48 and 0 gives a top of
        // 0.
        val rect = first as Rect
        rect.left = applied.getLeft()
        rect.top = applied.getTop()
        rect.right = applied.getRight()
        rect.bottom = applied.getBottom()
        val pager: ViewGroup = second as ViewPager
        val childCount = pager.childCount
        for (i in 0 until childCount) {
            val childInsets = ViewInsetsCompat.dispatch(pager.getChildAt(i), applied)
            rect.left = Math.min(childInsets.getLeft(), rect.left)
            rect.top = Math.min(childInsets.getTop(), rect.top)
            rect.right = Math.min(childInsets.getRight(), rect.right)
            rect.bottom = Math.min(childInsets.getBottom(), rect.bottom)
        }
        return applied.replaceInsets(rect.left, rect.top, rect.right, rect.bottom)
    }

    /**
     * Copies the entries into a new list while holding the lock, so later writes don't change the
     * result. Returns null if no flag was ever recorded or the map is empty. The Boolean cast
     * holds because b never stores a null value.
     */
    override fun m(): i_2? {
        (second as AutoClosableReentrantLock).a().use {
            @Suppress("UNCHECKED_CAST")
            val flagsCache = first as LinkedHashMap<String, Boolean?>?
            if (flagsCache == null || flagsCache.isEmpty()) {
                return null
            }
            val flags = ArrayList<h>(flagsCache.size)
            for (entry in flagsCache.entries) {
                flags.add(h(entry.key, entry.value as Boolean))
            }
            return i_2(flags)
        }
    }

    /**
     * Kind 6 expects a RequestRegistry in first, and any other kind expects a ListenerRegistry.
     * Both remove the same source from the pending set under that registry's lock.
     */
    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            6 -> removeFromRequests(task)
            else -> {
                val registry = first as ListenerRegistry
                val source = second as PlayTaskSource<*>
                synchronized(registry.lock) {
                    registry.pendingSources.remove(source)
                }
            }
        }
    }

    override fun toString(): String {
        return when (kind) {
            // Kind 1 prints first as the body and second as the warnings list.
            1 -> "NetworkBody{body=" + (first as Serializable?) + ", warnings=" + (second as List<*>?) + "}"
            else -> super.toString()
        }
    }

    private companion object {

        /**
         * Caps how many distinct flag names the buffer keeps.
         */
        private const val MAX_FLAGS = 10
    }
}

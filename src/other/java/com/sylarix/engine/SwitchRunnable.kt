/*
 * Runs one deferred action per instance. The constructor stores an integer selector and a target
 * object. run() casts the target to the type that selector expects and performs that single
 * action. A mismatched id and target is not caught when the object is built; it fails with
 * ClassCastException only when run() executes. Any id outside 0 through 21 falls to the last
 * branch, which treats the target as a Toolbar. The instance keeps no other state, so it can be
 * handed to any executor or handler.
 */
package com.sylarix.engine

import cleanup.FileCleaner
import frames.FrameMetricsHolder
import io.sentry.android.core.g0_2
import io.sentry.android.core.h0_2
import io.sentry.android.core.t_2
import io.sentry.android.core.z_2
import io.sentry.ndk.NativeScope

/**
 * Runnable that performs one of several tasks, selected by [id], on [dstObj].
 */
class SwitchRunnable (@JvmField val id: Int, @JvmField val dstObj: kotlin.Any) : Runnable {

    /**
     * Fixes id to 9, so run() stamps the target's t with the current uptime and clears its u flag.
     * The marker argument is not stored.
     */
    constructor(dstObj: io.sentry.android.core.a_2, marker: com.facebook.appevents.b_2) : this(9, dstObj)

    override fun run() {
        when (id) {
            0 -> {
                val  dst = dstObj as EglContextManager
                EglContextManager.runTask(dst)
            }
            1 -> {
                val  dst = dstObj as com.usercentrics.sdk.ui.banner.g_2
                dst.a(
                        com.usercentrics.sdk.ui.banner.a_2.d,
                    null)
            }
            2 -> {
                val  dst = dstObj as com.usercentrics.sdk.ui.components.f_2
                dst.o()
            }
            3 -> {
                val  dst = dstObj as com.usercentrics.sdk.ui.components.cards.c_2
                // getLocationOnScreen fills x at index 0 and y at index 1. Only the y coordinate
                // and the view height are passed to the listener.
                val location = intArrayOf(0, 0)
                dst.getLocationOnScreen(location)
                dst.getOnExpandedListener()
                    .invoke(
                        location[1],
                        dst.height
                    )
            }
            4 -> {
                val  dst = dstObj as com.usercentrics.sdk.ui.secondLayer.e_2
                com.usercentrics.sdk.ui.secondLayer.e_2.l(dst)
            }
            5 -> {
                val  recyclerView = dstObj as androidx.recyclerview.widget.RecyclerView
                recyclerView.requestLayout()
            }
            6 -> {
                val  helper = dstObj as com.helpshift.migrator.MigrationFailureLogProvider
                com.helpshift.migrator.MigrationFailureLogProvider.a(helper)
            }
            7 -> {
                val  file = dstObj as java.io.File
                // listFiles returns null when the path is not a readable directory, and the ?.let
                // then skips the loop entirely.
                file.listFiles()?.let {
                    for (currentFile in it) {
                        val sessionLastModifiedTime = currentFile.lastModified()
                        // The cutoff is recomputed for each file. For example, if f is 1,000,000
                        // ms the cutoff is 700,000. A file last modified at 699,999 is deleted,
                        // and one modified at 700,000 is kept.
                        val shouldCleanupCutoff = io.sentry.A1_2.f - java.util.concurrent.TimeUnit.MINUTES.toMillis(5)
                        if (sessionLastModifiedTime < shouldCleanupCutoff) {
                            FileCleaner.delete(currentFile)
                        }
                    }
                }
            }
            8 -> {
                val  task = dstObj as io.sentry.S1_2
                val executor = task.a
                try {
                    // Schedules task.c 40 times with a 365-day delay and cancels each one
                    // immediately. purge() then drops the cancelled entries from the queue. If the
                    // executor rejects the work, the exception is swallowed and run() returns
                    // normally.
                    for (i in 0 until 40) {
                        executor.schedule(
                            task.c,
                            365,
                            java.util.concurrent.TimeUnit.DAYS
                        )
                            .cancel(true)
                    }
                    executor.purge()
                } catch (ignored: java.util.concurrent.RejectedExecutionException) {}
            }
            9 -> {
                val  t = dstObj as io.sentry.android.core.a_2
                t.t = android.os.SystemClock.uptimeMillis()
                t.u.set(false)
            }
            10 -> {
                val  t = dstObj as FrameMetricsHolder
                val lazyAggregator = t.lazyAggregator as io.sentry.util.e_2
                // A lazy value of any other type throws ClassCastException here.
                val aggregator = lazyAggregator.a() as androidx.core.app.FrameMetricsAggregator
                aggregator.a.i()
            }
            11 -> {
                val  dst = dstObj as io.sentry.android.core.h
                dst.h(true)
            }
            12 -> {
                val  task = dstObj as t_2
                task.a(null, true);
            }
            13 -> {
                val  dst = dstObj as h0_2
                val pool = dst.g
                // Move every pending node back onto the recycler's free list, then reset the counters.
                while (true) {
                    // Each pass pops the head of pool.d and pushes it onto recycler.a_3. The loop
                    // ends once pool.d is null, and the nodes end up on the recycler list in
                    // reverse order.
                    val node = pool.d as g0_2? ?: break
                    pool.d = node.c
                    val recycler = pool.c as z_2
                    node.c = recycler.a_3 as g0_2?
                    recycler.a_3 = node
                }
                pool.e = null
                pool.a = 0
                pool.b = 0
            }
            14 -> {
                val  task = dstObj as io.sentry.android.core.SystemEventsBreadcrumbsIntegration
                task.n(task.d)
            }
            15 -> {
                val  task = dstObj as io.sentry.android.core.anr.AnrProfilingIntegration
                task.i = android.os.SystemClock.uptimeMillis()
            }
            16 -> {
                val  task = dstObj as io.sentry.internal.modules.f_2
                task.a()
            }
            17 -> {
                NativeScope.nativeClearAttachments()
            }
            18 -> {
                val  sHelper = dstObj as io.sentry.android.replay.screenshot.f_2
                // The outer check skips the lock when the bitmap is already recycled. The inner
                // recheck, made under the bitmap's monitor, stops two threads from both calling
                // recycle(). j.close() runs either way.
                if (!sHelper.g.isRecycled) {
                    synchronized(sHelper.g) {
                        if (!sHelper.g.isRecycled) {
                            sHelper.g.recycle()
                        }
                    }
                }
                sHelper.j.close()
            }
            19 -> {
                val  task = dstObj as io.sentry.cache.f_2
                // Only an IOException is caught, and it is logged at ERROR. Any other exception
                // propagates out of run().
                try {
                    (task.b.a() as io.sentry.cache.tape.g_2).clear()
                } catch (e: java.io.IOException) {
                    task.a.getLogger()
                        .j(
                            io.sentry.SentryLevel.ERROR,
                            "Failed to clear breadcrumbs from file queue",
                            e
                        )
                }
            }
            20 -> {
                val  t = dstObj as io.sentry.logger.c_2
                // Ids 20 and 21 perform the same call, passing the shutdown timeout read from t.c.
                t.i.a(t.c.shutdownTimeoutMillis)
            }
            21 -> {
                val  t = dstObj as io.sentry.logger.c_2
                t.i.a(t.c.shutdownTimeoutMillis)
            }
            else -> {
                // Reached for every id not matched above, including negative ones.
                val  dst = dstObj as androidx.appcompat.widget.Toolbar
                dst.m()
            }
        }
    }
}

package com.sylarix.lib;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Holds the UI thread back while the engine does work that no UI event may interrupt, such as
 * creating itself on the first frame. Each block() holds it until its id is unblocked, or at
 * most MAX_BLOCK_MS, so a lost frame cannot freeze the UI for good.
 */
public final class BlockingManager {
    private static final long MAX_BLOCK_MS = 10000;
    private static final Map<UUID, CountDownLatch> sBlockers = new ConcurrentHashMap<>();

    private BlockingManager() {}

    public static UUID block() {
        final UUID id = UUID.randomUUID();
        final CountDownLatch latch = new CountDownLatch(1);
        sBlockers.put(id, latch);
        new Handler(Looper.getMainLooper()).postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!latch.await(MAX_BLOCK_MS, TimeUnit.MILLISECONDS)) {
                        Logger.logWarning("[BlockingManager] " + id + " not unblocked in time");
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        return id;
    }

    public static void unblock(UUID id) {
        final CountDownLatch latch = sBlockers.remove(id);
        if (latch != null) {
            latch.countDown();
        }
    }
}

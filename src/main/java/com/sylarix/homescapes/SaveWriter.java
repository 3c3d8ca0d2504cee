/*
 * Hands save data to a separate service, logged as :saver, over Binder instead of writing it here.
 * bind() connects once per process through the application context, and the connection callbacks
 * set or clear the shared sBinder. write() proceeds only while sBinder is set on API 27 or newer.
 * It copies the bytes into SharedMemory and sends them with the path, length, CRC32 and a sequence
 * number. It returns RESULT_ACCEPTED once the service accepts them, and RESULT_UNAVAILABLE in
 * every other case.
 */
package com.sylarix.homescapes;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.SharedMemory;
import android.os.SystemClock;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;

public final class SaveWriter {
    public static final int RESULT_ACCEPTED = 0;
    public static final int RESULT_UNAVAILABLE = -1;
    static final String TAG = "SylarixSaveWriter";
    /**
     * The connection callbacks write this field on the main thread, and any caller of write reads
     * it; volatile makes a new or cleared binder visible to those callers.
     */
    private static volatile IBinder sBinder = null;
    /**
     * The field is set before bindService is tried and acts as the already-bound flag. Later bind
     * calls therefore do nothing, even if the first bind returned false or threw.
     */
    private static Context sContext = null;
    /**
     * Sequence numbers start at 1, so a failedSeq of 0 in the reply can mean that no earlier
     * failure is reported.
     */
    private static final AtomicInteger sSeq = new AtomicInteger(0);

    private SaveWriter() {
    }

    public static void bind(Context context) {
        if (isSupported() && sContext == null) {
            sContext = context.getApplicationContext();
            try {
                boolean bound = sContext.bindService(new Intent(sContext, SaveWriterService.class), new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder binder) {
                        SaveWriter.sBinder = binder;
                        Log.i(SaveWriter.TAG, "connected to :saver");
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        SaveWriter.sBinder = null;
                        Log.w(SaveWriter.TAG, "disconnected from :saver");
                    }
                }, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
                Log.i(TAG, "bind :saver: " + bound);
            } catch (Throwable e) {
                Log.e(TAG, "bind :saver failed: " + e);
            }
        }
    }

    /**
     * Reads android.os.SystemProperties.getInt through reflection; any failure to find or invoke
     * it returns defaultValue.
     */
    public static int getIntProperty(String key, int defaultValue) {
        try {
            return ((Integer) Class.forName("android.os.SystemProperties").getMethod("getInt", String.class, Integer.TYPE).invoke(null, key, Integer.valueOf(defaultValue))).intValue();
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static boolean isAvailable() {
        return sBinder != null && isSupported() && !isDisabledForDebug();
    }

    private static boolean isDisabledForDebug() {
        return false;
    }

    public static boolean isSupported() {
        // API 27 (O_MR1) is the first level that has android.os.SharedMemory, which write depends
        // on.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
    }

    /**
     * A started service keeps running after its clients unbind, unlike a service that is only
     * bound.
     */
    private static void startService() {
        try {
            sContext.startService(new Intent(sContext, SaveWriterService.class));
        } catch (Throwable e) {
            Log.w(TAG, "start :saver failed: " + e);
        }
    }

    @TargetApi(Build.VERSION_CODES.O_MR1)
    public static int write(byte[] data, String path) {
        // A local copy keeps a disconnect during the call from turning the binder null between the
        // check and transact.
        IBinder binder = sBinder;
        if (binder != null && isAvailable()) {
            int seq = sSeq.incrementAndGet();
            long startTime = SystemClock.uptimeMillis();
            Parcel request = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            SharedMemory sharedMemory = null;
            try {
                // The size is kept at least 1 so an empty save still gets a region; the length
                // field then tells the receiver that 0 bytes are valid.
                sharedMemory = SharedMemoryHelper.createSharedMemory(Math.max(data.length, 1));
                ByteBuffer buffer = sharedMemory.mapReadWrite();
                buffer.put(data, 0, data.length);
                SharedMemory.unmap(buffer);
                SharedMemoryHelper.setReadOnly(sharedMemory);
                // The checksum covers exactly the bytes placed in the region and travels as crc
                // alongside them.
                CRC32 crc32 = new CRC32();
                crc32.update(data, 0, data.length);
                startService();
                Bundle bundle = new Bundle();
                bundle.putParcelable("memory", sharedMemory);
                bundle.putString("path", path);
                bundle.putInt("length", data.length);
                bundle.putLong("crc", crc32.getValue());
                bundle.putInt("seq", seq);
                request.writeBundle(bundle);
                // The transaction code, the bundle keys and the three-int reply order must all match
                // what SaveWriterService uses.
                if (!binder.transact(SaveWriterService.TRANSACTION_WRITE, request, reply, 0)) {
                    Log.e(TAG, "write #" + seq + ": unknown transaction");
                    return RESULT_UNAVAILABLE;
                }
                int status = reply.readInt();
                int failedSeq = reply.readInt();
                int failedStatus = reply.readInt();
                // the service reports an earlier write that failed, if any
                if (failedSeq != 0) {
                    Log.w(TAG, "write #" + failedSeq + " failed in :saver with status " + failedStatus);
                }
                if (status != SaveWriterService.RESULT_ACCEPTED) {
                    Log.e(TAG, "write #" + seq + ": rejected by :saver");
                    return RESULT_UNAVAILABLE;
                }
                Log.i(TAG, "write #" + seq + ": handed over to :saver, size=" + data.length + ", " + (SystemClock.uptimeMillis() - startTime) + " ms");
                return RESULT_ACCEPTED;
            } catch (Throwable e) {
                Log.e(TAG, "write #" + seq + ": " + e);
                return RESULT_UNAVAILABLE;
            } finally {
                // The parcels go back to their pool, and this process's SharedMemory handle is
                // closed after the transaction, whatever its outcome.
                request.recycle();
                reply.recycle();
                if (sharedMemory != null) {
                    sharedMemory.close();
                }
            }
        }
        return RESULT_UNAVAILABLE;
    }
}

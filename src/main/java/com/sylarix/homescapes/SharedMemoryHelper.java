/*
 * Static wrappers around platform calls: a delegate-last class loader over a path, an anonymous
 * shared memory region named "save" of a given size, and limiting a region to read access.
 */
package com.sylarix.homescapes;

import android.os.SharedMemory;
import android.system.ErrnoException;
import android.system.OsConstants;

import dalvik.system.DelegateLastClassLoader;

public abstract class SharedMemoryHelper {
    public static DelegateLastClassLoader createClassLoader(ClassLoader parent, String path) {
        return new DelegateLastClassLoader(path, parent);
    }

    public static SharedMemory createSharedMemory(int size) throws ErrnoException {
        return android.os.SharedMemory.create("save", size);
    }

    public static void setReadOnly(SharedMemory mem) {
        mem.setProtect(OsConstants.PROT_READ);
    }

    public static void doNothing() {

    }

}

/*
 * Wraps file, stream and Context file calls so that each runs only while
 * FilesBridge.isFilesEnabled reports file access enabled for the package key in HELPSHIFT_PKG.
 * Every method writes a debug line naming itself, checks that flag, and either forwards to the
 * real call or gives a refusal: false, an empty string, zero, or a thrown IOException or
 * FileNotFoundException. The flag is read again on every call, so a stream opened while enabled
 * still has its later reads and writes refused once access is off. No state is shared beyond the
 * constant key.
 */
package com.safedk.android.internal.partials;

import android.content.Context;

import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * HelpShift Partial - disable selected method calls
 */
public class HelpShiftFilesBridge {

    /**
     * The single key passed to FilesBridge.isFilesEnabled by every wrapper, so changing it moves
     * the gate for all of them at once.
     */
    private static final String HELPSHIFT_PKG = "com.helpshift";

    /**
     * When disabled, the file reads as unreadable instead of raising an error; the file object is
     * not touched then, so a null file gives false there but a NullPointerException on the enabled
     * path.
     */
    public static boolean fileCanRead(File file) {
        Logger.d("HelpShiftFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HelpShiftFilesBridge;->fileCanRead(Ljava/io/File;)Z");
        if(FilesBridge.isFilesEnabled(HELPSHIFT_PKG)) {
            return file.canRead();
        }else {
            return false;
        }
    }

    public static boolean fileCanWrite(File file) {
        Logger.d("HelpShiftFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HelpShiftFilesBridge;->fileCanWrite(Ljava/io/File;)Z");
        if(FilesBridge.isFilesEnabled(HELPSHIFT_PKG)) {
            return file.canWrite();
        }else {
            return false;
        }
    }

    /**
     * Unlike the other boolean wrappers, the disabled path throws an IOException with no message
     * instead of returning false, because File.createNewFile already uses false to mean the file
     * exists.
     */
    public static boolean fileCreateNewFile(File file) throws IOException {
        Logger.d("HelpShiftFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HelpShiftFilesBridge;->fileCreateNewFile(Ljava/io/File;)Z");
        if(FilesBridge.isFilesEnabled(HELPSHIFT_PKG)) {
            return file.createNewFile();
        }else {
            throw new IOException();
        }
    }

    /**
     * A refused delete returns false, the same value File.delete gives on a failed delete, so
     * callers cannot tell the two apart.
     */
    public static boolean fileDelete(File file) {
        Logger.d("HelpShiftFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HelpShiftFilesBridge;->fileDelete(Ljava/io/File;)Z");
        if(FilesBridge.isFilesEnabled(HELPSHIFT_PKG)) {
            return file.delete();
        }else {
            return false;
        }
    }

    /**
     * Returning false when disabled makes callers treat every path as absent, which can steer them
     * toward create or write calls that are also refused.
     */
    public static boolean fileExists(File file) {
        Logger.d("HelpShiftFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HelpShiftFilesBridge;->fileExists(Ljava/io/File;)Z");
        if(FilesBridge.isFilesEnabled(HELPSHIFT_PKG)) {
            return file.exists();
        }else {
            return false;
        }
    }

    /**
     * When disabled this returns an empty string rather than null, so callers that go on to call
     * string methods on the name do not hit a NullPointerException.
     */
    public static String fileGetName(File file) {
        String name = null;
        Logger.d("HelpShiftFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HelpShiftFilesBridge;->fileGetName(Ljava/io/File;)Ljava/lang/String;");
        if(FilesBridge.isFilesEnabled(HELPSHIFT_PKG)) {
            name = file.getName();
        }else {
            name = new String();
        }
        return name;
    }

    /**
     * Same shape as fileGetName: the real path when enabled, otherwise an empty string.
     */
    public static String fileGetPath(File file) {
        String path = null;
        Logger.d("HelpShiftFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HelpShiftFilesBridge;->fileGetPath(Ljava/io/File;)Ljava/lang/String;");
        if(FilesBridge.isFilesEnabled(HELPSHIFT_PKG)) {
            path = file.getPath();
        }else {
            path = new String();
        }
        return path;
    }

    /**
     * A refused call gives 0, which File.length also returns for a missing file, so an empty or
     * absent file looks the same as a blocked one.
     */
    public static long fileLength(File file) {
        long length = 0;
        Logger.d("HelpShiftFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HelpShiftFilesBridge;->fileLength(Ljava/io/File;)J");
        if(FilesBridge.isFilesEnabled(HELPSHIFT_PKG)) {
            length = file.length();
        }else {
            length = 0;
        }

        return length;
    }

    /**
     * result keeps its initial false unless the gate is open, so a refusal looks like a failed
     * mkdirs.
     */
    public static boolean fileMkdirs(File file) {
        boolean result = false;
        Logger.d("HelpShiftFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HelpShiftFilesBridge;->fileMkdirs(Ljava/io/File;)Z");
        if(FilesBridge.isFilesEnabled(HELPSHIFT_PKG)) {
            result = file.mkdirs();
        }
        return result;
    }

    /**
     * Throws FileNotFoundException, the exception Context.openFileInput uses for a missing file,
     * so existing catch blocks handle the refusal.
     */
    public static FileInputStream contextOpenFileInput(Context context, String name) throws FileNotFoundException {
        Logger.d("HelpShiftFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HelpShiftFilesBridge;->contextOpenFileInput(Landroid/content/Context;Ljava/lang/String;)Ljava/io/FileInputStream;");
        if(FilesBridge.isFilesEnabled(HELPSHIFT_PKG)) {
            return context.openFileInput(name);
        }else {
            throw new FileNotFoundException();
        }
    }

    /**
     * The mode argument is forwarded unchanged to Context.openFileOutput; only the gate decides
     * whether it is used.
     */
    public static FileOutputStream contextOpenFileOutput(Context context, String name, int mode) throws FileNotFoundException {
        Logger.d("HelpShiftFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HelpShiftFilesBridge;->contextOpenFileOutput(Landroid/content/Context;Ljava/lang/String;I)Ljava/io/FileOutputStream;");
        if(FilesBridge.isFilesEnabled(HELPSHIFT_PKG)) {
            return context.openFileOutput(name, mode);
        }else {
            throw new FileNotFoundException();
        }
    }

    /**
     * Mirrors Context.deleteFile, which returns false when nothing was deleted, so a refusal reads
     * as "no such file".
     */
    public static boolean contextDeleteFile(Context context, String name) {
        boolean result = false;
        Logger.d("HelpShiftFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HelpShiftFilesBridge;->contextDeleteFile(Landroid/content/Context;Ljava/lang/String;)Z");
        if(FilesBridge.isFilesEnabled(HELPSHIFT_PKG)) {
            result = context.deleteFile(name);
        }else {
            result = false;
        }
        return result;
    }

    /**
     * The three fileOutputStreamCtor overloads match the FileOutputStream constructors taking a
     * File, a File with append, and a path with append; each throws FileNotFoundException when
     * disabled.
     */
    public static FileOutputStream fileOutputStreamCtor(File file) throws FileNotFoundException {
        Logger.d("HelpShiftFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HelpShiftFilesBridge;->fileOutputStreamCtor(Ljava/io/File;)Ljava/io/FileOutputStream;");
        if(FilesBridge.isFilesEnabled(HELPSHIFT_PKG)) {
            return new FileOutputStream(file);
        }else {
            throw new FileNotFoundException();
        }
    }

    /**
     * With append true the stream writes at the end of the file; with false the file is truncated
     * on open, which happens only if the gate is open.
     */
    public static FileOutputStream fileOutputStreamCtor(File file, boolean append) throws FileNotFoundException {
        Logger.d("HelpShiftFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HelpShiftFilesBridge;->fileOutputStreamCtor(Ljava/io/File;Z)Ljava/io/FileOutputStream;");
        if(FilesBridge.isFilesEnabled(HELPSHIFT_PKG)) {
            return new FileOutputStream(file, append);
        }else {
            throw new FileNotFoundException();
        }
    }

    /**
     * Path form of the append constructor; a refused call creates no file and truncates nothing.
     */
    public static FileOutputStream fileOutputStreamCtor(String filePath, boolean append) throws FileNotFoundException {
        Logger.d("HelpShiftFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HelpShiftFilesBridge;->fileOutputStreamCtor(Ljava/lang/String;Z)Ljava/io/FileOutputStream;");
        if(FilesBridge.isFilesEnabled(HELPSHIFT_PKG)) {
            return new FileOutputStream(filePath, append);
        }else {
            throw new FileNotFoundException();
        }
    }

    /**
     * The gate is checked on each write, not only when the stream was opened, so a stream from an
     * earlier enabled period gets an IOException here and none of the count bytes from offset are
     * written.
     */
    public static void fileOutputStreamWrite(FileOutputStream fileOutputStream, byte[] buffer, int offset, int count) throws IOException {
        Logger.d("HelpShiftFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HelpShiftFilesBridge;->fileOutputStreamWrite(Ljava/io/FileOutputStream;[BII)V");
        if(FilesBridge.isFilesEnabled(HELPSHIFT_PKG)) {
            fileOutputStream.write(buffer, offset, count);
        }else {
            throw new IOException();
        }
    }

    /**
     * Whole-buffer form of the write wrapper, refused with an IOException the same way.
     */
    public static void fileOutputStreamWrite(FileOutputStream fileOutputStream, byte[] buffer) throws IOException {
        Logger.d("HelpShiftFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HelpShiftFilesBridge;->fileOutputStreamWrite(Ljava/io/FileOutputStream;[B)V");
        if(FilesBridge.isFilesEnabled(HELPSHIFT_PKG)) {
            fileOutputStream.write(buffer);
        }else {
            throw new IOException();
        }
    }

    /**
     * Opening is refused with FileNotFoundException, so callers fall into their missing-file
     * handling.
     */
    public static FileInputStream fileInputStreamCtor(File file) throws FileNotFoundException {
        Logger.d("HelpShiftFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HelpShiftFilesBridge;->fileInputStreamCtor(Ljava/io/File;)Ljava/io/FileInputStream;");
        if(FilesBridge.isFilesEnabled(HELPSHIFT_PKG)) {
            return new FileInputStream(file);
        }else {
            throw new FileNotFoundException();
        }
    }

    /**
     * String-path form of the input constructor, gated identically.
     */
    public static FileInputStream fileInputStreamCtor(String name) throws FileNotFoundException {
        Logger.d("HelpShiftFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HelpShiftFilesBridge;->fileInputStreamCtor(Ljava/lang/String;)Ljava/io/FileInputStream;");
        if(FilesBridge.isFilesEnabled(HELPSHIFT_PKG)) {
            return new FileInputStream(name);
        }else {
            throw new FileNotFoundException();
        }
    }

    /**
     * When disabled this throws instead of returning -1, so a read loop that waits for -1 ends
     * through the exception rather than by seeing end of stream.
     */
    public static int fileInputStreamRead(FileInputStream fileInputStream, byte[] buffer, int byteOffset, int byteCount) throws IOException {
        Logger.d("HelpShiftFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HelpShiftFilesBridge;->fileInputStreamRead(Ljava/io/FileInputStream;[BII)I");
        if(FilesBridge.isFilesEnabled(HELPSHIFT_PKG)) {
            return fileInputStream.read(buffer, byteOffset, byteCount);
        }else {
            throw new IOException();
        }
    }

    /**
     * A refused call throws rather than returning 0, so callers sizing a buffer from available()
     * never get a number to use.
     */
    public static int fileInputStreamAvailable(FileInputStream fileInputStream) throws IOException {
        Logger.d("HelpShiftFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HelpShiftFilesBridge;->fileInputStreamAvailable(Ljava/io/FileInputStream;)I");
        if(FilesBridge.isFilesEnabled(HELPSHIFT_PKG)) {
            return fileInputStream.available();
        }else {
            throw new IOException();
        }
    }
}

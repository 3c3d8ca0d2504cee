/*
 * Supplies the HockeyApp crash manager with report details: the user ID, description, contact,
 * attachment and the per-crash upload decision all come from native methods, and automatic upload
 * is always on.
 */
package com.sylarix.lib;

import net.hockeyapp.android.CrashManagerListener;

public class CrashManagerDelegate extends CrashManagerListener {

    @Override
    public String getUserID() {
        return nativeGetUserName();
    }

    @Override
    public String getDescription() {
        return nativeGetDescription();
    }

    @Override
    public boolean shouldAutoUploadCrashes() {
        // Returning true lets crashes be sent without prompting the user.
        return true;
    }

    @Override
    public String getContact() {
        return nativeGetContact();
    }

    public Attachment getAttachment(){
        return nativeGetAttachment();
    }

    public boolean shouldCrashBeUploaded(CrashInfo crashInfo){
        return nativeShouldCrashBeUploaded(crashInfo);
    }


    private static native Attachment nativeGetAttachment();
    private static native String nativeGetContact();
    private static native String nativeGetDescription();
    private static native String nativeGetUserName();
    private static native boolean nativeShouldCrashBeUploaded(CrashInfo crashInfo);

    /**
     * Returned by nativeGetAttachment; pairs raw bytes with a file name, where data is public and
     * fileName is package-visible.
     */
    public static class Attachment {
        public byte[] data;
        String fileName;

        public Attachment(byte[] data, String fileName) {
            this.data = data;
            this.fileName = fileName;
        }
    }

    /**
     * Passed to nativeShouldCrashBeUploaded so that native code can decide per crash from its
     * path.
     */
    public static class CrashInfo{
        public String path;
    }

}

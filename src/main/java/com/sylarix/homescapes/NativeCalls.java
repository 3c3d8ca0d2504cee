/*
 * Declares static native entry points with no Java bodies, which give access to settings, build
 * flags, log directories, text lookup and messaging. Calling any of them before the library that
 * implements it is loaded throws UnsatisfiedLinkError.
 */
package com.sylarix.homescapes;

public class NativeCalls {

    /**
     * Misc.SetDebugCheats uses these two setters to push cheat values by name.
     */
    static public native void SetSettingBool(String name, boolean val);
    static public native void SetSettingInt(String name, int val);
    static public native void SetSettingString(String name, String val);
    static public native boolean nativeIsDebugBuild();
    static public native boolean nativeIsProductionBuild();
    static public native String nativeGetUserId();
    static public native String nativeGetContact();
    static public native String nativeGetLogDir();
    static public native void nativeAssert();
    static public native void nativeCrash();
    static public native void nativeSendMessageToWidget(String event, String context, String error, String identifier);

    static public native void OnSplashShown();
    static public native void OnSplashHidden();
    static public native void Halt(String reason);
    static public native String nativeGetText(String key);
    static public native void nativeBroadcastMessage(String receiver, String message);
}

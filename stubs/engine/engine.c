/*
 * Stand-in for the game's native engine, which is not here. Each native method of the Java
 * layer that the program reaches has one function: it hands one line "name(args)" to the Java
 * class enginestub.EngineLines, which prints and keeps it, and returns a plain value.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static jclass lines_class;
static jmethodID lines_add;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    JNIEnv *env;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) {
        return JNI_ERR;
    }
    jclass cls = (*env)->FindClass(env, "enginestub/EngineLines");
    if (cls == NULL) {
        return JNI_ERR;
    }
    lines_class = (*env)->NewGlobalRef(env, cls);
    lines_add = (*env)->GetStaticMethodID(env, cls, "add", "(Ljava/lang/String;)V");
    return JNI_VERSION_1_6;
}

static void emit(JNIEnv *env, const char *format, ...) {
    char line[8192];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof line, format, args);
    va_end(args);
    jstring text = (*env)->NewStringUTF(env, line);
    (*env)->CallStaticVoidMethod(env, lines_class, lines_add, text);
    (*env)->DeleteLocalRef(env, text);
}

/* A copy of the string's text, "null" for null; the caller frees it. */
static char *text_of(JNIEnv *env, jstring value) {
    if (value == NULL) {
        return strdup("null");
    }
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
    return copy;
}

/* The object's toString(), as text_of. */
static char *string_of(JNIEnv *env, jobject value) {
    if (value == NULL) {
        return strdup("null");
    }
    jclass cls = (*env)->GetObjectClass(env, value);
    jmethodID to_string = (*env)->GetMethodID(env, cls, "toString", "()Ljava/lang/String;");
    jstring text = (jstring) (*env)->CallObjectMethod(env, value, to_string);
    char *copy = text_of(env, text);
    (*env)->DeleteLocalRef(env, text);
    return copy;
}

static void emit_text(JNIEnv *env, const char *name, jstring value) {
    char *text = text_of(env, value);
    emit(env, "%s(%s)", name, text);
    free(text);
}

static void emit_two_texts(JNIEnv *env, const char *name, jstring first, jstring second) {
    char *a = text_of(env, first);
    char *b = text_of(env, second);
    emit(env, "%s(%s,%s)", name, a, b);
    free(a);
    free(b);
}

static const char *flag(jboolean value) {
    return value ? "true" : "false";
}

/* com.sylarix.lib.Sylarix */
JNIEXPORT void JNICALL Java_com_sylarix_lib_Sylarix_nativeTouch(JNIEnv *env, jclass cls, jint action, jint x, jint y) {
    emit(env, "nativeTouch(%d,%d,%d)", action, x, y);
}

JNIEXPORT void JNICALL Java_com_sylarix_lib_Sylarix_nativeCancelMouse(JNIEnv *env, jclass cls) {
    emit(env, "nativeCancelMouse()");
}

JNIEXPORT void JNICALL Java_com_sylarix_lib_Sylarix_nativeMouseWheel(JNIEnv *env, jclass cls, jint delta) {
    emit(env, "nativeMouseWheel(%d)", delta);
}

JNIEXPORT void JNICALL Java_com_sylarix_lib_Sylarix_nativeScaleBegin(JNIEnv *env, jclass cls, jint x, jint y, jfloat scale) {
    emit(env, "nativeScaleBegin(%d,%d,%g)", x, y, scale);
}

JNIEXPORT void JNICALL Java_com_sylarix_lib_Sylarix_nativeScale(JNIEnv *env, jclass cls, jint x, jint y, jfloat scale) {
    emit(env, "nativeScale(%d,%d,%g)", x, y, scale);
}

JNIEXPORT void JNICALL Java_com_sylarix_lib_Sylarix_nativeScaleEnd(JNIEnv *env, jclass cls) {
    emit(env, "nativeScaleEnd()");
}

JNIEXPORT void JNICALL Java_com_sylarix_lib_Sylarix_nativeResize(JNIEnv *env, jclass cls, jint width, jint height) {
    emit(env, "nativeResize(%d,%d)", width, height);
}

JNIEXPORT void JNICALL Java_com_sylarix_lib_Sylarix_nativeRender(JNIEnv *env, jclass cls) {
    emit(env, "nativeRender()");
}

JNIEXPORT void JNICALL Java_com_sylarix_lib_Sylarix_nativeOnNotificationReceived(JNIEnv *env, jclass cls,
        jint source, jint launched_now, jstring payload, jobject data) {
    char *text = text_of(env, payload);
    char *json = string_of(env, data);
    emit(env, "nativeOnNotificationReceived(%d,%d,%s,%s)", source, launched_now, text, json);
    free(text);
    free(json);
}

JNIEXPORT void JNICALL Java_com_sylarix_lib_Sylarix_nativeOnUrlActivate(JNIEnv *env, jclass cls, jstring url) {
    emit_text(env, "nativeOnUrlActivate", url);
}

/* com.sylarix.engine */
JNIEXPORT void JNICALL Java_com_sylarix_engine_Engine_nativeOnCreate(JNIEnv *env, jclass cls) {
    emit(env, "nativeOnCreate()");
}

JNIEXPORT void JNICALL Java_com_sylarix_engine_Engine_nativeOnActivityStateChanged(JNIEnv *env, jclass cls,
        jstring name, jint bits) {
    char *text = text_of(env, name);
    emit(env, "nativeOnActivityStateChanged(%s,%d)", text, bits);
    free(text);
}

JNIEXPORT void JNICALL Java_com_sylarix_engine_Profiler_nativeOnValueChanged(JNIEnv *env, jclass cls, jint type, jlong value) {
    emit(env, "nativeOnValueChanged(%d,%lld)", type, (long long) value);
}

JNIEXPORT void JNICALL Java_com_sylarix_engine_AgeVerificationWrapper_openUrlCancelled(JNIEnv *env, jclass cls, jint id) {
    emit(env, "openUrlCancelled(%d)", id);
}

JNIEXPORT void JNICALL Java_com_sylarix_engine_AgeVerificationWrapper_openUrlFinished(JNIEnv *env, jclass cls,
        jint id, jboolean success) {
    emit(env, "openUrlFinished(%d,%s)", id, flag(success));
}

/* com.sylarix.lib */
JNIEXPORT void JNICALL Java_com_sylarix_lib_KeyboardStateReceiver_nativeOnKeyboardVisibilityChanged(JNIEnv *env, jclass cls,
        jboolean shown, jboolean force) {
    emit(env, "nativeOnKeyboardVisibilityChanged(%s,%s)", flag(shown), flag(force));
}

JNIEXPORT void JNICALL Java_com_sylarix_lib_Logger_nativeLog(JNIEnv *env, jclass cls, jint level, jstring message) {
    char *text = text_of(env, message);
    emit(env, "nativeLog(%d,%s)", level, text);
    free(text);
}

JNIEXPORT void JNICALL Java_com_sylarix_lib_MATWrapper_nativeOnDeferredUrl(JNIEnv *env, jclass cls, jstring url) {
    emit_text(env, "nativeOnDeferredUrl", url);
}

JNIEXPORT void JNICALL Java_com_sylarix_lib_SystemDialog_buttonClickHandler(JNIEnv *env, jclass cls, jint index) {
    emit(env, "buttonClickHandler(%d)", index);
}

JNIEXPORT void JNICALL Java_com_sylarix_lib_SplashView_nativeOnSplashWasHidden(JNIEnv *env, jclass cls) {
    emit(env, "nativeOnSplashWasHidden()");
}

JNIEXPORT void JNICALL Java_com_sylarix_lib_DumpMaker_nativeInitBreakpad(JNIEnv *env, jclass cls, jstring path) {
    emit_text(env, "nativeInitBreakpad", path);
}

JNIEXPORT void JNICALL Java_com_sylarix_lib_DumpMaker_nativeCreateBreakpadDump(JNIEnv *env, jclass cls) {
    emit(env, "nativeCreateBreakpadDump()");
}

JNIEXPORT void JNICALL Java_com_sylarix_lib_JniWrapperTests_nativePrimitiveNoArgs(JNIEnv *env, jclass cls) {
    emit(env, "nativePrimitiveNoArgs()");
}

JNIEXPORT void JNICALL Java_com_sylarix_lib_JniWrapperTests_nativePrimitiveArgs(JNIEnv *env, jclass cls,
        jboolean a1, jchar a2, jbyte a3, jshort a4, jint a5, jlong a6, jfloat a7, jdouble a8) {
    emit(env, "nativePrimitiveArgs(%s,%c,%d,%d,%d,%lld,%g,%g)", flag(a1), (char) a2, a3, a4, a5, (long long) a6, a7, a8);
}

JNIEXPORT void JNICALL Java_com_sylarix_lib_JniWrapperTests_nativePrimitiveArrayArgs(JNIEnv *env, jclass cls,
        jbooleanArray a1, jcharArray a2, jbyteArray a3, jshortArray a4, jintArray a5, jlongArray a6,
        jfloatArray a7, jdoubleArray a8) {
    emit(env, "nativePrimitiveArrayArgs(%d,%d,%d,%d,%d,%d,%d,%d)",
         (*env)->GetArrayLength(env, a1), (*env)->GetArrayLength(env, a2), (*env)->GetArrayLength(env, a3),
         (*env)->GetArrayLength(env, a4), (*env)->GetArrayLength(env, a5), (*env)->GetArrayLength(env, a6),
         (*env)->GetArrayLength(env, a7), (*env)->GetArrayLength(env, a8));
}

JNIEXPORT jint JNICALL Java_com_sylarix_lib_JniWrapperTests_nativePrimitiveObjectArgs(JNIEnv *env, jclass cls,
        jobject a1, jstring a2, jobject a3, jobjectArray a4, jobjectArray a5, jobjectArray a6) {
    char *text = text_of(env, a2);
    emit(env, "nativePrimitiveObjectArgs(%s,%d,%d,%d)", text, (*env)->GetArrayLength(env, a4),
         (*env)->GetArrayLength(env, a5), (*env)->GetArrayLength(env, a6));
    free(text);
    return 356;
}

JNIEXPORT jstring JNICALL Java_com_sylarix_lib_JniWrapperTests_nativeReturnObject(JNIEnv *env, jclass cls) {
    emit(env, "nativeReturnObject()");
    return (*env)->NewStringUTF(env, "123");
}

/* com.sylarix.homescapes.NativeCalls */
JNIEXPORT void JNICALL Java_com_sylarix_homescapes_NativeCalls_SetSettingBool(JNIEnv *env, jclass cls, jstring name, jboolean value) {
    char *text = text_of(env, name);
    emit(env, "SetSettingBool(%s,%s)", text, flag(value));
    free(text);
}

JNIEXPORT void JNICALL Java_com_sylarix_homescapes_NativeCalls_SetSettingInt(JNIEnv *env, jclass cls, jstring name, jint value) {
    char *text = text_of(env, name);
    emit(env, "SetSettingInt(%s,%d)", text, value);
    free(text);
}

JNIEXPORT jboolean JNICALL Java_com_sylarix_homescapes_NativeCalls_nativeIsDebugBuild(JNIEnv *env, jclass cls) {
    emit(env, "nativeIsDebugBuild()");
    return JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_com_sylarix_homescapes_NativeCalls_nativeGetLogDir(JNIEnv *env, jclass cls) {
    const char *dir = getenv("TMPDIR");
    emit(env, "nativeGetLogDir()");
    return (*env)->NewStringUTF(env, dir != NULL ? dir : "/tmp");
}

/* The text of a key is the key itself: the engine's texts are not here. */
JNIEXPORT jstring JNICALL Java_com_sylarix_homescapes_NativeCalls_nativeGetText(JNIEnv *env, jclass cls, jstring key) {
    emit_text(env, "nativeGetText", key);
    return key;
}

JNIEXPORT void JNICALL Java_com_sylarix_homescapes_NativeCalls_nativeBroadcastMessage(JNIEnv *env, jclass cls,
        jstring receiver, jstring message) {
    emit_two_texts(env, "nativeBroadcastMessage", receiver, message);
}

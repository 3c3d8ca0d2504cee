/*
 * Gives native code a Java class that has fields, methods and constructors of all eight primitive
 * types, their arrays, Object, String and nested class types. Each holds or returns one fixed
 * value, so the native side can read or call it and compare the result. The class also calls
 * native methods from Java, checks two of their results and runs one of them from two threads at
 * once. Failures are raised as checked Exceptions thrown through sneakyThrow without any throws
 * clause.
 */
package com.sylarix.lib;

import java.util.List;

public class JniWrapperTests
{
    /**
     * A static nested class, so instances need no enclosing JniWrapperTests.
     */
    public static class JniWrapperTestsLocalStatic
    {
    }

    /**
     * An inner class; each instance is tied to an enclosing JniWrapperTests, so it can only be
     * created from an instance.
     */
    public class JniWrapperTestsLocalObject
    {
    }

    /**
     * The same constants recur in every field, array and method below: true, 'G', 121, 3456,
     * 1113456, 99.25f, 276.125d and "123".
     */
    public static boolean booleanStaticField = true;
    public static char charStaticField = 'G';
    public static byte byteStaticField = (byte)121;
    public static short shortStaticField = (short)3456;
    public static int intStaticField = 1113456;
    public static long longStaticField = 1113456;
    public static float floatStaticField = 99.25f;
    public static double doubleStaticField = 276.125d;

    /**
     * Each array holds exactly one element, the matching scalar constant.
     */
    public static boolean[] booleanArrayStaticField = { true };
    public static char[]    charArrayStaticField    = { 'G' };
    public static byte[]    byteArrayStaticField    = { (byte)121 };
    public static short[]   shortArrayStaticField   = { (short)3456 };
    public static int[]     intArrayStaticField     = { 1113456 };
    public static long[]    longArrayStaticField    = { 1113456 };
    public static float[]   floatArrayStaticField   = { 99.25f };
    public static double[]  doubleArrayStaticField  = { 276.125d };

    public static Object                   objectStaticField    = new Object();
    /**
     * new String gives a separate object rather than the interned literal, though equals still
     * matches "123".
     */
    public static String                   stringStaticField    = new String("123");
    public static JniWrapperTestsLocalStatic wrapperStaticField = new JniWrapperTestsLocalStatic();

    public boolean                   booleanObjectField   = true;
    public char                      charObjectField      = 'G';
    public byte                      byteObjectField      = (byte)121;
    public short                     shortObjectField     = (short)3456;
    public int                       intObjectField       = 1113456;
    public long                      longObjectField      = 1113456;
    public float                     floatObjectField     = 99.25f;
    public double                    doubleObjectField    = 276.125d;
    public Object                    objectObjectField    = new Object();
    public String                    stringObjectField    = new String("123");
    /**
     * Created with this instance as its enclosing object.
     */
    public JniWrapperTestsLocalObject wrapperObjectField = new JniWrapperTestsLocalObject();

    /**
     * Parameters are never read; they only vary the signatures, and each result depends on the
     * method alone.
     */
    public static void voidStaticMethod() {
    }

    public static boolean booleanStaticMethod() {
        return true;
    }

    public static char charStaticMethod(int value) {
        return 'G';
    }

    public static byte byteStaticMethod(boolean value, char arg2) {
        return (byte)121;
    }

    public static short shortStaticMethod(float value, double arg2, Object arg3) {
        return (short)3456;
    }

    public static int intStaticMethod(byte value) {
        return 1113456;
    }

    public static long longStaticMethod(byte value) {
        return 1113456;
    }

    public static float floatStaticMethod() {
        return 99.25f;
    }

    public static double doubleStaticMethod() {
        return 276.125d;
    }

    public static Object objectStaticMethod() {
        return new Object();
    }

    public static String stringStaticMethod() {
        return new String("123");
    }

    public static JniWrapperTestsLocalStatic wrapperStaticMethod() {
        return new JniWrapperTestsLocalStatic();
    }

    /**
     * Instance counterparts of the static methods above, with the same parameter lists and return
     * values.
     */
    public void voidObjectMethod() {
    }

    public boolean booleanObjectMethod() {
        return true;
    }

    public char charObjectMethod(int value) {
        return 'G';
    }

    public byte byteObjectMethod(boolean value, char arg2) {
        return (byte)121;
    }

    public short shortObjectMethod(float value, double arg2, Object arg3) {
        return (short)3456;
    }

    public int intObjectMethod(byte value)  {
        return 1113456;
    }

    public long longObjectMethod(byte value)  {
        return 1113456;
    }

    public float floatObjectMethod()  {
        return 99.25f;
    }

    public double doubleObjectMethod()  {
        return 276.125d;
    }

    public Object objectObjectMethod() {
        return new Object();
    }

    public String stringObjectMethod() {
        return new String("123");
    }

    public JniWrapperTestsLocalObject wrapperObjectMethod() {
        return new JniWrapperTestsLocalObject();
    }

    /**
     * Array versions return new one-element arrays on each call, so changes to a returned array do
     * not affect the next call.
     */
    public boolean[] booleanArrayObjectMethod() {
        return new boolean[] { true };
    }

    public char[] charArrayObjectMethod(int value) {
        return new char[] { 'G' };
    }

    public byte[] byteArrayObjectMethod(boolean value, char arg2) {
        return new byte[] { (byte)121 };
    }

    public short[] shortArrayObjectMethod(float value, double arg2, Object arg3) {
        return new short[] { (short)3456 };
    }

    public int[] intArrayObjectMethod(byte value)  {
        return new int[] { 1113456 };
    }

    public long[] longArrayObjectMethod(byte value)  {
        return new long[] { 1113456 };
    }

    public float[] floatArrayObjectMethod()  {
        return new float[] { 99.25f };
    }

    public double[] doubleArrayObjectMethod()  {
        return new double[] { 276.125d };
    }

    /**
     * The three constructors differ only in signature; only the byte one has any effect, and it
     * always throws.
     */
    public JniWrapperTests() {
    }

    public JniWrapperTests(boolean arg1, char arg2) {
    }

    public JniWrapperTests(byte v) {
            // Throws a checked Exception that the constructor does not declare, so no object is
            // returned.
            throw sneakyThrow(new Exception("Some Error"));
    }

    /**
     * Empty bodies that take every primitive type, or every primitive array type, in a fixed
     * order.
     */
    public static void primitiveArgsStaticMethod(boolean arg1, char arg2, byte arg3, short arg4, int arg5, long arg6, float arg7, double arg8) {
    }

    public static void primitiveArrayArgsStaticMethod(boolean[] arg1, char[] arg2, byte[] arg3, short[] arg4, int[] arg5, long[] arg6, float[] arg7, double[] arg8) {
    }

    /**
     * Both return the receiver, once typed as JniWrapperTests and once as Object.
     */
    public JniWrapperTests getThis() { return this; }
    public Object getThisAsObject() { return this; }

    public static String testString(String value) {
        // Wraps the input in angle brackets, e.g. "abc" gives "<abc>" and null gives "<null>".
        return "<"+value+">";
    }

    public static String[] testStringArray() {
        return new String[] { "1", "2", "3"};
    }

    public static String[] testStringList(List<String> obj) {
        // A zero-length array argument makes toArray allocate a String array of the list's size; a
        // null list throws NullPointerException.
        return obj.toArray(new String[]{});
    }

    /**
     * Like the byte constructor, these throw an undeclared checked Exception with the message
     * "Some Error".
     */
    public static void throwExceptionStaticMethod() {
        throw sneakyThrow(new Exception("Some Error"));
    }

    public void throwExceptionObjectMethod() {
        throw sneakyThrow(new Exception("Some Error"));
    }
 
    /**
     * Calls each native method in turn and checks two results.
     */
    public static void callbackNativeMethods()
    {
        nativePrimitiveNoArgs();
        nativePrimitiveArgs(true, 'G', (byte)121, (short)3456, 1113456, 1113456, 99.25f, 276.125d);
        nativePrimitiveArrayArgs(new boolean[] { true }, new char[] { 'G' }, new byte[] { (byte)121 }, new short[] { (short)3456 }, new int[] { 1113456 }, new long[] { 1113456 }, new float[] { 99.25f }, new double[] { 276.125d });
        int retval = nativePrimitiveObjectArgs(new Object(), new String("123"), new JniWrapperTests(), new Object[] {new Object() }, new String[] { new String("123") }, new JniWrapperTests[] { new JniWrapperTests() } );
        // The native side must return 356; any other value raises a checked Exception.
        if (retval != 356)
        {
            throw sneakyThrow(new Exception("Error native method result"));
        }
        String strres = nativeReturnObject();
        // Calling equals on the new "123" object means a null result fails the check instead of
        // throwing NullPointerException.
        if (! (new String("123").equals(strres)) )
        {
            throw sneakyThrow(new Exception("Error native method result string: " + strres));
        }
    }

    /**
     * Its run makes the same object-argument native call as callbackNativeMethods but ignores the
     * returned value.
     */
    private static class MyThread extends Thread
    {
        public void run()
        {
            nativePrimitiveObjectArgs(new Object(), new String("123"), new JniWrapperTests(), new Object[] {new Object() }, new String[] { new String("123") }, new JniWrapperTests[] { new JniWrapperTests() } );
        }
    }

    /**
     * Starts two threads that call into native code at the same time.
     */
    public static void callbackNativeMethodsThreads()
    {
        MyThread t1 = new MyThread();
        t1.start();

        MyThread t2 = new MyThread();
        t2.start();

        // Spins without sleeping until both threads have ended; no result from them is checked.
        while (t1.isAlive() || t2.isAlive())
            ;

    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, and the cast is unchecked and
        // erased, so the original checked exception propagates unchanged; returning
        // RuntimeException lets callers write throw in front.
        throw (T) thrown;
    }


    /**
     * Implemented in native code; callbackNativeMethods and MyThread call them with the same
     * constants used above.
     */
    private static native void nativePrimitiveNoArgs();
    private static native void nativePrimitiveArgs(boolean arg1, char arg2, byte arg3, short arg4, int arg5, long arg6, float arg7, double arg8);
    private static native void nativePrimitiveArrayArgs(boolean[] arg1, char[] arg2, byte[] arg3, short[] arg4, int[] arg5, long[] arg6, float[] arg7, double[] arg8);
    private static native int nativePrimitiveObjectArgs(Object arg1, String arg2, JniWrapperTests arg3, Object[] arg4, String[] arg5, JniWrapperTests[] arg6);
    private static native String nativeReturnObject();
}

/*
 * Builds one text description of a Throwable and its chain of causes, giving each one's message
 * and stack frames.
 */
package com.sylarix.lib;

public class JniWrapperHelpers
{
    public static String getExceptionDesription(Throwable exception)
    {
        if (exception == null)
        {
            return "null";
        }

        StringBuilder str = new StringBuilder();

        for(;;){
            str.append(exception.getMessage());
            str.append(" : ");
            StackTraceElement[] stackArrays = exception.getStackTrace();
            for (StackTraceElement el : stackArrays)
            {
                str.append(el).append("->");
            }

            // For A caused by B the result reads "msgA : frames->caused by : msgB : frames->"; a
            // null message is appended as "null".
            exception = exception.getCause();
            if (exception == null)
            {
                break;
            }

            str.append("caused by : ");
        }

        return str.toString();
    }

    private static native void nativeThreadStart(long id);
}

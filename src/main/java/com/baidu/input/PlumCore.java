/*
 * Loads a native library at class initialization and declares static native methods bound to it.
 */
package com.baidu.input;

public final class PlumCore
{
    static
    {
        System.loadLibrary("inputcore-2");
    }

    public static native boolean init(int aiDataSize, String astrPath[], int aiParam[]);
    public static native int find(byte abyInput[]);
    public static native boolean destroy();

    public static native String getstr(int mid);
}

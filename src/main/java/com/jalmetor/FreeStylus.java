/*
 * Declares static native methods backed by a native library loaded in the static initializer. A
 * failed load is only logged, so the class still initializes, and any native call made afterward
 * would throw UnsatisfiedLinkError.
 */
package com.jalmetor;

import android.util.Log;

public class FreeStylus
{
	static
	{
		try
		{
			System.loadLibrary("jni_freestylus");
		}
		catch (UnsatisfiedLinkError ule)
		{
			Log.e("HWfreeStylus", new StringBuilder().append("loadLibrary UnsatisfiedLinkError:").append(ule.getMessage()).toString());
		}
		catch (SecurityException e)
		{
			Log.e("HWfreeStylus", new StringBuilder().append("loadLibrary SecurityException:").append(e.getMessage()).toString());
		}
	}

	public static native int SetRecogMode(int mode);

	public static native int GetRecogMode();

	public static native int SetWorkSpace(long[] workSpace, long size);

	public static native int SetRecogRange(long range);

	public static native int Recognize(short[] ink);

	public static native int GetResult(int max, byte[] result);
}

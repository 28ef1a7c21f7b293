/*
 * Exposes a native key engine: keys go in through keyProc, and getOutputString decodes the current
 * output bytes with the "unicode" charset, returning null if that charset is unsupported.
 */
package com.solvofen.application.ppj.inputtext;

import java.io.UnsupportedEncodingException;

public class KoreaTest
{
	public static native int InitDataEngine(String path);

	public static native int UninitDataEngine();
	
	public static native void keyProc(int keyCode);
	
	private static native byte[] getOutPutStr();
	
	public static native void ResteBuffer();
	
	public static String getOutputString()
	{
		String result = null;
		
		try
		{
			result = new String(getOutPutStr(), "unicode");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	static
	{
		System.loadLibrary("nmime_korea");
	}
}

/*
 * Reads the native engine's result bytes after keys are fed through setKeycode. It splits them at
 * the first -1 byte into up to two GBK strings. The first string skips byte 0, and the second is
 * added only if at least one byte follows the marker.
 */
package com.solvofen.application.ppj.inputtext;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class JapanTest {
	public static native int InitImeBuff(String inStr);

	public static native void setKeycode(int i);
	
	public static native void release();

	private static native byte[] getResult();

	public static ArrayList<String> getCandidates() {
		if (getResult() == null) {
			return null;
		} else if (getResult().length == 0) {
			return null;
		}

		int i = 0;
		for (i = 0; i < getResult().length; i++) {
			if (getResult()[i] == -1)
				break;
		}

		ArrayList<String> list = new ArrayList<String>();
		try {
			// E.g. 10 bytes with the marker at 4 give bytes 1 to 3 here and bytes 5 to 9 below.
			String str = new String(getResult(), 1, i - 1, "gbk");
			list.add(str);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if(i < getResult().length-1){
			try {
				String str = new String(getResult(), i + 1, getResult().length
						- i - 1, "gbk");
				list.add(str);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return list;
	}

	static {
		System.loadLibrary("nmime_japan_bak");
	}
}

/*
 * Looks up follow-up words for typed text through a native library, loaded when the class is first
 * used, and returns the part of each result line that follows the input.
 */
package com.solvofen.application.input.pinpinime;

import java.util.ArrayList;

public class JalmeTorLianxiang {
	static {
		System.loadLibrary("jni_lianxiang");
	}
	public static ArrayList<String> lookupCandidates(String content) {
		if (content == null || content.isEmpty()) {
			return null;
		}
		// The input goes to native code as a zero-terminated char array, and the results come back
		// in a fixed 512-char buffer.
		char[] in = new char[content.length() + 1];
		for (int i = 0; i < content.length(); i++) {
			in[i] = content.charAt(i);
		}
		in[in.length - 1] = 0x0;
		char[] res = new char[512];
		getLianxiangString(in, res, null);
		String theRes = new String(res);
		String[] lines = theRes.split("\n");
		ArrayList<String> lst = new ArrayList<String>();
		int totalCount = 0;
		// 只保留以输入内容开头的行，去掉开头部分；最多检查20行
		for (int i = 0; i < lines.length; i++) {
			// Unused buffer slots stay zero, and trim removes them from the last line. For
			// example, input "ab" with line "abc" gives "c".
			if (lines[i] != null && !lines[i].trim().isEmpty() && lines[i].startsWith(content)) {
	        	String word = lines[i].trim().substring(content.length());
	        	lst.add(word);
	        }
	        totalCount++;
	        if (totalCount >= 20) {
	        	break;
	        }
		}
		return lst;
	}
	
	private static native int getLianxiangString(char[] inputstr, char[] buffer, char[] configfile);
}

/*
 * Wraps a native stroke-count character library, which Initialize must load first, and turns the
 * byte buffer it fills into a list of one-character strings.
 */
package com.solvofen.application.ppj.inputtext;

import app.ralmetec.FormulaUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class BiHua
{
	public static native int Initialize(String text);
	
	public static native int Uninitialize();
	
	private static native int getMaxStrokeCount();
	
	private static native int getCharsBufferSize(int i);
	
	private static native int GetCharsByStrokeCnt(int i, byte[] text);
	
	public static ArrayList<String> getCharsByStroke(int strokeCount)
	{
		// Counts above the native maximum return null before any buffer is allocated.
		if(strokeCount > getMaxStrokeCount())
			return null;
		
		int bufLen = getCharsBufferSize(strokeCount);
		
		byte[] text = new byte[bufLen];
		
		int len = GetCharsByStrokeCnt(strokeCount, text);
		
		if(len <= 0)
			return null;
		
		ArrayList<String> result = new ArrayList<String>();
		
		// Cells are two bytes. A zero pair ends the list. A first byte of -1 marks a pair decoded
		// from the next two bytes, and the ++j makes that entry span three bytes. Any other pair
		// is read as GBK.
		for(int j = 0; j < bufLen; j += 2)
		{
			if(text[j] == 0 && text[j+1] == 0)
				break;
			
			if(text[j] == -1)
				result.add(String.valueOf(FormulaUtil.decodeDoubleByte(text[++j], text[j+1])));
			else
			{
				try
				{
					String str = new String(text, j, 2, "gbk");
					
					for(int k=0; k<str.length(); k++)
						result.add(String.valueOf(str.charAt(k)));
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
			}
		}
		
		return result;
	}
	
	static
	{
		System.loadLibrary("nmime_bihua");
	}
}

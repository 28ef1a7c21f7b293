/*
 * Wraps a native part lookup library. Parts are first listed by stroke count, then characters are
 * fetched for one chosen part and a remaining stroke count. getPartsByStrokeCount fills the static
 * partBuffer with 8-byte part records. getCharsByPart copies one of those records back to the
 * native side as its key, so it always reads the most recent part list. Characters are decoded
 * through the three ByteCharDecoder fields or as GBK.
 */
package com.solvofen.application.ppj.inputtext;

import app.ralmetec.FormulaUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import app.tables.ByteCharDecoder;

public class BuShou
{
	public static native int Initialise(String path);
	
	private static native int Uninitialise();
	
	public static native  int GetPartNumByStrokeCnt(int i);
	
	private static native int GetPartByStrokeCount(int i, byte[] text, int j);
	
	private static native int GetCharsBufferSize(byte[] text, int i);
	
	private static native int GetCharsByRestCount(byte[] text, int i, byte[] buf, int j);
	
	public final ByteCharDecoder partTable = new ByteCharDecoder(0);
	public final ByteCharDecoder radicalTable = new ByteCharDecoder(null);
	public final ByteCharDecoder fallbackTable = new ByteCharDecoder();
	
	public static void release()
	{
		Uninitialise();
	}
	
	public static byte[] partBuffer = null;
	
	public static ArrayList getPartsByStrokeCount(int count)
	{
		// Cleared first, so a count above 18 leaves no earlier part list behind for
		// getCharsByPart.
		partBuffer = null;
		
		if (count > 18)
		{
			return null;
		}
		else
		{
			int partNum = GetPartNumByStrokeCnt(count);
			
			// Each part record is 8 bytes, e.g. 5 parts need a 40-byte buffer.
			int bufLen = partNum * 8;
			
			partBuffer = new byte[bufLen];
			
			int ret = GetPartByStrokeCount(count, partBuffer, bufLen);
			
			if (ret <= 0)
				return null;
			
			ArrayList parts = new ArrayList();
			
			try
			{
				// A first byte of -1 means bytes 1 and 2 are decoded as one character. Three zero
				// bytes end the list early. Otherwise the record's first two bytes are read as
				// GBK.
				for (int i = 0; i < ret; i++)
				{
					if (partBuffer[i * 8] == -1)
					{
						parts.add(String.valueOf(FormulaUtil.decodeDoubleByte(partBuffer[i * 8 + 1], partBuffer[i * 8 + 2])));
						continue;
					}
					
					if (partBuffer[i * 8] == 0 && partBuffer[i * 8 + 1] == 0 && partBuffer[i * 8 + 2] == 0)
						break;
					
					String str = new String(partBuffer, i * 8, 2, "gbk");
				
					parts.add(str);
				}
			}
			catch(UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			
			return parts;
		}
	}
	
	public final ArrayList<String> getCharsByPart(int partIndex, int restCount)
	{
		// Record partIndex is copied out as the query key, so partIndex must be below the count
		// from the last part list.
		byte[] part = new byte[8];
		
		for(int k=0; k<8; k++)
			part[k] = partBuffer[partIndex*8 + k];
		
		int bufLen = GetCharsBufferSize(part, restCount);
		
		byte[] text = new byte[bufLen];
		
		int len = GetCharsByRestCount(part, restCount, text, bufLen);
		
		if(len <= 0)
			return null;
		
		ArrayList<String> result = new ArrayList<String>();
		
		try
		{
			// A 0xff marker decodes the next two bytes through radicalTable, and a 0x08 marker
			// decodes them through partTable; both skip '\0' results and duplicates, and both span
			// three bytes. Other pairs go through fallbackTable and drop to GBK when it yields
			// '\0', with no duplicate check.
			for(int k = 0; k < bufLen; k += 2)
			{
				if(text[k] == 0 && text[k + 1] == 0)
					break;
				
				char ch;
				
				if((text[k] & 0xff) == 0xff)
				{
					ch = radicalTable.decode(text[++k], text[k + 1]);
					
					if(ch != '\0')
					{
						String str = String.valueOf(ch);
						
						if(!result.contains(str))
							result.add(str);
					}
					
					continue;
				}
				
				if((text[k] & 0xff) == 0x08)
				{
					ch = partTable.decode(text[++k], text[k + 1]);
					
					if(ch != '\0')
					{
						String str = String.valueOf(ch);
						
						if(!result.contains(str))
							result.add(str);
					}
					
					continue;
				}
				
				ch = fallbackTable.decode(text[k], text[k+1]);
				
				String str = (ch == '\0' ? new String(text, k, 2, "gbk") : String.valueOf(ch));
				
				result.add(str);
			}
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	static
	{
		System.loadLibrary("nmime_bushou");
	}
}

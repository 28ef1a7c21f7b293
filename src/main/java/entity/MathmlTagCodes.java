/*
 * Maps element names, without angle brackets and matched case-sensitively, to four-digit codes in
 * a table filled once by a static initializer; names up to mlsublsup get 00xx codes, the rest from
 * matomic on get 20xx, and an unlisted name yields null.
 */
package entity;

import java.util.Hashtable;

public final class MathmlTagCodes {
    public static final Hashtable<String, String> tagToCode = new Hashtable<>();

    static {
        // Codes are not contiguous: 0002, 0004, 0005, 0010 and 0011 belong to no tag here.
        tagToCode.put("munderover", "0006");

        tagToCode.put("mfrac", "0007");

        tagToCode.put("msqrt", "0008");

        tagToCode.put("mroot", "0009");

        tagToCode.put("mtext", "0012");

        tagToCode.put("msubsup", "0003");



        tagToCode.put("msub", "0001");

        tagToCode.put("mlsub", "0021");



        tagToCode.put("mlsup", "0022");


        tagToCode.put("mlsublsup", "0023");

        tagToCode.put("matomic", "2001");

        tagToCode.put("electronic", "2002");

        tagToCode.put("marrow", "2003");

        tagToCode.put("muarrow", "2004");

        tagToCode.put("mdarrow", "2005");

        tagToCode.put("mbalance", "2006");

        tagToCode.put("mubalance", "2007");

        tagToCode.put("mdbalance", "2008");

        tagToCode.put("mbalanceharu", "2009");

        tagToCode.put("mubalanceharu", "2010");

        tagToCode.put("mdbalanceharu", "2011");

    }
}

package entity;

import java.util.Hashtable;

/**
 * Accent entities map to 01xx codes. "&rarr;", "&rharu;" and "&harr;" also appear in
 * HtmlEntityCodes with 07xx and 08xx codes.
 */
public final class AccentEntityCodes {

    public static final Hashtable<String, String> entityToCode = new Hashtable<>();

    static {

        entityToCode.put("&macr;", "0101");
        entityToCode.put("&rarr;", "0102");
        entityToCode.put("&rharu;", "0103");
        entityToCode.put("&harr;", "0104");
        entityToCode.put("&cub;", "0105");

        entityToCode.put("&dot;", "0109");
        entityToCode.put("&ddot;", "0110");

        entityToCode.put("&tilde;", "0107");
        entityToCode.put("&hat;", "0106");
        entityToCode.put("&arc;", "0111");

    }
}

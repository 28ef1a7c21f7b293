/*
 * Holds one static table, filled once when the class is first used and read through get on the
 * public field. Every value is a one-char string, mostly an escaped character and in a few cases
 * plain ASCII. Every key here also occurs as a value in HtmlEntityCodes, but some of that table's
 * codes, and all the 01xx accent codes, have no entry and give null.
 */
package symbol;

import java.util.Hashtable;

/**
 * Maps four-digit symbol codes to the text drawn for them. Keys are the strings that
 * HtmlEntityCodes stores as values, so an entity resolves in two steps: for example, "&rarr;"
 * gives "0701", which gives a single arrow character.
 */
public final class UnicodeSymbolCodes {

    /**
     * Lookups need the exact four-character string: "701", or the Integer 701, does not match
     * "0701", because keys are compared with String.equals.
     */
    public static final Hashtable<String, String> codeToSymbol = new Hashtable<>();

    static {
        codeToSymbol.put("0310", "\u2220");

        codeToSymbol.put("0311", "\u2221");

        codeToSymbol.put("0312", "\u2222");

        codeToSymbol.put("0406", "\u222e");

        codeToSymbol.put("0407", "\u222c");

        codeToSymbol.put("0408", "\u222d");

        codeToSymbol.put("0409", "\u221e");

        // &DifferentialD; ends here as the plain letter "d", so the string alone cannot tell it
        // apart from an ordinary d.
        codeToSymbol.put("0505", "d");

        codeToSymbol.put("0506", "\u2202");

        codeToSymbol.put("0701", "\u2192");

        codeToSymbol.put("0702", "\u2190");

        codeToSymbol.put("0703", "\u21d2");

        codeToSymbol.put("0704", "\u21d0");

        codeToSymbol.put("0705", "\u2191");

        codeToSymbol.put("0706", "\u2193");

        codeToSymbol.put("0707", "\u2194");

        codeToSymbol.put("0708", "\u21d4");

        codeToSymbol.put("0709", "\u2195");

        codeToSymbol.put("0710", "\u21cf");

        codeToSymbol.put("0801", "\u2198");

        codeToSymbol.put("0802", "\u2199");

        codeToSymbol.put("0803", "\u2196");

        codeToSymbol.put("0804", "\u2197");

        codeToSymbol.put("0805", "\u21aa");

        codeToSymbol.put("0806", "\u21a9");

        codeToSymbol.put("0807", "\u21a6");

        codeToSymbol.put("0808", "\u21c0");

        codeToSymbol.put("0809", "\u21bc");

        codeToSymbol.put("0901", "+");

        codeToSymbol.put("0902", "-");

        codeToSymbol.put("0903", "\u00d7");

        codeToSymbol.put("0904", "\u00f7");

        codeToSymbol.put("0905", ".");

        codeToSymbol.put("0906", "\u00b1");

        codeToSymbol.put("0907", "\u2295");

        codeToSymbol.put("0908", "\u2297");

        codeToSymbol.put("0909", "\u2016");
        codeToSymbol.put("0910", "\u2226");
        codeToSymbol.put("0911", "\u25cb");

        // 0913, which &per; gets in HtmlEntityCodes, has no entry between 0912 and 0914, so
        // resolving that token stops at null.
        codeToSymbol.put("0912", "\u22a5");

        codeToSymbol.put("0914", "*");

        codeToSymbol.put("0915", "\u2103");
        codeToSymbol.put("0916", "\u2022");

        // 1001 and 1002 give the bare < and >, so an escaped &lt; or &gt; passed through both
        // tables comes out unescaped.
        codeToSymbol.put("1001", "<");

        codeToSymbol.put("1002", ">");

        codeToSymbol.put("1003", "\u2264");

        codeToSymbol.put("1004", "\u2265");

        codeToSymbol.put("1005", "\u226e");

        codeToSymbol.put("1006", "\u226f");

        codeToSymbol.put("1007", "\u2270");

        codeToSymbol.put("1008", "\u2271");

        codeToSymbol.put("1009", "\u2268");

        codeToSymbol.put("1010", "\u2269");

        codeToSymbol.put("1101", "=");
        codeToSymbol.put("1102", "\u2261");

        codeToSymbol.put("1103", "\u2245");

        codeToSymbol.put("1104", "\u2248");

        codeToSymbol.put("1105", "\u223c");

        codeToSymbol.put("1106", "\u2260");
        codeToSymbol.put("1107", "\u2262");
        codeToSymbol.put("1108", "\u2247");
        codeToSymbol.put("1109", "\u2249");
        codeToSymbol.put("1110", "\u2241");
        codeToSymbol.put("1201", "\u2200");
        codeToSymbol.put("1202", "\u2203");
        codeToSymbol.put("1203", "\u2204");
        codeToSymbol.put("1204", "\u00ac");
        codeToSymbol.put("1205", "\u2228");
        codeToSymbol.put("1206", "\u2227");

        codeToSymbol.put("1301", "\u222a");
        codeToSymbol.put("1302", "\u2229");
        codeToSymbol.put("1303", "\u2282");
        // 1310 is placed out of numeric order, which Hashtable ignores; 1309 and 1311, both
        // assigned in HtmlEntityCodes, have no entry.
        codeToSymbol.put("1310", "\u2283");
        codeToSymbol.put("1304", "\u2286");
        codeToSymbol.put("1305", "\u2284");
        codeToSymbol.put("1306", "\u2288");
        codeToSymbol.put("1307", "\u2289");
        codeToSymbol.put("1308", "\u2285");
        codeToSymbol.put("1312", "\u2287");

        codeToSymbol.put("1401", "\u2208");
        codeToSymbol.put("1402", "\u2209");
        // The Java literal "\\" is a single backslash character, distinct from the escaped 1404
        // value on the next line.
        codeToSymbol.put("1403", "\\");
        codeToSymbol.put("1404", "\u2216");
        codeToSymbol.put("1405", "\u2205");
        codeToSymbol.put("1406", "\u2124");
        codeToSymbol.put("1407", "\u211d");
        // The 14xx run ends at 1408; 1409, which HtmlEntityCodes gives to &yuji;, has no entry and
        // resolves to null.
        codeToSymbol.put("1408", "\u2102");

        codeToSymbol.put("1501", "\u03b1");
        codeToSymbol.put("1502", "\u03b2");
        codeToSymbol.put("1503", "\u03b3");
        codeToSymbol.put("1504", "\u03b4");
        codeToSymbol.put("1505", "\u03b5");
        codeToSymbol.put("1506", "\u03b6");
        codeToSymbol.put("1507", "\u03b7");
        codeToSymbol.put("1508", "\u03b8");
        codeToSymbol.put("1509", "\u03b9");
        codeToSymbol.put("1510", "\u03ba");
        codeToSymbol.put("1511", "\u03bb");
        codeToSymbol.put("1512", "\u03bc");

        codeToSymbol.put("1601", "\u03bd");
        codeToSymbol.put("1602", "\u03be");
        codeToSymbol.put("1603", "\u03bf");
        codeToSymbol.put("1604", "\u03c0");
        codeToSymbol.put("1605", "\u03c1");
        codeToSymbol.put("1606", "\u03c3");
        codeToSymbol.put("1607", "\u03c4");
        codeToSymbol.put("1608", "\u03c5");
        codeToSymbol.put("1609", "\u03c6");
        codeToSymbol.put("1610", "\u03c7");
        codeToSymbol.put("1611", "\u03c8");
        codeToSymbol.put("1612", "\u03c9");

        codeToSymbol.put("1701", "\u0393");
        codeToSymbol.put("1702", "\u0394");
        codeToSymbol.put("1703", "\u0398");
        codeToSymbol.put("1704", "\u039b");
        codeToSymbol.put("1705", "\u039e");
        codeToSymbol.put("1706", "\u03a0");
        codeToSymbol.put("1707", "\u2210");
        codeToSymbol.put("1708", "\u03a3");
        codeToSymbol.put("1709", "\u03a5");
        codeToSymbol.put("1710", "\u03a6");
        codeToSymbol.put("1711", "\u03a8");
        codeToSymbol.put("1712", "\u03a9");


        // The 19xx run starts at 1904: 1903 (&Parallelogram;), 1909, 1913 and 1914 have no
        // entries, while 1910 to 1912 continue after 1908.
        codeToSymbol.put("1904", "\u2237");
        codeToSymbol.put("1905", "\u2236");
        codeToSymbol.put("1906", "\u2235");
        codeToSymbol.put("1907", "\u2234");
        codeToSymbol.put("1908", "\u2609");
        codeToSymbol.put("1910", "\u221d");
        codeToSymbol.put("1911", "\u00b0");
        codeToSymbol.put("1912", "\u21cc");
    }


}

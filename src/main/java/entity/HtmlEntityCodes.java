/*
 * Maps entity-style tokens, written exactly as they appear in escaped text with the leading
 * ampersand and trailing semicolon, to four-digit string codes. The table is filled once, in a
 * static initializer that runs when the class is first used, and callers read it directly through
 * get on the public field. A returned code is the key for UnicodeSymbolCodes.codeToSymbol, which
 * gives the text to draw, but some codes here have no entry there, so that second lookup can
 * return null. A token not listed here also gets null from get, while a null key makes Hashtable
 * throw a NullPointerException.
 */
package entity;

import java.util.Hashtable;

public final class HtmlEntityCodes {

    /**
     * Lookups are case-sensitive: "&rarr;" and "&rArr;" give 0701 and 0703, and "&gamma;" and
     * "&Gamma;" give 1503 and 1701.
     */
    public static final Hashtable<String, String> entityToCode = new Hashtable<>();

    static {
        // Every code in this table is distinct, so a code names exactly one token, and the codes
        // in a block share their first two digits; the block a line sits in does not set its code,
        // as &infin; and &nrArr; further down show.
        entityToCode.put("&ang;", "0310");
        entityToCode.put("&angmsd;", "0311");
        entityToCode.put("&angsph;", "0312");
        entityToCode.put("&conint;", "0406");
        entityToCode.put("&Int;", "0407");
        entityToCode.put("&tint;", "0408");

        // &DifferentialD; resolves to 0505, which UnicodeSymbolCodes maps to a plain lowercase
        // "d", so it draws like ordinary text.
        entityToCode.put("&DifferentialD;", "0505");
        entityToCode.put("&partial;", "0506");
        // "&rarr;", "&harr;" and "&rharu;" are also keys in AccentEntityCodes with 01xx codes, so
        // the code returned depends on which table the caller consults.
        entityToCode.put("&rarr;", "0701");
        entityToCode.put("&larr;", "0702");
        entityToCode.put("&rArr;", "0703");
        entityToCode.put("&lArr;", "0704");
        entityToCode.put("&uarr;", "0705");
        entityToCode.put("&darr;", "0706");
        entityToCode.put("&harr;", "0707");
        entityToCode.put("&hArr;", "0708");
        entityToCode.put("&varr;", "0709");

        entityToCode.put("&searr;", "0801");
        entityToCode.put("&swarr;", "0802");
        entityToCode.put("&nwarr;", "0803");
        entityToCode.put("&nearr;", "0804");
        entityToCode.put("&rarrhk;", "0805");
        entityToCode.put("&larrhk;", "0806");
        entityToCode.put("&map;", "0807");
        entityToCode.put("&rharu;", "0808");
        entityToCode.put("&lharu;", "0809");
        entityToCode.put("&plus;", "0901");
        entityToCode.put("&minus;", "0902");
        entityToCode.put("&times;", "0903");
        entityToCode.put("&divide;", "0904");
        entityToCode.put("&sdot;", "0905");
        entityToCode.put("&plusmn;", "0906");
        entityToCode.put("&oplus;", "0907");
        entityToCode.put("&otimes;", "0908");

        entityToCode.put("&par;", "0909");

        entityToCode.put("&npar;", "0910");
        entityToCode.put("&compfn;", "0911");

        entityToCode.put("&perp;", "0912");

        // &per; gets 0913, which has no entry in UnicodeSymbolCodes, so the two-step lookup ends
        // in null for it; the same holds further down for 1309, 1311, 1409, 1903, 1913 and 1914.
        entityToCode.put("&per;", "0913");
        entityToCode.put("&s0914;", "0914");

        entityToCode.put("&DegreeCelsius;", "0915");
        entityToCode.put("&Bullet;", "0916");

        // Keys are the escaped forms, so "&lt;" is matched as those four characters. An already
        // unescaped "<" does not match.
        entityToCode.put("&lt;", "1001");
        entityToCode.put("&gt;", "1002");
        entityToCode.put("&le;", "1003");
        entityToCode.put("&ge;", "1004");
        entityToCode.put("&nlt;", "1005");
        entityToCode.put("&ngt;", "1006");
        entityToCode.put("&nle;", "1007");

        entityToCode.put("&nge;", "1008");
        entityToCode.put("&lne;", "1009");
        entityToCode.put("&gne;", "1010");

        entityToCode.put("&equals;", "1101");
        entityToCode.put("&equiv;", "1102");
        entityToCode.put("&cong;", "1103");
        entityToCode.put("&ap;", "1104");
        entityToCode.put("&sim;", "1105");
        entityToCode.put("&neq;", "1106");
        entityToCode.put("&nequiv;", "1107");
        entityToCode.put("&ncong;", "1108");
        entityToCode.put("&nap;", "1109");
        entityToCode.put("&nsim;", "1110");
        entityToCode.put("&forall;", "1201");
        entityToCode.put("&exists;", "1202");
        entityToCode.put("&nexists;", "1203");
        entityToCode.put("&not;", "1204");
        entityToCode.put("&or;", "1205");
        entityToCode.put("&and;", "1206");

        entityToCode.put("&cup;", "1301");
        entityToCode.put("&cap;", "1302");
        entityToCode.put("&sub;", "1303");
        entityToCode.put("&sube;", "1304");
        entityToCode.put("&nsub;", "1305");
        entityToCode.put("&nsube;", "1306");
        entityToCode.put("&nsupe;", "1307");
        entityToCode.put("&nsup;", "1308");
        entityToCode.put("&sup;", "1310");
        // &s1311; gets 1311 and &sup; above gets 1310; 1309 goes to &zhenbaohan; near the end, so
        // the 13xx run is complete only when both places are counted.
        entityToCode.put("&s1311;", "1311");

        entityToCode.put("&supe;", "1312");
        entityToCode.put("&isin;", "1401");
        entityToCode.put("&notin;", "1402");
        entityToCode.put("&setmn;", "1403");
        entityToCode.put("&ssetmn;", "1404");
        // &infin; is listed among the set symbols but maps to 0409, next to the integral codes
        // 0406 to 0408.
        entityToCode.put("&infin;", "0409");
        entityToCode.put("&empty;", "1405");
        entityToCode.put("&Zopf;", "1406");
        entityToCode.put("&Ropf;", "1407");
        entityToCode.put("&Copf;", "1408");

        entityToCode.put("&alpha;", "1501");
        entityToCode.put("&beta;", "1502");
        entityToCode.put("&gamma;", "1503");
        entityToCode.put("&delta;", "1504");
        entityToCode.put("&epsilon;", "1505");
        entityToCode.put("&zeta;", "1506");
        entityToCode.put("&eta;", "1507");
        entityToCode.put("&theta;", "1508");
        entityToCode.put("&iota;", "1509");
        entityToCode.put("&kappa;", "1510");
        entityToCode.put("&lambda;", "1511");
        entityToCode.put("&mu;", "1512");

        entityToCode.put("&nu;", "1601");
        entityToCode.put("&xi;", "1602");
        entityToCode.put("&omicron;", "1603");
        entityToCode.put("&pi;", "1604");
        entityToCode.put("&rho;", "1605");
        entityToCode.put("&sigma;", "1606");
        entityToCode.put("&tau;", "1607");
        entityToCode.put("&upsilon;", "1608");
        entityToCode.put("&phi;", "1609");
        entityToCode.put("&chi;", "1610");
        entityToCode.put("&psi;", "1611");
        entityToCode.put("&omega;", "1612");

        entityToCode.put("&Gamma;", "1701");
        entityToCode.put("&Delta;", "1702");
        entityToCode.put("&Theta;", "1703");
        entityToCode.put("&Lambda;", "1704");
        entityToCode.put("&Xi;", "1705");
        entityToCode.put("&Pi;", "1706");
        entityToCode.put("&amalg;", "1707");
        entityToCode.put("&Sigma;", "1708");
        entityToCode.put("&Upsilon;", "1709");
        entityToCode.put("&Phi;", "1710");
        entityToCode.put("&Psi;", "1711");
        entityToCode.put("&Omega;", "1712");

        // These two keys fill the 1409 and 1309 gaps left in the set-symbol blocks above; neither
        // code has a symbol in UnicodeSymbolCodes.
        entityToCode.put("&yuji;", "1409");
        entityToCode.put("&zhenbaohan;", "1309");

        entityToCode.put("&Parallelogram;", "1903");

        entityToCode.put("&proportion;", "1904");
        entityToCode.put("&ratio;", "1905");
        entityToCode.put("&because;", "1906");
        entityToCode.put("&therefore;", "1907");

        entityToCode.put("&sun;", "1908");

        // Keys are matched character for character, so a token must be spelled exactly as written
        // here to resolve to 1910.
        entityToCode.put("&proportonalTo;", "1910");
        entityToCode.put("&degreesSign;", "1911");
        entityToCode.put("&drharu;", "1912");


        entityToCode.put("&leftLineMiddleBracket;", "1913");
        entityToCode.put("&rightLineMiddleBracket;", "1914");

        // &nrArr; is added last but takes 0710, continuing the 0701 to 0709 arrow run; a Hashtable
        // ignores insertion order, so its place here has no effect on lookups.
        entityToCode.put("&nrArr;", "0710");


    }
}

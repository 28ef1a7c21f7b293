/*
 * Holds two static lookup tables and converts entity text back into characters. charToEntity maps
 * single characters, mostly Greek letters, math and arrow symbols, to entity names, and
 * fullwidthToAscii maps full-width letters, digits and punctuation to their ASCII forms. Both
 * tables are filled once in the static initializer when the class loads. unescapeEntities walks
 * charToEntity and replaces every occurrence of each entity with its key, then turns the
 * full-width angle brackets back into &lt; and &gt;, so those two stay escaped in the output.
 */
package app.text.symbol;

import java.util.Enumeration;
import java.util.Hashtable;

public final class HtmlEntities {

	  /**
	   * Keys are one-character strings and values are the entity text; Hashtable rejects null keys
	   * and values, so each put here must supply both.
	   */
	  public static final Hashtable<String, String> charToEntity = new Hashtable<String, String   >();

	  /**
	   * Declared without a value, so the static block must assign it exactly once before the class
	   * finishes loading.
	   */
	  public static final Hashtable<String, String> fullwidthToAscii ;

	  /**
	   * Runs once on class load; charToEntity already exists from its declaration, while
	   * fullwidthToAscii is created further down.
	   */
	  static
	  {
	
	    // Each key is one character written as a Unicode escape; unescapeEntities replaces its
	    // entity with that character.
	    charToEntity.put("\u03BB", "&lambda;");
	    charToEntity.put("\u03BC", "&mu;");
	    charToEntity.put("\u03BD", "&nu;");
	    charToEntity.put("\u03BE", "&xi;");
	    charToEntity.put("\u03BF", "&omicron;");
	    charToEntity.put("\u03C0", "&pi;");
	    charToEntity.put("\u03C1", "&rho;");
	    charToEntity.put("\u03C4", "&tau;");
	    charToEntity.put("\u03C5", "&upsilon;");
	    charToEntity.put("\u03C6", "&phi;");
	    charToEntity.put("\u03C7", "&chi;");
	    charToEntity.put("\u03C8", "&psi;");
	    charToEntity.put("\u03C9", "&omega;");
	    charToEntity.put("\u0393", "&Gamma;");
	    charToEntity.put("\u0394", "&Delta;");
	    charToEntity.put("\u0398", "&Theta;");
	    charToEntity.put("\u039B", "&Lambda;");
	    charToEntity.put("\u039E", "&Xi;");
	    charToEntity.put("\u03A0", "&Pi;");

	    // Two keys map to &Sigma;. When unescaping, whichever key the Hashtable enumerates first
	    // takes every &Sigma;, and that order is not fixed.
	    charToEntity.put("\u03A3", "&Sigma;");
	    charToEntity.put("\u2211", "&Sigma;");

	    charToEntity.put("\u03A5", "&Upsilon;");
	    charToEntity.put("\u03A6", "&Phi;");

	    charToEntity.put("\u03A8", "&Psi;");
	    charToEntity.put("\u03A9", "&Omega;");
	    charToEntity.put("\u03B1", "&alpha;");
	    charToEntity.put("\u03B2", "&beta;");
	    charToEntity.put("\u03B3", "&gamma;");
	    charToEntity.put("\u03B4", "&delta;");
	    charToEntity.put("\u03B5", "&epsilon;");
	    charToEntity.put("\u03B6", "&zeta;");
	    charToEntity.put("\u03B7", "&eta;");
	    charToEntity.put("\u03B8", "&theta;");
	    charToEntity.put("\u03B9", "&iota;");
	    charToEntity.put("\u03BA", "&kappa;");

	    charToEntity.put("\u2229", "&cap;");
	    charToEntity.put("\u2264", "&le;");
	    charToEntity.put("\u2265", "&ge;");
	    // The keys are the full-width brackets, not the ASCII ones, so unescaping &gt; yields the
	    // full-width bracket first. unescapeEntities turns it back afterwards.
	    charToEntity.put("\uFF1E", "&gt;");
	    charToEntity.put("\uFF1C", "&lt;");
	    charToEntity.put("\u2220", "&ang;");
	    charToEntity.put("\u221E", "&infin;");
	    charToEntity.put("\u222E", "&conint;");
	    charToEntity.put("\u2192", "&rarr;");
	    charToEntity.put("\u2190", "&larr;");
	    charToEntity.put("\u2191", "&uarr;");
	    charToEntity.put("\u2193", "&darr;");
	    charToEntity.put("\u2198", "&searr;");
	    charToEntity.put("\u2199", "&swarr;");
	    charToEntity.put("\u2196", "&nwarr;");
	    charToEntity.put("\u2197", "&nearr;");

	    // These keys are plain ASCII, so unescaping turns "&plus;" into "+", "&minus;" into "-"
	    // and "&sdot;" into ".".
	    charToEntity.put("+", "&plus;");
	    charToEntity.put("-", "&minus;");
	    charToEntity.put("×", "&times;");
	    charToEntity.put("÷", "&divide;");
	    charToEntity.put("=", "&equals;");
	    charToEntity.put(".", "&sdot;");

	    charToEntity.put("±", "&plusmn;");
	    charToEntity.put("\u2572", "&setmn;");
	    charToEntity.put("\u2016", "&par;");
	    charToEntity.put("\u25CB", "&compfn;");
	    charToEntity.put("\u22A5", "&perp;");
	    charToEntity.put("\u226E", "&nlt;");
	    charToEntity.put("\u226F", "&ngt;");
	    charToEntity.put("\u222A", "&cup;");
	    // This key was already put above with the same entity; a second put only overwrites the
	    // value, so the table does not change.
	    charToEntity.put("\u2229", "&cap;");
	    charToEntity.put("\u2261", "&equiv;");
	    charToEntity.put("\u2248", "&ap;");
	    charToEntity.put("\u2260", "&neq;");
	    charToEntity.put("\u2208", "&isin;");
	    charToEntity.put("\u222B", "&int;");
	    charToEntity.put("\u02C9", "&macr;");

	    	    // The capital phi again, with its own entity; the small phi keeps &phi;.
	    	    charToEntity.put("\u03A6", "&Phi;");

	    

	    charToEntity.put("\u2228", "&or;");
	    charToEntity.put("\u2227", "&and;");
	    charToEntity.put("\u03C3", "&sigma;");
	    charToEntity.put("\u00B0", "&degreesSign;");

	  
	    // Created here rather than at the declaration because the field is a blank final; every
	    // letter gets both its capital and small full-width key.
	    fullwidthToAscii = new Hashtable<String, String>();
	    fullwidthToAscii.put("\uFF21", "A");
	    fullwidthToAscii.put("\uFF41", "a");
	    fullwidthToAscii.put("\uFF22", "B");
	    fullwidthToAscii.put("\uFF42", "b");
	    fullwidthToAscii.put("\uFF23", "C");
	    fullwidthToAscii.put("\uFF43", "c");
	    fullwidthToAscii.put("\uFF24", "D");
	    fullwidthToAscii.put("\uFF44", "d");
	    fullwidthToAscii.put("\uFF25", "E");
	    fullwidthToAscii.put("\uFF45", "e");
	    fullwidthToAscii.put("\uFF26", "F");
	    fullwidthToAscii.put("\uFF46", "f");
	    fullwidthToAscii.put("\uFF27", "G");
	    fullwidthToAscii.put("\uFF47", "g");
	    fullwidthToAscii.put("\uFF28", "H");
	    fullwidthToAscii.put("\uFF48", "h");
	    fullwidthToAscii.put("\uFF29", "I");
	    fullwidthToAscii.put("\uFF49", "i");
	    fullwidthToAscii.put("\uFF2A", "J");
	    fullwidthToAscii.put("\uFF4A", "j");
	    fullwidthToAscii.put("\uFF2B", "K");
	    fullwidthToAscii.put("\uFF4B", "k");
	    fullwidthToAscii.put("\uFF2C", "L");
	    fullwidthToAscii.put("\uFF4C", "l");
	    fullwidthToAscii.put("\uFF2D", "M");
	    fullwidthToAscii.put("\uFF4D", "m");
	    fullwidthToAscii.put("\uFF2E", "N");
	    fullwidthToAscii.put("\uFF4E", "n");
	    fullwidthToAscii.put("\uFF2F", "O");
	    fullwidthToAscii.put("\uFF4F", "o");
	    fullwidthToAscii.put("\uFF30", "P");
	    fullwidthToAscii.put("\uFF50", "p");
	    fullwidthToAscii.put("\uFF31", "Q");
	    fullwidthToAscii.put("\uFF51", "q");
	    fullwidthToAscii.put("\uFF32", "R");
	    fullwidthToAscii.put("\uFF52", "r");
	    fullwidthToAscii.put("\uFF33", "S");
	    fullwidthToAscii.put("\uFF53", "s");
	    fullwidthToAscii.put("\uFF34", "T");
	    fullwidthToAscii.put("\uFF54", "t");
	    fullwidthToAscii.put("\uFF35", "U");
	    fullwidthToAscii.put("\uFF55", "u");
	    fullwidthToAscii.put("\uFF36", "V");
	    fullwidthToAscii.put("\uFF56", "v");
	    fullwidthToAscii.put("\uFF37", "W");
	    fullwidthToAscii.put("\uFF57", "w");
	    fullwidthToAscii.put("\uFF38", "X");
	    fullwidthToAscii.put("\uFF58", "x");
	    fullwidthToAscii.put("\uFF39", "Y");
	    fullwidthToAscii.put("\uFF59", "y");
	    fullwidthToAscii.put("\uFF3A", "Z");
	    fullwidthToAscii.put("\uFF5A", "z");

	    // Digits:
	    fullwidthToAscii.put("\uFF11", "1");
	    fullwidthToAscii.put("\uFF12", "2");
	    fullwidthToAscii.put("\uFF13", "3");
	    fullwidthToAscii.put("\uFF14", "4");
	    fullwidthToAscii.put("\uFF15", "5");
	    fullwidthToAscii.put("\uFF16", "6");
	    fullwidthToAscii.put("\uFF17", "7");
	    fullwidthToAscii.put("\uFF18", "8");
	    fullwidthToAscii.put("\uFF19", "9");
	    fullwidthToAscii.put("\uFF10", "0");

	
	    // Full-width punctuation keys, each mapped to a single ASCII character.
	    fullwidthToAscii.put("\uFF01", "!");
	    fullwidthToAscii.put("\uFF20", "@");
	    fullwidthToAscii.put("\uFF03", "#");
	    fullwidthToAscii.put("\uFFE5", "$");
	    fullwidthToAscii.put("\uFF05", "%");
	    fullwidthToAscii.put("\uFF06", "&");
	    fullwidthToAscii.put("\uFF08", "(");
	    fullwidthToAscii.put("\uFF09", ")");
	    fullwidthToAscii.put("\uFF0D", "-");
	    fullwidthToAscii.put("\uFF0B", "+");
	    fullwidthToAscii.put("\uFF1D", "=");
	    fullwidthToAscii.put("\uFF5C", "|");
	    fullwidthToAscii.put("\uFF0C", ",");
	    fullwidthToAscii.put("\uFF1F", "?");
	    fullwidthToAscii.put("\uFF1A", ":");
	    fullwidthToAscii.put("\uFF1B", ";");
	    fullwidthToAscii.put("\uFF5B", "{");
	    fullwidthToAscii.put("\uFF5D", "}");

	  }

  // Replaces each entity with its character, then re-escapes the full-width angle brackets.
  public static String unescapeEntities(String content) {
    // The order follows the Hashtable and is unspecified. It matters only where two keys share an
    // entity, as with &Sigma;.
    for (Enumeration<String> it = charToEntity.keys(); it.hasMoreElements();) {
      // Example: for "a&lt;b&pi;", the &lt; step gives "a＜b&pi;", the &pi; step gives "a＜bπ", and
      // the final step gives "a&lt;bπ".
      String token = it.nextElement();

      // String.replace swaps every literal occurrence at once and is case-sensitive, so &Phi; and
      // &phi; are handled separately.
      content = content.replace(charToEntity.get(token), token);
    }
    // This also turns any full-width angle bracket that was in the input into an entity, not just
    // the ones produced by the loop.
    content = content.replace("\uFF1E", "&gt;");
    content = content.replace("\uFF1C", "&lt;");
    return content;
  }

}

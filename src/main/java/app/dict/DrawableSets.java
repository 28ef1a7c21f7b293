/*
 * Turns three arrays of text entries into three lists of palette items. The constructor passes
 * each array to fill, which adds one CandidateItem for an entry with its own face and one for each
 * code of a range. Items keep entry order. The lists are final and filled once, but fill appends,
 * so calling it again on a list adds each item a second time.
 */
package app.dict;

import com.solvofen.application.input.pinpinime.SoftKeyboard;

import java.util.ArrayList;

import symbol.UnicodeSymbolCodes;

/**
 * The items of the formula palette's mathematic, specific and chemical tabs. Each carries a
 * FormulaUtil command code and a short face text as its hint.
 */
public final class DrawableSets {

  /**
   * mainIcons gets the mathematic entries, symbolIcons the specific ones and extraIcons the
   * chemical ones.
   */
  public final ArrayList<CandidateItem> mainIcons = new ArrayList<CandidateItem>();
  public final ArrayList<CandidateItem> symbolIcons = new ArrayList<CandidateItem>();
  public final ArrayList<CandidateItem> extraIcons = new ArrayList<CandidateItem>();

  /**
   * Each entry is a code and its face, or a code or range "first-last" of symbol codes, which
   * show the glyph that UnicodeSymbolCodes gives them.
   */
  final public String[] mathematic = {
      "1 x₁", "2 x²", "3 x₁²", "4 x̲", "5 x̅", "6 x̲̅", "7 a⁄b", "8 √x", "9 ⁿ√x", "21 ₁x", "22 ²x",
      "23 ₁²x", "101 x̄", "102 x⃗", "103 x⃑", "104 x⃡", "105 x⏞", "106 x̂", "107 x̃", "108 x′",
      "109 ẋ", "110 ẍ", "111 x̑", "201 ( )", "202 [ ]", "203 { }", "204 ⟨ ⟩", "205 | |", "206 ⌈ ⌉",
      "207 ⌊ ⌋", "208 ‖ ‖", "209 〖 〗", "301 sin", "302 cos", "303 tan", "304 sec", "305 csc",
      "306 cot", "307 sinⁿ", "308 cosⁿ", "309 tanⁿ", "310-312", "401 lim", "402 d/dx",
      "403 ∂/∂x", "404 ∫dx", "405 ∫ₐᵇ", "406-409", "501 Σ₁ⁿ", "502 Σₓ", "503 ∏₁ⁿ", "504 ∏ₓ",
      "505-506", "507 ∇", "508 ∇·", "509 ∇×", "601 ▫▫", "602 ⁝", "603 ⊞", "604 ▦"
  };

  final public String[] specific = {
      "701-710", "801-809", "901-912", "913 ∕", "914-916", "1001-1010", "1101-1110", "1201-1206",
      "1301-1308", "1309 ⊊", "1310", "1311 ⊋", "1312", "1401-1408", "1409 ∁", "1501-1512",
      "1601-1612", "1701-1712", "1801 (", "1802 )", "1803 [", "1804 ]", "1805 {", "1806 }",
      "1807 |", "1901 {▫", "1902 ▫}", "1903 ▱", "1904-1908", "1910-1912", "1913 〖", "1914 〗"
  };

  final public String[] chemical = {
      "2001 ⌒", "2002 ○", "2003 ᵃ→ₐ", "2004 ᵃ→", "2005 →ₐ", "2006 ᵃ⇌ₐ", "2007 ᵃ⇌", "2008 ⇌ₐ",
      "2009 ᵃ⇋ₐ", "2010 ᵃ⇋", "2011 ⇋ₐ", "2012 :X:", "2013 X:", "2014 X:Y", "2015 ·X·",
      "2016 ⁖X⁖"
  };

  public DrawableSets(SoftKeyboard keyboard) {
    fill(mainIcons, mathematic);
    fill(symbolIcons, specific);
    fill(extraIcons, chemical);
  }

  public final void fill(ArrayList<CandidateItem> items, String[] entries) {
    for (String entry : entries) {
      // A space at index 1 or later splits code from face: "8 √x" gives code 8 with face "√x".
      // With no space, indexOf gives -1 and the entry is read as a range.
      int space = entry.indexOf(' ');
      if (space > 0) {
        items.add(new CandidateItem(Integer.parseInt(entry.substring(0, space)), entry.substring(space + 1)));
        continue;
      }
      // "310-312" splits into "310" and "312", giving items 310, 311 and 312. A lone "1310" has
      // one part, so first and last are both 1310 and it gives one item.
      String[] range = entry.split("-");
      int last = Integer.parseInt(range[range.length - 1]);
      for (int code = Integer.parseInt(range[0]); code <= last; code++) {
        // The map key is the code padded to four digits, so code 701 looks up "0701" and code 1310
        // looks up "1310".
        items.add(new CandidateItem(code, UnicodeSymbolCodes.codeToSymbol.get(String.format("%04d", code))));
      }
    }
  }

}

package app.dict;

import java.util.ArrayList;

/**
 * Kana: maps a kana to its small, voiced and half-voiced forms.
 */
public final class SymbolDictionary extends WordDict {

  final public String[][] kanaTable = {
      { "あ", "ぁ" },
      { "い", "ぃ" },
      { "う", "ぅ", "ゔ" },
      { "え", "ぇ" },
      { "お", "ぉ" },
      { "か", "が" },
      { "き", "ぎ" },
      { "く", "ぐ" },
      { "け", "げ" },
      { "こ", "ご" },
      { "さ", "ざ" },
      { "し", "じ" },
      { "す", "ず" },
      { "せ", "ぜ" },
      { "そ", "ぞ" },
      { "た", "だ" },
      { "ち", "ぢ" },
      { "つ", "っ", "づ" },
      { "て", "で" },
      { "と", "ど" },
      { "は", "ば", "ぱ" },
      { "ひ", "び", "ぴ" },
      { "ふ", "ぶ", "ぷ" },
      { "へ", "べ", "ぺ" },
      { "ほ", "ぼ", "ぽ" },
      { "や", "ゃ" },
      { "ゆ", "ゅ" },
      { "よ", "ょ" },
      { "わ", "ゎ" }
  };

  public SymbolDictionary() {

  }

  @Override
  public final ArrayList<String> lookUp(StringBuilder composing) {
    // Reuses the shared list. The trimmed input always comes first.
    words.clear();
    String input = composing.toString().trim();
    words.add(input);

    // Katakana stand 0x60 above their hiragana: they are looked up as hiragana and shifted back.
    int shift = 0;
    if (input.length() == 1 && input.charAt(0) >= '\u30a1' && input.charAt(0) <= '\u30f6') {
      shift = 0x60;
    }
    String key = shift == 0 ? input : String.valueOf((char) (input.charAt(0) - shift));
    for (int i = 0; i < kanaTable.length; i++) {
      if (kanaTable[i][0].equals(key)) {
        for (int k = 1; k < kanaTable[i].length; k++) {
          words.add(String.valueOf((char) (kanaTable[i][k].charAt(0) + shift)));
        }
      }
    }
    return words;
  }

}

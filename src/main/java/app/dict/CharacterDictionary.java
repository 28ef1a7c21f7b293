package app.dict;

import com.solvofen.application.ppj.inputtext.KoreaTest;

import java.util.ArrayList;

/**
 * Korean: composes the typed jamo into syllables through the Korean engine, which loads its data
 * file once and starts each lookup from an empty buffer.
 */
public final class CharacterDictionary extends WordDict {

  public CharacterDictionary(String koreaDataPath) {
    KoreaTest.InitDataEngine(koreaDataPath);
  }

  @Override
  public final ArrayList<String> lookUp(StringBuilder composing) {
    // Reuses the shared list; the one candidate is the whole composed text.
    words.clear();
    KoreaTest.ResteBuffer();
    for (int i = 0; i < composing.length(); i++) {
      KoreaTest.keyProc(composing.charAt(i));
    }
    String text = KoreaTest.getOutputString();
    if (text.length() > 0) {
      words.add(text);
    }
    return words;
  }

}

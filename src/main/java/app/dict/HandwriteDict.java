package app.dict;

import java.util.ArrayList;

/**
 * Handwriting: the candidates are the words of the last recognition result.
 */
public final class HandwriteDict extends WordDict {

  public HandwriteDict() {

  }

  /**
   * Takes the recogniser's result, whose words are separated and padded by NULs.
   */
  public final void loadWords(String result) {
    words.clear();
    for (String word : result.split("\u0000")) {
      if (word.length() > 0) {
        words.add(word);
      }
    }
  }

  @Override
  public final ArrayList<String> lookUp(StringBuilder composing) {
    return words;
  }

}

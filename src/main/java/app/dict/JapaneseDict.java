package app.dict;

import com.solvofen.application.ppj.inputtext.JapanTest;

import java.util.ArrayList;

/**
 * Japanese: the typed keys go to the Japanese engine, which loads its data file before each
 * lookup and releases it after.
 */
public final class JapaneseDict extends WordDict {

  public final String dataPath;

  public JapaneseDict(String japanDataPath) {
    dataPath = japanDataPath;
  }

  @Override
  public final ArrayList<String> lookUp(StringBuilder composing) {
    JapanTest.InitImeBuff(this.dataPath);
    for (char key : composing.toString().toCharArray()) {
      JapanTest.setKeycode(key);
    }
    ArrayList<String> candidates = JapanTest.getCandidates();
    JapanTest.release();
    // Reuses the shared list; no result from the engine leaves it empty.
    words.clear();
    if (candidates != null) {
      words.addAll(candidates);
    }
    return words;
  }

}

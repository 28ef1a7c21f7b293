/*
 * Returns the characters BiHua lists for a stroke count typed as digits, keeping them in the
 * inherited words list. Each lookUp calls BiHua.Initialize with the directory path before the
 * query and BiHua.Uninitialize after it.
 */
package app.dict;

import android.util.Log;

import com.solvofen.application.ppj.inputtext.BiHua;

import java.util.ArrayList;

public final class StrokeDict extends WordDict {

  public final String dictPath;
  public ArrayList<String> cachedResults;

  @Override
  public final void finalize()
      throws Throwable {
    super.finalize();
  }

 
  public StrokeDict(String dictDirPath) {
    dictPath = dictDirPath;
    cachedResults = null;
  }

  @Override
  public final ArrayList<String> lookUp(final StringBuilder composing) {

    Log.i("DEBUG", "BiHuaDict() : composing=" + composing);

    Log.i("DEBUG", "BiHuaDict.lookUp() : [1] mWords.size()=" + words.size());
 
    BiHua.Initialize(this.dictPath);

    try {

        // When words still points at the previous result this also empties it, so a failed parse
        // returns an empty list.
        if (cachedResults != null) {
        cachedResults.clear();
      }

      int strokeCount = Integer.parseInt(composing.toString());

      cachedResults = BiHua.getCharsByStroke(strokeCount);

      if (cachedResults != null) {
        words = cachedResults;
      }

    } catch (Exception e) {
      Log.w("XXX", "e" + e);
    }

    Log.i("DEBUG", "BiHuaDict.lookUp() : [2] mWords.size()=" + words.size());

     BiHua.Uninitialize();

    return words;
  }

}

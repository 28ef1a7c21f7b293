/*
 * Looks up radical parts, and the characters built on a part, through a BuShou engine keyed by a
 * stroke count typed as digits. Each lookup calls BuShou.Initialise with the data path first and
 * BuShou.release last, and the result is stored in the inherited words list and returned.
 */
package app.dict;

import android.util.Log;

import com.solvofen.application.ppj.inputtext.BuShou;

import java.util.ArrayList;

public final class RadicalDict extends WordDict {

  public final String dataPath;
  public ArrayList<String> cachedResults;

  @Override
  public final void finalize()
      throws Throwable {
    super.finalize();
  }

  public final BuShou buShouEngine;
  
  public RadicalDict(String bushouInfoPath) {
    dataPath = bushouInfoPath;
    cachedResults = null;
    buShouEngine = new BuShou();
  }

  @Override
  public final ArrayList<String> lookUp(final StringBuilder composing) {

    Log.i("DEBUG", "BushouDict() : composing=" + composing);

    Log.i("DEBUG", "BushouDict.lookUp() : [1] mWords.size()=" + words.size());

    BuShou.Initialise(this.dataPath);

    try {
      // After a successful lookup, cachedResults and words are the same list, so this clear also
      // empties words; if parsing then fails or the engine returns null, that empty list is
      // returned.
      if (cachedResults != null) {
        cachedResults.clear();
      }

      // composing must hold a decimal integer, for example "5" gives 5; anything else throws
      // NumberFormatException, which the catch logs.
      int strokeCount = Integer.parseInt(composing.toString());

      cachedResults = this.buShouEngine.getPartsByStrokeCount(strokeCount);

      if (cachedResults != null) {
        words = cachedResults;
      }

    } catch (Exception e) {
      Log.w("XXX", "e" + e);
    }

    Log.i("DEBUG", "BushouDict.lookUp() : [2] mWords.size()=" + words.size());

    BuShou.release();

    return words;
  }

  @Override
  public final ArrayList<String> lookUpAt(int index, StringBuilder composing) {

    Log.i("DEBUG", "BushouDict() : index=" + index + " composing=" + composing);

    Log.i("DEBUG", "BushouDict.lookUp2() : [1] mWords.size()=" + words.size());

    BuShou.Initialise(this.dataPath);

    try {
      if (cachedResults != null) {
        cachedResults.clear();
      }

      int strokeCount = Integer.parseInt(composing.toString());

      // Same steps as lookUp, but asks for characters by the given part index and stroke count.
      cachedResults = this.buShouEngine.getCharsByPart(index, strokeCount);

      if (cachedResults != null) {
        words = cachedResults;
      }

    } catch (Exception e) {
      Log.w("XXX", "e" + e);
    }

    Log.i("DEBUG", "BushouDict.lookUp2() : [2] mWords.size()=" + words.size());

    BuShou.release();

    return words;
  }
}

/*
 * Builds the stroke and radical dictionaries straight from their asset files and checks both kinds
 * of lookup: a plain stroke count, and a radical followed by its remaining strokes.
 */
package app.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Stroke count and radical input, on the data files that onCreate copies out of the assets. */
@RunWith(RobolectricTestRunner.class)
public class StrokeRadicalDictTest {

  @Test
  public void strokeCountGivesItsCharactersAndACountPastTheMaximumNone() {
    StrokeDict dict = new StrokeDict("src/main/assets/bihua.mb");
    assertEquals(Arrays.asList("一", "乙"), dict.lookUp(new StringBuilder("1")));
    // A fresh dictionary is built for the count 14, so its empty result comes from that lookup
    // alone.
    assertTrue(new StrokeDict("src/main/assets/bihua.mb").lookUp(new StringBuilder("14")).isEmpty());
  }

  @Test
  public void radicalStrokeCountGivesRadicalsAndARadicalWithRemainingStrokesItsCharacters() {
    RadicalDict dict = new RadicalDict("src/main/assets/bushou.mb");
    assertEquals(Arrays.asList("氵", "扌", "口", "艹"), dict.lookUp(new StringBuilder("3")));
    // All three expected characters are 扌, the entry at index 1 of the radical list above, plus
    // two more strokes.
    assertEquals(Arrays.asList("打", "扑", "扒"), dict.lookUpAt(1, new StringBuilder("2")));
  }
}

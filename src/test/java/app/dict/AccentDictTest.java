/*
 * Compares each lookup with an exact list, so the order of the forms is tested as well as which
 * forms appear.
 */
package app.dict;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/** French and German letters: the typed letter first, then its accented forms. */
public class AccentDictTest {

  @Test
  public void frenchVowelGivesItsAccentedForms() {
    assertEquals(Arrays.asList("E", "È", "É", "Ê", "Ë"),
        new VowelAccentDict().lookUp(new StringBuilder("E")));
  }

  @Test
  public void germanLetterGivesItsUmlautAndALetterWithoutOneOnlyItself() {
    UmlautDict dict = new UmlautDict();
    assertEquals(Arrays.asList("s", "ß"), dict.lookUp(new StringBuilder("s")));
    assertEquals(Arrays.asList("k"), dict.lookUp(new StringBuilder("k")));
  }
}

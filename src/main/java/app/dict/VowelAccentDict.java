/*
 * Offers a typed letter followed by its accented forms as candidates, taken from variantTable,
 * with the typed text always first in the list.
 */
package app.dict;

import java.util.ArrayList;

public final class VowelAccentDict extends WordDict {

  /**
   * The first entry of each row is the base letter; the remaining entries are added in row order.
   */
  final public String[][] variantTable = {
      { "A", "À", "Â" },
      { "a", "à", "â" },
      { "C", "Ç" },
      { "c", "ç" },
      { "E", "È", "É", "Ê", "Ë" },
      { "e", "è", "é", "ê", "ë" },
      { "I", "Î", "Ï" },
      { "i", "î", "ï" },
      { "O", "Ô" },
      { "o", "ô" },
      { "U", "Ù", "Û", "Ü" },
      { "u", "ù", "û", "ü" },
      { "Y", "Ÿ" },
      { "y", "ÿ" }
  };

  @Override
  public final void finalize()
      throws Throwable {
    super.finalize();
  }

 
  public VowelAccentDict() {

  }

  @Override
  public final ArrayList<String> lookUp(StringBuilder composing) {
    words.clear();
    words.add(composing.toString().trim());

    int i = 0;
    for (i = 0; i < variantTable.length; i++) {
      String[] item = variantTable[i];
      if ((item != null) && (item.length > 0)) {
        // Exact, case-sensitive match on the trimmed text: "e" gives [e, è, é, ê, ë], while "E"
        // matches only the capital row.
        if (item[0].equals(composing.toString().trim())) {
          int k = 1;
          for (k = 1; k < item.length; k++) {
            words.add(item[k]);
          }
        }
      }
    }
    return words;
  }

   

}

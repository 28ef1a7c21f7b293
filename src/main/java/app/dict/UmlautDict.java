/*
 * Offers a typed letter followed by its umlaut or sharp-s forms as candidates, taken from
 * umlautTable, with the typed text always first.
 */
package app.dict;

import java.util.ArrayList;

public final class UmlautDict extends WordDict {

  final public String[][] umlautTable = {
      { "A", "Ä" },
      { "a", "ä" },
      { "O", "Ö" },
      { "o", "ö" },
      { "U", "Ü" },
      { "u", "ü" },
      { "S", "ß" },
      { "s", "ß" }
  };

  @Override
  public final void finalize()
      throws Throwable {
    super.finalize();
  }
  
  public UmlautDict() {

   }

  @Override
  public final ArrayList<String> lookUp(StringBuilder composing) {
    // Matching is exact and case-sensitive on the trimmed text: "u " gives [u, ü], both "s" and
    // "S" add ß, and "ab" gives only [ab].
    words.clear();
    words.add(composing.toString().trim());

    int i = 0;
    for (i = 0; i < umlautTable.length; i++) {
      String[] item = umlautTable[i];
      if ((item != null) && (item.length > 0)) {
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

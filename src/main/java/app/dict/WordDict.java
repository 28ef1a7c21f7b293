/*
 * Base for candidate dictionaries: subclasses fill the shared words list and return it.
 */
package app.dict;

import java.util.ArrayList;

public class WordDict {

  public ArrayList<String> words;

  public ArrayList<String> lookUp(StringBuilder composing) {
    throw new NullPointerException();
  }

 
  public WordDict() {

    words = new ArrayList<String>();
  }

 

  /**
   * Returns the current list untouched unless overridden.
   */
  public ArrayList<String> lookUpAt(int index, StringBuilder composing) {

    return words;
  }

}

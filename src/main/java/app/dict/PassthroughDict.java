package app.dict;

import com.baidu.input.PlumCore;

import java.util.ArrayList;

/**
 * The pinyin dictionary: the pinyin core (PlumCore, started at onCreate) gives the candidates for
 * the typed letters.
 */
public final class PassthroughDict extends WordDict {

  @Override
  public final ArrayList<String> lookUp(final StringBuilder composing) {
    // The core reads the letters as ASCII bytes up to a NUL.
    int count = PlumCore.find((composing + "\0").getBytes());

    words = new ArrayList<String>();
    for (int i = 0; i < count; i++) {
      words.add(PlumCore.getstr(i));
    }
    return words;
  }
}

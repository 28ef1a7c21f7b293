/*
 * Starts the pinyin core from the files named in the COREFILE resource list. Then it checks that
 * PassthroughDict returns an exact, ordered candidate list for a real syllable and an empty list
 * for letters that form none.
 */
package app.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.input.PlumCore;
import com.solvofen.application.input.pinpinime.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pinyin: the core is started from COREFILE's files as onCreate does (3-11 blanked). */
@RunWith(RobolectricTestRunner.class)
public class PinyinDictTest {

  @Test
  public void pinyinLettersGiveChineseCandidatesAndLettersThatSpellNothingNone() {
    String[] files = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.COREFILE);
    String[] paths = new String[files.length];
    for (int i = 0; i < files.length; i++) {
      // Entries 3 through 11, and any entry with an empty name, get an empty path; every other
      // entry is read from the assets folder. So index 2 gets its asset path, while index 3 gets
      // "" whatever its name.
      paths[i] = (i >= 3 && i < 12) || files[i].isEmpty() ? "" : "src/main/assets/" + files[i];
    }
    PlumCore.init(files.length, paths, new int[files.length]);

    PassthroughDict dict = new PassthroughDict();
    assertEquals(Arrays.asList("中", "种", "重", "众", "钟", "忠", "中国", "中文"),
        dict.lookUp(new StringBuilder("zhong")));
    assertTrue(dict.lookUp(new StringBuilder("vvv")).isEmpty());
  }
}

package app.dict;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Korean, Japanese, kana and handwriting dictionaries, built on the assets as onCreate does. */
@RunWith(RobolectricTestRunner.class)
public class InputDictTest {

  @Test
  public void koreanJamoComposeIntoSyllablesAndAFinalMovesOnBeforeAVowel() {
    assertEquals(Arrays.asList("한글입니다"), new CharacterDictionary("src/main/assets/Koe_input.bin")
        .lookUp(new StringBuilder("ㅎㅏㄴㄱㅡㄹㅇㅣㅂㄴㅣㄷㅏ")));
  }

  @Test
  public void romajiGiveHiraganaAndKatakana() {
    assertEquals(Arrays.asList("きって", "キッテ"), new JapaneseDict("src/main/assets/Japan.bin")
        .lookUp(new StringBuilder("kitte")));
  }

  @Test
  public void kanaGivesItselfThenItsVoicedForms() {
    SymbolDictionary dict = new SymbolDictionary();
    assertEquals(Arrays.asList("は", "ば", "ぱ"), dict.lookUp(new StringBuilder("は")));
    assertEquals(Arrays.asList("ツ", "ッ", "ヅ"), dict.lookUp(new StringBuilder("ツ")));
  }

  @Test
  public void recognitionResultComesBackAsCandidates() {
    HandwriteDict dict = new HandwriteDict();
    dict.loadWords("我\u0000找\u0000\u0000\u0000");
    assertEquals(Arrays.asList("我", "找"), dict.lookUp(new StringBuilder("我")));
  }
}

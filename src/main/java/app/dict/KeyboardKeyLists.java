/*
 * Builds, when constructed, the lists of CandidateItem entries that fill the symbol keyboard
 * pages. Three lists come from the fixed string arrays declared here, and each array entry becomes
 * one item. The other five lists come from string resources read through the given Context, which
 * are split into one item per character. Every list is final and is filled only in the
 * constructor, so its contents depend only on these arrays and the app's resources.
 */
package app.dict;

import android.content.Context;

import com.solvofen.application.input.pinpinime.R;

import java.util.ArrayList;

public final class KeyboardKeyLists {
   /**
    * Each entry becomes exactly one item in chinesePunctKeys, kept in this order, even
    * multi-character entries such as "……" or "//".
    */
   public final String[] chinesePunctuation = new String[]{"·", "，", "。", "、", "？", "！", "；", "：", "'", "‘", "’", "“", "”", "～", "……", "＼", "｜", "‖", "（", "）", "【", "】", "［", "］", "｛", "｝", "——", "．", "＜", "＞", "《", "》", "—", "‐", "@", "#", "$", "￥", "%", "&", "*", "§", "_", "/", "//"};
   public final ArrayList<CandidateItem> chinesePunctKeys;
   public final ArrayList<CandidateItem> expectKeys;
   public final ArrayList<CandidateItem> fullSymbolKeys;
   public final String[] fullSymbols = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "·", "。", ",", "、", "！", "？", "：", "；", "`", ".", "^", "…", "‘", "’", "“", "”", "〝", "〞", "……", "~", "‐", "^", "—", "\\", "∕", "/", "|", "¦", "‖", "——", "（", "）", "\u3010", "\u3011", "[", "]", "{", "}", "｛", "｝", "<", ">", "\u300a", "\u300b", "「", "」", "\u3016", "\u3017", "¸", "﹌", "︴", "@", "#", "$", "￥", "%", "&", "*", "＋", "－", "×", "÷", "\ufe62", "\ufe63", "±"};
   public final ArrayList<CandidateItem> grabKeys;
   public final ArrayList<CandidateItem> greeceKeys;
   public final ArrayList<CandidateItem> mathKeys;
   public final ArrayList<CandidateItem> pinyinKeys;
   public final String[] asciiSymbols = new String[]{"`", ",", ".", "'", "?", "!", ";", ":", "\"", "\"\"", "~", "...", "\\", "|", "‖", "(", ")", "[", "]", "{", "}", "【", "】", "--", "-", "<", ">", "@", "#", "$", "￥", "%", "&", "*", "§", "_", "/", "//"};
   public final ArrayList<CandidateItem> asciiSymbolKeys;

   public KeyboardKeyLists(Context context) {
      this.mathKeys = new ArrayList();
      // An empty resource string leaves its list empty, because the loop never runs.
      String keys = context.getResources().getString(R.string.mathkeys);
      int i;
      for(i = 0; i < keys.length(); ++i) {
         // substring(i, i + 1) takes one UTF-16 char, so a character outside the Basic
         // Multilingual Plane would be split into two items.
         this.mathKeys.add(new CandidateItem(keys.substring(i, i + 1)));
      }

      // mathKeys is created first because the keys variable and the index i are reused by every
      // later loop.
      this.fullSymbolKeys = new ArrayList();
      this.chinesePunctKeys = new ArrayList();
      this.asciiSymbolKeys = new ArrayList();
      this.expectKeys = new ArrayList();
      this.pinyinKeys = new ArrayList();
      this.grabKeys = new ArrayList();
      this.greeceKeys = new ArrayList();

      // Field initializers run before the constructor body, so the three arrays are already set
      // here.
      for(i = 0; i < this.chinesePunctuation.length; ++i) {
         this.chinesePunctKeys.add(new CandidateItem(this.chinesePunctuation[i]));
      }

      for(i = 0; i < this.fullSymbols.length; ++i) {
         this.fullSymbolKeys.add(new CandidateItem(this.fullSymbols[i]));
      }

      for(i = 0; i < this.asciiSymbols.length; ++i) {
         this.asciiSymbolKeys.add(new CandidateItem(this.asciiSymbols[i]));
      }

      // The same read-and-split pattern is repeated for the expect, pinyin, greece and grab
      // resources.
      keys = context.getResources().getString(R.string.expectkeys);

      for(i = 0; i < keys.length(); ++i) {
         this.expectKeys.add(new CandidateItem(keys.substring(i, i + 1)));
      }

      keys = context.getResources().getString(R.string.pinyinkeys);

      for(i = 0; i < keys.length(); ++i) {
         this.pinyinKeys.add(new CandidateItem(keys.substring(i, i + 1)));
      }

      keys = context.getResources().getString(R.string.greecekeys);

      for(i = 0; i < keys.length(); ++i) {
         this.greeceKeys.add(new CandidateItem(keys.substring(i, i + 1)));
      }

      keys = context.getResources().getString(R.string.grabkeys);

      for(i = 0; i < keys.length(); ++i) {
         this.grabKeys.add(new CandidateItem(keys.substring(i, i + 1)));
      }

   }
}

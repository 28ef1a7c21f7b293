/*
 * Responds to a tab change on the symbol keyboard by rebuilding the symbol page for the chosen
 * tab. It clears all eight symbol areas and maps the tab name to an index from 0 to 7, stored in
 * keyboard.currentTab2. It then resets the paging history and fills candidates for that index from
 * the start. Finally it switches between the two symbol views and moves symbolFrame into the panel
 * for that index. An unrecognised tab name leaves currentTab2 unchanged, so the set of the
 * previous tab is shown again.
 */
package app.dict;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.solvofen.application.input.pinpinime.SoftKeyboard;

public final class KeyboardTabListener implements TabHost.OnTabChangeListener {
   public final SoftKeyboard keyboard;

   public KeyboardTabListener(SoftKeyboard keyboard) {
      this.keyboard = keyboard;
   }

   @Override
   public final void onTabChanged(String tabName) {
      this.keyboard.mathematicsSymbolArea.removeAllViews();
      this.keyboard.normalSymbolArea.removeAllViews();
      this.keyboard.chineseSymbolArea.removeAllViews();
      this.keyboard.englishSymbolArea.removeAllViews();
      this.keyboard.exceptSymbolArea.removeAllViews();
      this.keyboard.pinyinSymbolArea.removeAllViews();
      this.keyboard.greeceSymbolArea.removeAllViews();
      this.keyboard.grabSymbolArea.removeAllViews();
      // The up key starts disabled because every tab change restarts at the first page.
      this.keyboard.symbolPageControls.upKey.enabled = false;
      this.keyboard.symbolPageControls.downKey.enabled = false;
      // These indexes select entries in both candidateSetArray and symbolPanels, so all three must
      // keep the same order.
      if (tabName.equals("normal")) {
         this.keyboard.currentTab2 = 0;
      } else if (tabName.equals("mathematics")) {
         this.keyboard.currentTab2 = 1;
      } else if (tabName.equals("chinese")) {
         this.keyboard.currentTab2 = 2;
      } else if (tabName.equals("english")) {
         this.keyboard.currentTab2 = 3;
      } else if (tabName.equals("expect")) {
         this.keyboard.currentTab2 = 4;
      } else if (tabName.equals("pinyin")) {
         this.keyboard.currentTab2 = 5;
      } else if (tabName.equals("greece")) {
         this.keyboard.currentTab2 = 6;
      } else if (tabName.equals("grab")) {
         this.keyboard.currentTab2 = 7;
      }

      // History is reset to a single entry at offset 0, so paging back cannot reach pages of the
      // previous tab.
      this.keyboard.symbolHistoryDepth = 1;
      this.keyboard.symbolHistory[0] = 0;
      this.keyboard.tabCursor = this.keyboard.fillWordCandidates(this.keyboard.candidateSetArray[this.keyboard.currentTab2], 0);
      // The cursor from the fill is compared with the set size. For example, 30 items shown out of
      // 75 enables the down key, while a cursor equal to the size disables it.
      if (this.keyboard.tabCursor < this.keyboard.candidateSetArray[this.keyboard.currentTab2].size()) {
         this.keyboard.symbolPageControls.downKey.enabled = true;
      } else {
         this.keyboard.symbolPageControls.downKey.enabled = false;
      }

      // This is applied only after both enabled flags have been set for the new tab.
      this.keyboard.symbolPageKeyboard.setKeyboard(this.keyboard.symbolPageControls);
      // The old board hides before the other one shows.
      if (this.keyboard.activeSymbolView != null) {
         this.keyboard.activeSymbolView.setVisibility(View.GONE);
      }

      // Alternate between the two symbol boards
      if (this.keyboard.activeSymbolView == this.keyboard.symbolKeyboardView2) {
         this.keyboard.activeSymbolView = this.keyboard.symbolKeyboardView1;
      } else {
         // This branch is taken when activeSymbolView is null or is view 1, so the first tab
         // change shows view 2.
         this.keyboard.activeSymbolView = this.keyboard.symbolKeyboardView2;
      }

      this.keyboard.activeSymbolView.setKeyboard(this.keyboard.currentListKeyboard);
      this.keyboard.activeSymbolView.setVisibility(View.VISIBLE);
      // A view can have only one parent, so symbolFrame is detached from its current LinearLayout
      // before addView, which would otherwise throw IllegalStateException.
      if (this.keyboard.symbolFrame.getParent() != null && this.keyboard.symbolFrame.getParent() instanceof LinearLayout) {
         ((LinearLayout)this.keyboard.symbolFrame.getParent()).removeView(this.keyboard.symbolFrame);
      }

      this.keyboard.symbolPanels[this.keyboard.currentTab2].addView(this.keyboard.symbolFrame);
   }
}

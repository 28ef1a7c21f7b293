/*
 * On each tab change this empties the five tab areas, disables the page keys and maps the tab name
 * to currentTab. It then fills the first page from that tab's candidate list and moves the shared
 * gongshiFrame into that tab's area. Two gongshi views alternate: the one shown is hidden and the
 * other gets the new page. The handwriting tab instead forwards a click of the handwriting button
 * and leaves the areas as they are.
 */
package ime;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.solvofen.application.input.pinpinime.SoftKeyboard;

/**
 * Rebuilds the formula candidate area each time the formula tab host switches tab.
 */
public final class FormulaTabListener implements TabHost.OnTabChangeListener {
   public final SoftKeyboard keyboard;

   public FormulaTabListener(SoftKeyboard keyboard) {
      this.keyboard = keyboard;
   }

   @Override
   public final void onTabChanged(String tabName) {
      // The last tab leaves the palettes for formula handwriting, as the menu's handwriting button does.
      if (tabName.equals("togongshiHW")) {
         this.keyboard.keyClickListener.onClick(this.keyboard.handwritingModeButton);
         return;
      }
      this.keyboard.mathematicArea.removeAllViews();
      this.keyboard.specificArea.removeAllViews();
      this.keyboard.chemicalArea.removeAllViews();
      this.keyboard.symMathArea.removeAllViews();
      this.keyboard.symNormalArea.removeAllViews();
      this.keyboard.gongshiPageControls.upKey.enabled = false;
      this.keyboard.gongshiPageControls.downKey.enabled = false;
      // Tab names map to indexes 0 to 4 into keyCandidateLists and gongshiTabAreas.
      if (tabName.equals("mathematic")) {
         this.keyboard.currentTab = 0;
      } else if (tabName.equals("specific")) {
         this.keyboard.currentTab = 1;
      } else if (tabName.equals("chemical")) {
         this.keyboard.currentTab = 2;
      } else if (tabName.equals("mathsymbol")) {
         this.keyboard.currentTab = 3;
      } else if (tabName.equals("normalsymbol")) {
         // Any other tab name leaves currentTab unchanged.
         this.keyboard.currentTab = 4;
      }

      // Resets paging to one page that starts at item 0.
      this.keyboard.symbolPageDepth = 1;
      this.keyboard.symbolPageStack[0] = 0;
      // fillStrokeCandidates returns the index after the last item it placed. With 40 items of
      // which 24 fit, the cursor is 24, which is less than 40, so the down key is enabled.
      this.keyboard.symbolCursor = this.keyboard.fillStrokeCandidates(this.keyboard.keyCandidateLists[this.keyboard.currentTab], 0);
      this.keyboard.gongshiPageControls.downKey.enabled = this.keyboard.symbolCursor < this.keyboard.keyCandidateLists[this.keyboard.currentTab].size();

      // setKeyboard redraws the page keys, which shows their new enabled states.
      this.keyboard.gongshiPageKeyboard.setKeyboard(this.keyboard.gongshiPageControls);
      if (this.keyboard.activeGongshiView != null) {
         this.keyboard.activeGongshiView.setVisibility(View.GONE);
      }
      // The visible view is switched between the two gongshi views, starting with view 2 when none
      // was active.
      if (this.keyboard.activeGongshiView == this.keyboard.gongshiKeyboardView2) {
         this.keyboard.activeGongshiView = this.keyboard.gongshiKeyboardView1;
      } else {
         this.keyboard.activeGongshiView = this.keyboard.gongshiKeyboardView2;
      }
      this.keyboard.activeGongshiView.setKeyboard(this.keyboard.currentPageA);
      this.keyboard.activeGongshiView.setVisibility(View.VISIBLE);
      // The frame is taken out of its old parent first, because Android refuses to add a view that
      // still has a parent.
      if (this.keyboard.gongshiFrame.getParent() != null && this.keyboard.gongshiFrame.getParent() instanceof LinearLayout) {
         ((LinearLayout)this.keyboard.gongshiFrame.getParent()).removeView(this.keyboard.gongshiFrame);
      }

      this.keyboard.gongshiTabAreas[this.keyboard.currentTab].addView(this.keyboard.gongshiFrame);
   }
}

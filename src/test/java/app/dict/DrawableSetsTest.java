/*
 * For each item in the three lists, this sets up a new selected root, records the MathML of the
 * empty formula and inserts the item's code. It then checks that the item has a face and that the
 * MathML changed. The editor is the shared instance, created only if none exists, set to mode 3,
 * with a pane laid out at 4000 by 2000.
 */
package app.dict;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import app.ralmetec.FormulaEditor;
import app.ralmetec.FormulaUtil;
import app.ralmetec.RalmeTec;
import com.solvofen.application.input.pinpinime.SoftKeyboard;
import com.solvofen.application.ppj.FormulaView.ui.EditPane;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each item of the formula palette's first three tabs inserts its formula into the editor. */
@RunWith(RobolectricTestRunner.class)
public class DrawableSetsTest {

  @Test
  public void everyPaletteItemInsertsItsFormula() {
    SoftKeyboard service = Robolectric.setupService(SoftKeyboard.class);
    DrawableSets sets = new DrawableSets(service);
    if (FormulaEditor.instance == null) {
      FormulaEditor.instance = new FormulaEditor();
    }
    FormulaEditor editor = FormulaEditor.instance;
    editor.mode = 3;
    editor.pane = new EditPane(service, null);
    editor.pane.layout(0, 0, 4000, 2000);
    for (ArrayList<CandidateItem> items : Arrays.asList(sets.mainIcons, sets.symbolIcons, sets.extraIcons)) {
      for (CandidateItem item : items) {
        // As onCreate sets up the editor: a new root at (20, 20), selected.
        RalmeTec root = RalmeTec.createLargeBox(editor);
        root.x = 20.0F;
        root.y = 20.0F;
        editor.select(root);
        editor.root = root;
        // The baseline is taken for each item after its new root is in place, so each check sees
        // only that item's insertion.
        String empty = editor.buildMathML();
        FormulaUtil.insertCommand(editor, Integer.toString(item.code));
        // A range item gets its face from UnicodeSymbolCodes, so this also checks that the map
        // holds each of its codes.
        assertNotNull("face of " + item.code, item.hint);
        assertNotEquals("formula of " + item.code, empty, editor.buildMathML());
      }
    }
  }
}

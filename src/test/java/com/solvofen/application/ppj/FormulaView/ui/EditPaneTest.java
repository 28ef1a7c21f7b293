/*
 * Drives a formula editor's pane under Robolectric the way a user would. Key-down events and typed
 * characters move the caret and edit, touch events select boxes, and drawing onto an off-screen
 * canvas lays the boxes out. Each test then checks the editor's MathML, the selected box, box
 * positions or the warning dialog. Box coordinates are only current after a draw, so tests draw
 * before they touch or read x, y or sizes. The caret redraw thread and the static warning dialog
 * are shared state that the teardown clears.
 */
package com.solvofen.application.ppj.FormulaView.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import app.ralmetec.FormulaEditor;
import app.ralmetec.FormulaUtil;
import app.ralmetec.FormulaUtilTest;
import app.ralmetec.MarkSymbol;
import app.ralmetec.RalmeTec;
import java.util.ArrayList;
import java.util.List;
import layout.CompositeBox;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Typing, moving, deleting, touching and drawing in the formula pane. */
@RunWith(RobolectricTestRunner.class)
public class EditPaneTest {
  /**
   * Each test gets a fresh editor. The pane is the editor's own, so key, touch and draw calls all
   * act on the same selection and tree.
   */
  private final FormulaEditor editor = FormulaUtilTest.editorWithPane();
  private final EditPane pane = editor.pane;
  /**
   * Off-screen 600 by 300 target. Drawing on it is what gives boxes the x, y, width and height
   * that the touch and bounds checks read.
   */
  private final Canvas canvas = new Canvas(Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888));

  @After
  public void stopCaret() {
    // Stops the caret thread so it cannot outlive the test and keep redrawing a discarded editor.
    if (editor.redrawThread != null) editor.redrawThread.interrupt();
    // The warning dialog is static: a later test's service would dismiss this test's window.
    DialogActivity.warningDialog = null;
  }

  private void key(int code) {
    // Only a down event is sent; the pane is expected to act on key-down alone.
    pane.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
  }

  private void type(String s) {
    // Feeds characters straight to the pane one at a time, skipping key events.
    for (char c : s.toCharArray()) pane.inputChar(c);
  }

  @Test
  public void typesMovesAndDeletesThroughAFraction() {
    pane.draw(canvas);
    FormulaUtil.insertCommand(editor, "7");
    key(KeyEvent.KEYCODE_DPAD_LEFT);
    type("1");
    key(KeyEvent.KEYCODE_DPAD_DOWN);
    type("2(");
    key(KeyEvent.KEYCODE_DEL);
    key(KeyEvent.KEYCODE_DPAD_RIGHT);
    type("+x*y/z<");
    key(KeyEvent.KEYCODE_DEL);
    key(KeyEvent.KEYCODE_DPAD_LEFT);
    key(KeyEvent.KEYCODE_DEL);
    // Trace: "7" inserts a fraction; left enters the numerator ("1"); down moves to the
    // denominator ("2", with "(" deleted); right leaves the fraction. After "+x*y/z", left steps
    // back before z and the delete removes "/", so y and z join into one identifier, yz.
    assertEquals("<math><mrow><mfrac><mrow><mn>1</mn></mrow><mrow><mn>2</mn></mrow></mfrac><mo>*38*plus;</mo>"
        + "<mi>x</mi><mo>*38*times;</mo><mi>yz</mi></mrow></math>", editor.buildMathML());

    pane.draw(canvas);
    // The selected row holds the fraction under the tag "#1#", and its firstBox is the numerator.
    // Touching 2 px inside that box, after the fresh draw, must select it so that "0" is appended
    // to give 10.
    RalmeTec numerator = ((CompositeBox) editor.selected.getChild("#1#")).firstBox;
    pane.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, numerator.x + 2, numerator.y + 2, 0));
    assertSame(numerator, editor.selected);
    type("0");
    assertTrue(editor.buildMathML().contains("<mfrac><mrow><mn>10</mn></mrow>"));
  }

  @Test
  public void verticalTemplatesMoveToTheSlotBelowAndAbove() {
    pane.draw(canvas);
    for (String code : new String[] {"4", "5", "602"}) {
      FormulaUtil.insertCommand(editor, code);
      key(KeyEvent.KEYCODE_DPAD_LEFT);
      RalmeTec entry = editor.selected;
      // For each template, left enters its entry slot and the vertical key reaches the other slot.
      // After a draw, that slot must lie below the entry for down and above it for up, and the
      // opposite key must return to the same entry box. Selecting root resets the caret for the
      // next template.
      boolean down = !code.equals("5"); // the over-script enters its base, the lower slot
      key(down ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP);
      RalmeTec other = editor.selected;
      pane.draw(canvas);
      assertTrue(code, other != entry && (other.y > entry.y) == down);
      key(down ? KeyEvent.KEYCODE_DPAD_UP : KeyEvent.KEYCODE_DPAD_DOWN);
      assertSame(code, entry, editor.selected);
      editor.select(editor.root);
    }
  }

  @Test
  public void typedKeyCyclesTheSelectedElectronMark() {
    FormulaUtil.insertCommand(editor, "2013");
    pane.draw(canvas);
    key(KeyEvent.KEYCODE_DPAD_LEFT);
    type("H");
    key(KeyEvent.KEYCODE_DPAD_LEFT);
    key(KeyEvent.KEYCODE_DPAD_LEFT);
    // Two lefts from after "H" land on the mark symbol, not on a text position.
    assertTrue(editor.selected instanceof MarkSymbol);
    type("xx");
    pane.draw(canvas);
    // After two typed keys on the mark, its left side reads the values 2 and 0.
    assertTrue(editor.buildMathML().contains("<value><mi>H</mi></value><left><value>2</value><value>0</value></left>"));
  }

  @Test
  public void drawsEveryTemplateFamilyWithinTheRoot() {
    String[] codes = {"3", "6", "9", "23", "105", "111", "201", "209", "309", "402", "404", "405", "503", "504", "509",
      "601", "603", "604", "913", "1309", "1311", "1409", "1901", "1903", "2002", "2009", "2011", "2012", "2014", "2016"};
    for (String code : codes) {
      FormulaUtil.insertCommand(editor, code);
      pane.draw(canvas);
      // Each template's "#1#" child must lie inside the root's bounds after drawing; resetCursor
      // clears the caret before the next code.
      RalmeTec root = editor.root, box = editor.selected.getChild("#1#");
      // within a pixel: RalmeTec.updateSize sums child sizes as whole pixels
      assertTrue(code + " " + box, box.x >= root.x && box.y + 1 >= root.y
          && box.x + box.width <= root.x + root.width + 1 && box.y + box.height <= root.y + root.height + 1);
      pane.resetCursor();
    }
  }

  @Test
  public void formulaTooLargeForThePaneShowsTheWarningInsteadOfGrowing() {
    float width = 0;
    // Cleared so that an earlier dialog cannot end the loop at once. The loop stops only once an
    // insert brings up the warning.
    DialogActivity.warningDialog = null;
    while (DialogActivity.warningDialog == null || !DialogActivity.warningDialog.isShowing()) {
      // Records the width before each insert, so after the loop it holds the width from before the
      // insert that raised the warning.
      width = editor.root.width;
      FormulaUtil.insertCommand(editor, "405");
    }
    // The refused insert left the root unchanged and still narrower than the pane.
    assertEquals(width, editor.root.width, 0);
    assertTrue(width < pane.getWidth());
  }
  @Test
  public void typedHashSignsAreMovedOverAndDeletedAsCharacters() {
    pane.draw(canvas);
    FormulaUtil.insertCommand(editor, "7");
    RalmeTec row = editor.selected;
    // Trace of row.content: "#1#" + "a#" gives "#1#a#". The delete makes it "#1#a", and "#" then
    // restores "#1#a#". Left and "#5" give "#1#a#5#". The final right, left, right moves cross
    // each '#' singly, and the last delete leaves "#1#a#5".
    type("a#");
    key(KeyEvent.KEYCODE_DEL); // the typed '#', not the fraction's "#1#" further left
    type("#");
    key(KeyEvent.KEYCODE_DPAD_LEFT);
    type("#5");
    key(KeyEvent.KEYCODE_DPAD_RIGHT);
    key(KeyEvent.KEYCODE_DPAD_LEFT); // "#5#" is text: no box has that tag
    key(KeyEvent.KEYCODE_DPAD_RIGHT);
    key(KeyEvent.KEYCODE_DEL);
    assertSame(row, editor.selected);
    assertEquals("#1#a#5", row.content);
    // The fraction box tagged "#1#" must survive all this editing of '#' characters next to its
    // tag.
    assertTrue(row.getChild("#1#") instanceof CompositeBox);
  }

  @Test
  public void arcAccentIsDrawnInTheBandAboveItsContent() {
    final List<RectF> arcs = new ArrayList<>();
    // Records a copy of each arc's oval instead of drawing it, so the test can read where the
    // accent would go.
    Canvas recording = new Canvas(Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888)) {
      @Override
      public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
        arcs.add(new RectF(oval));
      }
    };
    pane.draw(canvas);
    FormulaUtil.insertCommand(editor, "111");
    key(KeyEvent.KEYCODE_DPAD_LEFT);
    type("x");
    pane.draw(recording);
    assertEquals(1, arcs.size());
    // The arc's vertical centre lies at or above the top of the box selected after typing "x".
    assertTrue(arcs.get(0).centerY() <= editor.selected.y); // the arc's ends stay above the content
  }

  @Test
  public void warningIsShownInTheWindowOfThePaneThatAsks() {
    for (int i = 0; i < 2; i++) {
      // A new activity in each of two rounds. The second round checks that the dialog follows the
      // new pane's window rather than the first, destroyed one.
      ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
      EditPane inWindow = new EditPane(activity.get(), Robolectric.buildAttributeSet().build());
      inWindow.setHandle(editor);
      activity.get().setContentView(inWindow);
      // Running the main looper attaches the pane to the window, so it has a token before the
      // warning is shown.
      shadowOf(Looper.getMainLooper()).idle();
      DialogActivity.showWarning(inWindow);
      assertSame(inWindow.getWindowToken(), DialogActivity.warningDialog.getWindow().getAttributes().token);
      DialogActivity.warningDialog.dismiss();
      activity.destroy();
    }
  }
}

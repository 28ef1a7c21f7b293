/*
 * Drives a formula editor on a laid-out pane: it inserts templates by numeric command code, types
 * characters into the pane and compares the MathML that buildMathML returns. It also parses MathML
 * through parseNode and compares the toPlainText result, and it rasterises a few boxes to check
 * where their pixels fall. Every test builds its own editor with editorWithPane, and after each
 * test the static instance's redraw thread is interrupted.
 */
package app.ralmetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import com.solvofen.application.ppj.FormulaView.ui.EditPane;
import electron.ElectronExpression;
import java.io.ByteArrayInputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Templates inserted by command code, committed as MathML, and MathML read back into boxes. */
@RunWith(RobolectricTestRunner.class)
public class FormulaUtilTest {

  /** The editor as the service sets it up (onCreate, onCreateExtractView), on a 600x300 pane. */
  public static FormulaEditor editorWithPane() {
    FormulaEditor editor = new FormulaEditor();
    editor.mode = 3;
    // The root large box is selected so the first insert or keystroke has a selection to act on.
    editor.root = RalmeTec.createLargeBox(editor);
    editor.select(editor.root);
    EditPane pane = new EditPane(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
    // The pane and the editor point at each other: the pane takes the editor as its handle, and
    // the editor keeps the pane, which the tests later reach as editor.pane.
    pane.setHandle(editor);
    editor.pane = pane;
    // Measuring and laying out at exactly 600x300 gives the pane a real size before any drawing or
    // input.
    pane.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
    pane.layout(0, 0, 600, 300);
    return editor;
  }

  @After
  public void stopCaret() {
    // Both checks are needed: a test may never have set the static instance, or the instance may
    // have no redraw thread.
    if (FormulaEditor.instance != null && FormulaEditor.instance.redrawThread != null) FormulaEditor.instance.redrawThread.interrupt();
  }

  @Test
  public void eachTemplateFamilyIsInsertedByItsCommandCode() {
    String e = "<template></template>";
    // Each row pairs a command code with a fragment that must appear in the MathML after that
    // single insert; for long templates, as with 405 and 501, a row gives only the start.
    String[][] cases = {
      {"1", "<msub><mrow>" + e + "</mrow><mrow>" + e + "</mrow></msub>"},
      {"7", "<mfrac><mrow>" + e + "</mrow><mrow>" + e + "</mrow></mfrac>"},
      {"8", "<msqrt><mrow>" + e + "</mrow></msqrt>"},
      {"101", "<mover><mrow>" + e + "</mrow><mo>*38*macr;</mo></mover>"},
      {"204", "<mo>*38*langle;</mo>" + e + "<mo>*38*rangle;</mo>"},
      {"305", "<mi>csc</mi><mrow><mo>(</mo>" + e + "<mo>)</mo></mrow>"},
      {"307", "<msup><mrow><mi>sin</mi></mrow><mrow><mo>*38*minus;</mo><mn>1</mn></mrow></msup>"},
      {"401", "<munder><mrow><mi>lim</mi></mrow><mrow>" + e + "<mo>*38*rarr;</mo>" + e + "</mrow></munder>"},
      {"405", "<msubsup><mo>*38*int;</mo>"},
      {"501", "<munderover><mo>*38*sum;</mo>"},
      {"602", "<mtable><mtr><mtd>" + e + "</mtd></mtr><mtr><mtd>" + e + "</mtd></mtr></mtable>"},
      {"604", "<mtr><mtd>" + e + "</mtd><mtd>" + e + "</mtd><mtd>" + e + "</mtd></mtr></mtable>"},
      {"1507", "<mi>*38*eta;</mi>"},
      {"909", "<mo>*38*par;</mo>"},
      {"2001", "<matomic><mrow>" + e + "</mrow></matomic>"},
      {"2003", "<marrow><mrow>" + e + "</mrow><mrow>" + e + "</mrow></marrow>"},
      {"2013", "<electronExpressions atomic*61*\"1\" electron*61*\"2\"><electronExpression><value>" + e
          + "</value><left><value>0</value><value>0</value></left>"},
    };
    for (String[] c : cases) {
      // A new editor for each code means each check sees only the MathML of that one insert.
      FormulaEditor editor = editorWithPane();
      FormulaUtil.insertCommand(editor, c[0]);
      String mathml = editor.buildMathML();
      // Besides containing the fragment, the output must open with <math><mrow>; the failure
      // message carries the code and the whole MathML.
      assertTrue(c[0] + ": " + mathml, mathml.startsWith("<math><mrow>") && mathml.contains(c[1]));
    }
  }

  @Test
  public void commitGivesTheMathMLOfWhatWasBuiltAndClearingEmptiesIt() {
    FormulaEditor editor = editorWithPane();
    EditPane pane = editor.pane;
    // Typed characters are split by kind: x becomes an <mi>, 2 an <mn> and = an <mo> written as
    // *61*, and the fraction then follows in its own <mrow>.
    for (char c : "x2=".toCharArray()) pane.inputChar(c);
    FormulaUtil.insertCommand(editor, "7");
    assertEquals("<math><mrow><mi>x</mi><mn>2</mn><mo>*61*</mo><mrow><mfrac><mrow><template></template></mrow>"
        + "<mrow><template></template></mrow></mfrac></mrow></mrow></math>", editor.buildMathML());
    // resetCursor empties the formula back to a bare template directly under <math>, and the next
    // character starts a fresh <mrow>.
    pane.resetCursor();
    assertEquals("<math><template></template></math>", editor.buildMathML());
    pane.inputChar('a');
    assertEquals("<math><mrow><mi>a</mi></mrow></math>", editor.buildMathML());
  }

  @Test
  public void buildMathMLWrapsSeveralBoxesKeepsSmallPhiAndExportsMarkStates() {
    FormulaEditor editor = editorWithPane();
    FormulaUtil.insertCommand(editor, "7");
    String f = "<mrow><mfrac><mrow><template></template></mrow><mrow><template></template></mrow></mfrac></mrow>";
    // A single top-level box is written without an outer <mrow>; with several boxes, as below, one
    // outer <mrow> wraps them all.
    assertEquals("<math>" + f + "</math>", editor.buildMathML());
    // Selecting the root again puts the + after the fraction rather than inside one of its empty
    // templates.
    editor.select(editor.root);
    editor.pane.inputChar('+');
    FormulaUtil.insertCommand(editor, "1915");
    FormulaUtil.insertCommand(editor, "7");
    assertEquals("<math><mrow>" + f + "<mo>*38*plus;</mo>" + f + "</mrow></math>", editor.buildMathML());

    editor = editorWithPane();
    // U+03C6 is the small phi; it must come out as the phi entity inside an <mo>.
    editor.pane.inputChar('\u03C6');
    assertEquals("<math><mrow><mo>*38*phi;</mo></mrow></math>", editor.buildMathML());

    editor = editorWithPane();
    FormulaUtil.insertCommand(editor, "2013");
    // Child #1# of the inserted template is an ElectronExpression; its topSlot is selected so that
    // the space lands there.
    editor.select(((ElectronExpression) editor.selected.getChild("#1#")).topSlot);
    editor.pane.inputChar(' ');
    // The 2013 template starts with <value>0</value> entries, as its case above shows; after the
    // space, a <value>1</value> must appear.
    assertTrue(editor.buildMathML(), editor.buildMathML().contains("<value>1</value>"));
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void iconsAndBracesDrawWithinTheirBoxAwayFromTheOrigin() {
    FormulaEditor editor = editorWithPane();
    editor.mode = 2;
    for (String code : new String[] {"1309", "1311", "1409", "1805", "1806"}) {
      RalmeTec box = FormulaUtil.createByCode(editor, code);
      // Placing the box at (40, 30) rather than at the origin catches any drawing that ignores the
      // box's own position.
      box.x = 40;
      box.y = 30;
      Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
      box.draw(new Canvas(bitmap));
      // top starts past the last row and bottom at the first, so the first coloured pixel sets
      // both.
      int top = 100, bottom = 0, outside = 0;
      for (int x = 0; x < 100; x++) {
        for (int y = 0; y < 100; y++) {
          // Only pixels with all four ARGB channels at zero count as untouched.
          if (bitmap.getPixel(x, y) == 0) continue;
          top = Math.min(top, y);
          bottom = Math.max(bottom, y);
          // A pixel is outside when it lies beyond the box's rectangle, which runs from (40, 30)
          // to (40 + width - 1, 30 + height - 1).
          if (x < 40 || x >= 40 + box.width || y < 30 || y >= 30 + box.height) outside++;
        }
      }
      assertEquals(code, 0, outside);
      // A brace's corner arcs reach its first and last rows, past the ends of its stems.
      if (code.startsWith("18")) assertTrue(code + ": " + top + ".." + bottom, top <= 31 && bottom >= 29 + box.height);
      // GridIcon's slanted bar runs through this pixel, between its bars.
      if (code.equals("1309")) assertTrue(bitmap.getPixel(47, 42) != 0);
    }
  }

  @Test
  public void emptyElementsAndTablesWithoutABoxAddNoText() throws Exception {
    FormulaEditor editor = editorWithPane();
    String mathml = "<mrow><mi>a</mi><mi></mi><mtable></mtable>"
        + "<mfrac><mrow><mi>b</mi><mi></mi><mtable></mtable></mrow><mrow><mn>2</mn></mrow></mfrac></mrow>";
    RalmeTec box = RalmeTec.createLargeBox(editor);
    // The parsed document's root element is the outer <mrow>, which is handed to parseNode of an
    // empty large box.
    box.parseNode(DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new ByteArrayInputStream(mathml.getBytes())).getDocumentElement());
    // Both the empty <mi> and the empty <mtable> leave nothing in the text, at the top level and
    // also inside the fraction's numerator.
    assertEquals("<mi>a</mi><mfrac><mrow><mi>b</mi></mrow><mrow><mn>2</mn></mrow></mfrac>", box.toPlainText());
  }

  @Test
  public void mathmlIsReadBackIntoTheBoxesThatWriteIt() throws Exception {
    FormulaEditor editor = editorWithPane();
    String mathml = "<mrow><electronic><mrow><mi>a</mi><mi>b</mi></mrow></electronic>"
        + "<matomic><mrow><mn>2</mn></mrow></matomic><munder><mrow><mi>x</mi></mrow><mrow><mn>0</mn></mrow></munder>"
        + "<mtable><mtr><mtd><mi>x</mi></mtd><mtd><mn>1</mn></mtd><mtd></mtd></mtr>"
        + "<mtr><mtd></mtd><mtd></mtd><mtd><mi>y</mi></mtd></mtr></mtable></mrow>";
    RalmeTec box = RalmeTec.createLargeBox(editor);
    box.parseNode(DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new ByteArrayInputStream(mathml.getBytes())).getDocumentElement());
    String e = "<template></template>";
    // Adjacent <mi> elements merge into one, so a and b give <mi>ab</mi>. Empty table cells,
    // unlike an empty table, come back as templates.
    assertEquals("<electronic><mrow><mi>ab</mi></mrow></electronic><matomic><mrow><mn>2</mn></mrow></matomic>"
        + "<munder><mrow><mi>x</mi></mrow><mrow><mn>0</mn></mrow></munder>"
        + "<mtable><mtr><mtd><mi>x</mi></mtd><mtd><mn>1</mn></mtd><mtd>" + e + "</mtd></mtr>"
        + "<mtr><mtd>" + e + "</mtd><mtd>" + e + "</mtd><mtd><mi>y</mi></mtd></mtr></mtable>", box.toPlainText());
  }
  @Test
  public void limitRowWithALessThanSignIsReadBack() throws Exception {
    // The XML parser turns &lt; into <, so the lower row reads x<y before the arrow.
    String mathml = "<mrow><munder><mrow><mi>lim</mi></mrow>"
        + "<mrow><mi>x</mi><mo>&lt;</mo><mi>y</mi><mo>rarr;</mo><mn>0</mn></mrow></munder></mrow>";
    RalmeTec box = RalmeTec.createLargeBox(editorWithPane());
    box.parseNode(DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new ByteArrayInputStream(mathml.getBytes())).getDocumentElement());
    // Child #1# of the root is the limit box; its own #1# and #2# hold the text before and after
    // the arrow.
    RalmeTec limit = box.getChild("#1#");
    assertEquals("x<y", limit.getChild("#1#").content);
    assertEquals("0", limit.getChild("#2#").content);
  }
}

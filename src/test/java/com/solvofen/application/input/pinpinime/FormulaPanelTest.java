package com.solvofen.application.input.pinpinime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The symbol panel (57352) and the formula editor (57355) through the started service. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class FormulaPanelTest {
	/** A text field with the project's formula marker bits. */
	private static final int FORMULA_FIELD = EditorInfo.TYPE_CLASS_TEXT | 0x10000040;
	private static final String EMPTY = "<template></template>";
	private final Start start = new Start();

	/** Presses the key with the given label, as a touch on the view does. */
	private void press(KeyboardView view, String label) {
		for (int i = 0; i < view.getKeyboard().keys.size(); i++) {
			if (label.equals(((Keyboard.Key) view.getKeyboard().keys.get(i)).label)) {
				view.detectAndSendKey(i, 0, 0, 0);
				start.idle();
				return;
			}
		}
		throw new AssertionError("no key " + label);
	}

	private String firstKey(KeyboardView view) {
		Keyboard.Key key = (Keyboard.Key) view.getKeyboard().keys.get(0);
		return key.label != null ? key.label.toString() : String.valueOf(key.codes[0]);
	}

	@Test
	public void symbolPanelShowsTabsAndPagesAndCommitsTheSymbolPressed() throws Exception {
		start.start(EditorInfo.TYPE_CLASS_TEXT, 0);
		SoftKeyboard service = start.service;
		start.type(57352);
		assertTrue(service.symbolInputArea.isShown());
		assertFalse(service.keyboardView.isShown());
		assertTrue(service.activeSymbolView.isShown());
		press(service.activeSymbolView, "1");
		start.type(57360);
		assertEquals("^", firstKey(service.activeSymbolView));
		start.type(57359);
		assertEquals("1", firstKey(service.activeSymbolView));
		// The tab indicators are touched as the user does; a key of several characters commits them all.
		service.symbolTabHost.getTabWidget().getChildTabViewAt(6).performClick();
		start.idle();
		press(service.activeSymbolView, "α");
		service.symbolTabHost.getTabWidget().getChildTabViewAt(2).performClick();
		start.idle();
		assertTrue(service.activeSymbolView.isShown());
		press(service.activeSymbolView, "……");
		assertEquals("1α……", start.field.getText().toString());
	}

	@Test
	public void backKeyOfTheSymbolPanelReturnsToThePreviousModeOrHidesASymbolOnlyField() throws Exception {
		start.start(EditorInfo.TYPE_CLASS_TEXT, 0);
		SoftKeyboard service = start.service;
		start.type(57377);
		Object pinyinDict = service.candidateView.getDict();
		start.type(57352);
		press(service.symbolCtrlView, "Back");
		assertEquals(57377, service.configuredMode);
		assertSame(pinyinDict, service.candidateView.getDict());
		assertTrue(service.keyboardView.isShown());
		assertFalse(service.symbolInputArea.isShown());
		// A field that allows only the symbol panel has no mode to go back to: its Back key
		// is the hide key (-3).
		Start symbols = new Start();
		symbols.start(EditorInfo.TYPE_CLASS_TEXT | 0x10000020, 0);
		assertTrue(symbols.service.symbolInputArea.isShown());
		assertEquals(-3, symbols.service.symbolCtrlKeyboard.nextKey.codes[0]);
		assertEquals(57353, service.symbolCtrlKeyboard.nextKey.codes[0]);
	}

	@Test
	public void formulaFieldShowsThePaletteTabsPagesAndTheEditPaneInFullscreen() throws Exception {
		start.start(FORMULA_FIELD, 0);
		SoftKeyboard service = start.service;
		assertEquals(57355, service.configuredMode);
		assertTrue(service.gongshiArea.isShown());
		assertTrue(service.isFullscreenMode());
		assertTrue(service.isExtractViewShown());
		// The formula-handwriting tab is shown for formula fields.
		assertEquals(View.VISIBLE, service.tabHost.getTabWidget().getChildAt(5).getVisibility());
		int[] pane = new int[2];
		int[] controls = new int[2];
		int[] input = new int[2];
		service.editPane.getLocationInWindow(pane);
		service.gongshiCtrlView2.getLocationInWindow(controls);
		start.inputView.getLocationInWindow(input);
		// The extract view holds the pane and its control keys above the input view.
		assertTrue(service.editPane.isShown() && pane[1] + service.editPane.getHeight() <= controls[1]);
		assertTrue(controls[1] + service.gongshiCtrlView2.getHeight() <= input[1]);
		assertEquals("61441", firstKey(service.activeGongshiView));
		start.type(57358);
		assertEquals("61549", firstKey(service.activeGongshiView));
		assertTrue(service.gongshiPageControls.upKey.enabled);
		start.type(57357);
		assertEquals("61441", firstKey(service.activeGongshiView));
		service.tabHost.getTabWidget().getChildTabViewAt(2).performClick();
		start.idle();
		assertEquals("63441", firstKey(service.activeGongshiView));
		assertTrue(service.activeGongshiView.isShown());
	}

	@Test
	public void paletteKeyInsertsItsTemplateTypingFillsItAndClearAndCommitWork() throws Exception {
		start.start(FORMULA_FIELD, 0);
		SoftKeyboard service = start.service;
		// The screen draws the pane once before any key, as Android does; its caret starts there.
		start.drawWindow();
		service.activeGongshiView.detectAndSendKey(6, 0, 0, 0);
		start.type(21, '2', -5, '3');
		assertEquals("<math><mrow><mfrac><mrow><mn>3</mn></mrow><mrow>" + EMPTY + "</mrow></mfrac></mrow></math>",
				service.formulaEditor.buildMathML());
		service.gongshiCtrlView2.detectAndSendKey(2, 0, 0, 0);
		start.idle();
		assertEquals("<math>" + EMPTY + "</math>", service.formulaEditor.buildMathML());
		start.type('x', '+', '1', 57363);
		String committed = "<math><mrow><mi>x</mi><mo>*38*plus;</mo><mn>1</mn></mrow></math>";
		assertEquals(committed, start.field.getText().toString());
		assertFalse(service.isExtractViewShown());
		assertFalse(service.gongshiArea.isShown());
		// In direct mode enter commits the formula before the enter key itself is handled.
		start.type(57355, 'y', 10);
		assertEquals(committed + "<math><mrow><mi>y</mi></mrow></math>", start.field.getText().toString());
		service.formulaEditor.redrawThread.interrupt();
	}
}

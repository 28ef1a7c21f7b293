package com.solvofen.application.input.pinpinime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.InputMethodService;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Formula fields' menu and hardware keys, and the lifecycle calls the host makes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class FormulaFieldAndLifecycleTest {
	/** A text field with the project's formula marker bits. */
	private static final int FORMULA_FIELD = EditorInfo.TYPE_CLASS_TEXT | 0x10000040;
	private final Start start = new Start();

	/** Clicks a button and waits past the delayed switches that menu items post. */
	private void click(View button) {
		button.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private void press(SoftKeyboard s, int code) {
		s.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		s.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
		start.idle();
	}

	/** Starts input again on the field, now of the given type, as the host's doStartInput does. */
	private void restart(int inputType, boolean restarting) throws Exception {
		start.field.setInputType(inputType);
		EditorInfo info = new EditorInfo();
		InputConnection connection = start.field.onCreateInputConnection(info);
		Method doStartInput = InputMethodService.class.getDeclaredMethod("doStartInput",
				InputConnection.class, EditorInfo.class, boolean.class);
		doStartInput.setAccessible(true);
		doStartInput.invoke(start.service, connection, info, restarting);
		start.idle();
	}

	private void rotate(SoftKeyboard s) {
		Configuration landscape = new Configuration(s.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		s.onConfigurationChanged(landscape);
		start.idle();
	}

	@Test
	public void formulaMenuOpensTheEditorAndFormulaHandwritingAndOtherMenusLeaveThem() throws Exception {
		start.start(FORMULA_FIELD, 0);
		SoftKeyboard s = start.service;
		start.type(57356);
		assertTrue(s.formulaButton.isShown());
		click(s.formulaButton);
		assertTrue(s.formularMenuPopup.isShowing());
		click(s.btFormularButton);
		assertFalse(s.formularMenuPopup.isShowing());
		assertEquals(57355, s.configuredMode);
		assertTrue(s.gongshiArea.isShown());
		start.type(57356);
		click(s.formulaButton);
		click(s.handwritingModeButton);
		assertEquals(57408, s.configuredMode);
		assertTrue(s.formulaPenView.isShown());
		click(s.chineseButton);
		click(s.pinyinButton);
		assertEquals(57377, s.configuredMode);
		assertFalse(s.handwriteFormulaArea.isShown());
		assertTrue(s.keyboardView.isShown());
	}

	@Test
	public void hardwareKeysGoToTheEditPaneAndAreCommittedWhileTheKeyboardIsHidden() throws Exception {
		start.start(FORMULA_FIELD, 0);
		SoftKeyboard s = start.service;
		// The pane is drawn before any key, as on the screen; its caret starts there.
		s.editPane.draw(new Canvas(Bitmap.createBitmap(360, 200, Bitmap.Config.ARGB_8888)));
		press(s, KeyEvent.KEYCODE_X);
		press(s, KeyEvent.KEYCODE_DPAD_LEFT);
		press(s, KeyEvent.KEYCODE_Y);
		assertEquals("<math><mrow><mi>yx</mi></mrow></math>", s.formulaEditor.buildMathML());
		s.formulaEditor.redrawThread.interrupt();
		// Without the input view, a formula field takes printable keys straight into the field.
		s.hideWindow();
		assertFalse(s.isInputViewShown());
		press(s, KeyEvent.KEYCODE_Z);
		assertEquals("z", start.field.getText().toString());
		// Any other field leaves them to the application.
		Start plain = new Start();
		plain.start(EditorInfo.TYPE_CLASS_TEXT, 0);
		plain.service.hideWindow();
		assertFalse(plain.service.onKeyDown(KeyEvent.KEYCODE_Z, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Z)));
	}

	@Test
	public void compositionIsKeptForOwnEditsAndDroppedWhenTheCursorLeavesItOrInputFinishes() throws Exception {
		start.start(EditorInfo.TYPE_CLASS_TEXT, 0);
		SoftKeyboard s = start.service;
		start.type(57377, 'n', 'i');
		// An update for the service's own edit (the pen listeners mark it) keeps the composition.
		s.composingActive = true;
		s.onUpdateSelection(0, 0, 0, 0, -1, -1);
		assertFalse(s.composingActive);
		s.onUpdateSelection(0, 0, 2, 2, 0, 2);
		assertEquals("ni", s.composingBuffer.toString());
		s.onUpdateSelection(2, 2, 0, 0, 0, 2);
		assertEquals("", s.composingBuffer.toString());
		assertTrue(s.candidateView.candidates.isEmpty());
		// Leaving the field, the host finishes the input view (its candidates) and then the input.
		start.type('n', 'i');
		s.onFinishInputView(false);
		assertTrue(s.candidateView.candidates.isEmpty());
		s.onFinishInput();
		assertEquals("", s.composingBuffer.toString());
	}

	@Test
	public void keyboardsAreRebuiltOnlyWhenTheFieldsTypeBitsChange() throws Exception {
		start.start(EditorInfo.TYPE_CLASS_TEXT, 0);
		SoftKeyboard s = start.service;
		start.type(57377);
		// The multi-line flag lies outside 0x10003ff0: the mode stays.
		restart(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE, true);
		assertEquals(57377, s.configuredMode);
		restart(FORMULA_FIELD, false);
		assertEquals(57355, s.configuredMode);
		assertTrue(s.isExtractViewShown());
		// After a formula field every start rebuilds, even for the same type.
		start.type(57356, 57377);
		restart(FORMULA_FIELD, true);
		assertEquals(57355, s.configuredMode);
		restart(EditorInfo.TYPE_CLASS_TEXT, false);
		assertEquals(57366, s.configuredMode);
		assertFalse(s.formulaButton.isShown());
	}

	@Test
	public void rotationKeepsTheModeAndTheFormulaModesOnlyOnFormulaFields() throws Exception {
		start.start(FORMULA_FIELD, 0);
		SoftKeyboard s = start.service;
		start.type(57356, 57377);
		rotate(s);
		// The saved pinyin mode replaces the formula editor that the rebuild chose, and commits to the field.
		assertEquals(57377, s.configuredMode);
		start.type('n', 'i');
		assertTrue(s.candidateView.isShown());
		start.type(32);
		assertEquals("你", start.field.getText().toString());
		start.type(57355);
		rotate(s);
		assertEquals(57355, s.configuredMode);
		assertTrue(s.gongshiArea.isShown());
		Start plain = new Start();
		plain.start(EditorInfo.TYPE_CLASS_TEXT, 0);
		plain.type(57355);
		rotate(plain.service);
		assertEquals(57366, plain.service.configuredMode);
		assertEquals(-1, plain.service.lastConfigMode);
	}
}

/*
 * Exercises handwriting and key handling on a started service. Synthetic pen strokes are fed to
 * the pen views and the main looper is advanced past the recognise delay; the tests then check the
 * committed text, the composing buffer and the candidates. Other tests click the candidate bar's
 * buttons, read the pen colour from a stub settings provider, use the clipboard menu, and send
 * hardware keys with scan codes. Each helper that injects input ends by idling the looper, so
 * posted work has run before the asserts.
 */
package com.solvofen.application.input.pinpinime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Handwriting, the candidate bar's menu buttons, the clipboard menu and hardware keys. */
@RunWith(RobolectricTestRunner.class)
public class HandwritingAndKeysTest {
	private final Start start = new Start();

	/** The device's settings provider: one row with recognise delay 0, pen width 0 and the pen colour. */
	public static class PenSettings extends ContentProvider {
		/**
		 * The colour is static so a test can change it before the service queries the provider.
		 */
		static int colour;

		@Override public boolean onCreate() { return true; }
		/**
		 * Every query, whatever its uri or selection, returns one row: all columns 0 except the
		 * one at index 2, which gets colour. The row is sized by the requested columns, so the
		 * caller must ask for at least three.
		 */
		@Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(columns);
			Object[] row = new Object[columns.length];
			Arrays.fill(row, 0);
			row[2] = colour;
			cursor.addRow(row);
			return cursor;
		}
		/**
		 * The provider is only read; these methods return null or 0.
		 */
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** Draws one horizontal stroke on the pen view, shown at a real size; waits past the recognise delay. */
	private void stroke(View pen) {
		// The stroke is only drawn on a pen view that is shown and has a non-zero size.
		assertTrue(pen.isShown() && pen.getWidth() > 0 && pen.getHeight() > 0);
		long t = SystemClock.uptimeMillis();
		pen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 100, 0));
		// Ten moves, 40 ms apart, step x by 28 from 48 to 300 at y = 100, so the up event at (300,
		// 100) adds no distance.
		for (int i = 1; i <= 10; i++) {
			pen.dispatchTouchEvent(MotionEvent.obtain(t, t + 40 * i, MotionEvent.ACTION_MOVE, 20 + 28 * i, 100, 0));
		}
		pen.dispatchTouchEvent(MotionEvent.obtain(t, t + 440, MotionEvent.ACTION_UP, 300, 100, 0));
		// Two seconds of main-looper time covers the recognise delay before the asserts read the
		// result.
		wait(2000);
	}

	private void wait(int ms) {
		// Runs the main looper's tasks that fall due within ms of virtual time, so delayed posts
		// fire without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Up follows down by 50 ms at the same point, which makes a short tap rather than a long
		// press.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		start.idle();
	}

	private void click(View button) {
		button.performClick();
		start.idle();
	}

	/** A hardware key pressed and released, with its scan code. */
	private void press(int code, int scanCode) {
		// The constructor arguments are down time 0, event time 0, action, key code, repeat 0,
		// meta state 0, device -1 and the scan code.
		start.service.onKeyDown(code, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, 0, 0, -1, scanCode));
		start.service.onKeyUp(code, new KeyEvent(0, 0, KeyEvent.ACTION_UP, code, 0, 0, -1, scanCode));
		start.idle();
	}

	/** Starts input on a text field and types the given mode keys. */
	private SoftKeyboard startIn(int inputType, int... codes) throws Exception {
		// start.start runs again on each call, so a test that calls startIn twice, as the web
		// email test does, ends up working on the second service.
		start.start(inputType, 0);
		start.type(codes);
		return start.service;
	}

	private String text() {
		return start.field.getText().toString();
	}

	@Test
	public void halfScreenStrokesComposeAndCandidatePickCommits() throws Exception {
		SoftKeyboard s = startIn(EditorInfo.TYPE_CLASS_TEXT, 57378);
		stroke(s.firstPenView);
		// One stroke commits 一 to the field and also keeps it as the composing text and the first
		// candidate.
		assertEquals("一", text());
		assertEquals("一", s.composingBuffer.toString());
		assertEquals("一", s.candidateView.candidates.get(0));
		// the next stroke commits the composed character and composes its own result
		stroke(s.firstPenView);
		assertEquals("一一", text());
		assertEquals("一", s.composingBuffer.toString());
		// the third candidate (丿) replaces the composed one
		tap(s.candidateView, 100, 10);
		assertEquals("一丿", text());
		// Picking a candidate ends the composition.
		assertEquals("", s.composingBuffer.toString());
	}

	@Test
	public void fullScreenHandwritingAndItsReturnFromTheSymbolPanel() throws Exception {
		SoftKeyboard s = startIn(EditorInfo.TYPE_CLASS_TEXT, 57397);
		// Full-screen handwriting writes on its own pen view, not in the half-screen area.
		assertFalse(s.handwriteArea.isShown());
		stroke(s.fullscreenPenView);
		assertEquals("一", text());
		assertEquals("一", s.candidateView.candidates.get(0));
		// closing the symbol panel restores full-screen handwriting as 57402
		start.type(57352, 57353);
		assertEquals(57402, s.configuredMode);
		assertTrue(s.fullscreenPenView.isShown());
	}

	@Test
	public void fullScreenHandwritingComesBackShownAfterRotation() throws Exception {
		SoftKeyboard s = startIn(EditorInfo.TYPE_CLASS_TEXT, 57397);
		Configuration landscape = new Configuration(s.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		s.onConfigurationChanged(landscape);
		// onStartInputView hides the window and shows English; the delayed switch goes back
		assertEquals(57366, s.configuredMode);
		wait(100);
		assertEquals(57397, s.configuredMode);
		assertTrue(s.isInputViewShown());
		stroke(s.fullscreenPenView);
		assertEquals("一", text());
	}

	@Test
	public void formulaHandwritingCommitsTheBestResultAsLatex() throws Exception {
		SoftKeyboard s = startIn(EditorInfo.TYPE_CLASS_TEXT, 57408);
		stroke(s.formulaPenView);
		// The best result is wrapped in <latex> tags before it is committed.
		assertEquals("<latex>一</latex>", text());
		// Cancel leaves formula handwriting for the default mode
		start.type(57356);
		start.idle();
		assertFalse(s.handwriteFormulaArea.isShown());
	}

	@Test
	public void storedPenColourOrARandomPenReachesThePenViews() throws Exception {
		// Registering under that authority makes the service's settings query reach PenSettings.
		Robolectric.setupContentProvider(PenSettings.class, "com.android.settings.dataprovider.DataProvider");
		PenSettings.colour = 0x123456;
		SoftKeyboard s = startIn(EditorInfo.TYPE_CLASS_TEXT);
		// The stored RGB value 0x123456 reaches all three pen views with full alpha added, giving
		// 0xFF123456.
		assertEquals(0xFF123456, s.firstPenView.penColor);
		assertEquals(0xFF123456, s.fullscreenPenView.penColor);
		assertEquals(0xFF123456, s.formulaPenView.penColor);
		// a stored 0 asks for a random pen; with this seed the half-screen pen gets a gradient
		PenSettings.colour = 0;
		wait(1000);
		// The seed is fixed right before onShowWindow, so the random pen chosen there is the same
		// on every run.
		s.random.setSeed(41);
		s.onShowWindow(true);
		// A non-null colour array on the touch handler is the gradient.
		assertNotNull(s.firstPenView.touchHandler.colors);
	}

	@Test
	public void webEmailFieldLeavesHardwareLettersToTheFieldAndAFilterFieldTakesThem() throws Exception {
		// Scan code 30 goes with KEYCODE_A, and the same down event is sent to both fields.
		KeyEvent a = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0, 0, -1, 30);
		SoftKeyboard s = startIn(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
		// false leaves the key to the field's application.
		assertFalse(s.onKeyDown(KeyEvent.KEYCODE_A, a));
		s = startIn(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_FILTER);
		// For a filter field, the service consumes the key.
		assertTrue(s.onKeyDown(KeyEvent.KEYCODE_A, a));
	}

	@Test
	public void passwordFieldDisablesTheHandwritingButton() throws Exception {
		start.start(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD, 0);
		assertFalse(start.service.handwriteButton.isEnabled());
		assertTrue(start.service.chineseButton.isEnabled());
		start.start(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_WEB_PASSWORD, 0);
		assertFalse(start.service.handwriteButton.isEnabled());
		// A web password field also turns composing off.
		assertFalse(start.service.composingEnabled);
	}

	@Test
	public void menuButtonsOpenTheirPopupsAndItemsSwitchMode() throws Exception {
		SoftKeyboard s = startIn(EditorInfo.TYPE_CLASS_TEXT);
		// The first click opens the popup, and a second click on the same button closes it.
		click(s.chineseButton);
		assertTrue(s.chineseMenuPopup.isShowing());
		click(s.chineseButton);
		assertFalse(s.chineseMenuPopup.isShowing());
		click(s.chineseButton);
		click(s.pinyinButton);
		assertFalse(s.chineseMenuPopup.isShowing());
		assertEquals(57377, s.configuredMode);
		// Once pinyin is chosen, the button's text ends with a bullet and the pinyin name.
		assertTrue(s.chineseButton.getText().toString().endsWith("•" + s.getString(R.string.pinyin)));
		click(s.englishButton);
		assertTrue(s.englishMenuPopup.isShowing());
		click(s.koreanButton);
		assertEquals(57364, s.configuredMode);
		click(s.handwriteButton);
		assertEquals(57378, s.configuredMode);
		assertTrue(s.firstPenView.isShown());
		click(s.menuButton);
		assertTrue(s.mainPopup.isShowing());
	}

	@Test
	public void clipboardMenuSelectsCopiesCutsPastesAndClears() throws Exception {
		SoftKeyboard s = startIn(EditorInfo.TYPE_CLASS_TEXT);
		ClipboardManager clip = (ClipboardManager) s.getSystemService(Context.CLIPBOARD_SERVICE);
		// 104 and 105 type h and i, which copy then places on the clipboard.
		start.type(104, 105);
		click(s.selectAllButton);
		click(s.copyButton);
		assertEquals("hi", clip.getText().toString());
		click(s.cutButton);
		assertEquals("", text());
		click(s.pasteButton);
		click(s.pasteButton);
		assertEquals("hihi", text());
		click(s.menuDeleteButton);
		// The menu's delete removes the one character before the cursor, the last h.
		assertEquals("hih", text());
		click(s.selectAllAndDeleteButton);
		assertEquals("", text());
		// a paste inside the text leaves the cursor right after the pasted text
		start.field.setText("ab");
		start.field.setSelection(1);
		click(s.pasteButton);
		assertEquals("ahib", text());
		// The cursor ends at 3: the paste position 1 plus the two pasted characters.
		assertEquals(3, start.field.getSelectionStart());
	}

	@Test
	public void hardwareLettersShiftCapsAndDelete() throws Exception {
		SoftKeyboard s = startIn(EditorInfo.TYPE_CLASS_TEXT);
		press(KeyEvent.KEYCODE_H, 35);
		// shift held over one letter
		s.onKeyDown(KeyEvent.KEYCODE_SHIFT_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
		press(KeyEvent.KEYCODE_I, 23);
		s.onKeyUp(KeyEvent.KEYCODE_SHIFT_LEFT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT));
		// Once shift is released, j is lower case again.
		press(KeyEvent.KEYCODE_J, 36);
		// caps lock (scan code 58) stays on until pressed again
		press(KeyEvent.KEYCODE_CAPS_LOCK, 58);
		press(KeyEvent.KEYCODE_K, 37);
		press(KeyEvent.KEYCODE_L, 38);
		press(KeyEvent.KEYCODE_CAPS_LOCK, 58);
		// After caps lock is pressed a second time, m is lower case, so the result is hIjKLm.
		press(KeyEvent.KEYCODE_M, 50);
		assertEquals("hIjKLm", text());
		// pinyin: letters compose, DEL edits the composing buffer, a digit picks a candidate
		start.type(57377);
		press(KeyEvent.KEYCODE_N, 49);
		press(KeyEvent.KEYCODE_I, 23);
		press(KeyEvent.KEYCODE_H, 35);
		assertEquals("nih", s.composingBuffer.toString());
		// DEL shortens the composing buffer instead of deleting from the field.
		press(KeyEvent.KEYCODE_DEL, 14);
		assertEquals("ni", s.composingBuffer.toString());
		// Digit 1 picks the first candidate, 你, which is added after the earlier text.
		press(KeyEvent.KEYCODE_1, 2);
		assertEquals("hIjKLm你", text());
	}

	@Test
	public void ctrlShiftCyclesModesAndBackClosesThePopupKeyboard() throws Exception {
		SoftKeyboard s = startIn(EditorInfo.TYPE_CLASS_TEXT, 57377);
		// scan code 29 held: shift moves to the next mode of the cycle (57366 57377 57364 ...)
		s.onKeyDown(KeyEvent.KEYCODE_CTRL_LEFT, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CTRL_LEFT, 0, 0, -1, 29));
		press(KeyEvent.KEYCODE_SHIFT_LEFT, 42);
		s.onKeyUp(KeyEvent.KEYCODE_CTRL_LEFT, new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CTRL_LEFT, 0, 0, -1, 29));
		assertEquals(57364, s.configuredMode);
		// With ctrl released, shift alone does not change the mode.
		press(KeyEvent.KEYCODE_SHIFT_LEFT, 42);
		assertEquals(57364, s.configuredMode);
		// Back closes a popup keyboard opened by a long press, and is consumed
		start.type(57366);
		Keyboard.Key key = s.engKeyboard.actionKey;
		long t = SystemClock.uptimeMillis();
		// Only a down event is sent on the English keyboard's action key; a second of looper time
		// then turns it into a long press that opens the popup keyboard.
		s.keyboardView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, key.x + 5, key.y + 5, 0));
		wait(1000);
		assertTrue(s.keyboardView.popupKeyboard.isShowing());
		// Back returns true, so the key is consumed; it closes the popup but leaves the input view
		// shown.
		assertTrue(s.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(s.keyboardView.popupKeyboard.isShowing());
		assertTrue(s.isInputViewShown());
	}
}

/*
 * Uses Start to bring SoftKeyboard up on an EditText, then exercises the English keyboard, either
 * by sending codes to onKey or by touching the keyboard view, and reads the field. Each test calls
 * start.start first, which sets service and field. Codes are handled in order, with the looper
 * idled after each one, so the text and cursor reflect every earlier key.
 */
package com.solvofen.application.input.pinpinime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The service started by README's start, and the English keyboard typed through it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final Start start = new Start();

	@Test
	public void startShowsTheEnglishKeyboardAndTheCandidateBar() throws Exception {
		start.start(EditorInfo.TYPE_CLASS_TEXT, 0);
		assertTrue(start.service.keyboardView.isShown());
		assertSame(start.service.engKeyboard, start.service.keyboardView.getKeyboard());
		assertTrue(start.service.candidateView.isShown());
	}

	@Test
	public void englishKeysTypeShiftDeleteSpaceAndEnter() throws Exception {
		start.start(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE, 0);
		// shift h shift i ! space x delete enter o: shift stays on until pressed again
		start.type(-1, 104, -1, 105, 33, 32, 120, -5, 10, 111);
		assertEquals("Hi! \no", start.field.getText().toString());
		// on the symbol panel a key with several codes commits them together, the cursor after them
		start.field.setSelection(1);
		// 57352 opens the symbol panel; with the cursor at 1, codes {33, 63} insert !? after H and
		// leave the cursor at 3.
		start.type(57352);
		start.service.onKey(33, new int[] {33, 63});
		assertEquals("H!?i! \no", start.field.getText().toString());
		assertEquals(3, start.field.getSelectionStart());
	}

	@Test
	public void aTouchOnTheKeyboardTypesTheKeysLetter() throws Exception {
		start.start(EditorInfo.TYPE_CLASS_TEXT, 0);
		KeyboardView view = start.service.keyboardView;
		// Key 0 of the English keyboard is q; the touch lands at its centre, with the up 50 ms
		// after the down.
		Keyboard.Key q = (Keyboard.Key) view.getKeyboard().keys.get(0);
		long time = SystemClock.uptimeMillis();
		float x = q.x + q.width / 2f, y = q.y + q.height / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
		// The idle lets the view's posted work reach onKey before the field is read.
		start.idle();
		assertEquals("q", start.field.getText().toString());
	}

	@Test
	public void enterKeyFollowsImeOptions() throws Exception {
		final List<Integer> actions = new ArrayList<Integer>();
		start.start(EditorInfo.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_GO);
		start.field.setOnEditorActionListener((view, action, event) -> actions.add(action));
		assertEquals("Go", start.service.engKeyboard.enterKey.label.toString());
		// With IME_ACTION_GO, code 10 runs the action once and types nothing, so the field stays
		// empty.
		start.type(10);
		assertEquals("[" + EditorInfo.IME_ACTION_GO + "]", actions.toString());
		assertEquals("", start.field.getText().toString());
	}
}

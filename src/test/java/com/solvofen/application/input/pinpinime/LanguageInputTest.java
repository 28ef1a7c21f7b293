/*
 * Runs SoftKeyboard through Start: key codes go straight to onKey, and checks read the field's
 * text, the keyboard the view holds and the service's candidates. Each test calls start.start
 * first, and type and pick idle the main looper after each step so that composing and commits
 * settle before they are checked. pick touches the candidate bar at a character's bound, as a user
 * would, and the cycle tests read configuredMode after each key.
 */
package com.solvofen.application.input.pinpinime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Korean, Japanese, Russian, French and German keyboards, and the mode cycles, through the started service. */
@RunWith(RobolectricTestRunner.class)
public class LanguageInputTest {
	/**
	 * A new Start for each test instance; its service and field exist only after start() has run.
	 */
	private final Start start = new Start();

	private String text() {
		return start.field.getText().toString();
	}

	/** The keyboard on screen and the candidates offered. */
	private void shows(Keyboard keyboard, String candidates) {
		// Compares the keyboard by identity and the candidates through String.valueOf, so a list
		// prints as [a, b].
		assertSame(keyboard, start.service.keyboardView.getKeyboard());
		assertEquals(candidates, String.valueOf(start.service.candidates));
	}

	/** Touches the candidate at index on the candidate bar, as the user picks it. */
	private void pick(int index) {
		CandidateView view = start.service.candidateView;
		// One pixel inside the candidate's left bound, at height 5, lands on that candidate; down
		// and up share one time, so the touch is a tap.
		float x = view.charBounds[index].x + 1;
		long time = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 5, 0));
		view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, 5, 0));
		start.idle();
	}

	@Test
	public void koreanJamoComposeSyllablesThatSpaceCommits() throws Exception {
		start.start(EditorInfo.TYPE_CLASS_TEXT, 0);
		start.service.koreanButton.performClick(); // the language menu's Korean button
		// Six jamo make two syllables that are still composing; only the space (32) commits them,
		// and '.' follows.
		start.type('ㅎ', 'ㅏ', 'ㄴ', 'ㄱ', 'ㅡ', 'ㄹ');
		shows(start.service.koreanKeyboard, "[한글]");
		start.type(32, '.');
		// shift shows the double consonants; 57376 goes back and composing goes on
		start.type(57365, 'ㅃ', 'ㅏ');
		shows(start.service.koreanShiftedKeyboard, "[빠]");
		// 57376 returns to the unshifted keyboard while ㅃㅏ keeps composing; the added ㄱ turns it
		// into 빡, which the space commits.
		start.type(57376, 'ㄱ', 32);
		assertSame(start.service.koreanKeyboard, start.service.keyboardView.getKeyboard());
		assertEquals("한글.빡", text());
	}

	@Test
	public void japaneseRomajiOffersHiraganaAndKatakana() throws Exception {
		start.start(EditorInfo.TYPE_CLASS_TEXT, 0);
		// 57367 shows the Japanese keyboard; romaji k and a give both kana forms, and pick(1)
		// commits the katakana カ.
		start.type(57367, 'k', 'a');
		shows(start.service.japaneseKeyboard, "[か, カ]");
		pick(1);
		assertEquals("カ", text());
	}

	@Test
	public void kanaKeyboardsOfferVoicedAndSmallForms() throws Exception {
		start.start(EditorInfo.TYPE_CLASS_TEXT, 0);
		// 57400 shows one kana keyboard and 57401 another; each typed kana lists its variant
		// forms.
		start.type(57400, 'か');
		shows(start.service.japanPingKeyboard, "[か, が]");
		// the next kana commits the one before
		start.type('つ');
		shows(start.service.japanPingKeyboard, "[つ, っ, づ]");
		// pick(1) commits the small form っ after the earlier か.
		pick(1);
		start.type(57401, 'カ');
		shows(start.service.japanPianKeyboard, "[カ, ガ]");
		// The space commits the pending カ, which completes かっカ.
		start.type(32);
		assertEquals("かっカ", text());
	}

	@Test
	public void russianLettersTypeAndShiftUppercases() throws Exception {
		start.start(EditorInfo.TYPE_CLASS_TEXT, 0);
		start.service.russianButton.performClick(); // the language menu's Russian button
		// 57369 switches to the shifted Russian keyboard, which is still shown after the next
		// letter, so the second д comes out upper case.
		start.type('д', 'а', 57369, 'д');
		assertSame(start.service.russianShiftedKeyboard, start.service.keyboardView.getKeyboard());
		assertEquals("даД", text());
	}

	@Test
	public void frenchAndGermanOfferAccentedLetters() throws Exception {
		start.start(EditorInfo.TYPE_CLASS_TEXT, 0);
		// shift makes the letter upper case, and its accented forms too
		start.type(57398, -1, 'e');
		shows(start.service.frenchKeyboard, "[E, È, É, Ê, Ë]");
		// pick(2) takes É, the candidate after È.
		pick(2);
		// 57399 shows the German keyboard, and pick(1) chooses ß over s.
		start.type(57399, 's');
		shows(start.service.germanKeyboard, "[s, ß]");
		pick(1);
		assertEquals("Éß", text());
	}

	@Test
	public void cycleKeysStepThroughTheirModesAndEnterFollowsImeOptions() throws Exception {
		final List<Integer> actions = new ArrayList<Integer>();
		start.start(EditorInfo.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_GO);
		start.field.setOnEditorActionListener((view, action, event) -> actions.add(action));
		List<Integer> modes = new ArrayList<Integer>();
		// Steps forward with 57382 three times and with 57383 twice, recording the mode each key
		// leaves set.
		for (int code : new int[] {57382, 57382, 57382, 57383, 57383}) {
			start.type(code);
			modes.add(start.service.configuredMode);
		}
		assertEquals("[57367, 57368, 57364, 57366, 57377]", modes.toString());
		// The enter label follows imeOptions on keyboards other than the one shown, too.
		assertEquals("Go", start.service.pinyinKeyboard.enterKey.label.toString());
		assertEquals("Go", start.service.koreanKeyboard.enterKey.label.toString());
		// Code 10 runs the editor action rather than typing a newline, and the field's listener
		// receives it once.
		start.type(10);
		assertEquals("[" + EditorInfo.IME_ACTION_GO + "]", actions.toString());
	}

	@Test
	public void cyclesSkipModesTheFieldTurnsOff() throws Exception {
		// marker 0x10000000 with English (0x10), Korean (0x400) and Russian (0x800) only
		start.start(0x10000c10, 0);
		start.type(57382);
		assertEquals(57368, start.service.configuredMode);
		start.type(57382);
		assertEquals(57364, start.service.configuredMode);
		start.type(57383);
		assertEquals(57366, start.service.configuredMode);
		// A second 57383 leaves the mode at 57366 with these flags, whereas with the default field
		// it moved on to 57377.
		start.type(57383);
		assertEquals(57366, start.service.configuredMode);
	}

	@Test
	public void ctrlShiftStepsThroughTheCycleCodesAndWraps() throws Exception {
		start.start(EditorInfo.TYPE_CLASS_TEXT, 0);
		start.type(57368);
		long time = SystemClock.uptimeMillis();
		// Ctrl down followed by Shift up steps the mode from 57368 to 57366; a second Shift up,
		// with no new Ctrl down, steps it again to 57377.
		start.service.onKeyDown(KeyEvent.KEYCODE_CTRL_LEFT, new KeyEvent(time, time, 0, KeyEvent.KEYCODE_CTRL_LEFT, 0, 0, 0, 29));
		start.service.onKeyUp(KeyEvent.KEYCODE_SHIFT_LEFT, new KeyEvent(time, time, 1, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0, 0, 42));
		assertEquals(57366, start.service.configuredMode);
		start.service.onKeyUp(KeyEvent.KEYCODE_SHIFT_LEFT, new KeyEvent(time, time, 1, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0, 0, 42));
		assertEquals(57377, start.service.configuredMode);
	}
}

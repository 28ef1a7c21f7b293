/*
 * Runs the started input method service through the Start helper and types key codes into it. It
 * then checks the candidate strip, the paging grid and the text committed to the field. Candidates
 * are picked by touching the strip at the centre of each candidate's bounds, and each pick waits
 * for posted work with start.idle().
 */
package com.solvofen.application.input.pinpinime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pinyin, associated words, stroke and radical input, typed through the started service. */
@RunWith(RobolectricTestRunner.class)
public class ChineseInputTest {
	private final Start start = new Start();
	private SoftKeyboard service;
	private CandidateView strip;

	/**
	 * Each test gets a service started on a plain text field; service and strip are read after the
	 * start, so both belong to that service.
	 */
	@Before
	public void setUp() throws Exception {
		start.start(EditorInfo.TYPE_CLASS_TEXT, 0);
		service = start.service;
		strip = service.candidateView;
	}

	private void touch(View view, int action, float x) {
		// Both times are 0 and y is fixed at 5, so only the action and x vary between touches.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 5, 0));
	}

	/** Taps the strip's candidate at index, as a finger does. */
	private void pick(int index) {
		CandidateView.CharBounds bounds = strip.charBounds[index];
		// Down and up come at the same point, the centre of the bounds, so the strip sees a tap on
		// one candidate.
		touch(strip, MotionEvent.ACTION_DOWN, bounds.x + bounds.width / 2);
		touch(strip, MotionEvent.ACTION_UP, bounds.x + bounds.width / 2);
		start.idle();
	}

	private CharSequence firstGridLabel() {
		return ((Keyboard.Key) service.activePinyinBoard.getKeyboard().keys.get(0)).label;
	}

	private String text() {
		return start.field.getText().toString();
	}

	@Test
	public void pinyinLettersGiveCandidatesAndATapCommitsOne() {
		start.type(57383, 'n', 'i');
		assertSame(service.pinyinKeyboard, service.keyboardView.getKeyboard());
		// The six candidates come in this order: single characters first, then the two words.
		assertEquals(Arrays.asList("你", "泥", "尼", "拟", "你好", "你们"), strip.candidates);
		assertEquals("ni", strip.getText());
		pick(1);
		assertEquals("泥", text());
		// space takes the first candidate; shifted letters are committed as typed
		start.type('n', 'i', 32, -1, 'a');
		assertEquals("泥你A", text());
	}

	@Test
	public void aCommitOffersAssociatedWordsAndATapCommitsOne() {
		start.type(57383, 'n', 'i');
		pick(0);
		// After 你 is committed, the strip holds words that follow it; picking index 1 appends 好.
		assertEquals(Arrays.asList("们", "好"), strip.candidates);
		pick(1);
		assertEquals("你好", text());
	}

	@Test
	public void moreGridPagesThroughEveryCandidateAndAKeyCommitsIt() {
		start.type(57383, 's');
		assertEquals(21, service.candidates.size());
		// the strip shows the more button once it has several pages
		strip.draw(new Canvas(Bitmap.createBitmap(320, 60, Bitmap.Config.ARGB_8888)));
		// Only an up event is sent, at x = 5 inside the mode button.
		touch(service.modeButton, MotionEvent.ACTION_UP, 5);
		assertTrue(service.bottomBar.isShown());
		NavigationKeyboard paging = service.pageKeyboard;
		assertTrue(paging.downKey.enabled);
		// down shows the 21st candidate; the 20 key page must not drop it
		service.pageKeyboardView.detectAndSendKey(paging.keys.indexOf(paging.downKey), 0, 0, 0);
		// With 21 candidates and a 20-key page, the second page opens on the 21st candidate, 时间,
		// and the down key is then disabled.
		assertEquals("时间", firstGridLabel());
		assertFalse(paging.downKey.enabled);
		service.pageKeyboardView.detectAndSendKey(paging.keys.indexOf(paging.upKey), 0, 0, 0);
		start.idle();
		assertEquals("上", firstGridLabel());
		// Key 4 of the first page commits 是, and the commit closes the bottom bar.
		service.activePinyinBoard.detectAndSendKey(4, 0, 0, 0);
		start.idle();
		assertEquals("是", text());
		assertFalse(service.bottomBar.isShown());
	}

	@Test
	public void strokeCountsGiveCharactersAndATapCommitsOne() {
		service.bihuaButton.performClick();
		start.type('1', '2');
		assertTrue(service.bihuaArea.isShown());
		assertEquals("12", service.bihuaPreviewKeyboard.secondaryKey.label);
		assertEquals(Arrays.asList("道", "就", "最", "期", "朝", "量", "喜"), strip.candidates);
		// -5 deletes the last stroke digit, so 12 becomes 1 and the first candidate is now 一.
		start.type(-5);
		assertEquals("1", service.bihuaPreviewKeyboard.secondaryKey.label);
		pick(0);
		assertEquals("一", text());
	}

	@Test
	public void radicalThenRemainingStrokesGiveCharactersAndDeleteClearsTheRadicalFirst() {
		service.bushouButton.performClick();
		start.type('2');
		assertTrue(service.bushouArea.isShown());
		assertEquals(Arrays.asList("亻", "讠", "刂"), strip.candidates);
		pick(0);
		// With 亻 picked, 2 more strokes give characters built on it.
		start.type('2');
		assertEquals(Arrays.asList("仁", "什", "仆", "化", "仇", "仍"), strip.candidates);
		// delete takes the strokes, then the radical, and leaves the field's text
		start.field.setText("x");
		start.field.setSelection(1);
		// The first delete takes the stroke digit and the second takes the radical; neither
		// reaches the x in the field.
		start.type(-5, -5);
		assertEquals("", service.bushouText);
		assertEquals("x", text());
		start.type('2');
		assertEquals("亻", strip.candidates.get(0));
		// Index 2 of the radical list is 刂; 3 more strokes and then the first candidate give 刊.
		pick(2);
		start.type('3');
		pick(0);
		assertEquals("x刊", text());
	}
}

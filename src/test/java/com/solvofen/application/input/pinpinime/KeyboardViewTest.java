/*
 * Drives one KeyboardView from the input_all layout under Robolectric with native graphics. Each
 * test feeds the view synthetic touches, and every listener callback is logged as a string in
 * events; the tests then compare that log whole and in order. setUp must run first: it inflates
 * the layout, attaches the logging listener, loads the English keyboard and idles the main looper.
 * Drawing tests render the view into a bitmap and count dark pixels inside a key. Timing tests
 * advance the paused looper with idle, and one of them also sleeps the thread.
 */
package com.solvofen.application.input.pinpinime;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adapters.ItemListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The main KeyboardView of input_all, given the English keyboard as the service gives it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeyboardViewTest {
	/**
	 * The callback log, in arrival order; tests compare it as a whole, so any extra callback fails
	 * them.
	 */
	private final List<String> events = new ArrayList<String>();
	private Activity activity;
	private KeyboardView view;
	/**
	 * The keyboard set on view; key() searches its keys list, so it finds the same keys the view
	 * lays out and draws.
	 */
	private CandidateKeyboard keyboard;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(R.layout.input_all);
		// input_keyboard1 is the only view under test here.
		view = (KeyboardView) activity.findViewById(R.id.input_keyboard1);
		view.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
			public void onPress(int code) { events.add("press " + code); }
			public void onRelease(int code) { events.add("release " + code); }
			public void onKey(int code, int[] codes) { events.add("key " + code + " " + Arrays.toString(codes)); }
			public void onText(CharSequence text, int index) { events.add("text " + text + " " + index); }
			public void swipeLeft() { events.add("swipeLeft"); }
			public void swipeRight() { events.add("swipeRight"); }
			public void swipeDown() { events.add("swipeDown"); }
			public void swipeUp() { events.add("swipeUp"); }
		});
		// Sets the keyboard only after the listener is in place, so every event from the keyboard
		// is logged.
		keyboard = new CandidateKeyboard(activity, R.xml.eng_keyboard);
		view.setKeyboard(keyboard);
		// idle(0) runs the work already posted to the looper without moving the clock, so the view
		// is laid out before a test draws or touches it.
		idle(0);
	}

	@Test
	public void drawsTheKeysOfItsKeyboard() {
		Keyboard.Key q = key('q');
		Bitmap bitmap = draw();
		// The pixel one in from the key's top-left corner shows the key background colour, while
		// the label sits further inside, where inkIn finds it.
		assertEquals(0xFFDDE3E6, bitmap.getPixel(q.x + 1, q.y + 1));
		assertTrue(inkIn(bitmap, q) > 0);
	}

	@Test
	public void touchSendsPressKeyAndRelease() {
		tap(view, key('q'));
		Keyboard.Key w = key('w');
		// Giving w a text makes the view send onText with the key's index in place of onKey, and
		// the release that follows reports -1 rather than 119.
		w.text = "wo";
		tap(view, w);
		assertEquals(Arrays.asList("press 113", "key 113 [113]", "release 113",
				"press 119", "text wo " + keyboard.keys.indexOf(w), "release -1"), events);
	}

	@Test
	public void repeatableKeyRepeatsWhileHeld() throws InterruptedException {
		Keyboard.Key delete = key(-5);
		// Touches 5 pixels in from the delete key's corner (code -5), so the touch stays on the
		// key.
		touch(view, MotionEvent.ACTION_DOWN, delete.x + 5, delete.y + 5);
		// Advances the looper 400 ms and then waits 300 ms of real time before running the queue
		// again; by the assertion, delete must have been sent more than once while held.
		idle(400);
		Thread.sleep(300);
		idle(0);
		touch(view, MotionEvent.ACTION_UP, delete.x + 5, delete.y + 5);
		// sent is the index of the last send before release; a smaller first index proves there
		// were at least two sends.
		int sent = events.lastIndexOf("key -5 [-5]");
		assertTrue(events.indexOf("key -5 [-5]") < sent);
		// After release, more time must add no send, so the last index has to stay equal to sent.
		Thread.sleep(150);
		idle(0);
		assertEquals(sent, events.lastIndexOf("key -5 [-5]"));
	}

	@Test
	public void longPressOpensThePopupKeyboardWhoseKeysReachTheListener() {
		ArrayList<CandidatePopupKeyboard.CandidateItem> items = new ArrayList<CandidatePopupKeyboard.CandidateItem>();
		items.add(new CandidatePopupKeyboard.CandidateItem(57364, "ko", true));
		items.add(new CandidatePopupKeyboard.CandidateItem(57367, "jp", false));
		items.add(new CandidatePopupKeyboard.CandidateItem(57368, "ru", true));
		// Passes flags and the same item list twice; the test expects the popup's key at index 1
		// to carry ru's code 57368, not that of jp, the item marked false.
		keyboard.updateKeyStates(0x10000400, items, items);
		Keyboard.Key action = keyboard.actionKey;
		touch(view, MotionEvent.ACTION_DOWN, action.x + 5, action.y + 5);
		// Holding for 1000 ms of looper time makes a long press; the expected log is press 57382
		// alone, with neither key nor release following it.
		idle(1000);
		touch(view, MotionEvent.ACTION_UP, action.x + 5, action.y + 5);
		assertEquals(Arrays.asList("press 57382"), events);
		assertTrue(view.popupKeyboard.isShowing());
		// The popup's content is itself a KeyboardView, tapped with its own key geometry.
		KeyboardView popup = (KeyboardView) view.popupKeyboard.getContentView();
		events.clear();
		// A tap on the popup reaches the same listener as the main view, and the popup closes
		// after the key is sent.
		tap(popup, (Keyboard.Key) popup.keyboard.keys.get(1));
		assertEquals(Arrays.asList("press 57368", "key 57368 [57368]", "release 57368"), events);
		assertFalse(view.popupKeyboard.isShowing());
	}

	@Test
	public void shiftChangesTheLettersDrawn() {
		Keyboard.Key q = key('q');
		// Ink of lower-case q; after setShifted(true) the redrawn key must hold more dark pixels,
		// which shows the label changed without reading any text.
		int lower = inkIn(draw(), q);
		view.setShifted(true);
		assertTrue(inkIn(draw(), q) > lower);
	}

	@Test
	public void enterKeyShowsTheEditorAction() {
		Keyboard.Key enter = keyboard.enterKey;
		// Each action id sets the enter key's label to the matching string resource; search clears
		// the label, so the last check draws the key instead.
		keyboard.updateEnterKeyLabel(activity.getResources(), EditorInfo.IME_ACTION_GO);
		assertEquals(activity.getString(R.string.ime_action_go), enter.label.toString());
		keyboard.updateEnterKeyLabel(activity.getResources(), EditorInfo.IME_ACTION_NEXT);
		assertEquals(activity.getString(R.string.ime_action_next), enter.label.toString());
		keyboard.updateEnterKeyLabel(activity.getResources(), EditorInfo.IME_ACTION_SEND);
		assertEquals(activity.getString(R.string.ime_action_send), enter.label.toString());
		keyboard.updateEnterKeyLabel(activity.getResources(), EditorInfo.IME_ACTION_SEARCH);
		assertNull(enter.label);
		// the search icon, a placeholder orange oval with its word, is drawn in the middle of the key
		assertEquals(0xFFFB8C00, draw().getPixel(enter.x + enter.width / 2, enter.y + enter.height / 2 - 9));
	}

	@Test
	public void aTapOnAHighlightedListItemClicksIt() {
		// A list of three rows, each a MyRelativeLayout at least 60 pixels high and given its list
		// through setListParent.
		final solvofenListView list = new solvofenListView(activity, null);
		list.setAdapter(new ItemListAdapter() {
			public int getCount() { return 3; }
			public Object getItem(int position) { return position; }
			public long getItemId(int position) { return position; }
			public View getView(int position, View convertView, ViewGroup parent) {
				MyRelativeLayout row = new MyRelativeLayout(activity, null);
				row.setMinimumHeight(60);
				row.setListParent(list);
				return row;
			}
		});
		list.setOnItemClickListener((parent, item, position, id) -> events.add("click " + position));
		activity.setContentView(list);
		idle(0);
		View row = list.getChildAt(1);
		// Touching 30 pixels below the top of row 1 lands inside that row; holding 50 ms keeps it
		// a tap, and the 500 ms idle after the up lets posted click and highlight work run.
		touch(list, MotionEvent.ACTION_DOWN, 10, row.getTop() + 30);
		idle(50);
		touch(list, MotionEvent.ACTION_UP, 10, row.getTop() + 30);
		idle(500);
		assertEquals(Arrays.asList("click 1"), events);
		// After the click the row shows no background, so no highlight remains.
		assertNull(row.getBackground());
	}

	@Test
	public void flingSendsTheSwipes() {
		// Horizontal swipes run at one eighth of the view's height, 10 pixels in from each side.
		int middle = view.getHeight() / 8;
		swipe(10, middle, view.getWidth() - 10, middle);
		swipe(view.getWidth() - 10, middle, 10, middle);
		// Vertical swipes cover nearly the full height: bottom to top for up, then top to bottom
		// for down.
		swipe(100, view.getHeight() - 5, 100, 5);
		swipe(100, 5, 100, view.getHeight() - 5);
		// Each swipe begins on a key, so press entries are dropped; nothing else may remain but
		// the four swipe callbacks, in order.
		events.removeIf(e -> e.startsWith("press"));
		assertEquals(Arrays.asList("swipeRight", "swipeLeft", "swipeUp", "swipeDown"), events);
	}

	/**
	 * Returns the first key whose primary code equals code, such as 'q' as 113 or delete as -5; a
	 * code that is absent fails the test with an AssertionError instead of returning null.
	 */
	private Keyboard.Key key(int code) {
		for (Object key : keyboard.keys) {
			if (((Keyboard.Key) key).codes[0] == code) {
				return (Keyboard.Key) key;
			}
		}
		throw new AssertionError(code);
	}

	/**
	 * Advances the paused main looper by millis and runs the tasks due by then; 0 runs only what
	 * is already due.
	 */
	private static void idle(long millis) {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Builds a single-pointer event whose down time and event time are both now, with no meta
	 * state, and sends it through the view's normal touch dispatch.
	 */
	private static void touch(View target, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		target.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/**
	 * Sends down and up at the key's centre 50 ms apart, well short of the 1000 ms used for a long
	 * press.
	 */
	private static void tap(KeyboardView target, Keyboard.Key key) {
		touch(target, MotionEvent.ACTION_DOWN, key.x + key.width / 2, key.y + key.height / 2);
		idle(50);
		touch(target, MotionEvent.ACTION_UP, key.x + key.width / 2, key.y + key.height / 2);
	}

	/**
	 * Sends five events a quarter of the way apart: down at step 0, moves at steps 1 to 3, up at
	 * step 4. For example, x0=10 and x1=330 give x = 10, 90, 170, 250 and 330. The 10 ms idles
	 * between steps give the gesture its speed.
	 */
	private void swipe(int x0, int y0, int x1, int y1) {
		for (int step = 0; step <= 4; step++) {
			touch(view, step == 0 ? MotionEvent.ACTION_DOWN : step == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * step / 4, y0 + (y1 - y0) * step / 4);
			idle(10);
		}
	}

	/**
	 * Renders the whole view into a new ARGB bitmap of its current size; the view must already be
	 * laid out, since createBitmap rejects a zero width or height.
	 */
	private Bitmap draw() {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Dark (text) pixels inside the key. */
	private static int inkIn(Bitmap bitmap, Keyboard.Key key) {
		// Counts the pixels across the key's rectangle, edges at x+width and y+height excluded,
		// whose red channel is below 100; a light key face scores 0.
		int ink = 0;
		for (int x = key.x; x < key.x + key.width; x++) {
			for (int y = key.y; y < key.y + key.height; y++) {
				ink += Color.red(bitmap.getPixel(x, y)) < 100 ? 1 : 0;
			}
		}
		return ink;
	}
}

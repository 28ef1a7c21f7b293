/*
 * Touches go through onTouchEvent. A down presses and previews the key under the finger and
 * schedules a long-press message; a repeatable key is also sent at once and scheduled to repeat. A
 * move presses whatever key is now under the finger. An up sends the pressed key, unless it was
 * repeating or a popup took over. refreshHandler runs the delayed messages on the main looper, and
 * a KeyboardRefreshThread started on attach posts repeat ticks while refreshState is 1. cancelKey
 * is the shared reset of pending messages, repeat and pressed state. Touch positions are moved
 * into key coordinates by taking off the padding and adding verticalCorrection.
 */
package com.solvofen.application.input.pinpinime;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.ralmetec.FormulaUtil;

/**
 * Draws a Keyboard and sends the keys touched on it to the OnKeyboardActionListener. A repeatable
 * key repeats while held, a long press opens the key's popup keyboard, and a fling is reported as
 * a swipe.
 */
public class KeyboardView extends View {

	/**
	 * onPress comes only from a down on a key, while each send in detectAndSendKey pairs onKey or
	 * onText with onRelease. So a held repeatable key gives one onPress but one onRelease per
	 * repeat.
	 */
	public interface OnKeyboardActionListener {
		void onPress(int primaryCode);

		void onRelease(int primaryCode);

		void onKey(int primaryCode, int[] keyCodes);

		/**
		 * keyIndex is the pressed key's index in keyboard.keys.
		 */
		void onText(CharSequence text, int keyIndex);

		void swipeLeft();

		void swipeRight();

		void swipeDown();

		void swipeUp();
	}

	/**
	 * The last four touch positions, oldest first; a time of 0 ends the history.
	 */
	public static final class SwipeTracker {
		public final float[] pastX = new float[4];
		public final float[] pastY = new float[4];
		public final long[] pastTime = new long[4];
		public float xVelocity;
		public float yVelocity;

		/**
		 * Zeroing only the first time empties the history; the old values behind it are never
		 * read, because addPoint stops at the first 0.
		 */
		public void clear() {
			pastTime[0] = 0;
		}

		public void addMovement(MotionEvent ev) {
			for (int h = 0; h < ev.getHistorySize(); h++) {
				addPoint(ev.getHistoricalX(h), ev.getHistoricalY(h), ev.getHistoricalEventTime(h));
			}
			addPoint(ev.getX(), ev.getY(), ev.getEventTime());
		}

		/**
		 * Writes into the first slot whose time is 0. When all four are full it shifts every slot
		 * left, dropping the oldest, and writes into slot 3: times t1 to t4 plus a new t5 leave t2
		 * to t5. Below slot 3 it zeroes the next slot to move the end marker. An event time of 0
		 * would itself read as the end.
		 */
		private void addPoint(float x, float y, long time) {
			int n = 0;
			while (n < 4 && pastTime[n] != 0) {
				n++;
			}
			if (n == 4) {
				System.arraycopy(pastX, 1, pastX, 0, 3);
				System.arraycopy(pastY, 1, pastY, 0, 3);
				System.arraycopy(pastTime, 1, pastTime, 0, 3);
				n = 3;
			}
			pastX[n] = x;
			pastY[n] = y;
			pastTime[n] = time;
			if (n < 3) {
				pastTime[n + 1] = 0;
			}
		}
	}

	// Handler messages: 3 starts the repeat, 4 is a long press, 5 a repeat tick from the
	// KeyboardRefreshThread.
	private static final int MSG_REPEAT_START = 3;
	private static final int MSG_LONG_PRESS = 4;
	/**
	 * Package-visible so the refresh thread can post it.
	 */
	static final int MSG_REPEAT = 5;

	public Keyboard keyboard;
	public OnKeyboardActionListener actionListener;
	public final PopupWindow popupKeyboard;
	public final SwipeTracker swipeTracker = new SwipeTracker();
	public final int swipeThreshold;
	public boolean disambiguateSwipe;
	// True while more than one pointer is down.
	public boolean flingDisabled;
	/**
	 * Index of the key under the last down, -1 for none. startX and startY hold the adjusted down
	 * position, which each repeat send reuses.
	 */
	public int downKey = -1;
	public int startX;
	public int startY;
	/**
	 * volatile so the refresh thread sees the change made on the main thread.
	 */
	public volatile boolean refreshStopped;
	// 1 makes the refresh thread post MSG_REPEAT every 50 ms, 0 parks it.
	public int refreshState;
	public final Handler refreshHandler;

	private final Drawable keyBackground;
	private final int keyTextSize;
	private final int labelTextSize;
	private final int popupLayout;
	private final int verticalCorrection;
	private final int previewHeight;
	private final int previewOffset;
	private final TextView previewText;
	private final PopupWindow previewPopup;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final GestureDetector gestureDetector;

	/**
	 * pressedKey is the key drawn pressed and currentKey its index. repeatKey is the repeating key
	 * or -1. abortKey is set once a long press opens a popup; until the next down it blocks moves
	 * and the send on up.
	 */
	private Keyboard.Key pressedKey;
	private int currentKey = -1;
	private int repeatKey = -1;
	private boolean abortKey;

	public KeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Scales the default sizes: at scaledDensity 2 the preview height defaults to 160 px, key
		// text to 36 px and label text to 28 px.
		final float sp = context.getResources().getDisplayMetrics().scaledDensity;
		// Attributes are read by index, so each index must match its place in
		// FormulaUtil.keyboardViewAttrs.
		TypedArray a = context.obtainStyledAttributes(attrs,
				FormulaUtil.keyboardViewAttrs, R.attr.keyboardViewStyle, 0);
		keyBackground = a.getDrawable(0);
		previewHeight = a.getDimensionPixelSize(1, (int) (80 * sp));
		final int previewLayout = a.getResourceId(2, 0);
		previewOffset = a.getDimensionPixelOffset(3, 0);
		paint.setColor(a.getColor(4, Color.BLACK));
		keyTextSize = a.getDimensionPixelSize(5, (int) (18 * sp));
		labelTextSize = a.getDimensionPixelSize(7, (int) (14 * sp));
		popupLayout = a.getResourceId(8, 0);
		final float shadowRadius = a.getFloat(10, 0f);
		// A shadow is set only for a positive radius, in the colour at index 9.
		if (shadowRadius > 0) {
			paint.setShadowLayer(shadowRadius, 0, 0, a.getColor(9, 0));
		}
		verticalCorrection = a.getDimensionPixelOffset(11, 0);
		a.recycle();
		paint.setTextAlign(Paint.Align.CENTER);

		// Without a preview layout no preview is shown.
		previewText = previewLayout == 0 ? null
				: (TextView) LayoutInflater.from(context).inflate(previewLayout, null);
		previewPopup = previewText == null ? null : new PopupWindow(context);
		if (previewPopup != null) {
			previewPopup.setBackgroundDrawable(null);
			previewPopup.setTouchable(false);
		}
		popupKeyboard = new PopupWindow(context);
		popupKeyboard.setBackgroundDrawable(null);
		// At density 2 this gives 1000.
		swipeThreshold = (int) (500 * context.getResources().getDisplayMetrics().density);
		gestureDetector = new GestureDetector(context, new SwipeGestureListener(this));
		// Long presses are timed by MSG_LONG_PRESS instead, so the detector must not report them
		// too.
		gestureDetector.setIsLongpressEnabled(false);
		// The handler is on the main looper, so ticks posted by the refresh thread act on views
		// from the UI thread.
		refreshHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// 400 ms after a down on a repeatable key, refreshing is switched on.
				if (msg.what == MSG_REPEAT_START) {
					setRefreshState(1);
				} else if (msg.what == MSG_LONG_PRESS) {
					// Only a key with a popup cancels the press; abortKey then keeps the following
					// up from sending it.
					if (currentKey != -1 && openPopup((Keyboard.Key) keyboard.keys.get(currentKey))) {
						cancelKey();
						abortKey = true;
					}
				} else if (msg.what == MSG_REPEAT && repeatKey != -1) {
					// Each tick resends the repeating key at the down position.
					detectAndSendKey(repeatKey, startX, startY, SystemClock.uptimeMillis());
				}
			}
		};
	}

	/**
	 * Always lays out and redraws, also for the keyboard already shown, whose keys the caller
	 * may have changed.
	 */
	public void setKeyboard(Keyboard keyboard) {
		// Pending repeats and long presses hold indexes into the old keys list, so a new keyboard
		// cancels them.
		if (keyboard != this.keyboard) {
			cancelKey();
		}
		this.keyboard = keyboard;
		requestLayout();
		invalidate();
	}

	public Keyboard getKeyboard() {
		return keyboard;
	}

	public void setShifted(boolean shifted) {
		// Redraws only when the keyboard reports that its shift state changed.
		if (keyboard != null && keyboard.setShifted(shifted)) {
			invalidate();
		}
	}

	public void setTypeface(Typeface typeface) {
		paint.setTypeface(typeface);
		invalidate();
	}

	public void setOnKeyboardActionListener(OnKeyboardActionListener listener) {
		actionListener = listener;
	}

	public void closing() {
		cancelKey();
		dismissPopupKeyboard();
	}

	public void dismissPopupKeyboard() {
		popupKeyboard.dismiss();
		invalidate();
	}

	/**
	 * Sends the key at index: its output text with onText, or else its codes with onKey, then
	 * onRelease. Disabled keys send nothing.
	 */
	public void detectAndSendKey(int index, int x, int y, long time) {
		// -1 comes from a spot with no key or from an up that must send nothing.
		if (index == -1) {
			return;
		}
		final Keyboard.Key key = (Keyboard.Key) keyboard.keys.get(index);
		if (!key.enabled) {
			return;
		}
		// A text key reports its release with code -1.
		if (key.text != null) {
			actionListener.onText(key.text, index);
			actionListener.onRelease(-1);
		} else {
			actionListener.onKey(key.codes[0], key.codes);
			actionListener.onRelease(key.codes[0]);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getPaddingLeft() + getPaddingRight();
		int height = getPaddingTop() + getPaddingBottom();
		if (keyboard != null) {
			width += keyboard.getWidth();
			height += keyboard.getHeight();
		}
		// The wanted size is the keyboard plus padding; resolveSize then fits it to the parent's
		// spec.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (keyboard == null) {
			return;
		}
		// Keys are drawn from the padding origin, the same origin onTouchEvent uses for touches.
		canvas.translate(getPaddingLeft(), getPaddingTop());
		for (int i = 0; i < keyboard.keys.size(); i++) {
			final Keyboard.Key key = (Keyboard.Key) keyboard.keys.get(i);
			final Drawable background = key.background != null ? key.background : keyBackground;
			if (background != null) {
				background.setState(stateOf(key));
				background.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
				background.draw(canvas);
			}
			// A formula palette key has no label; its face is its hint.
			if (key.label != null || key.hint != null) {
				final String label = key.label != null ? labelOf(key) : key.hint.toString();
				// A label of more than one character uses the smaller label size; with the
				// defaults "a" is drawn at 18 sp and "abc" at 14 sp.
				paint.setTextSize(label.length() > 1 ? labelTextSize : keyTextSize);
				// Centres the text vertically: for a key 60 high, text size 36 and descent 8, the
				// baseline is (60 + 36) / 2 - 8 = 40 below the key's top.
				canvas.drawText(label, key.x + key.width / 2f,
						key.y + (key.height + paint.getTextSize()) / 2f - paint.descent(), paint);
			} else if (key.icon != null) {
				final Drawable icon = key.icon;
				// An icon with no intrinsic size, which reports a negative value, fills the key;
				// otherwise its size is capped at the key's.
				final int w = Math.min(icon.getIntrinsicWidth() < 0 ? key.width : icon.getIntrinsicWidth(), key.width);
				final int h = Math.min(icon.getIntrinsicHeight() < 0 ? key.height : icon.getIntrinsicHeight(), key.height);
				final int left = key.x + (key.width - w) / 2;
				final int top = key.y + (key.height - h) / 2;
				icon.setBounds(left, top, left + w, top + h);
				icon.draw(canvas);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		final int action = me.getActionMasked();
		flingDisabled = me.getPointerCount() > 1;
		if (action == MotionEvent.ACTION_DOWN) {
			// Clearing on down keeps only this gesture's points in the tracker.
			swipeTracker.clear();
		}
		swipeTracker.addMovement(me);
		// Once the gesture detector takes the event, the press is cancelled and no key is sent.
		if (gestureDetector.onTouchEvent(me)) {
			cancelKey();
			return true;
		}
		if (keyboard == null) {
			return true;
		}
		final int x = (int) me.getX() - getPaddingLeft();
		final int y = (int) me.getY() - getPaddingTop() + verticalCorrection;
		final int index = keyAt(x, y);
		if (action == MotionEvent.ACTION_DOWN) {
			abortKey = false;
			downKey = index;
			startX = x;
			startY = y;
			pressKey(index);
			if (index != -1) {
				final Keyboard.Key key = (Keyboard.Key) keyboard.keys.get(index);
				actionListener.onPress(key.codes[0]);
				if (key.repeatable) {
					repeatKey = index;
					detectAndSendKey(index, x, y, me.getEventTime());
					// A repeatable key sends once on down; repeating starts 400 ms later if it is
					// still held.
					refreshHandler.sendEmptyMessageDelayed(MSG_REPEAT_START, 400);
				}
				// The long-press timer runs for repeatable keys as well.
				refreshHandler.sendEmptyMessageDelayed(MSG_LONG_PRESS, ViewConfiguration.getLongPressTimeout());
			}
		} else if (action == MotionEvent.ACTION_MOVE) {
			// Moving onto another key restarts the long-press timer for that key. After a popup
			// opened, moves change nothing.
			if (index != currentKey && !abortKey) {
				pressKey(index);
				refreshHandler.removeMessages(MSG_LONG_PRESS);
				if (index != -1) {
					refreshHandler.sendEmptyMessageDelayed(MSG_LONG_PRESS, ViewConfiguration.getLongPressTimeout());
				}
			}
		} else if (action == MotionEvent.ACTION_UP) {
			// Taken before cancelKey, which resets currentKey. This is the last key pressed, not
			// the key under the up. A repeatable key was already sent on down, so it sends nothing
			// here.
			final int sent = repeatKey == -1 && !abortKey ? currentKey : -1;
			cancelKey();
			detectAndSendKey(sent, x, y, me.getEventTime());
		} else if (action == MotionEvent.ACTION_CANCEL) {
			cancelKey();
		}
		return true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		refreshStopped = false;
		// Each attach starts a new refresh thread, after the stop flag is cleared.
		new KeyboardRefreshThread(this).start();
	}

	@Override
	protected void onDetachedFromWindow() {
		closing();
		// The stop flag is set first; setRefreshState(0) then wakes the thread if it is waiting.
		refreshStopped = true;
		setRefreshState(0);
		super.onDetachedFromWindow();
	}

	/**
	 * notify wakes a thread waiting on this view's monitor, and Java requires holding that monitor
	 * to call it, hence synchronized.
	 */
	private synchronized void setRefreshState(int state) {
		refreshState = state;
		notify();
	}

	/**
	 * Index of the enabled key with codes under x, y, or -1.
	 */
	private int keyAt(int x, int y) {
		// Returns at the first key that contains the point. If that key is disabled or has no
		// codes, the result is -1, and keys later in the list are not checked.
		for (int i = 0; i < keyboard.keys.size(); i++) {
			final Keyboard.Key key = (Keyboard.Key) keyboard.keys.get(i);
			if (key.contains(x, y)) {
				return key.enabled && key.codes != null ? i : -1;
			}
		}
		return -1;
	}

	/**
	 * Clears the old key's pressed flag before setting the new one, so at most one key is drawn
	 * pressed. -1 clears the press and the preview.
	 */
	private void pressKey(int index) {
		if (pressedKey != null) {
			pressedKey.pressed = false;
		}
		currentKey = index;
		pressedKey = index == -1 ? null : (Keyboard.Key) keyboard.keys.get(index);
		if (pressedKey != null) {
			pressedKey.pressed = true;
		}
		showPreview(pressedKey);
		invalidate();
	}

	private void cancelKey() {
		refreshHandler.removeMessages(MSG_REPEAT_START);
		refreshHandler.removeMessages(MSG_LONG_PRESS);
		setRefreshState(0);
		repeatKey = -1;
		pressKey(-1);
	}

	private String labelOf(Keyboard.Key key) {
		final String label = key.label.toString();
		return keyboard.isShifted() && label.length() == 1 ? label.toUpperCase() : label;
	}

	private static int[] stateOf(Keyboard.Key key) {
		// Order of precedence: disabled, then on, then sticky, then plain; pressed picks the
		// variant within each.
		if (!key.enabled) {
			return Keyboard.Key.EMPTY_STATE;
		}
		if (key.on) {
			return key.pressed ? Keyboard.Key.PRESSED_CHECKABLE_CHECKED_STATE : Keyboard.Key.CHECKABLE_CHECKED_STATE;
		}
		if (key.sticky) {
			return key.pressed ? Keyboard.Key.PRESSED_CHECKABLE_STATE : Keyboard.Key.CHECKABLE_STATE;
		}
		return key.pressed ? Keyboard.Key.ENABLED_PRESSED_STATE : Keyboard.Key.ENABLED_STATE;
	}

	/**
	 * Shows the key's preview icon, or else its label, above the key while it is pressed.
	 */
	private void showPreview(Keyboard.Key key) {
		if (previewText == null) {
			return;
		}
		previewPopup.dismiss();
		// The window token check keeps a view that is not attached from showing the popup.
		if (key == null || !key.showPreview || getWindowToken() == null) {
			return;
		}
		previewText.setCompoundDrawables(null, key.iconPreview, null, null);
		previewText.setText(key.iconPreview != null || key.label == null ? null : labelOf(key));
		previewText.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		previewPopup.setContentView(previewText);
		// The preview is at least as wide as the key.
		previewPopup.setWidth(Math.max(previewText.getMeasuredWidth(), key.width));
		previewPopup.setHeight(previewHeight);
		final int[] location = new int[2];
		getLocationInWindow(location);
		// The preview's top is previewHeight above the key's top, moved down by previewOffset.
		previewPopup.showAtLocation(this, Gravity.NO_GRAVITY, location[0] + getPaddingLeft() + key.x,
				location[1] + getPaddingTop() + key.y - previewHeight + previewOffset);
	}

	/**
	 * Opens the key's popup keyboard: the one updateKeyStates gave it, or else one built from
	 * its popupKeyboard resource and popupCharacters. Returns false if the key has none.
	 */
	private boolean openPopup(Keyboard.Key key) {
		Keyboard popup = key.popupKeyboard;
		// Built on demand from the resource. With a hint, the hint, -1 and the horizontal padding
		// also go to the Keyboard constructor.
		if (popup == null && key.popupResId != 0) {
			popup = key.hint == null ? new Keyboard(getContext(), key.popupResId)
					: new Keyboard(getContext(), key.popupResId, key.hint, -1, getPaddingLeft() + getPaddingRight());
		}
		if (popup == null) {
			return false;
		}
		// A new popup view is made on each opening.
		final KeyboardView popupView = popupLayout == 0 ? new KeyboardView(getContext(), null)
				: (KeyboardView) LayoutInflater.from(getContext()).inflate(popupLayout, null);
		// The popup's keys go through a KeyboardActionForwarder built on this view.
		popupView.setOnKeyboardActionListener(new KeyboardActionForwarder(this));
		popupView.setKeyboard(popup);
		popupView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		popupKeyboard.setContentView(popupView);
		popupKeyboard.setWidth(popupView.getMeasuredWidth());
		popupKeyboard.setHeight(popupView.getMeasuredHeight());
		final int[] location = new int[2];
		getLocationInWindow(location);
		// Placed so the popup's bottom edge meets the key's top.
		popupKeyboard.showAtLocation(this, Gravity.NO_GRAVITY, location[0] + getPaddingLeft() + key.x,
				location[1] + getPaddingTop() + key.y - popupView.getMeasuredHeight());
		invalidate();
		return true;
	}
}

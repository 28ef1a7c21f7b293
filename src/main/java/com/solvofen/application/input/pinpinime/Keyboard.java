/*
 * Builds a key layout from an XML resource, optionally followed by a grid of single-character
 * keys, and keeps each key's position, size and flags for hit-testing. The XML constructor walks
 * the parser once. A Keyboard tag sets default key size and gaps, and a Row tag starts a row whose
 * defaults come from the keyboard's current values. Each Key tag goes through the overridable
 * createKeyFromXml, with x advancing at the key's end tag and y at the row's end tag. Because that
 * hook is called from this constructor, subclass overrides run before the subclass's own field
 * initializers.
 */
package com.solvofen.application.input.pinpinime;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;

import app.ralmetec.FormulaUtil;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class Keyboard {
	public int totalWidth;
	public int totalHeight;
	public int keyCount;
	public int rowCount;
	public int verticalGap;
	public int keyWidth;
	public int keyHeight;
	public final ArrayList keys = new ArrayList();
	/**
	 * Keys whose first code is -1 or -6, filled only during XML parsing.
	 */
	public final ArrayList modifierKeys = new ArrayList();
	public final int screenWidth;
	public final int screenHeight;

	/**
	 * Set only by parseKeyboardAttributes, as the square of keyWidth * 1.8 truncated: keyWidth 100
	 * gives 180 and then 32400.
	 */
	public int squaredRadius;

	public int[][] keyCodeGrid;

	/**
	 * A row with a nonzero mode is kept only when its mode equals this value.
	 */
	public final int mode;

	/**
	 * Last parsed key whose first code is -1; null if the layout has none.
	 */
	public Key shiftKey;
	public boolean shifted;
	public int horizontalGap;

	/**
	 * Mode 0 keeps only the rows that carry no mode.
	 */
	public Keyboard(Context context, int xmlLayoutResId) {
		this(context, xmlLayoutResId, 0);
	}

	/**
	 * Parses the template through the XML constructor, then appends one key per character starting
	 * again at (0, 0), and recomputes totalWidth and totalHeight from the character grid alone.
	 */
	public Keyboard(Context context, int layoutTemplateResId,
			CharSequence characters, int columns, int horizontalPadding) {
		this(context, layoutTemplateResId);

		int x = 0;
		int y = 0;
		int column = 0;
		totalWidth = 0;

		final Row row = new Row(this);
		row.defaultHeight = keyHeight;
		row.defaultWidth = keyWidth;
		row.defaultGap = horizontalGap;
		row.defaultVerticalGap = verticalGap;
		// 上边缘和下边缘
		row.rowFlags = 12;

		// A column count of -1 removes the column limit, so rows wrap only on the screen-width
		// check.
		final int maxColumns = columns == -1 ? Integer.MAX_VALUE : columns;

		for (int i = 0; i < characters.length(); i++) {
			char c = characters.charAt(i);
			// Wraps before a key that would pass the screen edge once horizontalPadding is added:
			// with screenWidth 720, keyWidth 72, gap 0 and padding 3, the tenth key at x 648 needs
			// 723 and moves to the next row.
			if (column >= maxColumns
					|| x + keyWidth + horizontalPadding > screenWidth) {
				x = 0;
				y += verticalGap + keyHeight;
				column = 0;
			}
			final Key key = new Key(row);
			key.x = x;
			key.y = y;
			key.width = keyWidth;
			key.height = keyHeight;
			key.gap = horizontalGap;
			key.label = String.valueOf(c);
			// The code is the character's UTF-16 value, so label and code always agree.
			key.codes = new int[] { c };
			column++;
			x += key.width + key.gap;
			keys.add(key);
			if (x > totalWidth) {
				totalWidth = x;
			}
		}
		// Bottom of the last row: three rows of 72 px with no gap give y 144 and a height of 216,
		// and an empty string gives just keyHeight.
		totalHeight = y + keyHeight;
	}

	public Keyboard(Context context, int xmlLayoutResId, int mode) {

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		horizontalGap = 0;
		keyWidth = screenWidth / 10;
		verticalGap = 0;
		keyHeight = keyWidth;

		this.mode = mode;

		// 解析配置文件，创建键盘的按键
		Resources res = context.getResources();
		XmlResourceParser parser = res.getXml(xmlLayoutResId);
		Key key = null;
		Row currentRow = null;
		boolean inKey = false;
		boolean inRow = false;
		int x = 0;
		int y = 0;
		try {
			int event;
			while ((event = parser.next()) != XmlResourceParser.END_DOCUMENT) {
				if (event == XmlResourceParser.START_TAG) {
					String tag = parser.getName();
					if ("com.solvofen.application.ppj.pinpinime.Row".equals(tag)) {
						inRow = true;
						x = 0;
						// Row defaults are copied from the keyboard's values at this moment, so
						// only a Keyboard tag that comes before the row affects it.
						currentRow = new Row(res, this, parser);
						// A row whose mode is nonzero and differs from the keyboard's mode is consumed
						// up to its closing Row tag. None of its keys are created and y does not
						// advance for it.
						if (currentRow.mode != 0
								&& currentRow.mode != mode) {
							// 跳过不属于当前模式的行
							boolean skipNext = true;
							while (skipNext) {
								int tempEvent = parser.next();
								switch (tempEvent) {
								case XmlResourceParser.END_DOCUMENT:
									skipNext = false;
									break;
								case XmlResourceParser.END_TAG:
									String endTag = parser.getName();
									if (endTag.equals("com.solvofen.application.ppj.pinpinime.Row")) {
										skipNext = false;
									}
									break;
								default:
								}
							}
							inRow = false;
							continue;
						}
					} else if ("com.solvofen.application.ppj.pinpinime.Key".equals(tag)) {
						inKey = true;
						// The key receives the running x and y, and its constructor adds its own
						// gap to x.
						key = createKeyFromXml(res, currentRow, x, y, parser);
						keys.add(key);
						if (key.codes[0] == -1) {
							shiftKey = key;
							modifierKeys.add(key);
						} else if (key.codes[0] == -6) {
							modifierKeys.add(key);
						}
					} else if ("com.solvofen.application.ppj.pinpinime.Keyboard".equals(tag)) {
						parseKeyboardAttributes(res, parser);
					}
				} else if (event == XmlResourceParser.END_TAG) {
					// A key's end tag moves x past that key, and the row's end tag, arriving once
					// inKey is false, moves y down. Example: gap 5 and width 100 put the first key
					// at x 5 and the second at x 110.
					if (inKey) {
						inKey = false;
						x += key.gap + key.width;
						if (x > totalWidth) {
							totalWidth = x;
						}
					} else if (inRow) {
						inRow = false;
						y += currentRow.defaultVerticalGap;
						y += currentRow.defaultHeight;
					}
				}
			}
		} catch (Exception e) {
			Log.e("Keyboard", "Parse error:" + e);
			e.printStackTrace();
		}
		parser.close();
		// Subtracts one keyboard-level verticalGap for the gap counted after the last row.
		totalHeight = y - verticalGap;
	}

	/**
	 * Reads an attribute either as a pixel dimension or as a fraction of base, rounded; an absent
	 * attribute or any other type gives defValue. Example: a 10% fraction with base 1080 gives
	 * 108.
	 */
	public static int getDimensionOrFraction(TypedArray a, int index, int base,
			int defValue) {
		TypedValue value = a.peekValue(index);
		if (value == null)
			return defValue;
		if (value.type == TypedValue.TYPE_DIMENSION) {
			return a.getDimensionPixelOffset(index, defValue);
		} else if (value.type == TypedValue.TYPE_FRACTION) {
			return Math.round(a.getFraction(index, base, base, defValue));
		}
		return defValue;
	}

	/**
	 * Called for each Key tag during the XML constructor; subclasses override it to mark or record
	 * keys as they are created.
	 */
	public Keyboard.Key createKeyFromXml(Resources res, Row parent, int x,
			int y, XmlResourceParser parser) {
		return new Key(res, parent, x, y, parser);
	}

	public int getHeight() {
		return totalHeight;
	}

	public int getWidth() {
		return totalWidth;
	}

	public boolean isShifted() {
		return shifted;
	}

	/**
	 * Reads index 2 as key width and index 0 as horizontal gap against screenWidth, and index 1 as
	 * key height and index 4 as vertical gap against screenHeight. A missing height falls back to
	 * 50 px, not to the square default.
	 */
	public final void parseKeyboardAttributes(Resources res,
			XmlResourceParser parser) {
		TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser),
				FormulaUtil.keyDimenAttrs);

		keyWidth = getDimensionOrFraction(a, 2, screenWidth, screenWidth / 10);
		keyHeight = getDimensionOrFraction(a, 1, screenHeight, 50);
		horizontalGap = getDimensionOrFraction(a, 0, screenWidth, 0);
		verticalGap = getDimensionOrFraction(a, 4, screenHeight, 0);
		int radius = (int) (keyWidth * 1.8f);
		squaredRadius = radius * radius;
		a.recycle();
	}

	/**
	 * Updates shiftKey's on state on every call, but returns true only when the shifted flag
	 * actually changes.
	 */
	public boolean setShifted(boolean shifted) {
		if (shiftKey != null) {
			shiftKey.on = shifted;
		}
		if (this.shifted != shifted) {
			this.shifted = shifted;
			return true;
		}
		return false;
	}

	/**
	 * Per-row default size and gaps that each XML key falls back to, plus the row's mode and edge
	 * flags.
	 */
	public static final class Row {
		public int defaultWidth;
		public int defaultHeight;
		public int defaultGap;
		public int rowFlags;
		public int defaultVerticalGap;
		public int mode;
		public final Keyboard keyboard;

		/**
		 * Leaves every default at 0, so callers that build keys by hand set the key fields
		 * directly.
		 */
		public Row(Keyboard parent) {
			this.keyboard = parent;
		}

		public Row(Resources res, Keyboard parent, XmlResourceParser parser) {
			this.keyboard = parent;
			TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser),
					FormulaUtil.keyDimenAttrs);

			defaultWidth = getDimensionOrFraction(a, 2, parent.screenWidth,
					parent.keyWidth);
			defaultHeight = getDimensionOrFraction(a, 1, parent.screenHeight,
					parent.keyHeight);
			defaultGap = getDimensionOrFraction(a, 0, parent.screenWidth,
					parent.horizontalGap);
			defaultVerticalGap = getDimensionOrFraction(a, 4,
					parent.screenHeight, parent.verticalGap);
			a.recycle();
			a = res.obtainAttributes(Xml.asAttributeSet(parser),
					FormulaUtil.keyboardRowAttrs);
			// rowFlags are OR-ed into every key's edgeFlags. A mode of 0 keeps the row
			// in every mode.
			rowFlags = a.getInt(1, 0);
			// Read as a resource id and compared against Keyboard.mode during parsing.
			mode = a.getResourceId(0, 0);
			a.recycle();
		}
	}

	public static class Key {
		public int[] codes;

		public CharSequence label;

		public CharSequence text;
		public int edgeFlags;

		public Drawable iconPreview;
		public Drawable icon;
		public int x;
		public int y;
		public int width;
		public int height;
		public int gap;
		public boolean sticky;

		public static final int[] EMPTY_STATE = {};
		public static final int[] ENABLED_STATE = {
				android.R.attr.state_enabled };

		public static final int[] ENABLED_PRESSED_STATE = {
				android.R.attr.state_enabled, android.R.attr.state_pressed };
		// 可以长按的Key
		public boolean repeatable;

		public boolean pressed;

		public static final int[] PRESSED_CHECKABLE_STATE = {
				android.R.attr.state_pressed, android.R.attr.state_checkable };
		public static final int[] CHECKABLE_STATE = { android.R.attr.state_checkable };
		public static final int[] PRESSED_CHECKABLE_CHECKED_STATE = {
				android.R.attr.state_pressed, android.R.attr.state_checkable,
				android.R.attr.state_checked };
		public static final int[] CHECKABLE_CHECKED_STATE = {
				android.R.attr.state_checkable, android.R.attr.state_checked };
		public boolean on;

		public final Keyboard keyboard;

		public CandidatePopupKeyboard popupKeyboard;
		public CharSequence hint;
		public int popupResId;
		public Drawable background;
		public boolean enabled;
		public boolean showPreview;

		public boolean modified;

		/**
		 * Builds a key from the current Key tag. Size and gap default to the row's values, and
		 * codes come from an integer or a comma-separated list; a key with neither falls back to
		 * its label's first character.
		 */
		public Key(Resources res, Row parent, int x, int y,
				XmlResourceParser parser) {
			this.keyboard = parent.keyboard;
			this.x = x;
			this.y = y;
			this.enabled = true;
			TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser),
					FormulaUtil.keyDimenAttrs);
			width = getDimensionOrFraction(a, 2, keyboard.screenWidth,
					parent.defaultWidth);
			height = getDimensionOrFraction(a, 1, keyboard.screenHeight,
					parent.defaultHeight);
			gap = getDimensionOrFraction(a, 0, keyboard.screenWidth,
					parent.defaultGap);
			a.recycle();
			a = res.obtainAttributes(Xml.asAttributeSet(parser),
					FormulaUtil.keyAttrs);
			// Puts the gap to the key's left, so x is where the visible key starts.
			this.x += gap;
			TypedValue codesValue = new TypedValue();
			a.getValue(1, codesValue);
			if (codesValue.type == TypedValue.TYPE_INT_DEC
					|| codesValue.type == TypedValue.TYPE_INT_HEX) {
				codes = new int[] { codesValue.data };
			} else if (codesValue.type == TypedValue.TYPE_STRING) {
				// 解析以逗号分隔的键码
				String value = codesValue.string.toString();
				int count = 0;
				int lastIndex = 0;
				// Counts one value plus one per later comma: "12,34,56" finds commas at 2 and 5,
				// giving 3 slots.
				if (value.length() > 0) {
					count++;
					while ((lastIndex = value.indexOf(",", lastIndex + 1)) > 0) {
						count++;
					}
				}
				int[] values = new int[count];
				count = 0;
				StringTokenizer st = new StringTokenizer(value, ",");
				while (st.hasMoreTokens()) {
					try {
						// count is incremented before parseInt runs, so a bad token is logged, its
						// slot stays 0, and later tokens keep their positions.
						values[count++] = Integer.parseInt(st.nextToken());
					} catch (NumberFormatException nfe) {
						Log.e("Keyboard", "Error parsing keycodes " + value);
					}
				}
				codes = values;
			}

			iconPreview = a.getDrawable(3);
			if (iconPreview != null) {
				iconPreview.setBounds(0, 0, iconPreview.getIntrinsicWidth(),
						iconPreview.getIntrinsicHeight());
			}
			hint = a.getText(12);
			popupResId = a.getResourceId(13, 0);
			repeatable = a.getBoolean(5, false);
			a.getBoolean(4, false);
			sticky = a.getBoolean(6, false);
			edgeFlags = a.getInt(7, 0);

			edgeFlags |= parent.rowFlags;
			// 靠右边缘的键补上屏幕宽度剩余的部分
			if ((edgeFlags & 2) != 0) {
				// Adds the pixels that ten default-width keys leave unused: 1085 px with keyWidth
				// 108 adds 5 px.
				this.width = (this.width + keyboard.screenWidth)
						- keyboard.keyWidth * 10;
			}
			this.enabled = a.getBoolean(2, true);
			showPreview = a.getBoolean(14, true);

			background = a.getDrawable(0);

			icon = a.getDrawable(8);
			if (icon != null) {
				icon.setBounds(0, 0, icon.getIntrinsicWidth(),
						icon.getIntrinsicHeight());
			}
			label = a.getText(9);
			text = a.getText(10);
			if (codes == null && !TextUtils.isEmpty(label)) {
				codes = new int[] { label.charAt(0) };
			}
			a.recycle();
		}

		/**
		 * Leaves codes null and enabled and showPreview false, so hand-built keys must set what
		 * they need.
		 */
		public Key(Row parent) {
			this.keyboard = parent.keyboard;
		}

		/**
		 * Bits 1, 2, 4 and 8 mark the left, right, top and bottom edges, and an edge side also
		 * accepts points beyond the key on that side. Example: a key at x 0 with width 100 and bit
		 * 1 accepts x -20, while without that bit x must be at least 0.
		 */
		public boolean contains(int x, int y) {
			final int leftEdge = (edgeFlags & 1) > 0 ? 1 : 0;
			final int rightEdge = (edgeFlags & 2) > 0 ? 1 : 0;
			final int topEdge = (edgeFlags & 4) > 0 ? 1 : 0;
			final int bottomEdge = (edgeFlags & 8) > 0 ? 1 : 0;
			if ((x >= this.x || leftEdge == 1 && x <= this.x + this.width)
					&& (x < this.x + this.width || rightEdge == 1
							&& x >= this.x))
				if ((y >= this.y || topEdge == 1 && y <= this.y + this.height)
						&& (y < this.y + this.height || bottomEdge == 1
								&& y >= this.y))
					return true;
			return false;
		}

		/**
		 * Squared distance from the key's center, which avoids a square root: a 100 by 80 key at
		 * (0, 0) and the point (80, 40) give 900.
		 */
		public final int squaredDistanceTo(int x, int y) {
			int xDist = this.x + width / 2 - x;
			int yDist = this.y + height / 2 - y;
			return xDist * xDist + yDist * yDist;
		}
	}
}

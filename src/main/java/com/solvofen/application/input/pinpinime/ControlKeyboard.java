/*
 * Builds a one-column strip of four stacked control keys (up, down, delete, enter) sized from the
 * screen width, in place of whatever the template layout produced. The superclass character
 * constructor runs with an empty string, so it lays out no characters and leaves totalHeight equal
 * to keyHeight. The constructor then empties keys and adds its own four, each one keyHeight plus
 * verticalGap below the previous. upKey, downKey and enterKey are kept as fields, while the delete
 * key is reachable only through keys. getHeight and getWidth report the strip's own size instead
 * of the superclass totals.
 */
package com.solvofen.application.input.pinpinime;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/*
 * 四个控制按钮：向上、向下、删除、回车
 */
public final class ControlKeyboard extends Keyboard {
	public final int keyboardHeight;
	public final int columnWidth;
	public final Key enterKey;
	public final Key upKey;
	public final Key downKey;

	public ControlKeyboard(Context c) {
		super(c, R.xml.emptykeyboard, "", 1, 3);

		int screenWidth = c.getResources().getDisplayMetrics().widthPixels;
		// 控制区域的键的宽度
		columnWidth = screenWidth / 10;

		// Clears the keys parsed from the empty template so only the four added below remain;
		// controlKeys refers to this same list object.
		keys.removeAll(keys);
		final ArrayList controlKeys = this.keys;

		Drawable shadeDrawable = c.getResources().getDrawable(
				R.drawable.btn_keyboard_ctrl_key);
		// keyboardHeight 不仅仅只有一行
		final Row ctrlRow = new Row(this);
		// totalHeight equals keyHeight here, so this covers four stacked key slots: keyHeight 108
		// with verticalGap 0 gives 432.
		keyboardHeight = (totalHeight + verticalGap) * 4;

		// 向上
		final Key upKey = new Key(ctrlRow);
		upKey.x = 0;
		upKey.y = 0;
		upKey.height = keyHeight;
		// 控制区域的键的宽度
		upKey.width = screenWidth - 9 * columnWidth;
		upKey.gap = horizontalGap;
		upKey.codes = new int[] { 57357 };
		upKey.icon = c.getResources().getDrawable(R.drawable.btn_up);
		// Up and down start disabled while delete and enter start enabled, and none of the four
		// shows a preview.
		upKey.enabled = false;
		upKey.showPreview = false;
		upKey.background = shadeDrawable;
		// repeatable表示是否可以一直按住
		upKey.repeatable = true;
		controlKeys.add(upKey);
		this.upKey = upKey;

		final Key downKey = new Key(ctrlRow);
		downKey.x = 0;
		downKey.y = keyHeight + verticalGap;
		downKey.height = keyHeight;
		downKey.width = screenWidth - 9 * columnWidth;
		downKey.gap = horizontalGap;
		downKey.codes = new int[] { 57358 };
		downKey.icon = c.getResources().getDrawable(
				R.drawable.btn_down);
		downKey.enabled = false;
		downKey.showPreview = false;
		// repeatable表示是否可以一直按住
		downKey.repeatable = true;
		downKey.background = shadeDrawable;
		controlKeys.add(downKey);
		this.downKey = downKey;

		final Key delKey = new Key(ctrlRow);
		delKey.x = 0;
		delKey.y = (keyHeight + verticalGap) * 2;
		delKey.height = keyHeight;
		delKey.width = screenWidth - 9 * columnWidth;
		delKey.gap = horizontalGap;
		delKey.codes = new int[] { -5 };
		delKey.icon = c.getResources().getDrawable(
				R.drawable.sym_keyboard_delete);
		delKey.repeatable = true;
		delKey.enabled = true;
		delKey.showPreview = false;
		delKey.background = shadeDrawable;
		controlKeys.add(delKey);

		final Key enterKey = new Key(ctrlRow);
		enterKey.x = 0;
		enterKey.y = (keyHeight + verticalGap) * 3;
		enterKey.height = keyHeight;
		enterKey.width = screenWidth - 9 * columnWidth;
		enterKey.gap = horizontalGap;
		enterKey.codes = new int[] { 57363 };
		enterKey.icon = c.getResources().getDrawable(
				R.drawable.sym_keyboard_return);
		enterKey.repeatable = true;
		enterKey.enabled = true;
		enterKey.showPreview = false;
		enterKey.background = shadeDrawable;

		controlKeys.add(enterKey);
		this.enterKey = enterKey;
	}

	@Override
	final public int getHeight() {
		return keyboardHeight;
	}

	@Override
	final public int getWidth() {
		return columnWidth;
	}

}

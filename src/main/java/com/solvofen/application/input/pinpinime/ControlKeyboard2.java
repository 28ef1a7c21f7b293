package com.solvofen.application.input.pinpinime;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Four control keys without previews, stacked in a single column; the layout file's keys are
 * cleared and replaced by hand.
 */
public final class ControlKeyboard2 extends Keyboard {

	public final Key upKey;
	public final Key downKey;
	public final Key closeKey;
	public final int keyboardHeight;
	public final int columnWidth;

	public ControlKeyboard2(final Context context) {
		super(context, R.xml.emptykeyboard, "", 
				1, 3);
		
		final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		columnWidth = screenWidth / 10;
		// Clears the keys loaded from the layout so only the four added below remain.
		keys.removeAll(keys);
		final Drawable defaultBG
				= context.getResources().getDrawable(R.drawable.btn_keyboard_ctrl_key);
		
		final Row row = new Row(this);
		
		// Key n sits at y = n × (keyHeight + verticalGap).
		keyboardHeight = (totalHeight + verticalGap) * 4;
		
		final Key upK = new Key(row);
		upK.x = 0;
		upK.y = 0;
		upK.height = keyHeight;
		// The key takes the screen width minus nine tenths, so it absorbs the division remainder:
		// a 1085-pixel screen gives columnWidth 108 and a key width of 113.
		upK.width = screenWidth - columnWidth * 9;
		upK.gap = horizontalGap;
		upK.codes = new int[] {57359};
		upK.icon = context.getResources().getDrawable(R.drawable.btn_up);
		// Up and down start disabled and show no preview; delete and close start enabled.
		upK.enabled = false;
		upK.showPreview = false;
		upK.background = defaultBG;
		upKey = upK;
		keys.add(upKey);
		
		final Key downK =  new Key(row);
		downK.x = 0;
		downK.y = keyHeight + verticalGap;
		downK.height = keyHeight;
		downK.width = screenWidth - columnWidth * 9;
		downK.gap = horizontalGap;
		downK.codes = new int[] {57360};
		downK.icon = context.getResources().getDrawable(R.drawable.btn_down);
		downK.enabled = false;
		downK.showPreview = false;
		downK.background = defaultBG;
		downKey = downK;
		keys.add(downKey);
		
		final Key deleteK =  new Key(row);
		deleteK.x = 0;
		deleteK.y = (keyHeight + verticalGap) * 2;
		deleteK.height = keyHeight;
		deleteK.width = screenWidth - columnWidth * 9;
		deleteK.gap = horizontalGap;
		deleteK.codes = new int[] {-5};
		deleteK.icon = context.getResources().getDrawable(R.drawable.sym_keyboard_delete);
		deleteK.sticky = true;
		deleteK.enabled = true;
		deleteK.showPreview = false;
		deleteK.background = defaultBG;
		keys.add(deleteK);
		
		final Key closeK =  new Key(row);
		closeK.x = 0;
		closeK.y = (keyHeight + verticalGap) * 3;
		closeK.height = keyHeight;
		closeK.width = screenWidth - columnWidth * 9;
		closeK.gap = horizontalGap;
		// 10 is the line-feed character.
		closeK.codes = new int[] {10};
		closeK.icon = context.getResources().getDrawable(R.drawable.buttonclose);
		closeK.sticky = true;
		closeK.enabled = true;
		closeK.showPreview = false;
		closeK.background = defaultBG;
		keys.add(closeK);
		closeKey = closeK;
	}
	
	@Override
	public final int getHeight() {
		return keyboardHeight;
	}
	
	@Override
	public final int getWidth() {
		// One tenth of the screen width, which is narrower than the keys unless the screen width
		// divides by ten.
		return columnWidth;
	}
}

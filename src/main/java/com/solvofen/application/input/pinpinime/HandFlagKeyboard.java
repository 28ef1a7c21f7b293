/*
 * Loads the hand flag layout and keeps an on state per key. The key with first code 57393 starts
 * on, and setActiveCode turns on each key whose first code equals the given code and turns all
 * others off.
 */
package com.solvofen.application.input.pinpinime;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

public final class HandFlagKeyboard extends BaseKeyboard {

	public final void setActiveCode(int keyCode) {
		int k = 0;
		for (int i = 0; i < keys.size(); i++) {
			k = ((Keyboard.Key) keys.get(i)).codes[0];
			((Keyboard.Key) keys.get(i)).on = (k == keyCode);
		}
	}
	
	public HandFlagKeyboard(Context context) {
		super(context, R.xml.hand_flag_keyboard);
	}

	@Override
	public final Key createKeyFromXml(Resources res, Row parent, int x, int y,
			XmlResourceParser parser) {
		final Key key = super.createKeyFromXml(res, parent, x, y, parser);
		if (key.codes[0] == 57393) {
			key.on = true;
		}
		return key;
	}

}

/*
 * While BaseKeyboard parses the layout, records the keys whose first code is 57385 or 57386 as
 * secondaryKey and primaryKey. This runs inside the superclass constructor, so the two fields must
 * stay without initializers or those initializers would reset them. A field stays null if the
 * layout lacks that key, and a later duplicate replaces an earlier one.
 */
package com.solvofen.application.input.pinpinime;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

/*
 * 创建按键时记下两个特殊键
 */
public final class SpecialKeyKeyboard extends BaseKeyboard {

    
	
	public SpecialKeyKeyboard(Context context, int layoutResId) {
		super(context, layoutResId);
	}
	
	@Override
	public final Keyboard.Key createKeyFromXml(Resources res, Keyboard.Row parent,
			int x, int y, XmlResourceParser parser) {
		final Keyboard.Key key = super.createKeyFromXml(res, parent, x, y,
				parser);
		// The casts need super.createKeyFromXml to return a ShiftAwareKey for these two codes.
		switch (key.codes[0]) {
		case 57385:
			secondaryKey = (BaseKeyboard.ShiftAwareKey) key;
			break;
		case 57386:
			primaryKey = (BaseKeyboard.ShiftAwareKey) key;
			break;
		}
		return key;		
	}
	
    public ShiftAwareKey primaryKey;
	public ShiftAwareKey secondaryKey;
}

package com.solvofen.application.input.pinpinime;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import java.util.ArrayList;

public final class JapanKeyboard extends BaseKeyboard {

	public JapanKeyboard(Context context) {
		super(context, R.xml.japan_keyboard);
	}

	@Override
	public final Key createKeyFromXml(Resources res, Keyboard.Row parent, int x, int y, XmlResourceParser parser) {
		return super.createKeyFromXml(res, parent, x, y, parser);
	}

	@Override
	public final void updateKeyStates(int position, ArrayList<CandidatePopupKeyboard.CandidateItem> candidateItems, ArrayList<CandidatePopupKeyboard.CandidateItem> yomiInfo) {
		super.updateKeyStates(position, candidateItems, yomiInfo);
		if (actionKey != null) {
			int k = 0;
			for (int i = 0; i < candidateItems.size(); i++) {
				if (candidateItems.get(i).selected) {
					k++;					
				}
			}
			Key key = actionKey;
			// Enabled only when more than one candidate item is selected and position has
			// 0x10000000 set together with 0x200, 0x400 or 0x800. For example, 268435968 is
			// 0x10000200.
			key.enabled = k > 1 && (((position & 0x10000200) == 268435968) || ((position & 0x10000400) == 268436480) || 
					((position & 0x10000800) == 268437504));	
			
			 // A new popup keyboard is built from candidateItems on every update, even when the
			 // key ends up disabled.
			 key.popupKeyboard = new CandidatePopupKeyboard(context, candidateItems);
		}
	}
}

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
	public final void updateKeyStates(int inputType, ArrayList<CandidatePopupKeyboard.CandidateItem> languages, ArrayList<CandidatePopupKeyboard.CandidateItem> baseLanguages) {
		super.updateKeyStates(inputType, languages, baseLanguages);
		if (actionKey != null) {
			int k = 0;
			for (int i = 0; i < languages.size(); i++) {
				if (languages.get(i).selected) {
					k++;					
				}
			}
			// Enabled only when more than one language is selected and inputType has
			// 0x10000000 set together with 0x200, 0x400 or 0x800.
			actionKey.enabled = k > 1 && (((inputType & 0x10000200) == 0x10000200) || ((inputType & 0x10000400) == 0x10000400) || 
					((inputType & 0x10000800) == 0x10000800));	
			
			 // A new popup keyboard is built from languages on every update, even when the
			 // key ends up disabled.
			 actionKey.popupKeyboard = new CandidatePopupKeyboard(context, languages);
		}
	}
}

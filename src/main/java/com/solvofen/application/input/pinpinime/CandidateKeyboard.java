/*
 * Keyboard built from a layout resource through BaseKeyboard whose key-state update adds one rule:
 * after the superclass has refreshed its keys, shiftStateKey is enabled or disabled from how many
 * base-language items are selected and from bits of inputType.
 */
package com.solvofen.application.input.pinpinime;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import java.util.ArrayList;

public final class CandidateKeyboard extends BaseKeyboard {
	public CandidateKeyboard(Context context, int layoutResId) {
		super(context, layoutResId);
	}
	
	@Override
	public final Key createKeyFromXml(Resources res, Row parent, int x, int y,
			XmlResourceParser parser) {
		return super.createKeyFromXml(res, parent, x, y, parser);
	}
	
	@Override
	public final void updateKeyStates(int inputType,
			ArrayList<CandidatePopupKeyboard.CandidateItem> languages,
			ArrayList<CandidatePopupKeyboard.CandidateItem> baseLanguages) {
		super.updateKeyStates(inputType, languages, baseLanguages);

		 if (shiftStateKey != null) {
			// Only baseLanguages is counted; languages goes to the superclass alone. For example,
			// two selected items with inputType 0x10000080 enable the key, and one selected item
			// never does.
			int selectedItemCount = 0;
			 for (int i = 0; i < baseLanguages.size(); i++) {
				 if (baseLanguages.get(i).selected) {
					selectedItemCount++;
				 }
			 }
			 // Enabled only when more than one base language is selected and inputType has
			 // 0x10000000 set together with 0x10 or 0x80.
			 shiftStateKey.enabled = selectedItemCount > 1 && (((inputType & 0x10000010) == 0x10000010)
					 || ((inputType & 0x10000080) == 0x10000080));
		 }
	}
}

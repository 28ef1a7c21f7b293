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
	public final void updateKeyStates(int position,
			ArrayList<CandidatePopupKeyboard.CandidateItem> candidateItems,
			ArrayList<CandidatePopupKeyboard.CandidateItem> yomiInfo) {
		super.updateKeyStates(position, candidateItems, yomiInfo);

		 if (shiftStateKey != null) {
			int selectedItemCount = 0;
			 for (int i = 0; i < yomiInfo.size(); i++) {
				 if (yomiInfo.get(i).selected) {
					selectedItemCount++;
				 }
			 }
			 // Enabled only when more than one yomiInfo item is selected and position has
			 // 0x10000000 set together with 0x10 or 0x80. For example, 268435472 is 0x10000010.
			 shiftStateKey.enabled = selectedItemCount > 1 && (((position & 0x10000010) == 268435472)
					 || ((position & 0x10000080) == 268435584));
		 }
	}
}

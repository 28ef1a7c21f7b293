package com.solvofen.application.input.pinpinime;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import java.util.ArrayList;

/**
 * Keeps the toggle state in a flag and shows it on the key with code 57368 or 57369.
 */
public final class ToggleKeyboard extends BaseKeyboard {
    public ShiftAwareKey toggleKey;
    public boolean toggled;

    @Override
    public final Key createKeyFromXml(Resources resources, Row row, int i, int i2, XmlResourceParser xmlResourceParser) {
        ShiftAwareKey shiftAwareKey = (ShiftAwareKey) super.createKeyFromXml(resources, row, i, i2, xmlResourceParser);
        int i3 = shiftAwareKey.codes[0];
        // If several keys carry these codes, the last one created is kept.
        if (i3 == 57368 || i3 == 57369) {
            this.toggleKey = shiftAwareKey;
        }
        return shiftAwareKey;
    }

    @Override
    public final boolean setShifted(boolean z) {
        // The key's on state is set even when the flag is unchanged. True is returned only on a
        // change.
        Key key = this.toggleKey;
        if (key != null) {
            key.on = z;
        }
        if (this.toggled == z) {
            return false;
        }
        this.toggled = z;
        return true;
    }

    @Override
    public final boolean isShifted() {
        return this.toggled;
    }

    @Override
    public final void updateKeyStates(int i, ArrayList<CandidatePopupKeyboard.CandidateItem> arrayList, ArrayList<CandidatePopupKeyboard.CandidateItem> arrayList2) {
        super.updateKeyStates(i, arrayList, arrayList2);
        // Besides one of the three state bits, actionKey needs more than one selected candidate.
        // The popup is rebuilt from the same list.
        if (this.actionKey != null) {
            int i2 = 0;
            for (int i3 = 0; i3 < arrayList.size(); i3++) {
                if (arrayList.get(i3).selected) {
                    i2++;
                }
            }
            Key key = this.actionKey;
            boolean z = false;
            if (i2 > 1 && ((i & 0x10000400) == 268436480 || (i & 0x10000200) == 268435968 || (i & 0x10000800) == 268437504)) {
                z = true;
            }
            key.enabled = z;
            this.actionKey.popupKeyboard = new CandidatePopupKeyboard(this.context, arrayList);
        }
    }

    public ToggleKeyboard(Context context, int i) {
        super(context, i);
    }
}

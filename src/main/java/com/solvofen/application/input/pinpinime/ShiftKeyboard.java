package com.solvofen.application.input.pinpinime;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import java.util.ArrayList;

/**
 * Keeps the shift state in a flag and shows it on the key with code 57365 or 57376.
 */
public final class ShiftKeyboard extends BaseKeyboard {
    public ShiftAwareKey shiftKey;
    public boolean shifted;

    @Override
    public final Key createKeyFromXml(Resources resources, Row row, int i, int i2, XmlResourceParser xmlResourceParser) {
        ShiftAwareKey shiftAwareKey = (ShiftAwareKey) super.createKeyFromXml(resources, row, i, i2, xmlResourceParser);
        int i3 = shiftAwareKey.codes[0];
        // If several keys carry these codes, the last one created is kept.
        if (i3 == 57365 || i3 == 57376) {
            this.shiftKey = shiftAwareKey;
        }
        return shiftAwareKey;
    }

    @Override
    public final boolean setShifted(boolean z) {
        // The key's on state is set even when the flag is unchanged. The return value only reports
        // a change.
        Key key = this.shiftKey;
        if (key != null) {
            key.on = z;
        }
        if (this.shifted == z) {
            return false;
        }
        this.shifted = z;
        return true;
    }

    @Override
    public final boolean isShifted() {
        return this.shifted;
    }

    @Override
    public final void updateKeyStates(int i, ArrayList<CandidatePopupKeyboard.CandidateItem> arrayList, ArrayList<CandidatePopupKeyboard.CandidateItem> arrayList2) {
        super.updateKeyStates(i, arrayList, arrayList2);
        // This replaces the base rule for actionKey: besides one of the three state bits, more
        // than one selected candidate is needed.
        if (this.actionKey != null) {
            int i2 = 0;
            for (int i3 = 0; i3 < arrayList.size(); i3++) {
                if (arrayList.get(i3).selected) {
                    i2++;
                }
            }
            Key key = this.actionKey;
            boolean z = false;
            // Each mask includes 0x10000000, so that bit and the named bit must both be set;
            // 268436480 is 0x10000400.
            if (i2 > 1 && ((i & 0x10000400) == 268436480 || (i & 0x10000200) == 268435968 || (i & 0x10000800) == 268437504)) {
                z = true;
            }
            key.enabled = z;
            this.actionKey.popupKeyboard = new CandidatePopupKeyboard(this.context, arrayList);
        }
    }

    public ShiftKeyboard(Context context, int i) {
        super(context, i);
    }
}

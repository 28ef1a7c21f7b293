/*
 * BaseKeyboard variant that also tracks a shift key, found by either of two first codes as keys
 * are created. It keeps its own shifted flag, which setShifted mirrors onto that key's on state.
 * Its updateKeyStates runs the base version first, then recomputes the action key so it is enabled
 * only when more than one language is selected and bit 0x400, 0x200 or 0x800 is set together with
 * 0x10000000.
 */
package com.solvofen.application.input.pinpinime;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import java.util.ArrayList;

public final class ShiftKeyboard extends BaseKeyboard {
    public ShiftAwareKey shiftKey;
    public boolean shifted;

    @Override
    public final Key createKeyFromXml(Resources resources, Row row, int x, int y, XmlResourceParser xmlResourceParser) {
        ShiftAwareKey shiftAwareKey = (ShiftAwareKey) super.createKeyFromXml(resources, row, x, y, xmlResourceParser);
        int code = shiftAwareKey.codes[0];
        if (code == 57365 || code == 57376) {
            this.shiftKey = shiftAwareKey;
        }
        return shiftAwareKey;
    }

    @Override
    public final boolean setShifted(boolean shifted) {
        // The key's on state is written even when the flag is unchanged; the return value reports
        // only a change, so setShifted(true) twice returns true and then false.
        if (this.shiftKey != null) {
            this.shiftKey.on = shifted;
        }
        if (this.shifted == shifted) {
            return false;
        }
        this.shifted = shifted;
        return true;
    }

    @Override
    public final boolean isShifted() {
        return this.shifted;
    }

    @Override
    public final void updateKeyStates(int inputType, ArrayList<CandidatePopupKeyboard.CandidateItem> languages, ArrayList<CandidatePopupKeyboard.CandidateItem> baseLanguages) {
        // Must run first, since the action key's enabled flag and popup set there are replaced
        // below.
        super.updateKeyStates(inputType, languages, baseLanguages);
        if (this.actionKey != null) {
            int selected = 0;
            // languages must be non-null whenever there is an action key, because it is iterated
            // here. For example two selected items with 0x10000400 enable the key, while one
            // selected item never does.
            for (int i = 0; i < languages.size(); i++) {
                if (languages.get(i).selected) {
                    selected++;
                }
            }
            boolean enabled = false;
            // Each mask includes 0x10000000, so that bit and the named bit must both be set.
            if (selected > 1 && ((inputType & 0x10000400) == 0x10000400 || (inputType & 0x10000200) == 0x10000200 || (inputType & 0x10000800) == 0x10000800)) {
                enabled = true;
            }
            this.actionKey.enabled = enabled;
            this.actionKey.popupKeyboard = new CandidatePopupKeyboard(this.context, languages);
        }
    }

    public ShiftKeyboard(Context context, int layoutResId) {
        super(context, layoutResId);
    }
}

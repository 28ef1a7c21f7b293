/*
 * Same structure as ShiftKeyboard, but the tracked key is found by two other first codes and its
 * state is a toggled flag exposed through setShifted and isShifted. setShifted copies the
 * requested state onto the key's on flag when the key exists and returns true only when toggled
 * changes. updateKeyStates runs the base logic first, then enables the action key only for more
 * than one selected language with bit 0x400, 0x200 or 0x800 set alongside 0x10000000, and rebuilds
 * its popup.
 */
package com.solvofen.application.input.pinpinime;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import java.util.ArrayList;

public final class ToggleKeyboard extends BaseKeyboard {
    public ShiftAwareKey toggleKey;
    public boolean toggled;

    @Override
    public final Key createKeyFromXml(Resources resources, Row row, int x, int y, XmlResourceParser xmlResourceParser) {
        ShiftAwareKey shiftAwareKey = (ShiftAwareKey) super.createKeyFromXml(resources, row, x, y, xmlResourceParser);
        int code = shiftAwareKey.codes[0];
        if (code == 57368 || code == 57369) {
            this.toggleKey = shiftAwareKey;
        }
        return shiftAwareKey;
    }

    @Override
    public final boolean setShifted(boolean shifted) {
        if (this.toggleKey != null) {
            this.toggleKey.on = shifted;
        }
        if (this.toggled == shifted) {
            return false;
        }
        this.toggled = shifted;
        return true;
    }

    @Override
    public final boolean isShifted() {
        return this.toggled;
    }

    @Override
    public final void updateKeyStates(int inputType, ArrayList<CandidatePopupKeyboard.CandidateItem> languages, ArrayList<CandidatePopupKeyboard.CandidateItem> baseLanguages) {
        super.updateKeyStates(inputType, languages, baseLanguages);
        if (this.actionKey != null) {
            int selected = 0;
            for (int i = 0; i < languages.size(); i++) {
                if (languages.get(i).selected) {
                    selected++;
                }
            }
            boolean enabled = false;
            // For example three selected items with 0x00000400 leave the key disabled, because the
            // 0x10000000 part of each mask is missing.
            if (selected > 1 && ((inputType & 0x10000400) == 0x10000400 || (inputType & 0x10000200) == 0x10000200 || (inputType & 0x10000800) == 0x10000800)) {
                enabled = true;
            }
            this.actionKey.enabled = enabled;
            this.actionKey.popupKeyboard = new CandidatePopupKeyboard(this.context, languages);
        }
    }

    public ToggleKeyboard(Context context, int layoutResId) {
        super(context, layoutResId);
    }
}

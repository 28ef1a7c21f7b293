/*
 * Builds keyboards whose keys are all ShiftAwareKey instances and keeps direct references to nine
 * special keys, picked out by their first code as each key is created from the layout XML in
 * createKeyFromXml. After construction, updateEnterKeyLabel sets the enter key's label or icons
 * from the editor's IME options. updateKeyStates sets the enabled and modified flags of the
 * tracked keys from a bit mask and gives the action key a fresh CandidatePopupKeyboard. Both
 * update methods skip any key whose reference is still null because the layout had no key with
 * that code.
 */
package com.solvofen.application.input.pinpinime;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.view.inputmethod.EditorInfo;

import java.util.ArrayList;

public class BaseKeyboard extends Keyboard {
    /**
     * Each of these fields holds the last created key with the matching first code, or null if
     * there was none; a later key with the same code replaces an earlier one.
     */
    public ShiftAwareKey actionKey;
    /**
     * Kept so updateKeyStates, here and in subclasses, can build popup keyboards.
     */
    public final Context context;
    public ShiftAwareKey enterKey;
    public ShiftAwareKey lastKey;
    public ShiftAwareKey modeKey;
    public ShiftAwareKey nextKey;
    public ShiftAwareKey previousKey;
    public ShiftAwareKey shiftStateKey;
    public ShiftAwareKey spaceKey;
    public ShiftAwareKey symbolKey;

    /**
     * Created for every key of these keyboards; it changes hit-testing only for keys whose first
     * code is -3, a code that updateKeyStates can give to nextKey at run time.
     */
    public static final class ShiftAwareKey extends Key {
        // Keys with code -3 are hit-tested 10 pixels lower.
        @Override
        public final boolean contains(int x, int y) {
            return super.contains(x, this.codes[0] == -3 ? y - 10 : y);
        }

        public ShiftAwareKey(Resources resources, Row row, int x, int y, XmlResourceParser xmlResourceParser) {
            super(resources, row, x, y, xmlResourceParser);
        }
    }

    @Override
    public Key createKeyFromXml(Resources resources, Row row, int x, int y, XmlResourceParser xmlResourceParser) {
        // Every key is a ShiftAwareKey. The subclasses cast the result of super.createKeyFromXml and rely
        // on this.
        ShiftAwareKey shiftAwareKey = new ShiftAwareKey(resources, row, x, y, xmlResourceParser);
        // The tests below are separate ifs rather than else-ifs, but their codes are distinct, so
        // each key lands in at most one field.
        int code = shiftAwareKey.codes[0];
        if (code == 10) {
            this.enterKey = shiftAwareKey;
        }
        if (code == 57383) {
            this.shiftStateKey = shiftAwareKey;
        }
        if (shiftAwareKey.codes[0] == 57355) {
            this.modeKey = shiftAwareKey;
        }
        if (shiftAwareKey.codes[0] == 57352) {
            this.symbolKey = shiftAwareKey;
        }
        if (shiftAwareKey.codes[0] == 57382) {
            this.actionKey = shiftAwareKey;
        }
        if (shiftAwareKey.codes[0] == 57353) {
            this.nextKey = shiftAwareKey;
        }
        if (shiftAwareKey.codes[0] == 57380) {
            this.previousKey = shiftAwareKey;
        }
        if (shiftAwareKey.codes[0] == 57387) {
            this.spaceKey = shiftAwareKey;
        }
        if (shiftAwareKey.codes[0] == 57391) {
            this.lastKey = shiftAwareKey;
        }
        return shiftAwareKey;
    }

    /**
     * Builds from the emptykeyboard layout; CandidatePopupKeyboard uses this constructor and then
     * adds its own keys.
     */
    public BaseKeyboard(Context context) {
        super(context, R.xml.emptykeyboard, "", 1, 10);
        this.context = context;
    }

    /**
     * Builds from the given layout resource; ShiftKeyboard and ToggleKeyboard use this
     * constructor.
     */
    public BaseKeyboard(Context context, int layoutResId) {
        super(context, layoutResId);
        this.context = context;
    }

    /**
     * Does nothing when there is no enter key. GO, SEND and NEXT turn the key into a text label
     * with no icons, while SEARCH, DONE and any other action show an icon and no label.
     */
    public final void updateEnterKeyLabel(Resources resources, int imeOptions) {
        ShiftAwareKey shiftAwareKey = this.enterKey;
        if (shiftAwareKey != null) {
            // With IME_FLAG_NO_ENTER_ACTION set, no action below matches and the return icon is
            // used.
            int action = imeOptions & (EditorInfo.IME_FLAG_NO_ENTER_ACTION | EditorInfo.IME_MASK_ACTION);
            // Bits outside the mask are dropped first: imeOptions of IME_ACTION_SEND |
            // IME_FLAG_NO_EXTRACT_UI masks to IME_ACTION_SEND, because that flag lies outside both
            // masked parts, and the key gets the send label.
            if (action != EditorInfo.IME_ACTION_GO) {
                // For SEARCH the preview icon is left as it was, and only the icon and label change.
                if (action == EditorInfo.IME_ACTION_SEARCH) {
                    shiftAwareKey.icon = resources.getDrawable(R.drawable.sym_keyboard_search);
                    // The label is cleared so that a text label left by an earlier GO, SEND or
                    // NEXT call does not stay next to the icon.
                    this.enterKey.label = null;
                } else if (action != EditorInfo.IME_ACTION_SEND) {
                    if (action == EditorInfo.IME_ACTION_NEXT) {
                        shiftAwareKey.iconPreview = null;
                        shiftAwareKey.icon = null;
                        shiftAwareKey.label = resources.getText(R.string.ime_action_next);
                        return;
                    } else {
                        // DONE clears the preview icon. Any other value keeps it but still gets
                        // the return icon.
                        if (action == EditorInfo.IME_ACTION_DONE) {
                            shiftAwareKey.iconPreview = null;
                        }
                        shiftAwareKey.icon = resources.getDrawable(R.drawable.sym_keyboard_return);
                        this.enterKey.label = null;
                    }
                } else {
                    shiftAwareKey.iconPreview = null;
                    shiftAwareKey.icon = null;
                    shiftAwareKey.label = resources.getText(R.string.ime_action_send);
                }
            } else {
                // Both icons are cleared so that none left by an earlier call with another action
                // stays next to the label.
                shiftAwareKey.iconPreview = null;
                shiftAwareKey.icon = null;
                shiftAwareKey.label = resources.getText(R.string.ime_action_go);
            }
        }
    }

    // Enables and marks the special keys according to the bits of the given state.
    public void updateKeyStates(int inputType, ArrayList<CandidatePopupKeyboard.CandidateItem> languages, ArrayList<CandidatePopupKeyboard.CandidateItem> baseLanguages) {
        // Every test includes 0x10000000. Without that bit all tracked keys are disabled and none
        // is marked modified. baseLanguages is not read here.
        if (this.shiftStateKey != null) {
            // For example 0x10000010 enables the key, but 0x00000010 alone does not, because the
            // 0x10000000 part of the mask is missing.
            this.shiftStateKey.enabled = (inputType & 0x10000010) == 0x10000010 || (inputType & 0x10000080) == 0x10000080;
        }
        if (this.actionKey != null) {
            this.actionKey.enabled = (inputType & 0x10000400) == 0x10000400 || (inputType & 0x10000200) == 0x10000200 || (inputType & 0x10000800) == 0x10000800;
            // A new popup is built on every call from languages, so it follows the current
            // selection flags; ShiftKeyboard and ToggleKeyboard replace both of these fields again
            // after calling this method.
            this.actionKey.popupKeyboard = new CandidatePopupKeyboard(this.context, languages);
        }
        if (this.modeKey != null) {
            this.modeKey.enabled = (inputType & 0x10000040) == 0x10000040;
        }
        if (this.symbolKey != null) {
            // For example 0x10000020 enables the symbol key without marking it modified, while
            // 0x10001000 does both.
            boolean modified = (inputType & 0x10000100) == 0x10000100 || (inputType & 0x10001000) == 0x10001000 || (inputType & 0x10002000) == 0x10002000;
            this.symbolKey.modified = modified;
            this.symbolKey.enabled = (inputType & 0x10000020) == 0x10000020 || modified;
        }
        if (this.nextKey != null) {
            // nextKey, previousKey, spaceKey and lastKey share this same five-bit enable test.
            this.nextKey.enabled = (inputType & 0x10000010) == 0x10000010 || (inputType & 0x10000080) == 0x10000080 || (inputType & 0x10000400) == 0x10000400 || (inputType & 0x10000200) == 0x10000200 || (inputType & 0x10000800) == 0x10000800;
            // The mask keeps 0x10000000 and bits 0x10 to 0x2000, so the test holds only when 0x20
            // is the sole bit set among them. For example 0x10000020 switches the key to code -3,
            // which also moves its hit area in ShiftAwareKey.contains, while 0x10000060 restores
            // 57353.
            if ((inputType & 0x10003ff0) == 0x10000020) {
                this.nextKey.enabled = true;
                this.nextKey.codes = new int[]{-3};
            } else {
                this.nextKey.codes = new int[]{57353};
            }
        }
        if (this.previousKey != null) {
            this.previousKey.enabled = (inputType & 0x10000010) == 0x10000010 || (inputType & 0x10000080) == 0x10000080 || (inputType & 0x10000400) == 0x10000400 || (inputType & 0x10000200) == 0x10000200 || (inputType & 0x10000800) == 0x10000800;
            // For example 0x10002000 marks previousKey modified but not spaceKey or lastKey, which
            // swap the roles of 0x100 and 0x2000 in this test.
            this.previousKey.modified = (inputType & 0x10000080) == 0x10000080 || (inputType & 0x10000010) == 0x10000010 || (inputType & 0x10002000) == 0x10002000 || ((inputType & 0x10001000) == 0x10001000 && (inputType & 0x10000100) == 0x10000100);
        }
        if (this.spaceKey != null) {
            this.spaceKey.enabled = (inputType & 0x10000010) == 0x10000010 || (inputType & 0x10000080) == 0x10000080 || (inputType & 0x10000400) == 0x10000400 || (inputType & 0x10000200) == 0x10000200 || (inputType & 0x10000800) == 0x10000800;
            this.spaceKey.modified = (inputType & 0x10000080) == 0x10000080 || (inputType & 0x10000010) == 0x10000010 || (inputType & 0x10000100) == 0x10000100 || ((inputType & 0x10002000) == 0x10002000 && (inputType & 0x10001000) == 0x10001000);
        }
        if (this.lastKey != null) {
            this.lastKey.enabled = (inputType & 0x10000010) == 0x10000010 || (inputType & 0x10000080) == 0x10000080 || (inputType & 0x10000400) == 0x10000400 || (inputType & 0x10000200) == 0x10000200 || (inputType & 0x10000800) == 0x10000800;
            // lastKey uses exactly the same tests as spaceKey.
            this.lastKey.modified = (inputType & 0x10000080) == 0x10000080 || (inputType & 0x10000010) == 0x10000010 || (inputType & 0x10000100) == 0x10000100 || ((inputType & 0x10002000) == 0x10002000 && (inputType & 0x10001000) == 0x10001000);
        }
    }
}

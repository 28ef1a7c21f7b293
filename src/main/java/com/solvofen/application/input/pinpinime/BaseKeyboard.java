package com.solvofen.application.input.pinpinime;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import java.util.ArrayList;

/**
 * Remembers special keys by their first code as the layout is parsed, and enables them from a
 * state bitmask.
 */
public class BaseKeyboard extends Keyboard {
    public ShiftAwareKey actionKey;
    public final Context context;
    public ShiftAwareKey enterKey;
    public ShiftAwareKey lastKey;
    public ShiftAwareKey modeKey;
    public ShiftAwareKey nextKey;
    public ShiftAwareKey previousKey;
    public ShiftAwareKey shiftStateKey;
    public ShiftAwareKey spaceKey;
    public ShiftAwareKey symbolKey;

    public static final class ShiftAwareKey extends Key {
        // Keys with code -3 are hit-tested 10 pixels lower.
        @Override
        public final boolean contains(int i, int i2) {
            return super.contains(i, this.codes[0] == -3 ? i2 - 10 : i2);
        }

        public ShiftAwareKey(Resources resources, Row row, int i, int i2, XmlResourceParser xmlResourceParser) {
            super(resources, row, i, i2, xmlResourceParser);
        }
    }

    @Override
    public Key createKeyFromXml(Resources resources, Row row, int i, int i2, XmlResourceParser xmlResourceParser) {
        // Every key is a ShiftAwareKey. The subclasses cast the result of super.createKeyFromXml and rely
        // on this.
        ShiftAwareKey shiftAwareKey = new ShiftAwareKey(resources, row, i, i2, xmlResourceParser);
        // A later key with the same code replaces the earlier reference.
        int i3 = shiftAwareKey.codes[0];
        if (i3 == 10) {
            this.enterKey = shiftAwareKey;
        }
        if (i3 == 57383) {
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

    public BaseKeyboard(Context context2) {
        // An empty layout, for keyboards that add their own keys afterwards.
        super(context2, R.xml.emptykeyboard, "", 1, 10);
        this.context = context2;
    }

    public BaseKeyboard(Context context2, int i) {
        super(context2, i);
        this.context = context2;
    }

    public final void updateEnterKeyLabel(Resources resources, int i) {
        ShiftAwareKey shiftAwareKey = this.enterKey;
        if (shiftAwareKey != null) {
            // The mask 1073742079 is 0x400000FF. With bit 30 set, no case 2 to 6 matches and the
            // return icon is used.
            int i2 = i & 1073742079;
            if (i2 != 2) {
                // For case 3 the preview icon is left as it was, and only the icon and label change.
                if (i2 == 3) {
                    shiftAwareKey.icon = resources.getDrawable(R.drawable.sym_keyboard_search);
                    this.enterKey.label = null;
                } else if (i2 != 4) {
                    if (i2 == 5) {
                        shiftAwareKey.iconPreview = null;
                        shiftAwareKey.icon = null;
                        shiftAwareKey.label = resources.getText(R.string.ime_action_next);
                        return;
                    } else {
                        // Case 6 clears the preview icon. Any other value keeps it but still gets
                        // the return icon.
                        if (i2 == 6) {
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
                shiftAwareKey.iconPreview = null;
                shiftAwareKey.icon = null;
                shiftAwareKey.label = resources.getText(R.string.ime_action_go);
            }
        }
    }

    // Enables and marks the special keys according to the bits of the given state.
    public void updateKeyStates(int i, ArrayList<CandidatePopupKeyboard.CandidateItem> arrayList, ArrayList<CandidatePopupKeyboard.CandidateItem> arrayList2) {
        // Every test includes 0x10000000. Without that bit all tracked keys are disabled and none
        // is marked modified. arrayList2 is not read here.
        Key key = this.shiftStateKey;
        if (key != null) {
            key.enabled = (i & 0x10000010) == 268435472 || (i & 0x10000080) == 268435584;
        }
        Key key2 = this.actionKey;
        if (key2 != null) {
            key2.enabled = (i & 0x10000400) == 268436480 || (i & 0x10000200) == 268435968 || (i & 0x10000800) == 268437504;
            // The popup is rebuilt on every call, even while the key is disabled.
            this.actionKey.popupKeyboard = new CandidatePopupKeyboard(this.context, arrayList);
        }
        Key key3 = this.modeKey;
        if (key3 != null) {
            key3.enabled = (i & 0x10000040) == 268435520;
        }
        Key key4 = this.symbolKey;
        if (key4 != null) {
            boolean z3 = (i & 0x10000100) == 268435712 || (i & 0x10001000) == 268439552 || (i & 0x10002000) == 268443648;
            key4.modified = z3;
            key4.enabled = (i & 0x10000020) == 268435488 || z3;
        }
        Key key5 = this.nextKey;
        if (key5 != null) {
            key5.enabled = (i & 0x10000010) == 268435472 || (i & 0x10000080) == 268435584 || (i & 0x10000400) == 268436480 || (i & 0x10000200) == 268435968 || (i & 0x10000800) == 268437504;
            // When 0x20 is the only bit set in 0x3FF0, the next key is forced on and sends -3,
            // which ShiftAwareKey hit-tests 10 px lower. Otherwise it gets 57353 back.
            if ((i & 0x10003ff0) == 268435488) {
                this.nextKey.enabled = true;
                this.nextKey.codes = new int[]{-3};
            } else {
                this.nextKey.codes = new int[]{57353};
            }
        }
        Key key6 = this.previousKey;
        if (key6 != null) {
            key6.enabled = (i & 0x10000010) == 268435472 || (i & 0x10000080) == 268435584 || (i & 0x10000400) == 268436480 || (i & 0x10000200) == 268435968 || (i & 0x10000800) == 268437504;
            // Here the combined case needs both 0x1000 and 0x100. Space and last key instead take
            // 0x100 alone, or 0x2000 together with 0x1000.
            key6.modified = (i & 0x10000080) == 268435584 || (i & 0x10000010) == 268435472 || (i & 0x10002000) == 268443648 || ((i & 0x10001000) == 268439552 && (i & 0x10000100) == 268435712);
        }
        Key key8 = this.spaceKey;
        if (key8 != null) {
            key8.enabled = (i & 0x10000010) == 268435472 || (i & 0x10000080) == 268435584 || (i & 0x10000400) == 268436480 || (i & 0x10000200) == 268435968 || (i & 0x10000800) == 268437504;
            key8.modified = (i & 0x10000080) == 268435584 || (i & 0x10000010) == 268435472 || (i & 0x10000100) == 268435712 || ((i & 0x10002000) == 268443648 && (i & 0x10001000) == 268439552);
        }
        Key key9 = this.lastKey;
        if (key9 != null) {
            key9.enabled = (i & 0x10000010) == 268435472 || (i & 0x10000080) == 268435584 || (i & 0x10000400) == 268436480 || (i & 0x10000200) == 268435968 || (i & 0x10000800) == 268437504;
            key9.modified = (i & 0x10000080) == 268435584 || (i & 0x10000010) == 268435472 || (i & 0x10000100) == 268435712 || ((i & 0x10002000) == 268443648 && (i & 0x10001000) == 268439552);
        }
    }
}

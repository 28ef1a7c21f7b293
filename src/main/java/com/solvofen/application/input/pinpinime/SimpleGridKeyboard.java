package com.solvofen.application.input.pinpinime;

import android.content.Context;

import java.util.ArrayList;

/**
 * The same grid as CodeGridKeyboard, but the keys get no code, label or output text.
 */
public final class SimpleGridKeyboard extends Keyboard {
    public int contentWidth;
    public final int keyWidth;
    public final int keyCount;
    public final ArrayList gridKeys;
    public final int gridHeight;

    @Override
    public final int getHeight() {
        return this.gridHeight;
    }

    @Override
    public final int getWidth() {
        return this.contentWidth;
    }

    public SimpleGridKeyboard(Context context, int i) {
        super(context, R.xml.emptykeyboard, "", i, 3);
        int i2 = context.getResources().getDisplayMetrics().widthPixels;
        this.contentWidth = 0;
        int i3 = 9;
        // Here the multiplication comes before division by 10, so rounding differs: at 1085 px
        // with i=4 this gives 241, against 240 in CodeGridKeyboard.
        this.keyWidth = i2 * 9 / 10 / i - 3;
        if (i != -1) {
            i3 = i;
        }
        this.keyCount = i * 4;
        this.gridKeys = this.keys;
        Row row = new Row(this);
        int i4 = 0;
        int i5 = 0;
        int i6 = 0;
        int i7 = 0;
        // Up to four rows of i3 keys each.
        for (int i8 = 0; i8 < this.keyCount; i8++) {
            if (i5 >= i3) {
                i6++;
                if (i6 >= 4) {
                    break;
                }
                i4 += this.verticalGap + this.totalHeight;
                i5 = 0;
                i7 = 0;
            }
            Key key = new Key(row);
            key.x = i7;
            key.y = i4;
            key.height = this.totalHeight;
            int i9 = this.keyWidth;
            key.width = i9;
            key.gap = 3;
            key.label = null;
            key.text = null;
            key.enabled = false;
            key.showPreview = false;
            i5++;
            i7 += i9 + 3;
            this.gridKeys.add(key);
            // contentWidth includes the 3 px gap after the last key in a row.
            if (i7 > this.contentWidth) {
                this.contentWidth = i7;
            }
        }
        // The last row's top plus one keyHeight.
        this.gridHeight = i4 + this.keyHeight;
    }
}

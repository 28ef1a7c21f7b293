package com.solvofen.application.input.pinpinime;

import android.content.Context;

import java.util.ArrayList;

/**
 * Up to four rows of placeholder keys with code 57345, disabled and without previews.
 */
public final class CodeGridKeyboard extends Keyboard {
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

    public CodeGridKeyboard(Context context, int i) {
        super(context, R.xml.emptykeyboard, "", i, 3);
        int i2 = context.getResources().getDisplayMetrics().widthPixels;
        this.contentWidth = 0;
        int i3 = 9;
        // Nine tenths of the screen is split over i columns, less a 3 px gap: 1080 px and i=6 give
        // 108*9/6-3 = 159. i must not be 0.
        this.keyWidth = i2 / 10 * 9 / i - 3;
        if (i != -1) {
            i3 = i;
        }
        this.keyCount = i * 4;
        this.gridKeys = this.keys;
        Row row = new Row(this);
        int i5 = 0;
        int i6 = 0;
        int i7 = 0;
        int i8 = 0;
        // Up to four rows of i3 keys each.
        for (int i9 = 0; i9 < this.keyCount; i9++) {
            if (i5 >= i3) {
                i6++;
                if (i6 >= 4) {
                    break;
                }
                i7 += this.verticalGap + this.totalHeight;
                i5 = 0;
                i8 = 0;
            }
            Key key = new Key(row);
            key.x = i8;
            key.y = i7;
            key.height = this.totalHeight;
            int i10 = this.keyWidth;
            key.width = i10;
            key.gap = 3;
            key.enabled = false;
            key.showPreview = false;
            key.codes = new int[]{57345};
            i5++;
            i8 += i10 + 3;
            this.gridKeys.add(key);
            // contentWidth includes the 3 px gap after the last key in a row.
            if (i8 > this.contentWidth) {
                this.contentWidth = i8;
            }
        }
        // The last row's top plus one keyHeight, although the keys themselves are totalHeight
        // tall.
        this.gridHeight = i7 + this.keyHeight;
    }
}

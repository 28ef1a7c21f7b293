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

    public CodeGridKeyboard(Context context, int columns) {
        super(context, R.xml.emptykeyboard, "", columns, 3);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        this.contentWidth = 0;
        int maxColumns = 9;
        // Nine tenths of the screen is split over columns, less a 3 px gap: 1080 px and 6 columns
        // give 108*9/6-3 = 159. columns must not be 0.
        this.keyWidth = screenWidth / 10 * 9 / columns - 3;
        if (columns != -1) {
            maxColumns = columns;
        }
        this.keyCount = columns * 4;
        this.gridKeys = this.keys;
        Row row = new Row(this);
        int column = 0;
        int rowIndex = 0;
        int y = 0;
        int x = 0;
        // Up to four rows of maxColumns keys each.
        for (int i = 0; i < this.keyCount; i++) {
            if (column >= maxColumns) {
                rowIndex++;
                if (rowIndex >= 4) {
                    break;
                }
                y += this.verticalGap + this.totalHeight;
                column = 0;
                x = 0;
            }
            Key key = new Key(row);
            key.x = x;
            key.y = y;
            key.height = this.totalHeight;
            key.width = this.keyWidth;
            key.gap = 3;
            key.enabled = false;
            key.showPreview = false;
            key.codes = new int[]{57345};
            column++;
            x += this.keyWidth + 3;
            this.gridKeys.add(key);
            // contentWidth includes the 3 px gap after the last key in a row.
            if (x > this.contentWidth) {
                this.contentWidth = x;
            }
        }
        // The last row's top plus one keyHeight, although the keys themselves are totalHeight
        // tall.
        this.gridHeight = y + this.keyHeight;
    }
}

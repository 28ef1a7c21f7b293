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

    public SimpleGridKeyboard(Context context, int columns) {
        super(context, R.xml.emptykeyboard, "", columns, 3);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        this.contentWidth = 0;
        int maxColumns = 9;
        // Here the multiplication comes before division by 10, so rounding differs: at 1085 px
        // with 4 columns this gives 241, against 240 in CodeGridKeyboard.
        this.keyWidth = screenWidth * 9 / 10 / columns - 3;
        if (columns != -1) {
            maxColumns = columns;
        }
        this.keyCount = columns * 4;
        this.gridKeys = this.keys;
        Row row = new Row(this);
        int y = 0;
        int column = 0;
        int rowIndex = 0;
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
            key.label = null;
            key.text = null;
            key.enabled = false;
            key.showPreview = false;
            column++;
            x += this.keyWidth + 3;
            this.gridKeys.add(key);
            // contentWidth includes the 3 px gap after the last key in a row.
            if (x > this.contentWidth) {
                this.contentWidth = x;
            }
        }
        // The last row's top plus one keyHeight.
        this.gridHeight = y + this.keyHeight;
    }
}

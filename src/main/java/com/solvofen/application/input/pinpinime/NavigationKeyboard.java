package com.solvofen.application.input.pinpinime;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * A single column of three keys, a tenth of the screen wide and four rows tall.
 */
public final class NavigationKeyboard extends Keyboard {
    public final int columnWidth;
    public final int navigationHeight;
    public final Key upKey;
    public final Key downKey;

    @Override
    public final int getHeight() {
        return this.navigationHeight;
    }

    @Override
    public final int getWidth() {
        return this.columnWidth;
    }

    public NavigationKeyboard(Context context) {
        super(context, R.xml.emptykeyboard, "", 1, 3);
        int i = context.getResources().getDisplayMetrics().widthPixels;
        this.columnWidth = i / 10;
        this.keys.removeAll(this.keys);
        Drawable drawable = context.getResources().getDrawable(R.drawable.btn_keyboard_ctrl_key);
        Row row = new Row(this);
        // Four rows, each counting its gap.
        this.navigationHeight = (this.verticalGap + this.totalHeight) * 4;
        Key key = new Key(row);
        key.x = 0;
        key.y = 0;
        key.height = this.keyHeight;
        // Nine tenth-width columns are subtracted, so the remainder goes to this column: at 1085
        // px, columnWidth is 108 and the key is 113 wide.
        int width = i - this.columnWidth * 9;
        key.width = width;
        key.gap = this.horizontalGap;
        key.codes = new int[]{57349};
        key.icon = context.getResources().getDrawable(R.drawable.back);
        key.enabled = true;
        key.showPreview = false;
        key.background = drawable;
        this.keys.add(key);
        Key key2 = new Key(row);
        key2.x = 0;
        int keyHeight = this.keyHeight;
        key2.y = this.verticalGap + keyHeight;
        // The up key is 1.5 key heights tall and sits one row below the top.
        key2.height = keyHeight * 3 / 2;
        key2.width = width;
        key2.gap = this.horizontalGap;
        key2.codes = new int[]{57346};
        key2.icon = context.getResources().getDrawable(R.drawable.btn_up);
        // Up and down start disabled and are sticky.
        key2.enabled = false;
        key2.showPreview = false;
        key2.background = drawable;
        key2.sticky = true;
        this.upKey = key2;
        this.keys.add(this.upKey);
        Key key3 = new Key(row);
        key3.x = 0;
        int keyHeight2 = this.keyHeight;
        int i2 = this.verticalGap + keyHeight2;
        // The down key starts right after the up key. Its height is based on a row plus its gap:
        // with keyHeight 100 and gap 10, y is 260 and height 165.
        key3.y = keyHeight2 * 3 / 2 + i2;
        key3.height = i2 * 3 / 2;
        key3.width = width;
        key3.gap = this.horizontalGap;
        key3.codes = new int[]{57347};
        key3.icon = context.getResources().getDrawable(R.drawable.btn_down);
        key3.enabled = false;
        key3.showPreview = false;
        key3.background = drawable;
        key3.sticky = true;
        this.downKey = key3;
        this.keys.add(this.downKey);
    }
}

/*
 * Builds a one-column keyboard from the empty layout with three keys stacked top to bottom: an
 * enabled back key, then up and down keys that start disabled and sticky. All three share the
 * control-key background and the width left after nine tenth-screen columns. The up and down keys
 * are also held in fields for use after construction.
 */
package com.solvofen.application.input.pinpinime;

import android.content.Context;
import android.graphics.drawable.Drawable;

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
        // Reports columnWidth, while the keys use the remainder after nine columns: 1085 px gives
        // columnWidth 108 and key width 1085 - 972 = 113.
        return this.columnWidth;
    }

    public NavigationKeyboard(Context context) {
        super(context, R.xml.emptykeyboard, "", 1, 3);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        this.columnWidth = screenWidth / 10;
        // Empties whatever the empty layout produced so that only the three keys below remain.
        this.keys.removeAll(this.keys);
        Drawable drawable = context.getResources().getDrawable(R.drawable.btn_keyboard_ctrl_key);
        Row row = new Row(this);
        // Reported height is four row pitches, e.g. gap 0 and totalHeight 50 give 200.
        this.navigationHeight = (this.verticalGap + this.totalHeight) * 4;
        Key backKey = new Key(row);
        backKey.x = 0;
        backKey.y = 0;
        backKey.height = this.keyHeight;
        int width = screenWidth - this.columnWidth * 9;
        backKey.width = width;
        backKey.gap = this.horizontalGap;
        backKey.codes = new int[]{57349};
        backKey.icon = context.getResources().getDrawable(R.drawable.back);
        backKey.enabled = true;
        backKey.showPreview = false;
        backKey.background = drawable;
        this.keys.add(backKey);
        Key upKey = new Key(row);
        upKey.x = 0;
        upKey.y = this.verticalGap + this.keyHeight;
        upKey.height = this.keyHeight * 3 / 2;
        upKey.width = width;
        upKey.gap = this.horizontalGap;
        upKey.codes = new int[]{57346};
        upKey.icon = context.getResources().getDrawable(R.drawable.btn_up);
        upKey.enabled = false;
        upKey.showPreview = false;
        upKey.background = drawable;
        upKey.sticky = true;
        this.upKey = upKey;
        this.keys.add(this.upKey);
        Key downKey = new Key(row);
        downKey.x = 0;
        int rowHeight = this.verticalGap + this.keyHeight;
        // Starts where the up key ends: with keyHeight 40 and gap 4 the up key spans 44 to 104,
        // and the down key starts at 104 and is 66 tall, since its height also counts the gap.
        downKey.y = this.keyHeight * 3 / 2 + rowHeight;
        downKey.height = rowHeight * 3 / 2;
        downKey.width = width;
        downKey.gap = this.horizontalGap;
        downKey.codes = new int[]{57347};
        downKey.icon = context.getResources().getDrawable(R.drawable.btn_down);
        downKey.enabled = false;
        downKey.showPreview = false;
        downKey.background = drawable;
        downKey.sticky = true;
        this.downKey = downKey;
        this.keys.add(this.downKey);
    }
}

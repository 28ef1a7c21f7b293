/*
 * Builds a single-row popup keyboard with one fixed-width key per selected CandidateItem, starting
 * from the empty layout and discarding any keys it produced. BaseKeyboard and its subclasses
 * create one for the action key from their language list. Width and height come from the laid-out
 * row, not from the layout.
 */
package com.solvofen.application.input.pinpinime;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public final class CandidatePopupKeyboard extends BaseKeyboard {
    public final int candidateWidth;
    public final ArrayList candidateKeys;
    public final int popupHeight;
    public int usedWidth;

    /**
     * One entry of the list passed to the popup; only entries with selected set become keys, and
     * this constructor always leaves icon null.
     */
    public static final class CandidateItem {
        public final int code;
        public final Drawable icon;
        public final String label;
        public boolean selected;

        public CandidateItem(int code, String label, boolean selected) {
            this.code = code;
            this.icon = null;
            this.label = label;
            this.selected = selected;
        }
    }

    @Override
    public final int getWidth() {
        // usedWidth is the x after the last key, including a trailing gap, so subtracting the gap
        // gives the last key's right edge: three 108 px keys with gap 4 give 336 - 4 = 332. With
        // no selected items usedWidth stays 0.
        return this.usedWidth - this.horizontalGap;
    }

    @Override
    public final int getHeight() {
        return this.popupHeight;
    }

    public CandidatePopupKeyboard(Context context, ArrayList items) {
        super(context);
        // A tenth of the screen width per candidate, e.g. 108 px on a 1080 px screen.
        this.candidateWidth = context.getResources().getDisplayMetrics().widthPixels / 10;
        this.candidateKeys = this.keys;
        // candidateKeys and keys are the same list, so this empties the keyboard's own keys and
        // the keys added below become its keys.
        this.candidateKeys.removeAll(this.candidateKeys);
        Row row = new Row(this);
        this.popupHeight = this.verticalGap + this.totalHeight;
        int x = 0;
        // One key per selected candidate, laid out in a single row.
        for (int i = 0; i < items.size(); i++) {
            CandidateItem candidateItem = (CandidateItem) items.get(i);
            if (candidateItem != null && candidateItem.selected) {
                Key key = new Key(row);
                key.x = x;
                key.y = 0;
                key.height = this.keyHeight;
                key.width = this.candidateWidth;
                key.gap = this.horizontalGap;
                key.codes = new int[]{candidateItem.code};
                key.icon = candidateItem.icon;
                key.label = candidateItem.label;
                key.enabled = true;
                key.showPreview = false;
                this.candidateKeys.add(key);
                x += this.candidateWidth + this.horizontalGap;
                this.usedWidth = x;
            }
        }
    }
}

package com.solvofen.application.input.pinpinime;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import app.dict.BaseInputMethodService;

/**
 * Extract-mode text field that mirrors the client editor. It sends selection changes and context
 * menu actions to the real editor through the input connection.
 */
public class ExtractEditText extends EditText {
    public BaseInputMethodService ime;

    /** 
     * This exists so we can avoid propagating the selection while the 
     * ExtractEditText is updating its own text. 
     */
    public int extractDepth;

    @Override 
    public final void onSelectionChanged(int selStart, int selEnd) {
        // extractDepth is above 0 during setExtractedText, so updates coming from the editor are
        // not echoed back to it. Negative positions are ignored.
        if (ime != null && extractDepth == 0 && selStart >= 0 && selEnd >= 0) {
            InputConnection conn = ime.getCurrentInputConnection();
            if (conn != null) {
                conn.setSelection(selStart, selEnd);
            }
        }
    }

    @Override 
    public final boolean onTextContextMenuItem(int id) {
        if (ime != null) {
            InputConnection conn = ime.getCurrentInputConnection();
            if (conn != null) {
                conn.performContextMenuAction(id);
            }
            // Returns true whenever an IME is set, even with no connection, so this field never
            // runs the action on itself.
            return true;
        }
        return super.onTextContextMenuItem(id);
    }

    public final boolean hasVerticalOverflow() {
        return computeVerticalScrollRange() > computeVerticalScrollExtent();
    }

    @Override 
    public final boolean isInputMethodTarget() {
        // Fool the system into thinking this EditText is the target of 
        // editing, even though we never want anything to edit it directly.
        return true; 
    }

    /**
     * When no click listener handled the click and the text overflows vertically, candidates are
     * hidden to give the field room.
     */
    @Override public final boolean performClick() {
        if (!super.performClick()) {
            if (ime != null) {
                if (ime.extractEditText != null) {
                    if (ime.extractEditText.hasVerticalOverflow()) {
                        ime.setCandidatesViewShown(false);
                    }
                }
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Acts as focused whenever enabled, although the field is never meant to take focus.
     */
    @Override public final boolean isFocused() { return isEnabled(); }
    @Override public final boolean hasFocus() { return isEnabled(); }
    @Override public final boolean hasWindowFocus() { return isEnabled(); }

    public ExtractEditText(Context context, AttributeSet set) {
        super(context, set, android.R.attr.editTextStyle);
    }

    /**
     * We define this method so that we can keep track of when we are in the
     * middle of an extracted update, so that we don't propagate selection
     * changes that are not the result of a user action.
     */
    @Override public void setExtractedText(ExtractedText text) {
        // A counter rather than a flag, and decremented in finally, so it stays balanced across
        // nested calls and exceptions.
        try {
            extractDepth++;
            super.setExtractedText(text);
        } finally {
            extractDepth--;
        }
    }

    public void setIME(BaseInputMethodService ime) {
        this.ime = ime;
    }
}

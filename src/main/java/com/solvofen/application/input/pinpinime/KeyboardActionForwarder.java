package com.solvofen.application.input.pinpinime;

/**
 * Passes press, release and key events on to the view's actionListener. Text and swipe events are
 * dropped.
 */
public final class KeyboardActionForwarder implements KeyboardView.OnKeyboardActionListener {
    public final KeyboardView keyboardView;

    @Override
    public final void onText(CharSequence charSequence, int i) {
    }

    @Override
    public final void swipeDown() {
    }

    @Override
    public final void swipeRight() {
    }

    @Override
    public final void swipeLeft() {
    }

    @Override
    public final void swipeUp() {
    }

    @Override
    public final void onRelease(int i) {
        this.keyboardView.actionListener.onRelease(i);
    }

    @Override
    public final void onPress(int i) {
        this.keyboardView.actionListener.onPress(i);
    }

    @Override
    public final void onKey(int i, int[] iArr) {
        KeyboardView keyboardView2 = this.keyboardView;
        keyboardView2.actionListener.onKey(i, iArr);
        // The popup is dismissed after every key, so choosing from it closes it.
        keyboardView2.dismissPopupKeyboard();
    }

    public KeyboardActionForwarder(KeyboardView keyboardView2) {
        this.keyboardView = keyboardView2;
    }
}

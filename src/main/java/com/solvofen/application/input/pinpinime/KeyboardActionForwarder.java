/*
 * Listener for a popup keyboard that passes presses, releases and key events on to the owning
 * KeyboardView's actionListener and ignores text and swipes. After forwarding a key it closes the
 * popup through dismissPopupKeyboard, so choosing one key ends the popup.
 */
package com.solvofen.application.input.pinpinime;

public final class KeyboardActionForwarder implements KeyboardView.OnKeyboardActionListener {
    public final KeyboardView keyboardView;

    @Override
    public final void onText(CharSequence text, int keyIndex) {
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
    public final void onRelease(int primaryCode) {
        this.keyboardView.actionListener.onRelease(primaryCode);
    }

    @Override
    public final void onPress(int primaryCode) {
        this.keyboardView.actionListener.onPress(primaryCode);
    }

    @Override
    public final void onKey(int primaryCode, int[] keyCodes) {
        this.keyboardView.actionListener.onKey(primaryCode, keyCodes);
        // Runs after the forward, so the listener receives the key before the popup is dismissed.
        this.keyboardView.dismissPopupKeyboard();
    }

    public KeyboardActionForwarder(KeyboardView keyboardView) {
        this.keyboardView = keyboardView;
    }
}

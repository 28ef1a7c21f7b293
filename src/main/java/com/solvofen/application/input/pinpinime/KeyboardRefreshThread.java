/*
 * Background loop that wakes every 50 ms while the view's refreshStopped flag is false and checks
 * refreshState under the view's lock. It either posts a repeat message to the view's
 * refreshHandler or waits until something notifies on the view. KeyboardView shares all three
 * fields with it and must call notify on itself to wake the thread from state 0.
 */
package com.solvofen.application.input.pinpinime;

public final class KeyboardRefreshThread extends Thread {
    public final KeyboardView keyboardView;

    @Override
    public final void run() {
        // refreshStopped is checked only between ticks, so setting it ends the loop after the
        // current sleep or wait returns.
        while (!this.keyboardView.refreshStopped) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // State 1 posts MSG_REPEAT on every tick. State 0 parks the thread until the view is
            // notified. Other values do nothing.
            synchronized (keyboardView) {
                int state = keyboardView.refreshState;
                if (state != 0) {
                    if (state == 1) {
                        keyboardView.refreshHandler.sendMessageDelayed(keyboardView.refreshHandler.obtainMessage(KeyboardView.MSG_REPEAT, 0, 0), 0);
                    }
                } else {
                    try {
                        // wait releases the view's lock, so other code can change refreshState and
                        // notify the view meanwhile.
                        keyboardView.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public KeyboardRefreshThread(KeyboardView keyboardView) {
        this.keyboardView = keyboardView;
    }
}

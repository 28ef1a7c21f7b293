package com.solvofen.application.input.pinpinime;

/**
 * Wakes every 50 ms until refreshStopped is set on the view.
 */
public final class KeyboardRefreshThread extends Thread {
    public final KeyboardView keyboardView;

    @Override
    public final void run() {
        while (!this.keyboardView.refreshStopped) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            KeyboardView keyboardView2 = this.keyboardView;
            // State 1 posts message 5 on every tick. State 0 parks the thread until the view is
            // notified. Other values do nothing.
            synchronized (keyboardView2) {
                int i = keyboardView2.refreshState;
                if (i != 0) {
                    if (i == 1) {
                        keyboardView2.refreshHandler.sendMessageDelayed(keyboardView2.refreshHandler.obtainMessage(5, 0, 0), 0);
                    }
                } else {
                    try {
                        // wait releases the view's lock. An interrupt is only logged and the loop
                        // continues.
                        keyboardView2.wait();
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
    }

    public KeyboardRefreshThread(KeyboardView keyboardView2) {
        this.keyboardView = keyboardView2;
    }
}

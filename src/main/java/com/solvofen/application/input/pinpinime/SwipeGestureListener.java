package com.solvofen.application.input.pinpinime;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns a fling into one of four swipe callbacks, but only when speed, direction and distance
 * travelled all agree.
 */
public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final KeyboardView keyboardView;

    @Override
    public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        KeyboardView keyboardView2 = this.keyboardView;
        // While flings are disabled the event is left unconsumed.
        if (keyboardView2.flingDisabled) {
            return false;
        }
        float abs = Math.abs(f);
        float abs2 = Math.abs(f2);
        float x = motionEvent2.getX() - motionEvent.getX();
        float y = motionEvent2.getY() - motionEvent.getY();
        // A swipe must travel further than half the view's width or height.
        int width = keyboardView2.getWidth() / 2;
        int height = keyboardView2.getHeight() / 2;
        KeyboardView.SwipeTracker swipeTracker = keyboardView2.swipeTracker;
        float[] fArr = swipeTracker.pastX;
        float f3 = fArr[0];
        float[] fArr2 = swipeTracker.pastY;
        float f4 = fArr2[0];
        long[] jArr = swipeTracker.pastTime;
        long j = jArr[0];
        // Number of recorded samples; a zero time ends the history.
        int i = 0;
        while (i < 4 && jArr[i] != 0) {
            i++;
        }
        float yVelocity = 0.0f;
        float xVelocity = 0.0f;
        // Velocities in pixels per second, averaged over the recorded samples.
        for (int i3 = 1; i3 < i; i3++) {
            // Sample times are offsets from the first sample. A sample in the same millisecond is
            // skipped, which also avoids dividing by zero.
            int i4 = (int) (jArr[i3] - j);
            if (i4 != 0) {
                int i5 = 1000;
                float f5 = (float) i4;
                float f6 = (fArr[i3] - f3) / f5;
                float f7 = (float) i5;
                float f8 = f6 * f7;
                // Each estimate is averaged with the running value, so later samples weigh more:
                // 100, 200, 400 give ((100+200)/2+400)/2 = 275. A running value of exactly 0 is
                // replaced, not averaged.
                if (xVelocity == 0.0f) {
                    xVelocity = f8;
                } else {
                    xVelocity = (xVelocity + f8) * 0.5f;
                }
                float f9 = ((fArr2[i3] - f4) / f5) * f7;
                if (yVelocity == 0.0f) {
                    yVelocity = f9;
                } else {
                    yVelocity = (yVelocity + f9) * 0.5f;
                }
            }
        }
        // Clamping maps an infinite velocity to plus or minus Float.MAX_VALUE.
        swipeTracker.xVelocity = xVelocity < 0.0f ? Math.max(xVelocity, -3.4028235E38f) : Math.min(xVelocity, Float.MAX_VALUE);
        swipeTracker.yVelocity = yVelocity < 0.0f ? Math.max(yVelocity, -3.4028235E38f) : Math.min(yVelocity, Float.MAX_VALUE);
        KeyboardView keyboardView3 = this.keyboardView;
        float f12 = keyboardView3.swipeTracker.xVelocity;
        float f13 = keyboardView3.swipeTracker.yVelocity;
        boolean z = true;
        // Right swipe: fling speed above the threshold, more horizontal than vertical, and moved
        // over half the width.
        if (f > ((float) keyboardView3.swipeThreshold) && abs2 < abs && x > ((float) width)) {
            // With disambiguateSwipe, the tracked velocity must reach a quarter of the fling
            // velocity, or no callback is made.
            if (!(keyboardView3.disambiguateSwipe && f12 < f / 4.0f)) {
                keyboardView3.actionListener.swipeRight();
                return true;
            }
        } else if (f < ((float) (-keyboardView3.swipeThreshold)) && abs2 < abs && x < ((float) (-width))) {
            if (!(keyboardView3.disambiguateSwipe && f12 > f / 4.0f)) {
                keyboardView3.actionListener.swipeLeft();
                return true;
            }
        } else if (f2 < ((float) (-keyboardView3.swipeThreshold)) && abs < abs2 && y < ((float) (-height))) {
            if (!(keyboardView3.disambiguateSwipe && f13 > f2 / 4.0f)) {
                keyboardView3.actionListener.swipeUp();
                return true;
            }
        } else if (f2 > ((float) keyboardView3.swipeThreshold) && abs < abs2 / 2.0f && y > ((float) height)) {
            if (!(keyboardView3.disambiguateSwipe && f13 < f2 / 4.0f)) {
                keyboardView3.actionListener.swipeDown();
                return true;
            }
        } else {
            z = false;
        }
        // z stays true only when a direction matched but disambiguation rejected it. The press is
        // then sent as a key at its start position, using the first event's time.
        if (z) {
            KeyboardView keyboardView4 = this.keyboardView;
            keyboardView4.detectAndSendKey(keyboardView4.downKey, keyboardView4.startX, keyboardView4.startY, motionEvent.getEventTime());
        }
        // A rejected or unmatched fling is never consumed.
        return false;
    }

    public SwipeGestureListener(KeyboardView keyboardView2) {
        this.keyboardView = keyboardView2;
    }
}

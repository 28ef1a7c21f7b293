/*
 * Turns a fling on the KeyboardView into at most one swipe callback on the view's actionListener.
 * It first recomputes ending velocities from up to four samples in the view's SwipeTracker and
 * stores them back in the tracker. A fling counts as a swipe when its speed passes swipeThreshold,
 * it runs mainly along one axis and it covered more than half the view's width or height. With
 * disambiguateSwipe set, a swipe whose ending velocity fell below a quarter of the fling velocity
 * is rejected, and the touch is sent as a key press instead.
 */
package com.solvofen.application.input.pinpinime;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final KeyboardView keyboardView;

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Returning false leaves the fling unconsumed.
        if (keyboardView.flingDisabled) {
            return false;
        }
        float absX = Math.abs(velocityX);
        float absY = Math.abs(velocityY);
        float x = e2.getX() - e1.getX();
        float y = e2.getY() - e1.getY();
        int width = keyboardView.getWidth() / 2;
        int height = keyboardView.getHeight() / 2;
        KeyboardView.SwipeTracker swipeTracker = keyboardView.swipeTracker;
        float[] pastX = swipeTracker.pastX;
        float firstX = pastX[0];
        float[] pastY = swipeTracker.pastY;
        float firstY = pastY[0];
        long[] pastTime = swipeTracker.pastTime;
        long firstTime = pastTime[0];
        // Number of recorded samples; a zero time ends the history.
        int count = 0;
        // At most the first four slots are read: times 10, 20, 0 give count 2.
        while (count < 4 && pastTime[count] != 0) {
            count++;
        }
        float yVelocity = 0.0f;
        float xVelocity = 0.0f;
        // Velocities in pixels per second, averaged over the recorded samples.
        for (int i = 1; i < count; i++) {
            int duration = (int) (pastTime[i] - firstTime);
            // A zero duration skips the sample rather than dividing by zero.
            if (duration != 0) {
                float xEstimate = (pastX[i] - firstX) / duration * 1000;
                if (xVelocity == 0.0f) {
                    xVelocity = xEstimate;
                } else {
                    // Each later estimate is averaged with the running value, so later samples
                    // weigh more: 100, 200 and 400 give 150 and then 275. A running value of
                    // exactly 0 is replaced rather than averaged.
                    xVelocity = (xVelocity + xEstimate) * 0.5f;
                }
                float yEstimate = (pastY[i] - firstY) / duration * 1000;
                if (yVelocity == 0.0f) {
                    yVelocity = yEstimate;
                } else {
                    yVelocity = (yVelocity + yEstimate) * 0.5f;
                }
            }
        }
        // Clamping to plus or minus Float.MAX_VALUE turns an infinite result into the largest
        // finite float.
        swipeTracker.xVelocity = xVelocity < 0.0f ? Math.max(xVelocity, -Float.MAX_VALUE) : Math.min(xVelocity, Float.MAX_VALUE);
        swipeTracker.yVelocity = yVelocity < 0.0f ? Math.max(yVelocity, -Float.MAX_VALUE) : Math.min(yVelocity, Float.MAX_VALUE);
        float endingVelocityX = keyboardView.swipeTracker.xVelocity;
        float endingVelocityY = keyboardView.swipeTracker.yVelocity;
        boolean sendDownKey = true;
        // For example width 1000, velocityX 2000, velocityY 300 and a 600 px move to the right
        // qualify, since 600 exceeds half of 1000.
        if (velocityX > keyboardView.swipeThreshold && absY < absX && x > width) {
            // With velocityX 2000, an ending velocity under 500 rejects the swipe here.
            if (!(keyboardView.disambiguateSwipe && endingVelocityX < velocityX / 4.0f)) {
                keyboardView.actionListener.swipeRight();
                return true;
            }
        } else if (velocityX < -keyboardView.swipeThreshold && absY < absX && x < -width) {
            if (!(keyboardView.disambiguateSwipe && endingVelocityX > velocityX / 4.0f)) {
                keyboardView.actionListener.swipeLeft();
                return true;
            }
        } else if (velocityY < -keyboardView.swipeThreshold && absX < absY && y < -height) {
            if (!(keyboardView.disambiguateSwipe && endingVelocityY > velocityY / 4.0f)) {
                keyboardView.actionListener.swipeUp();
                return true;
            }
        } else if (velocityY > keyboardView.swipeThreshold && absX < absY / 2.0f && y > height) {
            if (!(keyboardView.disambiguateSwipe && endingVelocityY < velocityY / 4.0f)) {
                keyboardView.actionListener.swipeDown();
                return true;
            }
        } else {
            sendDownKey = false;
        }
        // sendDownKey stays true only when a direction matched but disambiguation rejected it. The
        // press is then sent as a key at its start position, using the first event's time.
        if (sendDownKey) {
            keyboardView.detectAndSendKey(keyboardView.downKey, keyboardView.startX, keyboardView.startY, e1.getEventTime());
        }
        return false;
    }

    public SwipeGestureListener(KeyboardView keyboardView) {
        this.keyboardView = keyboardView;
    }
}

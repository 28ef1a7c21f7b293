/*
 * Lays a pen-input view out at 300 by 200, feeds it synthetic stroke events, then reads the
 * drawing bitmap or the recognition callback. The shared clock in time keeps event times rising
 * across strokes. Recognition timing is driven by advancing the main looper.
 */
package com.solvofen.writepen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pen strokes on a laid-out view: ink, recognition after the pen lifts, stylus priority. */
@RunWith(RobolectricTestRunner.class)
public class PenWriteViewTest {

  /**
   * Pressure given to the strokes that stylus-priority mode must ignore; strokes at pressure 1 are
   * still drawn.
   */
  private static final float FINGER = 2 / 255f;

  private final PenWriteView view = new PenWriteView(RuntimeEnvironment.getApplication(), null);
  private long time = 1000;

  private void layOut() {
    view.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
    view.layout(0, 0, 300, 200);
  }

  /** A slow straight stroke: 10 px every 20 ms. */
  private void stroke(float pressure, float x0, float y0, float x1, float y1) {
    long down = time;
    view.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_DOWN, x0, y0, pressure, 1, 0, 1, 1, 0, 0));
    // One move per 10 px of length. A 200 px stroke takes 20 moves, so it spans 420 ms from down
    // to up, followed by a 200 ms gap.
    int steps = (int) (Math.hypot(x1 - x0, y1 - y0) / 10);
    for (int i = 1; i <= steps; i++) {
      time += 20;
      view.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_MOVE,
          x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps, pressure, 1, 0, 1, 1, 0, 0));
    }
    time += 20;
    view.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_UP, x1, y1, pressure, 1, 0, 1, 1, 0, 0));
    time += 200;
  }

  @Test
  public void strokeIsDrawnInThePenColourAndWidth() {
    layOut();
    view.setPen(1);
    view.setPenWidth(8);
    view.setColor(Color.RED);
    stroke(1, 20, 100, 220, 100);
    assertEquals(Color.RED, view.getDrawingBitmap().getPixel(120, 100));
    assertEquals(Color.RED, view.getDrawingBitmap().getPixel(120, 103));
    // With width 8 at y 100, pixel 103 lies within the half-width of 4 and is inked; pixel 110
    // lies outside and stays transparent.
    assertEquals(0, Color.alpha(view.getDrawingBitmap().getPixel(120, 110)));
  }

  @Test
  public void afterThePenLiftsAndTheDelayTheCallbackGetsTheCandidates() {
    String[] got = new String[1];
    layOut();
    view.setHwMode(true);
    view.setRecognizeDelay(500);
    view.setHWCallback(result -> got[0] = result);
    stroke(1, 20, 100, 220, 100);
    stroke(1, 120, 30, 120, 170);
    // After 490 ms of looper time past the last lift nothing has been delivered. The next 10 ms
    // completes the 500 ms delay and triggers the callback.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(490));
    assertNull(got[0]);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    // The two crossing strokes must give "十" as the first candidate. Candidates are NUL-separated,
    // with no separator after the last one.
    assertEquals("十", got[0].split("\0")[0]);
    assertFalse(got[0].endsWith("\0"));
  }

  @Test
  public void withStylusPriorityFingerTouchesAreIgnored() {
    layOut();
    view.setStylusPriorityMode(true);
    view.setColor(Color.RED);
    stroke(FINGER, 20, 100, 220, 100);
    stroke(1, 20, 50, 220, 50);
    // The finger stroke at y 100 leaves no ink, while the stylus stroke at y 50 is drawn in red.
    assertEquals(0, Color.alpha(view.getDrawingBitmap().getPixel(120, 100)));
    assertEquals(Color.RED, view.getDrawingBitmap().getPixel(120, 50));
  }
}

/*
 * Holds one pointer's current and last x, its bounds, a timestamp and a listener; pointerId -1
 * means unassigned.
 */
package app.ink;

import android.graphics.RectF;

public final class InkPoint {
	public float currentX, lastX;
	public int pointerId = -1;
	public final RectF bounds = new RectF();
	public InkListener listener = null;

	public long timestamp = 0;

	public InkPoint(InkListener listener) {
		this.listener = listener;
	}
}

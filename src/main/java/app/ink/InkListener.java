package app.ink;

import android.graphics.Rect;
import android.graphics.RectF;

import com.solvofen.writepen.StrokeRenderer;

/**
 * Callbacks for redrawing changed areas, receiving finished strokes, and resetting.
 */
public interface InkListener {
	void invalidateRect(Rect rect);
	void invalidateRectF(RectF rectF);
	void onStrokeAdded(StrokeRenderer stroke);
	void reset();
}

package app.ink;

import android.graphics.Rect;
import android.graphics.RectF;

import com.solvofen.writepen.StrokeRenderer;

/**
 * Callbacks for redrawing changed areas, receiving added points, and resetting.
 */
public interface InkListener {
	void invalidateRect(Rect rect);
	void invalidateRectF(RectF rectF);
	void onPointAdded(StrokeRenderer pt);
	void reset();
}

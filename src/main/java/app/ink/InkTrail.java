/*
 * Holds an ordered, mutable list of stroke renderers, in insertion order.
 */
package app.ink;

import com.solvofen.writepen.StrokeRenderer;

import java.util.LinkedList;

public final class InkTrail {
	public final LinkedList<StrokeRenderer> strokes = new LinkedList<StrokeRenderer>();
}

/*
 * Rasterizes pen strokes straight into a Bitmap one pixel at a time. drawSegment halves a line
 * between two points until the pieces are under two pixels long. It then stamps dots with drawDot,
 * or with drawAntialiasedDot for midpoints when drawMode is SMOOTH. Each dot covers a box around
 * its center: border pixels are blended toward the r, g, b and a fields by how much of them the
 * box covers. Inner pixels get color outright, or a weak blend for widths under one. offsetX and
 * offsetY shift every point, and bitmap must be non-null and mutable before any drawing call.
 */
package com.solvofen.writepen;

import android.graphics.Bitmap;

public final class StrokeRenderer {

	/**
	 * Written as-is into the inner pixels of dots at least one pixel wide; blended pixels use r,
	 * g, b and a instead, and nothing in this class derives either from the other.
	 */
	public int color = 0xff000000;//default paint color

	/**
	 * Target channels, 0 to 255, for every blend; all start at 0, so until set, blending pulls
	 * pixels toward transparent black.
	 */
	public int r=0,g=0,b=0,a=0;

	public float maxWidth = 4;//default painter width
	public float minWidth = 0;//default minimum painter width

	public int segmentCount = 0;

	public float pressureStep;
	public float currentWidth;
	public float widthStep;
	public float currentPressure;

	public float left = 0;
	public float top = 0;
	public float bottom = 0;
	public float right = 0;

	public float[][] currentPoints = null;

	public Bitmap bitmap = null;

	public final float[][] interpolatedPoints = new float[2048][3];

	public int currentPointCount = 0;

	/**
	 * offsetX and offsetY are subtracted from each dot's center before any pixel is touched,
	 * mapping caller coordinates onto the bitmap.
	 */
	public int offsetX = 0;

	public int offsetY = 0;

	/**
	 * Only drawSegment reads this: at SMOOTH it stamps each midpoint with drawAntialiasedDot, at
	 * any other value with drawDot.
	 */
	public int drawMode = StrokeRenderer.SMOOTH;

	private static final int SMOOTH = 1;

	public final Brush[] segments;

	/**
	 * Copies the first segmentCount entries, so the Brush objects themselves are shared. A negative
	 * segmentCount, or one larger than segments.length, throws.
	 */
	public StrokeRenderer(final Brush[] segments, final int segmentCount) {
		this.segments = new Brush[segmentCount];
		System.arraycopy(segments, 0, this.segments, 0, segmentCount);
		this.segmentCount = segmentCount;
	}

	/**
	 * Stamps a square dot spanning half the width on each side of the center, blended at its
	 * border pixels by partial coverage and filled inside. A negative width draws nothing; pixels
	 * in row 0 or column 0, or outside the bitmap, are skipped.
	 */
	public final void drawDot(float tx, float ty, final float width) {
		tx -= offsetX;
		ty -= offsetY;

		final float radius = width/2;
		if (radius < 0)
			return;	
		final float leftX = tx-radius;
		final float topY = ty-radius;
		final float rightX = tx+radius;
		final float bottomY = ty+radius;

		// Coverage of the border pixels: a dot at x 10.3 with width 3 spans 8.8 to 11.8, so
		// leftFraction is 0.2 and rightFraction 0.8.
		float leftFraction = 1 - (float)(leftX - Math.floor(leftX));
		float topFraction  = 1 - (float)(topY - Math.floor(topY));
		float rightFraction = (float)(rightX - Math.floor(rightX));
		float bottomFraction  = (float)(bottomY - Math.floor(bottomY));

		// Continuing that example, l is 8 and r is 12, so columns 9 to 11 are inner and 8 and 12
		// are the partly covered borders; casting truncates toward zero, so edges left of the
		// bitmap land on 0 or below and are skipped.
		int l = (int)leftX;
		int t = (int)topY;
		int r = (int)(rightX + 1);
		int bt = (int)(bottomY + 1);

		if (l > 0 && l < bitmap.getWidth() && t > 0 && t < bitmap.getHeight()) {
			// Corner pixels take the product of two edge coverages; for dots thinner than one
			// pixel, a weight above the radius is scaled by the width, so width 0.5 turns 0.6 into
			// 0.3.
			float w = leftFraction*topFraction;
			if (width < 1.0f && w > radius) {
				w = w*width;
			}
			float w2 = 1.0f - w; 
			final int c = bitmap.getPixel(l, t);
			// The pixel is unpacked as ARGB. alphaBits holds alpha, alphaRed adds red, alphaRedGreen adds
			// green and blended adds blue, so blended is the whole pixel. this.r is needed because the
			// local r shadows the red field. With w in 0..1, each channel stays within 0..255.
			final int alphaBits = (int)((c>>24&0xff)*w2+a*w)<<24;
			final int alphaRed = (int)((c>>16&0xff)*w2+this.r*w)<<16 | alphaBits;
			final int alphaRedGreen = (int)((c>>8&0xff)*w2+g*w)<<8   | alphaRed;
			final int blended = (int)((c&0xff)*w2+b*w)         | alphaRedGreen;
			bitmap.setPixel(l, t, blended);
		}

		if (r > 0 && r < bitmap.getWidth() && t > 0 && t < bitmap.getHeight()) {
			float w = topFraction*rightFraction;
			if (width < 1.0f && w > radius) {
				w = w*width;
			}
			float w2 = 1.0f - w; 
			final int c = bitmap.getPixel(r, t);
			final int alphaBits = (int)((c>>24&0xff)*w2+a*w)<<24;
			final int alphaRed = (int)((c>>16&0xff)*w2+this.r*w)<<16 | alphaBits;
			final int alphaRedGreen = (int)((c>>8&0xff)*w2+g*w)<<8   | alphaRed;
			final int blended = (int)((c&0xff)*w2+b*w)         | alphaRedGreen;
			bitmap.setPixel(r, t, blended);
		}

		if (l > 0 && l < bitmap.getWidth() && bt > 0 && bt < bitmap.getHeight()) {
			float w = bottomFraction*leftFraction;
			if (width < 1.0f && w > radius) {
				w = w*width;
			}
			float w2 = 1.0f - w; 
			final int c = bitmap.getPixel(l, bt);
			final int alphaBits = (int)((c>>24&0xff)*w2+a*w)<<24;
			final int alphaRed = (int)((c>>16&0xff)*w2+this.r*w)<<16 | alphaBits;
			final int alphaRedGreen = (int)((c>>8&0xff)*w2+g*w)<<8   | alphaRed;
			final int blended = (int)((c&0xff)*w2+b*w)     | alphaRedGreen;
			bitmap.setPixel(l, bt, blended);
		}

		if (r > 0 && r < bitmap.getWidth() && bt > 0 && bt < bitmap.getHeight()) {
			float w = bottomFraction*rightFraction;
			if (width < 1.0f && w > radius) {
				w = w*width;
			}
			float w2 = 1.0f - w;
			final int c = bitmap.getPixel(r, bt);
			final int alphaBits = (int)((c>>24&0xff)*w2+a*w)<<24;
			final int alphaRed = (int)((c>>16&0xff)*w2+this.r*w)<<16 | alphaBits;
			final int alphaRedGreen = (int)((c>>8&0xff)*w2+g*w)<<8   | alphaRed;
			final int blended = (int)((c&0xff)*w2+b*w)         | alphaRedGreen;
			bitmap.setPixel(r, bt, blended);
		}

		// Top and bottom border rows between the corners, weighted by vertical coverage only.
		for (int i=l+1;i<r;i++) {
			if (i > 0 && i < bitmap.getWidth() && t > 0 && t < bitmap.getHeight()) {
				float w = topFraction;
				if (width < 1.0f && w > radius) {
					w = w*width;
				}
				float w2 = 1.0f - w; 
				final int c = bitmap.getPixel(i, t);
				final int alphaBits = (int)((c>>24&0xff)*w2+a*w)<<24;
				final int alphaRed = (int)((c>>16&0xff)*w2+this.r*w)<<16 | alphaBits;
				final int alphaRedGreen = (int)((c>>8&0xff)*w2+g*w)<<8   | alphaRed;
				final int blended = (int)((c&0xff)*w2+b*w)         | alphaRedGreen;
				bitmap.setPixel(i, t, blended);
			}

			if (i > 0 && i < bitmap.getWidth() && bt > 0 && bt < bitmap.getHeight()) {
				float w = bottomFraction;
				if (width < 1.0f && w > radius) {
					w = w*width;
				}
				float w2 = 1.0f - w; 
				final int c = bitmap.getPixel(i, bt);
				final int alphaBits = (int)((c>>24&0xff)*w2+a*w)<<24;
				final int alphaRed = (int)((c>>16&0xff)*w2+this.r*w)<<16 | alphaBits;
				final int alphaRedGreen = (int)((c>>8&0xff)*w2+g*w)<<8   | alphaRed;
				final int blended = (int)((c&0xff)*w2+b*w)         | alphaRedGreen;
				bitmap.setPixel(i, bt, blended);
			}
		}

		// Left and right border columns between the corners, weighted by horizontal coverage only.
		for (int i=t+1;i<bt;i++) {
			if (l > 0 && l < bitmap.getWidth() && i > 0 && i < bitmap.getHeight()) {
				float w = leftFraction;
				if (width < 1.0f && w > radius) {
					w = w*width;
				}
				float w2 = 1.0f - w; 
				final int c = bitmap.getPixel(l, i);
				final int alphaBits = (int)((c>>24&0xff)*w2+a*w)<<24;
				final int alphaRed = (int)((c>>16&0xff)*w2+this.r*w)<<16 | alphaBits;
				final int alphaRedGreen = (int)((c>>8&0xff)*w2+g*w)<<8   | alphaRed;
				final int blended = (int)((c&0xff)*w2+b*w)         | alphaRedGreen;
				bitmap.setPixel(l, i, blended);
			}

			if (r > 0 && r < bitmap.getWidth() && i > 0 && i < bitmap.getHeight()) {
				float w = rightFraction;
				if (width < 1.0f && w > radius) {
					w = w*width;
				}
				float w2 = 1.0f - w; 
				final int c = bitmap.getPixel(r, i);
				final int alphaBits = (int)((c>>24&0xff)*w2+a*w)<<24;
				final int alphaRed = (int)((c>>16&0xff)*w2+this.r*w)<<16 | alphaBits;
				final int alphaRedGreen = (int)((c>>8&0xff)*w2+g*w)<<8   | alphaRed;
				final int blended = (int)((c&0xff)*w2+b*w)         | alphaRedGreen;
				bitmap.setPixel(r, i, blended);
			}
		}

		// Inner pixels of a dot at least one pixel wide are overwritten with color, alpha
		// included; thinner dots blend instead with weight width squared, so width 0.5 gives 0.25.
		if (width >= 1.0f) {
			for (int i=l+1;i<r;i++) {
				for (int j=t+1;j<bt;j++) {
					if (i > 0 && i < bitmap.getWidth() && j > 0 && j < bitmap.getHeight())
						bitmap.setPixel(i, j, color);
				}
			}
		} else {
			for (int i=l+1;i<r;i++) {
				for (int j=t+1;j<bt;j++) {
					if (i > 0 && i < bitmap.getWidth() && j > 0 && j < bitmap.getHeight()) {
						float w = width*width;
						float w2 = 1.0f - w; 
						final int c = bitmap.getPixel(i, j);
						final int alphaBits = (int)((c>>24&0xff)*w2+a*w)<<24;
						final int alphaRed = (int)((c>>16&0xff)*w2+this.r*w)<<16 | alphaBits;
						final int alphaRedGreen = (int)((c>>8&0xff)*w2+g*w)<<8   | alphaRed;
						final int blended = (int)((c&0xff)*w2+b*w)         | alphaRedGreen;
						bitmap.setPixel(i, j, blended);
					}
				}
			}

		}
	}
	
	/**
	 * Like drawDot, but rounds the dot: corners are never drawn, and a border pixel is blended
	 * only if it lies within radius plus one of the center. An inner pixel gets color only within
	 * radius plus a half, while the thin branch blends every inner pixel with no distance test.
	 */
	public final void drawAntialiasedDot(float tx, float ty, final float width) {
		tx -= offsetX;
		ty -= offsetY;

		final float radius = width/2;
		if (radius < 0)
			return;	
		final float leftX = tx-radius;
		final float topY = ty-radius;
		final float rightX = tx+radius;
		final float bottomY = ty+radius;

		float leftFraction = 1 - (float)(leftX - Math.floor(leftX));
		float topFraction  = 1 - (float)(topY - Math.floor(topY));
		float rightFraction = (float)(rightX - Math.floor(rightX));
		float bottomFraction  = (float)(bottomY - Math.floor(bottomY));

		int l = (int)leftX;
		int t = (int)topY;
		int r = (int)(rightX + 1);
		int bt = (int)(bottomY + 1);

		for (int i=l+1;i<r;i++) {
			if (i > 0 && i < bitmap.getWidth() && t > 0 && t < bitmap.getHeight() && (float)Math.hypot(i-tx, t-ty) < radius+1) {
				float w = topFraction;
				if (width < 1.0f && w > radius) {
					w = w*width;
				}
				float w2 = 1.0f - w; 
				final int c = bitmap.getPixel(i, t);
				final int alphaBits = (int)((c>>24&0xff)*w2+a*w)<<24;
				final int alphaRed = (int)((c>>16&0xff)*w2+this.r*w)<<16 | alphaBits;
				final int alphaRedGreen = (int)((c>>8&0xff)*w2+g*w)<<8   | alphaRed;
				final int blended = (int)((c&0xff)*w2+b*w)         | alphaRedGreen;
				bitmap.setPixel(i, t, blended);
			}

			if (i > 0 && i < bitmap.getWidth() && bt > 0 && bt < bitmap.getHeight() && (float)Math.hypot(i-tx, bt-ty) < radius+1) {
				float w = bottomFraction;
				if (width < 1.0f && w > radius) {
					w = w*width;
				}
				float w2 = 1.0f - w; 
				final int c = bitmap.getPixel(i, bt);
				final int alphaBits = (int)((c>>24&0xff)*w2+a*w)<<24;
				final int alphaRed = (int)((c>>16&0xff)*w2+this.r*w)<<16 | alphaBits;
				final int alphaRedGreen = (int)((c>>8&0xff)*w2+g*w)<<8   | alphaRed;
				final int blended = (int)((c&0xff)*w2+b*w)         | alphaRedGreen;
				bitmap.setPixel(i, bt, blended);
			}
		}

		for (int i=t+1;i<bt;i++) {
			// Math.hypot is symmetric, so passing the row offset first still gives the distance to
			// the center.
			if (l > 0 && l < bitmap.getWidth() && i > 0 && i < bitmap.getHeight() && (float)Math.hypot(i-ty, l-tx) < radius+1) {
				float w = leftFraction;
				if (width < 1.0f && w > radius) {
					w = w*width;
				}
				float w2 = 1.0f - w; 
				final int c = bitmap.getPixel(l, i);
				final int alphaBits = (int)((c>>24&0xff)*w2+a*w)<<24;
				final int alphaRed = (int)((c>>16&0xff)*w2+this.r*w)<<16 | alphaBits;
				final int alphaRedGreen = (int)((c>>8&0xff)*w2+g*w)<<8   | alphaRed;
				final int blended = (int)((c&0xff)*w2+b*w)         | alphaRedGreen;
				bitmap.setPixel(l, i, blended);
			}

			if (r > 0 && r < bitmap.getWidth() && i > 0 && i < bitmap.getHeight() && (float)Math.hypot(i-ty, r-tx) < radius+1) {
				float w = rightFraction;
				if (width < 1.0f && w > radius) {
					w = w*width;
				}
				float w2 = 1.0f - w; 
				final int c = bitmap.getPixel(r, i);
				final int alphaBits = (int)((c>>24&0xff)*w2+a*w)<<24;
				final int alphaRed = (int)((c>>16&0xff)*w2+this.r*w)<<16 | alphaBits;
				final int alphaRedGreen = (int)((c>>8&0xff)*w2+g*w)<<8   | alphaRed;
				final int blended = (int)((c&0xff)*w2+b*w)         | alphaRedGreen;
				bitmap.setPixel(r, i, blended);
			}
		}

		// Example: width 4 at center (10, 10) gives inner columns and rows 9 to 12; (12, 10) lies
		// 2 away and is filled, while (12, 12) lies about 2.83 away, beyond 2.5, and is left
		// alone.
		if (width >= 1.0f) {
			for (int i=l+1;i<r;i++) {
				for (int j=t+1;j<bt;j++) {
					if ((float)Math.hypot(i-tx, j-ty) <= radius+0.5f && i > 0 && i < bitmap.getWidth() && j > 0 && j < bitmap.getHeight())
						bitmap.setPixel(i, j, color);
				}
			}
		} else {
			for (int i=l+1;i<r;i++) {
				for (int j=t+1;j<bt;j++) {
					if (i > 0 && i < bitmap.getWidth() && j > 0 && j < bitmap.getHeight()) {
						float w = width*width;
						float w2 = 1.0f - w; 
						final int c = bitmap.getPixel(i, j);
						final int alphaBits = (int)((c>>24&0xff)*w2+a*w)<<24;
						final int alphaRed = (int)((c>>16&0xff)*w2+this.r*w)<<16 | alphaBits;
						final int alphaRedGreen = (int)((c>>8&0xff)*w2+g*w)<<8   | alphaRed;
						final int blended = (int)((c&0xff)*w2+b*w)         | alphaRedGreen;
						bitmap.setPixel(i, j, blended);
					}
				}
			}
		}
	}	


	// Halves the segment recursively until its ends are less than two pixels apart, then stamps dots.
	public final void drawSegment(float x1, float y1, float x2, float y2, float w1, float w2) {
		// w1 is the width at the start and w2 the growth across the segment, so width runs from w1
		// toward w1 + w2. A base piece stamps its start with w1 and its midpoint with w1 + w2/2;
		// its end point is drawn only as the start of a following piece.
		if (Math.abs(x1-x2) < 2 && Math.abs(y1-y2) < 2) {
			drawDot(x1, y1, w1);
			if (drawMode == SMOOTH)
				drawAntialiasedDot((x1+x2)/2, (y1+y2)/2, w1+w2/2);
			else 
				drawDot((x1+x2)/2, (y1+y2)/2, w1+w2/2);
			return;
		}
		// Each half gets half the growth, the second starting where the first ends: x from 0 to 8
		// with w1 2 and w2 4 becomes (0 to 4, 2, 2) and (4 to 8, 4, 2), and splitting goes on
		// until both axis gaps are under 2.
		float midX = (x1+x2)/2;
		float midY = (y1+y2)/2;
		float midW = w2/2;
		drawSegment(x1, y1, midX, midY, w1, midW);
		drawSegment(midX, midY, x2, y2, w1+midW, midW);
	}

	/**
	 * Holds a point count and a point array, both stored as given.
	 */
	public static final class Brush {
		public int pointCount = 0;
		public float[][] points = null;

		public Brush (final int pointCount, final float[][] points) {
			this.pointCount = pointCount;
			this.points = points;
		}
	}
}

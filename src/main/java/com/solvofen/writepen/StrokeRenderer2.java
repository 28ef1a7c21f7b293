package com.solvofen.writepen;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;

import app.ink.InkListener;

import com.jalmetor.FreeStylus;

import java.io.UnsupportedEncodingException;
import java.util.Stack;

public final class StrokeRenderer2 {

	public final PointHistory pointHistory = new PointHistory();
	public final StrokeState[] strokes = new StrokeState[10];
	public float penWidth = 4.0f;
	public float penBaseWidth = 0.0f;
	public final Paint paint = new Paint();
	public int color = Color.WHITE;
	public int alpha = 255;
	public int red = 255;
	public int green = 255;
	public int blue = 255;

	public Boolean hwMode = false;

	public float strokeLeft = 0.0f;
	public float strokeTop = 0.0f;
	public float strokeRight = 0.0f;
	public float strokeBottom = 0.0f;
	public float invPenWidth = 0.0f;
	public Bitmap drawBitmap;
	public Bitmap inputBitmap;
	public Bitmap textBitmap;
	
	public boolean stylusPriority = false;
	
	public final Handler handler = new Handler();
	public boolean pendingRecognition = false;
	public InkListener strokeCallback = null;
	public final ClearTask recognizeTask = new ClearTask();
	public final short[] inkBuffer = new short[4096];
	
	public int inkCount = 0;
	public final int bufferLimit = 1000;
	public long recognizeDelay = 1000L;
	
	public int resultCount = 10;
	
	public int recogRangeDefault = 0x7F07;
	
	public int recogMode = 2;
	
	public int colorIndex = 0;
	
	public int[] colors = null;
	
	public int smoothMode = 1;

	public float minPressure = 0.0f;
	
	public ResultListener listener;
	
	public final class ClearTask implements Runnable {
		@Override
		public final void run() {
			StrokeRenderer2.this.pendingRecognition = false;
			if (FreeStylus.GetRecogMode() < 2) {
				// Recognition has to read inkBuffer before the loop below zeroes it and inkCount
				// is reset.
				StrokeRenderer2.this.runRecognition();
			}
			else {
				StrokeRenderer2.this.runRecognition();
			}
			for (int i = 0; i < StrokeRenderer2.this.inkBuffer.length; i++) {
				StrokeRenderer2.this.inkBuffer[i] = 0;
			}
			StrokeRenderer2.this.inkCount = 0;
			// textBitmap must be assigned before this task runs.
			StrokeRenderer2.this.textBitmap.eraseColor(0);
			if (StrokeRenderer2.this.strokeCallback != null) {
				StrokeRenderer2.this.strokeCallback.reset();
			}
			
		}
	}
	
	/**
	 * Coordinates go in as x,y pairs of shorts, truncated toward zero; points outside inputBitmap
	 * are dropped, so inputBitmap must be assigned first. Any new point cancels a scheduled
	 * recognizeTask, so recognition waits while writing goes on. The limit of 4092 leaves four slots:
	 * two here for the -1,0 marker and two for the terminator that runRecognition appends. 4094 +
	 * 2 fills the 4096-entry buffer exactly.
	 */
	public final void addPoint(float xPos, float yPos) {
		if (this.inkCount < 4092) {
			this.handler.removeCallbacks(this.recognizeTask);
			if (xPos >= 0.0f && xPos < inputBitmap.getWidth() && yPos >= 0.0f && yPos < inputBitmap.getHeight()) {
				this.inkBuffer[(this.inkCount++)] = ((short) xPos);
				this.inkBuffer[(this.inkCount++)] = ((short) yPos); 
			}
			return;
		}
		else {
			// buffer full: close it at the last usable slots
			this.inkBuffer[4092] = -1; 
			this.inkCount = 4094;
			this.inkBuffer[4093] = 0;
			return;
		}
	}
	
	public final class StrokeState {
		public float lastX;
		public float lastY;
		public float pressure = 0.0f;
		public float colorDistance;
		public float pressureStep = 0.0f;
		public float currentPressure = 0.0f;
		public float width;
		public float widthStep;
		public final float[][] controlPoints = new float[10][3];
		public int size = 0;
		public final float[][] samples = new float[1024][3];
		public long startTime = 0L;
		public long lastTime = 0L;
		public final StrokeRenderer.Brush[] segments = new StrokeRenderer.Brush[1024];
		public int segmentCount = 0;
		public boolean justDown;
		public Rect bounds = new Rect(0, 0, 0, 0);

		public StrokeState() {
		}
	}
	
	/**
	 * A straight piece of stroke with its start width and width change, split by drawCurve.
	 */
	public final class QuadSegment
	{
		public final float startX;
		public final float startY;
		public final float endX;
		public final float endY;
		public final float startWidth;
		public final float widthStep;

		public QuadSegment(float sx, float sy, float ex, float ey, float sw, float ws)
		{
			this.startX = sx;
			this.startY = sy;
			this.endX = ex;
			this.endY = ey;
			this.startWidth = sw;
			this.widthStep = ws;
		}

		@Override
		public final String toString()
		{
			return "{" + this.startX + "," + this.startY + "," + this.endX + "," + this.endY + "," + this.startWidth + "," + this.widthStep + "}";
		}
	}

	public final class PointHistory {
		public int count = 0;
	    public final long[] timestamps = new long[3];
	    public final float[] xs = new float[3];
	    public final float[] ys = new float[3];
	}
	
	/**
	 * Mixes each ARGB channel linearly: weight 0 keeps the pixel and 1 gives the pen colour. For
	 * example, existing red 0, pen red 255 and weight 0.5 give 127 after truncation. The weight
	 * must stay within 0..1 so that each channel stays in 0..255 before shifting.
	 */
	public final void blendPixel(int x, int y, float blendWeight)
	{
		float invWeight = 1.0f - blendWeight;
		int existingColor = this.drawBitmap.getPixel(x, y);

		int a = (int)(((existingColor >> 24) & 0xFF) * invWeight + this.alpha * blendWeight);
		int r = (int)(((existingColor >> 16) & 0xFF) * invWeight + this.red * blendWeight);
		int g = (int)(((existingColor >> 8) & 0xFF) * invWeight + this.green * blendWeight);
		int b = (int)((existingColor & 0xFF) * invWeight + this.blue * blendWeight);

		int newColor = a << 24 | r << 16 | g << 8 | b;

		this.drawBitmap.setPixel(x, y, newColor);
	}
	
	/**
	 * A dot with anti-aliased edges. The edge weights are the pixel coverage of each side: x=10.3,
	 * width 4 gives r=2, xLeft 8.3, left weight 0.7, xRight 12.3 and right weight 0.3. Edge pixels
	 * must lie within r+1 of the centre, and interior pixels within r+0.5 are set solid. Row 0 and
	 * column 0 are never touched.
	 */
	public final void drawSoftDot(float x, float y, float width)
	{
		float r = width / 2.0F;

		if (r < 0.0F)
		{
			return;
		}
		float xLeft = x - r;
		float xRight = x + r;
		float yTop = y - r;
		float yBottom = y + r;

		float leftAlpha = (float)((1.0F - xLeft) + Math.floor(xLeft));
		float rightAlpha = (float)(xRight - Math.floor(xRight));
		float topAlpha = (float)((1.0F - yTop) + Math.floor(yTop));
		float bottomAlpha = (float)(yBottom - Math.floor(yBottom));

		int i = (int)xLeft;
		int j = (int)yTop;
		int k = (int)(xRight + 1.0F);
		int m = (int)(yBottom + 1.0F);

		float pointToPx;

		// top and bottom edges
		for (int col = i + 1; col < k; col++)
		{
			if ((col > 0) && (col < this.drawBitmap.getWidth()) && (j > 0) && (j < this.drawBitmap.getHeight()) && ((float)Math.hypot(col - x, j - y) < r + 1.0F))
			{
				this.blendPixel(col, j, width < 1.0F ? (topAlpha > r ? topAlpha * width : topAlpha) : topAlpha);
			}
			if ((col > 0) && (col < this.drawBitmap.getWidth()) && (m > 0) && (m < this.drawBitmap.getHeight()) && ((float)Math.hypot(col - x, m - y) < r + 1.0F))
			{
				this.blendPixel(col, m, width < 1.0F ? (bottomAlpha > r ? bottomAlpha * width : bottomAlpha) : bottomAlpha);
			}

		}

		// left and right edges
		for (j++; j < m; j++)
		{
			if ((i > 0) && (i < this.drawBitmap.getWidth()) && (j > 0) && (j < this.drawBitmap.getHeight()) && ((float)Math.hypot(j - y, i - x) < r + 1.0F))
			{
				this.blendPixel(i, j, width < 1.0F ? (leftAlpha > r ? leftAlpha * width : leftAlpha) : leftAlpha);
			}
			if ((k > 0) && (k < this.drawBitmap.getWidth()) && (j > 0) && (j < this.drawBitmap.getHeight()) && ((float)Math.hypot(j - y, k - x) < r + 1.0F))
			{
				this.blendPixel(k, j, width < 1.0F ? (rightAlpha > r ? rightAlpha * width : rightAlpha) : rightAlpha);
			}
		}

		if (width >= 1.0F)
		{
			for (i = (int)xLeft + 1; i < k; i++)
			{
				for (j = (int)yTop + 1; j < m; j++)
				{
					pointToPx = (float)Math.hypot(i - x, j - y);
					if ((pointToPx <= r + 0.5F) && (i > 0) && (i < this.drawBitmap.getWidth()) && (j > 0) && (j < this.drawBitmap.getHeight()))
					{
						this.drawBitmap.setPixel(i, j, this.color);
					}
				}
			}

		}
		else
			for (i = (int)xLeft + 1; i < k; i++)
			{
				for (j = (int)yTop + 1; j < m; j++)
				{
					if ((i > 0) && (i < this.drawBitmap.getWidth()) && (j > 0) && (j < this.drawBitmap.getHeight()))
					{
						this.blendPixel(i, j, width * width);
					}
				}
			}
	}

	/**
	 * Subdivides with an explicit stack instead of recursion. The first half is pushed until a
	 * piece spans under 2 px on both axes; that piece is drawn and popped. Then its parent is
	 * popped and the parent's second half becomes the next segment, so drawing runs from start to
	 * end. For a piece from (0,0) to (8,0), the halves are 4, 2 and 1 px long, and the 1 px piece
	 * is drawn first.
	 */
	public final void drawCurve(float startX, float startY, float endX, float endY, float startWidth, float widthStep)
	{
		Stack<QuadSegment> workStack = new Stack<>();
		QuadSegment current = new QuadSegment(startX, startY, endX, endY, startWidth, widthStep);

		doWhile:
		while (true)
		{
			workStack.push(current);

			while (!workStack.isEmpty())
			{
				while (true)
				{
					QuadSegment seg = workStack.peek();
					if (seg == null) {
						break;
					}

					// short enough: draw it instead of splitting it further
					if (Math.abs(seg.startX - seg.endX) < 2.0F && Math.abs(seg.startY - seg.endY) < 2.0F) {
						this.drawFastDot(seg.startX, seg.startY, seg.startWidth);
						float midX = (seg.startX + seg.endX) / 2.0F;
						float midY = (seg.startY + seg.endY) / 2.0F;
						float midWidth = seg.widthStep / 2.0F + seg.startWidth;
						if (this.smoothMode == 1) {
							this.drawSoftDot(midX, midY, midWidth);
							break;
						}
						this.drawFastDot(midX, midY, midWidth);
						break;
					}

					workStack.push(new QuadSegment(seg.startX, seg.startY, (seg.endX + seg.startX) / 2.0F, (seg.endY + seg.startY) / 2.0F, seg.startWidth, seg.widthStep / 2.0F));
				}

				workStack.pop();

				if (!workStack.isEmpty())
				{
					QuadSegment second = workStack.peek();
					workStack.pop();

					// continue with the second half of the parent segment
					float halfWidth = second.widthStep / 2.0F;
					current = new QuadSegment((second.startX + second.endX) / 2.0F, (second.startY + second.endY) / 2.0F, second.endX, second.endY, halfWidth + second.startWidth, halfWidth);
					continue doWhile;
				}
			}
			return;
		}
	}
	
	/**
	 * Works like drawSoftDot but with no distance test. The whole box is covered, and each corner
	 * gets the product of its two edge coverages.
	 */
	public final void drawFastDot(float x, float y, float width)
	{
		float r = width / 2.0F;

		if (r < 0.0F)
		{
			return;
		}
		float xLeft = x - r;
		float xRight = x + r;
		float yTop = y - r;
		float yBottom = y + r;

		float leftAlpha = (float)((1.0F - xLeft) + Math.floor(xLeft));
		float rightAlpha = (float)(xRight - Math.floor(xRight));
		float topAlpha = (float)((1.0F - yTop) + Math.floor(yTop));
		float bottomAlpha = (float)(yBottom - Math.floor(yBottom));

		int i = (int)xLeft;
		int j = (int)yTop;
		int k = (int)(xRight + 1.0F);
		int m = (int)(yBottom + 1.0F);

		float pointToPx;

		if ((i > 0) && (i < this.drawBitmap.getWidth()) && (j > 0) && (j < this.drawBitmap.getHeight()))
		{
			pointToPx = topAlpha * leftAlpha;
			this.blendPixel(i, j, width < 1.0F ? (pointToPx > r ? pointToPx * width : pointToPx) : pointToPx);
		}

		if ((k > 0) && (k < this.drawBitmap.getWidth()) && (j > 0) && (j < this.drawBitmap.getHeight()))
		{
			pointToPx = topAlpha * rightAlpha;
			this.blendPixel(k, j, width < 1.0F ? (pointToPx > r ? pointToPx * width : pointToPx) : pointToPx);
		}

		if ((i > 0) && (i < this.drawBitmap.getWidth()) && (m > 0) && (m < this.drawBitmap.getHeight()))
		{
			pointToPx = bottomAlpha * leftAlpha;
			this.blendPixel(i, m, width < 1.0F ? (pointToPx > r ? pointToPx * width : pointToPx) : pointToPx);
		}

		if ((k > 0) && (k < this.drawBitmap.getWidth()) && (m > 0) && (m < this.drawBitmap.getHeight()))
		{
			pointToPx = bottomAlpha * rightAlpha;
			this.blendPixel(k, m, width < 1.0F ? (pointToPx > r ? pointToPx * width : pointToPx) : pointToPx);
		}

		// top and bottom edges
		for (int col = i + 1; col < k; col++)
		{
			if ((col > 0) && (col < this.drawBitmap.getWidth()) && (j > 0) && (j < this.drawBitmap.getHeight()))
			{
				this.blendPixel(col, j, width < 1.0F ? (topAlpha > r ? topAlpha * width : topAlpha) : topAlpha);
			}
			if ((col > 0) && (col < this.drawBitmap.getWidth()) && (m > 0) && (m < this.drawBitmap.getHeight()))
			{
				this.blendPixel(col, m, width < 1.0F ? (bottomAlpha > r ? bottomAlpha * width : bottomAlpha) : bottomAlpha);
			}

		}

		// left and right edges
		for (j++; j < m; j++)
		{
			if ((i > 0) && (i < this.drawBitmap.getWidth()) && (j > 0) && (j < this.drawBitmap.getHeight()))
			{
				this.blendPixel(i, j, width < 1.0F ? (leftAlpha > r ? leftAlpha * width : leftAlpha) : leftAlpha);
			}
			if ((k > 0) && (k < this.drawBitmap.getWidth()) && (j > 0) && (j < this.drawBitmap.getHeight()))
			{
				this.blendPixel(k, j, width < 1.0F ? (rightAlpha > r ? rightAlpha * width : rightAlpha) : rightAlpha);
			}
		}

		if (width >= 1.0F)
		{
			for (i = (int)xLeft + 1; i < k; i++)
			{
				for (j = (int)yTop + 1; j < m; j++)
				{
					pointToPx = (float)Math.hypot(i - x, j - y);

					if ((i > 0) && (i < this.drawBitmap.getWidth()) && (j > 0) && (j < this.drawBitmap.getHeight()))
					{
						this.drawBitmap.setPixel(i, j, this.color);
					}
				}
			}

		}
		else
			for (i = (int)xLeft + 1; i < k; i++)
			{
				for (j = (int)yTop + 1; j < m; j++)
					if ((i > 0) && (i < this.drawBitmap.getWidth()) && (j > 0) && (j < this.drawBitmap.getHeight()))
					{
						this.blendPixel(i, j, width * width);
					}
			}
	}

	
	public final void runRecognition() {
		// terminate the ink data
		this.inkBuffer[(this.inkCount++)] = -1;
		this.inkBuffer[(this.inkCount++)] = -1;

		long[] workSpace = new long[153600];
		FreeStylus.SetWorkSpace(workSpace, 614400L);
		
		int range = recogRangeDefault;
		int mode = recogMode;
		
		// Mode 3 always uses range 43 and ignores recogRangeDefault.
		if (mode == 3)
		{
          	range = 43;
		}
		FreeStylus.SetRecogMode(mode);
		FreeStylus.SetRecogRange(range);

		FreeStylus.Recognize(this.inkBuffer);
		
		byte[] result = new byte[1024];
		int cnt = FreeStylus.GetResult(resultCount, result);

		if (cnt > 0) {
			try {
				// The result bytes are decoded with Java's "Unicode" charset, which is UTF-16 with
				// byte-order detection.
				String str = new String(result, "unicode").replaceFirst("\u0000+$", "");
				Log.i("StylusDEBUG", "str=" + str);
				if (listener != null) {
					listener.commitText(str);
				}
			}
			catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	public StrokeRenderer2(Bitmap drawBitmap, InkListener strokeCallback) {
		this.drawBitmap = drawBitmap;
		this.strokeCallback = strokeCallback;

		// All ten slots are filled up front, so strokes[id] is never null.
		for (int id = 0; id < 10; id++) {
			strokes[id] = new StrokeState();
		}
	}
	
	/**
	 * id indexes strokes, so it must be within 0..9.
	 */
	public final void flushStroke(int id) {
		// hwMode is unboxed here and must never be null.
		if (!this.hwMode
			&& this.strokeCallback != null
			) {
			StrokeState stroke = this.strokes[id];
			StrokeRenderer recorded = new StrokeRenderer(stroke.segments, stroke.segmentCount);

			recorded.color = color;
			recorded.a = color >> 24 & 0xFF;
			recorded.r = color >> 16 & 0xFF;
			recorded.g = color >> 8 & 0xFF;
			recorded.b = color & 0xFF;
			recorded.drawMode = smoothMode;
			recorded.minWidth = this.penBaseWidth;
			recorded.maxWidth = this.penWidth;
			recorded.left = this.strokeLeft;
			recorded.right = this.strokeRight;
			recorded.top = this.strokeTop;
			recorded.bottom = this.strokeBottom;
			this.strokeCallback.onStrokeAdded(recorded);
		}
		// This is cleared even when the callback is suppressed, so segments never carry over into
		// the next stroke.
		this.strokes[id].segmentCount = 0;
	}
	
	public final void setColor(int color) {
		this.color = color;
		// Channels are cached for blendPixel, which reads them per pixel.
		this.alpha = (color >> 24 & 0xFF);
		this.red = (color >> 16 & 0xFF);
		this.green = (color >> 8 & 0xFF);
		this.blue = (color & 0xFF);
		this.paint.setColor(color);
		colors = null;
	}
	
	public final void setPenWidth(float width) {
		this.penWidth = width;
		// Float division, so a width of 0 gives Infinity rather than an exception.
		this.invPenWidth = (1.0F / width);
	}
	
	public interface ResultListener {
		void commitText(String str);
	}
	
}

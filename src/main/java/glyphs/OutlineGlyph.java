/*
 * Draws a fixed-size glyph as a stroked parallelogram outline over whatever the inherited draw
 * paints. The corners are recomputed from the current width and height on each draw.
 */
package glyphs;

import app.ralmetec.CompositeElement;
import app.ralmetec.FormulaEditor;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public final class OutlineGlyph extends CompositeElement
{
	public Paint strokePaint = null;
	
	public OutlineGlyph(final FormulaEditor context)
	{
		super(context);
		
		final float width = 30, height = 20;
		this.width = this.minWidth = width;
		this.height = this.minHeight = height;
		
		strokePaint = new Paint();
		// The paint only strokes the outline, so the parallelogram is drawn as an outline and
		// never filled.
		strokePaint.setStyle(Paint.Style.STROKE);
	}
	
	@Override
	public void draw(final Canvas canvas)
	{
		super.draw(canvas);
		
		final double scale = 1;
		// With the default 30 x 20 size, unitx is 3 and unity is 4, so the corners land at (x+9,
		// y+4), (x+27, y+4), (x+21, y+16) and (x+3, y+16).
		final double unitx = this.width / 10, unity = this.height / 5;
		
		final Path path = new Path();
		
		double x, y;
		
		x = this.x; y = this.y;
		
		// parallelogram on a 10 x 5 grid
		path.moveTo((float) (x + 3 * unitx * scale), (float) (y + 1 * unity * scale));
		path.lineTo((float) (x + 9 * unitx * scale), (float) (y + 1 * unity * scale));
		path.lineTo((float) (x + 7 * unitx * scale), (float) (y + 4 * unity * scale));
		path.lineTo((float) (x + 1 * unitx * scale), (float) (y + 4 * unity * scale));
		path.lineTo((float) (x + 3 * unitx * scale), (float) (y + 1 * unity * scale));
		
		canvas.drawPath(path, strokePaint);
	}
}

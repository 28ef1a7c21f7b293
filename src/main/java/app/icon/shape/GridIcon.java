/*
 * Draws the mirror image of the chart glyph on the same 10 by 18 grid and in the same
 * mode-dependent box, 20 by 23 in mode 2 and 12 by 14 otherwise. The bracket contour sits at
 * columns 7 to 8 and the band slants down to the right. The two upper bars end at column 7 instead
 * of 8.
 */
package app.icon.shape;

import app.ralmetec.FormulaEditor;
import app.ralmetec.CompositeElement;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public final class GridIcon extends CompositeElement
{
	public GridIcon(FormulaEditor context)
	{
		super(context);
		this.fillPaint = new Paint();

		float w = (context.mode == 2) ? 20 : 12;
		float h = (context.mode == 2) ? 23 : 14;
		height = h;
		width = w;
		minWidth = w;
		minHeight = h;
		fontSize = 20;
		this.updateSize();
	}

	public Paint fillPaint = null;

	@Override
	public void draw(Canvas c)
	{
		super.draw(c);
		double w = this.width / 10.0;
		double h = this.height / 18.0;
		Paint paint = this.fillPaint;
		paint.setStyle(Paint.Style.FILL);

		Path p = new Path();

		// The contour runs down column 7 and bulges out to column 8 between rows 5 and 8, which
		// closes the right edge of the two upper bars.
		p.moveTo((float) (x + w * 7), (float) (y + h * 4));
		p.lineTo((float) (x + w * 8), (float) (y + h * 5));
		p.lineTo((float) (x + w * 8), (float) (y + h * 8));
		p.lineTo((float) (x + w * 7), (float) (y + h * 9));
		p.lineTo((float) (x + w * 7), (float) (y + h * 8));
		p.lineTo((float) (x + w * 7), (float) (y + h * 5));
		p.lineTo((float) (x + w * 7), (float) (y + h * 4));

		c.drawPath(p, paint);

		// Because p still holds the first contour, the next drawPath fills both contours.
		p.moveTo((float) (x + w * 3), (float) (y + h * 9));
		p.lineTo((float) (x + w * 6), (float) (y + h * 16));
		p.lineTo((float) (x + w * 7), (float) (y + h * 16));
		p.lineTo((float) (x + w * 4), (float) (y + h * 9));
		p.lineTo((float) (x + w * 3), (float) (y + h * 9));

		c.drawPath(p, paint);

		// 四角形を4つ描く
		c.drawRect(
				new RectF((float) (x + w * 2), (float) (y + h * 4), (float) (x + w * 7), (float) (y + h * 5)),
				paint);
		c.drawRect(
				new RectF((float) (x + w * 2), (float) (y + h * 8), (float) (x + w * 7), (float) (y + h * 9)),
				paint);
		c.drawRect(new RectF((float) (x + w * 2), (float) (y + h * 11), (float) (x + w * 8), (float) (y + h * 12)),
				paint);
		c.drawRect(new RectF((float) (x + w * 2), (float) (y + h * 14), (float) (x + w * 8), (float) (y + h * 15)),
				paint);

	}

}

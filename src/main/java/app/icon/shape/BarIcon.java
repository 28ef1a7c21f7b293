/*
 * Draws a filled vertical glyph in a box sized by the editor mode, 14 by 23 when mode is 2 and 8
 * by 15 otherwise. draw splits that box into a 7 by 9 grid anchored at x and y, then fills three
 * rectangles and two trapezoid paths at grid positions.
 */
package app.icon.shape;

import app.ralmetec.FormulaEditor;
import app.ralmetec.CompositeElement;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public final class BarIcon extends CompositeElement
{
	public BarIcon(FormulaEditor context)
	{
		super(context);
		// This runs after the field initializer below, so draw gets this Paint rather than null.
		this.fillPaint = new Paint();

		float w = (context.mode == 2) ? 14 : 8;
		float h = (context.mode == 2) ? 23 : 15;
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
		double w = this.width / 7.0;
		double h = this.height / 9.0;
		Paint paint = this.fillPaint;
		paint.setStyle(Paint.Style.FILL);

		// In mode 2 a column is 2 units wide, so this stem spans x+8 to x+10. The trapezoids are
		// shifted by one unit so that they overlap the bars.
		c.drawRect(new RectF((float) (x + w * 4), (float) (y + h), (float) (x + w * 5), (float) (y + h * 3)), paint);
		Path p0 = new Path();
		p0.moveTo((float) (x + w * 4), y + 1);
		p0.lineTo((float) (x + w * 3), y + 1);
		p0.lineTo((float) (x + w * 2), (float) (y + h + 1));
		p0.lineTo((float) (x + w * 5), (float) (y + h + 1));
		p0.lineTo((float) (x + w * 4), y + 1);
		c.drawRect(new RectF((float) (x + w * 2), (float) (y + h), (float) (x + w * 3), (float) (y + h * 8)), paint);
		Path p1 = new Path();
		p1.moveTo((float) (x + w * 2), (float) (y + h * 8 - 1));
		p1.lineTo((float) (x + w * 5), (float) (y + h * 8 - 1));
		p1.lineTo((float) (x + w * 4), (float) (y + h * 9 - 1));
		p1.lineTo((float) (x + w * 3), (float) (y + h * 9 - 1));
		p1.lineTo((float) (x + w * 2), (float) (y + h * 8 - 1));
		c.drawRect(new RectF((float) (x + w * 4), (float) (y + h * 6), (float) (x + w * 5), (float) (y + h * 8)), paint);

		c.drawPath(p0, paint);
		c.drawPath(p1, paint);
	}

}

/*
 * Draws one of three small glyphs chosen by style: the text -1, or thin lines across the element
 * box. Styles 1 and 2 fix that box for each editor mode, and other styles keep the size the
 * superclass gave.
 */
package app.icon.symbol;

import app.ralmetec.FormulaEditor;
import app.ralmetec.CompositeElement;
import app.ralmetec.ViewUtils;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class SymbolDrawable extends CompositeElement {

	public final int style; // 0: "-1" text, 1: two slanted lines, other: one slanted line

	public SymbolDrawable(int style, FormulaEditor context)
	{
		super(context);
		this.style = style;

		float w = 0;
		float h = 0;

		switch (style)
		{
		case 0:
			break;

		case 1:
			if (context.mode == 2)
			{
				w = 20;
				h = 23;
			}
			else
			{
				w = 12;
				h = 14;
			}
			height = h;
			width = w;
			minWidth = w;
			minHeight = h;

			break;

		case 2:
			if (context.mode == 2)
			{
				w = 18;
				h = 23;

			}
			else
			{
				w = 10;
				h = 14;
			}
			height = h;
			width = w;
			minWidth = w;
			minHeight = h;
			break;
		}

		this.paint = new Paint();

	}

	public Paint paint = null;

	@Override
	public void draw(Canvas c)
	{
		Paint paint = this.paint;

		switch (style)
		{
		case 0:
			// Only this branch skips super.draw. The int cast applies to x and y alone, before the
			// text offset is added.
			c.drawText("-1", (int) this.x, (int) y + 2 * FormulaMetrics.textOffset, paint);
			break;

		case 1:
			super.draw(c);
			// The lines sit on an 11 by 18 grid. In mode 2 a column is about 1.82, so the first
			// line starts at x+9.1.
			double w = width / 11.0;
			double h = height / 18.0;

			c.drawLine((float) (x + 5.0 * w), (float) (y + h * 4), (float) (x + 4 * w),
					(float) (y + h * 17), paint);
			c.drawLine((float) (x + w * 7), (float) ViewUtils.sum(y, y, y, h * 4, y),
					(float) (x + w * 6), (float) ViewUtils.sum(y, y, y, y, h * 17), paint);
			break;

		default:
			super.draw(c);

			// This reuses the w and h declared in case 1, since both cases share the scope of the
			// switch block. Any style other than 0 and 1 lands here.
			w = width / 11.0;
			h = height / 18.0;
			c.drawLine((float) (x + 8 * w), (float) (y + h * 3), (float) (x + 3 * w),
					(float) (y + h * 16), paint);
			break;
		}
	}
}

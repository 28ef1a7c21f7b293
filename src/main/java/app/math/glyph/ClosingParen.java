/*
 * Draws the right bracket for template id 1 as a filled crescent stretched to the element's
 * height, and exports it as a MathML mo holding a right parenthesis.
 */
package app.math.glyph;

import app.ralmetec.FormulaEditor;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * 末端的括号box，表现和左括号不同。
 */
public final class ClosingParen extends TemplateElement
{
		public Paint fillPaint = null;
		
		public ClosingParen(FormulaEditor context)
		{
				super(context);
				tagPair = "<mo>)</mo>";
				fillPaint = new Paint();
		}	
		
	// 顺时针方向
public void draw(Canvas c)
	{
			
			super.draw(c);

			Path path = new Path();										
			
			int drift = 0;			
			// In mode 1 the glyph shifts 2 to the left and its tips reach 2 further out, e.g. the
			// top tip lands on y instead of y+2.
			boolean flat = context.mode == 1;	
			if(flat) drift = 2;
			
			path.moveTo((int) (x + 3 - drift), (int) (y + 2 - drift));
		
			path.lineTo((int) (x + 7 - drift), (int) (y + 5 - drift));		
			path.lineTo((int) (x + 8.5 - drift), (int) (y + 8 - drift - (flat ? 1 : 0)));		
			path.lineTo((int) (x + 8.5 - drift), (int) (y + height - 8 + drift  + (flat ? 1 : 0)));		
			path.lineTo((int) (x + 7 - drift), (int) (y + height - 5 + drift));		
			path.lineTo((int) (x + 3 - drift), (int) (y + height - 2 + drift));		
			// From the bottom tip the path climbs back along an inner edge at x+6.5, and FILL
			// closes it back to the starting point.
			path.lineTo((int) (x + 5.5 - drift), (int) (y + height - 5 + drift));
			path.lineTo((int) (x + 6.5 - drift), (int) (y + height - 8 + drift));
			path.lineTo((int) (x + 6.5 - drift), (int) (y + 8 - drift));		
			path.lineTo((int) (x + 5.5 - drift), (int) (y + 5 - drift));

			Paint p = fillPaint;
			
			p.setStyle(Paint.Style.FILL);
				
			c.drawPath(path, p);					
	}
}

/*
 * A small 8-by-8 mark with three states, 0 blank, 1 a dot and 2 a cross; draw renders the state
 * and export writes it as a value element.
 */
package app.ralmetec;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class MarkSymbol extends RalmeTec
{
		public final Paint strokePaint;		
		public int state = 0;
		
	public MarkSymbol(FormulaEditor context)
	{
			super(context);
			
						
			visible = false;
			width = height = minWidth = minHeight = 8;
			
			tagPair = "<value>0</value>";
			
			strokePaint = new Paint();
	}
	
	/**
	 * Codes outside 0 to 2 fall back to 0, e.g. "5" gives a blank mark; text that is not an
	 * integer makes Integer.parseInt throw NumberFormatException.
	 */
	public void setState(String code)
	{
			int state = Integer.parseInt(code);
			
			if(state >= 0 && state <= 2)
			{
					this.state = state;
			}
			else
			{
					this.state = 0;
			}
	}
	
	
	public void draw(Canvas c)
	{			
			super.draw(c);
			
			int sx = (int) ViewUtils.scaleOffset(width, 2, 2.0F, x);
			int sy = (int) ViewUtils.scaleOffset(height, 2, 2.0F, y);
			
			Paint p = strokePaint;
			
			p.setStyle(Paint.Style.STROKE);
			
			// tagPair is brought in line with state here; toPlainText writes the state itself, so
			// a state set before any draw is exported too.
			switch(state)
			{
					default:
					case 0: tagPair = "<value>0</value>"; break;
					
					case 1: 
							p.setStyle(Paint.Style.FILL);
							c.drawCircle(sx + 1, sy + 1, 1, p);					
							tagPair = "<value>1</value>"; break;
												
					case 2: 
							// The two diagonals of the box form the cross; state 0 draws nothing.
							c.drawLine(x, y, x + width, y + height, p);
							c.drawLine(x, y + height, x + width, y, p);
							tagPair = "<value>2</value>"; break;
			}
	}
	
	public String toPlainText() 
	{
		return "<value>" + state + "</value>"; 
	}
}

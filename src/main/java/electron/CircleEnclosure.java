/*
 * Draws an oval around a single small slot #1# and exports it as matomic wrapping an mrow of that
 * slot's text; parsing fills the slot from the children of the element's first child node.
 */
package electron;

import app.ralmetec.CompositeElement;
import app.ralmetec.FormulaEditor;
import app.ralmetec.RalmeTec;
import app.ralmetec.RalmeTecBase;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

	/*
		<matomic>
			<mrow>
				<mi>d</mi><mrow><mo>(</mo><mi>x</mi><mo>)</mo></mrow>
			</mrow>
		</matomic>
		
		
		*/
public final class CircleEnclosure extends CompositeElement
{
		public RalmeTec content;
		public final Paint strokePaint;		
		
		public CircleEnclosure(FormulaEditor context)
		{
			super(context);
			tagPair = "<matomic><mrow>" + "#1#" + "</mrow></matomic>";
			
			width = 24;
			height = 24;					
			minWidth = 24;
			minHeight = 24;					
			
			RalmeTec m = RalmeTec.createSmallBox(context);
			content = m;
			m.minWidth = 10;
			m.width = 10;
			m.boxId = "#1#";
			m.parent = this;
			children.put("#1#", m);	
			prevBox = content;
			strokePaint = new Paint();
		}
	
		public void draw(Canvas c)	
		{
			super.draw(c);
			
			Paint p = strokePaint;
			p.setStyle(Paint.Style.STROKE);
				
			RectF r = new RectF();
			// The oval stops 3 short of the bottom, and the slot is drawn 6 to the right and 3
			// down.
			r.set(x, y, x + width, y + height - 3);
			c.drawOval(r, p);
			
			RalmeTec b1 = content;
			b1.x = x + 6; 
			b1.y = y + 3; 
			b1.draw(c);			
		}
		
		public void adjustLayout()
		{						
				RalmeTecBase m = content;
				// Sizing uses offsets of 8 instead: offset 8 plus slot width 10 gives 18, so the
				// 24 minimum holds until the slot grows past 16.
				m.offsetX = 8;	
				m.offsetY = 8;			
		}
		
		public void parseNode(Node node)
		{
			Node base = node.getFirstChild();			
			
			RalmeTec b1 = children.get("#1#");
			NodeList r = base.getChildNodes();
			b1.parseNodeList(r);						
		}
}

/*
 * Draws a formula slot (#1#) inside an open oval bracket and maps it to and from the
 * electronic/mrow markup. The constructor registers the single body box under #1#. draw() strokes
 * the bracket at the element's position, then places and draws the body. parseNode() fills the
 * body from the mrow's children.
 */
package electron;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.ralmetec.CompositeElement;
import app.ralmetec.FormulaEditor;
import app.ralmetec.RalmeTec;
import app.ralmetec.ViewUtils;

public final class ElectronArcBracket extends CompositeElement
{
	private final static String TAG_NAME = "electronic";
	private final static String INNER_TAG_NAME = "mrow";
	private final static String TAG_PAIR = '<' + TAG_NAME + '>' + '<' + INNER_TAG_NAME + '>' + "#1#" + "</" + INNER_TAG_NAME + '>'
			+ "</" + TAG_NAME + '>';
	
	public RalmeTec body;
	public final Paint strokePaint;
	
	public ElectronArcBracket(FormulaEditor context)
	{
		super(context);
		
		width = minWidth = 18;
		height = minHeight = 36;
		
		body = RalmeTec.createSmallBox(context);
		body.minWidth = context.mode * 4;
		body.width = context.mode * 4;
		body.boxId = "#1#";
		body.parent = this;
		// The key must match the #1# placeholder in TAG_PAIR and the id that parseNode() builds as
		// '#' + n + '#'.
		children.put("#1#", body);
		
		prevBox = body;
		
		strokePaint = new Paint();
		
		tagPair = TAG_PAIR;
	}
	
	@Override
	public void draw(Canvas canvas)
	{
		super.draw(canvas);
		
		int w = (int) minWidth;
		int h = (int) minHeight;
		
		// subsequently draw outer bounding shape
		Paint paint = strokePaint;
		paint.setStyle(Paint.Style.STROKE);
		
		// bracket made of two arcs of the same oval
		RectF rect = new RectF();
		rect.set(x - w, y, x + w, y + h);
		// Android measures arc angles clockwise from 3 o'clock, so this arc covers 45° to 135° and
		// the next covers 135° to 315°, leaving the right-hand 315° to 45° wedge open. With w=18
		// and h=36 the oval spans x-18..x+18 across and y..y+36 down.
		canvas.drawArc(rect, 45, 90, false, paint);
		
		canvas.drawArc(rect, 135, 180, false, paint);
		
		float yOffset = ViewUtils.scaleOffset(h, body.minHeight, 2, y);
		
		// draw body
		body.x = x;
		body.y = yOffset;
		body.draw(canvas);
	}
	
	@Override
	public void adjustLayout()
	{
		body.offsetX = 0;
		body.offsetY = body.minHeight;
	}
	
	@Override
	public void parseNode(Node node)
	{
		NodeList children = node.getChildNodes();
		
		// next formula box id
		int next = 1;
		
		for (int i = 0; i < children.getLength(); i++)
		{
			Node child = children.item(i);
			
			// Each child (the mrow) fills the next box, from #1#, with all of its children.
			RalmeTec box = this.children.get('#' + String.valueOf(next) + '#');
			
			box.parseNodeList(child.getChildNodes());
			
			++next;
		}
	}
}

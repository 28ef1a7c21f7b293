/*
 * Lays out an atom symbol in box #1# with two electron marks on each side, #2#/#3# on the left and
 * #4#/#5# on the right, and reads them from electronExpressions markup with electron="4". The
 * constructor registers and links the children. draw() places the left pair, the box and the right
 * pair from left to right around the vertical centre. parseNode() routes value to #1# and each
 * side's first and last child to its two marks.
 */
package electron;

import android.graphics.Canvas;

import java.util.Enumeration;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.ralmetec.CompositeElement;
import app.ralmetec.FormulaEditor;
import app.ralmetec.RalmeTec;
import app.ralmetec.MarkSymbol;

public final class QuadElectronExpression extends CompositeElement
{
	private final static String TAG_NAME = "electronExpressions";
	private final static String INNER_TAG_NAME = "electronExpression";
	private final static String TAG_PAIR = '<' + TAG_NAME + " atomic=" + '"' + 1 + '"' + " electron=" + '"' + 4 + '"' + '>' + '<' + INNER_TAG_NAME + '>'
			+ "#1#" + "<left>" + "#2#" + "#3#" + "</left>" + "<right>"
			+ "#4#" + "#5#" + "</right>" + "</" + INNER_TAG_NAME + '>' + "</" + TAG_NAME + '>';
	
	public final int gap = 2;
	public MarkSymbol topLeft;
	public MarkSymbol bottomLeft;
	public MarkSymbol topRight;
	public MarkSymbol bottomRight;
	public RalmeTec box;
	
	public QuadElectronExpression(FormulaEditor context)
	{
		super(context);
		
		tagPair = TAG_PAIR;
		
		width = 40;
		height = 28;
		minWidth = 40;
		minHeight = 28;
		
		topLeft = createElectron(2);
		bottomLeft = createElectron(3);
		topRight = createElectron(4);
		bottomRight = createElectron(5);
		
		box = RalmeTec.createLargeBox(context);
		box.minWidth = 20;
		box.width = 20;
		box.boxId = "#1#";
		box.tagPair = "<value></value>";
		box.parent = this;
		children.put("#1#", box);
		
		// define the hierarchical relationship between sub-boxes
		box.upperBox = topLeft;
		box.nextBox = topRight;
		
		topLeft.nextBox = box;
		topLeft.outerBox = bottomLeft;
		
		bottomLeft.nextBox = box;
		bottomLeft.lowerBox = topLeft;
		
		topRight.upperBox = box;
		topRight.outerBox = bottomRight;
		
		bottomRight.upperBox = box;
		bottomRight.lowerBox = topRight;
		
		prevBox = box;
	}
	
	@Override
	public void draw(Canvas canvas)
	{
		super.draw(canvas);
		
		int yCenter = (int) (y + height / 2);
		// x2 is a running horizontal cursor: with x=0, a mark 6 wide and the box 20 wide, the left
		// marks sit at 0, the box at 8 and the right marks at 30.
		int x2 = (int) x;
		topLeft.x = x2;
		// Each pair straddles yCenter with one gap above it and one below, so the two marks end up
		// 2*gap apart.
		topLeft.y = yCenter - topLeft.height - gap;
		bottomLeft.x = x2;
		bottomLeft.y = yCenter + gap;
		
		x2 = (int) (topLeft.width + gap + x2);
		box.x = x2;
		box.y = yCenter - box.height / 2;
		
		x2 = (int) (box.width + gap + x2);
		topRight.x = x2;
		topRight.y = yCenter - gap - topRight.height;
		bottomRight.x = x2;
		bottomRight.y = yCenter + gap;
		
		// Every registered child, the box included, is drawn in whatever order the children map
		// enumerates them, after all positions are set.
		Enumeration<RalmeTec> it = children.elements();
		while (it.hasMoreElements())
		{
			RalmeTec sub = it.nextElement();
			sub.draw(canvas);
		}
	}
	
	@Override
	public void adjustLayout()
	{
		// Reserves two mark widths and two gaps to the left of the box; a mark 6 wide gives
		// offsetX 16.
		float padding = 2 * topLeft.width + 2 * gap;
		box.offsetX = padding;
		box.offsetY = 0;
	}
	
	public MarkSymbol createElectron(int n)
	{
		MarkSymbol electron = new MarkSymbol(context);
		electron.boxId = '#' + String.valueOf(n) + '#';
		electron.parent = this;
		children.put(electron.boxId, electron);
		
		return electron;
	}
	
	@Override
	public void parseNode(Node node)
	{
		Node electronNode = node.getFirstChild();
		
		NodeList children = electronNode.getChildNodes();
		
		for (int i = 0; i < children.getLength(); i++)
		{
			Node child = children.item(i);
			
			if (child.getNodeName().equals("value"))
			{
				getChild("#1#").parseNode(child);
			}
			else if (child.getNodeName().equals("left"))
			{
				// Only the first and last children of a side are read, each through its own first
				// child's node value. If a side holds a single element, both marks get that same
				// value.
				String value = child.getFirstChild().getFirstChild().getNodeValue();
				
				((MarkSymbol) getChild("#2#")).setState(value);
				
				value = child.getLastChild().getFirstChild().getNodeValue();
				
				((MarkSymbol) getChild("#3#")).setState(value);
			}
			else if (child.getNodeName().equals("right"))
			{
				String value = child.getFirstChild().getFirstChild().getNodeValue();
				
				((MarkSymbol) getChild("#4#")).setState(value);
				
				value = child.getLastChild().getFirstChild().getNodeValue();
				
				((MarkSymbol) getChild("#5#")).setState(value);
			}
		}
	}
}

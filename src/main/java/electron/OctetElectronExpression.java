/*
 * Lays out an atom symbol in box #1# with eight electron marks #2#–#9#, two on each side, and maps
 * them to and from electronExpressions markup with electron="8". The constructor registers every
 * child in the children map under its id and links neighbours through upperBox, nextBox, lowerBox
 * and outerBox. draw() repositions each mark around the element's centre before drawing it.
 * parseNode() routes the value element to #1# and each side group to a consecutive pair of mark
 * ids.
 */
package electron;

import android.graphics.Canvas;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.ralmetec.CompositeElement;
import app.ralmetec.FormulaEditor;
import app.ralmetec.RalmeTec;
import app.ralmetec.MarkSymbol;

public final class OctetElectronExpression extends CompositeElement
{
	private final static String TAG_NAME = "electronExpressions";
	private final static String INNER_TAG_NAME = "electronExpression";
	/**
	 * The #n# placeholders follow the child ids, so each side element lists its two marks in
	 * ascending id order.
	 */
	private final static String TAG_PAIR = '<' + TAG_NAME + " atomic=" + '"' + 1 + '"' + " electron=" + '"' + 8 + '"' + '>' + '<' + INNER_TAG_NAME + '>'
			+ "#1#"
			+ "<left>" + "#2#" + "#3#" + "</left>"
			+ "<right>" + "#4#" + "#5#" + "</right>"
			+ "<up>" + "#6#" + "#7#" + "</up>"
			+ "<down>" + "#8#" + "#9#" + "</down>"
			+ "</" + INNER_TAG_NAME + '>' + "</" + TAG_NAME + '>';
	
	public final int gap = 2;
	public MarkSymbol upperLeft;
	public MarkSymbol lowerLeft;
	public MarkSymbol upperRight;
	public MarkSymbol lowerRight;
	public MarkSymbol top;
	public MarkSymbol right;
	public MarkSymbol left;
	public MarkSymbol bottom;
	public RalmeTec box;
	
	public OctetElectronExpression(FormulaEditor context)
	{
		super(context);
		
		tagPair = TAG_PAIR;
		
		width = 40;
		height = 40;
		minWidth = 40;
		minHeight = 40;
		
		// The id numbers fix the markup pairing: upperLeft/lowerLeft form the left group,
		// upperRight/lowerRight the right group, top/right the up group and left/bottom the down
		// group.
		upperLeft = createElectron(2);
		lowerLeft = createElectron(3);
		upperRight = createElectron(4);
		lowerRight = createElectron(5);
		top = createElectron(6);
		right = createElectron(7);
		left = createElectron(8);
		bottom = createElectron(9);
		
		box = RalmeTec.createLargeBox(context);
		box.minWidth = 20;
		box.width = 20;
		box.boxId = "#1#";
		box.tagPair = "<value></value>";
		box.parent = this;
		children.put("#1#", box);
		
		// define the hierarchical relationship between sub-boxes
		box.upperBox = upperLeft;
		box.nextBox = upperRight;
		box.lowerBox = top;
		box.outerBox = left;
		
		upperLeft.nextBox = box;
		upperLeft.outerBox = lowerLeft;
		upperLeft.lowerBox = top;
		
		lowerLeft.nextBox = box;
		lowerLeft.lowerBox = upperLeft;
		lowerLeft.outerBox = left;
		
		top.upperBox = upperLeft;
		top.nextBox = right;
		top.outerBox = box;
		
		right.upperBox = top;
		right.nextBox = upperRight;
		right.outerBox = box;
		
		upperRight.upperBox = box;
		upperRight.lowerBox = right;
		upperRight.outerBox = lowerRight;
		
		lowerRight.upperBox = box;
		lowerRight.lowerBox = upperRight;
		lowerRight.outerBox = bottom;
		
		left.upperBox = lowerLeft;
		left.nextBox = bottom;
		left.lowerBox = box;
		
		bottom.upperBox = left;
		bottom.nextBox = lowerRight;
		bottom.lowerBox = box;
		
		prevBox = box;
	}
	
	@Override
	public void draw(Canvas canvas)
	{
		super.draw(canvas);
		
		// electrons at four sides
		int xCenter = (int) (x + width / 2);
		int yCenter = (int) (y + height / 2);
		top.x = xCenter - gap - top.width;
		top.y = y;
		right.x = xCenter + gap;
		right.y = y;
		upperRight.x = x + width - upperRight.width;
		upperRight.y = yCenter - gap - upperRight.height;
		lowerRight.x = x + width - lowerRight.width;
		lowerRight.y = yCenter + gap;
		bottom.x = xCenter + gap;
		bottom.y = y + height - bottom.height;
		left.x = xCenter - gap - left.width;
		left.y = y + height - left.height;
		lowerLeft.x = x;
		lowerLeft.y = yCenter + gap;
		upperLeft.x = x;
		upperLeft.y = yCenter - upperLeft.height - gap;
		
		// central box -- represents atom
		box.x = xCenter - box.width / 2;
		box.y = yCenter - box.height / 2;
		
		top.draw(canvas);
		right.draw(canvas);
		upperRight.draw(canvas);
		lowerRight.draw(canvas);
		bottom.draw(canvas);
		left.draw(canvas);
		lowerLeft.draw(canvas);
		upperLeft.draw(canvas);
		// The atom box is drawn last, after all eight marks, so it paints over any mark that
		// overlaps it.
		box.draw(canvas);
	}
	
	@Override
	public void adjustLayout()
	{
		// Reserves two mark widths plus both gaps before the box, and two mark heights plus both
		// gaps above it; a mark 6 wide gives offsetX 16.
		float padding = 2 * top.width;
		box.offsetX = padding + 2 * gap;
		box.offsetY = 2 * top.height + 2 * gap;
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
				NodeList extendedChildren = child.getChildNodes();
				
				setElectronValues(extendedChildren, 2);
			}
			else if (child.getNodeName().equals("right"))
			{
				NodeList extendedChildren = child.getChildNodes();
				
				setElectronValues(extendedChildren, 4);
			}
			else if (child.getNodeName().equals("up"))
			{
				NodeList extendedChildren = child.getChildNodes();
				
				setElectronValues(extendedChildren, 6);
			}
			else if (child.getNodeName().equals("down"))
			{
				NodeList extendedChildren = child.getChildNodes();
				
				setElectronValues(extendedChildren, 8);
			}
		}
	}
	
	public void setElectronValues(NodeList children, int beginIndex)
	{
		for (int i = 0; i < children.getLength(); i++)
		{
			Node extendedChild = children.item(i);
			// The i-th child of a side sets mark #(beginIndex+i)#, taking its state from that
			// child's first child node value; with beginIndex 6, the second child sets #7#.
			String value = extendedChild.getFirstChild().getNodeValue();
			
			String boxID = '#' + String.valueOf(i + beginIndex) + '#';
			((MarkSymbol) getChild(boxID)).setState(value);
		}
	}
}

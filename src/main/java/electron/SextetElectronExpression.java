/*
 * Lays out an atom symbol in box #1# flanked by three electron marks per side, #2#–#4# on the left
 * and #5#–#7# on the right, and reads them from electronExpressions markup with electron="6". The
 * constructor registers and links the children. draw() stacks each column around the vertical
 * centre and advances a horizontal cursor past the left column and the box. parseNode() hands
 * value to #1# and assigns each side's children to consecutive mark ids.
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

public final class SextetElectronExpression extends CompositeElement
{
	private final static String TAG_NAME = "electronExpressions";
	private final static String INNER_TAG_NAME = "electronExpression";
	private final static String TAG_PAIR = '<' + TAG_NAME + " atomic=" + '"' + 1 + '"' + " electron=" + '"' + 6 + '"' + '>' + '<' + INNER_TAG_NAME + '>'
			+ "#1#"
			+ "<left>" + "#2#" + "#3#" + "#4#" + "</left>"
			+ "<right>" + "#5#" + "#6#" + "#7#" + "</right>"
			+ "</" + INNER_TAG_NAME + '>' + "</" + TAG_NAME + '>';
	
	public final int gap = 2;
	public MarkSymbol leftTop;
	public MarkSymbol leftMiddle;
	public MarkSymbol leftBottom;
	public MarkSymbol rightTop;
	public MarkSymbol rightMiddle;
	public MarkSymbol rightBottom;
	public RalmeTec box;
	
	public SextetElectronExpression(FormulaEditor context)
	{
		super(context);
		
		tagPair = TAG_PAIR;
		
		width = 40;
		height = 34;
		minWidth = 40;
		minHeight = 34;
		
		leftTop = createElectron(2);
		leftMiddle = createElectron(3);
		leftBottom = createElectron(4);
		rightTop = createElectron(5);
		rightMiddle = createElectron(6);
		rightBottom = createElectron(7);
		
		box = RalmeTec.createLargeBox(context);
		box.minWidth = 20;
		box.width = 20;
		box.boxId = "#1#";
		box.tagPair = "<value></value>";
		box.parent = this;
		children.put("#1#", box);
		
		// define the hierarchical relationship between sub-boxes
		box.upperBox = leftTop;
		box.nextBox = rightTop;
		
		leftTop.nextBox = box;
		leftTop.outerBox = leftMiddle;
		
		leftMiddle.nextBox = box;
		leftMiddle.lowerBox = leftTop;
		leftMiddle.outerBox = leftBottom;
		
		leftBottom.nextBox = box;
		leftBottom.lowerBox = leftMiddle;
		
		rightTop.upperBox = box;
		rightTop.outerBox = rightMiddle;
		
		rightMiddle.upperBox = box;
		rightMiddle.lowerBox = rightTop;
		rightMiddle.outerBox = rightBottom;
		
		rightBottom.upperBox = box;
		rightBottom.lowerBox = rightMiddle;
		
		prevBox = box;
	}
	
	@Override
	public void draw(Canvas canvas)
	{
		super.draw(canvas);
		
		int yCenter = (int) (y + height / 2);
		int x2 = (int) x;
		leftTop.x = x2;
		// Each column is centred on its middle mark: with y=0 and height 34, yCenter is 17, so for
		// marks 6 high the middle sits at 14, the top at 6 and the bottom at 22.
		leftTop.y = yCenter - leftMiddle.height / 2 - leftTop.height - gap;
		leftMiddle.x = x2;
		leftMiddle.y = yCenter - leftMiddle.height / 2;
		leftBottom.x = x2;
		leftBottom.y = yCenter + leftMiddle.height / 2 + gap;
		
		// The box starts one mark width plus gap past x, and the right column starts one box width
		// plus gap further on.
		x2 = (int) (leftTop.width + gap + x2);
		box.x = x2;
		box.y = yCenter - box.height / 2;
		
		x2 = (int) (box.width + gap + x2);
		rightTop.x = x2;
		rightTop.y = yCenter - rightMiddle.height / 2 - gap - rightTop.height;
		rightMiddle.x = x2;
		rightMiddle.y = yCenter - rightMiddle.height / 2;
		rightBottom.x = x2;
		rightBottom.y = yCenter + rightMiddle.height / 2 + gap;
		
		// Every child is drawn in the children map's enumeration order, once all positions have
		// been set.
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
		// Reserves two mark widths and two gaps before the box; marks 6 wide give offsetX 16.
		float padding = 2 * leftTop.width + 2 * gap;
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
				NodeList extendedChildren = child.getChildNodes();
				
				setElectronValues(extendedChildren, 2);
			}
			else if (child.getNodeName().equals("right"))
			{
				NodeList extendedChildren = child.getChildNodes();
				
				setElectronValues(extendedChildren, 5);
			}
		}
	}
	
	public void setElectronValues(NodeList children, int beginIndex)
	{
		for (int i = 0; i < children.getLength(); i++)
		{
			Node extendedChild = children.item(i);
			// The i-th child of a side sets mark #(beginIndex+i)#, taking its state from that
			// child's first child node value; with beginIndex 5, the third right child sets #7#.
			String value = extendedChild.getFirstChild().getNodeValue();
			
			String boxID = '#' + String.valueOf(i + beginIndex) + '#';
			((MarkSymbol) getChild(boxID)).setState(value);
		}
	}
}

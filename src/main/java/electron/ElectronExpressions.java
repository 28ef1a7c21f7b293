/*
 * Lays out two value boxes, #1# and #7#, with ten electron marks in columns around them, exported
 * as one electronExpressions element holding two electronExpression entries. From left to right
 * the drawn row is a two-mark column, value #1#, the three marks of its right side, the three left
 * marks of value #7#, value #7#, and a final two-mark column. Parsing reads both entries back into
 * the same slot keys.
 */
package electron;

import app.ralmetec.CompositeElement;
import app.ralmetec.FormulaEditor;
import app.ralmetec.MarkSymbol;
import app.ralmetec.RalmeTec;
import app.ralmetec.RalmeTecBase;

import android.graphics.Canvas;

import java.util.Enumeration;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 多块电子的排列布局
 */
public final class ElectronExpressions extends CompositeElement
{
		public RalmeTec firstValue;
		public RalmeTec secondValue;

		/**
		 * Slot keys: leftTop #2#, leftBottom #3#, midTop to midLower #4# to #6#, rightTop to
		 * rightLower #8# to #10#, farRightTop #11#, farRightBottom #12#.
		 */
		public MarkSymbol leftTop;
		public MarkSymbol leftBottom;
		public MarkSymbol midTop;
		public MarkSymbol midBottom;
		public MarkSymbol midLower;
    public MarkSymbol rightTop;
    public MarkSymbol rightBottom;  
    public MarkSymbol rightLower;
    public	MarkSymbol farRightTop;
    public MarkSymbol farRightBottom; 
    public final int gap;
	
		public ElectronExpressions(FormulaEditor context)
		{			
			super(context);			
			
			gap = 2;
			
			tagPair = new StringBuilder("<electronExpressions ")
			.append("atomic").append("=\"").append("2").append("\"")		
			.append(" ")
			.append("electron").append("=\"").append("10").append("\"")		
			.append(">")
			.append("<electronExpression>")
			.append("#1#")
			.append("<left>")
			.append("#2#")
			.append("#3#")
			.append("</left>")
			.append("<right>")
			.append("#4#")
			.append("#5#")
			.append("#6#")
			.append("</right>")
			.append("</electronExpression>")
			.append("<electronExpression>")
			.append("#7#")
			.append("<left>")
			.append("#8#")
			.append("#9#")
			.append("#10#")
			.append("</left>")
			.append("<right>")
			.append("#11#")
			.append("#12#")
			.append("</right>")
			.append("</electronExpression>")
			.append("</electronExpressions>")
			.toString();
		
			width = 82;
			// Room for three 8-high marks and the two gaps between them, 28 in all.
			height = 24 + 2 * gap;					
			minWidth = 82;
			minHeight = 24 + 2 * gap;	
				
				
		//预分配所有的#标记
			leftTop = createSlot(2);
			leftBottom = createSlot(3);		
			midTop = createSlot(4);
			midBottom = createSlot(5);		
			midLower = createSlot(6);
			rightTop = createSlot(8);
			rightBottom = createSlot(9);		
			rightLower = createSlot(10);
			farRightTop = createSlot(11);		
			farRightBottom = createSlot(12);					
						
			// The value boxes take keys #1# and #7#, the numbers the mark slots skip.
			RalmeTec c = RalmeTec.createLargeBox(context);												
			RalmeTec c2 = RalmeTec.createLargeBox(context);			
			
			firstValue = c;
			c.boxId = "#1#";
			c.tagPair = "<value></value>";	
			c.parent = this;
			children.put("#1#", c);
			
			
			secondValue = c2;
			c2.boxId = "#7#";
			c2.tagPair = "<value></value>";	
			c2.parent = this;
			children.put("#7#", c2);
			
			c.minWidth = 20;
			c.width = 20;
			c2.minWidth = 20;
			c2.width = 20;
			
			// Navigation links: nextBox steps one column to the right at the same level, upperBox
			// points to the box on the left, and within a column outerBox leads to the mark below
			// and lowerBox to the mark above.
			c.upperBox = leftTop;
			c.nextBox = midTop;
			leftTop.nextBox = c;
			leftTop.outerBox = leftBottom;
			
			
			leftBottom.nextBox = c;
			leftBottom.lowerBox = leftTop;
			
			
			midTop.upperBox = c;
			midTop.nextBox = rightTop;
			midTop.outerBox = midBottom;
			
			midBottom.upperBox = c;
			midBottom.nextBox = rightBottom;
			midBottom.lowerBox = midTop;
			midBottom.outerBox = midLower;
			
			midLower.upperBox = c;
			midLower.nextBox = rightLower;
			midLower.lowerBox = midBottom;		
			
			rightTop.upperBox = midTop;
			rightTop.nextBox = c2;
			rightTop.outerBox = rightBottom;
			
			rightBottom.upperBox = midBottom;
			rightBottom.nextBox = c2;		
			rightBottom.lowerBox = rightTop;	
			rightBottom.outerBox = rightLower;		
			
			rightLower.upperBox = midLower;
			rightLower.nextBox = c2;		
			rightLower.lowerBox = rightBottom;	
			
			
			c2.upperBox = rightTop;
			c2.nextBox = farRightTop;			
			farRightTop.upperBox = c2;
			farRightTop.outerBox = farRightBottom;
			
			farRightBottom.upperBox = c2;		
			farRightBottom.lowerBox = farRightTop;	
				
			prevBox = c;			
		}
	
		public final void draw(Canvas p)
		{
			super.draw(p);
				
								 
				// Two-mark columns sit gap above and below cy, while three-mark columns centre
				// their middle mark on it. With height 28, cy is y+14, giving marks at y+4 and
				// y+16, or at y, y+10 and y+20; values are centred on cy.
				int cy = (int)(height/2+y);			
				int cx = (int) x;
				leftTop.x = cx;
				leftTop.y = cy - leftTop.height - gap;
				
				leftBottom.x = cx;
				leftBottom.y = cy + gap;
			
				// Each column advances cx by its width plus gap; with 8-wide marks and 20-wide
				// values the columns start at x, x+10, x+32, x+42, x+52 and x+74, and the row ends
				// at x+82.
				cx += leftTop.width + gap;				
				RalmeTecBase c = firstValue;			
				c.x = cx;
				c.y = cy - c.height/2;			
			
				cx += c.width + gap;
				midTop.x = cx;		
				float midBottomHeight = midBottom.height;
				midTop.y = cy - midBottomHeight/2 - gap - midBottomHeight;
			
			
				midBottom.x = cx;
				midBottom.y = cy - midBottomHeight/2;			
			
				midLower.x = cx;
				midLower.y = cy + midBottomHeight/2 + gap;				 			
				
				cx +=  midTop.width + gap;		
				rightTop.x = cx;		
				
				float rightBottomHeight = rightBottom.height;
				rightTop.y = cy - rightBottomHeight/2 - gap - rightBottomHeight;
				
				rightBottom.x = cx;
				rightBottom.y = cy - rightBottomHeight/2;	
				
				rightLower.x = cx;
				rightLower.y = cy + rightBottomHeight/2 + gap;	
				
				cx += rightTop.width + gap;
				RalmeTecBase c2 = secondValue;
				c2.x = cx;
				c2.y = cy - c2.height/2;	
						
				cx += c2.width + gap;					
				farRightTop.x = cx;
				farRightTop.y = cy - farRightTop.height - gap;				
				farRightBottom.x = farRightTop.x;
				farRightBottom.y = cy + gap;
							
				// Every child is drawn after placement; Hashtable order does not matter because
				// each position is already set.
				Enumeration<RalmeTec> en = children.elements();
								
				while(en.hasMoreElements())
				{
	    				RalmeTec dc = en.nextElement();	    			
	    			 	dc.draw(p);		
				}		    								    							
		}		
		
		public final void adjustLayout()
		{
				RalmeTecBase m = firstValue;
				
				// Only value #1# gets an offset here: its offset plus its own width equals the
				// whole drawn row, e.g. 62 plus 20 gives 82 with 8-wide marks, so the bounding box
				// in updateSize measures the full row through this one child.
				m.offsetX = leftTop.width + gap + gap + midBottom.width + gap + rightBottom.width + gap + secondValue.width + gap + farRightTop.width;
		}
		
		/**
		 * Registers a mark under key #code#, e.g. 11 gives #11#, and makes this box its parent.
		 */
		public final MarkSymbol createSlot(int code)
		{
				MarkSymbol b1 = new MarkSymbol(context);				
				b1.boxId = "#" + String.valueOf(code) + "#";
				b1.parent = this;
				children.put(b1.boxId, b1);
				return b1;
		}
			
				/**
				 * The first child node is the entry for value #1#, whose left and right sides fill
				 * marks from #2# and #4#; the last child node is the entry for #7#, filling from
				 * #8# and #11#. Other element names are skipped.
				 */
				public final void parseNode(Node node)
				{																 
					//<value>A</value> 
					//<left><value>B</value><value>C</value></left>
					//<right><value>D</value><value>E</value></right>
					
					NodeList s = node.getFirstChild().getChildNodes();
						
				loop:
					
					for(int i = 0; i < s.getLength(); i++)
					{
							Node ref = s.item(i);	
						                	
							if(ref.getNodeName().equals("value"))
							{
									RalmeTec u = getChild("#1#");			
									u.parseNode(ref);
							}	
							else
							{																	
									NodeList child = null;
									int pos = -1; 
									
									if(ref.getNodeName().equals("left"))
									{
											child = ref.getChildNodes();
											pos = 2;
									}
									else if (ref.getNodeName().equals("right"))
									{											
											child = ref.getChildNodes();
											pos = 4;
									}
									else
									{
											continue loop;
									}
									
									parseSide(child, pos);
							}	
					}	
					
					s = node.getLastChild().getChildNodes();	
					
				loop:
					
					for(int i = 0; i < s.getLength(); i++)
					{
							Node ref = s.item(i);	
							                		
							if(ref.getNodeName().equals("value"))				
							{				
									RalmeTec u = getChild("#7#");			
									u.parseNode(ref);
							}	
							else	
							{									
									NodeList child = null;
									int pos = -1; 								
							
									if(ref.getNodeName().equals("left"))
									{
											child = ref.getChildNodes();
											pos = 8;
									}
									else if (ref.getNodeName().equals("right"))
									{											
											child = ref.getChildNodes();
											pos = 11;
									}
									else
									{
											continue loop;
									}
									
									parseSide(child, pos);
							}							
					}	
				}	
				
			/**
			 * The i-th child node of a side sets mark #pos+i# from its first child's text, e.g.
			 * the second value under the second entry's right side sets #12#.
			 */
			public final void parseSide(NodeList child, int pos)
			{				
									for(int i = 0; i < child.getLength(); i++)
									{
											Node ref_c = child.item(i);					                				
						                        	{
						                        			MarkSymbol u =  (MarkSymbol) getChild("#"+(pos+i)+"#");			
						                        			
						                        			String value = ref_c.getFirstChild().getNodeValue();
						                        			u.setState(value);
											 }
									}	
									
			}	

					
}

/*
 * Lays out one value box #1# with a stack of two electron marks, #2# above #3#, on its left,
 * exported as an electronExpressions element with fixed atomic and electron attributes. Parsing
 * reads the value and both marks back from the same shape.
 */
package electron;

import app.ralmetec.CompositeElement;
import app.ralmetec.FormulaEditor;
import app.ralmetec.MarkSymbol;
import app.ralmetec.RalmeTec;
import app.ralmetec.RalmeTecBase;

import android.graphics.Canvas;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 单块电子的排列布局
 */
public final class ElectronExpression extends CompositeElement
{		
		public MarkSymbol topSlot;
		public MarkSymbol bottomSlot;
		public RalmeTec valueBox;
		public final int gap;
		
		public ElectronExpression(FormulaEditor context)
		{
			super(context);
					
			gap = 2;
				
			// toPlainText replaces each #n# key with the text of the child stored under it, so
			// these keys must match the keys used in children.
			tagPair = new StringBuilder("<electronExpressions ")
			.append("atomic").append("=\"").append("1").append("\"")		
			.append(" ")
			.append("electron").append("=\"").append("2").append("\"")		
			.append(">")
			.append("<electronExpression>")
			.append("#1#")
			.append("<left>")
			.append("#2#")
			.append("#3#")
			.append("</left>")
			.append("</electronExpression>")
			.append("</electronExpressions>")
			.toString();
			
			width = 32;
			height = 20;					
			minWidth = 32;
			minHeight = 20;					
	
			topSlot = createSlot(2);
			bottomSlot = createSlot(3);		
						
			RalmeTec m = RalmeTec.createLargeBox(context);
			valueBox = m;
			m.tagPair = "<value></value>";
			m.minWidth = 20;
			m.width = 20;
			m.boxId = "#1#";
			m.parent = this;
			children.put("#1#", m);	
			
			// Links between neighbours: the value box's upperBox is the top mark, both marks lead
			// to the value box through nextBox, and outerBox and lowerBox link the two marks to
			// each other.
			RalmeTec mb = valueBox;
			mb.upperBox = topSlot;
			topSlot.nextBox = mb;
			topSlot.outerBox = bottomSlot;
			bottomSlot.nextBox = mb;
			bottomSlot.lowerBox = topSlot;			
			
			prevBox = mb;		
		}
		
		public void draw(Canvas c)
		{
			 			 	
				super.draw(c);
				
				// Marks sit gap above and below the vertical centre: with height 20, cy is y+10,
				// so the 8-high top mark starts at y and the bottom one at y+12; the value box
				// starts after the mark column, at x+10.
				int cy = (int)(height/2+y);			
								
				topSlot.x = x;
				topSlot.y = cy - topSlot.height - gap;					
				topSlot.draw(c);
					
				bottomSlot.x = x;
				bottomSlot.y = cy + gap;				
				bottomSlot.draw(c);
											
				RalmeTec m3 = valueBox;
				m3.x = x +  topSlot.width + gap; 
				m3.y = y + 0;
				m3.draw(c);					
		}
		
		public final void adjustLayout()
		{
				RalmeTecBase m = valueBox;
				// Matches draw's horizontal position, 8 plus 2 gives 10; with width 20 the value
				// box ends at 30, so the 32 minimum width applies.
				m.offsetX = bottomSlot.width + gap;
				m.offsetY = 0;
		}
		
		public final MarkSymbol createSlot(int code)
		{
				MarkSymbol b1 = new MarkSymbol(context);				
				b1.boxId = "#" + String.valueOf(code) + "#";
				b1.parent = this;
				children.put(b1.boxId, b1);
				return b1;
		}
		
		/**
		 * Reads the first child node's children: a value node fills #1#, and a left node sets #2#
		 * from its first child node and #3# from its last, each from that node's first child's
		 * text; other names are skipped.
		 */
		public final void parseNode(Node node)
		{																 
				//<value>A</value> 
				//<left><value>B</value><value>C</value></left>
				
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
						else if(ref.getNodeName().equals("left"))
						{											
						     Node result = ref.getFirstChild();            	
						     Node	result2 = result.getFirstChild();
						     
						     String value = result2.getNodeValue();       	
						     MarkSymbol u =  (MarkSymbol) getChild("#2#");			                        				                        			 														                        		
					       u.setState(value);
					       
						     result = ref.getLastChild();            	
						     result2 = result.getFirstChild();
						     
						     value = result2.getNodeValue();       	
						     u =  (MarkSymbol) getChild("#3#");			                        				                        			 														                        		
					       u.setState(value);						                                   	
						}							
						else	
						{
								continue loop;									
						}											
				}							
		}					
						
}

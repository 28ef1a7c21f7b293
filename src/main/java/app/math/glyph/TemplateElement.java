/*
 * Base for bracket delimiters: each starts at a fixed size picked by the editor mode, then takes
 * its height from its parent rather than from its children. The static factory builds a row of
 * left delimiter, empty large slot and right delimiter.
 */
package app.math.glyph;

import app.ralmetec.CompositeElement;
import app.ralmetec.FormulaEditor;
import app.ralmetec.RalmeTec;

/**
 * 括号等结构模板box的基类，目前提供纵向行为的默认实现。
 */
public class TemplateElement extends CompositeElement
{
		public TemplateElement(FormulaEditor context) 
		{
				super(context);		
			
				// Mode 1 halves the defaults, 5 by 10 instead of 10 by 20, for both the current
				// and the minimum size.
				if(context.mode == 1)
				{
						width = 5;
						height = 10;		
						minWidth = 5; 
						minHeight = 10;						
				}
				else
				{						
						width = 10;
						height = 20;		
						minWidth = 10;
						minHeight = 20;						
				}	
					
				updateSize();
		}
		
		/**
		 * Replaces the child-based sizing of CompositeElement: it only copies the parent's current
		 * height and does not call up the tree, so a delimiter stretches with its row; without a
		 * parent the height stays as it is.
		 */
		public final 	void updateSize()
		{						
				if(parent != null) height = parent.height;					
		}
		
		public static 	RalmeTec createSymbol(int id, FormulaEditor root)
		{											
				DelimiterGlyph left = null;
				TemplateElement right = null; 
				
				// Ids 1 to 9 each choose a glyph pair; only id 1 puts a ClosingParen on the right.
				switch(id)
				{
						case 4:						
								left = new DelimiterGlyph(0, root);
								right = new DelimiterGlyph(7, root);								
								break;
						
						case 5:													
								left = new DelimiterGlyph(14, root);
								right = new DelimiterGlyph(14, root);
								break;
						
						case 6:
								left = new DelimiterGlyph(13, root);
								right = new DelimiterGlyph(13, root);	
								break;
						
						case 7:								
								left = new DelimiterGlyph(2, root);
								right = new DelimiterGlyph(9, root);
								break;
						
						case 8:
								left = new DelimiterGlyph(3, root);
								right = new DelimiterGlyph(10, root);	
								break;
						
						case 9:
								left = new DelimiterGlyph(4, root);	
								right = new DelimiterGlyph(11, root);								
								break;
						
						case 1:
								left = new DelimiterGlyph(6, root);
								right = new ClosingParen(root);		
								break;		
						case 2:
								left = new DelimiterGlyph(5, root);
								right = new DelimiterGlyph(12, root);
								break;
								
						case 3:
								left = new DelimiterGlyph(1, root);
								right = new DelimiterGlyph(8, root);
								break;						
				}
											
				RalmeTec f = RalmeTec.createLargeBox(root);									
				RalmeTec slot = RalmeTec.createLargeBox(root);			

				f.tagPair = "<mrow></mrow>";					
				RalmeTec dock = root.root;			
				boolean parsing = false;
							
				// The root's pendingEdit flag is cleared for the three inserts and restored after
				// them, so callers see it unchanged.
				if(dock.pendingEdit) 
				{
						dock.pendingEdit = false;
						parsing = true;
				}
											
				f.insertBox(left);
				f.insertBox(slot);
				f.insertBox(right);
				
				if(parsing) dock.pendingEdit = true;

				return f;
		}	
		
		
}

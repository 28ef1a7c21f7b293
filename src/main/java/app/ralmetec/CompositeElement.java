/*
 * Base for boxes built from named children kept under slot keys such as #1#. Size is the
 * children's bounding box, parsing routes DOM subtrees to children by tag rules, and export fills
 * each key in tagPair with that child's text.
 */
package app.ralmetec;

import android.graphics.Canvas;

import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 抽象化复合Box的布局结构。
 */
  public abstract class CompositeElement extends RalmeTec
{	
	
		public 	CompositeElement(FormulaEditor context)
		{
				super(context);
				visible = false;
				fontSize = 20;
				
		}
		
		/**
		 * Draws nothing itself; it only passes the editing flag down, and subclasses position and
		 * draw their children.
		 */
		public void draw(Canvas c)
		{			
				if(editing)
				{
						for(Enumeration<RalmeTec> en = children.elements(); en.hasMoreElements(); ) 
						{
	    					RalmeTec d = en.nextElement();	
	    					d.editing = true;
	    			} 
				}
		}
	
		public void adjustLayout() {}
		
		public void parseNode(Node node)
		{									
				TagRule[] rules = getTemplates();					
				NodeList s = node.getChildNodes();
				
				// A single non-skip rule with an empty path and kind -1 sends all of this
				// element's child nodes into child #1#; otherwise rule j reads the j-th child
				// node, and SKIP_TAG rules still use up their position.
				if(rules.length == 1 && !rules[0].tag.equals("SKIP_TAG") && 
					rules[0].path.length == 0 && rules[0].kind == -1)					
				{												
						RalmeTec sb = children.get("#1#");
						sb.rule = rules[0];	
						sb.parseNodeList(node.getChildNodes());										
						return;			
				}
				
				for(int j = 0; j < rules.length; j++) 
				{
						if(!rules[j].tag.equals("SKIP_TAG"))
								visitPath(rules[j], s.item(j), 0);	
			
				}	
		}
		
		public final void visitPath(TagRule r, Node node, int i)
		{
				NodeList s = node.getChildNodes();
				
				// Depth is counted before the check: a one-entry path targets the start node
				// itself, and a two-entry path targets the start node's children named after the
				// first entry.
				if(++i >= r.path.length)
				{
						RalmeTec sb = children.get(r.tag);
						if(sb != null) 
						{
								sb.rule = r;
								sb.parseNodeList(node.getChildNodes());								
						}
				}
				else
				{
						for(int k = 0; k < s.getLength(); k++)
						{
								Node ref = s.item(k);
								if(ref.getNodeName().equals(r.path[i - 1]))
								{
										visitPath(r, ref, i);
								}
						}
				}				
		}
		
		public void updateSize()
		{
							
				width = 0;
				height = 0;
					
				// Children are placed first so their offsets are current; e.g. a child at offsetX
				// 8 and width 10 gives width 18, raised to a minWidth of 24, after which the
				// parent re-measures.
				adjustLayout();	
											
				for(Enumeration<RalmeTec> en = children.elements(); en.hasMoreElements(); ) 
				{
    					RalmeTec d = en.nextElement();	
    					
    					float w = d.offsetX + d.width;
    					float h = d.offsetY + d.height;
    					
    					if(w > width) width = w;
    					if(h > height) height = h;
    			} 
    			
    			if(width < minWidth) width = minWidth;
    			if(height < minHeight)  height = minHeight;
    			
    			if(parent != null) parent.updateSize();					
		}
		
		public final String toPlainText()
		{
			String s = tagPair;
			Hashtable<String, RalmeTec>  container = children;
				
			for(Enumeration<String> en = container.keys(); en.hasMoreElements(); )
			{
					String key = en.nextElement();						
					RalmeTec cn = container.get(key);
					s = s.replace(key, cn.toPlainText());
			}	
			
			return s;
		}					
}

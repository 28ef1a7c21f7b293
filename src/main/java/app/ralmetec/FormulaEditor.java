package app.ralmetec;

import app.text.symbol.HtmlEntities;

import com.solvofen.application.ppj.FormulaView.ui.EditPane;

import java.util.Enumeration;

public final class FormulaEditor 
{
		public RedrawThread redrawThread;
		public String lastText;
		public EditPane pane;
		public RalmeTec root;	
		public RalmeTec selected;
		public int mode = 2;	
	
		public static FormulaEditor instance;
		
		/**
		 * frame must not be null. The previous selection loses focus first, so at most one box is
		 * focused.
		 */
		public final void select(RalmeTec frame)
		{
				if(selected != null)
				{
						selected.focused = false;
				}
				
				selected = frame;
				selected.focused = true;
		}
		
		final public void refresh()
		{
			pane.postInvalidate();				
		}
		
		final public String buildMathML()
		{
				StringBuilder expr = new StringBuilder();											
				expr.append("<math>" + "#value#" + "</math>");
				
				String content = expr.toString();									
				
				content = content.replace("#value#", root.toPlainText());
												
				for(Enumeration<String> en = HtmlEntities.charToEntity.keys(); en.hasMoreElements(); )
				{
						String t = en.nextElement();
						if(t.equals("=")) 
						{
								continue; 
						}
						else
						{
								content = content.replace(t, HtmlEntities.charToEntity.get(t));		
						}		
				}
				
				content = content.replace("＞", "&gt;").replace("＜", "&lt;");
				
				// This runs after entity substitution, so the '&' of every inserted entity is
				// encoded too. The numbers are the ASCII codes of the replaced characters. "=" was
				// skipped above, so it ends up as *61*.
				content = content.replace("&", "*38*").replace("=", "*61*").replace("?", "*63*").replace("+", "*43*").replace("%", "*37*");
				
				// The body is wrapped in mrow unless it is already a single template or mrow.
				// Templates are always empty. An mrow is single only if the one that opens the body
				// closes at its end, so nested mrows are counted until depth falls back to 0.
				int depth = 0;
				int at = "<math>".length();
				while(at < content.length())
				{
						if(content.startsWith("<mrow>", at)) depth++;
						else if(content.startsWith("</mrow>", at)) depth--;
						if(depth <= 0) break;
						at++;
				}
				if(!content.equals("<math><template></template></math>"))
				{
						if(!content.startsWith("</mrow></math>", at))
						{
							content = content.replace("<math>", "<math><mrow>").replace("</math>", "</mrow></math>");					
						}		
				}		
				
				return content;		
				
		}
		
		
}

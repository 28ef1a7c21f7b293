package app.ralmetec;

/**
 * Tells CompositeElement.parseNode which child box gets the XML found under a path. Tag "SKIP_TAG"
 * marks a rule that is ignored.
 */
public final class TagRule
{
		public final String tag;
		public String[] path;
		public byte	kind;
		public String[] childPath;
		public String fallback;
		public String attribute;

		public TagRule()
		{
				this.tag = "SKIP_TAG";
		}
		
		public TagRule(String name, String[] N)
		{
				this.tag = name;
				this.path = N;
		}
		
		public TagRule(String name, String[] N, String nodeName, String[] attribName)
		{
				this.tag = name;
				
				this.path = N;
				this.childPath = attribName;
				this.fallback = nodeName;
				this.attribute = null;						
		}
		
		/**
		 * Kind -1 with tag "#1#" triggers the single-box shortcut in CompositeElement.parseNode
		 * when path is empty.
		 */
		public TagRule(String[] N, String[] attribName)
		{
				this.tag = "#1#";				
				this.path = N;
				this.kind = -1;
				this.childPath = attribName;
				this.fallback = "mo";
				this.attribute = null;						
		}
}

/*
 * Tells CompositeElement.parseNode which child box, keyed by tag, receives which DOM subtree, and
 * which element names to descend through in path.
 */
package app.ralmetec;

public final class TagRule
{
		public final String tag;
		public String[] path;
		public byte	kind;
		public String[] innerTags;
		public String openTag;
		public String closeTag;

		public TagRule()
		{
				this.tag = "SKIP_TAG";
		}
		
		public TagRule(String name, String[] path)
		{
				this.tag = name;
				this.path = path;
		}
		
		public TagRule(String name, String[] path, String openTag, String[] innerTags)
		{
				this.tag = name;
				
				this.path = path;
				this.innerTags = innerTags;
				this.openTag = openTag;
				this.closeTag = null;						
		}
		
		/**
		 * Kind -1 with key #1# and an empty path selects the parseNode shortcut that feeds all
		 * child nodes into child #1#.
		 */
		public TagRule(String[] path, String[] innerTags)
		{
				this.tag = "#1#";				
				this.path = path;
				this.kind = -1;
				this.innerTags = innerTags;
				this.openTag = "mo";
				this.closeTag = null;						
		}
}

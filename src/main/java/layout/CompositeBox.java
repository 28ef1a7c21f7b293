/*
 * Lays out and draws a container whose kind picks its shape: a fraction with one box above a
 * divider line and one below it, or a 2 x 2 matrix of cells. The constructor sets a minimum size,
 * creates the child boxes, sizes the container and links neighbouring cells. parseNode fills cells
 * from XML child nodes. draw assigns each child's x and y before drawing it, and adjustLayout
 * derives each child's offsets from its siblings' sizes. For a fraction, adjustLayout reads the
 * divider bounds that draw stores, so that step has an effect only after a first draw.
 */
package layout;

import app.ralmetec.CompositeElement;
import app.ralmetec.FormulaEditor;
import app.ralmetec.RalmeTec;
import app.ralmetec.RalmeTecBase;
import app.ralmetec.TagRule;
import app.ralmetec.ViewUtils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class CompositeBox extends CompositeElement
{
	static final int FRACTION_BOX = 0;
	static final int MATRIX_BOX = 1;
	
	/**
	 * The constructor and parseNode test for MATRIX_BOX, while the other switches test for
	 * FRACTION_BOX. A value other than these two constants therefore falls into the default branch
	 * of both kinds of switch.
	 */
	public final int kind;
	
	/**
	 * In a fraction, firstBox is drawn above the divider and secondBox below it; in a matrix they
	 * are the top-left and top-right cells.
	 */
	public RalmeTec firstBox, secondBox;
	// fraction: divider Paint and divider bounds; matrix: the two cells of the second row
	public Object auxFirst, auxSecond;
	
	public CompositeBox(final int kind, final FormulaEditor context)
	{
		super(context);
		this.kind = kind;
		
		switch (kind)
		{
			case MATRIX_BOX:
				{
					final float width = 12.5f * context.mode, height = 22.5f * context.mode;
					this.width = this.minWidth = width;
					this.height = this.minHeight = height;
					
					// The four boxes must exist before the link assignments below read them.
					this.createChildren();
					this.updateSize();
					
					this.prevBox = this.firstBox;
					
					// links between neighbouring cells of the 2 x 2 grid
					this.firstBox.nextBox = this.secondBox;
					// outerBox of each top cell points to the cell below it, and lowerBox of each
					// bottom cell points back up. nextBox runs left to right along a row, and
					// upperBox of each right-hand cell points to the left cell of its row.
					this.firstBox.outerBox = (RalmeTec) auxFirst;
					
					this.secondBox.upperBox = this.firstBox;
					this.secondBox.outerBox = (RalmeTec) auxSecond;
					
					((RalmeTec) auxFirst).nextBox = (RalmeTec) auxSecond;
					((RalmeTec) auxFirst).lowerBox = this.firstBox;
					
					((RalmeTec) auxSecond).upperBox = (RalmeTec) auxFirst;
					((RalmeTec) auxSecond).lowerBox = this.secondBox;
				}
				break;
			default:
				{
					// auxSecond stays null until the first draw stores the divider bounds, and
					// adjustLayout checks for that null.
					auxFirst = null;
					auxSecond = null;
					
					final float width = 5 * context.mode, height = 16 * context.mode;
					this.width = this.minWidth = width;
					this.height = this.minHeight = height;
					
					this.createChildren();
					this.updateSize();
					
					this.prevBox = this.firstBox;
					
					this.firstBox.outerBox = this.secondBox;
					this.secondBox.lowerBox = this.firstBox;
					
					auxFirst = new Paint();
				}
				break;
		}
	}
	@Override
	public void parseNode(final Node node)
	{
		switch (kind)
		{
			case MATRIX_BOX:
				{
					// Cells are numbered across the whole table in document order from 1, so two
					// rows of two cells fill #1#, #2#, then #3#, #4#. Every child node returned
					// takes an index, and the table may yield at most the four registered ids.
					int index = 1;
					
					final NodeList rows = node.getChildNodes();
					for (int i = 0; i < rows.getLength(); i++)
					{
						final Node row = rows.item(i);
						
						final NodeList cells = row.getChildNodes();
						for (int j = 0; j < cells.getLength(); j++)
						{
							final Node cell = cells.item(j);
							
							final RalmeTec box = this.children.get("#" + index + "#");
							box.parseNodeList(cell.getChildNodes());
							index++;
						}
					}
				}
				break;
			default:
				super.parseNode(node);
				break;
		}
	}
	@Override
	public TagRule[] getTemplates()
	{
		switch (kind)
		{
			// Fractions declare #1# and #2#, each taking an mrow element. Any other kind returns
			// an empty array.
			case FRACTION_BOX:
				return new TagRule[]
				{
					new TagRule("#1#", new String[]{"mrow"}),
					new TagRule("#2#", new String[]{"mrow"}),
				};
			default:
				return new TagRule[]{};
		}
	}
	@Override
	public void draw(final Canvas canvas)
	{
		switch (kind)
		{
			case FRACTION_BOX:
				{
					super.draw(canvas);
					
					RalmeTec box;
					float xOffset, yOffset;
					
					box = this.firstBox;
					
					// The numerator's x comes from ViewUtils.scaleOffset over the container and
					// box widths, and its top sits on the container's top edge.
					xOffset = ViewUtils.scaleOffset(this.width, box.width, 2.0f, this.x);
					yOffset = this.y;
					
					box.x = xOffset; box.y = yOffset;
					box.draw(canvas);
					
					// The divider runs 2 below the numerator across the full width, and the stored
					// rectangle has equal top and bottom. With y = 0 and a numerator 10 high, the
					// line is at 12 and the denominator starts at 14.
					canvas.drawLine(this.x, this.y + box.height + 2, this.x + this.width, this.y + 2 + box.height, (Paint) auxFirst);
					this.auxSecond = new RectF(this.x, this.y + this.firstBox.height + 2, this.x + this.width, this.y + 2 + this.firstBox.height);
					
					
					box = this.secondBox;
					
					xOffset = ViewUtils.scaleOffset(this.width, box.width, 2.0f, this.x);
					yOffset = this.y + this.firstBox.height + 4;
					
					box.x = xOffset; box.y = yOffset;
					box.draw(canvas);
				}
				break;
			default:
				{
					super.draw(canvas);
					
					final RalmeTecBase topLeft = this.firstBox, topRight = this.secondBox, bottomLeft = (RalmeTec) this.auxFirst, bottomRight = (RalmeTec) this.auxSecond;
					final float topLeftWidth = topLeft.width, topLeftHeight = topLeft.height;
					final float topRightWidth = topRight.width, topRightHeight = topRight.height;
					final float bottomLeftWidth = bottomLeft.width, bottomLeftHeight = bottomLeft.height;
					final float bottomRightWidth = bottomRight.width, bottomRightHeight = bottomRight.height;
					float xOffset, yOffset;
					
					// A cell that is the wider one in column 1 sits at the left edge; otherwise it
					// is placed within width bottomLeftWidth.
					xOffset = (topLeftWidth >= bottomLeftWidth) ? (this.x + 0) : ViewUtils.scaleOffset(bottomLeftWidth, topLeftWidth, 2.0f, this.x);
					// The taller top cell sits on the top edge; a shorter topLeft is placed within
					// topRightHeight.
					yOffset = (topLeftHeight >= topRightHeight) ? (this.y + 0) : ViewUtils.scaleOffset(topRightHeight, topLeftHeight, 2.0f, this.y);
					topLeft.x = xOffset; topLeft.y = yOffset;
					
					// Column 2 starts 5 past the wider column-1 cell, and the narrower cell is
					// pushed right by half the width difference. For example, topLeftWidth=20,
					// bottomLeftWidth=30, topRightWidth=10 and bottomRightWidth=16 give x+30+5+3 = x+38.
					xOffset = (topRightWidth >= bottomRightWidth)
							? ((topLeftWidth >= bottomLeftWidth) ? this.x + topLeftWidth : this.x + bottomLeftWidth) + 5.0f
							: (bottomRightWidth - topRightWidth) / 2 + ((topLeftWidth >= bottomLeftWidth) ? this.x + topLeftWidth : this.x + bottomLeftWidth) + 5.0f;
					yOffset = this.y + 0;
					// topRight is placed within topLeftHeight unless it is strictly taller, in
					// which case it stays on the top edge.
					yOffset = !(topRightHeight > topLeftHeight) ? ViewUtils.scaleOffset(topLeftHeight, topRightHeight, 2.0f, yOffset) : yOffset;
					topRight.x = xOffset; topRight.y = yOffset;
					
					// bottomLeft mirrors topLeft: it sits at the left edge when it is the wider
					// column-1 cell, and is otherwise placed within topLeftWidth.
					xOffset = (bottomLeftWidth >= topLeftWidth) ? (this.x + 0) : ViewUtils.scaleOffset(topLeftWidth, bottomLeftWidth, 2.0f, this.x);
					// Row 2 starts 5 below the taller row-1 cell, and a shorter bottomLeft drops
					// by half the height gap. For example, row-1 heights 12 and 8 with
					// bottomLeftHeight=6 and bottomRightHeight=10 give y+12+2+5 = y+19.
					yOffset = (bottomLeftHeight >= bottomRightHeight)
							? ((topLeftHeight >= topRightHeight) ? this.y + topLeftHeight : this.y + topRightHeight) + 5.0f
							: 5.0f + ((bottomRightHeight - bottomLeftHeight) / 2 + ((topLeftHeight >= topRightHeight) ? this.y + topLeftHeight : this.y + topRightHeight));
					bottomLeft.x = xOffset; bottomLeft.y = yOffset;
					
					// Column 2 starts where it does for topRight, and a narrower bottomRight moves
					// right by half the gap to topRightWidth.
					xOffset = (bottomRightWidth >= topRightWidth)
							? ((topLeftWidth > bottomLeftWidth) ? this.x + topLeftWidth : this.x + bottomLeftWidth) + 5.0f
							: 5.0f + ((topRightWidth - bottomRightWidth) / 2 + ((topLeftWidth > bottomLeftWidth) ? this.x + topLeftWidth : this.x + bottomLeftWidth));
					// bottomRight drops by half of bottomLeftHeight minus its own height unless it
					// is strictly taller; equal heights give no shift.
					yOffset = (bottomRightHeight > bottomLeftHeight)
							? ((topLeftHeight > topRightHeight) ? this.y + topLeftHeight : this.y + topRightHeight) + 5.0f
							: 5.0f + ((bottomLeftHeight - bottomRightHeight) / 2 + ((topLeftHeight > topRightHeight) ? this.y + topLeftHeight : this.y + topRightHeight));
					bottomRight.x = xOffset; bottomRight.y = yOffset;
					
					this.firstBox.draw(canvas);
					this.secondBox.draw(canvas);
					((RalmeTec) this.auxFirst).draw(canvas);
					((RalmeTec) this.auxSecond).draw(canvas);
				}
				break;
		}
	}
	@Override
	public void adjustLayout()
	{
		switch (kind)
		{
			case FRACTION_BOX:
				{
					if (this.auxSecond != null)
					{
						// The rectangle stored by draw has equal top and bottom, so this sets
						// offsetX to 0. Before the first draw, offsetX keeps its value.
						firstBox.offsetX = ((RectF) this.auxSecond).height();
					}
					// Each part is offset vertically by the other part's height plus the 4 that
					// separate the parts in draw.
					firstBox.offsetY = secondBox.height + 4.0f;
					secondBox.offsetY = firstBox.height + 4.0f;
				}
				break;
			default:
				{
					// Each cell's offsetX is the width of the wider cell in the other column plus
					// 5, and its offsetY is the height of the taller cell in the other row plus 5.
					// For example, column-2 widths 10 and 16 give firstBox an offsetX of 21.
					this.firstBox.offsetX = this.secondBox.width >= ((RalmeTec) this.auxSecond).width
							?
							this.secondBox.width + 5 : ((RalmeTec) this.auxSecond).width + 5;
					this.firstBox.offsetY =
							((((RalmeTec) this.auxFirst).height >= ((RalmeTec) this.auxSecond).height)
							?
							((RalmeTec) this.auxFirst).height : ((RalmeTec) this.auxSecond).height) + 5;
					
					this.secondBox.offsetX =
							this.firstBox.width >= ((RalmeTec) this.auxFirst).width
							?
							this.firstBox.width + 5 : ((RalmeTec) this.auxFirst).width + 5;
					this.secondBox.offsetY =
							(((RalmeTec) this.auxSecond).height > ((RalmeTec) this.auxFirst).height
							?
							((RalmeTec) this.auxSecond).height : ((RalmeTec) this.auxFirst).height) + 5;
					
					((RalmeTec) this.auxFirst).offsetX =
							this.secondBox.width >= ((RalmeTec) this.auxSecond).width
							?
							this.secondBox.width + 5 : ((RalmeTec) this.auxSecond).width + 5;
					((RalmeTec) this.auxFirst).offsetY =
							(this.firstBox.height >= this.secondBox.height
							?
							this.firstBox.height : this.secondBox.height) + 5;
					
					((RalmeTec) this.auxSecond).offsetX =
							this.firstBox.width >= ((RalmeTec) this.auxFirst).width
							?
							this.firstBox.width + 5 : ((RalmeTec) this.auxFirst).width + 5;
					((RalmeTec) this.auxSecond).offsetY =
							(this.secondBox.height >= this.firstBox.height
							?
							this.secondBox.height : this.firstBox.height) + 5;
				}
				break;
		}
	}
	public final void createChildren()
	{
		switch (kind)
		{
			case FRACTION_BOX:
				{
					// Each boxId matches its key in children, the #n# form that parseNode and the
					// templates look up.
					this.firstBox = RalmeTec.createLargeBox(context);
					this.firstBox.boxId = "#1#";
					this.firstBox.parent = this;
					this.children.put("#1#", this.firstBox);
					
					this.secondBox = RalmeTec.createLargeBox(context);
					this.secondBox.boxId = "#2#";
					this.secondBox.parent = this;
					this.children.put("#2#", this.secondBox);
				}
				break;
			default:
				{
					this.firstBox = RalmeTec.createLargeBox(context);
					this.firstBox.boxId = "#1#";
					this.firstBox.parent = this;
					this.children.put("#1#", this.firstBox);
					
					this.secondBox = RalmeTec.createLargeBox(context);
					this.secondBox.boxId = "#2#";
					this.secondBox.parent = this;
					this.children.put("#2#", this.secondBox);
					
					// The second-row cells are #3# and #4#, kept in the aux slots, which draw and
					// adjustLayout cast back to RalmeTec.
					this.auxFirst = RalmeTec.createLargeBox(context);
					((RalmeTec) this.auxFirst).boxId = "#3#";
					((RalmeTec) this.auxFirst).parent = this;
					this.children.put("#3#", (RalmeTec) this.auxFirst);
					
					this.auxSecond = RalmeTec.createLargeBox(context);
					((RalmeTec) this.auxSecond).boxId = "#4#";
					((RalmeTec) this.auxSecond).parent = this;
					this.children.put("#4#", (RalmeTec) this.auxSecond);
				}
				break;
		}
	}
}

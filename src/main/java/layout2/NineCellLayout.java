/*
 * Arranges nine editable boxes in a fixed three-by-three grid, numbered row-major so cells 1 to 3
 * form the top row and cells 1, 4 and 7 the left column. The constructor creates the boxes,
 * registers them under "#1#" to "#9#" and links neighbours for navigation. draw centres each box
 * against its column's widest and its row's tallest member using offset and max3, then draws all
 * nine. adjustLayout uses slack and max3 to give each box the spare room left beside it, and
 * parseNode fills the boxes in the same numbering from a table node.
 */
package layout2;

import app.ralmetec.CompositeElement;
import app.ralmetec.FormulaEditor;
import app.ralmetec.RalmeTec;

import android.graphics.Canvas;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class NineCellLayout extends CompositeElement {

	public RalmeTec cell1;
	public RalmeTec cell2;
	public RalmeTec cell3;
	public RalmeTec cell4;
	public RalmeTec cell5;
	public RalmeTec cell6;
	public RalmeTec cell7;
	public RalmeTec cell8;
	public RalmeTec cell9;

	public NineCellLayout(FormulaEditor context) {		

		super(context);

		this.width = 40;
		this.height = 70;

		this.minWidth = 40;
		this.minHeight = 70;
		// The final size scales with context.mode and replaces the fixed values above; a mode of 2
		// gives 40 by 70.
		this.width = context.mode * 20;
		this.height = context.mode * 35;
		this.minWidth = context.mode * 20;
		this.minHeight = context.mode * 35;

		cell1 = RalmeTec.createLargeBox(context);
		cell1.boxId = "#1#";
		cell1.parent = this;
		children.put(cell1.boxId, cell1);

		cell2 = RalmeTec.createLargeBox(context);
		cell2.boxId = "#2#";
		cell2.parent = this;
		children.put(cell2.boxId, cell2);

		cell3 = RalmeTec.createLargeBox(context);
		cell3.boxId = "#3#";
		cell3.parent = this;
		children.put(cell3.boxId, cell3);

		cell4 = RalmeTec.createLargeBox(context);
		cell4.boxId = "#4#";
		cell4.parent = this;
		children.put(cell4.boxId, cell4);

		cell5 = RalmeTec.createLargeBox(context);
		cell5.boxId = "#5#";
		cell5.parent = this;
		children.put(cell5.boxId, cell5);

		cell6 = RalmeTec.createLargeBox(context);
		cell6.boxId = "#6#";
		cell6.parent = this;
		children.put(cell6.boxId, cell6);

		cell7 = RalmeTec.createLargeBox(context);
		cell7.boxId = "#7#";
		cell7.parent = this;
		children.put(cell7.boxId, cell7);

		cell8 = RalmeTec.createLargeBox(context);
		cell8.boxId = "#8#";
		cell8.parent = this;
		children.put(cell8.boxId, cell8);

		cell9 = RalmeTec.createLargeBox(context);
		cell9.boxId = "#9#";
		cell9.parent = this;
		children.put(cell9.boxId, cell9);

		updateSize();

		// nextBox points one column right, upperBox one column left, outerBox one row down and
		// lowerBox one row up; boxes on an edge leave that side unset.
		prevBox = cell1;
		cell1.nextBox = cell2;
		cell1.outerBox = cell4;

		cell2.upperBox = cell1;
		cell2.nextBox = cell3;
		cell2.outerBox = cell5;

		cell3.upperBox = cell2;
		cell3.outerBox = cell6;

		cell4.lowerBox = cell1;
		cell4.nextBox = cell5;
		cell4.outerBox = cell7;

		cell5.upperBox = cell4;
		cell5.nextBox = cell6;
		cell5.lowerBox = cell2;
		cell5.outerBox = cell8;

		cell6.upperBox = cell5;
		cell6.lowerBox = cell3;
		cell6.outerBox = cell9;

		cell7.lowerBox = cell4;
		cell7.nextBox = cell8;

		cell8.upperBox = cell7;
		cell8.nextBox = cell9;
		cell8.lowerBox = cell5;

		cell9.upperBox = cell8;
		cell9.lowerBox = cell6;
	}

	@Override
	public final void draw(Canvas canvas) {

		super.draw(canvas);

		float w1, w2, w3, w4, w5, w6, w7, w8, w9;
		w1 = cell1.width;
		w2 = cell2.width;
		w3 = cell3.width;
		w4 = cell4.width;
		w5 = cell5.width;
		w6 = cell6.width;
		w7 = cell7.width;
		w8 = cell8.width;
		w9 = cell9.width;
		float h1, h2, h3, h4, h5, h6, h7, h8, h9;
		h1 = cell1.height;
		h2 = cell2.height;
		h3 = cell3.height;
		h4 = cell4.height;
		h5 = cell5.height;
		h6 = cell6.height;
		h7 = cell7.height;
		h8 = cell8.height;
		h9 = cell9.height;

		// Each x centres the box among its column peers and adds the widths of earlier columns
		// plus 5 per gap crossed; each y does the same with its row peers, passing the heights of
		// earlier rows through the slack argument.
		cell1.x = x + offset(w1, w4, w7, 0, 0, 0);
		cell1.y = y + offset(h1, h2, h3, 0, 0, 0);

		// With w2 = 10, w5 = 30, w8 = 20 and a first column at most 40 wide, the shift is (30 -
		// 10) / 2 + 40 + 0 + 5 = 55.
		cell2.x = x + offset(w2, w5, w8, max3(w1, w4, w7), 0, 5);
		cell2.y = y + offset(h2, h1, h3, 0, 0, 0);

		cell3.x = x + offset(w3, w6, w9, max3(w2, w5, w8) + max3(w1, w4, w7), 0, 10);
		cell3.y = y + offset(h3, h1, h2, 0, 0, 0);

		cell4.x = x + offset(w4, w1, w7, 0, 0, 0);
		cell4.y = y + offset(h4, h5, h6, 0, max3(h1, h2, h3), 5);

		cell5.x = x + offset(w5, w2, w8, max3(w1, w4, w7), 0, 5);
		cell5.y = y + offset(h5, h4, h6, 0, max3(h1, h2, h3), 5);

		cell6.x = x + offset(w6, w3, w9, max3(w2, w5, w8) + max3(w1, w4, w7), 0, 10);
		cell6.y = y + offset(h6, h4, h5, 0, max3(h1, h2, h3), 5);

		cell7.x = x + offset(w7, w1, w4, 0, 0, 0);
		cell7.y = y + offset(h7, h8, h9, 0, max3(h4, h5, h6) + max3(h1, h2, h3), 10);

		cell8.x = x + offset(w8, w2, w5, max3(w1, w4, w7), 0, 5);
		cell8.y = y + offset(h8, h7, h9, 0, max3(h4, h5, h6) + max3(h1, h2, h3), 10);

		cell9.x = x + offset(w9, w3, w6, max3(w2, w5, w8) + max3(w1, w4, w7), 0, 10);
		cell9.y = y + offset(h9, h7, h8, 0, max3(h4, h5, h6) + max3(h1, h2, h3), 10);

		cell1.draw(canvas);
		cell2.draw(canvas);
		cell3.draw(canvas);
		cell4.draw(canvas);
		cell5.draw(canvas);
		cell6.draw(canvas);
		cell7.draw(canvas);
		cell8.draw(canvas);
		cell9.draw(canvas);
	}

	@Override
	public final void adjustLayout() {

		float w1, w2, w3, w4, w5, w6, w7, w8, w9;
		w1 = cell1.width;
		w2 = cell2.width;
		w3 = cell3.width;
		w4 = cell4.width;
		w5 = cell5.width;
		w6 = cell6.width;
		w7 = cell7.width;
		w8 = cell8.width;
		w9 = cell9.width;
		float h1, h2, h3, h4, h5, h6, h7, h8, h9;
		h1 = cell1.height;
		h2 = cell2.height;
		h3 = cell3.height;
		h4 = cell4.height;
		h5 = cell5.height;
		h6 = cell6.height;
		h7 = cell7.height;
		h8 = cell8.height;
		h9 = cell9.height;

		// Room beside a box is its gap to the widest box in its own column, plus the widest box of
		// each other column, plus 10 for the two 5-unit gaps draw uses; w1 = 10, w4 = 30, w7 = 20
		// with other columns at 25 and 15 gives 20 + 25 + 15 + 10 = 70.
		cell1.offsetX = slack(w1, w4, w7) + max3(w2, w5, w8)
				+ max3(w3, w6, w9) + 10;

		// Vertically the same, from the box's row peers and the tallest box of each other row.
		cell1.offsetY = slack(h1, h2, h3) + max3(h4, h5, h6)
				+ max3(h7, h8, h9) + 10;

		cell2.offsetX = slack(w2, w5, w8) + max3(w1, w4, w7)
				+ max3(w3, w6, w9) + 10;

		cell2.offsetY = slack(h2, h1, h3) + max3(h4, h5, h6)
				+ max3(h7, h8, h9) + 10;

		cell3.offsetX = slack(w3, w6, w9) + max3(w1, w4, w7)
				+ max3(w2, w5, w8) + 10;

		cell3.offsetY = slack(h3, h1, h2) + max3(h4, h5, h6)
				+ max3(h7, h8, h9) + 10;

		cell4.offsetX = slack(w4, w1, w7) + max3(w2, w5, w8)
				+ max3(w3, w6, w9) + 10;

		cell4.offsetY = slack(h4, h5, h6) + max3(h1, h2, h3)
				+ max3(h7, h8, h9) + 10;

		cell5.offsetX = slack(w5, w2, w8) + max3(w1, w4, w7)
				+ max3(w3, w6, w9) + 10;

		cell5.offsetY = slack(h5, h4, h6) + max3(h1, h2, h3)
				+ max3(h7, h8, h9) + 10;

		cell6.offsetX = slack(w6, w3, w9) + max3(w1, w4, w7)
				+ max3(w2, w5, w8) + 10;

		cell6.offsetY = slack(h6, h4, h5) + max3(h1, h2, h3)
				+ max3(h7, h8, h9) + 10;

		cell7.offsetX = slack(w7, w1, w4) + max3(w2, w5, w8)
				+ max3(w3, w6, w9) + 10;

		cell7.offsetY = slack(h7, h8, h9) + max3(h1, h2, h3)
				+ max3(h4, h5, h6) + 10;

		cell8.offsetX = slack(w8, w2, w5) + max3(w1, w4, w7)
				+ max3(w3, w6, w9) + 10;

		cell8.offsetY = slack(h8, h7, h9) + max3(h1, h2, h3)
				+ max3(h4, h5, h6) + 10;

		cell9.offsetX = slack(w9, w3, w6) + max3(w1, w4, w7)
				+ max3(w2, w5, w8) + 10;

		cell9.offsetY = slack(h9, h7, h8) + max3(h1, h2, h3)
				+ max3(h4, h5, h6) + 10;
	}

	/**
	 * Returns an offset relative to a maximum-width or max height 
	 * depending on the function invoker
	 *
	 * @param cw width or height of the particular cell for whom offset is being computed
	 * @param rw width or height of the immediately adjacent cell
	 * @param tw width or height of farthest adjacent cell
	 * @param ow currently computed offset, if any
	 * @param gapStrength strength of the gap ahead the cell
	 * @return the offset of current cell on the basis 
	 * of a maximum width or height depending on who called it
	 */
	public static float offset(float cw, float rw, float tw, float ow, float slack, float gapStrength) {

		// If cw is smaller than the larger of rw and tw, the box is shifted by half the difference
		// to centre it; with cw 10 against 30 and 20 the shift is 10 plus the accumulated terms.
		if (!(cw >= (rw >= tw ? rw : tw))) {
			if (rw >= tw) {
				// offset respect to maximum length
				return (rw - cw) / 2
						+ ow
						+ slack
						+ gapStrength;

			} else {
				return (tw - cw) / 2
						+ ow
						+ slack
						+ gapStrength;
			}
		}
		// The box is at least as large as both peers, ties included, so only the accumulated
		// offset, slack and gap apply.
		return ow + slack + gapStrength;
	}

	/**
	 * Returns the largest of the three values; on a tie the earlier argument wins, which gives the
	 * same number.
	 */
	public static float max3(float m, float n, float o) {

		m = (m >= n ? m : n);
		m = (m >= o ? m : o);
		return m;
	}

	/**
	 *  returns the available slack on the basis of maximum width or maximum
	 *  height depending on who called it
	 * @param cw width or height of the particular cell for whom the slack is being found
	 * @param rw width or height of the immediately adjacent cell
	 * @param tw width or height of farthest adjacent cell
	 * @return the available slack assuming gap ahead to be 0
	 */
	public static float slack(float cw, float rw, float tw) {

		// Same test as offset: the difference to the larger peer, or 0 when cw is at least as
		// large as both; sizes 10, 30, 20 give 20.
		if (!(cw >= (rw >= tw ? rw : tw))) {
			
			if (rw >= tw) return rw - cw;
			else return tw - cw;
		}
		
		return 0;
	}

	@Override
	public final void parseNode(Node node) {
		
		NodeList table = node.getChildNodes();
		NodeList row;

		// Numbers boxes from 1 in row-major order to match the "#k#" ids, so the node must hold
		// three row children of three cell children each.
		int k = 1;
		for (int i = 0; i < table.getLength(); i++) {
			row = table.item(i).getChildNodes();
			for (int j = 0; j < row.getLength(); j++) {
				Node cell = row.item(j);
				RalmeTec box = children.get("#" + k++ + "#");
				box.parseNodeList(cell.getChildNodes());
			}
		}
	}
}

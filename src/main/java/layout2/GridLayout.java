/*
 * Lays out a rows-by-columns grid of editable boxes, builds its mtable markup with numbered
 * placeholders, and fills the cells back from a parsed table node. The constructor creates the
 * cells in row-major order, links neighbours and sizes the grid. computeSizes gathers per-column
 * maximum widths and per-row maximum heights into shared arrays; draw and adjustLayout each read
 * them and then zero them, so every pass starts from empty maxima.
 */
package layout2;

import app.ralmetec.CompositeElement;
import app.ralmetec.FormulaEditor;
import app.ralmetec.RalmeTec;

import android.graphics.Canvas;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class GridLayout extends CompositeElement {

	public final int rows;
	public final int columns;
	/**
	 * Row i, column j sits at index i * columns + j, and its placeholder id is that index plus
	 * one.
	 */
	public final RalmeTec[] cells;

	public final int[] columnWidths;
	public final int[] rowHeights;

	public GridLayout(FormulaEditor context, String id) {

		super(context);

		// After its first two characters the id is split on the digit 0, giving rows then columns;
		// a remainder of "302" yields 3 rows and 2 columns.
		String[] number = id.substring(2, id.length()).split("0");
		rows = Integer.parseInt(number[0]);
		columns = Integer.parseInt(number[1]);

		cells = new RalmeTec[rows * columns];

		columnWidths = new int[columns];
		rowHeights = new int[rows];

		// Scales the inherited one-box size to the grid with 5 units between cells; width 20 and 3
		// columns give 2 * 5 + 60 = 70.
		this.width = (int) ((columns - 1) * 5 + this.width * columns);
		this.height = (int) ((rows - 1) * 5 + this.height * rows);

		this.minWidth = this.width;
		this.minHeight = this.height;

		String tags = "";
		tags = tags.concat("<mtable>");
		for (int i = 0; i < rows; i++) {
			tags = tags.concat("<mtr>");
			for (int j = 0; j < columns; j ++) {
				cells[i * columns + j] = RalmeTec.createLargeBox(context);
				tags = tags.concat("<mtd>");
				// A 2x2 grid gets ids #1# to #4#, and row 1, column 0 is #3#.
				tags = tags.concat(cells[i * columns + j].boxId = "#" + (i * columns + j + 1) + "#");
				tags = tags.concat("</mtd>");
				cells[i * columns + j].parent = this;
				children.put(cells[i * columns + j].boxId, cells[i * columns + j]);
			}
			tags = tags.concat("</mtr>");
		}
		tags = tags.concat("</mtable>");

		tagPair = tags;

		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {

				// lowerBox is the same column one row up, outerBox one row down, upperBox one
				// column left, nextBox one column right; edge cells leave that side unset.
				if (i > 0) cells[i * columns + j].lowerBox = cells[(i - 1) * columns + j];
				if (i + 1 < rows) cells[i * columns + j].outerBox = cells[(i + 1) * columns + j];

				if (j > 0) cells[i * columns + j].upperBox = cells[i * columns + j - 1];
				if (j + 1 < columns) cells[i * columns + j].nextBox = cells[i * columns + j + 1];
			}
		}
		updateSize();

		prevBox = cells[0];
	}

	@Override
	public final void draw(Canvas canvas) {

		super.draw(canvas);

		computeSizes();

		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {

				int xi = (int) this.x;
				int yi = (int) this.y;

				if (i > 0) {
					// Centre of the cell above, plus half of both row heights and a 5-unit gap,
					// minus half this cell's height; the cell above was placed earlier in this
					// loop.
					yi = (int) (cells[(i - 1) * columns + j].y
							+ cells[(i - 1) * columns + j].height / 2
							+ rowHeights[i - 1] / 2
							+ rowHeights[i] / 2
							- cells[i * columns + j].height / 2 + 5);
				} else {
					yi += (rowHeights[i] - cells[i * columns + j].height) / 2;
				}

				if (j > 0) {
					xi = (int) (cells[i * columns + j - 1].x
							+ cells[i * columns + j - 1].width / 2
							+ columnWidths[j - 1] / 2
							+ columnWidths[j] / 2
							- cells[i * columns + j].width / 2 + 25);
				} else {
					xi = (int) (columnWidths[j] / 2 + xi - cells[i * columns + j].width / 2);
				}

				cells[i * columns + j].x = xi;
				cells[i * columns + j].y = yi;

				cells[i * columns + j].draw(canvas);
			}
		}

		// computeSizes only raises entries, so zeroing lets maxima shrink when cells shrink.
		for (int i = 0; i < columnWidths.length; i++) {
			columnWidths[i] = 0;
		}

		for (int j = 0; j < rowHeights.length; j++) {
			rowHeights[j] = 0;
		}
	}

	@Override
	public final void adjustLayout() {
		// adjust each childs paddingX and paddingY
		computeSizes();

		int totalWidth = (columns - 1) * 5;
		for (int i = 0; i < columns; i++) {
			totalWidth += columnWidths[i];
		}

		int totalHeight = (rows - 1) * 5;
		for (int j = 0; j < rows; j++) {
			totalHeight += rowHeights[j];
		}

		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {

				// With column widths 30 and 40, totalWidth is 75, so a 40-wide cell in column 1
				// gets 75 - 40 + 20 = 55.
				cells[i * columns + j].offsetX
						= (int) (totalWidth - cells[i * columns + j].width + (j) * 20);
				cells[i * columns + j].offsetY
						= (int) (totalHeight - cells[i * columns + j].height);
			}
		}
		for (int i = 0; i < columnWidths.length; i++) {
			columnWidths[i] = 0;
		}

		for (int j = 0; j < rowHeights.length; j++) {
			rowHeights[j] = 0;
		}
	}

	public final void computeSizes() {

		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				if (cells[i * columns + j].width > columnWidths[j])
					columnWidths[j] = (int) cells[i * columns + j].width;

				if (cells[i * columns + j].height > rowHeights[i])
					rowHeights[i] = (int) cells[i * columns + j].height;
			}
		}
	}

	@Override
	public final void parseNode(Node node) {

		NodeList table = node.getChildNodes();

		// Counts in the constructor's row-major order, so the node needs exactly rows children,
		// each with columns children.
		int k = 1;
		for (int i = 0; i < table.getLength(); i++) {
			NodeList row = table.item(i).getChildNodes();
			for (int j = 0; j < row.getLength(); j++) {
				Node col = row.item(j);
				RalmeTec box = getChild("#" + k++ + "#");
				box.parseNodeList(col.getChildNodes());
			}
		}
	}
}

/*
 * For a positive column count, lays out 4 rows of that many keys across nine tenths of the screen
 * width, then reports the grid's own width and height. Keys go into keys through the gridKeys
 * alias, which is the same list. maxWidth tracks the right end of the widest row, including the
 * last key's gap.
 */
package com.solvofen.application.input.pinpinime;

import android.content.Context;

import java.util.ArrayList;

/**
 * Grid of at most four rows of disabled placeholder keys without previews, separated by 3 px gaps.
 */
public final class GridKeyboard extends Keyboard {

	public final ArrayList gridKeys;
	public final int gridKeyWidth;
	public final int gridHeight;
	public int maxWidth;
	public final int gridKeyCount;
	
	public GridKeyboard(Context context, int columns) {
		super(context, R.xml.emptykeyboard, "", columns, 3);

		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		maxWidth = 0;
		// Example: 1080 px and 6 columns give 972 / 6 - 3 = 159, so each key plus its 3 px gap
		// takes 162 px and a row ends at 972.
		gridKeyWidth = 9 * screenWidth / 10 / columns - 3;
		final int maxColumns = columns == -1 ? 9 : columns;
		gridKeyCount = 4 * columns;
		gridKeys = keys;
		
		int x = 0;	
		int y = 0;
		int column = 0;
		int row = 0;
		final Row gridRow = new Row(this);
		for (int i = 0; i < gridKeyCount; i++) {
			if (column >= maxColumns) {
				row++;
				if (row >= 4)
					break;
				// 往下
				y += verticalGap + totalHeight;
				// 下一行的开始大小都指定为0
				column = 0;
				x = 0;
			}
			final Key key = new Key(gridRow);
			key.x = x;
			key.y = y;
			key.height = totalHeight;
			key.width = gridKeyWidth;
			// 每个key间的距离
			key.gap = 3;
			key.label = null;
			key.text = null;
			key.enabled = false;
			key.showPreview = false;

			column++;
			x += key.width + key.gap;
			gridKeys.add(key);
			if (x > maxWidth) {
				maxWidth = x;
			}
		}
		gridHeight = y + keyHeight;
	}

	@Override
	final public int getHeight() {
		return gridHeight;
	}

	@Override
	final public int getWidth() {
		return maxWidth;
	}
	
}

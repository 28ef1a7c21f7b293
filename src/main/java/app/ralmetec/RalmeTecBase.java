/*
 * Holds the state every formula box shares: its links to the editor, to its parent and to its
 * children keyed by placeholder id, its text and caret, its geometry and sizing limits, and its
 * selection flags.
 */
package app.ralmetec;

import java.util.Hashtable;

/*
 * 定义了文本框(box)的基本属性
 */
public abstract class RalmeTecBase {
	public final FormulaEditor context;// context表示FormulaEditor对象
	public RalmeTec parent;// 父box
	public String boxId;// 当前box的ID
	/**
	 * Each key also appears in content as a "#n#" placeholder.
	 */
	public final Hashtable<String, RalmeTec> children = new Hashtable<String, RalmeTec>();// 当前box容纳的box集合
	public RalmeTec prevBox, nextBox;// 相邻的box
	public RalmeTec upperBox, lowerBox;// 上部或下部的box
	public RalmeTec outerBox;// 外围的模板box
	public boolean visible = true;
	public boolean focused = false;
	public boolean editing = false;// 当前的box是否正被编辑
	public boolean pendingEdit = false;// 当前的box是否正等待编辑
	
	public String content = "";// 当前box放置的文本
	/**
	 * Index into content; it may sit before or after a placeholder, never inside one.
	 */
	public int caret = 0; // 插入点
	public float x = 0f, y = 0f;// 当前box坐标
	public float width = 10f, height = 20f;// 当前box的大小
	/**
	 * Lower bounds that updateSize always enforces.
	 */
	public float minWidth = 10f, minHeight = 20f;// 当前box最小的宽度和高度
	public float cursorX;// 插入符X坐标
	public float textTopY;// 文本顶部的Y坐标
	public int fontSize = 20;// 当前box的字体大小
	/**
	 * Grows by the measured width of each inserted char or box; reset sets it back to zero.
	 */
	public float contentWidth;// 在box中的字符串的像素值
	public float spacing;
	public float offsetX, offsetY;
	public String tagPair;

	public RalmeTecBase(FormulaEditor context) {
		this.context = context;
	}

}

/*
 * Builds and edits a tree of formula boxes: each box keeps its text in content, and every child
 * box is marked there by a "#n#" placeholder that is also its key in children. parseNodeList and
 * parseNode fill a box from DOM nodes. Nodes that map to a code become child boxes, other nodes
 * add text, and replaceOperators then swaps operator characters and some entity names for boxes.
 * insertBox and insertChar add at caret, and first redirect into the root when the root is waiting
 * for editing. Both end in updateSize, which measures the segments from splitContent and then
 * climbs through each parent. draw lays children out along the same segments and sets the x and y
 * that findBoxAt later tests.
 */
package app.ralmetec;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.View;

import app.math.glyph.DelimiterGlyph;
import app.math.glyph.TemplateElement;
import app.text.symbol.HtmlEntities;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RalmeTec extends RalmeTecBase {
	/**
	 * Incremented before each use, so the first child id is "#1#"; reset does not clear it, so ids
	 * keep growing within this box.
	 */
	public int idCounter;// 子box编号计数器
	/**
	 * When null, parseNodeList skips no opening or closing tag.
	 */
	public TagRule rule;// 解析节点列表时使用的标签规则
	/**
	 * Shared by measuring and drawing, so its size, color and style carry over between calls;
	 * callers set the text size before each measurement.
	 */
	public final Paint paint = new Paint();

	/*
	 * 新建小矩形文本框
	 * 
	 * @param context: 编辑控件实例
	 */
	public static RalmeTec createSmallBox(FormulaEditor context) {
		// Width and height are copied into the minimums below, so an empty box keeps this size
		// after updateSize.
		RalmeTec box = new RalmeTec(context);
		int boxWidth, boxHeight;
		switch(context.mode) {
			case 1 :
				boxWidth = 3;
				boxHeight = 6;
				box.fontSize = 10;
			break;
			case 3 :
				boxWidth = 18;
				boxHeight = 20;
				box.fontSize = 20;
				break;
			default :
				boxWidth = 6;
				boxHeight = 12;
				box.fontSize = 12;
		}
		box.width = boxWidth;
		box.height = boxHeight;
		box.minWidth = boxWidth;
		box.minHeight = boxHeight;
		return box;
	}

	/*
	 * 新建大矩形文本框
	 * 
	 * @param context: 编辑控件实例
	 */
	public static RalmeTec createLargeBox(FormulaEditor context) {
		RalmeTec box = new RalmeTec(context);
		int boxWidth, boxHeight;
		switch(context.mode) {
			case 1 :
				boxWidth = 5;
				boxHeight = 10;
				box.fontSize = 16;
			break;
			case 3 :
				boxWidth = 18;
				boxHeight = 23;
				box.fontSize = 24;
				break;
			default :
				boxWidth = 10;
				boxHeight = 20;
				box.fontSize = 20;
		}
		box.width = boxWidth;
		box.height = boxHeight;
		box.minWidth = boxWidth;
		box.minHeight = boxHeight;
		return box;
	}

	/*
	 * 解析节点列表，跳过规则指定的首尾标签
	 */
	public final void parseNodeList(NodeList list) {
		// The opening tag is skipped only as the first node, and the closing tag only as the last,
		// where it ends the loop.
		TagRule rule = this.rule;
		String openTag;
		String closeTag;
		String[] innerTags;
		if(rule != null) {
			openTag = rule.openTag;
			closeTag = rule.closeTag;
			innerTags = rule.innerTags;
		} else {
			innerTags = null;
			openTag = null;
			closeTag = null;
		}
		int length = list.getLength();
		for(int i = 0; i < length; i++) {
			Node node = list.item(i);
			if(i == 0 && openTag != null && node.getNodeName().equals(openTag)) {
				continue;
			}
			if(i + 1 == length && closeTag != null && node.getNodeName().equals(closeTag)) {
				break;
			}
			if(innerTags != null) {
				for(int j = 0; j < innerTags.length; j++) {
					node.getNodeName().equals(innerTags[j]);
				}
			}
			if(node.getNodeName().equals("#text")) {
				String s = node.getNodeValue();
				// This exact value keeps its name form with "&" prefixed instead of being treated
				// as a numeric reference.
				if(s.equals("minus;1")) {
					content += ("&" + s);
				} else if(s.startsWith("#") && s.endsWith(";")) {
					// For a "#n;" value, the two bytes hold the high and low eight bits of n, and
					// decoding them yields one char. For example "#945;" gives 945 = 0x03B1, so
					// bytes 0x03 and 0xB1 give U+03B1. Only the low 16 bits of n are kept.
					s = s.replace("#", "");
					s = s.replace(";", "");
					int tmp = Integer.parseInt(s);
					byte b[] = new byte[2]; // 声明一个byte的数组,长度为2
					b[0] = (byte) (tmp >> 8); // 赋值,赋的是高八位
					b[1] = (byte) tmp;
					try {
						content += new String(b, "unicode");
					} catch(UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else if(s.equals("plus;")) {
					content += ("&" + s);
				} else {
					content += s;
				}
			} else if(node.getNodeName().equals("template")) {
				// A template node discards the text gathered so far, but leaves the children map
				// as it is.
				content = "";
			} else {
				String code = FormulaUtil.resolveNodeCode(node);
				if(code == null) {
					if(!node.getNodeName().equals("mo") || node.getFirstChild() != null) {
						// && binds tighter than ||, so this is true either for an mo whose text is
						// longer than four chars, or for any node whose first child's text is
						// "int;".
						if(node.getNodeName().equals("mo") && node.getFirstChild().getNodeValue().length() > 4 || node.getFirstChild() != null && node.getFirstChild().getNodeValue() != null && node.getFirstChild().getNodeValue().equals("int;")) {
							String s = node.getFirstChild().getNodeValue();
							if(s.startsWith("#") && s.endsWith(";")) {
								s = s.replace("#", "");
								s = s.replace(";", "");
								int tmp = Integer.parseInt(s);
								byte b[] = new byte[2]; // 声明一个byte的数组,长度为2
								b[0] = (byte) (tmp >> 8); // 赋值,赋的是高八位
								b[1] = (byte) tmp;
								try {
									content += new String(b, "unicode");
								} catch(UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							} else {
								content += ("&" + node.getFirstChild().getNodeValue());
							}
						} else if(node.getFirstChild() != null) {
							content += node.getFirstChild().getNodeValue();
						}
					}
				} else {
					// The box is inserted before it is filled, so its parent is already set when
					// its own updateSize climbs upward to resize this box.
					RalmeTec tmp = FormulaUtil.createByCode(context, code);
					if(tmp != null) {
						insertBox(tmp);
						tmp.parseNode(node);
					} else if(node.getFirstChild() != null && node.getFirstChild().getNodeName().equals("#text")) {
						content += node.getFirstChild().getNodeValue();
					} else {
						content += node.getTextContent();
					}
				}
			}
			// The caret moves to the end after every node, so the next child box is inserted after
			// everything parsed so far.
			caret = content.length();
		}
		// The text is cleaned only after every node has been read, and operator boxes are created
		// from it before the final measurement.
		content = HtmlEntities.unescapeEntities(content);
		content = content.replace("&InvisibleTimes;", "");
		content = content.replace("&ThinSpace;", " ");
		replaceOperators();
		updateSize();
	}

	/**
	 * Parses one node into this box. A text node appends its value and a template node clears the
	 * content. Any other node has each of its children handled as text or as a nested box, and the
	 * same cleanup then runs as in parseNodeList.
	 */
	public void parseNode(Node root) {
		String name = root.getNodeName();
		NodeList nodes;
		if(name.equals("#text")) {
			content += root.getNodeValue();
		} else if(name.equals("template")) {
			content = "";
		} else {
			nodes = root.getChildNodes();
			int length = nodes.getLength();
			for(int i = 0; i < length; i++) {
				Node node = nodes.item(i);
				String code = FormulaUtil.resolveNodeCode(node);
				if(code == null) {
					if(node.getNodeName().equals("template")) {
						// 模板节点不产生文本
					} else if(node.getNodeName().equals("mo") && node.getFirstChild() == null) {
						// An mo with no child contributes only "&".
						content += "&";
					} else if(node.getNodeName().equals("mo") && node.getFirstChild().getNodeValue().length() > 4 || node.getFirstChild() != null && node.getFirstChild().getNodeValue() != null && node.getFirstChild().getNodeValue().equals("int;")) {
						String s = node.getFirstChild().getNodeValue();
						if(s.startsWith("#") && s.endsWith(";")) {
							s = s.replace("#", "");
							s = s.replace(";", "");
							int tmp = Integer.parseInt(s);
							byte b[] = new byte[2]; // 声明一个byte的数组,长度为2
							b[0] = (byte) (tmp >> 8); // 赋值,赋的是高八位
							b[1] = (byte) tmp;
							try {
								content += new String(b, "unicode");
							} catch(UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						} else {
							content += ("&" + node.getFirstChild().getNodeValue());
						}
					} else if(node.getNodeName().equals("mo") && node.getFirstChild().getNodeValue().startsWith("#") && node.getFirstChild().getNodeValue().endsWith(";")) {
						String s = node.getFirstChild().getNodeValue();
						s = s.replace("#", "");
						s = s.replace(";", "");
						int tmp = Integer.parseInt(s);
						byte b[] = new byte[2]; // 声明一个byte的数组,长度为2
						b[0] = (byte) (tmp >> 8); // 赋值,赋的是高八位
						b[1] = (byte) tmp;
						try {
							content += new String(b, "unicode");
						} catch(UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else {
						// Falls back to the node's own value when it has no child.
						Node child = node.getFirstChild();
						if(child != null) {
							content += child.getNodeValue();
						} else if(node.getNodeValue() != null) {
							content += node.getNodeValue();
						}
					}
				} else {
					RalmeTec tmp = FormulaUtil.createByCode(context, code);
					if(tmp != null) {
						insertBox(tmp);
						tmp.parseNode(node);
					} else {
						content += node.getTextContent();
					}
				}
				caret = content.length();
			}
		}
		content = HtmlEntities.unescapeEntities(content);
		content = content.replace("&InvisibleTimes;", "");
		content = content.replace("&ThinSpace;", " ");
		replaceOperators();
		updateSize();
	}

	/*
	 * 解析操作符号，把相应的操作符号对应成模板box，哪些属于操作符号，用户看下面的函数
	 */
	public final void replaceOperators() {
		FormulaEditor context = this.context;
		// Each pass removes one occurrence, sets caret to its index and inserts a box there. For
		// example "a*b" becomes "ab" with caret 1, then "a#1#b". Ids hold only '#' and digits, so
		// each loop ends once the character is gone.
		char[] operators = {'*', '/', '(', ')', '[', ']', '{', '}', '|'};
		for(int i = 0; i < operators.length; i++) {
			int position = 0;
			while(true) {
				StringBuffer s = new StringBuffer(this.content);
				position = s.indexOf("" + operators[i]);
				if(position == -1) {
					break;
				}
				caret = position;
				s.deleteCharAt(position);
				this.content = s.toString();
				RalmeTec box = null;
				switch(operators[i]) {
					case '*' :
						box = FormulaUtil.createByCode(context, "0903");//创建乘号模版
						break;
					case '/' :
						box = FormulaUtil.createByCode(context, "0913");//创建除号模版
						break;
					case '(' :
						box = FormulaUtil.createByCode(context, "1801");//创建小括号模版
						break;
					case ')' :
						box = FormulaUtil.createByCode(context, "1802");
						break;
					case '[' :
						box = FormulaUtil.createByCode(context, "1803");//创建中括号模版
						break;
					case ']' :
						box = FormulaUtil.createByCode(context, "1804");
						break;
					case '{' :
						box = FormulaUtil.createByCode(context, "1805");//创建大括号
						break;
					case '}' :
						box = FormulaUtil.createByCode(context, "1806");
						break;
					case '|' :
						box = FormulaUtil.createByCode(context, "1807");
						break;
				}
				insertBox(box);
			}
		}
		// The entity names are removed whole, using delete from position to position plus name
		// length, and each is replaced by a delimiter box at the same index.
		String[] symbols = new String[] {"&langle;", "&rangle;", "&lceil;", "&rceil;", "&lfloor;", "&rfloor;", "&Verbar;", "&leftLineMiddleBracket;", "&rightLineMiddleBracket;"};
		for(int i = 0; i < symbols.length; i++) {
			int position = 0;
			while(true) {
				StringBuffer s = new StringBuffer(this.content);
				position = s.indexOf("" + symbols[i]);
				if(position == -1) {
					break;
				}
				caret = position;
				s = s.delete(position, symbols[i].length() + position);
				this.content = s.toString();
				RalmeTec box = null;
				String symbol = symbols[i];
				if(symbol.equals("&langle;")) {
					box = new DelimiterGlyph(0, context);//创建角括号
				} else if(symbol.equals("&rangle;")) {
					box = new DelimiterGlyph(7, context);
				} else if(symbol.equals("&lceil;")) {
					box = new DelimiterGlyph(2, context);//创建右上角/左上角方角括号
				} else if(symbol.equals("&rceil;")) {
					box = new DelimiterGlyph(9, context);
				} else if(symbol.equals("&lfloor;")) {
					box = new DelimiterGlyph(3, context);//创建左下角/右下角方角括号
				} else if(symbol.equals("&rfloor;")) {
					box = new DelimiterGlyph(10, context);
				} else if(symbol.equals("&Verbar;")) {
					box = new DelimiterGlyph(13, context);//创建双竖线
				} else if(symbol.equals("&leftLineMiddleBracket;")) {
					box = new DelimiterGlyph(4, context);//创建线加中括号
				} else if(symbol.equals("&rightLineMiddleBracket;")) {
					box = new DelimiterGlyph(11, context);
				}
				insertBox(box);
			}
		}
	}

	/*
	 * 根据指定坐标找到由该坐标包含的最小box
	 * 
	 * @param point: 指定的坐标点
	 */
	public final RalmeTec findBoxAt(Point point) {
		// Returns the deepest box whose rectangle holds the point, this box when no child does,
		// and null when this box does not. When children overlap, the one visited last in the map
		// wins. Positions come from the last draw or updateSize.
		RalmeTec result = null;
		Collection<RalmeTec> array = children.values();
		RectF r = new RectF(x, y, x + width, y + height);
		if(r.contains(point.x, point.y)) {
			Iterator<RalmeTec> it = array.iterator();
			while(it.hasNext()) {
				RalmeTec box = it.next();
				r = new RectF(box.x, box.y, box.x + box.width, box.y + box.height);
				if(r.contains(point.x, point.y))
					result = box.findBoxAt(point);
			}// end while
			if(result == null)
				result = this;
		}
		return result;
	}

	/*
	 * 在当前的box内插入一个box
	 */
	public final void insertBox(RalmeTec box) {
		FormulaEditor context = this.context;
		RalmeTec root = context.root;
		// While the root waits for editing, the root is cleared and selected and the box goes into
		// the root instead of this one. The flag is cleared before the call into the root so that
		// call takes the normal branch.
		if(root.pendingEdit) {
			root.reset();
			context.select(root);
			root.pendingEdit = false;
			root.insertBox(box);
		} else {
			// A box in editing state has its whole content replaced: reset empties the text and
			// children before the insert.
			if(editing) {
				reset();
			}
			// The placeholder goes into content at the caret and the caret moves past it, so a
			// later insert lands after the new box.
			box.boxId = "#" + ++idCounter + "#";
			box.parent = this;
			children.put(box.boxId, box);
			StringBuffer s = new StringBuffer(content);
			s.insert(caret, box.boxId);
			contentWidth += box.width;
			caret += box.boxId.length();
			content = s.toString();
			View focusView = context.pane;
			if(focusView != null) {
				focusView.setEnabled(true);
				focusView.setFocusable(true);
				focusView.setFocusableInTouchMode(true);
				focusView.requestFocus();
			}
			updateSize();
			context.refresh();
		}
	}

	/*
	 * 插入普通文本：如字母或者数字
	 */
	public final void insertChar(char ch) {
		FormulaEditor context = this.context;
		RalmeTec root = context.root;//获得编辑控件的根节点
		// Angle brackets are stored as their full-width forms, so content never holds an ASCII '<'
		// or '>'.
		if(ch=='>'){
			ch="＞".charAt(0);
		}
		if(ch=='<'){
			ch="＜".charAt(0);
		}
		// Same redirect into the root as in insertBox, but the root is selected before it is
		// reset.
		if(root.pendingEdit) {//如果已创建模板box，需要在该box中插入文字，则做如下处理
			root.pendingEdit = false;
			context.select(root);
			root.reset();
			root.insertChar(ch);
		} else {//插入文字
			if(editing) {
				reset();
			}
			StringBuffer s = new StringBuffer(content);
			s.insert(this.caret, ch);
			Paint p = this.paint;
			p.setTextSize(this.fontSize);
			// The char is measured at this box's fontSize, because the shared paint may still hold
			// another size.
			contentWidth += p.measureText(String.valueOf(ch));
			caret++;
			content = s.toString();
			View focusView = context.pane;
			if(focusView != null) {
				focusView.setEnabled(true);
				focusView.setFocusable(true);
				focusView.setFocusableInTouchMode(true);
				focusView.requestFocus();
			}
			updateSize();
			context.refresh();
		}
	}

	public void draw(Canvas canvas) {
		FormulaEditor context = this.context;
		// An empty box gets a dashed outline of 2-pixel dashes. A focused box, or one waiting for
		// editing, gets a blue fill when editing, and otherwise an outline that is black for the
		// root and gray for other boxes.
		if(isEmpty() && context.pane != null) {
			Paint p = this.paint;
			p.setColor(Color.BLACK);
			float[] intervals = {2, 2, 2, 2};

			p.setPathEffect(new DashPathEffect(intervals, 0));
			p.setStyle(Paint.Style.STROKE);
			canvas.drawRect(new RectF(this.x, this.y, this.x + this.width, this.y + this.height), p);
			float[] intervals2 = {0, 0, 0, 0};
			p.setPathEffect(new DashPathEffect(intervals2, 0));
			p.setStyle(Paint.Style.STROKE);
		} else if((this.focused || this.pendingEdit) && context.pane != null) {
			RectF rect = new RectF(this.x, this.y, this.x + this.width, this.y + this.height);
			Paint p = this.paint;
			if(this.editing) {
				p.setColor(Color.BLUE);
				p.setStyle(Paint.Style.FILL);
			} else {
				p.setColor(this == context.root ? Color.BLACK : Color.GRAY);
				p.setStyle(Paint.Style.STROKE);
			}
			canvas.drawRect(rect, p);
		}
		// Segments are drawn left to right from x. Each child is centered vertically: for height
		// 20, y 5 and a child of height 12, the child's y is 4 + 5 = 9.
		this.cursorX = this.x;
		float ascent;
		ArrayList<String> array = splitContent();
		Iterator<String> it = array.iterator();
		while(it.hasNext()) {
			String element = it.next();
			if(element.matches("#\\d+#")) {
				RalmeTec child = this.children.get(element);
				if(child != null) {
					// The editing state passes down, so a selected box draws its children
					// highlighted too.
					if(this.editing) {
						child.editing = true;
					}
					if(child instanceof TemplateElement) {
						child.updateSize();
					}
					child.x = this.cursorX;
					child.y = (this.height - child.height) / 2 + this.y;
					child.draw(canvas);
					this.cursorX += child.width;
				}
			} else {
				Paint p = this.paint;
				p.setTextSize(fontSize);
				p.setStyle(Paint.Style.FILL);
				p.setColor(Color.BLACK);
				ascent = p.ascent();
				float textSize = p.getTextSize();
				this.textTopY = (this.height - textSize) / 2 + this.y;
				if(this.editing) {
					// White text stands out against the blue fill drawn for an editing box.
					p.setColor(Color.WHITE);
				} else {
					p.setColor(Color.BLACK);
				}
				// 绘制文字时临时开启抗锯齿
				p.setAntiAlias(true);
				// ascent() is negative, so subtracting it moves the top edge in textTopY down to
				// the drawing baseline.
				canvas.drawText(element, this.cursorX, this.textTopY - ascent - 2, p);
				p.setAntiAlias(false);
				this.cursorX += p.measureText(element);
			}
		}
		if(this.width < this.minWidth) {
			this.width = this.minWidth;
		}

	}

	/**
	 * Width is the sum of all segment widths and height is the largest item, then both are clamped
	 * to the minimums. TemplateElement children add width but not height. Every text segment, even
	 * an empty one, raises the height to the font size, so "#1#" (split as "", "#1#", "") is at
	 * least fontSize tall. The call then repeats in each ancestor.
	 */
	public void updateSize() {
		if(isEmpty()) {
			this.width = this.minWidth;
			this.height = this.minHeight;
		} else {//如果box中有内容
			this.width = 0;
			this.height = 0;
			ArrayList<String> array = splitContent();
			Iterator<String> it = array.iterator();
			while(it.hasNext()) {
				String element = it.next();
				if(element.matches("#\\d+#")) {//判断是否是模板
					RalmeTec child = this.children.get(element);
					if(child == null) {
						continue;
					} else {
						// Children get their x here from the running width, before any draw.
						child.x = this.x + this.width;
						Point size = new Point((int) child.width, (int) child.height);
						this.width += size.x;
						if(child instanceof TemplateElement) {
							continue;
						} else if(this.height < size.y) {
							this.height = size.y;
						}
					}
				} else {
					Paint p = this.paint;
					p.setTextSize(fontSize);
					this.width += p.measureText(element);
					if(this.height < p.getTextSize()) {
						this.height = p.getTextSize();
					}
				}
			}
		}
		if(this.width < this.minWidth) {
			this.width = this.minWidth;
		}
		if(this.height < this.minHeight) {
			this.height = this.minHeight;
		}

		if(this.parent != null) {
			this.parent.updateSize();
		}
	}

	public RalmeTec(FormulaEditor context) {
		super(context);
	}

	public String toPlainText() {
		// Each placeholder is replaced by its child's text, recursively.
		String s = FormulaUtil.parseTemplate(this.content);
		Enumeration<String> enumeration = this.children.keys();
		while(enumeration.hasMoreElements()) {
			String key = enumeration.nextElement();
			if(this.children.get(key) != null) {
				RalmeTec box = this.children.get(key);
				s = s.replace(key, box.toPlainText());
			}
		}
		ArrayList<String> tags = new ArrayList<String>();
		// The tags in tagPair wrap the result: the first half go before it and the rest after. For
		// "<mrow><mi></mi></mrow>", 4 tags give "<mrow><mi>" before and "</mi></mrow>" after. With
		// 3 tags, one goes before and two after.
		if(this.tagPair != null && !this.tagPair.equals("")) {
			String pattern = "<.*?>";
			Pattern pat = Pattern.compile(pattern);
			Matcher matcher = pat.matcher(this.tagPair);
			while(matcher.find()) {
				String tag = matcher.group();
				tags.add(tag);
			}
			String before = "";
			String after = "";
			int which = tags.size() / 2;
			for(int i = 0; i < tags.size(); i++) {
				if(i < which) {
					before += tags.get(i);
				} else {
					after += tags.get(i);
				}
			}
			s = before + s + after;
		}
		return s;
	}

	public TagRule[] getTemplates() {
		return new TagRule[] {};
	}

	public final RalmeTec getChild(final String id) {
		return this.children.get(id);
	}

	public final boolean isEmpty() {
		return this.content == null || this.content.equals("");
	}

	public final void reset() {
		// updateSize runs while caret and contentWidth still hold old values, since it reads
		// neither. It also resizes every ancestor.
		this.content = "";
		this.children.clear();
		this.updateSize();
		this.caret = 0;
		this.contentWidth = 0;
		this.editing = false;
	}

	public final void clearSelection() {
		// Clears editing down the whole subtree and leaves focused unchanged.
		this.editing = false;
		Collection<RalmeTec> array = this.children.values();
		Iterator<RalmeTec> it = array.iterator();
		while(it.hasNext()) {
			RalmeTec box = it.next();
			box.clearSelection();
		}
	}

	/**
	 * Splits content into text segments and "#n#" ids. The list always starts and ends with a text
	 * segment, which may be empty: "a#1#b#2#" gives ["a", "#1#", "b", "#2#", ""]. Empty content
	 * gives an empty list.
	 */
	public final ArrayList<String> splitContent() {
		ArrayList<String> result = new ArrayList<String>();
		if(!this.isEmpty()) {
			String s = this.content;
			Matcher matcher = Pattern.compile("#\\d+?#").matcher(s);
			int idx = 0;
			String before;
			while(matcher.find()) {
				before = s.substring(idx, matcher.start());
				result.add(before);
				String group = matcher.group();
				result.add(group);
				idx = matcher.end();
			}
			before = s.substring(idx);
			result.add(before);
		}
		return result;
	}

	@Override
	public final String toString() { 
		return "<Box ID=" + this.boxId + ">[x=" + this.x + " | y=" + this.y + " | width=" + this.width + " | height=" + this.height + " ]";
	}
}

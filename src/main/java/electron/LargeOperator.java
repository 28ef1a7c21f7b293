/*
 * Lays out, draws and fills from XML a formula element made of two child boxes, #1# and #2#, in
 * one of several shapes picked by kind. Kinds 0 to 2 stack the boxes around an arrow, a double
 * line, or a double line with end strokes. Kind 3 draws a root-style sign, kind 4 "lim" with an
 * arrow, kind 5 an integral, kind 6 a summation sign, and kind 7 and unlisted kinds a product
 * sign. The constructor sizes the element, calls createChildren and links the boxes. parseNode
 * fills the boxes from a node, adjustLayout sets per-box offsets, and draw recomputes every box
 * position from current sizes on each call. serialize and parseXml are used by kind 4 to split one
 * row at its arrow operator.
 */
package electron;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import app.ralmetec.CompositeElement;
import app.ralmetec.FormulaEditor;
import app.ralmetec.RalmeTec;
import app.ralmetec.RalmeTecBase;
import app.ralmetec.TagRule;
import app.ralmetec.ViewUtils;
import font.FontSizeCalculator;

// Element with two input boxes; kind selects how they are laid out and which symbol or lines are drawn.
public final class LargeOperator extends CompositeElement {
    /**
     * Fixed at construction; each method switches on it. Values outside 0–7 reach each switch's
     * default branch: the constructor's default matches kind 0, while createChildren, adjustLayout
     * and draw handle it as they handle kind 7.
     */
    public final int kind;
    /**
     * One Paint per element, created with default settings and reused by every draw call. Kinds 4
     * to 7 change its text size in place, so the size left by one draw stays until the next draw
     * sets it again.
     */
    public final Paint paint;
    /**
     * Box #1#, set by createChildren; in kinds 0–2 it is drawn above the separating line.
     */
    public RalmeTec first;
    /**
     * Box #2#, set by createChildren and also stored in children under "#2#", which is how
     * parseNode reaches it.
     */
    public RalmeTec second;

    /**
     * Sizes the element from the editor's mode and from kind, sets the minimum size to the same
     * values, creates the two boxes, then links them. The links must come after createChildren,
     * because first and second are null until it runs.
     */
    public LargeOperator(int k, FormulaEditor c) {
        super(c);
        kind = k;
        paint = new Paint();
        float w, h;
        int mode;
        switch (k) {
            case 0:
                mode = c.mode;
                // Integer division happens before the multiply: mode 1 gives (6+16)*1 = 22, mode 2
                // gives (3+16)*2 = 38, mode 3 gives (2+16)*3 = 54, and width is 7, 14 or 21.
                h = (6 / mode + 16) * mode;
                w = (mode * 7);
                this.width = w;
                this.height = h;
                this.minWidth = w;
                this.minHeight = h;
                createChildren();
                // Stacked kinds start at the upper box and pair the boxes through outerBox and
                // lowerBox, whereas kinds 3 to 7 use nextBox and upperBox.
                prevBox = first;
                first.outerBox = second;
                second.lowerBox = first;
                // The placeholders #1# and #2# are the same ids that createChildren gives the
                // boxes.
                tagPair = "<marrow><mrow>#1#</mrow><mrow>#2#</mrow></marrow>";
                break;
            case 1:
                mode = c.mode;
                h = (6 / mode + 16) * mode;
                w = (mode * 7);
                this.width = w;
                this.height = h;
                this.minWidth = w;
                this.minHeight = h;
                createChildren();
                prevBox = first;
                first.outerBox = second;
                second.lowerBox = first;
                // Same size and links as kind 0; only the wrapping tag differs.
                tagPair = "<mbalance><mrow>#1#</mrow><mrow>#2#</mrow></mbalance>";
                break;
            case 2:
                // Nothing below reads tagPair, so setting it before sizing has the same effect as
                // setting it after.
                tagPair = "<mbalanceharu><mrow>#1#</mrow><mrow>#2#</mrow></mbalanceharu>";
                mode = c.mode;
                h = (6 / mode + 16) * mode;
                w = (mode * 7);
                this.width = w;
                this.height = h;
                this.minWidth = w;
                this.minHeight = h;
                createChildren();
                prevBox = first;
                first.outerBox = second;
                second.lowerBox = first;
                break;
            case 3:
                // A square that scales with mode, e.g. 27 by 27 in mode 2. Kinds 3 to 7 set no
                // tagPair here and call updateSize once the boxes exist.
                w = c.mode * 13.5f;
                this.width = w;
                this.height = w;
                this.minWidth = w;
                this.minHeight = w;
                createChildren();
                updateSize();
                // Unlike kinds 4 and 5, prevBox starts at box #2#, the box drawn under the bar.
                prevBox = second;
                first.nextBox = second;
                second.upperBox = first;
                break;
            case 4:
                // Fixed sizes per mode rather than a formula: mode 1 is 10 by 28, mode 3 is 16 by
                // 52, and any other mode is 35 by 52.
                if (c.mode == 1) {
                    w = 10f;
                    h = 28f;
                } else if (c.mode == 3) {
                    w = 16f;
                    h = 52f;
                } else {
                    w = 35f;
                    h = 52f;
                }
                width = w;
                height = h;
                minWidth = w;
                minHeight = h;
                createChildren();
                updateSize();
                prevBox = first;
                first.nextBox = second;
                second.upperBox = first;
                break;
            case 5:
                // Mode 1 uses 25 by 12; every other mode uses 61 by 30.
                if(c.mode==1) {
                    w = 25f;
                    h = 12f;
                } else {
                    w = 61f;
                    h = 30f;
                }
                width = w;
                height = h;
                minWidth = w;
                minHeight = h;
                createChildren();
                updateSize();
                prevBox = first;
                first.nextBox = second;
                second.upperBox = first;
                break;
            case 6:
                // Mode 1 is 10 by 20, mode 2 is 15 by 26, and any other mode is 30 by 52.
                if(c.mode==1) {
                    w = 10;
                    h = 20;
                } else if(c.mode==2) {
                    w=15;
                    h=26;
                } else {
                    w=30;
                    h=52;
                }
                width = w;
                height = h;
                minWidth = w;
                minHeight = h;
                createChildren();
                updateSize();
                prevBox = second;
                first.nextBox = second;
                second.upperBox = first;
                break;
            case 7:
                // Scales with mode, e.g. mode 2 gives 40 by 23, except that mode 1 is set to 19.5
                // by 11.5 instead of 20 by 11.5.
                w = 20f*c.mode;
                h = 11.5f*c.mode;
                if(c.mode==1) {
                    w=19.5f;
                    h=11.5f;
                }
                this.width = w;
                this.height = h;
                this.minWidth = w;
                this.minHeight = h;
                createChildren();
                updateSize();
                prevBox = second;
                first.nextBox = second;
                second.upperBox = first;
                break;
            default:
                // Kinds above 7 or below 0 get kind 0's size, links and tag.
                mode = c.mode;
                h = (6 / mode + 16) * mode;
                w = (mode * 7);
                this.width = w;
                this.height = h;
                this.minWidth = w;
                this.minHeight = h;
                createChildren();
                prevBox = first;
                first.outerBox = second;
                second.lowerBox = first;
                tagPair = "<marrow><mrow>#1#</mrow><mrow>#2#</mrow></marrow>";
                break;
        }
    }

    @Override
    public final void parseNode(Node n) {
        Hashtable<String, RalmeTec> hashtable = this.children;
        Node firstNode;
        Node lastNode;
        RalmeTec firstBox;
        RalmeTec secondBox;
        switch (this.kind) {
            case 0:
            case 1:
            case 2:
                // For kinds 0–2, the node's first child holds #1#'s content and its last child
                // holds #2#'s; anything between them is ignored.
                firstNode = n.getFirstChild();
                lastNode = n.getLastChild();
                firstBox = children.get("#1#");
                secondBox = children.get("#2#");
                firstBox.parseNode(firstNode);
                secondBox.parseNode(lastNode);
                break;
            case 4:
                // the last row is split at the arrow operator: the part before it goes to #1#, the rest to #2#
                lastNode = n.getLastChild();
                NodeList nodeList = lastNode.getChildNodes();
                String sequence1 = "";
                // flag turns true at the first mo element whose text is exactly "rarr;" and stays
                // true. Only siblings before that operator are collected, so any later arrows end
                // up in #2#.
                boolean flag = false;
                for (int i = 0; i < nodeList.getLength(); ++i) {
                    Node child = nodeList.item(i);
                    if (flag == false && child.getNodeType() == Node.ELEMENT_NODE && child.hasChildNodes() && child.getFirstChild().getNodeType() == Node.TEXT_NODE && child.getNodeName().equals("mo") && child.getFirstChild().getNodeValue().equals("rarr;")) {
                        flag = true;
                    }
                    if (flag == false) {
                        sequence1 += LargeOperator.serialize(nodeList.item(i));
                    }
                }
                // The offsets assume the row serializes as "<mrow>" (6 chars) + sequence1 +
                // "<mo>rarr;</mo>" (14 chars) + rest + "</mrow>" (7 chars). So 5 + 15 = 20 skips
                // the opening tag and the arrow, and 7 drops the closing tag. E.g.
                // "<mrow><mi>x</mi><mo>rarr;</mo><mn>0</mn></mrow>" with sequence1 "<mi>x</mi>"
                // (10 chars) gives substring(30, 40) = "<mn>0</mn>".
                String sequence2 = LargeOperator.serialize(lastNode).substring(sequence1.length() + 5 + 15, LargeOperator.serialize(lastNode).length() - 7);
                // Each part is wrapped in one <liming> root so that several sibling elements form
                // a single document; the root's children are then handed to the box. An empty part
                // yields a root with no children.
                Node firstRoot = LargeOperator.parseXml("<liming>" + sequence1 + "</liming>");
                Node secondRoot = LargeOperator.parseXml("<liming>" + sequence2 + "</liming>");
                hashtable.get("#1#").parseNodeList(firstRoot.getChildNodes());
                hashtable.get("#2#").parseNodeList(secondRoot.getChildNodes());
                break;
            case 6:
                // For kind 6, within the node's first child, item 0's last child holds #1#'s
                // content and item 1 holds #2#'s.
                NodeList childList = n.getFirstChild().getChildNodes();
                Node lastOfFirstItem = childList.item(0).getLastChild();
                NodeList secondItemChildren = childList.item(1).getChildNodes();
                hashtable.get("#1#").parseNodeList(lastOfFirstItem.getChildNodes());
                hashtable.get("#2#").parseNodeList(secondItemChildren);
                break;
            case 7:
                // For kind 7, #1# takes the children of the first child's last child, and #2#
                // takes those of the node's last child.
                Node lastOfFirstChild = n.getFirstChild().getLastChild();
                Node lastChild = n.getLastChild();
                hashtable.get("#1#").parseNodeList(lastOfFirstChild.getChildNodes());
                hashtable.get("#2#").parseNodeList(lastChild.getChildNodes());
                break;
            default:
                // Kinds 3 and 5, the only kinds with getTemplates rules, and any unlisted kind are
                // parsed by the superclass.
                super.parseNode(n);
        }
    }

    @Override
    public final TagRule[] getTemplates() {
        switch (this.kind) {
            case 3:
                // Kind 3 lists #2# before #1#, each with an mrow tag.
                return new TagRule[]{new TagRule("#2#", new String[]{"mrow"}), new TagRule("#1#", new String[]{"mrow"})};
            case 5:
                // Kind 5 has four entries: no-argument rules at positions 0 and 2, #1# at position
                // 1 and #2# at position 3.
                return new TagRule[]{new TagRule(), new TagRule("#1#", new String[]{"mrow"}), new TagRule(),
                        new TagRule("#2#", new String[]{"mrow"})};
            default:
                return new TagRule[0];
        }
    }

    @Override
    public final void draw(Canvas c) {
        switch(kind) {
            case 0: {
                super.draw(c);
                // The separator sits 3 px below box #1#: with y = 100 and first.height = 20 it
                // lies at 123, and box #2# starts at 126, 3 px below the line.
                c.drawLine(this.x, this.y + this.first.height + 3.0f, this.width + this.x, this.y + 3.0f + this.first.height, this.paint);
                float endX = this.x + this.width;
                float lineY = this.first.height + (this.y + 3.0f);
                float arrow = this.context.mode;
                // Two strokes, each mode px long in both axes, meet at the right end of the line
                // to form the arrowhead, one going up-left and one down-left.
                c.drawLine(endX, lineY, endX - arrow, lineY - arrow, this.paint);
                endX = this.x + this.width;
                lineY = this.first.height + (this.y + 3.0f);
                c.drawLine(endX, lineY, endX - arrow, lineY + arrow, this.paint);
                RalmeTec box = this.first;
                // The horizontal position comes from ViewUtils.scaleOffset with the element width,
                // the box width, 2 and the element x; the same call places #2#.
                box.x = ViewUtils.scaleOffset(this.width, box.width, 2.0f, this.x);
                box.y = this.y;
                box.draw(c);
                box = this.second;
                box.x = ViewUtils.scaleOffset(this.width, box.width, 2.0f, this.x);
                // The 6 px is the 3 px gap above the line plus 3 px below it.
                box.y = this.y + this.first.height + 6.0f;
                box.draw(c);
                break;
            }
            case 1: {
                super.draw(c);
                c.drawLine(this.x, this.y + this.first.height + 3.0f - 1.0f, this.width + this.x, this.y + 3.0f + this.first.height - 1.0f, this.paint);
                c.drawLine(this.x, this.y + this.first.height + 3.0f + 1.0f, this.width + this.x, this.y + 3.0f + this.first.height + 1.0f, this.paint);
                RalmeTec box = this.first;
                box.x = ViewUtils.scaleOffset(this.width, box.width, 2.0f, this.x);
                box.y = this.y;
                box.draw(c);
                box = this.second;
                box.x = ViewUtils.scaleOffset(this.width, box.width, 2.0f, this.x);
                box.y = this.y + this.first.height + 6.0f;
                box.draw(c);
                break;
            }
            case 2: {
                super.draw(c);
                c.drawLine(this.x, this.y + this.first.height + 3.0f - 1.0f, this.width + this.x, this.y + 3.0f + this.first.height - 1.0f, this.paint);
                c.drawLine(this.x, this.y + this.first.height + 3.0f + 1.0f, this.width + this.x, this.y + 3.0f + this.first.height + 1.0f, this.paint);
                float endX = this.x + this.width;
                float lineY = this.y + 3.0f + this.first.height;
                float arrow = this.context.mode;
                // Only half-heads are drawn: at the right end the upper line bends up-left, and at
                // the left end the lower line bends down-right. With mode 2 and line centre L, the
                // right stroke runs from (x+width, L-1) to (x+width-2, L-3).
                c.drawLine(endX, lineY - 1.0f, endX - arrow, lineY - arrow - 1.0f, this.paint);
                float startX = this.x;
                c.drawLine(startX, this.y + this.first.height + 3.0f + 1.0f, startX + arrow, this.y + 3.0f + this.first.height + arrow + 1.0f, this.paint);
                RalmeTec box = this.first;
                box.x = ViewUtils.scaleOffset(this.width, box.width, 2.0f, this.x);
                box.y = this.y;
                box.draw(c);
                box = this.second;
                box.x = ViewUtils.scaleOffset(this.width, box.width, 2.0f, this.x);
                box.y = this.y + this.first.height + 6.0f;
                box.draw(c);
                break;
            }
            case 3: {
                super.draw(c);
                // Width and height are truncated to int before use. Box #2# sits in the
                // bottom-right corner, 1 px in from both edges, and is drawn before the sign's
                // strokes.
                int w = (int)this.width;
                int h = (int)this.height;
                RalmeTec secondBox = this.second;
                float boxWidth = secondBox.width;
                float left = this.x + w - 1.0f - boxWidth;
                float boxHeight = secondBox.height;
                float bottom = this.y + h - 1.0f - boxHeight;
                secondBox.x = left;
                secondBox.y = bottom;
                secondBox.draw(c);
                // The sign is four strokes: a bar 5 px above box #2# across its width, a line from
                // the bar's left end down to the element bottom 7 px further left, a line up to 13
                // px left of the box near its middle, and a short tail ending 15 px left. Example:
                // x = y = 0, 40 by 40, box 20 by 20 gives left 19, bottom 19, bar at 14, and
                // strokes to (12,40), (6,28) and (4,31).
                float barY = bottom - 5.0f;
                c.drawLine(left, barY, boxWidth + left, barY, this.paint);
                float tickX = left - 7.0f;
                c.drawLine(left, barY, tickX, this.y + h, this.paint);
                float tickY = this.y + h;
                float hookX = left - 13.0f;
                float halfHeight = boxHeight / 2.0f;
                float middle = bottom + halfHeight;
                c.drawLine(tickX, tickY, hookX, middle - 1.0f, this.paint);
                c.drawLine(hookX, halfHeight - 1.0f + bottom, left - 15.0f, middle + 2.0f, this.paint);
                RalmeTec box = this.first;
                float firstWidth = box.width;
                float firstHeight = box.height;
                // Box #1# ends 8 px left of box #2#, and its bottom is 3 px above the vertical
                // middle of box #2#.
                box.x = left - 8.0f - firstWidth;
                box.y = middle - 3.0f - firstHeight;
                box.draw(c);
                break;
            }
            case 4: {
                super.draw(c);
                // paint is shared across kinds and calls, so the text size is set again at the
                // start of each draw. Later branches change it again before the arrow.
                this.paint.setTextSize(FontSizeCalculator.computeWideSize(this.context));
                // Dither and anti-alias are set on the shared paint and stay on for later draws.
                this.paint.setDither(true);
                this.paint.setAntiAlias(true);
                int mode = this.context.mode;
                float firstWidth = this.first.width;
                float firstHeight = this.first.height;
                float secondHeight = this.second.height;
                // Mode 3 stacks "lim" above the boxes at the wide text size and places both boxes
                // on the same top line; the arrow keeps the wide size.
                if(mode == 3) {
                    c.drawText("lim", this.width / 2.0f + this.x - 14.0f, this.paint.getTextSize() + this.y, this.paint);
                    this.first.x = this.x;
                    this.first.y = this.paint.getTextSize() + this.y + 1.0f;
                    this.first.draw(c);
                    float arrowX = this.x + firstWidth - 4.0f;
                    c.drawText("\u2192", arrowX, firstHeight / 2.0f + (this.paint.getTextSize() + this.y + 6.0f), this.paint);
                    this.second.x = this.x + firstWidth + 14.0f;
                    this.second.y = this.paint.getTextSize() + this.y + 1.0f;
                } else if(mode == 2) {
                    // Mode 2 fixes "lim" at size 20 and puts the box row 17 px below the element
                    // top.
                    this.paint.setTextSize(20.0f);
                    c.drawText("lim", this.width / 2.0f + this.x - 14.0f, this.y + 16.0f, this.paint);
                    // The shorter box is moved down by half the height difference so both boxes
                    // share a centre; e.g. heights 10 and 30 move #1# down 10. Equal heights take
                    // this branch with no shift.
                    if(!(firstHeight > secondHeight)) {
                        this.first.x = this.x;
                        this.first.y = (secondHeight - firstHeight) / 2.0f + this.y + 17.0f;
                        this.first.draw(c);
                        // The arrow uses the narrow size and is drawn 2 px after #1#, with its
                        // baseline half the taller box's height below y + 22.
                        this.paint.setTextSize(FontSizeCalculator.computeNarrowSize(this.context));
                        c.drawText("\u2192", this.x + 2.0f + firstWidth, secondHeight / 2.0f + (this.y + 22.0f), this.paint);
                        this.second.x = this.x + firstWidth + 14.0f;
                        this.second.y = this.y + 17.0f;
                    } else {
                        this.first.x = this.x;
                        this.first.y = this.y + 17.0f;
                        this.first.draw(c);
                        this.paint.setTextSize(FontSizeCalculator.computeNarrowSize(this.context));
                        c.drawText("\u2192", this.x + 2.0f + firstWidth, firstHeight / 2.0f + (this.y + 22.0f), this.paint);
                        this.second.x = this.x + firstWidth + 14.0f;
                        this.second.y = (firstHeight - secondHeight) / 2.0f + this.y + 17.0f;
                    }
                } else {
                    // Any other mode uses the same scheme with offsets 10, 11 and 15 in place of
                    // 16, 17 and 22.
                    c.drawText("lim", this.width / 2.0f + this.x - 10.0f, this.y + 10.0f, this.paint);
                    if(!(firstHeight > secondHeight)) {
                        this.first.x = this.x;
                        this.first.y = (secondHeight - firstHeight) / 2.0f + this.y + 11.0f;
                        this.first.draw(c);
                        this.paint.setTextSize(FontSizeCalculator.computeNarrowSize(this.context));
                        c.drawText("\u2192", this.x + 2.0f + firstWidth, secondHeight / 2.0f + (this.y + 15.0f), this.paint);
                        this.second.x = 14.0f + (this.x + firstWidth);
                        this.second.y = 11.0f + this.y;
                    } else {
                        this.first.x = this.x;
                        this.first.y = this.y + 11.0f;
                        this.first.draw(c);
                        this.paint.setTextSize(FontSizeCalculator.computeNarrowSize(this.context));
                        c.drawText("\u2192", this.x + 2.0f + firstWidth, firstHeight / 2.0f + (this.y + 15.0f), this.paint);
                        this.second.x = this.x + firstWidth + 14.0f;
                        this.second.y = (firstHeight - secondHeight) / 2.0f + this.y + 11.0f;
                    }
                }
                // Every branch above sets second's position, so one draw call serves all modes.
                this.second.draw(c);
                break;
            }
            case 5: {
                super.draw(c);
                this.paint.setTextSize(FontSizeCalculator.computeWideSize(this.context));
                // Kind 5 draws the integral sign at x + 2, box #1# 8 px after it, a "d" right
                // after #1#, then box #2# 8 px further on (13 px in modes 2 and 3).
                float f = this.x + 2.0f;
                int i = this.context.mode;
                float x;
                // Modes 2 and 3 lower the sign and "d" baselines more than other modes: with
                // height 30 and y 0, mode 1 puts them at 18 and 20, mode 2 at 20 and 22, and mode
                // 3 both at 22.
                if (i != 2 && i != 3) {
                    c.drawText("\u222b", f, (this.height + 6.0f) / 2.0f + this.y, this.paint);
                    x = f + 8.0f;
                    // Both boxes are placed vertically by ViewUtils.scaleOffset from the element
                    // height and the box's own height.
                    float boxY = ViewUtils.scaleOffset(this.height, this.first.height, 2.0f, this.y);
                    this.first.x = x;
                    this.first.y = boxY;
                    this.first.draw(c);
                    x = x + this.first.width;
                    c.drawText("d", x, (this.height + 10.0f) / 2.0f + this.y, this.paint);
                    x += 8.0f;
                } else {
                    float signSpan;
                    if (i == 2) {
                        signSpan = this.height + 10.0f;
                    } else {
                        signSpan = this.height + 14.0f;
                    }
                    c.drawText("\u222b", f, signSpan / 2.0f + this.y, this.paint);
                    x = f + 8.0f;
                    float boxY = ViewUtils.scaleOffset(this.height, this.first.height, 2.0f, this.y);
                    this.first.x = x;
                    this.first.y = boxY;
                    this.first.draw(c);
                    x = x + this.first.width;
                    c.drawText("d", x, (this.height + 14.0f) / 2.0f + this.y, this.paint);
                    x += 13.0f;
                }
                RalmeTec box = this.second;
                float secondY = ViewUtils.scaleOffset(this.height, box.height, 2.0f, this.y);
                box.x = x;
                box.y = secondY;
                box.draw(c);
                break;
            }
            case 6: {
                super.draw(c);
                this.paint.setTextSize(FontSizeCalculator.computeWideSize(this.context));
                // Kind 6 builds a column as wide as the larger of the summation sign and box #1#;
                // f holds that width, and box #2# starts right after it.
                float f = this.paint.measureText("\u2211");
                float f1 = this.first.width;
                // When #1# is wider, the sign is placed within #1#'s width by scaleOffset;
                // otherwise the sign starts at x.
                if (f1 > f) {
                    float symbolX = ViewUtils.scaleOffset(f1, f, 2.0f, this.x);
                    c.drawText("\u2211", symbolX, this.paint.getTextSize() + this.y - 5.0f, this.paint);
                    f = f1;
                } else {
                    c.drawText("\u2211", this.x, this.paint.getTextSize() + this.y - 5.0f, this.paint);
                }
                RalmeTec base = this.first;
                base.x = ViewUtils.scaleOffset(f, base.width, 2.0f, this.x);
                // #1# starts one text size below y, under the sign, while #2# is placed vertically
                // from the text size and its own height.
                base.y = this.paint.getTextSize() + this.y;
                RalmeTec base1 = this.second;
                float secondY = ViewUtils.scaleOffset(this.paint.getTextSize(), this.second.height, 2.0f, this.y);
                base1.x = this.x + f;
                base1.y = secondY;
                // Both positions are set before either box draws.
                this.first.draw(c);
                this.second.draw(c);
                break;
            }
            default: {
                super.draw(c);
                this.paint.setTextSize(FontSizeCalculator.computeWideSize(this.context));
                // For kind 7 and unlisted kinds, the product sign is drawn 1 px in, with its
                // baseline 10 px below half of box #2#'s height.
                float x = this.x + 1.0f;
                float f;
                // Both branches draw the sign the same way; only the advance after it differs, 23
                // px in mode 2 and 16 px otherwise.
                if (this.context.mode == 2) {
                    c.drawText("\u220F", x, this.second.height / 2.0f + this.y + 10f, this.paint);
                    f = 23.0f;
                } else {
                    c.drawText("\u220F", x, this.second.height / 2.0f + this.y + 10f, this.paint);
                    f = 16.0f;
                }
                x = x + f;
                this.first.x = x;
                // #1# starts half of #2#'s height down; #2# sits at the top, 2 px to the right of
                // #1#.
                this.first.y = this.second.height / 2.0f + this.y;
                this.second.x = this.first.width + 2.0f + x;
                this.second.y = this.y;
                this.first.draw(c);
                this.second.draw(c);
                break;
            }
        }
    }

    @Override
    public final void adjustLayout() {
        int margin;
        float min1, min2, min3;

        RalmeTecBase mb1 = this.first;
        RalmeTecBase mb2 = this.second;

        switch (this.kind) {
            case 0:
            case 1:
            case 2:
                // The wider box gets offsetX 2; on equal widths it goes to #2#.
                if (mb1.width > mb2.width) {
                    mb1.offsetX = 2.0f;
                } else {
                    mb2.offsetX = 2.0f;
                }
                // #1#'s offsetY is #2#'s height plus the 6 px that draw uses for the line gap.
                mb1.offsetY = mb2.height + 6.0f;
                break;
            case 3:
                // #2# gets constant offsets; #1# is offset by #2#'s width plus 11 and by half
                // #2#'s height plus 4.
                mb2.offsetX = 17.0f;
                mb2.offsetY = 7.0f;
                mb1.offsetX = mb2.width + 11.0f;
                mb1.offsetY = mb2.height / 2.0f + 4.0f;
                break;
            case 4:
                // margin is 10 in mode 1 and 17 in any other mode.
                if (this.context.mode == 1) {
                    margin = 10;
                } else {
                    margin = 17;
                }

                min2 = mb1.width;
                min3 = mb2.width;
                // The wider box is offset by the narrower width plus 16; equal widths offset #2#
                // by #1#'s width plus 16.
                if (min2 > min3) {
                    mb1.offsetX = min3 + 16;
                } else {
                    mb2.offsetX = min2 + 16;
                }

                min2 = mb1.height;
                min3 = mb2.height;
                // Only the taller box gets offsetY = margin; equal heights assign neither.
                if (min2 > min3) {
                    mb1.offsetY = margin;
                }
                if (min2 < min3) {
                    mb2.offsetY = margin;
                }
                break;
            case 5:
                // The gap is 20 in mode 2 and 15 otherwise.
                if (this.context.mode == 2) {
                    min3 = 20.0f;
                } else {
                    min3 = 15.0f;
                }
                min1 = mb1.height;
                min2 = mb2.height;
                // If #1# is not taller, #2# is offset by #1#'s width plus the gap; otherwise #1#
                // is offset by #2#'s width plus the gap.
                if (!(min1 > min2)) {
                    mb2.offsetX = mb1.width + min3;
                } else {
                    mb1.offsetX = mb2.width + min3;
                }
                mb1.offsetY = 0.0f;
                break;
            case 6:
                // min3 is the larger of #1#'s width and the wide text size; e.g. text size 30, #1#
                // width 20 and #2# width 50 give offsetX 50 + 30 - 20 = 60.
                min1 = FontSizeCalculator.computeWideSize(this.context);
                min2 = mb1.width;
                min3 = min2 > min1 ? min2 : min1;
                mb1.offsetX = mb2.width + min3 - min2;
                mb1.offsetY = min1;
                mb2.offsetY = mb1.height;
                break;
            default:
                // Each box's offsetX is the other box's width plus 16.
                mb1.offsetX = mb2.width + 16.0f;
                mb1.offsetY = mb2.height / 2.0f;
                mb2.offsetX = mb1.width + 16.0f;
                break;
        }
    }

    /**
     * Creates boxes #1# and #2#, sets their parent, and stores them both in children under their
     * ids and in first and second. Kinds 0, 1, 2 and 5 use two large boxes, kind 4 uses two small
     * ones, and kinds 3, 6 and others use a small #1# with a large #2#. Calling it again replaces
     * both entries, since Hashtable.put overwrites the same keys.
     */
    public final void createChildren() {
        Hashtable<String, RalmeTec> hashtable = this.children;
        FormulaEditor editor = this.context;
        RalmeTec mb;
        switch (this.kind) {
            case 0:
                mb = RalmeTec.createLargeBox(editor);
                this.first = mb;
                mb.boxId = "#1#";
                mb.parent = this;
                hashtable.put("#1#", mb);

                mb = RalmeTec.createLargeBox(editor);
                this.second = mb;
                mb.boxId = "#2#";
                mb.parent = this;
                hashtable.put("#2#", mb);
                break;
            case 1:
                mb = RalmeTec.createLargeBox(editor);
                this.first = mb;
                mb.boxId = "#1#";
                mb.parent = this;
                hashtable.put("#1#", mb);

                mb = RalmeTec.createLargeBox(editor);
                this.second = mb;
                mb.boxId = "#2#";
                mb.parent = this;
                hashtable.put("#2#", mb);
                break;
            case 2:
                mb = RalmeTec.createLargeBox(editor);
                this.first = mb;
                mb.boxId = "#1#";
                mb.parent = this;
                hashtable.put("#1#", mb);

                mb = RalmeTec.createLargeBox(editor);
                this.second = mb;
                mb.boxId = "#2#";
                mb.parent = this;
                hashtable.put("#2#", mb);
                break;
            case 3:
                mb = RalmeTec.createSmallBox(editor);
                this.first = mb;
                mb.boxId = "#1#";
                mb.parent = this;
                hashtable.put("#1#", mb);

                mb = RalmeTec.createLargeBox(editor);
                this.second = mb;
                mb.boxId = "#2#";
                mb.parent = this;
                hashtable.put("#2#", mb);
                break;
            case 4:
                mb = RalmeTec.createSmallBox(editor);
                this.first = mb;
                mb.boxId = "#1#";
                mb.parent = this;
                hashtable.put("#1#", mb);

                mb = RalmeTec.createSmallBox(editor);
                this.second = mb;
                mb.boxId = "#2#";
                mb.parent = this;
                hashtable.put("#2#", mb);
                break;
            case 5:
                mb = RalmeTec.createLargeBox(editor);
                this.first = mb;
                mb.boxId = "#1#";
                mb.parent = this;
                hashtable.put("#1#", mb);

                mb = RalmeTec.createLargeBox(editor);
                this.second = mb;
                mb.boxId = "#2#";
                mb.parent = this;
                hashtable.put("#2#", mb);
                break;
            case 6:
                mb = RalmeTec.createSmallBox(editor);
                this.first = mb;
                mb.boxId = "#1#";
                mb.parent = this;
                hashtable.put("#1#", mb);

                mb = RalmeTec.createLargeBox(editor);
                this.second = mb;
                mb.boxId = "#2#";
                mb.parent = this;
                hashtable.put("#2#", mb);
                break;
            default:
                mb = RalmeTec.createSmallBox(editor);
                this.first = mb;
                mb.boxId = "#1#";
                mb.parent = this;
                hashtable.put("#1#", mb);
                mb = RalmeTec.createLargeBox(editor);
                this.second = mb;
                mb.boxId = "#2#";
                mb.parent = this;
                hashtable.put("#2#", mb);
        }
    }

    /**
     * Writes only element names and text. Attributes are dropped, childless elements become
     * "<name></name>", and text has '&' and '<' escaped so that parseXml reads it back. Kind 4 of
     * parseNode counts characters on exactly this form. A null node gives "".
     */
    public static String serialize(Node n) {
        if (n == null) {
            return "";
        }
        String str = n.getNodeName();
        // Text nodes are recognised by the DOM name "#text". '&' is escaped before '<' so that the
        // '&' of a new "&lt;" is not escaped a second time.
        if (str.equals("#text")) {
            String value = n.getNodeValue();
            return value.replace("&", "&amp;").replace("<", "&lt;");
        }
        if (n.getFirstChild() == null) {
            StringBuilder sb = new StringBuilder();
            sb.append("<");
            sb.append(n.getNodeName());
            sb.append("></");
            sb.append(n.getNodeName());
            sb.append(">");
            return sb.toString();
        }
        String inner = "";
        NodeList childNodes = n.getChildNodes();
        // Children are serialized recursively and joined in document order between the element's
        // open and close tags.
        for (int from = 0; from < childNodes.getLength(); from=from+1) {
            Node nextChild = childNodes.item(from);
            inner = inner + LargeOperator.serialize(nextChild);
        }

        StringBuilder sb = new StringBuilder();
        sb.append( "<");
        sb.append( n.getNodeName());
        sb.append( ">");
        sb.append( inner);
        sb.append( "</");
        sb.append( n.getNodeName());
        sb.append( ">");

        return sb.toString();
    }


    /**
     * Parses a string into a DOM document with a new default factory on each call and returns the
     * document's first child, which for input such as "<liming>...</liming>" is the root element.
     * Configuration and parse exceptions are printed, not rethrown.
     */
    public static Node parseXml(String str) {

        ByteArrayInputStream stream = new ByteArrayInputStream(str.getBytes());
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = null;

        try {
            db = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }

        Document doc = null;

        try {
            doc = db.parse(stream);
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return doc.getFirstChild();
    }
}

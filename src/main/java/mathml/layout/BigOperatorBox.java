/*
 * Lays out and draws a big operator (a summation sign when kind is 0, a product sign otherwise)
 * with an upper limit, a lower limit and a body. Each part is a child box kept both in a field and
 * in the inherited children table under the ids #1#, #2# and #3#. The constructor picks a default
 * size from kind and the editor mode, creates the children, sizes itself and links the children as
 * neighbours. parseNode fills the children from a DOM node. adjustLayout writes child offsets from
 * the children's sizes. draw gives each child an absolute x and y inside this box, then draws it.
 */
package mathml.layout;

import app.ralmetec.CompositeElement;
import app.ralmetec.FormulaEditor;
import app.ralmetec.RalmeTec;
import app.ralmetec.TagRule;
import font.FontSizeCalculator;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Hashtable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class BigOperatorBox extends CompositeElement {

    /**
     * Child box for the upper limit, id #1#; set by createChildBoxes and null before that call.
     */
    public RalmeTec upperLimit;
    /**
     * Child box for the lower limit, id #2#.
     */
    public RalmeTec lowerLimit;
    /**
     * Child box for the operand to the right of the sign, id #3#.
     */
    public RalmeTec body;
    /**
     * Selects the layout: 0 draws a summation sign and any other value a product sign; 1 also
     * picks smaller default sizes and sets fewer neighbour links on the body.
     */
    public final int kind;
    /**
     * Paint for the operator sign; draw resets its text size on every call.
     */
    public Paint textPaint;

    public BigOperatorBox(int kind_, FormulaEditor context_) {
        super(context_);

        textPaint = null;

        kind = kind_;

        //-- LAYOUT DATA --
        float defaultWidth;
        float defaultHeight;
        // The default size depends on kind and mode: for example, kind 1 in mode 1 starts at 18 by
        // 16, and kind 2 in mode 2 falls to the default branch at 15 by 50.
        switch (kind) {
            case 1:
                if (context_.mode == 1) {
                    defaultWidth = 18;
                    defaultHeight = 16;
                } else {
                    defaultWidth = 63;
                    defaultHeight = 32;
                }
                break;
            default:
                if (context_.mode == 1) {
                    defaultWidth = 10;
                    defaultHeight = 35;
                } else if (context_.mode == 2) {
                    defaultWidth = 15;
                    defaultHeight = 50;
                } else {
                    defaultWidth = 30;
                    defaultHeight = 70;
                }
                break;
        }

        // The default size is also the minimum, so the box starts at its smallest allowed size.
        width = defaultWidth;
        height = defaultHeight;
        minWidth = defaultWidth;
        minHeight = defaultHeight;

        // Must run before updateSize and the link setup below, since both read the child fields,
        // which stay null until this call.
        createChildBoxes();

        //	update_minimum_size
        updateSize();

        // The body is recorded as the box before this one in the inherited neighbour field.
        prevBox = body;

        //	adjust_neighbour_links
        switch (kind) {
            // Kind 1 links the two limits to each other and gives the body only an upper link;
            // other kinds also give the body outer and lower links to the limits.
            case 1:
                upperLimit.outerBox = lowerLimit;
                upperLimit.nextBox = body;
                lowerLimit.lowerBox = upperLimit;
                lowerLimit.nextBox = body;
                body.upperBox = upperLimit;
                break;
            default:
                upperLimit.outerBox = lowerLimit;
                upperLimit.nextBox = body;
                lowerLimit.lowerBox = upperLimit;
                lowerLimit.nextBox = body;
                body.upperBox = upperLimit;
                body.outerBox = lowerLimit;
                body.lowerBox = upperLimit;
                break;
        }

        // Each branch creates a fresh Paint with no text size set; draw sets the size before
        // measuring or drawing.
        switch (kind) {
            case 0:
                textPaint = new Paint();
                break;
            default:
                textPaint = new Paint();
                break;
        }
    }

    @Override
    public final void parseNode(Node node) {
        // Children are looked up by the ids that createChildBoxes registered.
        Hashtable<String, RalmeTec> formulaBoxTable = children;
        switch (kind) {
            case 0: {
                NodeList childNodes = node.getChildNodes();
                // The node's first child holds the limits: its item 2 fills the upper limit and
                // its item 1 the lower limit.
                NodeList limitNodes = childNodes.item(0).getChildNodes();
                NodeList upperNodes = limitNodes.item(2).getChildNodes();
                NodeList lowerNodes = limitNodes.item(1).getChildNodes();
                RalmeTec upper;
                RalmeTec lower;
                RalmeTec bodyBox;
                bodyBox = formulaBoxTable.get("#3#");
                // For kind 0 the body is tagged with a munderover rule before it parses. It then
                // parses the whole child list of node, skipping item 0, the munderover with the
                // limits.
                bodyBox.rule = new TagRule("#3#", new String[]{}, "munderover", new String[]{});

                upper = formulaBoxTable.get("#1#");
                upper.parseNodeList(upperNodes);

                lower = formulaBoxTable.get("#2#");
                lower.parseNodeList(lowerNodes);

                bodyBox = formulaBoxTable.get("#3#");
                bodyBox.parseNodeList(childNodes);
                return;
            }
            default: {
                NodeList childNodes = node.getChildNodes();
                // In the other kinds the body reads only item 1 of the node, while the limits come
                // from item 0 as in kind 0.
                NodeList bodyNodes = childNodes.item(1).getChildNodes();
                NodeList limitNodes = childNodes.item(0).getChildNodes();
                NodeList upperNodes = limitNodes.item(2).getChildNodes();
                NodeList lowerNodes = limitNodes.item(1).getChildNodes();
                RalmeTec upper;
                RalmeTec lower;
                RalmeTec bodyBox;
                upper = formulaBoxTable.get("#1#");
                lower = formulaBoxTable.get("#2#");
                bodyBox = formulaBoxTable.get("#3#");

                upper.parseNodeList(upperNodes);

                lower.parseNodeList(lowerNodes);

                bodyBox.parseNodeList(bodyNodes);
                return;
            }
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        // Both branches position every child from this box's x and y before calling its draw.
        Paint paint = textPaint;
        FormulaEditor context = this.context;
        switch (kind) {
            case 0: {
                super.draw(canvas);
                // The sign is drawn at the wide font size computed from the editor context.
                paint.setTextSize(FontSizeCalculator.computeWideSize(context));
                // The column starts as wide as the drawn sign; it widens below if a limit is
                // wider.
                float columnWidth = paint.measureText("∑");
                // Takes the wider of the two limits; on a tie the lower limit's width is used,
                // which has the same value.
                float limitsWidth = upperLimit.width;
                if (limitsWidth > lowerLimit.width) {
                    limitsWidth = upperLimit.width;
                } else {
                    limitsWidth = lowerLimit.width;
                }

                float signX;
                // The sign is centred in a column as wide as the wider limit; for example, limits
                // 40 wide and a sign 24 wide give an offset of 8, so the sign sits at x + 8.
                if (limitsWidth > columnWidth) {
                    float extraWidth = limitsWidth - columnWidth;
                    float signOffset = extraWidth / 2;
                    signX = x + signOffset;
                    float signTop = y + upperLimit.height;
                    float signBottom = signTop + paint.getTextSize();
                    // The baseline sits 5 above the bottom of a band one text size tall that
                    // starts just under the upper limit.
                    float baseline = signBottom - 5;
                    canvas.drawText("∑", signX, baseline, paint);
                    // the column is as wide as the wider limit
                    columnWidth = limitsWidth;
                } else {
                    signX = x;
                    float signTop = y + upperLimit.height;
                    float signBottom = signTop + paint.getTextSize();
                    float baseline = signBottom - 5;
                    canvas.drawText("∑", signX, baseline, paint);
                }

                RalmeTec upper = upperLimit;
                float upperLeft = x;
                // The upper limit is centred over the column at the top of this box.
                float upperSpace = columnWidth - upperLimit.width;
                float upperOffset = upperSpace / 2;
                float upperX = upperLeft + upperOffset;
                float upperY = y;
                upper.x = upperX;
                upper.y = upperY;
                RalmeTec lower = lowerLimit;
                float lowerLeft = x;
                float lowerSpace = columnWidth - lowerLimit.width;
                float lowerOffset = lowerSpace / 2;
                float lowerX = lowerLeft + lowerOffset;
                float signTop = y + upperLimit.height;
                // The lower limit starts right below the sign band, one text size under the bottom
                // of the upper limit.
                float lowerY = signTop + paint.getTextSize();
                lower.x = lowerX;
                lower.y = lowerY;
                RalmeTec bodyBox = body;
                // The body starts right after the column, centred vertically in the sign band; the
                // offset is negative when the body is taller than the text size.
                float bodyX = x + columnWidth;
                float bodyTop = y + upperLimit.height;
                float bodySpace = paint.getTextSize() - body.height;
                float bodyOffset = bodySpace / 2;
                float bodyY = bodyTop + bodyOffset;
                bodyBox.x = bodyX;
                bodyBox.y = bodyY;

                upperLimit.draw(canvas);
                lowerLimit.draw(canvas);
                body.draw(canvas);
                return;
            }
            default: {
                super.draw(canvas);
                // The other kinds draw a product sign, starting 2 to the right of this box.
                paint.setTextSize(FontSizeCalculator.computeWideSize(context));
                float left = x;
                float ox = left + 2;
                if (context.mode == 2) {
                    float top = y;
                    // Integer steps: with y 10 and height 50 in mode 2, signTop is 25, the free
                    // height 35 halves to 17, and the baseline lands at 42.
                    int signTop = (int) top + 15;
                    float freeHeight = height - 15;
                    int signOffset = (int) freeHeight;
                    signOffset /= 2;
                    int signY = signTop + signOffset;
                    int signX = (int) ox;
                    canvas.drawText("∏", signX, signY, paint);

                    // In mode 2 the stacked limits start 23 to the right of the sign's x.
                    ox = ox + 23;
                    RalmeTec upper = upperLimit;
                    float limitsTop = y;
                    // Centres the stacked limits plus their 3-unit gap vertically: with height 50
                    // and limits 10 and 12 high, the offset is (50 - 12 - 10 - 3) / 2 = 12.5.
                    float spaceBelow = height - lowerLimit.height;
                    float freeSpace = spaceBelow - upperLimit.height;
                    float gap = 3;
                    float limitsSpace = freeSpace - gap;
                    float limitsOffset = limitsSpace / 2;
                    float limitsY = limitsTop + limitsOffset;
                    upper.x = ox;
                    upper.y = limitsY;
                    RalmeTec lower = lowerLimit;
                    lower.x = ox;
                    lower.y = limitsY + upperLimit.height + 3;
                    float upperWidth = upperLimit.width;
                    float lowerWidth = lowerLimit.width;
                    // The body starts 2 past the wider limit, so neither limit overlaps it.
                    if (upperWidth > lowerWidth) {
                        ox = upperLimit.width + 2 + ox;
                    } else {
                        ox = lowerLimit.width + 2 + ox;
                    }
                } else {
                    float top = y;
                    int signTop = (int) top + 15;
                    // The other modes use 21 instead of 15 for the vertical space they leave
                    // around the sign.
                    float freeHeight = height - 21;
                    int signOffset = (int) freeHeight;
                    signOffset /= 2;
                    int signY = signTop + signOffset;
                    int signX = (int) ox;
                    canvas.drawText("∏", signX, signY, paint);

                    // In the other modes the limits start 17 to the right of the sign's x.
                    ox = ox + 17;
                    RalmeTec upper = upperLimit;
                    float limitsTop = y;
                    float spaceBelow = height - lowerLimit.height;
                    float freeSpace = spaceBelow - upperLimit.height;
                    float gap = 3;
                    float limitsSpace = freeSpace - gap;
                    float limitsOffset = limitsSpace / 2;
                    float limitsY = limitsTop + limitsOffset;
                    upper.x = ox;
                    upper.y = limitsY;
                    RalmeTec lower = lowerLimit;
                    lower.x = ox;
                    lower.y = limitsY + upperLimit.height + 3;
                    float upperWidth = upperLimit.width;
                    float lowerWidth = lowerLimit.width;
                    if (upperWidth > lowerWidth) {
                        ox = upperLimit.width + 2 + ox;
                    } else {
                        ox = lowerLimit.width + 2 + ox;
                    }
                }
                RalmeTec bodyBox = body;
                // The body is centred vertically in this box's full height, at the x reached after
                // the limits.
                float bodyTop = y;
                float bodySpace = height - body.height;
                float bodyOffset = bodySpace / 2;
                float bodyY = bodyTop + bodyOffset;
                bodyBox.x = ox;
                bodyBox.y = bodyY;

                upperLimit.draw(canvas);
                lowerLimit.draw(canvas);
                body.draw(canvas);
                return;
            }
        }
    }

    @Override
    public final void adjustLayout() {
        FormulaEditor context = this.context;
        boolean isMode2;
        switch (kind) {
            case 0: {
                // Kind 0 uses the wider limit, but never less than the sign's text size, as the
                // column width.
                float limitsWidth = upperLimit.width;
                float lowerWidth = lowerLimit.width;
                if (limitsWidth > lowerWidth) {
                    limitsWidth = upperLimit.width;
                } else {
                    limitsWidth = lowerLimit.width;
                }
                float signSize = FontSizeCalculator.computeWideSize(context);
                // For example, limits 12 and 20 wide with a text size of 30 give a column width of
                // 30.
                if (!(limitsWidth > signSize)) {
                    limitsWidth = signSize;
                }
                RalmeTec upper = upperLimit;
                float upperSpace = limitsWidth - upperLimit.width;
                float bodyWidth = body.width;
                // With the numbers above and a body 50 wide, the upper limit's offsetX is 30 - 12
                // + 50 = 68.
                upper.offsetX = upperSpace + bodyWidth;
                upper.offsetY = signSize;
                RalmeTec lower = lowerLimit;
                lower.offsetX = limitsWidth - lowerLimit.width + body.width;
                lower.offsetY = upperLimit.height + signSize;
                // The body is offset by the column width alone, matching where draw puts it after
                // the column.
                body.offsetX = limitsWidth;

                return;
            }
            default: {
                // The other kinds use 21 in mode 2 and 17 in every other mode, the same constants
                // draw uses for the sign's width.
                isMode2 = context.mode == 2;
                if (!isMode2) {
                    RalmeTec upper = upperLimit;
                    float limitsPadding = body.width + 17;
                    upper.offsetX = limitsPadding;
                    // Each limit is offset vertically by the other's height plus the 3-unit gap
                    // that draw leaves between them.
                    upper.offsetY = lowerLimit.height + 3;
                    RalmeTec lower = lowerLimit;
                    lower.offsetX = limitsPadding;
                    lower.offsetY = upperLimit.height + 3;
                    float limitsWidth = upperLimit.width;
                    float lowerWidth = lowerLimit.width;
                    if (limitsWidth > lowerWidth) {
                        limitsWidth = upperLimit.width;
                    } else {
                        limitsWidth = lowerLimit.width;
                    }
                    // The body is offset past the wider limit plus the sign constant.
                    body.offsetX = limitsWidth + 17;
                    return;
                } else {
                    RalmeTec upper = upperLimit;
                    float limitsPadding = body.width + 21;
                    upper.offsetX = limitsPadding;
                    upper.offsetY = lowerLimit.height + 3;
                    RalmeTec lower = lowerLimit;
                    lower.offsetX = limitsPadding;
                    lower.offsetY = upperLimit.height + 3;
                    float limitsWidth = upperLimit.width;
                    float lowerWidth = lowerLimit.width;
                    if (limitsWidth > lowerWidth) {
                        limitsWidth = upperLimit.width;
                    } else {
                        limitsWidth = lowerLimit.width;
                    }
                    body.offsetX = limitsWidth + 21;
                    return;
                }
            }
        }
    }

    //	create_child_boxes
    public final void createChildBoxes() {
        FormulaEditor context = this.context;
        switch (kind) {
            // Every kind builds two small limit boxes and one large body, each with its id, this
            // box as parent and an entry in children so parseNode can find it by id.
            case 0:
                upperLimit = RalmeTec.createSmallBox(context);
                upperLimit.boxId = "#1#";
                upperLimit.parent = this;
                children.put("#1#", upperLimit);

                lowerLimit = RalmeTec.createSmallBox(context);
                lowerLimit.boxId = "#2#";
                lowerLimit.parent = this;
                children.put("#2#", lowerLimit);

                body = RalmeTec.createLargeBox(context);
                body.boxId = "#3#";
                body.parent = this;
                children.put("#3#", body);
                break;
            default:
                upperLimit = RalmeTec.createSmallBox(context);
                upperLimit.boxId = "#1#";
                upperLimit.parent = this;
                children.put("#1#", upperLimit);

                lowerLimit = RalmeTec.createSmallBox(context);
                lowerLimit.boxId = "#2#";
                lowerLimit.parent = this;
                children.put("#2#", lowerLimit);

                body = RalmeTec.createLargeBox(context);
                body.boxId = "#3#";
                body.parent = this;
                children.put("#3#", body);
                break;
        }
    }
}

/*
 * Draws one of several formula symbols (arrows, double bars, harpoons, a root sign, a prime, hats,
 * a nabla and derivative fractions) around a single child box, with the variant picked by kind.
 * The constructor sizes the element from editor.mode and calls createOperand, which builds the
 * child box and files it in children under "#1#". parseNode fills that box from a DOM node and
 * getTemplates reports the per-kind tag rules. adjustLayout sets the box's offsets, and draw
 * positions the box and strokes the symbol with the element's single Paint. Each method switches
 * on kind, and the default branches differ between methods, so a kind's behaviour must be read
 * across all of them.
 */
package electron;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Hashtable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.ralmetec.CompositeElement;
import app.ralmetec.FormulaEditor;
import app.ralmetec.RalmeTec;
import app.ralmetec.TagRule;
import app.ralmetec.ViewUtils;
import font.FontSizeCalculator;

/**
 * Formula element that draws an arrow, accent or operator symbol around a single operand box;
 * {@code kind} selects the variant.
 */
public final class MathSymbolElement extends CompositeElement {
    /**
     * Fixed at construction and read by every switch below. A kind with no case of its own falls
     * to each method's default, and those defaults differ: kind 0 gets the constructor's default
     * (the mdarrow tag) but has its own draw case, while kind 18 has its own constructor case but
     * uses draw's default nabla-dot layout.
     */
    public final int kind;
    /**
     * The one child box, set only by createOperand and also stored in children under "#1#". draw,
     * adjustLayout and parseNode all assume it is non-null, so createOperand must have run first.
     */
    public RalmeTec operand;
    /**
     * One Paint per element, created in every constructor branch and shared by all later draw
     * calls. Only draw's text-drawing cases (14 to 17 and the default) change it, by setting its
     * text size.
     */
    public final Paint paint;

    /**
     * Each branch sets width and height, copies them into minWidth and minHeight, creates the
     * operand, and then sets prevBox to that operand. prevBox can only be set after createOperand,
     * because until then operand is unassigned or null.
     */
    public MathSymbolElement(int kind, FormulaEditor editor) {
        super(editor);
        this.kind = kind;
        switch (kind) {
            case 1: {
                // Kind 1 uses the same size formula as kinds 2 to 5 and the default. Only the tag
                // template differs, and the "#1#" slot in it is the key the operand is filed
                // under.
                tagPair = "<mdbalance><mrow>#1#</mrow></mdbalance>";
                int mode = editor.mode;
                width = 7 * mode;
                // This is integer division: mode 1 gives (8 + 6) * 1 = 14, mode 2 gives (8 + 3) *
                // 2 = 22, and mode 3 gives (8 + 2) * 3 = 30, with widths of 7, 14 and 21. A mode
                // of 0 would throw ArithmeticException here.
                height = (8 + (6 / mode)) * mode;
                minWidth = width;
                minHeight = height;
                // createOperand assigns operand, so it must run before the prevBox assignment on
                // the next line.
                createOperand();
                prevBox = operand;
                paint = new Paint();
                return;
            }
            // Same size as kind 1; only the tag differs.
            case 2: {
                this.paint = new Paint();
                tagPair = "<mdbalanceharu><mrow>#1#</mrow></mdbalanceharu>";
                int mode = editor.mode;
                width = 7 * mode;
                height = (8 + (6 / mode)) * mode;
                minWidth = width;
                minHeight = height;
                createOperand();
                prevBox = operand;
                return;
            }
            // Here tagPair is assigned last, after the operand exists. Nothing in the constructor
            // reads tagPair, so its position within the branch has no effect.
            case 3: {
                int mode = editor.mode;
                width = 7 * mode;
                height = (8 + (6 / mode)) * mode;
                minWidth = width;
                minHeight = height;
                createOperand();
                prevBox = operand;
                paint = new Paint();
                tagPair = "<muarrow><mrow>#1#</mrow></muarrow>";
                return;
            }
            case 4: {
                tagPair = "<mubalance><mrow>#1#</mrow></mubalance>";
                int mode = editor.mode;
                width = 7 * mode;
                height = (8 + (6 / mode)) * mode;
                minWidth = width;
                minHeight = height;
                createOperand();
                prevBox = operand;
                paint = new Paint();
                return;
            }
            case 5: {
                tagPair = "<mubalanceharu><mrow>#1#</mrow></mubalanceharu>";
                this.paint = new Paint();
                int mode = editor.mode;
                width = 7 * mode;
                height = (8 + (6 / mode)) * mode;
                minWidth = width;
                minHeight = height;
                createOperand();
                prevBox = operand;
                return;
            }
            case 6: {
                // These 27.0 values are replaced a few lines later by mode * 13.5. For example,
                // mode 2 gives 27 again and mode 3 gives 40.5 for both sides.
                width = 27.0f;
                height = 27.0f;
                minWidth = 27.0f;
                minHeight = 27.0f;
                float size = editor.mode * 13.5f;
                width = size;
                height = size;
                minWidth = size;
                minHeight = size;
                createOperand();
                // From kind 6 on, each branch calls updateSize after the operand exists. Kinds 1
                // to 5 and the default branch do not call it.
                updateSize();
                prevBox = operand;
                paint = new Paint();
                return;
            }
            case 7: {
                int mode = editor.mode;
                // Kinds 7 to 13 all size to 5 * mode by 14 * mode, for example 10 by 28 at mode 2.
                // They set no tagPair.
                width = mode * 5;
                height = mode * 14;
                minWidth = width;
                minHeight = height;
                createOperand();
                updateSize();
                prevBox = operand;
                paint = new Paint();
                return;
            }
            case 8: {
                int mode = editor.mode;
                width = mode * 5;
                height = mode * 14;
                minWidth = width;
                minHeight = height;
                createOperand();
                updateSize();
                prevBox = operand;
                paint = new Paint();
                return;
            }
            case 9: {
                int mode = editor.mode;
                width = mode * 5;
                height = mode * 14;
                minWidth = width;
                minHeight = height;
                createOperand();
                updateSize();
                prevBox = operand;
                paint = new Paint();
                return;
            }
            case 10: {
                int mode = editor.mode;
                width = mode * 5;
                height = mode * 14;
                minWidth = width;
                minHeight = height;
                createOperand();
                updateSize();
                prevBox = operand;
                paint = new Paint();
                return;
            }
            case 11: {
                int mode = editor.mode;
                width = mode * 5;
                height = mode * 14;
                minWidth = width;
                minHeight = height;
                createOperand();
                updateSize();
                prevBox = operand;
                paint = new Paint();
                return;
            }
            case 12: {
                int mode = editor.mode;
                width = mode * 5;
                height = mode * 14;
                minWidth = width;
                minHeight = height;
                createOperand();
                updateSize();
                prevBox = operand;
                paint = new Paint();
                return;
            }
            case 13: {
                int mode = editor.mode;
                width = mode * 5;
                height = mode * 14;
                minWidth = width;
                minHeight = height;
                createOperand();
                updateSize();
                prevBox = operand;
                paint = new Paint();
                return;
            }
            case 14:
                this.operand = null;
                // Kind 14 sizes by whether mode equals 1, not by multiplying: mode 1 gives 10 by
                // 10, and every other mode gives 50 by 20.
                if (editor.mode == 1) {
                    width = 10.0f;
                    height = 10.0f;
                } else {
                    width = 50.0f;
                    height = 20.0f;
                }
                minWidth = width;
                minHeight = height;
                createOperand();
                updateSize();
                prevBox = operand;
                paint = new Paint();
                return;
            case 15:
                this.operand = null;
                // Kind 15 is 18 by 10 at mode 1 and 40 by 20 otherwise.
                if (editor.mode == 1) {
                    width = 18.0f;
                    height = 10.0f;
                } else {
                    width = 40.0f;
                    height = 20.0f;
                }
                minWidth = width;
                minHeight = height;
                createOperand();
                updateSize();
                prevBox = operand;
                paint = new Paint();
                return;
            case 16: {
                this.operand = null;
                // The mode is widened to float before multiplying, so mode 2 gives 22 by 36. Kind
                // 17 reaches the same numbers from the int mode.
                float scale = editor.mode;
                width = 11.0f * scale;
                height = scale * 18.0f;
                minWidth = width;
                minHeight = height;
                createOperand();
                updateSize();
                prevBox = operand;
                paint = new Paint();
                return;
            }
            case 17: {
                int mode = editor.mode;
                width = mode * 11.0f;
                height = mode * 18;
                minWidth = width;
                minHeight = height;
                createOperand();
                updateSize();
                prevBox = operand;
                paint = new Paint();
                return;
            }
            case 18:
                // Kind 18 is 22 by 10 at mode 1 and 46 by 20 otherwise. It sets no tagPair, and it
                // draws through draw's default branch.
                if (editor.mode == 1) {
                    width = 22.0f;
                    height = 10.0f;
                } else {
                    width = 46.0f;
                    height = 20.0f;
                }
                minWidth = width;
                minHeight = height;
                createOperand();
                updateSize();
                prevBox = operand;
                paint = new Paint();
                return;
            // This branch covers kind 0 and any kind outside 1 to 18. It uses the same 7 * mode
            // width and integer-divided height as kinds 1 to 5, and sets the mdarrow tag.
            default: {
                int mode = editor.mode;
                width = mode * 7;
                height = (8 + (6 / mode)) * mode;
                minWidth = width;
                minHeight = height;
                createOperand();
                prevBox = operand;
                paint = new Paint();
                tagPair = "<mdarrow><mrow>#1#</mrow></mdarrow>";
                return;
            }
        }
    }

    @Override
    public void parseNode(Node node) {
        // createOperand put the operand into children under "#1#", so every lookup below finds it
        // as long as the constructor has run.
        Hashtable<String, RalmeTec> hashtable = this.children;
        switch (this.kind) {
            case 0:
                // For kinds 0 to 5 the tag template wraps the operand in a single mrow, so only
                // the element node's first child is forwarded to the operand.
                hashtable.get("#1#").parseNode(node.getFirstChild());
                return;
            case 1:
                hashtable.get("#1#").parseNode(node.getFirstChild());
                return;
            case 2:
                hashtable.get("#1#").parseNode(node.getFirstChild());
                return;
            case 3:
                hashtable.get("#1#").parseNode(node.getFirstChild());
                return;
            case 4:
                hashtable.get("#1#").parseNode(node.getFirstChild());
                return;
            case 5:
                hashtable.get("#1#").parseNode(node.getFirstChild());
                return;
            case 16: {
                // This walks the element node's first child, then that child's last child, then
                // its child list. If any level is missing, a NullPointerException is thrown before
                // the operand is touched.
                NodeList childNodes = node.getFirstChild().getLastChild().getChildNodes();
                // The operand's rule is replaced before parseNodeList runs, so the list is parsed
                // under the new "mo" rule and not under whatever rule the box had before.
                hashtable.get("#1#").rule = new TagRule("#1#", new String[0], "mo", new String[0]);
                hashtable.get("#1#").parseNodeList(childNodes);
                return;
            }
            case 17: {
                NodeList childNodes = node.getFirstChild().getLastChild().getChildNodes();
                hashtable.get("#1#").rule = new TagRule("#1#", new String[0], "mo", new String[0]);
                hashtable.get("#1#").parseNodeList(childNodes);
                return;
            }
            // Kinds 6 to 15 and 18 parse through CompositeElement's own logic.
            default:
                super.parseNode(node);
                return;
        }
    }

    @Override
    public TagRule[] getTemplates() {
        // Returns a new array on every call. Kind 6 gets one "#1#" mrow rule, kinds 7 to 13 get
        // that rule plus a default TagRule, kinds 14, 15 and 18 get one rule built from two empty
        // arrays, and all other kinds get an empty array.
        switch (this.kind) {
            case 6:
                return new TagRule[]{new TagRule("#1#", new String[]{"mrow"})};
            case 7:
                return new TagRule[]{new TagRule("#1#", new String[]{"mrow"}), new TagRule()};
            case 8:
                return new TagRule[]{new TagRule("#1#", new String[]{"mrow"}), new TagRule()};
            case 9:
                return new TagRule[]{new TagRule("#1#", new String[]{"mrow"}), new TagRule()};
            case 10:
                return new TagRule[]{new TagRule("#1#", new String[]{"mrow"}), new TagRule()};
            case 11:
                return new TagRule[]{new TagRule("#1#", new String[]{"mrow"}), new TagRule()};
            case 12:
                return new TagRule[]{new TagRule("#1#", new String[]{"mrow"}), new TagRule()};
            case 13:
                return new TagRule[]{new TagRule("#1#", new String[]{"mrow"}), new TagRule()};
            case 14:
                // Kinds 14, 15 and 18 share this one-rule template with no named slot.
                return new TagRule[]{new TagRule(new String[0], new String[0])};
            case 15:
                return new TagRule[]{new TagRule(new String[0], new String[0])};
            case 18:
                return new TagRule[]{new TagRule(new String[0], new String[0])};
            // Kinds 0 to 5, 16, 17 and unknown kinds return no templates.
            default:
                return new TagRule[0];
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Every case calls super.draw first and then draws its own strokes or text with this
        // shared paint. Each case also positions the operand box immediately before drawing it.
        Paint paint = this.paint;
        switch (this.kind) {
            case 0: {
                super.draw(canvas);
                // Kind 0 draws an arrow above the operand, using mode as the stroke offset. The
                // shaft runs the full element width at y + mode + 3, and the two head strokes go
                // back mode pixels from the right end, one up and one down. At mode 2 the shaft is
                // at y + 5 and the box top is at y + 8.
                float offset = this.context.mode;
                canvas.drawLine(this.x, this.y + offset + 3.0f, this.x + this.width, this.y + 3.0f + offset, paint);
                canvas.drawLine(this.x + this.width, this.y + 3.0f + offset, (this.x + this.width) - offset, (this.y + 3.0f + offset) - offset, paint);
                canvas.drawLine(this.x + this.width, this.y + 3.0f + offset, (this.x + this.width) - offset, this.y + 3.0f + offset + offset, paint);
                RalmeTec box = this.operand;
                box.x = ViewUtils.scaleOffset(this.width, box.width, 2.0f, this.x);
                box.y = this.y + offset + 6.0f;
                box.draw(canvas);
                return;
            }
            case 1: {
                super.draw(canvas);
                float offset = this.context.mode;
                canvas.drawLine(this.x, (this.y + offset) + 3.0f - 1.0f, this.x + this.width, this.y + 3.0f + offset - 1.0f, paint);
                canvas.drawLine(this.x, (this.y + offset) + 3.0f + 1.0f, this.x + this.width, this.y + 3.0f + offset + 1.0f, paint);
                RalmeTec box = this.operand;
                box.x = ViewUtils.scaleOffset(this.width, box.width, 2.0f, this.x);
                box.y = this.y + offset + 6.0f;
                box.draw(canvas);
                return;
            }
            case 2: {
                super.draw(canvas);
                float offset = this.context.mode;
                canvas.drawLine(this.x, (this.y + offset) + 3.0f - 1.0f, this.x + this.width, this.y + 3.0f + offset - 1.0f, paint);
                canvas.drawLine(this.x, (this.y + offset) + 3.0f + 1.0f, this.x + this.width, this.y + 3.0f + offset + 1.0f, paint);
                // Kind 2 adds two barbs to the kind 1 double line. One goes left-up from the right
                // end of the upper line, and one goes right-down from the left end of the lower
                // line, each mode pixels long.
                canvas.drawLine(this.x + this.width, (this.y + 3.0f + offset) - 1.0f, (this.x + this.width) - offset, (this.y + 3.0f + offset) - offset - 1.0f, paint);
                canvas.drawLine(this.x, (this.y + offset) + 3.0f + 1.0f, this.x + offset, this.y + 3.0f + offset + offset + 1.0f, paint);
                RalmeTec box = this.operand;
                box.x = ViewUtils.scaleOffset(this.width, box.width, 2.0f, this.x);
                box.y = this.y + offset + 6.0f;
                box.draw(canvas);
                return;
            }
            case 3: {
                super.draw(canvas);
                float offset = this.context.mode;
                RalmeTec box = this.operand;
                // Kind 3 puts the box at the top (box.y = y) and draws the arrow underneath it, at
                // y + box height + 3, with heads at the right end. The height is read before the
                // box is moved, which works because the line depends only on the box's size.
                canvas.drawLine(this.x, this.y + box.height + 3.0f, this.x + this.width, this.y + 3.0f + box.height, paint);
                canvas.drawLine(this.x + this.width, (this.y + 3.0f) + this.operand.height, (this.x + this.width) - offset, ((this.y + 3.0f) + this.operand.height) - offset, paint);
                canvas.drawLine(this.x + this.width, (this.y + 3.0f) + this.operand.height, (this.x + this.width) - offset, (this.y + 3.0f) + this.operand.height + offset, paint);
                box.x = ViewUtils.scaleOffset(this.width, box.width, 2.0f, this.x);
                box.y = this.y;
                box.draw(canvas);
                return;
            }
            case 4: {
                super.draw(canvas);
                // Kind 4 draws kind 1's double line under the operand instead of over it. The two
                // lines sit at y + operand height + 3, plus or minus 1.
                canvas.drawLine(this.x, (this.y + this.operand.height) + 3.0f - 1.0f, this.x + this.width, ((this.y + 3.0f) + this.operand.height) - 1.0f, paint);
                canvas.drawLine(this.x, (this.y + this.operand.height) + 3.0f + 1.0f, this.x + this.width, (this.y + 3.0f) + this.operand.height + 1.0f, paint);
                RalmeTec box = this.operand;
                box.x = ViewUtils.scaleOffset(this.width, box.width, 2.0f, this.x);
                box.y = this.y;
                box.draw(canvas);
                return;
            }
            case 5: {
                super.draw(canvas);
                float offset = this.context.mode;
                canvas.drawLine(this.x, (this.y + this.operand.height) + 3.0f - 1.0f, this.x + this.width, ((this.y + 3.0f) + this.operand.height) - 1.0f, paint);
                canvas.drawLine(this.x, (this.y + this.operand.height) + 3.0f + 1.0f, this.x + this.width, (this.y + 3.0f) + this.operand.height + 1.0f, paint);
                // Kind 5 draws kind 2's two barbs on the double line below the operand.
                canvas.drawLine(this.x + this.width, ((this.y + 3.0f) + this.operand.height) - 1.0f, (this.x + this.width) - offset, ((this.y + 3.0f) + this.operand.height) - offset - 1.0f, paint);
                canvas.drawLine(this.x, (this.y + this.operand.height) + 3.0f + 1.0f, this.x + offset, (this.y + 3.0f) + this.operand.height + offset + 1.0f, paint);
                RalmeTec box = this.operand;
                box.x = ViewUtils.scaleOffset(this.width, box.width, 2.0f, this.x);
                box.y = this.y;
                box.draw(canvas);
                return;
            }
            case 6: {
                super.draw(canvas);
                int outerWidth = (int) this.width;
                int outerHeight = (int) this.height;
                RalmeTec box = this.operand;
                float boxWidth = box.width;
                // Kind 6 anchors the box 1 pixel inside the bottom-right corner. The element's
                // width and height are truncated to int first. For example, x = 0, width 27 and
                // box width 10 give boxX = 0 + 27 - 1 - 10 = 16.
                float boxX = this.x + outerWidth - 1.0f - boxWidth;
                float boxHeight = box.height;
                float bottom = outerHeight;
                float boxY = this.y + bottom - 1.0f - boxHeight;
                box.x = boxX;
                box.y = boxY;
                box.draw(canvas);
                // A bar 5 pixels above the box covers its full width. The box is drawn before
                // these lines.
                float barY = boxY - 5.0f;
                canvas.drawLine(boxX, barY, boxWidth + boxX, barY, paint);
                float lowX = boxX - 7.0f;
                // The root sign's strokes run from the bar's left end down-left 7 pixels to the
                // bottom edge, then up-left to a point 13 pixels left of the box, 1 pixel above
                // its middle, then down to 15 pixels left. With boxX = 16, those x values are 9, 3
                // and 1.
                canvas.drawLine(boxX, barY, lowX, this.y + bottom, paint);
                float tickX = boxX - 13.0f;
                float middleY = boxHeight / 2.0f + boxY;
                float tickY = middleY - 1.0f;
                canvas.drawLine(lowX, this.y + bottom, tickX, tickY, paint);
                canvas.drawLine(tickX, tickY, boxX - 15.0f, middleY + 2.0f, paint);
                return;
            }
            case 7: {
                super.draw(canvas);
                RalmeTec box = this.operand;
                box.x = this.x;
                box.y = this.y + 8.0f;
                box.draw(canvas);
                // Kind 7 places the box 8 pixels down and draws a two-headed arrow at y + 3 over
                // the operand's width, not the element's width. Each end has an upper stroke to y
                // + 1 and a lower stroke to y + 6, both reaching 4 pixels inward.
                canvas.drawLine(this.x, this.y + 3.0f, this.x + this.operand.width, this.y + 3.0f, paint);
                canvas.drawLine(this.x + this.operand.width, this.y + 4.0f, (this.x + this.operand.width) - 4.0f, this.y + 1.0f, paint);
                canvas.drawLine(this.x, this.y + 4.0f, this.x + 4.0f, this.y + 1.0f, paint);
                canvas.drawLine(this.x, this.y + 3.0f, 4.0f + this.x, this.y + 6.0f, paint);
                canvas.drawLine(this.x + this.operand.width, this.y + 3.0f, (this.x + this.operand.width) - 4.0f, this.y + 6.0f, paint);
                return;
            }
            case 8: {
                super.draw(canvas);
                if (this.context.mode == 2) {
                    // kind is final, and only kinds 14 and up call setTextSize on paint. So for
                    // kind 8 the prime is drawn at the Paint's own text size. Mode 2 and the
                    // fallback both use baseline y + 15; only mode 3 uses y + 12.
                    canvas.drawText("'", (this.x + this.operand.width) - 4.0f, this.y + 15.0f, paint);
                } else if (this.context.mode == 3) {
                    canvas.drawText("'", (this.x + this.operand.width) - 4.0f, this.y + 12.0f, paint);
                } else {
                    canvas.drawText("'", (this.x + this.operand.width) - 4.0f, this.y + 15.0f, paint);
                }
                RalmeTec box = this.operand;
                box.x = this.x;
                box.y = this.y + 8.0f;
                box.draw(canvas);
                return;
            }
            case 9: {
                super.draw(canvas);
                // Kind 9 draws two halves of a line at y + 4 that leave a 2-pixel gap at the
                // operand's centre: from x + 1 to the centre - 1, and from the centre + 1 to the
                // right edge - 1. The two short peak strokes between y + 2 and y + 4 start at x
                // values computed by ViewUtils.sum.
                double operandWidth = this.operand.width;
                double halfWidth = operandWidth / 2.0d;
                canvas.drawLine((float) (this.x + halfWidth - 1.0d), this.y + 4.0f, this.x + 1.0f, this.y + 4.0f, paint);
                double leftPeak = ViewUtils.sum(this.x, this.x, this.x, this.x, halfWidth);
                canvas.drawLine((float) leftPeak, this.y + 2.0f, (float) (leftPeak - 2.0d), this.y + 4.0f, paint);
                canvas.drawLine((float) (this.x + halfWidth + 1.0d), 4.0f + this.y, (float) (this.x + operandWidth - 1.0d), 4.0f + this.y, paint);
                double rightPeak = ViewUtils.sum(this.x, this.x, this.x, halfWidth, this.x);
                canvas.drawLine((float) rightPeak, this.y + 2.0f, (float) (rightPeak + 2.0d), this.y + 4.0f, paint);
                // These two small strokes drop from y + 5 to y + 6 at each end of the line.
                canvas.drawLine(this.x + 1.0f, this.y + 5.0f, this.x, this.y + 6.0f, paint);
                double rightEdge = this.x + operandWidth;
                canvas.drawLine((float) (rightEdge - 1.0d), 5.0f + this.y, (float) rightEdge, this.y + 6.0f, paint);
                RalmeTec box = this.operand;
                box.x = this.x;
                box.y = this.y + 8.0f;
                box.draw(canvas);
                return;
            }
            case 10: {
                super.draw(canvas);
                // Kind 10 draws a line at y + 3 across the operand's width, with a single barb at
                // the right end rising 4 pixels back to y + 1.
                canvas.drawLine(this.x, this.y + 3.0f, this.x + this.operand.width, this.y + 3.0f, paint);
                canvas.drawLine(this.x + this.operand.width, this.y + 3.0f, (this.x + this.operand.width) - 4.0f, this.y + 1.0f, paint);
                RalmeTec box = this.operand;
                box.x = this.x;
                box.y = this.y + 8.0f;
                box.draw(canvas);
                return;
            }
            case 11: {
                super.draw(canvas);
                // Kind 11 draws two strokes from peak points at y + 1 (x values from
                // ViewUtils.sum) down to the operand's left and right edges at y + 4. The right
                // edge is summed in double and then cast back to float.
                canvas.drawLine((float) ViewUtils.sum(this.x, this.x, this.x, this.x, this.operand.width / 2.0d), this.y + 1.0f, this.x, this.y + 4.0f, paint);
                canvas.drawLine((float) ViewUtils.sum(this.x, this.x, this.x, this.operand.width / 2.0d, this.x), this.y + 1.0f, (float) ((double) this.x + (double) this.operand.width), this.y + 4.0f, paint);
                RalmeTec box = this.operand;
                box.x = this.x;
                box.y = this.y + 8.0f;
                box.draw(canvas);
                return;
            }
            case 12: {
                super.draw(canvas);
                // Kind 12 draws a plain bar at y + 3, inset 2 pixels from each side of the
                // operand. For an operand 20 wide, it runs from x + 2 to x + 18.
                canvas.drawLine(this.x + 2.0f, this.y + 3.0f, (this.x + this.operand.width) - 2.0f, this.y + 3.0f, paint);
                RalmeTec box = this.operand;
                box.x = this.x;
                box.y = this.y + 8.0f;
                box.draw(canvas);
                return;
            }
            case 13: {
                super.draw(canvas);
                canvas.drawLine(this.x, this.y + 3.0f, this.x + this.operand.width, this.y + 3.0f, paint);
                // Kind 13 draws a right-pointing arrow over the operand. The shaft is at y + 3,
                // with head strokes from the right end to y + 1 and to y + 6, each 4 pixels back.
                canvas.drawLine(this.x + this.operand.width, this.y + 4.0f, (this.x + this.operand.width) - 4.0f, this.y + 1.0f, paint);
                canvas.drawLine(this.x + this.operand.width, this.y + 3.0f, (this.x + this.operand.width) - 4.0f, this.y + 6.0f, paint);
                RalmeTec box = this.operand;
                box.x = this.x;
                box.y = this.y + 8.0f;
                box.draw(canvas);
                return;
            }
            case 14: {
                super.draw(canvas);
                // setTextSize changes paint itself, and paint is reused by every later draw of
                // this element, so the size stays set after this call returns.
                paint.setTextSize(FontSizeCalculator.computeWideSize(this.context));
                // The operand's x starts at x + 2 and is then pushed right past the nabla. It ends
                // at x + 22 for mode 2, x + 25 for mode 3 and x + 18 otherwise.
                this.operand.x = this.x + 2.0f;
                int mode = this.context.mode;
                if (mode == 2) {
                    // The baseline centres the glyph in the extra height. For example, mode 2 with
                    // height 20 gives y + 17 + (20 - 15) / 2 = y + 19.5.
                    canvas.drawText("▽", this.x, this.y + 17.0f + ((this.height - 15.0f) / 2.0f), paint);
                    this.operand.x += 20.0f;
                } else if (mode == 3) {
                    canvas.drawText("▽", this.x, this.y + 17.0f + ((this.height - 15.0f) / 2.0f), paint);
                    this.operand.x += 23.0f;
                } else {
                    canvas.drawText("▽", this.x, (this.height - 12.0f) / 2.0f + this.y + 14.0f, paint);
                    this.operand.x += 16.0f;
                }
                RalmeTec box = this.operand;
                // The box's vertical position comes from ViewUtils.scaleOffset using the element's
                // height, the box's height, 2 and y. Its x was already set by the steps above.
                box.y = ViewUtils.scaleOffset(this.height, box.height, 2.0f, this.y);
                box.draw(canvas);
                return;
            }
            case 15: {
                super.draw(canvas);
                paint.setTextSize(FontSizeCalculator.computeWideSize(this.context));
                // Here operand.x acts as a pen. The nabla is drawn at it, the pen advances, the
                // cross is drawn, and the pen advances again. For modes 2 and 3 the box ends at x
                // + 2 + 18 + 10 = x + 30, which equals the offsetX that adjustLayout gives for
                // mode 2; otherwise it ends at x + 17.
                this.operand.x = this.x + 2.0f;
                int mode = this.context.mode;
                if (mode == 2 || mode == 3) {
                    canvas.drawText("▽", this.operand.x, this.y + 15.0f + ((this.height - 15.0f) / 2.0f), paint);
                    this.operand.x += 18.0f;
                    canvas.drawText("×", this.operand.x, this.y + 15.0f + ((this.height - 15.0f) / 2.0f), paint);
                    this.operand.x += 10.0f;
                } else {
                    canvas.drawText("▽", this.operand.x, this.y + 12.0f + ((this.height - 12.0f) / 2.0f), paint);
                    this.operand.x += 10.0f;
                    canvas.drawText("×", this.operand.x, this.y + 12.0f + ((this.height - 12.0f) / 2.0f), paint);
                    this.operand.x += 5.0f;
                }
                RalmeTec box = this.operand;
                box.y = ViewUtils.scaleOffset(this.height, box.height, 2.0f, this.y);
                box.draw(canvas);
                return;
            }
            case 16: {
                super.draw(canvas);
                paint.setTextSize(FontSizeCalculator.computeWideSize(this.context));
                int mode = this.context.mode;
                float operandX;
                float operandY;
                if (mode == 2) {
                    // Kind 16 draws a fraction. An upper "d" sits above a rule that is 15 pixels
                    // longer than the operand, and a lower "d" sits left of the operand, under the
                    // rule. At mode 2 the rule is at y + 18 and the box at (x + 15, y + 20). Mode
                    // 3 shifts every y by 5.
                    canvas.drawLine(this.x, this.y + 18.0f, this.operand.width + this.x + 15.0f, this.y + 18.0f, paint);
                    canvas.drawText("d", this.x, (this.operand.height - 16.0f) / 2.0f + this.y + 37.0f, paint);
                    // The upper "d" is placed at x + (operand width + 6) / 2. For example, an
                    // operand 20 wide puts it at x + 13.
                    canvas.drawText("d", (this.operand.width + 6.0f) / 2.0f + this.x, this.y + 16.0f, paint);
                    operandX = this.x + 15.0f;
                    operandY = this.y + 20.0f;
                } else if (mode == 3) {
                    canvas.drawLine(this.x, this.y + 23.0f, this.operand.width + this.x + 15.0f, this.y + 23.0f, paint);
                    canvas.drawText("d", this.x, (this.operand.height - 16.0f) / 2.0f + this.y + 42.0f, paint);
                    canvas.drawText("d", (this.operand.width + 6.0f) / 2.0f + this.x, this.y + 21.0f, paint);
                    operandX = this.x + 15.0f;
                    operandY = this.y + 25.0f;
                } else {
                    // For modes other than 2 and 3, the rule is at y + 13 and only 13 pixels
                    // longer than the operand, and the box goes to (x + 13, y + 15).
                    canvas.drawText("d", (this.operand.width + 6.0f) / 2.0f + this.x, this.y + 13.0f, paint);
                    canvas.drawLine(this.x, this.y + 13.0f, this.operand.width + this.x + 13.0f, this.y + 13.0f, paint);
                    canvas.drawText("d", this.x, (this.operand.height - 16.0f) / 2.0f + this.y + 40.0f, paint);
                    operandX = this.x + 13.0f;
                    operandY = this.y + 15.0f;
                }
                RalmeTec box = this.operand;
                box.x = operandX;
                box.y = operandY;
                box.draw(canvas);
                return;
            }
            case 17: {
                super.draw(canvas);
                paint.setTextSize(FontSizeCalculator.computeWideSize(this.context));
                int mode = this.context.mode;
                float operandX;
                float operandY;
                if (mode == 2) {
                    // Kind 17 uses kind 16's layout with "∂" glyphs and slightly different
                    // baselines: the rule sits 1 pixel higher (y + 17 at mode 2, y + 22 at mode
                    // 3). The box positions are the same as kind 16's.
                    canvas.drawLine(this.x, 17.0f + this.y, this.operand.width + this.x + 15.0f, 17.0f + this.y, paint);
                    canvas.drawText("∂", this.x, (this.operand.height - 16.0f) / 2.0f + this.y + 36.0f, paint);
                    canvas.drawText("∂", (this.operand.width + 6.0f) / 2.0f + this.x, this.y + 15.0f, paint);
                    operandX = this.x + 15.0f;
                    operandY = this.y + 20.0f;
                } else if (mode == 3) {
                    canvas.drawLine(this.x, this.y + 22.0f, this.operand.width + this.x + 15.0f, this.y + 22.0f, paint);
                    canvas.drawText("∂", this.x, (this.operand.height - 16.0f) / 2.0f + this.y + 41.0f, paint);
                    canvas.drawText("∂", (this.operand.width + 6.0f) / 2.0f + this.x, this.y + 20.0f, paint);
                    operandX = this.x + 15.0f;
                    operandY = this.y + 25.0f;
                } else {
                    // For modes other than 2 and 3, the rule is at y + 12, and the lower "∂" has
                    // its baseline at y + 30 plus half of (operand height - 16).
                    canvas.drawLine(this.x, this.y + 12.0f, this.operand.width + this.x + 13.0f, this.y + 12.0f, paint);
                    canvas.drawText("∂", this.x, (this.operand.height - 16.0f) / 2.0f + this.y + 30.0f, paint);
                    canvas.drawText("∂", (this.operand.width + 6.0f) / 2.0f + this.x, this.y + 10.0f, paint);
                    operandX = this.x + 13.0f;
                    operandY = this.y + 15.0f;
                }
                RalmeTec box = this.operand;
                box.x = operandX;
                box.y = operandY;
                box.draw(canvas);
                return;
            }
            default: {
                super.draw(canvas);
                paint.setTextSize(FontSizeCalculator.computeWideSize(this.context));
                // This branch draws a nabla, a centre dot, and then the operand. It covers kind 18
                // and any kind without its own draw case, including the kinds 1 to 5 and 0
                // variants only when none of the cases above match.
                float symbolX = this.x + 1.0f;
                int mode = this.context.mode;
                float dotX;
                float dotTextX;
                int dotBaseline;
                float dotSpace;
                if (mode == 2) {
                    int symbolBaseline = (int) this.y + 17;
                    // The cast applies to (height - 15) before the integer division, so height 20
                    // gives (int) 5 / 2 = 2. With a truncated y, the baseline becomes (int) y +
                    // 19.
                    canvas.drawText("▽", (int) symbolX, (int) (this.height - 15.0f) / 2 + symbolBaseline, paint);
                    dotX = symbolX + 18.0f;
                    dotTextX = (int) dotX;
                    dotBaseline = (int) this.y + 16;
                    dotSpace = this.height - 15.0f;
                } else if (mode == 3) {
                    // Mode 3 finishes inside its branch and returns early. It uses float
                    // coordinates with no truncation, and places the box 7 pixels past the dot at
                    // x + 26.
                    canvas.drawText("▽", symbolX, (this.height - 15.0f) / 2.0f + (this.y + 17.0f), paint);
                    float centerDotX = symbolX + 18.0f;
                    canvas.drawText("·", centerDotX, (this.height - 15.0f) / 2.0f + (this.y + 16.0f), paint);
                    RalmeTec box = this.operand;
                    float operandY = ViewUtils.scaleOffset(this.height, box.height, 2.0f, this.y);
                    box.x = centerDotX + 7.0f;
                    box.y = operandY;
                    box.draw(canvas);
                    this.operand.draw(canvas);
                    return;
                } else {
                    int symbolBaseline = (int) this.y + 14;
                    canvas.drawText("▽", (int) symbolX, (int) (this.height - 12.0f) / 2 + symbolBaseline, paint);
                    dotX = symbolX + 13.0f;
                    dotTextX = (int) dotX;
                    dotBaseline = (int) this.y + 13;
                    dotSpace = this.height - 12.0f;
                }
                // The dot's baseline uses the same truncated centring as the nabla, 1 pixel
                // higher. Mode 2 uses (int) y + 16 and other modes use (int) y + 13.
                canvas.drawText("·", dotTextX, (int) dotSpace / 2 + dotBaseline, paint);
                RalmeTec box = this.operand;
                float operandY = ViewUtils.scaleOffset(this.height, box.height, 2.0f, this.y);
                // The box goes 7 pixels past the dot: x + 26 at mode 2 and x + 21 otherwise.
                box.x = dotX + 7.0f;
                box.y = operandY;
                this.operand.draw(canvas);
                return;
            }
        }
    }

    @Override
    public void adjustLayout() {
        // Sets only the operand's offsetX and offsetY, as fixed numbers per kind and mode. It
        // reads operand without a null check, so it depends on the constructor having created the
        // operand.
        int i = this.kind;
        FormulaEditor fe = this.context;
        switch (i) {
            case 0:
                operand.offsetX = 2.0f;
                // For kinds 0 to 4, offsetY grows by 10 per mode step: mode 1 gives 16, mode 2
                // gives 26 and mode 3 gives 36.
                operand.offsetY = 6 + (10 * fe.mode);
                return;
            case 1:
                operand.offsetX = 2.0f;
                operand.offsetY = 6 + (10 * fe.mode);
                return;
            case 2:
                operand.offsetX = 2.0f;
                operand.offsetY = 6 + (10 * fe.mode);
                return;
            case 3:
                operand.offsetX = 2.0f;
                operand.offsetY = 6 + (10 * fe.mode);
                return;
            case 4:
                operand.offsetX = 2.0f;
                operand.offsetY = 6 + (10 * fe.mode);
                return;
            case 5:
                operand.offsetX = 2.0f;
                // Kind 5 is the only case here that uses the operand's current height: offsetY is
                // that height plus 6.
                operand.offsetY = operand.height + 6;
                return;
            case 6:
                operand.offsetX = 17.0f;
                operand.offsetY = 7.0f;
                return;
            case 7:
                operand.offsetX = 0.0f;
                operand.offsetY = 8.0f;
                return;
            case 8:
                operand.offsetX = 0.0f;
                operand.offsetY = 8.0f;
                return;
            case 9:
                operand.offsetX = 0.0f;
                operand.offsetY = 8.0f;
                return;
            case 10:
                operand.offsetX = 0.0f;
                operand.offsetY = 8.0f;
                return;
            case 11:
                operand.offsetX = 0.0f;
                operand.offsetY = 8.0f;
                return;
            case 12:
                operand.offsetX = 0.0f;
                operand.offsetY = 8.0f;
                return;
            case 13:
                operand.offsetX = 0.0f;
                operand.offsetY = 8.0f;
                return;
            case 14:
                // Kind 14 uses offsetX 22 at mode 2 and 12 for every other mode, with no vertical
                // offset.
                operand.offsetX = fe.mode == 2 ? 22 : 12;
                operand.offsetY = 0.0f;
                return;
            case 15:
                // Kind 15 uses offsetX 30 at mode 2 and 17 otherwise.
                operand.offsetX = fe.mode == 2 ? 30 : 17;
                operand.offsetY = 0.0f;
                return;
            case 16:
                operand.offsetX = 13.0f;
                // Kind 16 uses offsetY 18 at mode 2 and 16 otherwise; kind 17 always uses 18.
                operand.offsetY = fe.mode == 2 ? 18 : 16;
                return;
            case 17:
                operand.offsetX = 13.0f;
                operand.offsetY = 18.0f;
                return;
            default:
                // Kind 18 and unknown kinds use offsetX 22 at mode 2 and 17 otherwise.
                operand.offsetX = fe.mode == 2 ? 22 : 17;
                operand.offsetY = 0.0f;
                return;
        }
    }

    /**
     * Creates the operand, names it "#1#", links it back to this element as parent, and files it
     * in children under the same key. parseNode looks the box up through that key. Calling it
     * again replaces both the field and the table entry with a fresh box.
     */
    public void createOperand() {
        Hashtable<String, RalmeTec> hashtable = this.children;
        switch (this.kind) {
            case 0: {
                // Every kind except 16 and 17 gets a box from createLargeBox.
                RalmeTec box = RalmeTec.createLargeBox(this.context);
                this.operand = box;
                box.boxId = "#1#";
                this.operand.parent = this;
                hashtable.put("#1#", this.operand);
                return;
            }
            case 1: {
                RalmeTec box = RalmeTec.createLargeBox(this.context);
                this.operand = box;
                box.boxId = "#1#";
                this.operand.parent = this;
                hashtable.put("#1#", this.operand);
                return;
            }
            case 2: {
                RalmeTec box = RalmeTec.createLargeBox(this.context);
                this.operand = box;
                box.boxId = "#1#";
                this.operand.parent = this;
                hashtable.put("#1#", this.operand);
                return;
            }
            case 3: {
                RalmeTec box = RalmeTec.createLargeBox(this.context);
                this.operand = box;
                box.boxId = "#1#";
                this.operand.parent = this;
                hashtable.put("#1#", this.operand);
                return;
            }
            case 4: {
                RalmeTec box = RalmeTec.createLargeBox(this.context);
                this.operand = box;
                box.boxId = "#1#";
                this.operand.parent = this;
                hashtable.put("#1#", this.operand);
                return;
            }
            case 5: {
                RalmeTec box = RalmeTec.createLargeBox(this.context);
                this.operand = box;
                box.boxId = "#1#";
                this.operand.parent = this;
                hashtable.put("#1#", this.operand);
                return;
            }
            case 6: {
                RalmeTec box = RalmeTec.createLargeBox(this.context);
                this.operand = box;
                box.boxId = "#1#";
                this.operand.parent = this;
                hashtable.put("#1#", this.operand);
                return;
            }
            case 7: {
                RalmeTec box = RalmeTec.createLargeBox(this.context);
                this.operand = box;
                box.boxId = "#1#";
                this.operand.parent = this;
                hashtable.put("#1#", this.operand);
                return;
            }
            case 8: {
                RalmeTec box = RalmeTec.createLargeBox(this.context);
                this.operand = box;
                box.boxId = "#1#";
                this.operand.parent = this;
                hashtable.put("#1#", this.operand);
                return;
            }
            case 9: {
                RalmeTec box = RalmeTec.createLargeBox(this.context);
                this.operand = box;
                box.boxId = "#1#";
                this.operand.parent = this;
                hashtable.put("#1#", this.operand);
                return;
            }
            case 10: {
                RalmeTec box = RalmeTec.createLargeBox(this.context);
                this.operand = box;
                box.boxId = "#1#";
                this.operand.parent = this;
                hashtable.put("#1#", this.operand);
                return;
            }
            case 11: {
                RalmeTec box = RalmeTec.createLargeBox(this.context);
                this.operand = box;
                box.boxId = "#1#";
                this.operand.parent = this;
                hashtable.put("#1#", this.operand);
                return;
            }
            case 12: {
                RalmeTec box = RalmeTec.createLargeBox(this.context);
                this.operand = box;
                box.boxId = "#1#";
                this.operand.parent = this;
                hashtable.put("#1#", this.operand);
                return;
            }
            case 13: {
                RalmeTec box = RalmeTec.createLargeBox(this.context);
                this.operand = box;
                box.boxId = "#1#";
                this.operand.parent = this;
                hashtable.put("#1#", this.operand);
                return;
            }
            case 14: {
                RalmeTec box = RalmeTec.createLargeBox(this.context);
                this.operand = box;
                box.boxId = "#1#";
                this.operand.parent = this;
                hashtable.put("#1#", this.operand);
                return;
            }
            case 15: {
                RalmeTec box = RalmeTec.createLargeBox(this.context);
                this.operand = box;
                box.boxId = "#1#";
                this.operand.parent = this;
                hashtable.put("#1#", this.operand);
                return;
            }
            case 16: {
                // Kinds 16 and 17 (the derivative fractions) take their operand from
                // createSmallBox.
                RalmeTec box = RalmeTec.createSmallBox(this.context);
                this.operand = box;
                box.boxId = "#1#";
                this.operand.parent = this;
                hashtable.put("#1#", this.operand);
                return;
            }
            case 17: {
                RalmeTec box = RalmeTec.createSmallBox(this.context);
                this.operand = box;
                box.boxId = "#1#";
                this.operand.parent = this;
                hashtable.put("#1#", this.operand);
                return;
            }
            default: {
                RalmeTec box = RalmeTec.createLargeBox(this.context);
                this.operand = box;
                box.boxId = "#1#";
                this.operand.parent = this;
                hashtable.put("#1#", this.operand);
                return;
            }
        }
    }
}

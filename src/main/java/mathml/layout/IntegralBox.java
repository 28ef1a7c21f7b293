/*
 * Builds and draws an integral from four child boxes: the upper limit #1#, the lower limit #2#,
 * the integrand #3# and the variable #4#, kept both in fields and in the inherited children table.
 * The constructor sizes the box from the editor mode, then creates and links the children.
 * parseNode fills them from a DOM node whose item 0 holds the limits, item 1 the integrand and
 * item 3 the variable. draw lays them out left to right as sign, stacked limits, integrand, a "d"
 * and the variable, setting each child's x and y just before drawing it. adjustLayout writes
 * matching offsets.
 */
package mathml.layout;

import app.ralmetec.CompositeElement;
import app.ralmetec.FormulaEditor;
import app.ralmetec.RalmeTec;
import font.FontSizeCalculator;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Hashtable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

// Integral sign with two limits, an integrand and the integration variable
public final class IntegralBox extends CompositeElement {

    public RalmeTec upperLimit;
    public RalmeTec lowerLimit;
    public RalmeTec integrand;
    public RalmeTec variable;
    public Paint textPaint;

    public IntegralBox(FormulaEditor context_) {
        super(context_);

        textPaint = null;

        //-- LAYOUT DATA --
        // the default size scales with the editor mode
        float mode = context_.mode;
        // For example, mode 2 gives a default and minimum size of 59 by 31.
        float defaultWidth = 29.5F * mode;
        float defaultHeight = mode * 15.5F;

        width = defaultWidth;
        height = defaultHeight;
        minWidth = defaultWidth;
        minHeight = defaultHeight;

        //	create_child_boxes
        FormulaEditor context = this.context;
        // The children must exist before updateSize and the link setup below, since both read
        // these fields.
        upperLimit = RalmeTec.createSmallBox(context);
        upperLimit.boxId = "#1#";
        upperLimit.parent = this;
        children.put("#1#", upperLimit);

        lowerLimit = RalmeTec.createSmallBox(context);
        lowerLimit.boxId = "#2#";
        lowerLimit.parent = this;
        children.put("#2#", lowerLimit);

        integrand = RalmeTec.createLargeBox(context);
        integrand.boxId = "#3#";
        integrand.parent = this;
        children.put("#3#", integrand);

        variable = RalmeTec.createLargeBox(context);
        variable.boxId = "#4#";
        variable.parent = this;
        children.put("#4#", variable);

        //	update_minimum_size
        updateSize();

        prevBox = integrand;

        //	adjust_neighbour_links
        upperLimit.outerBox = lowerLimit;
        // Both limits lead forward to the integrand, and the integrand's upper link points back to
        // the upper limit.
        upperLimit.nextBox = integrand;
        lowerLimit.lowerBox = upperLimit;
        lowerLimit.nextBox = integrand;
        integrand.upperBox = upperLimit;
        // The variable is chained after the integrand, and its upper link points back to the
        // integrand.
        integrand.nextBox = variable;
        variable.upperBox = integrand;

        textPaint = new Paint();
    }

    @Override
    public final void draw(Canvas canvas) {
        float dy;
        float ox;
        float oy;
        // The inherited draw runs first; the sign and the children are then drawn on top of it.
        super.draw(canvas);

        Paint paint = textPaint;
        // The sign and the "d" share this paint at the wide font size.
        paint.setTextSize(FontSizeCalculator.computeWideSize(context));

        float bx = x + 2;
        // Mode 2 and mode 3 use the same constants: sign baseline from height + 13 and limits 10
        // past the sign. They then fall through to the shared tail below.
        if (context.mode == 2) {
            float top = y;
            // With height 40 the baseline is y + 26.5, slightly below the vertical centre.
            float signHeight = height + 13;
            float signOffset = signHeight / 2;
            dy = top + signOffset;
            canvas.drawText("∫", bx, dy, paint);
            ox = bx + 10;
            RalmeTec upper = upperLimit;
            float limitsTop = y;
            float totalHeight = height;
            float upperHeight = upperLimit.height;
            float lowerHeight = lowerLimit.height;
            // Centres the limits plus their 3-unit gap vertically: with height 40 and limits 10
            // high each, the offset is (40 - 10 - 10 - 3) / 2 = 8.5.
            float freeHeight = totalHeight - upperHeight - lowerHeight - 3;
            float limitsOffset = freeHeight / 2;
            oy = limitsTop + limitsOffset;
            upper.x = ox;
            upper.y = oy;
            upper.draw(canvas);

            RalmeTec lower = lowerLimit;
            // The lower limit is placed from the y just given to the upper limit, 3 below its
            // bottom.
            float upperY = upperLimit.y;
            float upperBoxHeight = upperLimit.height;
            oy = upperY + upperBoxHeight + 3;
            lower.x = ox;
            lower.y = oy;
            lower.draw(canvas);

            float upperWidth = upperLimit.width;
            float lowerWidth = lowerLimit.width;
            // The integrand starts 2 past the wider limit.
            if (upperWidth > lowerWidth) {
                ox = upperLimit.width + 2 + ox;
            } else {
                ox = lowerLimit.width + 2 + ox;
            }
        } else if (context.mode != 3) {
            float top = y;
            float signHeight = height + 10;
            float signOffset = signHeight / 2;
            dy = top + signOffset;
            canvas.drawText("∫", bx, dy, paint);
            ox = bx + 8;
            RalmeTec upper = upperLimit;
            float limitsTop = y;
            float totalHeight = height;
            float upperHeight = upperLimit.height;
            float lowerHeight = lowerLimit.height;
            float freeHeight = totalHeight - upperHeight - lowerHeight - 3;
            float limitsOffset = freeHeight / 2;
            oy = limitsTop + limitsOffset;
            upper.x = ox;
            upper.y = oy;
            upper.draw(canvas);

            RalmeTec lower = lowerLimit;
            float upperY = upperLimit.y;
            float upperBoxHeight = upperLimit.height;
            oy = upperY + upperBoxHeight + 3;
            lower.x = ox;
            lower.y = oy;
            lower.draw(canvas);

            float upperWidth = upperLimit.width;
            float lowerWidth = lowerLimit.width;
            if (upperWidth > lowerWidth) {
                ox = upperLimit.width + 2 + ox;
            } else {
                ox = lowerLimit.width + 2 + ox;
            }

            RalmeTec integrandBox = integrand;
            float integrandTop = y;
            float integrandHeight = integrand.height;
            float integrandSpace = height - integrandHeight;
            float integrandOffset = integrandSpace / 2;
            float integrandY = integrandTop + integrandOffset;
            integrandBox.x = ox;
            integrandBox.y = integrandY;
            integrandBox.draw(canvas);

            // The "d" is drawn directly after the integrand's right edge, on the same baseline
            // rule as the sign.
            dy = ox + integrand.width;
            canvas.drawText("d", dy, y + ((height + 10) / 2), paint);

            RalmeTec variableBox = variable;
            // The variable starts 8 past the x of the "d" and is centred vertically.
            ox = dy + 8;
            float variableTop = y;
            float variableHeight = variable.height;
            float variableSpace = height - variableHeight;
            float variableOffset = variableSpace / 2;
            oy = variableTop + variableOffset;
            variableBox.x = ox;
            variableBox.y = oy;
            variableBox.draw(canvas);
            return;
        } else {
            float top = y;
            float signHeight = height + 13;
            float signOffset = signHeight / 2;
            dy = top + signOffset;
            canvas.drawText("∫", bx, dy, paint);
            ox = bx + 10;
            RalmeTec upper = upperLimit;
            float limitsTop = y;
            float totalHeight = height;
            float upperHeight = upperLimit.height;
            float lowerHeight = lowerLimit.height;
            float freeHeight = totalHeight - upperHeight - lowerHeight - 3;
            float limitsOffset = freeHeight / 2;
            oy = limitsTop + limitsOffset;
            upper.x = ox;
            upper.y = oy;
            upper.draw(canvas);

            RalmeTec lower = lowerLimit;
            float upperY = upperLimit.y;
            float upperBoxHeight = upperLimit.height;
            oy = upperY + upperBoxHeight + 3;
            lower.x = ox;
            lower.y = oy;
            lower.draw(canvas);

            float upperWidth = upperLimit.width;
            float lowerWidth = lowerLimit.width;
            if (upperWidth > lowerWidth) {
                ox = upperLimit.width + 2 + ox;
            } else {
                ox = lowerLimit.width + 2 + ox;
            }
        }

        // Shared tail for modes 2 and 3: the integrand is centred vertically at the x reached
        // after the limits.
        RalmeTec integrandBox = integrand;
        float integrandTop = y;
        float integrandHeight = integrand.height;
        float integrandSpace = height - integrandHeight;
        float integrandOffset = integrandSpace / 2;
        float integrandY = integrandTop + integrandOffset;
        integrandBox.x = ox;
        integrandBox.y = integrandY;
        integrandBox.draw(canvas);

        dy = ox + integrand.width;
        // Uses height + 13, the same baseline rule as the sign in these modes.
        canvas.drawText("d", dy, y + ((height + 13) / 2), paint);

        RalmeTec variableBox = variable;
        // Modes 2 and 3 leave 15 between the x of the "d" and the variable.
        ox = dy + 15;
        float variableTop = y;
        float variableHeight = variable.height;
        float variableSpace = height - variableHeight;
        float variableOffset = variableSpace / 2;
        oy = variableTop + variableOffset;
        variableBox.x = ox;
        variableBox.y = oy;
        variableBox.draw(canvas);
    }

    @Override
    public final void adjustLayout() {
        RalmeTec lower;
        // Mode 2 uses a constant of 20 and other modes 18. For example, an integrand 30 wide and a
        // variable 10 wide put both limits at offsetX 60 in mode 2.
        if (context.mode == 2) {
            upperLimit.offsetX = integrand.width + variable.width + 20;
            lower = lowerLimit;
            lower.offsetX = integrand.width + variable.width + 20;
            float upperWidth = upperLimit.width;
            float lowerWidth = lowerLimit.width;
            float limitsWidth = upperWidth > lowerWidth ? upperLimit.width : lowerLimit.width;
            // The integrand and the variable are each offset by the wider limit plus the other's
            // width.
            integrand.offsetX = limitsWidth + variable.width + 20;
            variable.offsetX = limitsWidth + integrand.width + 20;
            // Each limit is offset vertically by the other's height plus the 3-unit gap that draw
            // uses.
            upperLimit.offsetY = lowerLimit.height + 3;
            lower.offsetY = upperLimit.height + 3;
            return;
        }
        upperLimit.offsetX = integrand.width + variable.width + 18;
        lowerLimit.offsetX = integrand.width + variable.width + 18;
        float upperWidth = upperLimit.width;
        float lowerWidth = lowerLimit.width;
        float limitsWidth = upperWidth > lowerWidth ? upperLimit.width : lowerLimit.width;
        integrand.offsetX = variable.width + limitsWidth + 18;
        variable.offsetX = integrand.width + limitsWidth + 18;
        upperLimit.offsetY = lowerLimit.height + 3;
        lowerLimit.offsetY = upperLimit.height + 3;
    }

    @Override
    public final void parseNode(Node node) {
        NodeList childNodes = node.getChildNodes();
        // Item 1 of the node is the integrand and item 3 the variable.
        NodeList integrandNodes = childNodes.item(1).getChildNodes();
        NodeList variableNodes = childNodes.item(3).getChildNodes();
        NodeList limitNodes = childNodes.item(0).getChildNodes();
        // Inside item 0, item 1 is the lower limit and item 2 the upper limit.
        NodeList lowerNodes = limitNodes.item(1).getChildNodes();
        NodeList upperNodes = limitNodes.item(2).getChildNodes();

        Hashtable<String, RalmeTec> formulaBoxTable = children;
        formulaBoxTable.get("#1#").parseNodeList(upperNodes);
        formulaBoxTable.get("#2#").parseNodeList(lowerNodes);
        formulaBoxTable.get("#3#").parseNodeList(integrandNodes);
        formulaBoxTable.get("#4#").parseNodeList(variableNodes);
    }
}

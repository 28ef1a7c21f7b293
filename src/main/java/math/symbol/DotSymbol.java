/*
 * Draws one filled 2 by 2 square in an 8-unit band above a single large child box keyed #1#.
 * adjustLayout's offset matches the 8 used in draw.
 */
package math.symbol;

import app.ralmetec.CompositeElement;
import app.ralmetec.FormulaEditor;
import app.ralmetec.RalmeTec;
import app.ralmetec.TagRule;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class DotSymbol extends CompositeElement {
    public RalmeTec content;
    public Paint fillPaint = null;

    public DotSymbol(FormulaEditor fe) {
        super(fe);
        this.width = (float) (fe.mode * 5);
        this.height = (float) (fe.mode * 14);
        this.minWidth = this.width;
        this.minHeight = this.height;
        this.content = RalmeTec.createLargeBox(this.context);
        this.content.boxId = "#1#";
        this.content.parent = this;
        this.children.put("#1#", this.content);
        updateSize();
        this.prevBox = this.content;
        this.fillPaint = new Paint();
    }

    @Override
    public final TagRule[] getTemplates() {
        return new TagRule[]{new TagRule("#1#", new String[]{"mrow"}), new TagRule()};
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);
        Paint p = this.fillPaint;
        p.setStyle(Paint.Style.FILL);
        // Despite its name this is an x coordinate, the content's horizontal midpoint. With width
        // 40 the square spans x + 20 to x + 22 and y + 3 to y + 5, so its left edge, not its
        // centre, sits on the midpoint.
        float midWidth = this.x + (this.content.width / 2.0f);
        canvas.drawRect(midWidth, this.y + 3.0f, midWidth + 2.0f, this.y + 5.0f, p);
        this.content.x = this.x;
        this.content.y = this.y + 8.0f;
        this.content.draw(canvas);
    }

    @Override
    public final void adjustLayout() {
        this.content.offsetX = 0.0f;
        this.content.offsetY = 8.0f;
    }
}

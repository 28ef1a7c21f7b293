/*
 * Draws a stroked mark of two quarter arcs joined by a line in the 8-unit band above a single
 * large child box keyed #1#. adjustLayout's offset matches the 8 used in draw.
 */
package math.symbol;

import app.ralmetec.CompositeElement;
import app.ralmetec.FormulaEditor;
import app.ralmetec.RalmeTec;
import app.ralmetec.TagRule;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public final class RadicalSymbol extends CompositeElement {
    public RalmeTec content;
    public Paint strokePaint = null;

    public RadicalSymbol(FormulaEditor fe) {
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
        this.strokePaint = new Paint();
    }

    @Override
    public final TagRule[] getTemplates() {
        return new TagRule[]{new TagRule("#1#", new String[]{"mrow"}), new TagRule()};
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);
        RectF cmp1 = new RectF(this.x, this.y + 2.0f, this.x + 6.0f, this.y + 2.0f + 6.0f);
        RectF cmp2 = new RectF((this.x + this.content.width) - 6.0f, (this.y + 2.0f) - 3.0f, this.x + this.content.width, this.y + 2.0f + 3.0f);
        Paint p = this.strokePaint;
        p.setStyle(Paint.Style.STROKE);
        // Android measures angles clockwise from the right, with w the content width. The first
        // arc runs from (x, y + 5) up to (x + 3, y + 2), and the second from (x + w, y + 2) down
        // to (x + w - 3, y + 5).
        canvas.drawArc(cmp1, 180.0f, 90.0f, false, p);
        canvas.drawArc(cmp2, 0.0f, 90.0f, false, p);
        // The line joins the first arc's top end to the second arc's bottom end.
        canvas.drawLine(this.x + 3.0f, this.y + 2.0f, (this.x + this.content.width) - 3.0f, this.y + 2.0f + 3.0f, p);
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

package math.symbol;

import app.ralmetec.CompositeElement;
import app.ralmetec.FormulaEditor;
import app.ralmetec.RalmeTec;
import app.ralmetec.TagRule;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * One content box with a stroked mark drawn in the 8 px above it. The paddingY of 8 in
 * adjustLayout and the draw offset of 8 must stay equal.
 */
public final class RadicalSymbol extends CompositeElement {
    public RalmeTec content4;
    public Paint strokePaint = null;

    public RadicalSymbol(FormulaEditor fe) {
        super(fe);
        this.width = (float) (fe.mode * 5);
        this.height = (float) (fe.mode * 14);
        this.minWidth = this.width;
        this.minHeight = this.height;
        this.content4 = RalmeTec.createLargeBox(this.context);
        this.content4.boxId = "#1#";
        this.content4.parent = this;
        this.children.put("#1#", this.content4);
        updateSize();
        this.prevBox = this.content4;
        this.strokePaint = new Paint();
    }

    @Override
    public final TagRule[] getTemplates() {
        return new TagRule[]{new TagRule("#1#", new String[]{"mrow"}), new TagRule()};
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);
        // Two 6-px quarter arcs: the top-left quarter of the first oval and the bottom-right
        // quarter of the second. Both are placed from the content width, not this.width.
        RectF cmp1 = new RectF(this.x, this.y + 2.0f, this.x + 6.0f, this.y + 2.0f + 6.0f);
        RectF cmp2 = new RectF((this.x + this.content4.width) - 6.0f, (this.y + 2.0f) - 3.0f, this.x + this.content4.width, this.y + 2.0f + 3.0f);
        Paint p = this.strokePaint;
        p.setStyle(Paint.Style.STROKE);
        canvas.drawArc(cmp1, 180.0f, 90.0f, false, p);
        canvas.drawArc(cmp2, 0.0f, 90.0f, false, p);
        // Runs from the top of the first arc to the bottom of the second, so the three strokes
        // join up.
        canvas.drawLine(this.x + 3.0f, this.y + 2.0f, (this.x + this.content4.width) - 3.0f, this.y + 2.0f + 3.0f, p);
        this.content4.x = this.x;
        this.content4.y = this.y + 8.0f;
        this.content4.draw(canvas);
    }

    @Override
    public final void adjustLayout() {
        this.content4.offsetX = 0.0f;
        this.content4.offsetY = 8.0f;
    }
}

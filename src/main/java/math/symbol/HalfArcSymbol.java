package math.symbol;

import app.ralmetec.CompositeElement;
import app.ralmetec.FormulaEditor;
import app.ralmetec.RalmeTec;
import app.ralmetec.TagRule;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * One content box with a half-oval stroked over it. The Paint is created once and reused, and its
 * style is reset on every draw.
 */
public final class HalfArcSymbol extends CompositeElement {
    public RalmeTec content;
    public Paint strokePaint = null;

    public HalfArcSymbol(FormulaEditor fe) {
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
        Paint p = this.strokePaint;
        p.setStyle(Paint.Style.STROKE);
        RectF r = new RectF();
        // The oval spans the content's width and is 16 high. Starting at 180 and sweeping 180 draws
        // its upper half, from the left edge over the top to the right edge, within the 8 px band
        // above the content. Width 40 puts the ends at x and x+40.
        r.set(this.x, this.y, this.x + this.content.width, this.y + 16.0f);
        canvas.drawArc(r, 180.0f, 180.0f, false, p);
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

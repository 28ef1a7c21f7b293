/*
 * Draws two small filled marks side by side in an 8-unit band above a single large child box keyed
 * #1#. adjustLayout keeps the child's offset in step with where draw places it.
 */
package math.symbol;

import app.ralmetec.CompositeElement;
import app.ralmetec.FormulaEditor;
import app.ralmetec.RalmeTec;
import app.ralmetec.TagRule;
import app.ralmetec.ViewUtils;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class ColonSymbol extends CompositeElement {
    public RalmeTec content;
    public Paint fillPaint = null;

    public ColonSymbol(FormulaEditor fe) {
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
        // The gap between the marks is centred on the content's width. With width 40, the first
        // mark ends at x + 20.5 and the second spans x + 21.5 to x + 23.5, both from y + 3 to y +
        // 5.
        canvas.drawRect(ViewUtils.scaleOffset(this.content.width, 3.0f, 2.0f, this.x), this.y + 3.0f, (this.x + ((this.content.width - 3.0f) / 2.0f)) + 2.0f, this.y + 5.0f, p);
        canvas.drawRect(this.x + ((this.content.width + 3.0f) / 2.0f), this.y + 3.0f, this.x + ((this.content.width + 3.0f) / 2.0f) + 2.0f, this.y + 5.0f, p);
        this.content.x = this.x;
        this.content.y = this.y + 8.0f;
        this.content.draw(canvas);
    }

    @Override
    public final void adjustLayout() {
        // These offsets match draw, which places the content 8 below this element's top.
        this.content.offsetX = 0.0f;
        this.content.offsetY = 8.0f;
    }
}

/*
 * Draws one bracket, brace, bar or similar delimiter of a formula and supplies its MathML operator
 * markup. The constructor fixes kind, which picks both the tagPair text and the shape that draw
 * strokes. A single paint, made once, is reused for every stroke. For most kinds, draw reads
 * context.mode on each call, so the same glyph changes between two sets of offsets when the mode
 * changes: modes 2 and 3 use whole-unit offsets from the box edges, while other modes use smaller
 * ones, several computed through ViewUtils.sum. Every shape is placed relative to the inherited x,
 * y, width and height.
 */
package app.math.glyph;

import app.ralmetec.FormulaEditor;
import app.ralmetec.ViewUtils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Kinds 0 to 6 are opening shapes, 7 to 12 their closing mirrors, and 13 and 14 the double and
 * single bar. The mirrored pairs differ by seven: 0 and 7 are angles, 1 and 8 braces, 2 and 9
 * ceilings, 3 and 10 floors, 4 and 11 bracket forms with a middle line, 5 and 12 square brackets.
 * The parenthesis of kind 6 has no closing kind.
 */
public final class DelimiterGlyph extends TemplateElement {
    /**
     * Created with default settings and passed to every drawLine, drawArc and drawPath call, so a
     * change to its settings applies to the whole glyph; being public, it can be changed after
     * construction.
     */
    public final Paint paint;
    /**
     * The same value picks the markup in the constructor and the branch in draw, so a new kind has
     * to be added to both switches.
     */
    public final int kind;

    /**
     * Any kind the switch does not list, including 0 and values above 14, falls to default and
     * gets the left angle bracket markup.
     */
    public DelimiterGlyph(int kind, FormulaEditor context) {
        super(context);
        this.kind = kind;

        this.paint = new Paint();
        // The default label sits first, but Java tries the explicit cases before falling back to
        // it, so its position changes nothing.
        switch(kind) {
            default:
                this.tagPair = "<mo>&langle;</mo>";
                break;
            case 1:
                this.tagPair = "<mo>{</mo>";
                break;
            case 2:
                this.tagPair = "<mo>&lceil;</mo>";
                break;
            case 3:
                this.tagPair = "<mo>&lfloor;</mo>";
                break;
            case 4:
                this.tagPair = "<mo>&leftLineMiddleBracket;</mo>";
                break;
            case 5:
                this.tagPair = "<mo>[</mo>";
                break;
            case 6:
                this.tagPair = "<mo>(</mo>";
                break;
            case 7:
                this.tagPair = "<mo>&rangle;</mo>";
                break;
            case 8:
                this.tagPair = "<mo>}</mo>";
                break;
            case 9:
                this.tagPair = "<mo>&rceil;</mo>";
                break;
            case 10:
                this.tagPair = "<mo>&rfloor;</mo>";
                break;
            case 11:
                this.tagPair = "<mo>&rightLineMiddleBracket;</mo>";
                break;
            case 12:
                this.tagPair = "<mo>]</mo>";
                break;
            case 13:
                // Verbar is the named entity for the double vertical bar, which draw renders for
                // kind 13 as two parallel lines.
                this.tagPair = "<mo>&Verbar;</mo>";
                break;
            case 14:
                this.tagPair = "<mo>|</mo>";
                break;
        }
    }

    /**
     * Every case calls super.draw before its own strokes, so the delimiter lands on top of
     * whatever the base draw paints. Each case then returns at once, so no case falls through into
     * the next.
     */
    @Override
    public void draw(Canvas canvas) {
        Paint p = this.paint;
        // In the two brace cases, end holds a copy of context.mode; nothing else reads it.
        int end;
        // In the brace cases the same oval is set twice per draw: first for the top corner, then
        // for the bottom one.
        RectF oval;
        switch(this.kind) {
            case 0:
                super.draw(canvas);
                // With x 10, y 20 and height 30 in mode 2 or 3, both strokes start at the tip (12,
                // 35) and run to (18, 21) and (18, 49). That gives an angle 6 units wide that
                // stops 1 unit short of the top and bottom.
                if (this.context.mode != 2 && this.context.mode != 3) {
                    canvas.drawLine(this.x + 1.0F, this.y + this.height / 2.0F, this.x + 4.0F, (float)ViewUtils.sum(this.y, this.y, this.y, this.y, 0.5D), p);
                    canvas.drawLine(this.x + 1.0F, this.y + this.height / 2.0F, this.x + 4.0F, (float) -0.5D + (this.y + this.height), p);
                } else {
                    canvas.drawLine(this.x + 2.0F, this.y + this.height / 2.0F, this.x + 8.0F, this.y + 1.0F, p);
                    canvas.drawLine(this.x + 2.0F, this.y + this.height / 2.0F, this.x + 8.0F, (this.y + this.height) - 1.0F, p);
                }
                return;
            // The brace is built top to bottom: a quarter arc, a straight run, a two-segment point
            // jutting left at mid-height, a second run, then a closing quarter arc. Android
            // measures arc angles clockwise from three o'clock, so a start of 180 with a sweep of
            // 90 turns from the oval's left side up to its top.
            case 1:
                super.draw(canvas);
                oval = new RectF();
                end = this.context.mode;
                if (end != 2 && end != 3) {
                    oval.set(this.x + 2.0F, (float)ViewUtils.sum(this.y, this.y, this.y, this.y, 0.5D), this.x + 4.5F, (float)ViewUtils.sum(this.y, this.y, this.y, this.y, 3.0D));
                    canvas.drawArc(oval, 180.0F, 90.0F, false, p);
                    canvas.drawLine(this.x + 2.0F, (float)ViewUtils.sum(this.y, this.y, this.y, this.y, 1.5D), this.x + 2.0F, this.y + this.height / 2.0F - 1.0F, p);
                    canvas.drawLine(this.x + 2.0F, this.y + this.height / 2.0F - 1.0F, this.x + 1.0F, this.y + this.height / 2.0F, p);
                    canvas.drawLine(this.x + 1.0F, this.y + this.height / 2.0F, this.x + 2.0F, this.y + this.height / 2.0F + 1.0F, p);
                    canvas.drawLine(this.x + 2.0F, this.y + this.height / 2.0F + 1.0F, this.x + 2.0F, (this.y + this.height) - 1.0F, p);
                    oval.set(this.x + 2.0F, (float) -2.5 + (this.y + this.height), this.x + 4.5F, this.y + this.height);
                } else {
                    // With x 10, y 20 and height 30, the top corner box is (14, 21) to (19, 26).
                    // The stem at x 14 runs from 23 to 33, points out to (12, 35), returns to (14,
                    // 37) and drops to 48. The bottom box is (14, 45) to (19, 50).
                    oval.set(this.x + 4.0F, this.y + 1.0F, this.x + 9.0F, this.y + 6.0F);
                    canvas.drawArc(oval, 180.0F, 90.0F, false, p);
                    canvas.drawLine(this.x + 4.0F, this.y + 3.0F, this.x + 4.0F, this.y + this.height / 2.0F - 2.0F, p);
                    canvas.drawLine(this.x + 4.0F, this.y + this.height / 2.0F - 2.0F, this.x + 2.0F, this.y + this.height / 2.0F, p);
                    canvas.drawLine(this.x + 2.0F, this.y + this.height / 2.0F, this.x + 4.0F, this.y + this.height / 2.0F + 2.0F, p);
                    canvas.drawLine(this.x + 4.0F, this.y + this.height / 2.0F + 2.0F, this.x + 4.0F, (this.y + this.height) - 2.0F, p);
                    // Only the bottom oval is set in each branch; its arc is drawn after the if,
                    // so both branches share that one drawArc.
                    oval.set(this.x + 4.0F, (this.y + this.height) - 5.0F, this.x + 9.0F, this.y + this.height);
                }

                // A start of 90 with a sweep of 90 turns from the bottom of the oval to its left
                // side, the lower-left corner that ends the brace.
                canvas.drawArc(oval, 90.0F, 90.0F, false, p);
                return;
            // Ceiling: a top bar running right from a stem, with no bottom bar. In mode 2 or 3
            // with x 10, y 20 and height 30, the bar runs from (13, 21) to (18, 21) and the stem
            // drops to 49.
            case 2:
                super.draw(canvas);
                if (this.context.mode != 2 && this.context.mode != 3) {
                    canvas.drawLine((float)ViewUtils.sum(this.x, this.x, this.x, this.x, 1.5D), (float)ViewUtils.sum(this.y, this.y, this.y, this.y, 0.5D), this.x + 4.0F, (float)ViewUtils.sum(this.y, this.y, this.y, this.y, 0.5D), p);
                    canvas.drawLine((float)ViewUtils.sum(this.x, this.x, this.x, this.x, 1.5D), (float)ViewUtils.sum(this.y, this.y, this.y, this.y, 0.5D), (float)ViewUtils.sum(this.x, this.x, this.x, this.x, 1.5D), (this.y + this.height) - 0.5F, p);
                } else {
                    canvas.drawLine(this.x + 3.0F, this.y + 1.0F, this.x + 8.0F, this.y + 1.0F, p);
                    canvas.drawLine(this.x + 3.0F, this.y + 1.0F, this.x + 3.0F, this.y + this.height - 1.0F, p);
                }
                return;
            // The floor has three variants. Mode 2 ends the stem and bar 3 units above the bottom,
            // mode 3 only 1 unit above, and every other mode uses the smaller offsets.
            case 3:
                super.draw(canvas);
                if (this.context.mode != 2 && this.context.mode != 3) {
                    canvas.drawLine((float)ViewUtils.sum(this.x, this.x, this.x, this.x, 1.5D), (float)ViewUtils.sum(this.y, this.y, this.y, this.y, 0.5D), (float)ViewUtils.sum(this.x, this.x, this.x, this.x, 1.5D), (this.y + this.height) - 0.5F, p);
                    canvas.drawLine((float)ViewUtils.sum(this.x, this.x, this.x, this.x, 1.5D), (this.y + this.height) - 0.5F, this.x + 4.0F, (this.y + this.height) - 0.5F, p);
                } else if (this.context.mode == 2) {
                    canvas.drawLine(this.x + 3.0F, this.y + 1.0F, this.x + 3.0F, this.y + this.height - 3.0F, p);
                    canvas.drawLine(this.x + 3.0F, this.y + this.height - 3.0F, this.x + 8.0F, this.y + this.height - 3.0F, p);
                } else {
                    canvas.drawLine(this.x + 3.0F, this.y + 1.0F, this.x + 3.0F, this.y + this.height - 1.0F, p);
                    canvas.drawLine(this.x + 3.0F, this.y + this.height - 1.0F, this.x + 8.0F, this.y + this.height - 1.0F, p);
                }

                return;
            // This kind and kind 11 read no mode, so they look the same in every mode. Besides the
            // bracket, they draw a horizontal line through mid-height, here from x to width minus
            // 4.
            case 4:
                super.draw(canvas);
                canvas.drawLine(this.x + 3.0F, this.y + 1.0F, this.x + 7.0F, this.y + 1.0F, p);
                canvas.drawLine(this.x + 3.0F, this.y + 1.0F, this.x + 3.0F, this.y + this.height - 3.0F, p);
                canvas.drawLine(this.x + 3.0F, this.y + this.height - 3.0F, this.x + 7.0F, this.y + this.height - 3.0F, p);
                canvas.drawLine(this.x, this.y + this.height / 2.0F, this.x + this.width - 4.0F, this.y + this.height / 2.0F, p);
                return;
            // A square bracket made of top bar, stem and bottom bar. Mode 2 lifts the bottom bar
            // to height minus 4, while mode 3 keeps it at height minus 1; in both, the bars run
            // from x + 3 to x + 7.
            case 5:
                super.draw(canvas);
                if (this.context.mode != 2 && this.context.mode != 3) {
                    canvas.drawLine((float)ViewUtils.sum(this.x, this.x, this.x, this.x, 1.5D), (float)ViewUtils.sum(this.y, this.y, this.y, this.y, 0.5D), (float)ViewUtils.sum(this.x, this.x, this.x, this.x, 3.5D), (float)ViewUtils.sum(this.y, this.y, this.y, this.y, 0.5D), p);
                    canvas.drawLine((float)ViewUtils.sum(this.x, this.x, this.x, this.x, 1.5D), (float)ViewUtils.sum(this.y, this.y, this.y, this.y, 0.5D), (float)ViewUtils.sum(this.x, this.x, this.x, this.x, 1.5D), (this.y + this.height) - 0.5F, p);
                    canvas.drawLine((float)ViewUtils.sum(this.x, this.x, this.x, this.x, 1.5D), (this.y + this.height) - 0.5F, (float)ViewUtils.sum(this.x, this.x, this.x, this.x, 3.5D), (this.y + this.height) - 0.5F, p);
                } else if (this.context.mode == 2) {
                    canvas.drawLine(this.x + 3.0F, this.y + 1.0F, this.x + 7.0F, this.y + 1.0F, p);
                    canvas.drawLine(this.x + 3.0F, this.y + 1.0F, this.x + 3.0F, this.y + this.height - 4.0F, p);
                    canvas.drawLine(this.x + 3.0F, this.y + this.height - 4.0F, this.x + 7.0F, this.y + this.height - 4.0F, p);
                } else {
                    canvas.drawLine(this.x + 3.0F, this.y + 1.0F, this.x + 7.0F, this.y + 1.0F, p);
                    canvas.drawLine(this.x + 3.0F, this.y + 1.0F, this.x + 3.0F, this.y + this.height - 1.0F, p);
                    canvas.drawLine(this.x + 3.0F, this.y + this.height - 1.0F, this.x + 7.0F, this.y + this.height - 1.0F, p);
                }

                return;
            // A ten-point outline. The outer edge runs from the top tip down the left side to the
            // bottom tip, then the inner edge climbs back up further right, which gives the stroke
            // its thickness. Casting each coordinate to int truncates it, so x + 4.5 with x 10
            // becomes 14.
            case 6:
                super.draw(canvas);
                Path path = new Path();
                // In mode 1 the outline moves two units outwards and its straight part grows by one more unit at each end.
                byte add = 0;
                byte extra = 0;
                // With x 10, y 20, height 30 and mode 1, the outer straight run spans y 25 to 45
                // at x 11. In other modes it spans 28 to 42 at x 13.
                if (this.context.mode == 1) {
                    add = 2;
                    extra = 1;
                }

                // Only the first point is built from ViewUtils.sum; add is subtracted from its
                // result before the int truncation.
                path.moveTo((int)(ViewUtils.sum(this.x, this.x, this.x, this.x, 8.5D) - (double) add), (int)(this.y + 2.0F - (float) add));
                path.lineTo((int)((double) this.x + 4.5D - (double) add), (int)(this.y + 5.0F - (float) add));
                path.lineTo((int)(this.x + 3.0F - (float) add), (int)(this.y + 8.0F - (float) add - (float) extra));
                path.lineTo((int)(this.x + 3.0F - (float) add), (int)((this.y + this.height) - 8.0F + (float) add + (float) extra));
                path.lineTo((int)((double) this.x + 4.5D - (double) add), (int)((this.y + this.height) - 5.0F + (float) add));
                path.lineTo((int)((double) this.x + 8.5D - (double) add), (int)((this.y + this.height) - 2.0F + (float) add));
                // From here the inner edge climbs back up. Its points use add but not extra, so in
                // mode 1 its straight run spans y + height − 6 up to y + 6.
                path.lineTo((int)(this.x + 6.0F - (float) add), (int)((this.y + this.height) - 5.0F + (float) add));
                path.lineTo((int)(this.x + 5.0F - (float) add), (int)((this.y + this.height) - 8.0F + (float) add));
                path.lineTo((int)(this.x + 5.0F - (float) add), (int)(this.y + 8.0F - (float) add));
                path.lineTo((int)(this.x + 6.0F - (float) add), (int)(this.y + 5.0F - (float) add));
                // The path is left open and drawn with the shared paint, so how the ten points
                // appear depends on that paint's style.
                canvas.drawPath(path, p);
                return;
            // Mirror of kind 0: both strokes start at the left corners and meet at a tip on the
            // right at mid-height. In mode 2 or 3 with x 10, y 20 and height 30, they run from
            // (11, 21) and (11, 49) to (18, 35).
            case 7:
                super.draw(canvas);
                if (this.context.mode != 2 && this.context.mode != 3) {
                    canvas.drawLine((float)ViewUtils.sum(this.x, this.x, this.x, this.x, 0.5D), (float)ViewUtils.sum(this.y, this.y, this.y, this.y, 0.5D), this.x + 4.0F, this.y + this.height / 2.0F, p);
                    canvas.drawLine((float)ViewUtils.sum(this.x, this.x, this.x, this.x, 0.5D), (this.y + this.height) - 0.5F, this.x + 4.0F, this.y + this.height / 2.0F, p);
                } else {
                    canvas.drawLine(this.x + 1.0F, this.y + 1.0F, this.x + 8.0F, this.y + this.height / 2.0F, p);
                    canvas.drawLine(this.x + 1.0F, this.y + this.height - 1.0F, this.x + 8.0F, this.y + this.height / 2.0F, p);
                }

                return;
            // Closing brace, mirrored from kind 1. The top arc starts at 270, the top of the oval,
            // and sweeps to its right side. In modes 2 and 3 the mid-height point juts right to x
            // + 7.
            case 8:
                super.draw(canvas);
                oval = new RectF();
                end = this.context.mode;
                if (end != 2 && end != 3) {
                    oval.set(this.x, (float)ViewUtils.sum(this.y, this.y, this.y, this.y, 0.5D), this.x + 2.5F, (float)ViewUtils.sum(this.y, this.y, this.y, this.y, 3.0D));
                    canvas.drawArc(oval, 270.0F, 90.0F, false, p);
                    canvas.drawLine((float)ViewUtils.sum(this.x, this.x, this.x, this.x, 2.5D), (float)ViewUtils.sum(this.y, this.y, this.y, this.y, 1.5D), (float)ViewUtils.sum(this.x, this.x, this.x, this.x, 2.5D), this.y + this.height / 2.0F - 1.0F, p);
                    canvas.drawLine((float)ViewUtils.sum(this.x, this.x, this.x, this.x, 2.5D), this.y + this.height / 2.0F - 1.0F, (float)((double)this.x + 3.5D), this.y + this.height / 2.0F, p);
                    canvas.drawLine((float)ViewUtils.sum(this.x, this.x, this.x, this.x, 2.5D), this.y + this.height / 2.0F + 1.0F, (float)((double)this.x + 3.5D), this.y + this.height / 2.0F, p);
                    canvas.drawLine((float)ViewUtils.sum(this.x, this.x, this.x, this.x, 2.5D), this.y + this.height / 2.0F + 1.0F, (float)ViewUtils.sum(this.x, this.x, this.x, this.x, 2.5D), (this.y + this.height) - 1.0F, p);
                    oval.set(this.x, (float) -2.5 + (this.y + this.height), this.x + 2.5F, this.y + this.height);
                } else {
                    oval.set(this.x, this.y + 1.0F, this.x + 5.0F, this.y + 6.0F);
                    canvas.drawArc(oval, 270.0F, 90.0F, false, p);
                    canvas.drawLine(this.x + 5.0F, this.y + 3.0F, this.x + 5.0F, this.y + this.height / 2.0F - 2.0F, p);
                    canvas.drawLine(this.x + 5.0F, this.y + this.height / 2.0F - 2.0F, this.x + 7.0F, this.y + this.height / 2.0F, p);
                    canvas.drawLine(this.x + 5.0F, this.y + this.height / 2.0F + 2.0F, this.x + 7.0F, this.y + this.height / 2.0F, p);
                    canvas.drawLine(this.x + 5.0F, this.y + this.height / 2.0F + 2.0F, this.x + 5.0F, (this.y + this.height) - 2.0F, p);
                    oval.set(this.x, (this.y + this.height) - 5.0F, this.x + 5.0F, this.y + this.height);
                }

                // This is the same shared ending as the opening brace. oval holds the bottom
                // corner set at the end of whichever branch ran, and it is drawn here with the
                // mirrored 0-to-90 sweep.
                canvas.drawArc(oval, 0.0F, 90.0F, false, p);
                return;
            // Closing ceiling: the top bar ends at a stem on the right, at x + 8 in modes 2 and 3
            // and at x + 4 otherwise.
            case 9:
                super.draw(canvas);
                if (this.context.mode != 2 && this.context.mode != 3) {
                    canvas.drawLine((float) ViewUtils.sum(this.x, this.x, this.x, this.x, 1.5D), (float) ViewUtils.sum(this.y, this.y, this.y, this.y, 0.5D), this.x + 4.0F, (float) ViewUtils.sum(this.y, this.y, this.y, this.y, 0.5D), p);
                    canvas.drawLine(this.x + 4.0F, (float) ViewUtils.sum(this.y, this.y, this.y, this.y, 0.5D), this.x + 4.0F, (this.y + this.height) - 0.5F, p);
                } else {
                    canvas.drawLine(this.x + 3.0F, this.y + 1.0F, this.x + 8.0F, this.y + 1.0F, p);
                    canvas.drawLine(this.x + 8.0F, this.y + 1.0F, this.x + 8.0F, this.y + this.height - 1.0F, p);
                }

                return;
            // Closing floor, with the same three-way mode split as kind 3. Mode 2 lifts the bottom
            // bar to height minus 3, and mode 3 keeps it at height minus 1.
            case 10:
                super.draw(canvas);
                if (this.context.mode != 2 && this.context.mode != 3) {
                    canvas.drawLine(this.x + 4.0F, (float) ViewUtils.sum(this.y, this.y, this.y, this.y, 0.5D), this.x + 4.0F, (this.y + this.height) - 0.5F, p);
                    canvas.drawLine((float) ViewUtils.sum(this.x, this.x, this.x, this.x, 1.5D), (this.y + this.height) - 0.5F, this.x + 4.0F, (this.y + this.height) - 0.5F, p);
                } else if (this.context.mode == 2) {
                    canvas.drawLine(this.x + 8.0F, this.y + 1.0F, this.x + 8.0F, this.y + this.height - 2.0F, p);
                    canvas.drawLine(this.x + 3.0F, this.y + this.height - 3.0F, this.x + 8.0F, this.y + this.height - 3.0F, p);
                } else {
                    canvas.drawLine(this.x + 8.0F, this.y + 1.0F, this.x + 8.0F, this.y + this.height - 1.0F, p);
                    canvas.drawLine(this.x + 3.0F, this.y + this.height - 1.0F, this.x + 8.0F, this.y + this.height - 1.0F, p);
                }

                return;
            // Like kind 4 it ignores mode. Its stem is at x + 6, and its mid-height line runs from
            // x + 3 to the full width.
            case 11:
                super.draw(canvas);
                canvas.drawLine(this.x + 3.0F, this.y + 1.0F, this.x + 6.0F, this.y + 1.0F, p);
                canvas.drawLine(this.x + 6.0F, this.y + 1.0F, this.x + 6.0F, this.y + this.height - 2.0F, p);
                canvas.drawLine(this.x + 3.0F, this.y + this.height - 3.0F, this.x + 6.0F, this.y + this.height - 3.0F, p);
                canvas.drawLine(this.x + 3.0F, this.y + this.height / 2.0F, this.x + this.width, this.y + this.height / 2.0F, p);
                return;
            // Closing square bracket, with the stem on the right: at x + 3 in other modes and at x
            // + 6 in modes 2 and 3.
            case 12:
                super.draw(canvas);
                if (this.context.mode != 2 && this.context.mode != 3) {
                    canvas.drawLine(this.x + 1.0F, (float) ViewUtils.sum(this.y, this.y, this.y, this.y, 0.5D), this.x + 3.0F, (float) ViewUtils.sum(this.y, this.y, this.y, this.y, 0.5D), p);
                    canvas.drawLine(this.x + 3.0F, this.y + 1.0F, this.x + 3.0F, (this.y + this.height) - 0.5F, p);
                    canvas.drawLine(this.x + 1.0F, (this.y + this.height) - 0.5F, this.x + 3.0F, (this.y + this.height) - 0.5F, p);
                } else if (this.context.mode == 2) {
                    canvas.drawLine(this.x + 2.0F, this.y + 1.0F, this.x + 6.0F, this.y + 1.0F, p);
                    canvas.drawLine(this.x + 6.0F, this.y + 1.0F, this.x + 6.0F, this.y + this.height - 3.0F, p);
                    canvas.drawLine(this.x + 2.0F, this.y + this.height - 4.0F, this.x + 6.0F, this.y + this.height - 4.0F, p);
                } else {
                    canvas.drawLine(this.x + 2.0F, this.y + 1.0F, this.x + 6.0F, this.y + 1.0F, p);
                    canvas.drawLine(this.x + 6.0F, this.y + 1.0F, this.x + 6.0F, this.y + this.height - 1.0F, p);
                    canvas.drawLine(this.x + 2.0F, this.y + this.height - 1.0F, this.x + 6.0F, this.y + this.height - 1.0F, p);
                }

                return;
            case 13:
                super.draw(canvas);
                if (this.context.mode != 2 && this.context.mode != 3) {
                    canvas.drawLine(this.x + 1.0F, this.y + 1.0F, this.x + 1.0F, this.y + this.height - 1.0F, p);
                    canvas.drawLine(this.x + 4.0F, this.y + 1.0F, this.x + 4.0F, (this.y + this.height) - 1.0F, p);
                } else {
                    canvas.drawLine(this.x + 4.0F, this.y + 2.0F, this.x + 4.0F, this.y + this.height - 2.0F, p);
                    canvas.drawLine(this.x + 6.0F, this.y + 2.0F, this.x + 6.0F, this.y + this.height - 2.0F, p);
                }

                return;
            // Reached by kind 14 and by any kind outside 0 to 13. It draws one vertical line,
            // which in modes 2 and 3 sits at x + 5 from y + 2 to the bottom minus 2.
            default:
                super.draw(canvas);
                if (this.context.mode != 2 && this.context.mode != 3) {
                    canvas.drawLine((float)ViewUtils.sum(this.x, this.x, this.x, this.x, 2.5D), this.y + 1.0F, (float)ViewUtils.sum(this.x, this.x, this.x, this.x, 2.5D), this.y + this.height - 1.0F, p);
                } else {
                    canvas.drawLine(this.x + 5.0F, this.y + 2.0F, this.x + 5.0F, this.y + this.height - 2.0F, p);
                }

                return;
        }
    }
}

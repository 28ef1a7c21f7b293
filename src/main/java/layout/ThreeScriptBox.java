/*
 * Arranges three child boxes in one of three layouts chosen by variant. For 0, the first box (from
 * createLargeBox) sits right of a column of two small boxes; for 1 it sits left of that column;
 * any other value stacks small, large and small boxes top to bottom. The constructor sets the
 * minimum size from editor.mode, builds the children and links them for moving between boxes.
 * adjustLayout sets child offsets, draw sets absolute positions and paints, and getTemplates gives
 * the key order. The constructor branches on 1, 2 and the rest, so variant 0 takes its size and
 * links from the last branch.
 */
package layout;

import app.ralmetec.CompositeElement;
import app.ralmetec.FormulaEditor;
import app.ralmetec.RalmeTec;
import app.ralmetec.RalmeTecBase;
import app.ralmetec.TagRule;
import app.ralmetec.ViewUtils;

import android.graphics.Canvas;

import java.util.Hashtable;

public final class ThreeScriptBox extends CompositeElement {
   /**
    * Also stored in children under #1#, #2# and #3#; they are null until createChildren runs, so
    * the constructor creates them before setting any link.
    */
   public RalmeTec firstChild;
   public RalmeTec secondChild;
   public RalmeTec thirdChild;
   // Selects one of three layouts (0, 1, or any other value for the stacked layout)
   public final int variant;

   /**
    * Each branch sets width and height from editor.mode and copies them to the minimum size. It
    * then creates the children, and only after that calls updateSize and sets links that
    * dereference them. With mode 2, variants other than 2 start at 18 by 29 and variant 2 at 10 by
    * 48.
    */
   public ThreeScriptBox(int variant, FormulaEditor editor) {
      super(editor);
      this.variant = variant;
      int scale;
      if(variant != 1) {
         if(variant != 2) {
            scale = editor.mode;
            this.width = (float)(scale * 9);
            this.height = (float)scale * 14.5F;
            this.minWidth = this.width;
            this.minHeight = this.height;
            this.createChildren();
            this.updateSize();
            this.prevBox = this.firstChild;
            this.firstChild.upperBox = this.secondChild;
            this.secondChild.nextBox = this.firstChild;
            this.secondChild.outerBox = this.thirdChild;
            this.thirdChild.lowerBox = this.secondChild;
            this.thirdChild.nextBox = this.firstChild;
         } else {
            scale = editor.mode;
            this.width = (float)(scale * 5);
            this.height = (float)(scale * 24);
            this.minWidth = this.width;
            this.minHeight = this.height;
            this.createChildren();
            this.updateSize();
            // The stacked variant chains first to second to third through outerBox, with lowerBox
            // pointing back, and prevBox starts at the middle box.
            this.prevBox = this.secondChild;
            this.firstChild.outerBox = this.secondChild;
            this.secondChild.lowerBox = this.firstChild;
            this.secondChild.outerBox = this.thirdChild;
            this.thirdChild.lowerBox = this.secondChild;
         }
      } else {
         scale = editor.mode;
         this.width = (float)(scale * 9);
         this.height = (float)scale * 14.5F;
         this.minWidth = this.width;
         this.minHeight = this.height;
         this.createChildren();
         this.updateSize();
         // Unlike the last branch, first and second are joined through nextBox and upperBox, and
         // the third reaches the first through upperBox rather than nextBox.
         this.prevBox = this.firstChild;
         this.firstChild.nextBox = this.secondChild;
         this.secondChild.upperBox = this.firstChild;
         this.secondChild.outerBox = this.thirdChild;
         this.thirdChild.lowerBox = this.secondChild;
         this.thirdChild.upperBox = this.firstChild;
      }
   }

   /**
    * Only offsets relative to this element are set; variants 0 and 1 compute identical values, and
    * only the first child gets an x offset.
    */
   @Override
   public final void adjustLayout() {
      int kind = this.variant;
      RalmeTecBase first;
      float size;
      if(kind != 0) {
         if(kind != 1) {
            first = this.firstChild;
            first.offsetX = 0.0F;
            size = this.secondChild.height;
            // Each stacked child's offsetY is the other two children's heights plus 4. For
            // example, heights 10, 20 and 6 give 30, 20 and 34 for the first, second and third
            // child.
            first.offsetY = size + this.thirdChild.height + 4.0F;
            this.secondChild.offsetY = this.thirdChild.height + first.height + 4.0F;
            this.thirdChild.offsetY = size + this.firstChild.height + 4.0F;
         } else {
            first = this.firstChild;
            float widest;
            if(this.secondChild.width > this.thirdChild.width) {
               widest = this.secondChild.width;
            } else {
               widest = this.thirdChild.width;
            }

            first.offsetX = widest + 2.0F;
            first.offsetY = 0.0F;
            this.secondChild.offsetY = this.thirdChild.height + 5.0F;
            this.thirdChild.offsetY = this.secondChild.height + 5.0F;
         }
      } else {
         // The first box is offset past the wider of the other two plus a gap of 2: widths 20 and
         // 12 give offsetX 22.
         if(this.secondChild.width > this.thirdChild.width) {
            size = this.secondChild.width;
         } else {
            size = this.thirdChild.width;
         }

         first = this.firstChild;
         this.firstChild.offsetX = size + 2.0F;
         first.offsetY = 0.0F;
         this.secondChild.offsetY = this.thirdChild.height + 5.0F;
         this.thirdChild.offsetY = this.secondChild.height + 5.0F;
      }

   }

   /**
    * Each box gets its boxId and parent, then is stored in children under the same key. A repeated
    * call replaces the stored boxes, because Hashtable.put overwrites an existing key.
    */
   public final void createChildren() {
      Hashtable children = this.children;
      int kind = this.variant;
      FormulaEditor editor = this.context;
      RalmeTec box;
      if(kind != 0) {
         if(kind != 1) {
            // Variants other than 0 and 1 make the middle box the large one; 0 and 1 make the
            // first one large.
            box = RalmeTec.createSmallBox(editor);
            this.firstChild = box;
            box.boxId = "#1#";
            box.parent = this;
            children.put("#1#", this.firstChild);
            this.secondChild = RalmeTec.createLargeBox(editor);
            box = this.secondChild;
            box.boxId = "#2#";
            box.parent = this;
            children.put("#2#", this.secondChild);
            this.thirdChild = RalmeTec.createSmallBox(editor);
            box = this.thirdChild;
            box.boxId = "#3#";
            box.parent = this;
            children.put("#3#", this.thirdChild);
         } else {
            this.firstChild = RalmeTec.createLargeBox(editor);
            box = this.firstChild;
            box.boxId = "#1#";
            box.parent = this;
            children.put("#1#", this.firstChild);
            this.secondChild = RalmeTec.createSmallBox(editor);
            box = this.secondChild;
            box.boxId = "#2#";
            box.parent = this;
            children.put("#2#", this.secondChild);
            this.thirdChild = RalmeTec.createSmallBox(editor);
            box = this.thirdChild;
            box.boxId = "#3#";
            box.parent = this;
            children.put("#3#", this.thirdChild);
         }
      } else {
         box = RalmeTec.createLargeBox(editor);
         this.firstChild = box;
         box.boxId = "#1#";
         box.parent = this;
         children.put("#1#", this.firstChild);
         this.secondChild = RalmeTec.createSmallBox(editor);
         box = this.secondChild;
         box.boxId = "#2#";
         box.parent = this;
         children.put("#2#", this.secondChild);
         this.thirdChild = RalmeTec.createSmallBox(editor);
         box = this.thirdChild;
         box.boxId = "#3#";
         box.parent = this;
         children.put("#3#", this.thirdChild);
      }

   }

   /**
    * super.draw runs first in every branch; each child then gets absolute x and y from this
    * element's position and draws itself.
    */
   @Override
   public final void draw(Canvas canvas) {
      int kind = this.variant;
      RalmeTec box;
      float left;
      if(kind != 0) {
         if(kind != 1) {
            super.draw(canvas);
            box = this.firstChild;
            box.x = ViewUtils.scaleOffset(this.width, box.width, 2.0F, this.x);
            box.y = this.y;
            box.draw(canvas);
            box = this.secondChild;
            box.x = ViewUtils.scaleOffset(this.width, box.width, 2.0F, this.x);
            // Stacked boxes are 2 apart: the second starts below the first, the third below both
            // plus 4.
            box.y = this.y + this.firstChild.height + 2.0F;
            box.draw(canvas);
            box = this.thirdChild;
            box.x = ViewUtils.scaleOffset(this.width, box.width, 2.0F, this.x);
            box.y = this.y + this.firstChild.height + this.secondChild.height + 4.0F;
            box.draw(canvas);
         } else {
            super.draw(canvas);
            box = this.secondChild;
            box.x = this.x + this.firstChild.width + 2.0F;
            box.y = ViewUtils.scaleOffset(this.height - this.secondChild.height - 5.0F, this.thirdChild.height, 2.0F, this.y);
            box.draw(canvas);
            box = this.thirdChild;
            box.x = this.x + this.firstChild.width + 2.0F;
            box.y = this.secondChild.y + this.secondChild.height + 5.0F;
            box.draw(canvas);
            box = this.firstChild;
            box.x = this.x;
            // The first box is drawn last because it is centred on the 5 gap between the second
            // and third boxes, whose y values must already be set. For example, second.y 10 and
            // height 20 put third.y at 35, so a first box of height 10 lands at 32.5 - 5 = 27.5.
            box.y = (this.secondChild.y + this.secondChild.height + this.thirdChild.y) / 2.0F - this.firstChild.height / 2.0F;
            box.draw(canvas);
         }
      } else {
         super.draw(canvas);
         box = this.firstChild;
         left = this.x;
         // Right-aligns the first box, so its right edge meets x + width.
         box.x = this.width + left - box.width;
         box.y = ViewUtils.scaleOffset(this.height, box.height, 2.0F, this.y);
         box.draw(canvas);
         box = this.secondChild;
         box.x = this.x;
         box.y = ViewUtils.scaleOffset(this.height - this.secondChild.height - 5.0F, this.thirdChild.height, 2.0F, this.y);
         box.draw(canvas);
         box = this.thirdChild;
         box.x = this.x;
         // The third box follows the second's bottom with a gap of 5, so the second must be placed
         // first.
         box.y = this.secondChild.y + this.secondChild.height + 5.0F;
         box.draw(canvas);
      }

   }

   /**
    * Returns a new array on each call, with keys in the order #1#, #3#, #2# for variants 0 and 1
    * and #2#, #3#, #1# otherwise, each tagged mrow.
    */
   @Override
   public final TagRule[] getTemplates() {
      switch(this.variant) {
      case 0:
         return new TagRule[]{new TagRule("#1#", new String[]{"mrow"}), new TagRule("#3#", new String[]{"mrow"}), new TagRule("#2#", new String[]{"mrow"})};
      case 1:
         return new TagRule[]{new TagRule("#1#", new String[]{"mrow"}), new TagRule("#3#", new String[]{"mrow"}), new TagRule("#2#", new String[]{"mrow"})};
      default:
         return new TagRule[]{new TagRule("#2#", new String[]{"mrow"}), new TagRule("#3#", new String[]{"mrow"}), new TagRule("#1#", new String[]{"mrow"})};
      }
   }
}

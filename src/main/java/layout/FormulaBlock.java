/*
 * Builds and lays out two-slot formula blocks of kinds 0 to 7, and single-glyph symbol blocks of
 * kind 8, all sharing the untyped first and second fields. For slot kinds, a constructor sets the
 * starting size from editor.mode, and initChildren then creates the #1# and #2# boxes and
 * registers them in the children table. The box links are wired only after that, since they cast
 * first and second. adjustLayout and draw place the two boxes per kind, and draw assigns each
 * child's absolute x and y just before drawing it. parseNode fills the slots from a DOM node and
 * getTemplates lists per-slot rules; for symbol blocks first holds a symbol code and second a
 * Paint.
 */
package layout;

import app.ralmetec.CompositeElement;
import app.ralmetec.FormulaEditor;
import app.ralmetec.RalmeTec;
import app.ralmetec.RalmeTecBase;
import app.ralmetec.TagRule;
import app.ralmetec.ViewUtils;
import font.FontSizeCalculator;
import symbol.UnicodeSymbolCodes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Hashtable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class FormulaBlock extends CompositeElement {

   // Symbol block (kind 8): draws a single glyph with its own paint.
   public FormulaBlock(FormulaEditor editor, String symbol) {
      super(editor);
      this.kind = 8;
      this.second = null;
      // second is cleared and then given a fresh Paint that this block uses for measuring and
      // drawing its glyph.
      Paint paint = new Paint();
      this.second = paint;
      // The text size comes from FontSizeCalculator.computeWideSize; the same value is stored
      // again as fontSize below.
      float textSize = FontSizeCalculator.computeWideSize(editor);
      paint.setTextSize(textSize);
      int mode = editor.mode;
      // In mode 2 the box follows the glyph: with a glyph measuring 10 and a text size of 20,
      // width is 14, height 24, minWidth 11 and minHeight 20, so the padding is 4 on each axis but
      // smaller or none in the minimum.
      if(mode == 2) {
         float measuredWidth = ((Paint)this.second).measureText(symbol) + 4;
         float measuredHeight = ((Paint)this.second).getTextSize() + 4;
         this.width = measuredWidth;
         this.height = measuredHeight;
         this.minWidth = ((Paint)this.second).measureText(symbol) + 1;
         this.minHeight = ((Paint)this.second).getTextSize();
      } else {
         float fixedWidth;
         // Other modes ignore the glyph and use fixed boxes, 24 by 32 in mode 3 and 12 by 14
         // otherwise, with the minimum equal to the starting size.
         if(mode == 3) {
            fixedWidth = 24;
            this.width = 24;
            this.height = 32;
         } else {
            fixedWidth = 12;
            this.width = 12;
            this.height = 14;
         }

         this.minWidth = fixedWidth;
         this.minHeight = this.height;
      }

      this.fontSize = FontSizeCalculator.computeWideSize(editor);
      // For kind 8 initChildren matches no case, so it creates no child boxes and leaves the Paint
      // in second untouched.
      this.initChildren();
      this.updateSize();
   }

   /**
    * Creates a two-slot block; the kind picks its starting and minimum size from editor.mode, the
    * tag template for kind 7, and how the two child boxes are linked to each other.
    */
   public FormulaBlock(int kind, FormulaEditor editor) {
      super(editor);
      this.kind = kind;
      float side;
      float boxWidth;
      float boxHeight;
      // Every case sets width, height and their minimums before initChildren and updateSize, and
      // sets the box links last, because the links cast first and second, which exist only after
      // initChildren.
      switch(kind) {
      case 1:
         // Kind 1 is a square of 9 per mode unit, so 18 by 18 in mode 2 and 27 by 27 in mode 3.
         side = editor.mode * 9;
         this.width = side;
         this.height = side;
         this.minWidth = side;
         this.minHeight = side;
         this.initChildren();
         this.updateSize();
         // prevBox points at the first slot; the second box gets the first as its nextBox, and the
         // first records the second as upperBox.
         this.prevBox = (RalmeTec)this.first;
         ((RalmeTec)this.second).nextBox = (RalmeTec)this.first;
         ((RalmeTec)this.first).upperBox = (RalmeTec)this.second;
         break;
      case 2:
         // Mode 3 gives a taller box, 27 by 36; any other mode gives a square of 9 per mode unit.
         if(editor.mode == 3) {
            boxWidth = editor.mode * 9;
            boxHeight = editor.mode * 12;
         } else {
            boxWidth = editor.mode * 9;
            boxHeight = boxWidth;
         }

         this.width = boxWidth;
         this.height = boxHeight;
         this.minWidth = boxWidth;
         this.minHeight = boxHeight;
         this.initChildren();
         this.updateSize();
         // Here the links run the other way from kind 1: the first box's nextBox is the second,
         // and the second's upperBox is the first.
         this.prevBox = (RalmeTec)this.first;
         ((RalmeTec)this.first).nextBox = (RalmeTec)this.second;
         ((RalmeTec)this.second).upperBox = (RalmeTec)this.first;
         break;
      case 3:
         side = editor.mode * 9;
         this.width = side;
         this.height = side;
         this.minWidth = side;
         this.minHeight = side;
         this.initChildren();
         this.updateSize();
         this.prevBox = (RalmeTec)this.first;
         ((RalmeTec)this.first).nextBox = (RalmeTec)this.second;
         ((RalmeTec)this.second).upperBox = (RalmeTec)this.first;
         break;
      case 4:
         // Kinds 4, 5 and 7 start narrow and tall, 5 and 17 per mode unit, so 10 by 34 in mode 2;
         // kind 7 uses 18 per unit for the height.
         boxWidth = editor.mode * 5;
         boxHeight = editor.mode * 17;
         this.width = boxWidth;
         this.height = boxHeight;
         this.minWidth = boxWidth;
         this.minHeight = boxHeight;
         this.initChildren();
         this.updateSize();
         // The second box gets the first as lowerBox and the first gets the second as outerBox.
         this.prevBox = (RalmeTec)this.first;
         ((RalmeTec)this.second).lowerBox = (RalmeTec)this.first;
         ((RalmeTec)this.first).outerBox = (RalmeTec)this.second;
         break;
      case 5:
         boxWidth = editor.mode * 5;
         boxHeight = editor.mode * 17;
         this.width = boxWidth;
         this.height = boxHeight;
         this.minWidth = boxWidth;
         this.minHeight = boxHeight;
         this.initChildren();
         this.updateSize();
         // The links match kind 4, but prevBox is the second slot rather than the first.
         this.prevBox = (RalmeTec)this.second;
         ((RalmeTec)this.first).outerBox = (RalmeTec)this.second;
         ((RalmeTec)this.second).lowerBox = (RalmeTec)this.first;
         break;
      case 6:
         // In mode 2 this gives 25 by 20.
         boxWidth = editor.mode * 12.5F;
         boxHeight = editor.mode * 10;
         this.width = boxWidth;
         this.height = boxHeight;
         this.minWidth = boxWidth;
         this.minHeight = boxHeight;
         this.initChildren();
         this.updateSize();
         this.prevBox = (RalmeTec)this.first;
         ((RalmeTec)this.first).nextBox = (RalmeTec)this.second;
         ((RalmeTec)this.second).upperBox = (RalmeTec)this.first;
         break;
      case 7:
         // The template wraps slot #1# and slot #2# in two table rows of one cell each; parseNode
         // reads cells back in the same row-then-cell order.
         this.tagPair = "<mtable><mtr><mtd>#1#</mtd></mtr><mtr><mtd>#2#</mtd></mtr></mtable>";
         boxWidth = editor.mode * 5;
         boxHeight = editor.mode * 18.0F;
         this.width = boxWidth;
         this.height = boxHeight;
         this.minWidth = boxWidth;
         this.minHeight = boxHeight;
         this.initChildren();
         this.updateSize();
         this.prevBox = (RalmeTec)this.first;
         ((RalmeTec)this.second).lowerBox = (RalmeTec)this.first;
         ((RalmeTec)this.first).outerBox = (RalmeTec)this.second;
         break;
      // Kind 0 lands here: 9 by 12 per mode unit, with the same links as kind 1.
      default:
         boxWidth = editor.mode * 9;
         boxHeight = editor.mode * 12;
         this.width = boxWidth;
         this.height = boxHeight;
         this.minWidth = boxWidth;
         this.minHeight = boxHeight;
         this.initChildren();
         this.updateSize();
         this.prevBox = (RalmeTec)this.first;
         ((RalmeTec)this.second).nextBox = (RalmeTec)this.first;
         ((RalmeTec)this.first).upperBox = (RalmeTec)this.second;
      }

   }

   // Creates a symbol block for the given symbol code.
   public static FormulaBlock ofSymbol(FormulaEditor editor, String code, String tagPair) {
      // The lookup can miss. The block is still built, sized for an empty glyph, and draw then
      // skips the glyph because it finds no symbol for the code.
      String symbol = UnicodeSymbolCodes.codeToSymbol.get(code);
      FormulaBlock block = new FormulaBlock(editor, symbol == null ? "" : symbol);
      // No child box is replaced here, since initChildren creates none for kind 8; draw looks this
      // code up again to get the glyph.
      block.first = code;
      // The caller's tag template is stored as given, unlike kind 7, whose template is fixed in
      // the constructor.
      block.tagPair = tagPair;
      return block;
   }

   /**
    * Sets each child's offsetX and offsetY from the other child's size, so a child's offset
    * changes whenever its sibling grows. Kinds 0 to 3 set offsetX to the other's width plus 2 and
    * offsetY to the other's height minus a shift. Kinds 4 and 5 set only vertical offsets of the
    * other's height plus 2, and kind 6 uses the other's width plus 5 with no vertical offset.
    */
   @Override
   public final void adjustLayout() {
      int kind = this.kind;
      FormulaEditor editor = this.context;
      switch(kind) {
      case 0:
         ((RalmeTec)this.first).offsetX = ((RalmeTec)this.second).width + 2;
         ((RalmeTec)this.first).offsetY = ((RalmeTec)this.second).height - 8;
         ((RalmeTec)this.second).offsetX = ((RalmeTec)this.first).width + 2;
         ((RalmeTec)this.second).offsetY = ((RalmeTec)this.first).height - 8;
         break;
      case 1:
         // The shift grows with mode: it is 13 in mode 2, so a sibling 30 high gives an offsetY of
         // 17, while kind 0 always subtracts 8 and kind 2 subtracts 12.
         float shift = editor.mode * 6.5F;
         ((RalmeTec)this.first).offsetX = ((RalmeTec)this.second).width + 2;
         ((RalmeTec)this.first).offsetY = ((RalmeTec)this.second).height - shift;
         ((RalmeTec)this.second).offsetX = ((RalmeTec)this.first).width + 2;
         ((RalmeTec)this.second).offsetY = ((RalmeTec)this.first).height - shift;
         break;
      case 2:
         ((RalmeTec)this.first).offsetX = ((RalmeTec)this.second).width + 2;
         ((RalmeTec)this.first).offsetY = ((RalmeTec)this.second).height - 12;
         ((RalmeTec)this.second).offsetX = ((RalmeTec)this.first).width + 2;
         ((RalmeTec)this.second).offsetY = ((RalmeTec)this.first).height - 12;
         break;
      case 3:
         shift = editor.mode * 6.5F;
         ((RalmeTec)this.first).offsetX = ((RalmeTec)this.second).width + 2;
         ((RalmeTec)this.first).offsetY = ((RalmeTec)this.second).height - shift;
         ((RalmeTec)this.second).offsetX = ((RalmeTec)this.first).width + 2;
         ((RalmeTec)this.second).offsetY = ((RalmeTec)this.first).height - shift;
         break;
      case 4:
         ((RalmeTec)this.first).offsetX = 0.0F;
         ((RalmeTec)this.first).offsetY = ((RalmeTec)this.second).height + 2;
         ((RalmeTec)this.second).offsetY = ((RalmeTec)this.first).height + 2;
         break;
      case 5:
         ((RalmeTec)this.first).offsetX = 0.0F;
         ((RalmeTec)this.first).offsetY = ((RalmeTec)this.second).height + 2;
         ((RalmeTec)this.second).offsetY = ((RalmeTec)this.first).height + 2;
         break;
      case 6:
         ((RalmeTec)this.first).offsetX = ((RalmeTec)this.second).width + 5;
         ((RalmeTec)this.first).offsetY = 0.0F;
         ((RalmeTec)this.second).offsetX = ((RalmeTec)this.first).width + 5;
         ((RalmeTec)this.second).offsetY = 0.0F;
         break;
      case 7:
         ((RalmeTec)this.first).offsetY = ((RalmeTec)this.second).height + 5;
      }

   }

   /**
    * Draws the block's own content through super.draw first. It then sets each child's absolute x
    * and y from this block's position and the other child's size and draws it, so this block's x
    * and y must be set before draw is called. Every kind outside 0 to 7 takes the default branch,
    * which draws a glyph instead.
    */
   @Override
   public final void draw(Canvas canvas) {
      int kind = this.kind;
      float verticalShift = 8.0F;
      FormulaEditor editor = this.context;
      switch(kind) {
      case 0:
         super.draw(canvas);
         ((RalmeTec)this.first).x = this.x + ((RalmeTec)this.second).width + 2;
         ((RalmeTec)this.first).y = this.y;
         ((RalmeTec)this.first).draw(canvas);
         ((RalmeTec)this.second).x = this.x;
         ((RalmeTec)this.second).y = this.y + ((RalmeTec)this.first).height - 8;
         ((RalmeTec)this.second).draw(canvas);
         break;
      case 1:
         super.draw(canvas);
         // Kind 1 puts the second box at the block origin and the first box to its right, lowered
         // by the second's height minus 6.5 per mode unit.
         float shift = editor.mode * 6.5F;
         ((RalmeTec)this.first).x = this.x + ((RalmeTec)this.second).width + 2;
         ((RalmeTec)this.first).y = this.y + ((RalmeTec)this.second).height - shift;
         ((RalmeTec)this.first).draw(canvas);
         ((RalmeTec)this.second).x = this.x;
         ((RalmeTec)this.second).y = this.y;
         ((RalmeTec)this.second).draw(canvas);
         break;
      case 2:
         super.draw(canvas);
         ((RalmeTec)this.first).x = this.x;
         ((RalmeTec)this.first).y = this.y;
         ((RalmeTec)this.first).draw(canvas);
         // Kind 2 keeps the first box at the origin and lowers the second by the first's height
         // minus 8 in mode 3, or minus 12 in other modes.
         if(editor.mode == 3) {
            ((RalmeTec)this.second).x = this.x + ((RalmeTec)this.first).width + 2;
            ((RalmeTec)this.second).y = this.y + ((RalmeTec)this.first).height - verticalShift;
            ((RalmeTec)this.second).draw(canvas);
         } else {
            ((RalmeTec)this.second).x = this.x + ((RalmeTec)this.first).width + 2;
            ((RalmeTec)this.second).y = this.y + ((RalmeTec)this.first).height - 12.0F;
            ((RalmeTec)this.second).draw(canvas);
         }
         break;
      case 3:
         super.draw(canvas);
         shift = editor.mode * 6.5F;
         ((RalmeTec)this.first).x = this.x;
         ((RalmeTec)this.first).y = this.y + ((RalmeTec)this.second).height - shift;
         ((RalmeTec)this.first).draw(canvas);
         ((RalmeTec)this.second).x = this.x + ((RalmeTec)this.first).width + 2;
         ((RalmeTec)this.second).y = this.y;
         ((RalmeTec)this.second).draw(canvas);
         break;
      case 4:
         super.draw(canvas);
         ((RalmeTec)this.first).x = ViewUtils.scaleOffset(this.width, ((RalmeTec)this.first).width, 2.0F, this.x);
         ((RalmeTec)this.first).y = this.y;
         ((RalmeTec)this.first).draw(canvas);
         ((RalmeTec)this.second).x = ViewUtils.scaleOffset(this.width, ((RalmeTec)this.second).width, 2.0F, this.x);
         ((RalmeTec)this.second).y = this.y + ((RalmeTec)this.first).height + 2;
         ((RalmeTec)this.second).draw(canvas);
         break;
      case 5:
         super.draw(canvas);
         ((RalmeTec)this.first).x = ViewUtils.scaleOffset(this.width, ((RalmeTec)this.first).width, 2.0F, this.x);
         ((RalmeTec)this.first).y = this.y;
         ((RalmeTec)this.first).draw(canvas);
         ((RalmeTec)this.second).x = ViewUtils.scaleOffset(this.width, ((RalmeTec)this.second).width, 2.0F, this.x);
         ((RalmeTec)this.second).y = this.y + ((RalmeTec)this.first).height + 2;
         ((RalmeTec)this.second).draw(canvas);
         break;
      case 6:
         super.draw(canvas);
         ((RalmeTec)this.first).x = this.x;
         ((RalmeTec)this.first).y = ViewUtils.scaleOffset(this.height, ((RalmeTec)this.first).height, 2.0F, this.y);
         ((RalmeTec)this.first).draw(canvas);
         ((RalmeTec)this.second).x = this.x + 5 + ((RalmeTec)this.first).width;
         ((RalmeTec)this.second).y = ViewUtils.scaleOffset(this.height, ((RalmeTec)this.second).height, 2.0F, this.y);
         ((RalmeTec)this.second).draw(canvas);
         break;
      case 7:
         super.draw(canvas);
         ((RalmeTec)this.first).x = ViewUtils.scaleOffset(this.width, ((RalmeTec)this.first).width, 2.0F, this.x);
         ((RalmeTec)this.first).y = this.y;
         ((RalmeTec)this.first).draw(canvas);
         ((RalmeTec)this.second).x = ViewUtils.scaleOffset(this.width, ((RalmeTec)this.second).width, 2.0F, this.x);
         ((RalmeTec)this.second).y = this.y + 5 + ((RalmeTec)this.first).height;
         ((RalmeTec)this.second).draw(canvas);
         break;
      default:
         super.draw(canvas);
         // Here first holds the symbol code; a code with no mapping draws nothing beyond
         // super.draw.
         String code = (String)this.first;
         String symbol = UnicodeSymbolCodes.codeToSymbol.get(code);
         if(symbol != null) {
            ((Paint)this.second).setAntiAlias(true);
            double textSize = ((Paint)this.second).getTextSize();
            Rect bounds = new Rect();
            ((Paint)this.second).getTextBounds(symbol, 0, symbol.length(), bounds);
            // The glyph is centred only when its measured bounds are narrower than the box: bounds
            // 10 wide in a box 24 wide give an offset of 7, and a glyph at least as wide as the
            // box starts at the left edge.
            int boundsWidth = bounds.width();
            float boxWidth = this.width;
            float offsetX;
            if(boundsWidth < boxWidth) {
               offsetX = (boxWidth - bounds.width()) / 2;
            } else {
               offsetX = 0.0F;
            }

            float drawX = this.x + offsetX;
            double top = this.y;
            // The baseline is the block top plus the text size minus 4, so a text size of 20 puts
            // it 16 below y.
            canvas.drawText(symbol, drawX, (float)(top + textSize - 4.0D), (Paint)this.second);
         }
      }

   }

   /**
    * For kinds 0 to 7, creates the two child boxes, gives them the ids #1# and #2#, sets this
    * block as their parent and registers them in the children table under those ids; other kinds
    * get no children. Kind 5 makes the first box small and the second large, kinds 6 and 7 make
    * both large, and the rest make the first large and the second small. Constructors call it
    * before linking the boxes, and parseNode finds slots through the ids stored here.
    */
   public final void initChildren() {
      Hashtable children = this.children;
      int kind = this.kind;
      FormulaEditor editor = this.context;
      RalmeTecBase firstBox;
      RalmeTecBase secondBox;
      RalmeTec entry;
      switch(kind) {
      case 0:
         firstBox = RalmeTec.createLargeBox(editor);
         this.first = firstBox;
         firstBox.boxId = "#1#";
         firstBox.parent = this;
         entry = (RalmeTec)this.first;
         children.put("#1#", entry);
         secondBox = RalmeTec.createSmallBox(editor);
         this.second = secondBox;
         secondBox.boxId = "#2#";
         secondBox.parent = this;
         entry = (RalmeTec)this.second;
         children.put("#2#", entry);
         break;
      case 1:
         firstBox = RalmeTec.createLargeBox(editor);
         this.first = firstBox;
         firstBox.boxId = "#1#";
         firstBox.parent = this;
         entry = (RalmeTec)this.first;
         children.put("#1#", entry);
         secondBox = RalmeTec.createSmallBox(editor);
         this.second = secondBox;
         secondBox.boxId = "#2#";
         secondBox.parent = this;
         entry = (RalmeTec)this.second;
         children.put("#2#", entry);
         break;
      case 2:
         firstBox = RalmeTec.createLargeBox(editor);
         this.first = firstBox;
         firstBox.boxId = "#1#";
         firstBox.parent = this;
         entry = (RalmeTec)this.first;
         children.put("#1#", entry);
         secondBox = RalmeTec.createSmallBox(editor);
         this.second = secondBox;
         secondBox.boxId = "#2#";
         secondBox.parent = this;
         entry = (RalmeTec)this.second;
         children.put("#2#", entry);
         break;
      case 3:
         firstBox = RalmeTec.createLargeBox(editor);
         this.first = firstBox;
         firstBox.boxId = "#1#";
         firstBox.parent = this;
         entry = (RalmeTec)this.first;
         children.put("#1#", entry);
         secondBox = RalmeTec.createSmallBox(editor);
         this.second = secondBox;
         secondBox.boxId = "#2#";
         secondBox.parent = this;
         entry = (RalmeTec)this.second;
         children.put("#2#", entry);
         break;
      case 4:
         firstBox = RalmeTec.createLargeBox(editor);
         this.first = firstBox;
         firstBox.boxId = "#1#";
         firstBox.parent = this;
         entry = (RalmeTec)this.first;
         children.put("#1#", entry);
         secondBox = RalmeTec.createSmallBox(editor);
         this.second = secondBox;
         secondBox.boxId = "#2#";
         secondBox.parent = this;
         entry = (RalmeTec)this.second;
         children.put("#2#", entry);
         break;
      case 5:
         // Kind 5 swaps the sizes, so slot #1# is the small box.
         firstBox = RalmeTec.createSmallBox(editor);
         this.first = firstBox;
         firstBox.boxId = "#1#";
         firstBox.parent = this;
         entry = (RalmeTec)this.first;
         children.put("#1#", entry);
         secondBox = RalmeTec.createLargeBox(editor);
         this.second = secondBox;
         secondBox.boxId = "#2#";
         secondBox.parent = this;
         entry = (RalmeTec)this.second;
         children.put("#2#", entry);
         break;
      case 6:
         firstBox = RalmeTec.createLargeBox(editor);
         this.first = firstBox;
         firstBox.boxId = "#1#";
         firstBox.parent = this;
         entry = (RalmeTec)this.first;
         children.put("#1#", entry);
         secondBox = RalmeTec.createLargeBox(editor);
         this.second = secondBox;
         secondBox.boxId = "#2#";
         secondBox.parent = this;
         entry = (RalmeTec)this.second;
         children.put("#2#", entry);
         break;
      case 7:
         firstBox = RalmeTec.createLargeBox(editor);
         this.first = firstBox;
         firstBox.boxId = "#1#";
         firstBox.parent = this;
         entry = (RalmeTec)this.first;
         children.put("#1#", entry);
         secondBox = RalmeTec.createLargeBox(editor);
         this.second = secondBox;
         secondBox.boxId = "#2#";
         secondBox.parent = this;
         entry = (RalmeTec)this.second;
         children.put("#2#", entry);
      }

   }

   /**
    * Kinds 6 and 7 read the node as rows of cells and fill slots in reading order, with a counter
    * that runs across rows choosing #1#, then #2#; other kinds use the parent class parsing. A
    * table of two rows with one cell each fills #1# from the first row and #2# from the second,
    * and one row with two cells fills them left to right. Only #1# and #2# are registered, so the
    * node is expected to hold exactly two cells in total.
    */
   @Override
   public final void parseNode(Node node) {
      Hashtable children = this.children;
      int kind = this.kind;
      if(kind != 6) {
         if(kind != 7) {
            super.parseNode(node);
         } else {
            NodeList rows = node.getChildNodes();
            int slot = 1;

            for(int row = 0; row < rows.getLength(); ++row) {
               NodeList cells = rows.item(row).getChildNodes();

               for(int cell = 0; cell < cells.getLength(); ++cell) {
                  Node cellNode = cells.item(cell);
                  ((RalmeTec)children.get("#" + slot + "#")).parseNodeList(cellNode.getChildNodes());
                  ++slot;
               }
            }
         }
      } else {
         // Kind 6 uses the same row-and-cell walk as kind 7.
         NodeList rows = node.getChildNodes();
         int slot = 1;

         for(int row = 0; row < rows.getLength(); ++row) {
            NodeList cells = rows.item(row).getChildNodes();

            for(int cell = 0; cell < cells.getLength(); ++cell) {
               Node cellNode = cells.item(cell);
               ((RalmeTec)children.get("#" + slot + "#")).parseNodeList(cellNode.getChildNodes());
               ++slot;
            }
         }
      }

   }

   /**
    * For kinds 0 to 5, returns two rules tying each slot id to an mrow tag. Every other kind gets
    * an empty array, including symbol blocks and kinds 6 and 7, which parse their slots in
    * parseNode. Kinds 0 to 4 list #1# before #2#; kind 5 lists #2# first.
    */
   @Override
   public final TagRule[] getTemplates() {
      int kind = this.kind;
      TagRule[] templates;
      if(kind != 0) {
         if(kind != 1) {
            if(kind != 2) {
               if(kind != 3) {
                  if(kind != 4) {
                     if(kind != 5) {
                        templates = new TagRule[0];
                     } else {
                        TagRule firstRule = new TagRule("#2#", new String[]{"mrow"});
                        TagRule secondRule = new TagRule("#1#", new String[]{"mrow"});
                        templates = new TagRule[]{firstRule, secondRule};
                     }
                  } else {
                     TagRule firstRule = new TagRule("#1#", new String[]{"mrow"});
                     TagRule secondRule = new TagRule("#2#", new String[]{"mrow"});
                     templates = new TagRule[]{firstRule, secondRule};
                  }
               } else {
                  TagRule firstRule = new TagRule("#1#", new String[]{"mrow"});
                  TagRule secondRule = new TagRule("#2#", new String[]{"mrow"});
                  templates = new TagRule[]{firstRule, secondRule};
               }
            } else {
               TagRule firstRule = new TagRule("#1#", new String[]{"mrow"});
               TagRule secondRule = new TagRule("#2#", new String[]{"mrow"});
               templates = new TagRule[]{firstRule, secondRule};
            }
         } else {
            TagRule firstRule = new TagRule("#1#", new String[]{"mrow"});
            TagRule secondRule = new TagRule("#2#", new String[]{"mrow"});
            templates = new TagRule[]{firstRule, secondRule};
         }
      } else {
         TagRule firstRule = new TagRule("#1#", new String[]{"mrow"});
         TagRule secondRule = new TagRule("#2#", new String[]{"mrow"});
         templates = new TagRule[]{firstRule, secondRule};
      }

      return templates;
   }

   // First child box, or the symbol code for symbol blocks.
   public Object first;
   /**
    * Chosen once at construction; every method switches on it, and it decides whether first and
    * second hold child boxes or a symbol code and a Paint.
    */
   public final int kind;
   // Second child box, or the text paint for symbol blocks.
   public Object second;
}

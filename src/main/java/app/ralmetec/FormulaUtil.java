/*
 * Turns numeric editor codes into formula boxes and turns parsed MathML nodes back into those
 * codes. createByCode is the hub: it parses a digit string and returns a box whose tagPair holds
 * MathML markup with #n# slot markers, passing the trigonometric codes to createFunctionNode.
 * insertCommand calls it for the editor's current selection, first wrapping the insertion in a
 * fresh mrow row when the root is selected or an edit is pending, and it refuses boxes that would
 * overflow the pane. resolveNodeCode runs the other way, matching a DOM node's tag, children and
 * entity text against the same markup shapes to recover the code string createByCode accepts.
 * parseTemplate wraps a flat string into MathML token elements and leaves a length in the shared
 * static tokenLength, and the int arrays group keyboard and input-method attribute ids.
 */
package app.ralmetec;

import android.util.Log;
import android.view.View;

import com.solvofen.application.ppj.FormulaView.ui.DialogActivity;
import com.solvofen.application.input.pinpinime.R;

import electron.CircleEnclosure;
import electron.ElectronExpressions;
import electron.ElectronExpression;
import electron.ElectronArcBracket;
import electron.LargeOperator;
import electron.MathSymbolElement;
import electron.OctetElectronExpression;
import electron.QuadElectronExpression;
import electron.SextetElectronExpression;
import entity.AccentEntityCodes;
import entity.HtmlEntityCodes;
import entity.MathmlTagCodes;
import glyphs.OutlineGlyph;
import app.math.glyph.ClosingParen;
import app.math.glyph.DelimiterGlyph;
import app.math.glyph.TemplateElement;
import app.icon.symbol.SymbolDrawable;
import layout.CompositeBox;
import layout.FormulaBlock;
import layout.ThreeScriptBox;
import mathml.layout.BigOperatorBox;
import mathml.layout.IntegralBox;
import app.icon.shape.BarIcon;
import app.icon.shape.ChartIcon;
import app.icon.shape.GridIcon;
import math.symbol.ColonSymbol;
import math.symbol.DotSymbol;
import math.symbol.HalfArcSymbol;
import math.symbol.RadicalSymbol;
import layout2.GridLayout;
import layout2.NineCellLayout;

import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Every member is static, so the one mutable field, tokenLength, is shared by all callers.
 */
public final class FormulaUtil {
	/**
	 * Written by parseTemplate on each call. Because that method recurses, the value left after a
	 * full call is the length of the string's last token, not its first, and any later call
	 * overwrites it.
	 */
	public static int tokenLength = 0;
	
	/**
	 * Zero-length array that decodeDoubleByte indexes into.
	 */
	public static final char[] emptyChars = new char[] {};
	
	/*
	 * TypedArray
	 */
	public static final int[] extractAnimAttrs = {
	    R.attr.imeExtractEnterAnimation,
	    R.attr.imeExtractExitAnimation,
	    R.attr.imeFullscreenBackground
	};

	/**
	 * Attribute ids for key spacing and size; a TypedArray read with these ids holds each value at
	 * the same position as its id here, so reordering shifts those indices.
	 */
	public static final int[] keyDimenAttrs = {
	    R.attr.horizontalGap,
	    R.attr.keyHeight,
	    R.attr.keyWidth,
	    R.attr.testDime,
	    R.attr.verticalGap
	};
	
	/**
	 * Attribute ids for the keyboard view's key styling, previews and popups; as above, the
	 * position of each id is its TypedArray index.
	 */
	public static final int[] keyboardViewAttrs = {
	    R.attr.keyBackground,
	    R.attr.keyPreviewHeight,
	    R.attr.keyPreviewLayout,
	    R.attr.keyPreviewOffset,
	    R.attr.keyTextColor,
	    R.attr.keyTextSize,
	    R.attr.keyboardViewStyle,
	    R.attr.labelTextSize,
	    R.attr.popupLayout,
	    R.attr.shadowColor,
	    R.attr.shadowRadius,
	    R.attr.verticalCorrection
	};
	/**
	 * Per-key attribute ids; keyboardMode sits at index 11 here and at index 0 in
	 * keyboardRowAttrs.
	 */
	public static final int[] keyAttrs = {
	    R.attr.background,
	    R.attr.codes,
	    R.attr.enabled,
	    R.attr.iconPreview,
	    R.attr.isModifier,
	    R.attr.isRepeatable,
	    R.attr.isSticky,
	    R.attr.keyEdgeFlags,
	    R.attr.keyIcon,
	    R.attr.keyLabel,
	    R.attr.keyOutputText,
	    R.attr.keyboardMode,
	    R.attr.popupCharacters,
	    R.attr.popupKeyboard,
	    R.attr.showPreview
	};
	public static final int[] keyboardRowAttrs = {
	    R.attr.keyboardMode, R.attr.rowEdgeFlags
	};
	
	/**
	 * Builds a trigonometric-function box for codes 301 to 309: an mrow holding the function name
	 * followed by an empty argument symbol, or, for the superscript variants, a name raised to a
	 * fixed exponent box. Example: 302 gives "cos" with the caret after its three letters; 308
	 * gives "cos" inside an msup whose second slot holds the exponent markup.
	 */
	public static RalmeTec createFunctionNode(int funcCode, FormulaEditor editor) {
		// Codes 303 and 309 keep this initial name because their cases assign no name.
		String fname = "tan";
		// 307, 308, 309 and unknown codes get the name with a superscript slot
		boolean withScript = false;
		
		switch (funcCode) {
		case 301:
			fname = "sin";
			break;
			
		case 302:
			fname = "cos";
			break;
			
		case 303:
			break;
			
		case 304:
			fname = "sec";
			break;
			
		case 305:
			fname = "csc";
			break;
			
		case 306:
			fname = "cot";
			break;

		case 307:
			fname = "sin";
			withScript = true;
			break;
			
		case 308:
			fname = "cos";
			withScript = true;
			break;
			
		case 309:
			withScript = true;
			break;
			
		default:
			fname = null;
			withScript = true;
			break;
		}
		
		// Plain path: the name is the row's own text content, so no nested block is needed.
		if (!withScript) {
			RalmeTec hbox = RalmeTec.createLargeBox(editor);
			hbox.tagPair = "<mrow></mrow>";
			hbox.content = fname;
			// The caret sits after the name, e.g. at 3 for "sec", so typing continues after it.
			hbox.caret = fname.length();
			
			RalmeTecBase base = editor.root;
			boolean pending = false;
			
			// root.pendingEdit is switched off only while the argument symbol is inserted and is
			// then restored, so the insert runs as if nothing were pending and the caller sees the
			// flag as it was.
			if (base.pendingEdit) {
				base.pendingEdit = false;
				pending = true;
			}
			
			hbox.insertBox(TemplateElement.createSymbol(1, editor));
			
			if (pending) {
				base.pendingEdit = true;
			}
			
			return hbox;
		}
		
		RalmeTecBase base = editor.root;
		boolean pending = false;
		
		// Here the flag is cleared before any box is created and stays off until the whole
		// structure is built.
		if (base.pendingEdit) {
			base.pendingEdit = false;
			pending = true;
		}
		
		RalmeTec hbox = RalmeTec.createLargeBox(editor);
		hbox.tagPair = "<mrow></mrow>";
		
		FormulaBlock fbox = new FormulaBlock(3, editor);
		// Slot #1# receives the function name and #2# the exponent, the same msup markup as code
		// 2.
		fbox.tagPair = "<msup><mrow>#1#</mrow><mrow>#2#</mrow></msup>";
		hbox.insertBox(fbox);
		
		// The block's children are looked up by their slot markers; these two lookups expect the
		// kind-3 block to hold entries for #1# and #2#.
		Hashtable<String, RalmeTec> children = fbox.children;
		RalmeTec fname_box = children.get("#1#");
		RalmeTec sup_box= children.get("#2#");
		
		SymbolDrawable shape = new SymbolDrawable(0, editor);
		
		float boxWidth;
		float boxHeight;
		
		// The exponent box is 7 by 7 when editor.mode is 1 and 14 by 14 otherwise; width, height
		// and both minimums get the same value.
		if (editor.mode != 1) {
			boxWidth = 14.0f;
			boxHeight = 14.0f;
		} else {
			boxWidth = 7.0f;
			boxHeight = 7.0f;
		}
		
		shape.width = boxWidth;
		shape.height = boxHeight;
		shape.minWidth = boxWidth;
		shape.minHeight = boxHeight;
		shape.fontSize = 12;
		// The exponent is written as fixed markup for minus one rather than as editable child
		// boxes.
		shape.tagPair = "<mo>-</mo><mn>1</mn>";
		sup_box.insertBox(shape);
		
		fname_box.content = fname;
		// updateSize runs after the text is set, so the name box is measured with the name in it
		// before the caret is placed after its last letter.
		fname_box.updateSize();
		fname_box.caret = fname.length();
		
		// The argument placeholder is appended to the outer row after the superscript block,
		// giving name-with-exponent first and argument second.
		RalmeTec x_word_box = TemplateElement.createSymbol(1, editor);
		hbox.insertBox(x_word_box);
		
		if (pending) {
			base.pendingEdit = true;
		}
		
		return hbox;
	}
	
	/**
	 * Inserts the box for a command code at the editor's selection. Nothing happens when a
	 * MarkSymbol is selected or when createByCode yields null. For any code but "0010", if the
	 * root itself is selected or root.pendingEdit is set, a new empty mrow row is added to the
	 * root and selected first, so the new content lands in that row. The box is then inserted only
	 * if it fits the pane with a 5-pixel margin; otherwise a warning dialog is shown.
	 */
	public static void insertCommand(FormulaEditor editor, String cmd) {
		RalmeTec root = editor.root;
		RalmeTec box = editor.selected;
		
		if (box instanceof MarkSymbol) return;
		
		// Code "0010", which resolveNodeCode gives a plain mrow, skips the wrapper row, since
		// createByCode already builds an mrow for it.
		if (!cmd.equals("0010")) {
			if ((box == root) || root.pendingEdit) {
				// The pane is enabled and made focusable in both touch and non-touch modes before
				// requestFocus, which only succeeds on a focusable view.
				View pane = editor.pane;
				pane.setEnabled(true);
				pane.setFocusable(true);
				pane.setFocusableInTouchMode(true);
				pane.requestFocus();
				
				
				box = RalmeTec.createLargeBox(editor);
				box.tagPair = "<mrow></mrow>";
				
				root.insertBox(box);
				// Selecting the new row makes editor.selected the insertion target used at the end
				// of this method.
				editor.select(box);
			}
		}
		
		Log.v("jdoe", "cmd=" + cmd );
		
		// The local box now holds the new content; the wrapper row, if any, is reached through
		// editor.selected.
		box = createByCode(editor, cmd);
		// createByCode builds no box for some codes, such as the matrices 1915 and 1916.
		if (box == null) return;
		
		// Width and height are each checked against the root's current size plus the new box.
		// Example: pane width 720, root width 600 and box width 120 give 720 >= 715, so the
		// warning shows and nothing is inserted; the height test runs only when the width test
		// passes.
		if(root.width + box.width >= editor.pane.getWidth() - 5)
		{   	
			Log.v("jdoe", "it is too width box");
			DialogActivity.showWarning(editor.pane);
		}
		else if(root.height + box.height >= editor.pane.getHeight() - 5)
		{   	
			Log.v("jdoe", "it is too height box");
			DialogActivity.showWarning(editor.pane);
		}
		else
		{	
			// After wrapping, editor.selected is the new row, so the box goes inside it rather
			// than into the root.
			editor.selected.insertBox(box);
		}
	}
	// Wraps the leading token of the formula and recurses on the rest; tokenLength holds the token's length
	public static String parseTemplate(String formula) {
		// Null or empty input yields an empty template element and resets tokenLength to 0;
		// recursive calls never reach this branch, since they only pass non-empty remainders.
		if (formula == null || formula.equals("")) {
			tokenLength = 0;
			return "<template></template>";
		}
		
    	// Token kinds: 0 for digits, 1 for ASCII letters, 2 for a slot marker like #12#, and -1
    	// for any other single character.
    	int tokenType = -1;
		String tag = "#\\d+#";
		String preprefix = "";
		String postprefix = "";
		
    	if (formula.length() > 0) {
        	char firstChar = formula.charAt(0);
        
        	// A slot marker is recognised only when the text up to the second '#' is '#', digits,
        	// '#'. Example: for "#12#x" the next '#' is at index 2 of the substring, so "#12#" is
        	// tested and matches; "#a#" and "##" fall through as a one-character operator.
        	if (firstChar == '#') {
            	if (formula.length() > 2 && formula.startsWith("#")) {
            		int index2 = formula.substring(1).indexOf("#");
            		if (index2 > -1 && formula.substring(0, index2 + 2).matches("#\\d+#")) {
            			tokenType = 2;
            		}
            	}
        	}
        	
        	// These tests look only at the first character; a leading '#' is neither digit nor
        	// letter, so it keeps the kind set by the check above.
        	if (firstChar >= '0' && firstChar <= '9') {
        		tokenType = 0;
        	} else if ((firstChar >= 'A' && firstChar <= 'Z') || (firstChar >= 'a' && firstChar <= 'z')) {
        		tokenType = 1;
        	}
        	
        	// Kind 2 keeps the marker pattern from tag's initial value and adds no wrapper, so
        	// slot markers pass through as they are.
        	switch (tokenType) {
        	case 0:
        		tag = "\\d+";
        		preprefix = "<mn>";
        		postprefix = "</mn>";
        		break;
        		
        	case 1:
        		tag = "[a-zA-Z]+";
        		preprefix = "<mi>";
        		postprefix = "</mi>";
        		break;
        		
        	case 2:
        		preprefix = "";
        		postprefix = "";
        		break;
        		
        	default:
        		tag = "";
        		preprefix = "<mo>";
        		postprefix = "</mo>";
        		break;
        	}
        	
        	String prefix;
        	// An empty pattern means a single character is taken as the operator token.
        	if (tag.equals("")) {
        		prefix = formula.substring(0, 1);
        	} else {
        		// find() is not anchored, but for each kind with a pattern the first character
        		// already starts a match, so the match begins at index 0 and prefix is never
        		// empty; each step consumes at least one character and the recursion ends.
        		Matcher matcher = Pattern.compile(tag).matcher(formula);
        		
        		if (matcher.find()) {
        			prefix = matcher.group();
        		} else {
        			prefix = "";
        		}
        	}
        	
        	// Example: "12x+#1#" yields <mn>12</mn>, then <mi>x</mi>, then <mo>+</mo>, then #1# as
        	// is, concatenated in that order, and tokenLength ends as 3 from the last token.
        	tokenLength = prefix.length();
        	String token = preprefix + prefix + postprefix;
        	
        	String remainder = formula.substring(tokenLength);
        	
        	if (remainder.length() > 0) {
        		String right = parseTemplate(remainder);
        		return token + right;
        	} else {
        		return token;
        	}
    	} else {
    		return "";
    	}
    }
	
	/**
	 * Maps a code string to a new box for the editor, or null. Codes must be all digits and are
	 * compared as integers, so "0405" and "405" select the same case; a digit string beyond the
	 * int range makes Integer.parseInt throw NumberFormatException. Cases that break reach the
	 * end, where the chosen markup becomes the box's tagPair; cases that return keep the tagPair
	 * their constructor or factory set. Slot numbers need not follow the markup order.
	 */
	public static RalmeTec createByCode(FormulaEditor editor, String code) {
		if (code == null || !code.matches("\\d+")) return null;
		
		RalmeTec box = null;
		int id = Integer.parseInt(code);
		String template = "";
		
		switch (id) {
		case 1:
			box = new FormulaBlock(2, editor);
			template = "<msub><mrow>#1#</mrow><mrow>#2#</mrow></msub>";
			break;
			
		case 2:
			box = new FormulaBlock(3, editor);
			template = "<msup><mrow>#1#</mrow><mrow>#2#</mrow></msup>";
			break;
			
		case 3:
			// Three-slot scripts list #1#, then #3#, then #2# in the markup, so slot numbers
			// differ from MathML child order.
			box = new ThreeScriptBox(1, editor);
			template = "<msubsup><mrow>#1#</mrow><mrow>#3#</mrow><mrow>#2#</mrow></msubsup>";
			break;
			
		case 4:
			box = new FormulaBlock(4, editor);
			template = "<munder><mrow>#1#</mrow><mrow>#2#</mrow></munder>";
			break;
			
		case 5:
			box = new FormulaBlock(5, editor);
			// mover takes the base first and the overscript second, so here #2# is the base and
			// #1# the overscript; mroot below likewise puts base #2# before index #1#.
			template = "<mover><mrow>#2#</mrow><mrow>#1#</mrow></mover>";
			break;
			
		case 6:
			box = new ThreeScriptBox(2, editor);
			template = "<munderover><mrow>#2#</mrow><mrow>#3#</mrow><mrow>#1#</mrow></munderover>";
			break;
			
		case 7:
			box = new CompositeBox(0, editor);
			template = "<mfrac><mrow>#1#</mrow><mrow>#2#</mrow></mfrac>";
			break;
			
		case 8:
			box = new MathSymbolElement(6, editor);
			template = "<msqrt><mrow>#1#</mrow></msqrt>";
			break;
			
		case 9:
			box = new LargeOperator(3, editor);
			template = "<mroot><mrow>#2#</mrow><mrow>#1#</mrow></mroot>";
			break;
			
		case 10:
			// Codes 10, 11 and 12 share the same generic box and differ only in markup: a plain
			// row, a style wrapper without displaystyle, and a text element; resolveNodeCode maps
			// an mstyle without displaystyle back to "0011".
			box = RalmeTec.createLargeBox(editor);
			template = "<mrow></mrow>";
			break;
			
		case 11:
			box = RalmeTec.createLargeBox(editor);
			template = "<mstyle><mrow></mrow></mstyle>";
			break;
			
		case 12:
			box = RalmeTec.createLargeBox(editor);
			template = "<mtext></mtext>";
			break;
			
		case 21:
			box = new FormulaBlock(0, editor);
			template = "<mlsub><mrow>#1#</mrow><mrow>#2#</mrow></mlsub>";
			break;
			
		case 22:
			box = new FormulaBlock(1, editor);
			template = "<mlsup><mrow>#1#</mrow><mrow>#2#</mrow></mlsup>";
			break;

		case 23:
			box = new ThreeScriptBox(0, editor);
			template = "<mlsublsup><mrow>#1#</mrow><mrow>#3#</mrow><mrow>#2#</mrow></mlsublsup>";
			break;
			
		/*
		 * Accent symbol
		 */
		case 101:
			// Accent codes 101 to 111 put #1# as the mover base and a fixed entity as the
			// overscript; resolveNodeCode recovers them from that entity through
			// AccentEntityCodes.
			box = new MathSymbolElement(12, editor);
			template = "<mover><mrow>#1#</mrow><mo>&macr;</mo></mover>";
			break;
			
		case 102:
			box = new MathSymbolElement(13, editor);
			template = "<mover><mrow>#1#</mrow><mo>&rarr;</mo></mover>";
			break;
			
		case 103:
			box = new MathSymbolElement(10, editor);
			template = "<mover><mrow>#1#</mrow><mo>&rharu;</mo></mover>";
			break;
			
		case 104:
			box = new MathSymbolElement(7, editor);
			template = "<mover><mrow>#1#</mrow><mo>&harr;</mo></mover>";
			break;
			
		case 105:
			box = new MathSymbolElement(9, editor);
			template = "<mover accent='false'><mrow>#1#</mrow><mo>&cub;</mo></mover>";
			break;	
			
		case 106:
			box = new MathSymbolElement(11, editor);
			template = "<mover><mrow>#1#</mrow><mo>&hat;</mo></mover>";
			break;	
			
		case 107:
			box = new RadicalSymbol(editor);
			template = "<mover><mrow>#1#</mrow><mo>&tilde;</mo></mover>";
			break;
			
		case 108:
			box = new MathSymbolElement(8, editor);
			// Code 108 sets its own markup and returns early, skipping the common assignment at
			// the end; resolveNodeCode recognises this msup by its prime; text.
			box.tagPair = "<msup><mrow>#1#</mrow><mo>&prime;</mo></msup>";
			return box;
			
		case 109:
			box = new DotSymbol(editor);
			template = "<mover><mrow>#1#</mrow><mo>&dot;</mo></mover>";
			break;
			
		case 110:
			box = new ColonSymbol(editor);
			template = "<mover><mrow>#1#</mrow><mo>&ddot;</mo></mover>";
			break;
			
		case 111:
			box = new HalfArcSymbol(editor);
			template = "<mover accent='false'><mrow>#1#</mrow><mo>&arc;</mo></mover>";
			break;
			
		case 201:
			// Codes 201 to 209 return template symbols directly, with 206, 207 and 208 mapped to
			// symbol numbers 7, 8 and 6 rather than in sequence.
			return TemplateElement.createSymbol(1, editor);
			
		case 202:
			return TemplateElement.createSymbol(2, editor);
			
		case 203:
			return TemplateElement.createSymbol(3, editor);
			
		case 204:
			return TemplateElement.createSymbol(4, editor);
			
		case 205:
			return TemplateElement.createSymbol(5, editor);
			
		case 206:
			return TemplateElement.createSymbol(7, editor);
			
		case 207:
			return TemplateElement.createSymbol(8, editor);
			
		case 208:
			return TemplateElement.createSymbol(6, editor);
			
		case 209:
			return TemplateElement.createSymbol(9, editor);
			
		case 301:
		case 302:
		case 303:
		case 304:
		case 305:
		case 306:
		case 307:
		case 308:
		case 309:
			// All nine function codes go to createFunctionNode with the integer code.
			return createFunctionNode(id, editor);
			
		case 310:
			// Single-symbol codes pass their four-digit zero-padded form, the same strings
			// resolveNodeCode returns, plus markup for one operator or identifier.
			return FormulaBlock.ofSymbol(editor, "0310", "<mo>&ang;</mo>");
			
		case 311:
			return FormulaBlock.ofSymbol(editor, "0311", "<mo>&angmsd;</mo>");
			
		case 312:
			return FormulaBlock.ofSymbol(editor, "0312", "<mo>&angsph;</mo>");
			
		case 401:
			box = new LargeOperator(4, editor);
			// The limit keeps lim fixed and puts slot #1#, a right arrow and slot #2# under it;
			// resolveNodeCode returns "0401" only when it finds both that lim and an arrow.
			template = "<munder><mrow><mi>lim</mi></mrow><mrow>#1#<mo>&rarr;</mo>#2#</mrow></munder>";
			break;
			
		case 402:
			box = new MathSymbolElement(16, editor);
			// resolveNodeCode identifies 402 and 403 by this shape: an mfrac whose numerator row
			// holds one mo and whose denominator row starts with the same entity.
			template = "<mrow><mfrac><mrow><mo>&DifferentialD;</mo></mrow><mrow><mo>&DifferentialD;</mo>#1#</mrow></mfrac></mrow>";
			break;
			
		case 403:
			box = new MathSymbolElement(17, editor);
			template = "<mrow><mfrac><mrow><mo>&part;</mo></mrow><mrow><mo>&part;</mo>#1#</mrow></mfrac></mrow>";
			break;
			
		case 404:
			box = new LargeOperator(5, editor);
			// The row's children are mo, mrow, mo, mrow, the four-child shape resolveNodeCode
			// checks for "0404"; 405 replaces the first mo with an msubsup, which it checks for
			// "0405".
			template = "<mrow><mo>&int;</mo><mrow>#1#</mrow><mo>&DifferentialD;</mo><mrow>#2#</mrow></mrow>";
			break;
			
		case 405:
			box = new IntegralBox(editor);
			template = "<mrow><msubsup><mo>&int;</mo><mrow>#2#</mrow><mrow>#1#</mrow></msubsup><mrow>#3#</mrow><mo>&DifferentialD;</mo><mrow>#4#</mrow></mrow>";
			break;
			
		case 406:
			return FormulaBlock.ofSymbol(editor, "0406", "<mo>&conint;</mo>");
			
		case 407:
			return FormulaBlock.ofSymbol(editor, "0407", "<mo>&Int;</mo>");
			
		case 408:
			return FormulaBlock.ofSymbol(editor, "0408", "<mo>&tint;</mo>");
			
		case 409:
			return FormulaBlock.ofSymbol(editor, "0409", "<mi>&infin;</mi>");
			
		case 501:
			box = new BigOperatorBox(0, editor);
			// Slot #3# sits directly in the row after the munderover, so the row's child count
			// depends on its content; resolveNodeCode therefore tests the sum shape for any count
			// above one.
			template = "<mrow><munderover><mo>&sum;</mo><mrow>#2#</mrow><mrow>#1#</mrow></munderover>#3#</mrow>";
			break;
		
		case 502:
			box = new LargeOperator(6, editor);
			// The displaystyle attribute is what sets this apart from code 11 when resolving: any
			// mstyle carrying it maps to "0502".
			template = "<mstyle displaystyle='false'><mrow><munder><mo>&sum;</mo><mrow>#1#</mrow></munder><mrow>#2#</mrow></mrow></mstyle>";
			break;
			
		case 503:
			box = new BigOperatorBox(1, editor);
			template = "<mrow><munderover><mo>&prod;</mo><mrow>#2#</mrow><mrow>#1#</mrow></munderover><mrow>#3#</mrow></mrow>";
			break;
			
		case 504:
			box = new LargeOperator(7, editor);
			template = "<mrow><munder><mo>&prod;</mo><mrow>#1#</mrow></munder><mrow>#2#</mrow></mrow>";
			break;
			
		case 505:
			return FormulaBlock.ofSymbol(editor, "0505", "<mo>&DifferentialD;</mo>");
			
		case 506:
			return FormulaBlock.ofSymbol(editor, "0506", "<mo>&partial;</mo>");
			
		case 507:
			box = new MathSymbolElement(14, editor);
			template = "<mrow><mo>&nabla;</mo>#1#</mrow>";
			break;
			
		case 508:
			box = new MathSymbolElement(18, editor);
			template = "<mrow><mo>&nabla;&sdot;</mo>#1#</mrow>";
			break;
			
		case 509:
			box = new MathSymbolElement(15, editor);
			template = "<mrow><mo>&nabla;&times;</mo>#1#</mrow>";
			break;
			
		case 601:
			box = new FormulaBlock(6, editor);
			template = "<mtable><mtr><mtd>#1#</mtd><mtd>#2#</mtd></mtr></mtable>";
			break;
			
		case 602:
			box = new FormulaBlock(7, editor);
			// Kind 7 brings its own markup, so reading tagPair back and reassigning it at the end
			// leaves it as constructed.
			template = box.tagPair;
			break;
			
		case 603:
			box = new CompositeBox(1, editor);
			template = "<mtable><mtr><mtd>#1#</mtd><mtd>#2#</mtd></mtr><mtr><mtd>#3#</mtd><mtd>#4#</mtd></mtr></mtable>";
			break;
			
		case 604:
			box = new NineCellLayout(editor);
			// Nine cells are numbered row by row, #1# to #9#.
			template = "<mtable><mtr><mtd>#1#</mtd><mtd>#2#</mtd><mtd>#3#</mtd></mtr><mtr><mtd>#4#</mtd><mtd>#5#</mtd><mtd>#6#</mtd></mtr><mtr><mtd>#7#</mtd><mtd>#8#</mtd><mtd>#9#</mtd></mtr></mtable>";
			break;
			
		case 701:
			return FormulaBlock.ofSymbol(editor, "0701", "<mo>&rarr;</mo>");
			
		case 702:
			return FormulaBlock.ofSymbol(editor, "0702", "<mo>&larr;</mo>");
			
		case 703:
			return FormulaBlock.ofSymbol(editor, "0703", "<mo>&rArr;</mo>");
			
		case 704:
			return FormulaBlock.ofSymbol(editor, "0704", "<mo>&lArr;</mo>");
			
		case 705:
			return FormulaBlock.ofSymbol(editor, "0705", "<mo>&uarr;</mo>");
			
		case 706:
			return FormulaBlock.ofSymbol(editor, "0706", "<mo>&darr;</mo>");
			
		case 707:
			return FormulaBlock.ofSymbol(editor, "0707", "<mo>&harr;</mo>");
			
		case 708:
			return FormulaBlock.ofSymbol(editor, "0708", "<mo>&hArr;</mo>");
			
		case 709:
			return FormulaBlock.ofSymbol(editor, "0709", "<mo>&varr;</mo>");
			
		case 710:
			return FormulaBlock.ofSymbol(editor, "0710", "<mo>&nrArr;</mo>");
			
		case 801:
			return FormulaBlock.ofSymbol(editor, "0801", "<mo>&searr;</mo>");
			
		case 802:
			return FormulaBlock.ofSymbol(editor, "0802", "<mo>&swarr;</mo>");
			
		case 803:
			return FormulaBlock.ofSymbol(editor, "0803", "<mo>&nwarr;</mo>");
			
		case 804:
			return FormulaBlock.ofSymbol(editor, "0804", "<mo>&nearr;</mo>");
			
		case 805:
			return FormulaBlock.ofSymbol(editor, "0805", "<mo>&rarrhk;</mo>");
			
		case 806:
			return FormulaBlock.ofSymbol(editor, "0806", "<mo>&larrhk;</mo>");
			
		case 807:
			return FormulaBlock.ofSymbol(editor, "0807", "<mo>&map;</mo>");
			
		case 808:
			return FormulaBlock.ofSymbol(editor, "0808", "<mo>&rharu;</mo>");
			
		case 809:
			return FormulaBlock.ofSymbol(editor, "0809", "<mo>&lharu;</mo>");
			
		case 901:
			return FormulaBlock.ofSymbol(editor, "0901", "<mo>&plus;</mo>");
			
		case 902:
			return FormulaBlock.ofSymbol(editor, "0902", "<mo>&minus;</mo>");
			
		case 903:
			return FormulaBlock.ofSymbol(editor, "0903", "<mo>&times;</mo>");
			
		case 904:
			return FormulaBlock.ofSymbol(editor, "0904", "<mo>&divide;</mo>");
			
		case 905:
			return FormulaBlock.ofSymbol(editor, "0905", "<mo>&sdot;</mo>");
			
		case 906:
			return FormulaBlock.ofSymbol(editor, "0906", "<mo>&plusmn;</mo>");
			
		case 907:
			return FormulaBlock.ofSymbol(editor, "0907", "<mo>&oplus;</mo>");
			
		case 908:
			return FormulaBlock.ofSymbol(editor, "0908", "<mo>&otimes;</mo>");
			
		case 909:
			// 909 and 913 use drawn symbol boxes instead of ofSymbol but still break, so the
			// entity markup is stored as their tagPair.
			box = new SymbolDrawable(1, editor);
			template = "<mo>&par;</mo>";
			break;
			
		case 910:
			return FormulaBlock.ofSymbol(editor, "0910", "<mo>&npar;</mo>");
			
		case 911:
			return FormulaBlock.ofSymbol(editor, "0911", "<mo>&compfn;</mo>");
			
		case 912:
			return FormulaBlock.ofSymbol(editor, "0912", "<mo>&perp;</mo>");
			
		case 913:
			box = new SymbolDrawable(2, editor);
			template = "<mo>&per;</mo>";
			break;
			
		case 914:
			return FormulaBlock.ofSymbol(editor, "0914", "<mo>&s0914;</mo>");
			
		case 915:
			return FormulaBlock.ofSymbol(editor, "0915", "<mo>&DegreeCelsius;</mo>");
			
		case 916:
			return FormulaBlock.ofSymbol(editor, "0916", "<mo>&Bullet;</mo>");
			
		case 1001:
			return FormulaBlock.ofSymbol(editor, "1001", "<mo>&lt;</mo>");
			
		case 1002:
			return FormulaBlock.ofSymbol(editor, "1002", "<mo>&gt;</mo>");
			
		case 1003:
			return FormulaBlock.ofSymbol(editor, "1003", "<mo>&le;</mo>");
			
		case 1004:
			return FormulaBlock.ofSymbol(editor, "1004", "<mo>&ge;</mo>");
			
		case 1005:
			return FormulaBlock.ofSymbol(editor, "1005", "<mo>&nlt;</mo>");
			
		case 1006:
			return FormulaBlock.ofSymbol(editor, "1006", "<mo>&ngt;</mo>");
			
		case 1007:
			return FormulaBlock.ofSymbol(editor, "1007", "<mo>&nle;</mo>");
			
		case 1008:
			return FormulaBlock.ofSymbol(editor, "1008", "<mo>&nge;</mo>");
			
		case 1009:
			return FormulaBlock.ofSymbol(editor, "1009", "<mo>&lne;</mo>");
			
		case 1010:
			return FormulaBlock.ofSymbol(editor, "1010", "<mo>&gne;</mo>");
			
		case 1101:
			return FormulaBlock.ofSymbol(editor, "1101", "<mo>&equals;</mo>");
			
		case 1102:
			return FormulaBlock.ofSymbol(editor, "1102", "<mo>&equiv;</mo>");
			
		case 1103:
			return FormulaBlock.ofSymbol(editor, "1103", "<mo>&cong;</mo>");
			
		case 1104:
			return FormulaBlock.ofSymbol(editor, "1104", "<mo>&ap;</mo>");
			
		case 1105:
			return FormulaBlock.ofSymbol(editor, "1105", "<mo>&sim;</mo>");
			
		case 1106:
			return FormulaBlock.ofSymbol(editor, "1106", "<mo>&neq;</mo>");
			
		case 1107:
			return FormulaBlock.ofSymbol(editor, "1107", "<mo>&nequiv;</mo>");
			
		case 1108:
			return FormulaBlock.ofSymbol(editor, "1108", "<mo>&ncong;</mo>");
			
		case 1109:
			return FormulaBlock.ofSymbol(editor, "1109", "<mo>&nap;</mo>");
			
		case 1110:
			return FormulaBlock.ofSymbol(editor, "1110", "<mo>&nsim;</mo>");
			
		case 1201:
			return FormulaBlock.ofSymbol(editor, "1201", "<mo>&forall;</mo>");
			
		case 1202:
			return FormulaBlock.ofSymbol(editor, "1202", "<mo>&exists;</mo>");
			
		case 1203:
			return FormulaBlock.ofSymbol(editor, "1203", "<mo>&nexists;</mo>");
			
		case 1204:
			return FormulaBlock.ofSymbol(editor, "1204", "<mo>&not;</mo>");
			
		case 1205:
			return FormulaBlock.ofSymbol(editor, "1205", "<mo>&or;</mo>");
			
		case 1206:
			return FormulaBlock.ofSymbol(editor, "1206", "<mo>&and;</mo>");
			
		case 1301:
			return FormulaBlock.ofSymbol(editor, "1301", "<mo>&cup;</mo>");
			
		case 1302:
			return FormulaBlock.ofSymbol(editor, "1302", "<mo>&cap;</mo>");
			
		case 1303:
			return FormulaBlock.ofSymbol(editor, "1303", "<mo>&sub;</mo>");
			
		case 1304:
			return FormulaBlock.ofSymbol(editor, "1304", "<mo>&sube;</mo>");
			
		case 1305:
			return FormulaBlock.ofSymbol(editor, "1305", "<mo>&nsub;</mo>");
			
		case 1306:
			return FormulaBlock.ofSymbol(editor, "1306", "<mo>&nsube;</mo>");
			
		case 1307:
			return FormulaBlock.ofSymbol(editor, "1307", "<mo>&nsupe;</mo>");
			
		case 1308:
			return FormulaBlock.ofSymbol(editor, "1308", "<mo>&nsup;</mo>");
			
		case 1309:
			box = new GridIcon(editor);
			template = "<mo>&zhenbaohan;</mo>";
			break;
			
		case 1310:
			return FormulaBlock.ofSymbol(editor, "1310", "<mo>&sup;</mo>");
			
		case 1311:
			box = new BarIcon(editor);
			template = "<mo>&s1311;</mo>";
			break;
			
		case 1312:
			return FormulaBlock.ofSymbol(editor, "1312", "<mo>&supe;</mo>");
			
		case 1401:
			return FormulaBlock.ofSymbol(editor, "1401", "<mo>&isin;</mo>");
			
		case 1402:
			return FormulaBlock.ofSymbol(editor, "1402", "<mo>&notin;</mo>");
			
		case 1403:
			return FormulaBlock.ofSymbol(editor, "1403", "<mo>&setmn;</mo>");
			
		case 1404:
			return FormulaBlock.ofSymbol(editor, "1404", "<mo>&ssetmn;</mo>");
			
		case 1405:
			return FormulaBlock.ofSymbol(editor, "1405", "<mi>&empty;</mi>");
			
		case 1406:
			return FormulaBlock.ofSymbol(editor, "1406", "<mi>&Zopf;</mi>");
			
		case 1407:
			return FormulaBlock.ofSymbol(editor, "1407", "<mi>&Ropf;</mi>");
			
		case 1408:
			return FormulaBlock.ofSymbol(editor, "1408", "<mi>&Copf;</mi>");
			
		case 1409:
			box = new ChartIcon(editor);
			template = "<mo>&yuji;</mo>";
			break;
			
			/*
			 * 希腊字母
			 */
		case 1501:
			return FormulaBlock.ofSymbol(editor, "1501", "<mi>&alpha;</mi>");
			
		case 1502:
			return FormulaBlock.ofSymbol(editor, "1502", "<mi>&beta;</mi>");
			
		case 1503:
			return FormulaBlock.ofSymbol(editor, "1503", "<mi>&gamma;</mi>");
			
		case 1504:
			return FormulaBlock.ofSymbol(editor, "1504", "<mi>&delta;</mi>");
			
		case 1505:
			return FormulaBlock.ofSymbol(editor, "1505", "<mi>&epsilon;</mi>");
			
		case 1506:
			return FormulaBlock.ofSymbol(editor, "1506", "<mi>&zeta;</mi>");
			
		case 1507:
			return FormulaBlock.ofSymbol(editor, "1507", "<mi>&eta;</mi>");
			
		case 1508:
			return FormulaBlock.ofSymbol(editor, "1508", "<mi>&theta;</mi>");
			
		case 1509:
			return FormulaBlock.ofSymbol(editor, "1509", "<mi>&iota;</mi>");
			
		case 1510:
			return FormulaBlock.ofSymbol(editor, "1510", "<mi>&kappa;</mi>");
			
		case 1511:
			return FormulaBlock.ofSymbol(editor, "1511", "<mi>&lambda;</mi>");
			
		case 1512:
			return FormulaBlock.ofSymbol(editor, "1512", "<mi>&mu;</mi>");
			
		case 1601:
			return FormulaBlock.ofSymbol(editor, "1601", "<mi>&nu;</mi>");
			
		case 1602:
			return FormulaBlock.ofSymbol(editor, "1602", "<mi>&xi;</mi>");
			
		case 1603:
			return FormulaBlock.ofSymbol(editor, "1603", "<mi>&omicron;</mi>");
			
		case 1604:
			return FormulaBlock.ofSymbol(editor, "1604", "<mi>&pi;</mi>");
			
		case 1605:
			return FormulaBlock.ofSymbol(editor, "1605", "<mi>&rho;</mi>");
			
		case 1606:
			return FormulaBlock.ofSymbol(editor, "1606", "<mi>&sigma;</mi>");
			
		case 1607:
			return FormulaBlock.ofSymbol(editor, "1607", "<mi>&tau;</mi>");
			
		case 1608:
			return FormulaBlock.ofSymbol(editor, "1608", "<mi>&upsilon;</mi>");
			
		case 1609:
			return FormulaBlock.ofSymbol(editor, "1609", "<mi>&phi;</mi>");
			
		case 1610:
			return FormulaBlock.ofSymbol(editor, "1610", "<mi>&chi;</mi>");
			
		case 1611:
			return FormulaBlock.ofSymbol(editor, "1611", "<mi>&psi;</mi>");
			
		case 1612:
			return FormulaBlock.ofSymbol(editor, "1612", "<mi>&omega;</mi>");
		/*
		 * 大写
		 */
		case 1701:
			return FormulaBlock.ofSymbol(editor, "1701", "<mi>&Gamma;</mi>");
			
		case 1702:
			return FormulaBlock.ofSymbol(editor, "1702", "<mi>&Delta;</mi>");
			
		case 1703:
			return FormulaBlock.ofSymbol(editor, "1703", "<mi>&Theta;</mi>");
			
		case 1704:
			return FormulaBlock.ofSymbol(editor, "1704", "<mi>&Lambda;</mi>");
			
		case 1705:
			return FormulaBlock.ofSymbol(editor, "1705", "<mi>&Xi;</mi>");
			
		case 1706:
			return FormulaBlock.ofSymbol(editor, "1706", "<mi>&Pi;</mi>");
			
		case 1707:
			return FormulaBlock.ofSymbol(editor, "1707", "<mi>&amalg;</mi>");
			
		case 1708:
			return FormulaBlock.ofSymbol(editor, "1708", "<mi>&Sigma;</mi>");
			
		case 1709:
			return FormulaBlock.ofSymbol(editor, "1709", "<mi>&Upsilon;</mi>");
			
		case 1710:
			return FormulaBlock.ofSymbol(editor, "1710", "<mi>&Phi;</mi>");
			
		case 1711:
			return FormulaBlock.ofSymbol(editor, "1711", "<mi>&Psi;</mi>");
			
		case 1712:
			return FormulaBlock.ofSymbol(editor, "1712", "<mi>&Omega;</mi>");
			
		case 1801:
			// Delimiter codes return ready glyph boxes with whatever tagPair their constructors
			// set.
			return new DelimiterGlyph(6, editor);
			
		case 1802:
			return new ClosingParen(editor);
			
		case 1803:
			return new DelimiterGlyph(5, editor);
			
		case 1804:
			return new DelimiterGlyph(12, editor);
			
		case 1805:
			return new DelimiterGlyph(1, editor);
			
		case 1806:
			return new DelimiterGlyph(8, editor);
			
		case 1807:
			return new DelimiterGlyph(14, editor);

		case 1901: 
			// 1901 and 1902 build a row of a delimiter glyph and a kind-7 block, delimiter first
			// for 1901 and last for 1902.
			box = RalmeTec.createLargeBox(editor);
			box.insertBox(new DelimiterGlyph(1, editor));
			box.insertBox(new FormulaBlock(7, editor));
			return box;
			
		case 1902: 
			box = RalmeTec.createLargeBox(editor);
			box.insertBox(new FormulaBlock(7, editor));
			box.insertBox(new DelimiterGlyph(8, editor));
			return box;
			
		case 1903: 
			box = new OutlineGlyph(editor);
			template = "<mo>&Parallelogram;</mo>";
			break;
			
		case 1904: //比例
			return FormulaBlock.ofSymbol(editor, "1904", "<mo>&proportion;</mo>");
			
		case 1905:
			return FormulaBlock.ofSymbol(editor, "1905", "<mo>&ratio;</mo>");
			
		case 1906: //因为
			return FormulaBlock.ofSymbol(editor, "1906", "<mo>&because;</mo>");
			
		case 1907: //所以
			return FormulaBlock.ofSymbol(editor, "1907", "<mo>&therefore;</mo>");
			
		case 1908:
			return FormulaBlock.ofSymbol(editor, "1908", "<mo>&sun;</mo>");
			
		case 1910: //正比
			return FormulaBlock.ofSymbol(editor, "1910", "<mo>&proportonalTo;</mo>");
			
		case 1911: //度
			return FormulaBlock.ofSymbol(editor, "1911", "<mo>&degreesSign;</mo>");
			
		case 1912: //箭头
			return FormulaBlock.ofSymbol(editor, "1912", "<mo>&drharu;</mo>");
			
		case 1913:
			return new DelimiterGlyph(4, editor);
			
		case 1914:
			return new DelimiterGlyph(11, editor);
			
		case 1915:
			// No box is built for these two codes, so insertCommand returns without inserting.
			Log.v("jdoe", "1915 matrix");
			return null;
			
		case 1916:
			Log.v("jdoe", "1916 matrix");
			return null;
			
		case 2001:
			// Codes 2001 to 2016 return structure boxes directly; 2012 to 2016 are the ones
			// resolveNodeCode can produce from electronExpressions attributes.
			return new CircleEnclosure(editor);
			
		case 2002:
			return new ElectronArcBracket(editor);
			
		case 2003:
			return new LargeOperator(0, editor);
			
		case 2004:
			return new MathSymbolElement(3, editor);
			
		case 2005:
			return new MathSymbolElement(0, editor);
			
		case 2006:
			return new LargeOperator(1, editor);
			
		case 2007:
			return new MathSymbolElement(4, editor);
			
		case 2008:
			return new MathSymbolElement(1, editor);
			
		case 2009:
			return new LargeOperator(2, editor);
			
		case 2010:
			return new MathSymbolElement(5, editor);
			
		case 2011:
			return new MathSymbolElement(2, editor);
			
		case 2012:
			return new OctetElectronExpression(editor);
			
		case 2013:
			return new ElectronExpression(editor);
			
		case 2014:
			return new ElectronExpressions(editor);
			
		case 2015:
			return new QuadElectronExpression(editor);
			
		case 2016:
			return new SextetElectronExpression(editor);
			
		case 6101:
		case 6102:
		case 6103:
		case 6104:
		case 6105:
		case 6106:
		case 6107:
		case 6108:
		case 6109:
		case 6201:
		case 6202:
		case 6203:
		case 6204:
		case 6205:
		case 6206:
		case 6207:
		case 6208:
		case 6209:
		case 6301:
		case 6302:
		case 6303:
		case 6304:
		case 6305:
		case 6306:
		case 6307:
		case 6308:
		case 6309:
		case 6401:
		case 6402:
		case 6403:
		case 6404:
		case 6405:
		case 6406:
		case 6407:
		case 6408:
		case 6409:
		case 6501:
		case 6502:
		case 6503:
		case 6504:
		case 6505:
		case 6506:
		case 6507:
		case 6508:
		case 6509:
		case 6601:
		case 6602:
		case 6603:
		case 6604:
		case 6605:
		case 6606:
		case 6607:
		case 6608:
		case 6609:
		case 6701:
		case 6702:
		case 6703:
		case 6704:
		case 6705:
		case 6706:
		case 6707:
		case 6708:
		case 6709:
		case 6801:
		case 6802:
		case 6803:
		case 6804:
		case 6805:
		case 6806:
		case 6807:
		case 6808:
		case 6809:
		case 6901:
		case 6902:
		case 6903:
		case 6904:
		case 6905:
		case 6906:
		case 6907:
		case 6908:
		case 6909:
			// Grid codes are 6, a row digit 1 to 9, a 0 and a column digit 1 to 9, the shape of
			// the "06"+rows+"0"+cols strings resolveNodeCode builds for mtable; the code string is
			// passed on as received, leading zero included.
			return new GridLayout(editor, code);
			
		default:
			// Unlisted numbers, including gaps such as 13 or 1909, return null.
			return null;
		}
		
		// Only reached by cases that break, each of which has set box.
		box.tagPair = template;
		
		return box;
	}
	
	 /**
	  * Reads a MathML DOM node and returns the code string createByCode would use to rebuild it,
	  * or null, or an empty string for unmatched electronExpressions. Entity text is expected as
	  * the name plus ';' without the leading '&', for example "int;"; table lookups put the '&'
	  * back. The tag name picks a branch, most of which inspect child counts, child tags and first
	  * text values; other tags go to MathmlTagCodes.tagToCode.
	  */
	 public static String resolveNodeCode(Node node) {   	
			String code = null;  	
			String nodeName = node.getNodeName();  	
			
			if (nodeName.equals("mrow")) {   		
				NodeList children = node.getChildNodes();   		     		
				// A row that matches no special shape stays "0010".
				code = "0010";//普通的hbox   		    		
				if (children != null) {   			
					int num = children.getLength();   			
					String tmp;   			     			
					// Four children: msubsup, mrow, mo, mrow with DifferentialD; in the mo and an
					// msubsup of mo int;, mrow, mrow gives "0405"; mo, mrow, mo, mrow with int;
					// and DifferentialD; gives "0404".
					if (num == 4) {   				
						Node child0 = children.item(0);   				
						Node child1 = children.item(1);   				
						Node child2 = children.item(2);   				
						Node child3 = children.item(3);   				
						if (child0.getNodeName().equals("msubsup") && child1.getNodeName().equals("mrow")
								&& child2.getNodeName().equals("mo") && child3.getNodeName().equals("mrow")) {   					
							child0 = children.item(0);//msubsup   					     					
							if (children.item(2).getFirstChild().getNodeValue().equals("DifferentialD;")) {   						
								NodeList subChildren = child0.getChildNodes();
								if (subChildren != null && subChildren.getLength() == 3) {
									Node subChild0c0 = subChildren.item(0);   						
									Node subChild0c1 = subChildren.item(1);//mrow   						
									Node subChild0c2 = subChildren.item(2);//mrow   						
									if (subChild0c1.getNodeName().equals("mrow") && subChild0c2.getNodeName().equals("mrow")
											&& subChild0c0.getNodeName().equals("mo") && subChild0c0.getFirstChild().getNodeValue().equals("int;")) {
								    	tmp = "0405";	
									} else {
										tmp = code;
									}
								} else {
									tmp = code;
								}
							} else {
								tmp = code;
							}
						} else if (child0.getNodeName().equals("mo") && child1.getNodeName().equals("mrow")
								&& child2.getNodeName().equals("mo") && child3.getNodeName().equals("mrow")) {   						
							child0 = children.item(0);   //&int para1						
							child2 = children.item(2);//&DifferentialD para2
							if ((child0.getFirstChild().getNodeValue().equals("int;") && child2.getFirstChild()
									.getNodeValue().equals("DifferentialD;"))) {   							
								tmp = "0404";   						
							} else {   
								tmp = code;   
							}   					
						} else {   						
							tmp = code;   					
						}   				     				
					} else if (num == 2) {   				
						Node child0 = children.item(0);   				
						Node child1 = children.item(1);   				
						String tag0 = child0.getNodeName();   				
						String tag1 = child1.getNodeName();   				
						if (tag0.equals("munderover") && tag1.equals("mrow")) {
							// Reads munderover, then its first child mo, then that mo's text, as
							// in the prod; markup of code 503.
							if (children.item(0).getFirstChild().getFirstChild().getNodeValue().equals("prod;")) {    							
								tmp = "0503";					 			    						
							} else {   						
								tmp = code;   					
							}
						} else if (tag0.equals("munder") && tag1.equals("mrow")) {
							NodeList subChildren = children.item(0).getChildNodes();
							if (subChildren != null && subChildren.getLength() == 2) {
								Node subChild0 = subChildren.item(0);
								Node subChild1 = subChildren.item(1);
								if (subChild0.getNodeName().equals("mo") && subChild1.getNodeName().equals("mrow")
										&& subChild0.getFirstChild().getNodeValue().equals("prod;")) {
									tmp = "0504";
								} else {
									tmp = code;
								}
							} else {
								tmp = code;
							}
						} else {   						
							tmp = code;   					
						}   						  							
					} else if (num == 1 && children.item(0).getNodeName().equals("mfrac")) {				
						NodeList childChildren = children.item(0).getChildNodes();   //mfrac's children				
		                if (childChildren != null && childChildren.getLength() == 2) {					
		                	Node childChild0 = childChildren.item(0);   // mfrac's child 0					
		                	Node childChild1 = childChildren.item(1);//mfrac's child 1					
		                	if (childChild0.getNodeName().equals("mrow") && childChild1.getNodeName().equals("mrow")) {	
		                		NodeList childChildChild0List = childChild0.getChildNodes();
		                		NodeList childChildChild1List = childChild1.getChildNodes();
		                		if (childChildChild0List != null && childChildChild1List != null && childChildChild0List.getLength() == 1 && childChildChild1List.getLength() > 1) {
		                			Node childChildChild0 = childChildChild0List.item(0);
		                			Node childChildChild1 = childChildChild1List.item(0);
		                			if (childChildChild0.getNodeName().equals("mo") && childChildChild1.getNodeName().equals("mo")) {							                    						
		                				if (childChildChild0.getFirstChild().getNodeValue().equals("DifferentialD;")
		                					&& childChildChild1.getFirstChild().getNodeValue().equals("DifferentialD;")) {
		                				 	tmp = "0402";					                					
		                				} else if (childChildChild0.getFirstChild().getNodeValue().equals("part;")
		                				 		&& childChildChild1.getFirstChild().getNodeValue().equals("part;")) {
		                				 	tmp = "0403"; 										
		                				} else { 													
		                				 	tmp = code;
		                				}												
		                			} else {  												
		                				tmp = code;												
		                			}										
		                		} else { 											
		                			tmp = code; 										
		                		}									
		                	} else {  										
		                		tmp = code; 								
		                	}						
		                } else { 					
		                	tmp = code; 						
		                }   			
					} else {   				
						tmp = code;   				
					}
					
					// Rows still plain with several children get two tests that don't depend on
					// the exact count: a leading sum munderover and a leading nabla operator.
					if (tmp.equals("0010") && num > 1) {
						Node child0 = children.item(0);//munderover or text
						if (child0.getNodeName().equals("munderover")) {
							NodeList childChildren = children.item(0).getChildNodes();   //munderover's children
							// The munderover needs at least three children, with mo sum; first and
							// two mrow after it, for "0501".
							if (childChildren != null && childChildren.getLength() > 2) {									
								Node childChild0 = childChildren.item(0);   // munderover's child 0								
								Node childChild1 = childChildren.item(1);//munderover's child 1							
								Node childChild2 = childChildren.item(2);//munderover's child 2							
								if (childChild0.getNodeName().equals("mo") && childChild1.getNodeName().equals("mrow") 								
										&& childChild2.getNodeName().equals("mrow") && childChild0.getFirstChild().getNodeValue().equals("sum;")) {	//求和号									
									tmp = "0501";												
								} else {												
									tmp = code; 												
								}										
							} else {											
								tmp = code; 										
							}							
						}
						// A leading mo ends the method here, skipping the assignment of tmp below,
						// so this branch returns "0010" unless the operator text names one of the
						// nabla forms.
						if (child0.getNodeName().equals("mo")) {								
							Node childChild0 = children.item(0);   // text								
							// An mo whose first child has no text value returns the plain row
							// code.
							if (childChild0.getFirstChild().getNodeValue() == null) {
								return code;
							}
							// Exact text matches: nabla;sdot; gives "0508", nabla; gives "0507"
							// and nabla;times; gives "0509"; nabla followed by anything else stays
							// "0010".
							if (childChild0.getFirstChild().getNodeValue().equals("nabla;sdot;")) { //梯度sdot;									
								return "0508";
							}
							if (childChild0.getFirstChild().getNodeValue().equals("nabla;")) {     //梯度									
								return "0507";
							}
							if (childChild0.getFirstChild().getNodeValue().equals("nabla;times;")) {									
								code = "0509";
							}
							return code;
						}
					}
					// Only reached when the leading-mo branch did not return.
					code = tmp;   		
				}
			} else if (nodeName.equals("mo") || nodeName.equals("mi")) {   		
				// Identifiers and operators map through HtmlEntityCodes using '&' plus the text; a
				// node with no child or no text, or text missing from the table, leaves null.
				if (node.getFirstChild() != null) {   			
					String value = node.getFirstChild().getNodeValue();   			
					if (value != null) {   				
						String key = "&" + value;   				
						code = HtmlEntityCodes.entityToCode.get(key);   			
					}   		
				}
  		
			} else if (nodeName.equals("mover")) {  		
				NodeList children = node.getChildNodes();   		
				if (children != null && children.getLength() == 2) {  			
					Node child0 = children.item(0);   			
					Node child1 = children.item(1);   			     			
					String tag0 = child0.getNodeName();  			
					String tag1 = child1.getNodeName();  			     			
					// Two mrow children give the plain overscript code "0005"; mrow plus mo is an
					// accent looked up in AccentEntityCodes, e.g. text macr; becomes key &macr;.
					// Other shapes or child counts leave null.
					if (tag0.equals("mrow") && tag1.equals("mrow")) {//非重音情况   				
						code = "0005";   			
					} else if (tag0.equals("mrow") && tag1.equals("mo")) {//重音   				
						String key = "&" + child1.getFirstChild().getNodeValue();   				
						Log.v("jdoe", "value=" + key);   				
						code = AccentEntityCodes.entityToCode.get(key);   			
					}		
				}			  		
			} else if (nodeName.equals("mstyle")) {   	    		
				NamedNodeMap att = node.getAttributes();   	    
				// Only the attribute's presence is tested, not its value.
				Node displaystyle = att.getNamedItem("displaystyle");   	    
				if (displaystyle == null) {   	    	
					code = "0011";   	    	
				} else {   	    		    		   	    		
					code = "0502";   	    		
				}   	   			
			} else if (nodeName.equals("msup")) {   		
				NodeList children = node.getChildNodes();   		
				// A two-child msup is "0108" only for mrow plus mo with text prime;, and "0002"
				// otherwise; any other child count leaves null.
				if (children != null && children.getLength() == 2) {   			
					Node child0 = children.item(0);   			
					Node child1 = children.item(1);   			     			
					String tag0 = child0.getNodeName();   			
					String tag1 = child1.getNodeName();   			     			
					if (tag0.equals("mrow") && tag1.equals("mo")) {   				
						Node c0 = child1.getFirstChild();//  &prime;  				
						String name = c0.getNodeValue();  				     				
						if (name.equals("prime;")) {//一阶导数   					
							code = "0108";   				
						} else {   					 					
							code = "0002";   				
						}   			
			   		} else {//sup
			   			code = "0002";   			
			   		}   		
				}  		     		
			} else if (nodeName.equals("mtable")) {   		

		     	 Log.v("jdoe", "");
			    	 
			  	 Log.v("jdoe", "");   		
			  	 NodeList children = node.getChildNodes();
		    	 Log.v("jdoe", "");   		
		    	 // Rows are the mtable's child count and columns the child count of its first row
		    	 // only.
		    	 int numRow = 0;   		
		    	 int numCol = 0;   		
		    	 if(children != null && children.getLength() > 0){   			
		    		 numRow = children.getLength();   			
		    		 Node child0 = children.item(0);   			
		    		 if(child0 != null&&child0.getNodeName().equals("mtr")){   				
		    			 NodeList childChildren = child0.getChildNodes();   				
		    			 if(childChildren != null){   					
		    				 numCol = childChildren.getLength();   				
		    			 }   			
		    		 }   		
		    	 }   		
				 Log.v("jdoe", "");   
		    	 Log.v("jdoe", ""+ numRow + ""
		    			 + numCol);   
		    	 Log.v("jdoe", "");   
		    	 // Example: 2 rows of 3 give "06203", which createByCode turns into a grid box; 2
		    	 // rows of 1 become "0602" instead. Ten or more rows or columns give longer
		    	 // strings such as "061002" that match no grid case, and an empty table gives
		    	 // "06000".
		    	 String tmp = "06" + numRow + "0" + numCol;   
		    	 code = tmp;  
		    	 if(numRow==2&&numCol==1){
					 code = "0602";  
				 }
				 Log.v("jdoe", "tmp="+tmp);
			} else if (nodeName.equals("munder")) {
				NodeList children = node.getChildNodes();
				if (children != null && children.getLength() == 2) {
					Node child0 = children.item(0);
					Node child1 = children.item(1);
					if (child0.getNodeName().equals("mrow") && child1.getNodeName().equals("mrow")) {
						Node firstChild = child0.getFirstChild();
						// An munder over two rows is "0004" unless the first row begins with mi
						// lim; then the second row must contain an mo with rarr; for "0401", and
						// if none is found the code stays null.
						if (firstChild == null || !firstChild.getNodeName().equals("mi")
								|| !firstChild.getFirstChild().getNodeValue().equals("lim")) {
							code = "0004";
						} else {
							NodeList mrows = child1.getChildNodes();
							if (mrows != null) {
								for (int i = 0; i < mrows.getLength(); i++) {
									Node r = mrows.item(i);
									if (r != null && r.getNodeName().equals("mo") && r.getFirstChild().getNodeValue().equals("rarr;")) {
										code = "0401";
										break;
									}
								}
							}
						}
					}
				}
			} else if (nodeName.equals("electronExpressions")) {      
		    	
		    	// Pairs of "atomic-electron" attribute text and the code of the matching structure
		    	// box.
		    	String[][] electCode = {
		      		   { "1-2", "2013" },
			           { "1-4", "2015" },
		      		   { "1-6", "2016" },
		      		   { "1-8", "2012" },
		    	       { "2-10", "2014" },
		       };
		    		 
		    		if(node.hasAttributes()){
		    			NamedNodeMap att = node.getAttributes();
		    			Node atomicNode = att.getNamedItem("atomic");
		    			Node electronNode = att.getNamedItem("electron");
		    			String atomic = atomicNode==null?"":atomicNode.getNodeValue();
		    			String electron =electronNode==null?"":electronNode.getNodeValue();
		    			// A missing attribute counts as empty text, so atomic 2 with no electron
		    			// gives "2-", which matches nothing.
		    			String ele = atomic+"-"+electron;
		    			int electLen = electCode.length;
		    			// Each miss writes "" and a match breaks out, so the result is the matched
		    			// code or an empty string; a node with no attributes also gives "".
		    			for(int index=0;index<electLen;index++){ 
		    				String [] temp = electCode[index];
		    				if(temp[0].equals(ele)){
		    					code = temp[1];
		    					break;
		    				}else{
		    					code = "";
		    				}
		    			}
		    		}else{
		    			code = "";
		    		}
	    	} else {
			 // Remaining tags, such as msub or mfrac, go through MathmlTagCodes; a tag not in it
			 // leaves null.
			 String key = node.getNodeName();  		
			 code = MathmlTagCodes.tagToCode.get(key);  		
			 }  	 
	    	return code;
	    	}

	 /**
	  * Combines two signed bytes into an index and returns the element of emptyChars at that
	  * index, or char 0 when the pair lies outside the accepted ranges.
	  */
	 public static char decodeDoubleByte(byte byte1, byte byte2) {
      
      char c = (char)0;
        
      // (256 + b) << 24 >>> 24 keeps the low 8 bits, giving the byte's unsigned value 0 to 255.
      // Example: byte -127 becomes 129 and byte 64 stays 64.
      int high = ((256 + byte1) << 24) >>> 24;
      int low = ((256 + byte2) << 24) >>> 24;

      // Each first value from 129 up takes a run of 191 indices. Example: 130 and 70 give 191 * 1
      // + 6 = 197.
      int p = 191*(high - 129) + (low - 64);
      
      // Accepted pairs are a first value of 129 to 140 with a second of 64 to 254, or a first
      // value of 141 with a second of 64 to 112; anything else returns 0 before p is used.
      if (!((high >= 129 && high <= 140 && low >= 64 && low <= 254) 
    		 || (high == 141 && low >= 64 && low <= 112)))
         return c;

      return emptyChars[p];
   }
}

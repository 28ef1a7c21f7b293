/*
 * A custom EditText subclass that draws and edits a formula held in a FormulaEditor rather than
 * using the widget's own text rendering. Key presses go through onKeyDown (caret moves between
 * boxes, and deletion) and inputChar (insertion). Touches go through onTouchEvent, which hit-tests
 * a box and places the caret by measuring text. onDraw first merges any pending document.lastText
 * into the box tree, then draws it and a caret. Box content strings embed child boxes as #digits#
 * tags, which findTagAtCursor locates so that one caret step or deletion covers a whole child.
 * setHandle must supply the document before any of these run, since every path dereferences it.
 */
package com.solvofen.application.ppj.FormulaView.ui;

import app.ralmetec.FormulaEditor;
import app.ralmetec.FormulaUtil;
import app.ralmetec.MarkSymbol;
import app.ralmetec.RalmeTec;
import app.ralmetec.RalmeTecBase;
import app.ralmetec.RedrawThread;
import app.text.symbol.HtmlEntities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * EditPane class.
 *
 * This class represents view panel for editing MathML forumula.
 *
 */
public class EditPane extends EditText
{
	/* Formula editor instance */
	public FormulaEditor document;

	/* Canvas */
	public Canvas canvas;

	/* Caret blink state */
	public boolean blinkOn;
	
	/* last X and Y to measure delta of each action */
	public float scrollDeltaX;
	/**
	 * Set only by the DEL path, from the change in root width and height, and used there to shift
	 * the scroll by the same amount.
	 */
	public float scrollDeltaY;
	
	/* Cursor blink thread */
	public RedrawThread renderThread;

	/* Canvas paint instance */
	public final Paint paint = new Paint();
	
	/**
	 * Holds the last mark state computed in inputChar, which cycles through 0, 1 and 2.
	 */
	public int toggleState;

	public EditPane(Context context, AttributeSet attrs)
	{
		super(context, attrs, android.R.attr.editTextStyle);

		// The widget's own cursor is hidden because onDraw paints its own caret line.
		setCursorVisible(false);
		setEnabled(true);
		setFocusable(true);
		setFocusableInTouchMode(true);

		// Focus is requested up front so that key events reach onKeyDown.
		requestFocus();
		
		toggleState = 0;
	}

	/**
	 * Reset the document to clear/new document.
	 */
	public final void resetCursor() 
	{
		/* Set the formula editing flag */
		document.root.pendingEdit = true;
		
		// Flagging the root as pendingEdit makes the next arrow key or touch clear its selection,
		// and makes the next DEL reset it whole.
		document.root.editing = true;
		document.refresh();
		RalmeTec rootBox = document.root;
		/* Reset the root box */
		rootBox.reset();
		rootBox.updateSize();
	
		document.select(rootBox);
	
		document.refresh();
		
		// Returns the view to the origin, since the emptied root can be narrower than the old
		// scroll offset.
		scrollTo(0, 0);
	}

	public final void inputChar(char key)
	{
		// When a MarkSymbol is selected, any character only advances its state 0, 1, 2 and back to
		// 0, and nothing is inserted; for example, state 2 becomes 3, which wraps to 0.
		RalmeTec currentBox = document.selected;
		if (currentBox instanceof MarkSymbol) 
		{
			MarkSymbol mark = (MarkSymbol)currentBox;
			toggleState = mark.state + 1;
			if(toggleState > 2)
			{
				toggleState = 0;
			}	
			mark.state = (toggleState == 0 || toggleState == 1 || toggleState == 2) ? toggleState : 0;
			this.invalidate();
			return;
		}
		String typeCode = null;

		// Adds the key's width at the pane paint's text size to the root width; if the sum reaches
		// the view width minus a 5-pixel margin, a warning is shown and nothing is inserted. For
		// example, view 400, root 380 and key 16 gives 396 >= 395, so the key is refused.
		boolean keyTooLong = (paint.measureText(String.valueOf(key)) + document.root.width) >= getWidth() - 5;
		if(keyTooLong)
		{
			Log.v("liming", "it is too width char");
			DialogActivity.showWarning(document.pane);
			return;			
		}
		
		float spacing  = paint.getTextSize();
		// The paint's text size counts as one extra line here: the root height plus that size must
		// stay below the view height minus 5.
		boolean keyHigh = (spacing + document.root.height) >= getHeight() - 5;
		if(keyHigh)
		{
			Log.v("liming", "it is too height char");
			DialogActivity.showWarning(document.pane);
			return;
		}
		
		// Inside a sub-box, the listed symbols become special boxes created by code; the root
		// takes every key as plain text.
		if(currentBox != document.root){
			switch (key) {
			case ' ':
				if(currentBox == document.root){
					currentBox.insertChar(key);
				}
				return;
			case '/':
				typeCode = "0904";
				break;
			case '(':
				typeCode = "1801";
				break;
			case ')':
				typeCode = "1802";
				break;
			case '[':
				typeCode = "1803";
				break;
			case ']':
				typeCode = "1804";
				break;
			case '{':
				typeCode = "1805";
				break;
			case '}':
				typeCode = "1806";
				break;
			case '*':
				typeCode = "0903";
				break;
			case '|':
				typeCode = "1807";
				break;

			// Any other character is inserted into the selected box's content at its caret.
			default:
				/* For nomal mode, we allow all ASCII chars */
				currentBox.insertChar(key);
				
				document.refresh();
				return;
				
			}
			// The created box is inserted into the selected box; this path returns without calling
			// document.refresh.
			RalmeTec specialBox = FormulaUtil.createByCode(document, typeCode);
			currentBox.insertBox(specialBox);
		}else{
			/* If no box selected, only insert box by insert char */
			currentBox.insertChar(key);
			
			document.refresh();
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	public final void onDraw(Canvas canvas)
	{
		// Keeps the latest canvas so that getCanvas can return it.
		this.canvas = canvas;
		// The redraw thread is created lazily on the first draw and becomes the document's redrawThread.
		if (renderThread == null) 
		{
			renderThread =  new RedrawThread(document);
			document.redrawThread = renderThread;
		}

		paint.setColor(Color.BLACK);

		// document.lastText holds pending text. Each MathML fragment in it is parsed into boxes,
		// the text between fragments is appended to the root, and lastText is cleared so the merge
		// runs once.
		String currentText = document.lastText;
		/* Check the pending text and insert to document */
		if (currentText != null && (currentText.length() != 0))
		{

			// The match is non-greedy, so
			// "A<math><mrow>x</mrow></math>B<math><mrow>y</mrow></math>" splits into A, the first
			// fragment, B, the second fragment and a trailing empty string.
			Pattern pattern = Pattern.compile("<math><mrow>.*?</mrow></math>",
					Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(currentText);

			ArrayList<String> segments = new ArrayList<String>();
			int start = 0;
			while (matcher.find()) {
				String match = matcher.group();
				segments.add(currentText.substring(start, matcher.start()));

				// Placeholders of the form *number* are turned back into the punctuation shown
				// before any further replacement.
				match = match.replace("*38*", "&");
				match = match.replace("*61*", "=");
				match = match.replace("*63*", "?");
				match = match.replace("*43*", "+");
				match = match.replace("*37*", "%");
				match = match.replace("*35*", "#");
				match = match.replaceAll("[’‘]", "\'");
				match = match.replace("&amp;", "&");
				match = match.replace("&NewLine;", "");
 
				// Every key of HtmlEntities.fullwidthToAscii found in the fragment is replaced by
				// its mapped value.
				Hashtable<String, String> specialEntityMapAll = HtmlEntities.fullwidthToAscii;
				Enumeration<String> enumerationEntityMapAll = specialEntityMapAll.keys();
				while (enumerationEntityMapAll.hasMoreElements()) {
					String entity = enumerationEntityMapAll.nextElement();

					match = match.replace(entity, specialEntityMapAll.get(entity));
				}
				
				// The charToEntity replacements skip =, +, -, × and ÷, so those stay as literal
				// characters in the fragment.
				Hashtable<String, String> specialEntityMap = HtmlEntities.charToEntity;
				Enumeration<String> enumerationEntitys = specialEntityMap.keys();

				while (enumerationEntitys.hasMoreElements()) {
					String key = enumerationEntitys.nextElement();
					
					if(key.equals("=") || key.equals("+") || key.equals("-") || key.equals("×") || key.equals("÷"))
					{
						continue;
					}
					match = match.replace(key, specialEntityMap.get(key));
				}

				segments.add(match);

				// start moves past this match so the next gap segment begins right after it.
				start = matcher.end();
			}
			// Adds the text after the last match, which may be empty or, with no match at all, the
			// whole of lastText.
			segments.add(currentText.substring(start, currentText.length()));

			Iterator<String> iterator = segments.iterator();
			while (iterator.hasNext()) {
				String segment = iterator.next();
				// Only a segment that is a whole fragment is parsed; every other segment is
				// treated as plain text.
				if (segment.matches("(?i)<math><mrow>.*?</mrow></math>")) {
					try {
						if (segment.matches("(?i)<math><mrow>.*?</mrow></math>"))
						{
							// Every '&' is removed before XML parsing, so no entity or character
							// reference reaches the parser.
							segment = segment.replace("&", "");
							InputStream stream = new ByteArrayInputStream(segment.getBytes());
							DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
							DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
							Document doc = docBuilder.parse(stream);

							// The document's first child is the math element, and its first child,
							// the mrow, is what gets parsed into boxes.
							Node mathNode = doc.getFirstChild();

							if (document.lastText == null) {
								document.root = RalmeTec.createLargeBox(document);
								document.root.x = 0;
								document.root.y = 2;
								document.root.parseNode(mathNode.getFirstChild());
							} else {
								// Each fragment becomes a new large box with an mrow tag pair,
								// inserted into the root. It is selected while parseNode fills it,
								// then the root is reselected with the caret at the end of its
								// content.
								RalmeTec newBox = RalmeTec.createLargeBox(document);
								newBox.tagPair = "<mrow></mrow>";
								document.root.insertBox(newBox);

								/* Select the inserted sub-box */
								document.select(newBox);
								newBox.parseNode(mathNode.getFirstChild());
								document.select(document.root);
								document.root.caret = document.root.content.length();
								document.root.contentWidth = document.root.width;
							}
						}
					} catch (Exception ex) {
						// A fragment that fails to parse is logged and skipped, and the remaining
						// segments are still merged.
						Log.v("liming", "unnormal tag:" + segment);
						ex.printStackTrace();
					}
				} else {
					// Plain text is appended to the root with the caret at its end; contentWidth
					// is set to the full width so the caret draws after the new text.
					document.root.content += segment;
					document.root.caret = document.root.content.length();
					document.root.updateSize();
					document.root.contentWidth = document.root.width;
				}
			}

			// Cleared so the next draw does not merge the same text again.
			document.lastText = null;
		}

		document.root.draw(canvas);

		/* Draw the caret line and related border line */
		if (canvas != null)
		{

			// Each draw flips blinkOn, so successive redraws alternate the caret color between red
			// and gray.
			paint.setColor(blinkOn ? Color.RED : Color.GRAY);
			blinkOn = !blinkOn;

			RalmeTecBase selectedBox = document.selected;
			// The caret X is the box's x plus contentWidth, the width of the content left of the
			// caret, clamped to the box's right edge. For example, x 10, width 50 and contentWidth
			// 70 puts the caret at 60 rather than 80.
			float textEndX = selectedBox.contentWidth + selectedBox.x;
			float caretTop = selectedBox.spacing + selectedBox.y;

			float caretX = 0;

			if(textEndX > selectedBox.x + selectedBox.width){
				caretX = selectedBox.x + selectedBox.width;
			}else{
				caretX = textEndX;
			}
			float caretBottom = caretTop + selectedBox.height;
			float bottomY = selectedBox.y + selectedBox.height;

			// Draws a vertical caret spanning the box height from y + spacing, then underlines the
			// selected box along its bottom edge.
			canvas.drawLine(caretX, caretTop, caretX, caretBottom, paint);
			canvas.drawLine(selectedBox.x, bottomY,selectedBox.x + selectedBox.width, bottomY, paint);
		}
	}

	/**
	 * Handles caret navigation with the dpad and deletion.
	 */
	@Override
	public final boolean onKeyDown(int originalKeyCode, KeyEvent event)
	{
		// Captures the root size before the key is handled; the DEL branch compares it with the
		// size afterward to shift the scroll.
		RalmeTecBase oldRoot = document.root;
		float oldWidth = oldRoot.width;
		float oldHeight = oldRoot.height;
		
		// The event's key code drives all handling here; originalKeyCode is only passed on to the
		// superclass.
		int keyCode = event.getKeyCode();
		
		RalmeTec currentBox = document.selected;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:

			/* Firstly clear the selected box */
			RalmeTec rootBox = document.root;
			// A pending root (set by resetCursor) or an editing box (set by a touch move) has its
			// selection cleared before any caret move.
			if (rootBox.pendingEdit) {
				rootBox.pendingEdit = false;
				rootBox.clearSelection();

			} else if (currentBox.editing) {
				currentBox.clearSelection();
			}

			int caret = currentBox.caret;
			String content = currentBox.content;

			/* For navigation, we should check case by case situation */
			RalmeTec newBox = null;
			// The caret leaves the current box when LEFT is pressed at caret 0, RIGHT at the end
			// of content, or on any UP or DOWN; otherwise it moves inside the box.
			if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT && caret == 0)
					|| (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && caret == content
							.length())
					|| (keyCode == KeyEvent.KEYCODE_DPAD_UP)
					|| (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
				switch (keyCode) {
				// LEFT enters upperBox with the caret at its end, and RIGHT enters nextBox at its
				// start. UP and DOWN select lowerBox and outerBox without touching their carets.
				case KeyEvent.KEYCODE_DPAD_LEFT:
					newBox = currentBox.upperBox;
					if (newBox != null) {
						newBox.contentWidth = newBox.width;
						newBox.caret = newBox.content.length();
					}

					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					newBox = currentBox.nextBox;
					if (newBox != null) {
						newBox.contentWidth = 0;
						newBox.caret = 0;
					}

					break;
				case KeyEvent.KEYCODE_DPAD_UP:
					newBox = currentBox.lowerBox;

					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					newBox = currentBox.outerBox;
	
					break;
				default:
					break;
				}
				
				boolean isNewBoxInside = false;
				if (newBox != null) {
					document.select(newBox);
					isNewBoxInside = true;
				}
				
				/* If new box not exist or is invisible */
				if (!isNewBoxInside && keyCode != KeyEvent.KEYCODE_DPAD_UP
						&& keyCode != KeyEvent.KEYCODE_DPAD_DOWN) {
					
					// With no neighbour for LEFT or RIGHT, the code climbs the parents until it
					// finds a visible one, remembering the boxId of the last box passed. It then
					// puts the caret beside that box's tag in the visible parent.
					String tagName = currentBox.boxId;
					RalmeTec parentBox = currentBox;
					RalmeTec targetBox = null;
										
					// When the direct parent is the root, the climb is skipped and targetBox stays
					// null, so the selection does not change.
					if (currentBox.parent != document.root) {
						while (parentBox != null) {
							targetBox = parentBox.parent;
							if (targetBox == null) {
								break;
							}
							if (targetBox.visible) {
								targetBox = parentBox.parent;
								break;
							} else {								
								tagName = targetBox.boxId;
								currentBox = parentBox.parent;
								parentBox = parentBox.parent;
							}
						}
					}
					
					if (tagName != null && targetBox != null) {
						// For example, leaving a box with id #3# whose parent content is a#3#b
						// gives tagIndex 1 for LEFT and 4 for RIGHT. The width is the box's x
						// offset from the parent, plus the box's width for RIGHT.
						int tagIndex = targetBox.content.indexOf(tagName);
						float boxWidth = currentBox.x - targetBox.x;
			
						if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
							tagIndex += tagName.length();
							boxWidth += currentBox.width;
						}

						/* Update information and select the target box */
						targetBox.caret = tagIndex;
						targetBox.contentWidth = boxWidth;
						document.select(targetBox);
					}
				}
			} else {
				/* Search the box tag like #1# next to the caret */
				String nextTagId = findTagAtCursor(content, caret, keyCode);

				/* If no tag in the content, move one char */
				if (nextTagId == null || currentBox.children.get(nextTagId) == null) {
					// Only LEFT or RIGHT can reach this branch, because UP and DOWN always take
					// the boundary branch above.
					String direction = (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) ? "LEFT" : "RIGHT";

					Paint p1 = currentBox.paint;
					// The box paint is set to the box's font size so that measureText matches how
					// the character was drawn.
					p1.setTextSize(currentBox.fontSize);

					String lastChar = null;
					if (direction.equals("LEFT")) {
						// The boundary test above guarantees caret > 0 here for LEFT, and caret <
						// length for RIGHT.
						lastChar = currentBox.content.substring(currentBox.caret - 1, currentBox.caret);
						currentBox.contentWidth -= p1.measureText(lastChar);
						currentBox.caret -= 1;
					} else {
						lastChar = currentBox.content.substring(currentBox.caret, currentBox.caret + 1);
						currentBox.contentWidth += p1.measureText(lastChar);
						currentBox.caret += 1;
					}
				} else {
					/* And related already selected box */
					RalmeTec existBox = currentBox.children.get(nextTagId);
					// A visible child is entered at its start for RIGHT or when it is empty, and
					// otherwise at its end.
					if (existBox.visible) {
						/* Select the correct sub-box */
						document.select(existBox);

						/* Update caret and content width */
						if (existBox.isEmpty() || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
							existBox.caret = 0;
							existBox.contentWidth = 0;

						} else {
							existBox.caret = existBox.content.length();
							existBox.contentWidth = existBox.width;
						}
					} else /* If not exist or not visible, move cursor position */
					{
						/* Only check the prev box information */
						RalmeTec prevBox = existBox.prevBox;
						// An invisible child is never entered. Its prevBox is selected if present;
						// otherwise the caret jumps over the whole tag and contentWidth moves by
						// the child's width.
						if (prevBox != null) {
							document.select(prevBox);

							if (prevBox.isEmpty() || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
								prevBox.caret = 0;
								prevBox.contentWidth = 0;

							} else {
								prevBox.caret = prevBox.content.length();
								prevBox.contentWidth = prevBox.width;
							}
						} else {
							float standardWidth = 0;
							if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
								currentBox.caret += nextTagId.length();
								standardWidth = currentBox.contentWidth += existBox.width;
							} else {
								currentBox.caret -= nextTagId.length();
								standardWidth = currentBox.contentWidth -= existBox.width;
							}

							currentBox.contentWidth = standardWidth;
						}
					}
				}
			}

			/* Redraw whole formula */
			document.redrawThread.interrupt();
			// Replaces the interrupted redraw thread with a new one bound to the same document
			// before refreshing.
			document.redrawThread = new RedrawThread(document);
			document.refresh();

			break;
		}

		/* Add scroll pane mechanism */
		if (keyCode == KeyEvent.KEYCODE_DEL) 
		{
			// DEL on a pending root or an editing box clears it in one step; otherwise one
			// character, or one whole #n# child, before the caret is removed.
			RalmeTec rootBox = document.root;
			
			if (rootBox.pendingEdit) 
			{
				rootBox.reset();
				rootBox.updateSize();

				document.select(rootBox);
				document.refresh();
			} 
			else if (currentBox.editing)
			{
				currentBox.reset();
				document.refresh();
			} 
			else 
			{
				/* Search the box tag like #1# before the caret */
				String nextTagId = findTagAtCursor(currentBox.content, currentBox.caret, keyCode);

				StringBuffer b = new StringBuffer(currentBox.content);
				String lastChar = null;

				Paint p1 = currentBox.paint;
				p1.setTextSize(currentBox.fontSize);

				/* If no tag in the content, delete one char */
				if (keyCode == KeyEvent.KEYCODE_DEL) 
				{
					// With no tag before the caret, one character is removed; at caret 0 nothing
					// changes.
					if (nextTagId == null || currentBox.children.get(nextTagId) == null) 
					{
						if (currentBox.caret > 0) 
						{
							lastChar = currentBox.content.substring(currentBox.caret - 1, currentBox.caret);
							currentBox.content = b.delete(currentBox.caret - 1, currentBox.caret).toString();
							currentBox.caret -= 1;
							currentBox.contentWidth -= p1.measureText(lastChar);
						}
					} 
					else 
					{
						/* And related already selected box */
						if ((currentBox.children.get(nextTagId)) != null) {
							RalmeTec existingBox = currentBox.children.get(nextTagId);
							// A tag ending at the caret removes both the child and its tag text,
							// and contentWidth drops by the child's width. For example, content
							// x#2# with caret 4 becomes x with caret 1.
							currentBox.children.remove(nextTagId);

							/* Update caret and content width */
							currentBox.content = b.delete(currentBox.caret - nextTagId.length(), currentBox.caret).toString();
							currentBox.caret -= nextTagId.length();
							currentBox.contentWidth -= existingBox.width;
						}						
					}
					// If the caret now lies left of the current horizontal scroll, the pane
					// scrolls so that the caret X becomes its left edge.
					if(currentBox.contentWidth < currentBox.context.pane.getScrollX())
					{
						currentBox.context.pane.scrollTo((int)currentBox.contentWidth,0);
					}
				}
				currentBox.updateSize();
				currentBox.context.refresh();
			}

			RalmeTecBase newRoot = document.root;
			float newWidth = newRoot.width;
			float newHeight = newRoot.height;
			// The scroll moves by the change in root size, but only along an axis already scrolled
			// past zero, and a negative result is clamped to zero. For example, scrollX 30 with a
			// root shrunk by 50 gives -20, which becomes 0.
			scrollDeltaX = newWidth - oldWidth;
			scrollDeltaY = newHeight - oldHeight;
			
			if(getScrollX() > 0)
				this.scrollBy((int)scrollDeltaX, 0);
			if(getScrollX() < 0)
				this.scrollTo(0, getScrollY());
			if(getScrollY() > 0)
				this.scrollBy(0, (int)scrollDeltaY);
			if(getScrollY() < 0)
				this.scrollTo(getScrollX(), 0);
		}
			
		// Every key, handled here or not, is also passed to EditText.onKeyDown with the original
		// code, and that result is returned.
		return super.onKeyDown(originalKeyCode, event);
	}
	

	/**
	 * Returns the #digits# tag on the side the key acts on, or null. DEL and LEFT take the tag
	 * that ends at the caret; RIGHT takes the tag that starts at it. E.g. "a#12#b" gives "#12#"
	 * for LEFT at caret 5 and for RIGHT at caret 1. Other keys return null.
	 */
	public static String findTagAtCursor(String content, int caret, int keyCode) {

		if (keyCode == KeyEvent.KEYCODE_DEL
				|| keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			String subsent = content.substring(0, caret);
			if (subsent.endsWith("#")) {
				// Each match overwrites tagnum, so only a final match ending exactly at the caret
				// survives. For example, text before the caret of #1#2# yields null, because the
				// only match is #1#.
				Pattern ptn = Pattern.compile("#\\d+?#");
				Matcher matcher = ptn.matcher(subsent);

				String tagnum = null;
				while (matcher.find()) {
					tagnum = matcher.end() == subsent.length() ? matcher.group() : null;
				}

				return tagnum;
			} else {
				return null;
			}

		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			// For RIGHT, lookingAt requires the tag to start exactly at the caret.
			String subsent = content.substring(caret);
			String tagnum = null;
			if (subsent.startsWith("#")) {
				Pattern ptn = Pattern.compile("#\\d+?#");
				Matcher matcher = ptn.matcher(subsent);

				if (matcher.lookingAt()) {
					tagnum = matcher.group();
				}

			}

			return tagnum;

		} else {
			return null;
		}
	}
	
	/**
	 * Called when the pen touches the view.
	 */
	@Override
	public final boolean onTouchEvent(MotionEvent event)
	{
		Point pos = null;
		RalmeTec hitBox = null;
		int action = event.getAction();
		switch(action)
		{
			case MotionEvent.ACTION_DOWN:
			{
				hitBox = document.selected;				
				RalmeTec rootBox = document.root;
				
				// Clears a pending root or an editing box in the same way as the arrow-key path.
				if (rootBox.pendingEdit) 
				{
					rootBox.pendingEdit = false;
					rootBox.clearSelection();
					
				} 
				else if (hitBox.editing)
				{
					hitBox.clearSelection();
				}	
				

				pos = new Point();
				// Touch coordinates are shifted by the scroll offset into document coordinates
				// before the root is hit-tested.
				pos.set((int) event.getX() + this.getScrollX(), (int) event.getY() + this.getScrollY());
				hitBox = document.root.findBoxAt(pos);

				// A visible hit box gets the pane's focus and becomes the selection; a miss or an
				// invisible box leaves the selection unchanged.
				if ((hitBox != null) && (hitBox.visible))
				{
					View v = document.pane;
					if (v != null) 
					{
						v.setEnabled(true);
						v.setFocusable(true);
						v.setFocusableInTouchMode(true);
						v.requestFocus();
					}

					/* Select the box and related box as current edit center */
					document.select(hitBox);
					// The caret is placed by walking the splitContent pieces left to right,
					// advancing nextX by each piece's width and caret by its length until the
					// piece under the touch is reached.
					double adjustX = pos.x;

					if (hitBox.isEmpty()) 
					{
						hitBox.contentWidth = 0;
						hitBox.spacing = 0;					
					} 
					else 
					{
						Iterator<String> contentIts = hitBox.splitContent().iterator();
						float nextX = hitBox.x;
						hitBox.caret = 0;
						outer: while (contentIts.hasNext())
						{
							String ss = contentIts.next();

							/* If id is a numberic type way */
							if (ss.matches("#\\d+#")) 
							{
								// A child tag counts as one unit: a touch in its right half puts
								// the caret after the tag, otherwise before it. For example, a
								// child 40 wide at x 100, touched at 125, puts the caret after it.
								if ((hitBox.children.get(ss)) != null) 
								{
									float boxWidth = hitBox.children.get(ss).width;
									float rightX = boxWidth + nextX;
									if (adjustX < rightX) {

										/* Decide left or right side */
										if (adjustX - nextX > boxWidth / 2) {
											hitBox.contentWidth = rightX - hitBox.x;
											hitBox.caret += ss.length();
											break outer;
										}
										hitBox.contentWidth = nextX - hitBox.x;
										break outer;
									}
									nextX += hitBox.children.get(ss).width;
								}
							} 
							else 
							{
								/* Else as normal way */
								Paint p = hitBox.paint;
								p.setTextSize(hitBox.fontSize);
								float finalWidth = p.measureText(ss) + nextX;
								if (adjustX < finalWidth)
								{
									// Inside the touched text piece, each character is tested in
									// turn until the touch X falls within one.
									int i = 0;
									while (i < ss.length())
									{
										int next = i + 1;
										float charWidth = p.measureText(ss.substring(i, next));
										float charEndX = nextX + charWidth;

										if (adjustX > charEndX)
										{
											i = next;
											nextX = charEndX;
											continue;
										}

										float startX = hitBox.x;
										// The caret goes before the character when the touch is in
										// its left half, and after it otherwise. For a character
										// spanning 50 to 60, a touch at 54 goes before it and 56
										// goes after it.
										if (adjustX < charWidth / 2 + nextX) 
										{
											hitBox.contentWidth = nextX - startX;
											hitBox.caret += i;
										}
										else
										{
											hitBox.contentWidth = charEndX - startX;
											hitBox.caret += next;
										}
										
										break outer;
									}
								}  
								else 
								{
									nextX = finalWidth;
								}
							}

							// Reached only when the touch lies past this piece, so the piece's
							// whole length counts toward the caret; a touch past every piece
							// leaves the caret at the end of the content.
							hitBox.caret += ss.length();
						}
					}
					
					hitBox.spacing = 0;				
					/* Redraw whole formula */
					document.redrawThread.interrupt();
					document.redrawThread = new RedrawThread(document);
					document.refresh();

				} 
				else 
				{
					// Only an invisible MarkSymbol can reach this branch, because instanceof is
					// false for null; its state cycles 0, 1, 2.
					if (hitBox instanceof MarkSymbol) 
					{
						MarkSymbol mark = (MarkSymbol)hitBox;
						mark.state = mark.state + 1;
						if (mark.state > 2) 
						{
							mark.state = 0;
						}						
					}
				}

				break;
			}
		
			case MotionEvent.ACTION_MOVE:
			{
				// Any drag marks the selected box as editing, so the next key or touch clears its
				// selection first and the next DEL resets it whole.
				RalmeTec selectedBox = document.selected;
				selectedBox.editing = true;
				document.refresh();
				break;
			}

			case MotionEvent.ACTION_UP:
			{
				break;
			}

		}
		
		// Returns true for every action so this view keeps receiving the rest of the gesture; the
		// EditText touch handling is never called.
		return true;
	}


	/**
	 * Returns the canvas from the most recent onDraw, or null before the first draw.
	 */
	public Canvas getCanvas() {
		return canvas;
	}

	/**
	 * Must be called before the view draws or receives input, since every handler dereferences
	 * document.
	 */
	public void setHandle(FormulaEditor d) {
		document = d;
	}
	
}

/*
 * Shows input-method candidates as one strip split into pages of at most ten entries, and turns
 * taps and hardware keys into picks handed to the SoftKeyboard service. layoutCandidates uses
 * viewWidth, which onMeasure sets, to fill charBounds with each entry's x, width and half gap and
 * pageRanges with each page's start and count. onDraw, onTouchEvent and onKeyDown all read those
 * two arrays for the page at pageIndex. showAssociatedWords replaces the list with follow-up words
 * from JalmeTorLianxiang and lays it out again. With a RadicalDict, picks alternate through
 * bushouLookup: the first opens the radical keyboard for the chosen radical, and the next commits
 * text and resets the flag.
 */
package com.solvofen.application.input.pinpinime;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import app.dict.BaseInputMethodService;
import app.dict.RadicalDict;
import app.dict.StrokeDict;
import app.dict.WordDict;

import java.util.ArrayList;

public class CandidateView extends View {
	
	/**
	 * Key codes sent to keyboardActionListener for paging; each array holds the same code that is
	 * passed as the first argument of onKey.
	 */
	public static final int[] previousPageCodes =
	{57348};
	public static final int[] nextPageCodes =
	{57351};
	
	/**
	 * Prompt drawn above the candidates in small blue text; when it is non-empty, onDraw pushes
	 * the candidates and the highlight down.
	 */
	public String text = "";
	/**
	 * When true, onDraw still draws the prompt but skips the candidates, the highlight and the
	 * page button mode update.
	 */
	public boolean drawSuspended;
	public SoftKeyboard service;
	public KeyboardView.OnKeyboardActionListener keyboardActionListener;
	public Typeface typeface;

	public int viewWidth;
	public CharBounds[] charBounds;
	/**
	 * Fixed at 1000 entries, so a layout may produce at most 1000 pages; entries are reused across
	 * layouts rather than reallocated.
	 */
	public final PageRange[] pageRanges = new PageRange[1000];
	public int pageCount = 0;
	public int pageIndex = 0;
	/**
	 * Absolute index into candidates, not an index within the page; it is drawn with the press
	 * drawable and committed by space.
	 */
	public int highlightIndex = 0;
	/**
	 * Set to the picked index before the radical keyboard is shown, and reset to -1 at the start
	 * of every touch event.
	 */
	public int pressedIndex = -1;
	public CandidateButton button;
	public WordDict dict;
	
	/**
	 * Key labels drawn beside the entries in keyboard mode 2, one character per slot on the page,
	 * so the tenth slot shows 0, matching KEYCODE_0 in onKeyDown; letters are used for stroke and
	 * radical dictionaries, digits otherwise.
	 */
	public final String digitLabels = "1234567890";
	public final String letterLabels = "qwertyuiop";
	
	public final String logTag = "CandidateView";
	
	// 所有候选字
	public ArrayList<String> candidates;
	
	// 选中的候选字
	public int selectedIndex;
	
	/**
	 * Either 0 or 1: with a RadicalDict, 0 means the next pick opens the radical keyboard for that
	 * radical, and 1 means the next pick commits it.
	 */
	public int bushouLookup;
	
	public Drawable pressDrawable;
	public Rect paddingRect;
	public Paint paint;
	public int normalColor;
	
	// 查询联想词，并把结果显示为候选字
	public final void showAssociatedWords(String word) {
		Log.i(logTag, "getLianxiangString  1==");
		Log.i("Dict", " Dict getLianxiangString 1==");
		final ArrayList<String> words = JalmeTorLianxiang.lookupCandidates(word);
		Log.i("Dict", " Dict getLianxiangString 2==");
		Log.i(logTag, "getLianxiangString  2==");
		
		if (words != null && words.size() > 0) {
			Log.i(logTag, "getLianxiangString 3==");
			// Empties the old list object before dropping it; after an earlier call of this
			// method, service.candidates refers to that same object.
			this.candidates.clear();
			Log.i(logTag, "getLianxiangString 4==");
			text = "";
			selectedIndex = -1;
			drawSuspended = true;
			pageCount = 0;
			pageIndex = 0;
			highlightIndex = 0;
			this.candidates = words;
			this.service.candidates = words;
			Log.i(logTag, "getLianxiangString 5==");
			// Layout must come after the counters are reset and before drawing resumes, because
			// onDraw indexes charBounds and pageRanges.
			layoutCandidates(this.candidates);
			Log.i(logTag, "getLianxiangString 6==");
			paint.setColor(normalColor);
			setBackgroundResource(R.drawable.menuback);
			drawSuspended = false;
			Log.i(logTag, "getLianxiangString 7==");
			invalidate();
			Log.i(logTag, "getLianxiangString 8==");
		} else {
			Log.i(logTag, "getLianxiangString 9==");
			// A null or empty lookup result clears the strip and asks the service to rebuild its
			// own candidates.
			clearCandidates();
			Log.i(logTag, "getLianxiangString 10==");
			service.updateCandidates();
			Log.i(logTag, "getLianxiangString 11==");
		}
	}
	
	@Override
	public final boolean onTouchEvent(MotionEvent event)
	{
		Log.i(logTag, "onTouchEvent=============");
		if (candidates == null || candidates.size() <= 0) {
			return false;
		}
		final int action = event.getAction();
		final int x = (int) event.getX();
		pressedIndex = -1;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE: {
			// Down and move hit-test only the current page; a touch outside every hit zone leaves
			// selectedIndex at -1, so lifting commits nothing.
			selectedIndex = -1;
			if (pageRanges != null && charBounds != null
				&& pageIndex >= 0) {
				for (int i = pageRanges[pageIndex].start; i < pageRanges[pageIndex].start + pageRanges[pageIndex].count; i ++) {
					final CharBounds cb = charBounds[i];
					
					// Each entry's hit zone extends by its half gap on both sides. For example, x
					// 55, width 40 and half gap 55 cover 0 to 150, and the next entry at x 205
					// starts at 150, so neighbouring zones meet with no space between them.
					if ((cb.x - cb.halfGap) <= x && x <= (cb.x + cb.halfGap + cb.width)) {
						highlightIndex = i;
						selectedIndex = i;
						break;
					}
				}
			}
			invalidate();
			break;
		}
		case MotionEvent.ACTION_UP: {
			// Lifting commits the entry hit last; with a RadicalDict it runs the two-step radical
			// flow instead, and the first step returns early without invalidating.
			if (service != null && selectedIndex >=0) {
				if (dict instanceof RadicalDict){
					if (bushouLookup == 0){
						Log.i(logTag, "onTouchEvent mBushouLookup == 0");
						pressedIndex = selectedIndex;
						String keyboardName = getResources().getString(R.string.bushou_bushou);
						getResources().getString(R.string.bushou_stroke_prompt);
						this.service.showBushouKeyboard(this.candidates.get(selectedIndex), keyboardName);
						this.bushouLookup = 1;
						return true;
					} else if (bushouLookup == 1){
						Log.i(logTag, "onTouchEvent mBushouLookup == 0");
						this.service.commitCandidateText(this.candidates.get(selectedIndex));
						String keyboardName = getResources().getString(R.string.bushou_bushou);
						getResources().getString(R.string.bushou_bushou_prompt);
						this.service.showBushouKeyboard("", keyboardName);
						this.bushouLookup = 0;
					}
				} else {
					this.service.commitCandidateText(this.candidates.get(selectedIndex));
				}
			} else if (selectedIndex != -1) {
				if (selectedIndex == -2) {
					// 选中的按键是翻页按键
					this.keyboardActionListener.onKey(57351, nextPageCodes);
					this.keyboardActionListener.onKey(57348, previousPageCodes);
				}
			}
			invalidate();
			break;
		}
		}
		return true;
	}

    /**
     * Preallocates 1000 bounds and page entries, gives the press drawable a pressed and focused
     * state so it draws as the highlight, and sets up the shared paint. typeface is still null
     * here, so setTypeface must be called to use a custom font.
     */
    public CandidateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		bushouLookup = 0;
		final Resources resources = context.getResources();
		charBounds = new CharBounds[1000];
		pressDrawable = resources.getDrawable(R.drawable.text_press);
		pressDrawable.setState(new int[] {android.R.attr.state_enabled, 
                android.R.attr.state_focused, android.R.attr.state_window_focused,
                android.R.attr.state_pressed});
        normalColor = resources.getColor(R.color.candidate_normal);
        resources.getColor(R.color.candidate_recommended);

		paint = new Paint();
		
		paint.setColor(normalColor);
		paint.setAntiAlias(true);
		paint.setTextSize(resources.getDimensionPixelSize(R.dimen.candidate_font_height));
		paint.setStrokeWidth(0);
		paint.setTypeface(typeface);
		
		setHorizontalFadingEdgeEnabled(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
		for (int i = 0; i != 1000; i ++) {
			charBounds[i] = new CharBounds();
			pageRanges[i] = new PageRange();
		}
		setBackgroundResource(R.drawable.menubutton);
	}
	
	/**
	 * Horizontal geometry of one candidate in view pixels: x is where the text starts, and halfGap
	 * is the padding on each side, used both for hit testing and for the highlight width.
	 */
	public final class CharBounds {
		public float x;
		public float width;
		public float halfGap;
	}
	
	/**
	 * Slice of candidates shown on one page: start is the first absolute index and count is the
	 * number of entries.
	 */
	public final class PageRange {
		public int start = 0;
		public int count = 0;
	}

    public void setButton(CandidateButton btn) {
		this.button = btn;
    }

    public void setDict(WordDict dict) {
		this.dict = dict;
    }

    public WordDict getDict() {
		return dict;
    }

    public void setOnKeyboardActionListener(KeyboardView.OnKeyboardActionListener l) {
		keyboardActionListener = l;
    }

    public void setService(SoftKeyboard service) {
		this.service = service;
    }

    public void setTypeface(Typeface tf) {
		typeface = tf;
		paint.setTypeface(tf);
    }

    public String getText() {
		return text;
    }
    
    public void setText(String s) {
		text = s;
		invalidate();
    }
	
    /**
     * Empties the list in place, so any holder of the same list object also sees it empty, then
     * makes the background transparent and suspends drawing. Unlike hideCandidates, it leaves the
     * paint color unchanged.
     */
    public final void clearCandidates() {
		if (candidates != null) {
			candidates.removeAll(candidates);
		}
		text = "";
		selectedIndex = -1;
		setBackgroundColor(0x00000000);
		drawSuspended = true;
		pageCount = 0;
		pageIndex = 0;
		highlightIndex = 0;
		text = "";
		invalidate();
    }
    
    // 隐藏候选字：文字和背景都设为透明，并停止绘制
    public final void hideCandidates() {
		selectedIndex = -1;
		paint.setColor(0x00000000);
		setBackgroundColor(0x00000000);
		drawSuspended = true;
		invalidate();
    }
    
    /**
     * Splits table into pages and positions each entry, reallocating charBounds to the table's
     * size and writing pageRanges from 0 up to pageCount. Each entry reserves 56 px on top of its
     * text width, and a page takes entries while that running total fits viewWidth and it holds
     * fewer than 10. viewWidth must already be set by onMeasure. An empty table yields one page
     * with count 0.
     */
    public final void layoutCandidates(ArrayList<String> table) {
		// page
		pageIndex = 0;
		pageCount = 0;
		highlightIndex = 0;
		
		charBounds = new CharBounds[table.size()];
		for (int i = 0; i < table.size(); i ++) {
			charBounds[i] = new CharBounds();
		}
		
		// item
		int itemsThisPage = 0;
		float textWidth = 0;
		float textTotalWidth = 0;
		// 不含分割线的候选字总宽度
		float textOnlyWidth = 0;
		
		// Runs one step past the end so that the i == table.size() branch closes the last page.
		for (int i = 0; i <=table.size(); i ++) {
			if (i < table.size()) {
				String label = table.get(i);
				textWidth = paint.measureText(label);

				if ((textTotalWidth + textWidth <= viewWidth)
					&& (itemsThisPage < 10)) {
					itemsThisPage ++;
					textOnlyWidth += textWidth;
					//把分割线加到候选字总宽度上
					textTotalWidth = 56 + textWidth + textTotalWidth;
				}
				else {
					// Closing a full page spreads the unused width equally, giving each entry
					// halfGap on both sides. For example, with viewWidth 480 and widths 40, 50 and
					// 60, textOnlyWidth is 150 and halfGap is (480 - 150) / 3 / 2 = 55. The
					// entries then start at x 55, 205 and 365, and the last one ends 55 px short
					// of 480.
					float halfGap = (viewWidth - textOnlyWidth) / itemsThisPage / 2;
					
					// space between word.
					float gap = 2 * halfGap;
					
					float x = halfGap;
					
					for (int j = i - itemsThisPage; j < i; j ++) {
						textWidth = paint.measureText(table.get(j));
						CharBounds bounds = charBounds[j];
						bounds.x = x;
						bounds.width = textWidth;
						bounds.halfGap = halfGap;
						x += textWidth + gap;
					}
					
					pageRanges[pageCount].start = i - itemsThisPage;
					pageRanges[pageCount].count = itemsThisPage;
					pageCount ++;
			        
			        // Entry i opens the next page; its provisional x of 28 and halfGap of 28 are
			        // overwritten when that page closes.
			        itemsThisPage = 1;
					textWidth = paint.measureText(table.get(i));
					textOnlyWidth = textWidth;
					textTotalWidth = 56 + textWidth;
					CharBounds bounds = charBounds[i];
					bounds.x = 28;
					bounds.width = paint.measureText(table.get(i));
					charBounds[i].halfGap = 28;
				}
			}
			else if (i == table.size()) {
				float startGap = 56;
				
				// if word count is more than 7, justify the view.
				if (i > 7) {
					startGap = (viewWidth - textOnlyWidth) / itemsThisPage;
				}
				
				float halfGap = startGap / 2;
				
				// space between word.
				float gap = 2 * halfGap;
				
				float x = halfGap;
				
				for (int j = i - itemsThisPage; j <= i - 1; j ++) {
					textWidth = paint.measureText(table.get(j));
					CharBounds bounds = charBounds[j];
					bounds.x = x;
					bounds.width = textWidth;
					bounds.halfGap = halfGap;
					x += textWidth + gap;
				}
				
				pageRanges[pageCount].start = i - itemsThisPage;
				pageRanges[pageCount].count = itemsThisPage;
				pageCount ++;
			}
		}
    }
    
	/**
	 * Reports no scroll range, because entries are paged rather than scrolled.
	 */
	@Override
	public final int computeHorizontalScrollRange() {
		return 0;
	}
	
	@Override
	public final void onDraw(Canvas canvas) {
		if (canvas != null) {
			super.onDraw(canvas);
    	}
    
		int shift = 0;
		int i = 0;
		// A non-empty prompt sets shift to 20, which serves as the prompt's text size and baseline
		// and pushes the candidates and highlight down. With no prompt, shift stays 0 and the
		// prompt is drawn at size 0.
		if (text != null && !text.isEmpty()) {
			shift += 20;
		}
		// Works on a copy so that the prompt's size and color do not change the shared paint.
		Paint paintTmp = new Paint(paint);
		paintTmp.setTextSize(shift);
		paintTmp.setColor(0xff26b1ff);
		
		canvas.drawText(text, 28, shift, paintTmp);
		
		if (candidates == null || candidates.size() <= 0) {
			return;
		}
		if (drawSuspended) {
			return;
		}
		// The background padding is read once and cached; only its top is used, as the top edge of
		// the highlight.
		if (paddingRect == null) {
			paddingRect = new Rect(0, 0, 0, 0);
			Drawable background = getBackground();
			if (background != null) {
				background.getPadding(paddingRect);
			}
		}
		final int height = getHeight();
		final Rect bounds = paddingRect;
		// Centers the text vertically: ascent is negative, so subtracting it moves the baseline
		// down from the top of a centered text box.
		final float baseLine = (height - paint.getTextSize()) / 2 - paint.ascent();
		
		//画经过高亮的候选字背景
		if (highlightIndex >= 0) {
			CharBounds cb = charBounds[highlightIndex];
		
			final float toMove = cb.x - cb.halfGap;
			final int candidates_extra_hor = 6;
			
			canvas.translate(toMove + 0.5f, 0);
			int minus = 0;
			if (shift > 0) {
				minus = candidates_extra_hor;
			}
			pressDrawable.setBounds(0, bounds.top + shift + minus, (int) (charBounds[highlightIndex].width + 2 * charBounds[highlightIndex].halfGap), height);
			
			pressDrawable.draw(canvas);
			canvas.translate(- toMove - 0.5f, 0);
		}
		// 本页内的序号，用于取小键盘按键标签
		int labelIndex = 0;
		int flagPaint = 0;
		// Only the current page is drawn. The highlighted entry is light and fake-bold, and the
		// others use the normal color with bold cleared; both are set on every pass because the
		// paint is shared.
		for (i = pageRanges[pageIndex].start; i < pageRanges[pageIndex].start + pageRanges[pageIndex].count; i ++) {
			final float x = charBounds[i].x;
		    final float halfGap = charBounds[i].halfGap;
			if (i == highlightIndex) {
				paint.setColor(0xffe4f9ff);
				flagPaint = paint.getFlags() | Paint.FAKE_BOLD_TEXT_FLAG;
				paint.setFlags(flagPaint);
				//内部paint的设置会影响text的输出。故要放在text输出语句前边
			} else {
				paint.setColor(normalColor);
				//取消字体加粗
				flagPaint = paint.getFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG;
				paint.setFlags(flagPaint);
			}
			int minus = 0;
			if (shift > 0) {
				minus = 3;
			}
			// With a prompt the text moves down by shift / 2 + 3, which is 10 + 3 = 13 px.
			canvas.drawText(candidates.get(i), x, (shift / 2 + baseLine) + minus, paint);
			// In keyboard mode 2, each entry gets a grey key label at half the text size, just
			// right of the text near the bottom. labelIndex stays below 10 because a page holds at
			// most 10 entries.
			if (BaseInputMethodService.keyboardMode == 2) {
				float candidateWidth = charBounds[i].width;
				float paintSizeOldTmp =  paint.getTextSize();
				float paintSizeNewTmp = paintSizeOldTmp / 2.0f;
				paint.setTextSize(paintSizeNewTmp);
				paint.setColor(0xff969696);
				String label = null;
				if (dict instanceof StrokeDict || dict instanceof RadicalDict) {
					label = letterLabels.substring(labelIndex, labelIndex + 1);
				} else {
					label = digitLabels.substring(labelIndex, labelIndex + 1);
				}
				float yTmp = (height - paintSizeNewTmp - paint.ascent() - 2.5f) + 12.0f;
				float xTmp = x + candidateWidth + 2.5f;
			    //小键盘按键标签
				canvas.drawText(label, xTmp, yTmp, paint);
				paint.setTextSize(paintSizeOldTmp);
			}
			labelIndex ++;
		}

		// The page button mode is 2 when there is more than one page and 1 otherwise; button must
		// be set through setButton before the first full draw.
		if (pageCount > 1) {
			this.button.setMode(2);
		} else {
			this.button.setMode(1);
		}
	}

	public int getBushouLookup(){
		return bushouLookup;
	}

	/**
	 * Handles a slot pick from the letter keys, for radical and stroke dictionaries only; it
	 * returns false for any other dict, so the key is not consumed. A slot at or past the page's
	 * count does nothing but still returns true. Radical picks go through the two-step
	 * bushouLookup flow, and stroke picks commit at once.
	 */
	public final boolean selectCandidateOnPage(int candidateIndexInPage) {
		if (dict instanceof RadicalDict) {
			if (candidateIndexInPage < pageRanges[pageIndex].count) {
				selectedIndex = pageRanges[pageIndex].start + candidateIndexInPage;
				if (selectedIndex >= 0) {
					if (bushouLookup == 0){
						pressedIndex = selectedIndex;
						String keyboardName = getResources().getString(R.string.bushou_bushou);
						getResources().getString(R.string.bushou_stroke_prompt);
						service.showBushouKeyboard(this.candidates.get(selectedIndex), keyboardName);
						bushouLookup = 1;
					} else if (bushouLookup == 1){
						service.commitCandidateText(this.candidates.get(selectedIndex));
						String keyboardName = getResources().getString(R.string.bushou_bushou);
						getResources().getString(R.string.bushou_bushou_prompt);
						service.showBushouKeyboard("", keyboardName);
						bushouLookup = 0;
					}
				} else {
					service.commitCandidateText(this.candidates.get(selectedIndex));
				}
			}
			return true;
		} else if (dict instanceof StrokeDict){
			if (candidateIndexInPage < pageRanges[pageIndex].count) {
				selectedIndex = pageRanges[pageIndex].start + candidateIndexInPage;
				if (selectedIndex >= 0) {					
					service.commitCandidateText(this.candidates.get(selectedIndex));
				} 
			}
			return true;
		}
		return false;
	}
    
	//字母键qwertyuiop依次对应本页第1到第10个候选字
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
	if (candidates == null || candidates.size() <= 0) {
			return false;
	}
	
	// Selection keys return at once without redrawing; the arrow keys break out to the invalidate
	// at the end.
	switch (keyCode){
		case KeyEvent.KEYCODE_Q:{
			return selectCandidateOnPage(0);
		}
		
		case KeyEvent.KEYCODE_W:{
			return selectCandidateOnPage(1);
		}
		
		case KeyEvent.KEYCODE_E:{
			return selectCandidateOnPage(2);
		}
	    
		case KeyEvent.KEYCODE_R:{
			return selectCandidateOnPage(3);
		}
		
		case KeyEvent.KEYCODE_T:{
			return selectCandidateOnPage(4);
		}
		
		case KeyEvent.KEYCODE_Y:{
			return selectCandidateOnPage(5);
		}
		
		case KeyEvent.KEYCODE_U:{
			return selectCandidateOnPage(6);
		}
		
		case KeyEvent.KEYCODE_I:{
			return selectCandidateOnPage(7);
		}
		
		case KeyEvent.KEYCODE_O:{
			return selectCandidateOnPage(8);
		}
		
		case KeyEvent.KEYCODE_P:{
			return selectCandidateOnPage(9);
		}
			
		case KeyEvent.KEYCODE_SPACE:{
			// With a RadicalDict and a selection, space runs the two-step flow; otherwise it
			// commits the highlighted entry.
			if (this.dict instanceof RadicalDict) {
				if (selectedIndex >= 0) {
					if (bushouLookup == 0){
						pressedIndex = selectedIndex;
						String keyboardName = getResources().getString(R.string.bushou_bushou);
						getResources().getString(R.string.bushou_stroke_prompt);
						service.showBushouKeyboard(this.candidates.get(selectedIndex), keyboardName);
						bushouLookup = 1;
					} else if (bushouLookup == 1){
						service.commitCandidateText(this.candidates.get(selectedIndex));
						String keyboardName = getResources().getString(R.string.bushou_bushou);
						getResources().getString(R.string.bushou_bushou_prompt);
						service.showBushouKeyboard("", keyboardName);
						bushouLookup = 0;
					}
					return true;
				}
			}
			service.commitCandidateText(this.candidates.get(highlightIndex));
			return true;
		}
		
		case KeyEvent.KEYCODE_0: {
			// 数字键0选择本页第10个候选字
			if (dict instanceof StrokeDict || dict instanceof RadicalDict) {
				return false;
			}
			
			// The tenth slot exists only on a page with 10 entries; on any other page the key is
			// consumed with no effect.
			if (pageRanges[pageIndex].count > 9) {
				service.commitCandidateText(this.candidates.get(pageRanges[pageIndex].start + 9));
			}
			return true;
		}
		
		case KeyEvent.KEYCODE_1:
		case KeyEvent.KEYCODE_2:
		case KeyEvent.KEYCODE_3:
		case KeyEvent.KEYCODE_4:
		case KeyEvent.KEYCODE_5:
		case KeyEvent.KEYCODE_6:
		case KeyEvent.KEYCODE_7:
		case KeyEvent.KEYCODE_8:
		case KeyEvent.KEYCODE_9: {
			// 数字键1到9选择本页第1到第9个候选字
			if (dict instanceof StrokeDict || dict instanceof RadicalDict) {
				return false;
			}
			
			// Key codes 1 to 9 are consecutive, so for example KEYCODE_5 - KEYCODE_1 gives 4, the
			// fifth slot.
			final int indexInPage = keyCode - KeyEvent.KEYCODE_1;
			if (pageRanges[pageIndex].count > indexInPage) {
				service.commitCandidateText(this.candidates.get(pageRanges[pageIndex].start + indexInPage));
			}
			return true;
		}
		
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// Moving left past the page's first entry also steps back one page.
			if (highlightIndex > 0) {
				highlightIndex --;
				if (highlightIndex < pageRanges[pageIndex].start && pageIndex > 0) {
					pageIndex --;
				}
			}
			
			selectedIndex = highlightIndex;
			break;
		
		case KeyEvent.KEYCODE_DPAD_UP:
			if (pageIndex > 0) {
				pageIndex --;
				
				// Paging up or down puts both the highlight and the selection on the new page's
				// first entry.
				highlightIndex = pageRanges[pageIndex].start;
				
				selectedIndex = highlightIndex;
			}
			break;
			
		case KeyEvent.KEYCODE_DPAD_DOWN:{
			if (pageIndex < pageCount - 1) {
				pageIndex ++;

				highlightIndex = pageRanges[pageIndex].start;

				selectedIndex = highlightIndex;
			}
			break;
		}
		
		case KeyEvent.KEYCODE_DPAD_RIGHT:{
			// Moves right across all candidates, stepping to the next page when the highlight
			// passes this page's end; at the last candidate nothing changes.
			if (highlightIndex >= 0 && highlightIndex < (this.candidates.size() - 1)) {
				highlightIndex ++;
				if (highlightIndex >= pageRanges[pageIndex].start + pageRanges[pageIndex].count && pageIndex < pageCount - 1) {
					pageIndex ++;
				}
				
				selectedIndex = highlightIndex;
			}
			break;
		}
	
		default:
			return false;
		}
	
		invalidate();

		return true;
	}
    
	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int suggestedWidth = 50;
		// Width comes from the parent's spec, with 50 as the wanted size, and height is fixed by a
		// dimension resource. viewWidth is the width layoutCandidates fills, so candidates laid
		// out before measuring use whatever width was stored earlier.
		final int measuredWidth = resolveSize(suggestedWidth, widthMeasureSpec);
    
		final Rect padding = new Rect();
		pressDrawable.getPadding(padding);
    
		setMeasuredDimension(
			measuredWidth,
			(int)getContext().getResources().getDimension(R.dimen.candidate_height)
		);
    
		viewWidth = measuredWidth;
    }
}

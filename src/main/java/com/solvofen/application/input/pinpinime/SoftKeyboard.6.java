package com.solvofen.application.input.pinpinime;

import android.graphics.Paint;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import app.dict.BaseInputMethodService;
import app.dict.CandidateItem;
import dict.PinyinDict;
import app.dict.RadicalDict;
import app.ralmetec.FormulaEditor;
import app.ralmetec.FormulaUtil;
import com.solvofen.application.ppj.FormulaView.ui.EditPane;
import java.util.ArrayList;

/**
 * onKey routes key codes by range: 57345 to 61439 switch modes, and 61441 to 63743 insert formula
 * commands after the 61440 offset is removed.
 */
public class SoftKeyboard extends BaseInputMethodService implements KeyboardView.KeyboardListener{ 
	public EditPane editPane;
	public KeyboardView keyboardView;
	public Paint measurePaint;

	public KeyboardView candidateKeyboardView;

	public FormulaEditor dictionary;
	
	public FrameLayout bihuaContainer;
    public LinearLayout candidateLayout;
	public CandidateButton modeButton;
    public KeyboardView candidateBoard;
    public GridKeyboard currentPageA;
    public GridKeyboard2 currentCandidateKeyboard;
    public SimpleGridKeyboard currentListKeyboard;
	public KeyboardView bihuaPreviewView;
	public SpecialKeyKeyboard bihuaPreviewKeyboard;
	public CandidateView candidateView;
	public GridKeyboard candidateKeyboardA;
	public GridKeyboard candidateKeyboardB;
	public GridKeyboard candidateKeyboardC;
	public GridKeyboard candidateKeyboardD;
	public GridKeyboard2 candidate9Keyboard;
	public GridKeyboard2 candidate9AltKeyboard;  
	public GridKeyboard2 candidate5Keyboard;
	public GridKeyboard2 candidate5AltKeyboard;
	public GridKeyboard2 candidate3Keyboard;
	public GridKeyboard2 candidate3AltKeyboard;
	public GridKeyboard2 candidate2Keyboard;
	public GridKeyboard2 candidate2AltKeyboard;
	public GridKeyboard2 candidate1Keyboard;
	public GridKeyboard2 candidate1AltKeyboard;
	
	
	public SimpleGridKeyboard listKeyboardA;
	public SimpleGridKeyboard listKeyboardB;	
	public SimpleGridKeyboard listKeyboardC;
	public SimpleGridKeyboard listKeyboardD;


	public KeyboardView bushouKeyboardView;
	public SpecialKeyKeyboard bushouKeyboard;
	public String bushouText;
	public int displayMode;
	public PinyinDict activeDict;
	public LinearLayout exceptSymbolArea;
	
	public final StringBuilder composingBuffer = new StringBuilder();
	public final int[] codeBuffer = new int[100]; 
	public int pinyinHistoryDepth = 0;
	public LinearLayout bihuaArea;
	public boolean directCommit;
	public LinearLayout anchorLayout;
    public boolean pendingRefresh = false;

	public void showTextKeyboard(String primaryLabel){
		SpecialKeyKeyboard kb = this.bihuaPreviewKeyboard;
		if (kb.secondaryKey!=null) {
			kb.secondaryKey.label = "";
		}
		if (kb.primaryKey!=null) {
			kb.primaryKey.label = primaryLabel;
		}
		bihuaPreviewView.setKeyboard(kb);
		updateCandidates();
	}


	public void showBushouKeyboard(String primaryLabel, String primaryHelpLabel){
		this.bushouText = primaryLabel;

		SpecialKeyKeyboard kb = bushouKeyboard;
		if (kb.secondaryKey!=null) {
			kb.secondaryKey.label = primaryLabel;
		}
		if (kb.primaryKey!=null) {
			kb.primaryKey.label = primaryHelpLabel;
		}
		bushouKeyboardView.setKeyboard(kb);
		// Showing the radical board discards any stroke input in progress.
		this.composingBuffer.setLength(0);
    	if (primaryLabel != null && !primaryLabel.isEmpty()) {
    		try{
	    		candidateView.setText(String.format(getResources().getString(R.string.bushoutext),primaryLabel," "));
	    	}catch(Exception e){}
    	}
		updateCandidates();
	}


	// Fills the next page of stroke candidates starting at startIndx; returns where the page ends, or -1
	public int fillStrokeCandidates(ArrayList<CandidateItem> items, int startIndx) {
		int candidateKeysAmount;
		int width = getResources().getDisplayMetrics().widthPixels;

			int L = items.size();
			if (startIndx<0) {
				startIndx = 0;
			}
			// A startIndx equal to the size is allowed. It yields an empty page with every key
			// hidden and returns the size, not -1.
			if (startIndx > L) {
				return -1;
			}

			if (width>480) {
				candidateKeysAmount = 9;
			}
			else {
				candidateKeysAmount = 5;
			}
			int i;
			for (i = startIndx; i<L; i++) {
				if(width>480){
					candidateKeysAmount = 9;
				}
				else {
					candidateKeysAmount = 5;
				}
				// A page holds at most 4*candidateKeysAmount items, because i stops one past the
				// limit and is pulled back to it. With width 720 and start 0, 100 items give
				// endIndx 36 and 10 items give 10.
				if (i>startIndx+4*candidateKeysAmount) {
					i = startIndx+4*candidateKeysAmount;
					break;
				}
			}
			int endIndx = i;

			// alternate between the two boards of the same size
			if (candidateKeysAmount != 5) {
				if (currentPageA != candidateKeyboardD) {
					currentPageA = candidateKeyboardD;
				}
				else {
					currentPageA = candidateKeyboardC;
				}
			}
			else {
				if (currentPageA != candidateKeyboardB) {
					currentPageA = candidateKeyboardB;
				}
				else {
					currentPageA = candidateKeyboardA;
				}
			}

			// Because boards alternate, the page filled on the previous call keeps its keys while
			// this one is filled.
			GridKeyboard page = this.currentPageA;
			int size = items.size();
			int first = startIndx;
			int last;
			if (first <= size && endIndx <= size) {
				last = endIndx;
			}
			else {
				first = size;
				last = first;
			}
			if (first < 0) {
				first = 0;
			}
			int count = (last < 0 ? size - 1 : last) - first;
			ArrayList keys = page.keys;
			for (int k = 0; k < keys.size(); k++) {
				Keyboard.Key key = (Keyboard.Key) keys.get(k);
				if (k < count) {
					key.visible = true;
					CandidateItem item = items.get(first + k);
					String label = item.label;
					key.label = label;
					if (label != null) {
						key.codes = new int[]{label.charAt(0)};
					}
					else {
						// The 61440 offset round-trips through onKey, which passes
						// primaryCode-61440 to FormulaUtil.insertCommand. For example, item.code 5
						// becomes key code 61445 and command "5". Only codes 1 to 2303 land inside
						// that range.
						key.codes = new int[]{item.code + 61440};
					}
					key.hint = item.hint;
					key.enabled = true;
				}
				else {
					key.hint = null;
					key.label = null;
					key.text = null;
					key.enabled = false;
					key.visible = false;
					// Hidden keys get 57345, which onKey would route to switchMode if it were
					// delivered.
					key.codes = new int[]{57345};
				}
			}
			return endIndx;
	}
	
	// Fills the next page of character candidates, sizing the keys by the widest text; returns where the page ends, or -1
	public int fillCharCandidates(ArrayList<CharSequence> items, int startIndx) {

		int candidateKeysAmount;
		int maxVisibleSize = 0;
		int width = getResources().getDisplayMetrics().widthPixels;

			int L = items.size();
			if (startIndx<0) {
				startIndx = 0;
			}
			if (startIndx > L) {
				return -1;
			}

			if (width>480) {
				candidateKeysAmount = 9;
			}
			else {
				candidateKeysAmount = 5;
			}
			int i;
			for (i = startIndx; i<L; i++) {
				// Every entry must be a String, not just any CharSequence, since it is cast here.
				int textWidth = (int)measurePaint.measureText((String) items.get(i));
				if (maxVisibleSize<=textWidth) {
					maxVisibleSize=textWidth;
				}
				// The key count follows the widest text seen so far, so it can only shrink as the
				// loop goes on, and the page limit shrinks with it. With width 480 the thresholds
				// are 80 and 205 pixels; with width 1080 they are 108 and 294.
				if (width<=480) {
					if (maxVisibleSize < width/6) {
						candidateKeysAmount = 5;
					}else if(maxVisibleSize < (width*9)/21){
						candidateKeysAmount = 2;
					}else{
						candidateKeysAmount = 1;
					}
				
				}else{
					if (maxVisibleSize < width/10) {
						candidateKeysAmount = 9;
					}else if(maxVisibleSize < (width*3)/11){
						candidateKeysAmount = 3;
					}else{
						candidateKeysAmount = 1;
					}
				}

				// A wide item can lower the count so that the new limit start+4*count is already
				// passed. Then i is pulled back to that limit and the remaining items go to the
				// next page.
				if (i>startIndx+4*candidateKeysAmount) {
					i = startIndx+4*candidateKeysAmount;
					break;
				}

			}
			int endIndx = i;
			
			if (candidateKeysAmount == 1) {
				if (currentCandidateKeyboard != candidate1AltKeyboard) {
					currentCandidateKeyboard = candidate1AltKeyboard;
				}
				else {
					currentCandidateKeyboard = candidate1Keyboard;
				}
			}
			else if(candidateKeysAmount == 2){
				if (currentCandidateKeyboard != candidate2AltKeyboard) {
					currentCandidateKeyboard = candidate2AltKeyboard;
				}
				else {
					currentCandidateKeyboard = candidate2Keyboard;
				}
			}

			else if(candidateKeysAmount == 3){
				if (currentCandidateKeyboard != candidate3AltKeyboard) {
					currentCandidateKeyboard = candidate3AltKeyboard;
				}
				else {
					currentCandidateKeyboard = candidate3Keyboard;
				}
			}

			else if(candidateKeysAmount == 5){
				if (currentCandidateKeyboard != candidate5AltKeyboard) {
					currentCandidateKeyboard = candidate5AltKeyboard;
				}
				else {
					currentCandidateKeyboard = candidate5Keyboard;
				}
			}

			else {
				// A count of 9, the only value left after 1, 2, 3 and 5, uses the nine-key boards.
				if (currentCandidateKeyboard != candidate9AltKeyboard) {
					currentCandidateKeyboard = candidate9AltKeyboard;
				}
				else {
					currentCandidateKeyboard = candidate9Keyboard;
				}
			}

			GridKeyboard2 page = this.currentCandidateKeyboard;
			int size = items.size();
			int first = startIndx;
			int last;
			if (first <= size && endIndx <= size) {
				last = endIndx;
			}
			else {
				first = size;
				last = first;
			}
			if (first < 0) {
				first = 0;
			}
			int count = (last < 0 ? size - 1 : last) - first;
			ArrayList keys = page.keys;
			for (int k = 0; k < keys.size(); k++) {
				Keyboard.Key key = (Keyboard.Key) keys.get(k);
				if (k < count) {
					key.visible = true;
					key.label = items.get(first + k);
					key.text = items.get(first + k);
					key.enabled = true;
					key.codes = new int[]{57349};
				}
				else {
					key.label = null;
					key.text = null;
					key.enabled = false;
					key.visible = false;
					key.codes = new int[]{57345};
				}
			}
			return endIndx;
	}


	// Fills the next page of word candidates starting at startIndx; returns where the page ends, or -1
	public int fillWordCandidates(ArrayList<CandidateItem> items, int startIndx) {
		int candidateKeysAmount;
		int width = getResources().getDisplayMetrics().widthPixels;

			int L = items.size();
			if (startIndx<0) {
				startIndx = 0;
			}
			if (startIndx > L) {
				return -1;
			}

			if (width>480) {
				candidateKeysAmount = 9;
			}
			else {
				candidateKeysAmount = 5;
			}
			int i;
			for (i = startIndx; i<L; i++) {
					if (width>480) {
						candidateKeysAmount = 9;
					}
					else {
						candidateKeysAmount = 5;
					}
				if (i>startIndx+4*candidateKeysAmount) {
					i = startIndx+4*candidateKeysAmount;
					break;
				}
			}
			int endIndx = i;
			
			if (candidateKeysAmount != 5) {
				if (currentListKeyboard != listKeyboardD) {
					currentListKeyboard = listKeyboardD;
				}
				else {
					currentListKeyboard = listKeyboardC;
				}
			}
			else {
				if (currentListKeyboard != listKeyboardB) {
					currentListKeyboard = listKeyboardB;
				}
				else {
					currentListKeyboard = listKeyboardA;
				}
			}

			SimpleGridKeyboard page = this.currentListKeyboard;
			int size = items.size();
			int first = startIndx;
			int last;
			if (first <= size && endIndx <= size) {
				last = endIndx;
			}
			else {
				first = size;
				last = first;
			}
			if (first < 0) {
				first = 0;
			}
			int count = (last < 0 ? size - 1 : last) - first;
			ArrayList keys = page.keys;
			for (int k = 0; k < keys.size(); k++) {
				Keyboard.Key key = (Keyboard.Key) keys.get(k);
				if (k < count) {
					key.visible = true;
					// Labels must be non-null. The trimmed word supplies one key code per
					// character, and an empty word gives an empty code array.
					String word = items.get(first + k).label.trim();
					key.label = word;
					key.codes = new int[word.length()];
					for (int j = 0; j < key.label.length(); j++) {
						key.codes[j] = key.label.charAt(j);
					}
					key.enabled = true;
				}
				else {
					key.hint = null;
					key.label = null;
					key.text = null;
					key.enabled = false;
					key.visible = false;
					key.codes = new int[]{57345};
				}
			}
			return endIndx;
	}

	@Override
	public final void onKey(int primaryCode, int[] nearbyKeyCodes) {
		// Keys are ignored unless the stroke container is on screen.
		if (!this.bihuaContainer.isShown()) {
			return;
		}
		switch (primaryCode) {
			case -5: {
				int codesLength = this.composingBuffer.length();
				// Removing the last composed character also commits empty text and returns the
				// mode button to mode 1.
				if (codesLength>1) {
					this.composingBuffer.delete(codesLength-1,codesLength);
					this.updateCandidates();
				}
				else if (codesLength>0) {
					this.composingBuffer.setLength(0);

					InputConnection ic = getCurrentInputConnection();
					if (ic!=null) {
						ic.commitText("",0);
					}

					this.updateCandidates();
					this.modeButton.setMode(1);
				}
				else if (this.candidateView.getDict() instanceof RadicalDict && this.bushouText.isEmpty() == false){
					// With nothing composed in radical mode, delete first clears the chosen
					// radical before deleting any text. bushouText must be non-null when this
					// branch is tested.
					CandidateView cv = this.candidateView;
					cv.bushouLookup = 0;//查部首中
					cv.pressedIndex = -1;//选中未处于选中，不可点击分析部首的字;
					String primaryHelpLabel = getResources().getString(R.string.bushou_bushou );
					getResources().getString(R.string.bushou_bushou_prompt);
					showBushouKeyboard("", primaryHelpLabel);
				}
				else {
					// In direct mode deletion goes to editPane. Otherwise a down/up DEL pair is
					// sent so the editor sees a full key press.
					if (this.editPane != null && directCommit){
						KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
						this.editPane.onKeyDown(KeyEvent.KEYCODE_DEL, event);
					}else{
						InputConnection ic = getCurrentInputConnection();
						if (ic != null) {
							ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_DEL));
							ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_DEL));
						}
					}
				}
				if (this.bihuaArea.isShown() && this.composingBuffer.length() >= 0) {
					String primaryLabel = this.composingBuffer.toString();
					SpecialKeyKeyboard kb = this.bihuaPreviewKeyboard;
					if(kb.secondaryKey!=null) {
						kb.secondaryKey.label = primaryLabel;
					}
					this.bihuaPreviewView.setKeyboard(kb);
				}
				this.updateCandidates();
				break;
				
			}
			case -1: {
				if (this.keyboardView != null) {
					Keyboard kb = this.keyboardView.keyboard;
					// pendingRefresh holds the shift state the keyboard is about to take, read
					// before it is toggled below.
					this.pendingRefresh = !(kb!=null?kb.isShifted():false);

					Keyboard current = this.keyboardView.keyboard;
					this.keyboardView.setShifted(!(current!=null?current.isShifted():false));

					this.composingBuffer.setLength(0);
					this.updateCandidates();
				}
				
				break;
			}
			default: {

				// -3 finishes composing and sends composed text to editPane in direct mode, then
				// hides the keyboard. Without directCommit the buffer is cleared without being
				// sent, and only when an input connection exists.
				if (primaryCode == -3) {
					this.finishComposing();
					InputConnection ic = getCurrentInputConnection();
					if (ic != null) {
						if (this.composingBuffer.length()>0) {
							if (directCommit){
								this.sendToEditPane(this.composingBuffer.toString());
							}
							this.composingBuffer.setLength(0);
							this.updateCandidates();
						}
					}					
					this.keyboardView.closePopup();
					this.inputMethodManager.hideSoftInputFromInputMethod(this.windowToken,0);
					this.requestHideSelf(0);
					return;
				}
				
				

				if (primaryCode>57344 && primaryCode<61440) {
					if (primaryCode == 57356){
						this.candidateLayout.setVisibility(View.GONE);
						this.resetInput();					
						// The mode switch is posted so it runs after this key event returns, once
						// the candidate layout is hidden and input is reset.
						Handler handler  = new Handler();
						Runnable runnable = new Runnable() {
								@Override
								public void run() {
									switchMode(57356);
								}
							}; 
						handler.post(runnable);
						return;
					}
					if (primaryCode == 57363){
						this.candidateLayout.setVisibility(View.GONE);
						this.resetInput();					
						Handler handler  = new Handler();
						Runnable runnable = new Runnable() {
								@Override
								public void run() {
									switchMode(57363);
								}
							}; 
						handler.post(runnable);
						return;
					}
					this.switchMode(primaryCode);
					return;
		
				}

				else if (primaryCode>61440 && primaryCode<63744 ) {

					// Failures from command insertion are discarded, and the key counts as handled
					// either way.
					try{
						FormulaUtil.insertCommand(this.dictionary, Integer.toString(primaryCode-61440));
					}catch(Exception e){}
					
					return;
				}

				else if (primaryCode == 10) {

				// In direct mode, Enter switches to mode 57363 before the key itself is handled.
				if (directCommit){
					switchMode(57363);
				}

				char characterCode = (char) (primaryCode & 0xff);
				if (characterCode=='\n') {
					// a plain Enter is sent when there is no editor or it asks for no enter action
					boolean performBreak = true;
  					if ( this.editorInfo != null) {
						performBreak = (EditorInfo.IME_FLAG_NO_ENTER_ACTION & this.editorInfo.imeOptions) != 0 || (EditorInfo.IME_MASK_ACTION & this.editorInfo.imeOptions) == EditorInfo.IME_ACTION_NONE ;
					}
  					// editorInfo is non-null here, since a null editorInfo keeps performBreak
  					// true.
  					if (!performBreak) {
  						InputConnection ic = getCurrentInputConnection();
						if (ic != null) {
							ic.performEditorAction(EditorInfo.IME_MASK_ACTION & this.editorInfo.imeOptions);
						}
						break;
  					}
					sendKeyCode(KeyEvent.KEYCODE_ENTER);
  					break;
				}
				else if (characterCode>='0' && characterCode<='9'){
					
					switch(characterCode)
					{
						case '0':{
							sendKeyCode(KeyEvent.KEYCODE_0);
							break;
						}
						case '1':{
							sendKeyCode(KeyEvent.KEYCODE_1);
							break;
						}
						case '2':{
							sendKeyCode(KeyEvent.KEYCODE_2);
							break;
						}
						case '3':{
							sendKeyCode(KeyEvent.KEYCODE_3);
							break;
						}
						case '4':{
							sendKeyCode(KeyEvent.KEYCODE_4);
							break;
						}
						case '5':{
							sendKeyCode(KeyEvent.KEYCODE_5);
							break;
						}
						case '6':{
							sendKeyCode(KeyEvent.KEYCODE_6);
							break;
						}
						case '7':{
							sendKeyCode(KeyEvent.KEYCODE_7);
							break;
						}
						case '8':{
							sendKeyCode(KeyEvent.KEYCODE_8);
							break;
						}
						case '9':{
							sendKeyCode(KeyEvent.KEYCODE_9);
							break;
						}
					}
					break;
				}
				else {
					InputConnection ic = getCurrentInputConnection();
					if (ic != null) {
						ic.commitText(String.valueOf(characterCode),1);
					}
					break;
				}

				}

				else if( primaryCode == KeyEvent.KEYCODE_DPAD_LEFT || primaryCode == KeyEvent.KEYCODE_DPAD_RIGHT 
						|| primaryCode == KeyEvent.KEYCODE_DPAD_UP || primaryCode == KeyEvent.KEYCODE_DPAD_DOWN ){
					
					// Arrow keys are passed to editPane only in direct mode. Otherwise they are
					// dropped rather than committed as characters.
					if (editPane!=null && directCommit ){
						KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, primaryCode);
						editPane.onKeyDown(primaryCode, event);
					}
					
					break;
				}
				else if (primaryCode == 32) {
					KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE);
					// The candidate view gets Space first, and a space is committed only if it
					// does not consume the key.
					if (this.candidateView.onKeyDown(KeyEvent.KEYCODE_SPACE, event)) {
						break;
					}
				}

				
		
				this.commitCharacter(primaryCode, nearbyKeyCodes);
				break;
			}
		}
		
	}


	@Override
	public final void onText(CharSequence cS, int indexOfTxt) {
		if (this.candidateView.getDict() instanceof RadicalDict) {
			// Radical lookup toggles between two states. In state 0 the picked character is shown
			// for lookup and not committed. In state 1 the state resets to 0 and the text is
			// committed below.
			if (this.candidateView.getBushouLookup() == 0) {
				String primaryLabel = String.valueOf(cS);
				String primaryHelpLabel = getResources().getString(R.string.bushou_bushou );
				getResources().getString(R.string.bushou_stroke_prompt);
				showBushouKeyboard(primaryLabel, primaryHelpLabel);
				// pinyinHistoryDepth must be between 1 and 100 here to index codeBuffer. Adding
				// the stored offset turns indexOfTxt into pressedIndex.
				int pressedIndex = indexOfTxt+this.codeBuffer[this.pinyinHistoryDepth-1];

				this.candidateView.bushouLookup = 1;
				this.candidateView.pressedIndex = pressedIndex;//记下哪个字被选中;
				return;
			}else if (candidateView.getBushouLookup()==1) {
				String primaryHelpLabel = getResources().getString(R.string.bushou_bushou);
				getResources().getString(R.string.bushou_bushou_prompt);
				showBushouKeyboard("", primaryHelpLabel);
				this.candidateView.bushouLookup = 0;
				this.candidateView.pressedIndex = -1;
			}
		}
		

		if (this.directCommit){
			// text IO
			this.sendToEditPane(String.valueOf(cS));
			this.composingBuffer.setLength(0);
			this.updateCandidates();
			return;
			
		}

		InputConnection ic = getCurrentInputConnection();

    	if (ic == null) {
			return;
		}
		
		ic.beginBatchEdit();

		ic.commitText(cS,1);

		ic.endBatchEdit();

		this.composingBuffer.setLength(0);
		// Associated candidates are shown only after an ordinary commit, never in direct mode.
		this.candidateView.showLianxiangCandidates(cS.toString());
		
	}

}

package com.solvofen.application.input.pinpinime;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.solvofen.writepen.PenWriteView;
import app.dict.BaseInputMethodService;
import dict.CandidateBar2;
import app.dict.UmlautDict;
import app.ralmetec.ViewUtils;

/**
 * Input method service that owns the handwriting areas, the candidate bar, the keyboard views and
 * four popup menus (main, Chinese, formula, English). The menu buttons and popup fields must be
 * set before any method here that touches them is called.
 */
public class SoftKeyboard extends BaseInputMethodService implements
		KeyboardView.KeyActionListener {
	public LinearLayout handwriteFullscreenArea;
	public LinearLayout handwriteFormulaArea;
	public PenWriteView fullscreenPenView;
	public PenWriteView bottomPenView;
	public PopupWindow mainPopup;
	public PopupWindow chineseMenuPopup;
	public PopupWindow formularMenuPopup;
	public PopupWindow englishMenuPopup;
	public CandidateBar2 candidateBar2;
	public KeyboardView keyboardView;
	public LinearLayout anchorLayout;
	public UmlautDict composer;
	public KeyboardView secondaryKeyboardView;
	public KeyboardView auxiliaryKeyboardView;
	public int mConfiguredMode;
	public final int[] codeBuffer = new int[100];

	public ImageButton candidatePopupButton = null;
	public Button handwriteButton = null;
	public Button chineseButton = null;
	public Button enterButton = null;
	public Button englishButton = null;
	public Button handwritingModeButton = null;
	public Button btFormularButton = null;
	public boolean pendingRefresh = false;

	/**
	 * Recolors the menu bar buttons for the current mConfiguredMode, adds a "•" suffix naming the
	 * chosen variant, then selects the matching popup button. It needs initPopupMenus to have run
	 * first, because every btn candidate is assigned there.
	 */
	public final void refreshMenuLabels()
	{
		int colorunselect = getResources().getColor(R.color.candidate_normal);
		int colorselect = getResources().getColor(R.color.imeselcolor);
		// A disabled handwrite button keeps its current color. The other three buttons are always
		// reset before one of them is highlighted.
		if(handwriteButton.isEnabled()) handwriteButton.setTextColor(colorunselect);
		chineseButton.setTextColor(colorunselect);
		enterButton.setTextColor(colorunselect);
		englishButton.setTextColor(colorunselect);
		Button btn = null;
		// mConfiguredMode holds the code of the active input mode
		switch(mConfiguredMode) {
		case 57366:
			englishButton.setText(getResources().getString(R.string.englishmenu) +"•"+ getResources().getString(R.string.en));
			englishButton.setTextColor(colorselect);
			ViewUtils.setStringText(this, R.string.chinesemenu, chineseButton);
			ViewUtils.setStringText(this, R.string.ime_title_handwrite, handwriteButton);
			// Despite their names, cursorRightButton, cursorLeftButton, cursorDownButton,
			// cursorUpButton, endButton, pageUpButton, homeButton, escapeButton, tabButton and
			// pageDownButton are the language and input-method buttons inflated in initPopupMenus.
			// See the findViewById calls there.
			btn = cursorRightButton;
			break;
		case 57378:
			ViewUtils.setStringText(this, R.string.englishmenu, englishButton);
			ViewUtils.setStringText(this, R.string.chinesemenu, chineseButton);
			String title=getResources().getString(R.string.ime_title_handwrite)+"•";
			title+=getResources().getString(R.string.halfscreen);
			handwriteButton.setText(title);
			handwriteButton.setTextColor(colorselect);
			btn = cursorUpButton;
			break;
		case 57377:
			ViewUtils.setStringText(this, R.string.englishmenu, englishButton);
			chineseButton.setText(getResources().getString(R.string.chinesemenu) +"•"+ getResources().getString(R.string.pinyin));
			chineseButton.setTextColor(colorselect);
			ViewUtils.setStringText(this, R.string.ime_title_handwrite, handwriteButton);
			btn = cursorLeftButton;
			break;
		case 57384:
			ViewUtils.setStringText(this, R.string.englishmenu, englishButton);
			chineseButton.setText(getResources().getString(R.string.chinesemenu) +"•"+ getResources().getString(R.string.ime_title_bushou));
			chineseButton.setTextColor(colorselect);
			ViewUtils.setStringText(this, R.string.ime_title_handwrite, handwriteButton);
			btn = cursorDownButton;
			break;
		case 57388:
			ViewUtils.setStringText(this, R.string.englishmenu, englishButton);
			chineseButton.setText(getResources().getString(R.string.chinesemenu) +"•"+ getResources().getString(R.string.ime_title_bihua));
			chineseButton.setTextColor(colorselect);
			ViewUtils.setStringText(this, R.string.ime_title_handwrite, handwriteButton);
			btn = cursorUpButton;
			break;
		// Both codes show the fullscreen handwriting label and share one popup selection.
		case 57397:
		case 57402:
			ViewUtils.setStringText(this, R.string.englishmenu, englishButton);
			ViewUtils.setStringText(this, R.string.chinesemenu, chineseButton);
			title=getResources().getString(R.string.ime_title_handwrite)+"•";
			title+=getResources().getString(R.string.fullscreen);
			handwriteButton.setText(title);
			handwriteButton.setTextColor(colorselect);
			btn = cursorUpButton;
			break;
		case 57367:
			englishButton.setText(getResources().getString(R.string.englishmenu) +"•"+ getResources().getString(R.string.jp));
			englishButton.setTextColor(colorselect);
			ViewUtils.setStringText(this, R.string.chinesemenu, chineseButton);
			ViewUtils.setStringText(this, R.string.ime_title_handwrite, handwriteButton);
			btn = tabButton;
			break;
		case 57400:
		case 57401:
			englishButton.setText(getResources().getString(R.string.englishmenu) +"•"+ getResources().getString(R.string.jpf));
			englishButton.setTextColor(colorselect);
			ViewUtils.setStringText(this, R.string.chinesemenu, chineseButton);
			ViewUtils.setStringText(this, R.string.ime_title_handwrite, handwriteButton);
			btn = pageDownButton;
			break;
		case 57368:
		case 57369:
			englishButton.setText(getResources().getString(R.string.englishmenu) +"•"+ getResources().getString(R.string.ru));
			englishButton.setTextColor(colorselect);
			ViewUtils.setStringText(this, R.string.chinesemenu, chineseButton);
			ViewUtils.setStringText(this, R.string.ime_title_handwrite, handwriteButton);
			btn = homeButton;
			break;
		case 57364:
		case 57365:
		case 57376:
			englishButton.setText(getResources().getString(R.string.englishmenu) +"•"+ getResources().getString(R.string.ko));
			englishButton.setTextColor(colorselect);
			ViewUtils.setStringText(this, R.string.chinesemenu, chineseButton);
			ViewUtils.setStringText(this, R.string.ime_title_handwrite, handwriteButton);
			btn = escapeButton;
			break;
		case 57398:
			englishButton.setText(getResources().getString(R.string.englishmenu) +"•"+ getResources().getString(R.string.fc));
			englishButton.setTextColor(colorselect);
			ViewUtils.setStringText(this, R.string.chinesemenu, chineseButton);
			ViewUtils.setStringText(this, R.string.ime_title_handwrite, handwriteButton);
			btn = endButton;
			break;
		case 57399:
			englishButton.setText(getResources().getString(R.string.englishmenu) +"•"+ getResources().getString(R.string.gm));
			englishButton.setTextColor(colorselect);
			ViewUtils.setStringText(this, R.string.chinesemenu, chineseButton);
			ViewUtils.setStringText(this, R.string.ime_title_handwrite, handwriteButton);
			btn = pageUpButton;
			break;
		// This mode only highlights enterButton and returns early. The other labels keep their
		// previous text, and selectMenuButton is not called.
		case 57408:
			enterButton.setTextColor(getResources().getColor(R.color.imeselcolor));
			return;
		// Unlisted codes get the same English label and color as 57366, but select endButton
		// rather than cursorRightButton.
		default:
			englishButton.setText(getResources().getString(R.string.englishmenu) +"•"+ getResources().getString(R.string.en));
			englishButton.setTextColor(colorselect);
			ViewUtils.setStringText(this, R.string.chinesemenu, chineseButton);
			ViewUtils.setStringText(this, R.string.ime_title_handwrite, handwriteButton);
			btn = endButton;
			break;

		}
		selectMenuButton(btn);
	}

	@Override
	public final void initPopupMenus(){
		View view = layoutInflater.inflate(R.layout.setmenulayout, null);
		mainPopup =new PopupWindow(this);
		mainPopup.setContentView(view);
		mainPopup.setBackgroundDrawable(null);
		switchImeButton = (TextView) view.findViewById(R.id.setButton);
		helpButton = (TextView) view.findViewById(R.id.helpButton);
		selectAllButton = (TextView) view.findViewById(R.id.selectAllButton);
		copyButton = (TextView) view.findViewById(R.id.copyButton);
		deleteButton2 = (TextView) view.findViewById(R.id.deleteButton);
		selectAllAndDeleteButton = (TextView) view.findViewById(R.id.clearButton);
		cutButton = (TextView) view.findViewById(R.id.cutButton);
		pasteButton = (TextView) view.findViewById(R.id.pasteButton);

		view = layoutInflater.inflate(R.layout.chinesemenulayout, null);
		chineseMenuPopup =new PopupWindow(this);
		chineseMenuPopup.setContentView(view);
		chineseMenuPopup.setBackgroundDrawable(null);
		// These offsets shift the content inside the popup. The popup's own position is still set
		// in showMenuPopup.
		chineseMenuPopup.getContentView().setX(80);
		chineseMenuPopup.getContentView().setMinimumWidth(400);
		chineseMenuPopup.getContentView().setPadding(0, 0, 100, 0);
		cursorLeftButton = (Button) view.findViewById(R.id.pingyinButton);
		cursorDownButton = (Button) view.findViewById(R.id.bushouButton);
		cursorUpButton = (Button) view.findViewById(R.id.bihuaButton);

		//公式键盘
		view = layoutInflater.inflate(R.layout.formularmenulayout, null);
		formularMenuPopup =new PopupWindow(this);
		formularMenuPopup.setContentView(view);
		formularMenuPopup.setBackgroundDrawable(null);
		btFormularButton = (Button) view.findViewById(R.id.BTgongshiButton);
		handwritingModeButton = (Button) view.findViewById(R.id.HWgongshiButton);
		view = layoutInflater.inflate(R.layout.englishmenulayout, null);
		englishMenuPopup =new PopupWindow(this);
		englishMenuPopup.setContentView(view);
		englishMenuPopup.setBackgroundDrawable(null);
		englishMenuPopup.getContentView().setX(15);
		englishMenuPopup.getContentView().setMinimumWidth(450);
		cursorRightButton = (Button) view.findViewById(R.id.enButton);
		endButton = (Button) view.findViewById(R.id.frenchButton);
		pageUpButton = (Button) view.findViewById(R.id.germanButton);
		homeButton = (Button) view.findViewById(R.id.russionButton);
		escapeButton = (Button) view.findViewById(R.id.koreaButton);
		tabButton = (Button) view.findViewById(R.id.japanButton);
		pageDownButton = (Button) view.findViewById(R.id.japanfButton);

		switchImeButton.setText(getResources().getString(R.string.set));
		helpButton.setText(getResources().getString(R.string.help));
		selectAllButton.setText(getResources().getString(R.string.selectallbt));
		copyButton.setText(getResources().getString(R.string.copybt));
		deleteButton2.setText(getResources().getString(R.string.deletebt));
		selectAllAndDeleteButton.setText(getResources().getString(R.string.clearbt));
		cutButton.setText(getResources().getString(R.string.cutbt));
		pasteButton.setText(getResources().getString(R.string.pastebt));


		ViewUtils.setStringText(this, R.string.en, cursorRightButton);
		ViewUtils.setStringText(this, R.string.formularBT, btFormularButton);
		ViewUtils.setStringText(this, R.string.formularHW, handwritingModeButton);
		ViewUtils.setStringText(this, R.string.pinyin, cursorLeftButton);
		ViewUtils.setStringText(this, R.string.ime_title_bushou, cursorDownButton);
		// This button is hidden but still gets a listener. refreshMenuLabels still passes it to
		// selectMenuButton for several modes.
		cursorUpButton.setVisibility(View.GONE);
		ViewUtils.setStringText(this, R.string.fc, endButton);
		ViewUtils.setStringText(this, R.string.gm, pageUpButton);
		ViewUtils.setStringText(this, R.string.ru, homeButton);
		ViewUtils.setStringText(this, R.string.ko, escapeButton);
		ViewUtils.setStringText(this, R.string.jp, tabButton);
		ViewUtils.setStringText(this, R.string.jpf, pageDownButton);

		switchImeButton.setOnClickListener(keyClickListener);
		helpButton.setOnClickListener(keyClickListener);
		selectAllButton.setOnClickListener(keyClickListener);
		copyButton.setOnClickListener(keyClickListener);
		deleteButton2.setOnClickListener(keyClickListener);
		selectAllAndDeleteButton.setOnClickListener(keyClickListener);
		cutButton.setOnClickListener(keyClickListener);
		pasteButton.setOnClickListener(keyClickListener);
		btFormularButton.setOnClickListener(keyClickListener);
		handwritingModeButton.setOnClickListener(keyClickListener);
		cursorLeftButton.setOnClickListener(keyClickListener);
		cursorDownButton.setOnClickListener(keyClickListener);
		cursorUpButton.setOnClickListener(keyClickListener);
		endButton.setOnClickListener(keyClickListener);
		pageUpButton.setOnClickListener(keyClickListener);
		homeButton.setOnClickListener(keyClickListener);
		escapeButton.setOnClickListener(keyClickListener);
		tabButton.setOnClickListener(keyClickListener);
		pageDownButton.setOnClickListener(keyClickListener);
		cursorRightButton.setOnClickListener(keyClickListener);
	}


	/**
	 * Dismisses any open popup, then shows the popup that belongs to v. Any other view only closes
	 * the popups.
	 */
	public final void showMenuPopup( View v) {
		int mainPopupHeight = getResources().getDimensionPixelOffset(R.dimen.menu_height);
		dismissPopups();
		//设置菜单的弹出位置
		int y = -mainPopupHeight;
		int[] location=new int[2];

		// The fullscreen area is checked first and may be null. The formula area is dereferenced
		// without a null check, so it must exist whenever neither fullscreen handwriting is shown
		// nor anchorEnabled is used to reach this branch.
		if(handwriteFullscreenArea!=null && handwriteFullscreenArea.isShown()) {
			int top0=fullscreenPenView.getBottom();
			// This places the popup's bottom edge at the pen view's bottom. For example, a bottom
			// of 900 and a menu height of 120 give y = 780.
			y=top0-mainPopupHeight;
		}
		else if(handwriteFormulaArea.isShown()) {
			int top0=bottomPenView.getBottom();
			y=top0-mainPopupHeight;
		}
		else if(anchorEnabled) {
			anchorLayout.getLocationOnScreen(location);
			int top0=location[1];
			y=top0-mainPopupHeight;
		}
		if(v==candidatePopupButton){
			englishButton.setBackgroundColor(Color.TRANSPARENT);
			candidatePopupButton.setBackgroundResource(R.drawable.btn_menuslected);
			handwriteButton.setBackgroundColor(Color.TRANSPARENT);
			chineseButton.setBackgroundColor(Color.TRANSPARENT);
			mainPopup.setWidth(400);
			mainPopup.setHeight(mainPopupHeight);
			mainPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			mainPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// All popups use candidatePopupButton as the window token. Because of NO_GRAVITY, x
			// and y are offsets from the window's top-left corner.
			mainPopup.showAtLocation(candidatePopupButton,Gravity.NO_GRAVITY,0, y);
			return;
		}
		else if(v==chineseButton){
			englishButton.setBackgroundColor(Color.TRANSPARENT);
			chineseButton.setBackgroundResource(R.drawable.btn_menuslected);
			handwriteButton.setBackgroundColor(Color.TRANSPARENT);
			candidatePopupButton.setBackgroundColor(Color.TRANSPARENT);
			// The later WRAP_CONTENT calls are the size values that are set last before showing.
			chineseMenuPopup.setWidth((int) (chineseButton.getWidth()*1.8f));
			chineseMenuPopup.setHeight(mainPopupHeight);
			chineseMenuPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			chineseMenuPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// This starts the popup a third of the button width to the left of the button. For
			// example, left 300 and width 90 give x = 270.
			chineseMenuPopup.showAtLocation(candidatePopupButton,Gravity.NO_GRAVITY,chineseButton.getLeft()-chineseButton.getWidth()/3, y);
			return;
		}
		else if(v==enterButton){
			//公式键盘
			int width = enterButton.getWidth();
			englishButton.setBackgroundColor(Color.TRANSPARENT);
			chineseButton.setBackgroundColor(Color.TRANSPARENT);
			enterButton.setBackgroundResource(R.drawable.btn_menuslected);
			handwriteButton.setBackgroundColor(Color.TRANSPARENT);
			candidatePopupButton.setBackgroundColor(Color.TRANSPARENT);
			// The formula popup keeps a fixed width of 260 instead of wrapping its content.
			formularMenuPopup.setWidth(260);
			int px = enterButton.getLeft();
			// This centers the popup over a narrower button. For example, a width of 200 gives px
			// = left - 30. A button 260 or wider is left-aligned with the popup instead.
			if(width<260) px-=(260-width)/2;
			formularMenuPopup.setHeight(mainPopupHeight);
			formularMenuPopup.showAtLocation(candidatePopupButton,Gravity.NO_GRAVITY,px, y);
			return;
		}
		else if(v==englishButton){
			// The selected button gets the highlighted background and the others are cleared.
			// enterButton is not cleared here or in the Chinese and candidate branches.
			chineseButton.setBackgroundColor(Color.TRANSPARENT);
			englishButton.setBackgroundResource(R.drawable.btn_menuslected);
			handwriteButton.setBackgroundColor(Color.TRANSPARENT);
			candidatePopupButton.setBackgroundColor(Color.TRANSPARENT);
			englishMenuPopup.setWidth(450);
			englishMenuPopup.setHeight(mainPopupHeight);
			englishMenuPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			englishMenuPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			englishMenuPopup.showAtLocation(candidatePopupButton,Gravity.NO_GRAVITY,englishButton.getLeft()-englishButton.getWidth()/3, y);
			return;
		}
	}

}

package com.solvofen.application.input.pinpinime;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;
import com.solvofen.application.ppj.FormulaView.ui.DialogActivity;
import com.solvofen.application.ppj.FormulaView.ui.EditPane;
import com.solvofen.writepen.PenWriteView;
import app.dict.BaseInputMethodService;
import app.dict.CharacterDictionary;
import app.dict.DrawableSets;
import app.dict.KeyboardKeyLists;
import app.dict.KeyboardSwitchAnimator;
import app.dict.PassthroughDict;
import app.dict.RadicalDict;
import app.dict.StrokeDict;
import app.dict.SymbolDictionary;
import app.dict.UmlautDict;
import app.dict.VowelAccentDict;
import app.dict.WordDict;
import java.util.ArrayList;
import java.util.Random;
import app.ralmetec.FormulaEditor;
import android.content.res.Configuration;
import ime.FormulaTabListener;
import app.dict.KeyboardTabListener;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.inputmethod.EditorInfo;
import android.database.Cursor;
import android.net.Uri;
import app.dict.CandidateItem;
import app.ralmetec.FormulaUtil;
import android.view.Gravity;
import android.view.ViewGroup;
import app.ralmetec.ViewUtils;
import android.text.method.MetaKeyKeyListener;
import android.view.KeyCharacterMap;
import com.baidu.input.PlumCore;
import com.solvofen.application.ppj.inputtext.PinYinTest;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import app.dict.JapaneseDict;
import app.ralmetec.RalmeTec;
import app.dict.HandwriteDict;

/**
 * One instance owns all keyboard models and views. Every KeyboardView created in setupKeyboards
 * reports its key actions back to this class.
 *
 * Input method service that routes key codes to stroke, radical, dictionary, handwriting or
 * plain-text input, and applies pen settings each time the window is shown.
 *
 * Input method service whose keyboard modes, candidate pages and input panels are all changed
 * through switchMode.
 *
 * onKey routes key codes by range: 57345 to 61439 switch modes, and 61441 to 63743 insert formula
 * commands after the 61440 offset is removed.
 *
 * Input method service that owns the handwriting areas, the candidate bar, the keyboard views and
 * four popup menus (main, Chinese, formula, English). The menu buttons and popup fields must be
 * set before any method here that touches them is called.
 */
public class SoftKeyboard extends BaseInputMethodService implements KeyboardView.OnKeyboardActionListener {

    public static final int NO_FLAG = 0;

    public boolean directMode;
    public SpecialKeyKeyboard specialKeyboardF;
    public FrameLayout gongshiFrame;
    public KeyboardView keyboardC;
    public ToggleKeyboard russianShiftedKeyboard;
    public LinearLayout handwriteArea;
    public KeyboardView gongshiKeyboardView1;
    public ToggleKeyboard russianKeyboard;
    public LinearLayout handwriteFullscreenArea;
    public KeyboardView gongshiKeyboardView2;
    public LinearLayout symbolArea;
    public LinearLayout handwriteFormulaArea;
    public LinearLayout extraKeysLayout;
    public CodeGridKeyboard candidate1Keyboard;
    public KeyboardView handwriteCtrlView;
    public CodeGridKeyboard candidate2Keyboard;
    public KeyboardView handwriteFullscreenCtrlView;
    public int keyboardHeight;
    public CodeGridKeyboard candidate3Keyboard;
    public KeyboardView handwriteFormulaCtrlView;
    public GridKeyboard candidateKeyboardA;
    public CodeGridKeyboard candidate5Keyboard;
    public KeyboardView handwriteFlagView;
    public GridKeyboard candidateKeyboardB;
    public CodeGridKeyboard candidate9Keyboard;
    public PenWriteView firstPenView;
    public boolean penActive;
    public GridKeyboard candidateKeyboardC;
    public CodeGridKeyboard candidate1AltKeyboard;
    public PenWriteView fullscreenPenView;
    public GridKeyboard candidateKeyboardD;
    public CodeGridKeyboard candidate2AltKeyboard;
    public PenWriteView formulaPenView;
    public KeyboardView gongshiCtrlView;
    public CodeGridKeyboard candidate3AltKeyboard;
    public KeyboardView gongshiCtrlView2;
    public CodeGridKeyboard candidate5AltKeyboard;
    public CodeGridKeyboard candidate9AltKeyboard;
    public KeyboardView candidateRowView;
    public int symbolPage;
    public KeyboardView candidateAltRowView;
    public ArrayList<String> candidateList;
    public LinearLayout[] symbolRows;
    public LinearLayout strokeArea;
    public KeyboardView strokeKeyboardView;
    public EditPane editPane;
    public int candidatePage;
    public PopupWindow mainPopup;
    public TabHost tabHost;
    public PopupWindow chineseMenuPopup;
    public FrameLayout candidateFrame;
    public PopupWindow formularMenuPopup;
    public String dictPath;
    public PopupWindow englishMenuPopup;
    public LinearLayout candidateLayout;
    public SimpleGridKeyboard listKeyboardB;
    public BaseKeyboard bihuaCtrlKeyboard;
    public FrameLayout keyboardFrame;
    public SimpleGridKeyboard listKeyboardC;
    public int currentPage;
    public KeyboardView bihuaPreviewView;
    public SimpleGridKeyboard listKeyboardD;
    public BaseKeyboard englishKeys;
    public SimpleGridKeyboard listKeyboardE;
    public BaseKeyboard auxiliaryKeyboard;
    public KeyboardView pageKeyboardViewA;
    public BaseKeyboard symbolKeys;
    public KeyboardView pageKeyboardViewB;
    public KeyboardView pageKeyboardViewC;
    public boolean formulaMode;
    public KeyboardView pageKeyboardViewD;
    public KeyboardView pageKeyboardViewE;
    public TextView hintText;
    public KeyboardView pageKeyboardViewF;
    public LinearLayout keyRowLayout;
    public KeyboardView pageKeyboardViewG;
    public long lastKeyTime;
    public KeyboardView pageKeyboardViewH;
    public KeyboardView keyboardD;
    public int lastKeyCode;
    public KeyboardView keyboardE;
    public KeyboardView keyboardF;
    public Paint paint;
    public int strokePage;
    public BaseKeyboard numberKeys;
    public BaseKeyboard currentKeyboard;
    public LinearLayout candidateLayout3;
    public GridKeyboard gridKeyboard;
    public LinearLayout candidateLayout4;
    public BaseKeyboard formulaKeys;
    public KeyboardView mainKeyboardView;
    public LinearLayout candidateLayout5;
    public ControlKeyboard gongshiPageControls;
    public LinearLayout candidateLayout6;
    public LinearLayout menuLayoutA;
    public CodeGridKeyboard gridKeyboard2;
    public KeyboardView gongshiPageKeyboard;
    public LinearLayout panelLayoutA;
    public LinearLayout menuLayoutB;
    public KeyboardView pinyinKeyboardView;
    public VowelAccentDict vowelAccentDict;
    public LinearLayout panelLayoutB;
    public LinearLayout menuLayoutC;
    public SimpleGridKeyboard listKeyboardA;
    public SpecialKeyKeyboard bihuaPreviewKeyboard;
    public LinearLayout panelLayoutC;
    public KeyboardView listKeyboardView;
    public SpecialKeyKeyboard specialKeyboardB;
    public LinearLayout panelLayoutD;
    public SpecialKeyKeyboard specialKeyboardC;
    public LinearLayout symbolInputArea;
    public SpecialKeyKeyboard specialKeyboardD;
    public LinearLayout[] keyRows;
    public LinearLayout popupLayout;
    public LinearLayout bottomBar;
    public SpecialKeyKeyboard specialKeyboardE;
    public KeyboardView tabKeyboardView;
    public KeyboardView keyboardA;
    public boolean directModeSetting;
    public boolean candidatesVisible;
    public TabHost symbolTabHost;
    public KeyboardView keyboardB;
    public String dataDir = "/data/data/";
    /**
     * The key, mode and panel history arrays each hold at most 100 entries; the matching count
     * gives how many are filled.
     */
    public final int[] keyHistory = new int[100];
    public int keyHistoryCount = 0;
    public final int[] modeHistory = new int[100];
    public int modeHistoryCount = 0;
    public final int[] panelHistory = new int[100];
    public int panelHistoryCount = 0;
    /**
     * -1 means no item is selected; lastKeyIndex below uses -1 the same way.
     */
    public int selectedIndex = -1;
    public View selectedMenuButton = null;
    /**
     * The candidates start hidden.
     */
    public int candidateVisibility = View.GONE;
    public int lastKeyIndex = -1;
    /**
     * Seeded from the clock, so each service instance gets a different sequence.
     */
    public final Random random = new Random(System.currentTimeMillis());
    /**
     * penDelays and penWidths each have four entries.
     */
    public final int[] penDelays = {300, 500, 700, 1000};
    public final int[] penWidths = {2, 4, 8, 12};
    /**
     * Packed ARGB ints. The masking applied before setColor discards their alpha byte, so only the
     * low 24 bits matter here.
     */
    public final int[] penColors = {-16777216, -8093052, -16743936, -16777084, -16776961, -8126332, -16760510, -16743681,
            -12451585, -8109824, -1, -3750970, -65536, -256, -16711936, -65281, -16711804, -8060929, -8092929};
    /**
     * The palette rows differ in length: 8, 8, 9 and 12 colors. Any index into a row must be
     * bounded by that row's own length.
     */
    public final int[][] penColorPalettes = {{-80528, -74128, -69776, -786832, -1376656, -2425232, -3277200, -5243280},
            {-9314335, -9318175, -9328927, -9330719, -9334559, -9337631, -9339167, -9342751},
            {-5993502, -5141534, -4224030, -3634206, -1930270, -1143838, -9306911, -9318697, -9318705},
            {-1048976, -791952, -662416, -468880, -217232, -88976, -92048, -93584, -95632, -97168, -98448, -100752}};
    public int lastInputType = -1;
    public int paletteIndex = 0;
    public String pendingText = null;

    public ImageButton menuButton = null;
    public Button handwriteButton = null;
    public Button chineseButton = null;
    public Button formulaButton = null;
    public Button englishButton = null;
    public ImageButton handPenModeButton = null;
    public ImageButton penModeButton = null;
    public Button handwritingModeButton = null;
    public Button btFormularButton = null;

    public ImageView handPenSplitImage = null;
    public ImageView formularSplitImage = null;
    public int defaultHwMode = 1;
    public int lastHwMode = -1;
    /**
     * True while a show is pending. The show and hide tasks reset it, as does the handwriting
     * button after cancelling its tasks.
     * Stays true while a show is in progress, so repeated onShowWindow calls return early until
     * hideWindowTask or the direct show path clears it.
     */
    public boolean isShowScheduled = false;
    public final Handler handler = new Handler();

    public final Runnable hideWindowTask = new Runnable() {
        @Override
        public final void run() {
            // Only clears the schedule flag; nothing here hides or dismisses the dialog.
            isShowScheduled = false;
        }
    };

    public final Runnable showWindowTask = new Runnable() {
        @Override
        public final void run() {
            // Shows the dialog only when its window is neither active nor showing, so a repeated
            // run never calls show() twice. The window type must be set before show(), because a
            // window's type cannot change once it has been added.
            if (!popupDialog.getWindow().isActive() && !popupDialog.isShowing()) {
                popupDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_INPUT_METHOD);
                callShowWindowDirectly(SoftKeyboard.this, pendingHide);
                popupDialog.show();
            } else {
                Log.e("SoftKeyboard", "  Failed  setType    TYPE_INPUT_METHOD");
            }
            // Cleared on both branches, so a failed attempt does not block the next scheduled
            // show.
            isShowScheduled = false;
        }
    };
    public MotionEvent lastTouchEvent = null;
    // Replays the last recorded touch position as a tap
    public final Runnable replayTouchTask = new Runnable() {
        @Override
        public final void run() {
            if (lastTouchEvent != null) {
                final float x = lastTouchEvent.getX(), y = lastTouchEvent.getY();
                if (x > 0.0f && y > 0.0f) {
                    Instrumentation inst = new Instrumentation();
                    inst.sendPointerSync(MotionEvent.obtain(SystemClock.uptimeMillis(),
                            SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0));
                    inst.sendPointerSync(MotionEvent.obtain(SystemClock.uptimeMillis(),
                            SystemClock.uptimeMillis() + 50, MotionEvent.ACTION_UP, x, y, 0));
                }
            }
        }
    };
    public final Runnable clearFlagTask = new Runnable() {
        @Override
        public final void run() {
            // After this the dialog window takes touch events again.
            popupDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    };

    public final String charFilter = new String("ㅂㅈㄷㄱㅅㅛㅕㅑㅐㅔㅁㄴㅇㄹㅎㅗㅓㅏㅣㅋㅌㅊㅍㅠㅜㅡㅃㅉㄸㄲㅆㅒㅖ");


    public final View.OnClickListener keyClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(final View v) {
            Log.i("SoftKeyboard","mCandidateView isTrans:"+candidateView.drawSuspended);
            // The five menu and mode buttons toggle their own popup below. Dismissing first would
            // make isShowing() false and the same tap would reopen the popup instead of closing
            // it.
            if (!(v == menuButton || v == handwriteButton
                    || v == englishButton || v == chineseButton
                    || v == formulaButton)) {
                dismissPopups();
            }

            if (v == btFormularButton) {
                candidateLayout.setVisibility(View.GONE);
                clearComposition();
                // Posted, so switchMode runs on a later pass of the looper, after setPenMode(0)
                // and after this click handler has returned.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        switchMode(57355);
                    }
                });
                setPenMode(0);
            } else if (v == switchImeButton) {
                InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                mInputMethodManager.showInputMethodPicker();
            } else if (v == selectAllAndDeleteButton) {
                InputConnection ic = getCurrentInputConnection();
                if (ic != null) {
                    ExtractedText content = ic.getExtractedText(new ExtractedTextRequest(),
                            InputConnection.GET_TEXT_WITH_STYLES);
                    if (content != null) {
                        // Selects the whole extracted text so the single DEL below removes all of
                        // it. When no extracted text comes back, nothing is selected or deleted.
                        ic.setSelection(0, content.text.length());
                        sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
                    }
                }
            } else if (v == menuDeleteButton) {
                sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
            } else if (v == copyButton) {
                InputConnection ic = getCurrentInputConnection();
                ClipboardManager clip = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                clip.setText(ic.getSelectedText(InputConnection.GET_TEXT_WITH_STYLES));
            } else if (v == cutButton) {
                InputConnection ic = getCurrentInputConnection();
                ClipboardManager clip = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                CharSequence txt = ic.getSelectedText(InputConnection.GET_TEXT_WITH_STYLES);
                clip.setText(txt);
                // DEL is sent only for a non-empty selection. With nothing selected it would erase
                // the character before the cursor instead.
                if (txt != null && txt.length() > 0) {
                    sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
                }
            } else if (v == pasteButton) {
                ClipboardManager clip = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                if (clip.getText() != null) {
                    getCurrentInputConnection().commitText(clip.getText(), 1);
                }
            } else if (v == selectAllButton) {
                InputConnection ic = getCurrentInputConnection();
                if (ic != null) {
                    ExtractedText content = ic.getExtractedText(new ExtractedTextRequest(),
                            InputConnection.GET_TEXT_WITH_STYLES);
                    if (content != null) {
                        ic.setSelection(0, content.text.length());
                    }
                }
            } else if (v == menuButton) {
                // Menu buttons act only while the candidate view is suspended or off screen. While
                // candidates are showing, these taps are ignored.
                if (candidateView.drawSuspended|| !candidateView.isShown() ) {
                    if (mainPopup.isShowing()) {
                        dismissPopups();
                    } else {
                        showMenuPopup(menuButton);
                    }
                }
            } else if (v == englishButton) {
                if (candidateView.drawSuspended|| !candidateView.isShown() ) {
                    if (englishMenuPopup.isShowing()) {
                        dismissPopups();
                    } else {
                        showMenuPopup(englishButton);
                    }
                }
            } else if (v == chineseButton) {

                if (candidateView.drawSuspended|| !candidateView.isShown() ) {
                    if (chineseMenuPopup.isShowing()) {
                        dismissPopups();
                    } else {
                        showMenuPopup(chineseButton);
                    }
                }
            } else if (v == formulaButton) {
                // Both bits of the mask must be set, not just one. Only then does this button
                // toggle the formula menu; otherwise it behaves exactly like btFormularButton
                // above.
                if ((lastInputType & 0x10000040) == 0x10000040) {
                    if (candidateView.drawSuspended|| !candidateView.isShown() ) {
                        if (formularMenuPopup.isShowing()) {
                            dismissPopups();
                        } else {
                            showMenuPopup(formulaButton);
                        }
                    }
                } else {
                    candidateLayout.setVisibility(View.GONE);
                    clearComposition();
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            switchMode(57355);
                        }
                    });
                    setPenMode(0);
                }
            } else if (v == handwritingModeButton) {
                if (candidateView.drawSuspended|| !candidateView.isShown() ) {
                    // The panel setup runs only when the formula handwriting area is not yet
                    // showing. The pen callback and button states below are applied either way.
                    if (!handwriteFormulaArea.isShown()) {
                        if (extraKeysLayout.getVisibility() != View.GONE)
                            switchMode(57356);
                        handwriteFormulaCtrlView.setVisibility(View.VISIBLE);

                        dismissPopups();
                        popupDialog.dismiss();

                        englishButton.setBackgroundColor(Color.TRANSPARENT);
                        chineseButton.setBackgroundColor(Color.TRANSPARENT);
                        handwriteButton.setBackgroundColor(Color.TRANSPARENT);
                        menuButton.setBackgroundColor(Color.TRANSPARENT);

                        // Drops any pending show so that only showDismissedTask runs, 50 ms later.
                        // isShowScheduled is reset here because the removed tasks will no longer
                        // clear it.
                        handler.removeCallbacks(showDismissedTask);
                        handler.removeCallbacks(showWithUiFlagsTask);
                        handler.removeCallbacks(showWindowTask);
                        isShowScheduled = false;
                        handler.postDelayed(showDismissedTask, 50);

                    }

                    formulaPenView.setHwMode(true);
                    formulaPenView.setHWCallback(new FormulaPenListener());
                    penModeButton.setEnabled(true);
                    handPenModeButton.setEnabled(true);
                }

            } else if (v == handwriteButton || v == handPenModeButton) {
                switchMode(57378);
            } else if (v == penModeButton) {
                if (candidateView.drawSuspended|| !candidateView.isShown() ) {
                    // When a handwriting area is already showing, the layout is left as it is and
                    // only the callback and pen mode below are reapplied.
                    if (handwriteFullscreenArea.isShown() || handwriteArea.isShown()){

                    }else{
                        if (extraKeysLayout.getVisibility() != View.GONE)
                            switchMode(57356);
                        handwriteFullscreenCtrlView.setVisibility(View.VISIBLE);
                        switchMode(57397);
                    }
                    fullscreenPenView.setHWCallback(new FullscreenPenListener());
                    // Mode 2 is used for this button; delayedHwSwitchTask uses mode 1.
                    defaultHwMode = 2;
                    fullscreenPenView.setHwMode(true);
                    firstPenView.setHwMode(true);
                    setPenMode(defaultHwMode);
                }
            } else if (v == bihuaButton) {
                switchMode(57388);
            } else if (v == bushouButton) {
                switchMode(57384);
            } else if (v == pinyinButton) {
                // Each language button sends 57370 first and then its own code. Keep
                // each pair in this order.
                switchMode(57370);
                switchMode(57377);
            } else if (v == enButton) {
                switchMode(57370);
                switchMode(57366);
            } else if (v == russianButton) {
                switchMode(57370);
                switchMode(57368);
            } else if (v == frenchButton) {
                switchMode(57370);
                switchMode(57398);
            } else if (v == germanButton) {
                switchMode(57370);
                switchMode(57399);
            } else if (v == kanaButton) {
                switchMode(57370);
                switchMode(57400);
            } else if (v == japaneseButton) {
                switchMode(57370);
                switchMode(57367);
            } else if (v == koreanButton) {
                switchMode(57370);
                switchMode(57364);
            }
        }
    };


    /**
     * 1 marks a pending switch to full-screen handwriting; delayedHwSwitchTask consumes it and
     * sets it back to 0.
     */
    public int pendingHwSwitch = 0;
    public final Runnable delayedHwSwitchTask = new Runnable() {
        @Override
        public final void run() {
            // Acts only while pendingHwSwitch is 1 and resets it to 0, so running the task again
            // does nothing until the flag is set once more.
            if (pendingHwSwitch == 1) {
                lastConfigMode = 57397;
                // lastConfigMode and currentKeyboard are set before the views change, so the pen
                // setup below sees the auxiliary keyboard.
                currentKeyboard = auxiliaryKeyboard;
                handwriteFullscreenCtrlView.setVisibility(View.VISIBLE);
                switchMode(57397);
                fullscreenPenView.setHWCallback(new FullscreenPenListener());
                fullscreenPenView.setHwMode(true);
                firstPenView.setHWCallback(new HandwritePenListener());
                firstPenView.setHwMode(true);
                defaultHwMode = 1;
                setPenMode(defaultHwMode);
                // Shows the window that onStartInputView hid; with pendingHwSwitch still 1, the
                // start this runs keeps 57397.
                showWindow(true);
                pendingHwSwitch = 0;
            }
        }
    };

    public final Runnable showWithUiFlagsTask = new Runnable() {
        @Override
        public final void run() {
            // Uses the same guard as showWindowTask. The system UI flags are applied to the decor
            // view before show(), so the dialog opens full screen with navigation hidden.
            if (!popupDialog.getWindow().isActive() && !popupDialog.isShowing()) {
                View decor = popupDialog.getWindow().getDecorView();
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                switchMode(57397);
                popupDialog.show();
                onShowWindow(true);
            }
        }
    };

    public final Runnable showDismissedTask = new Runnable() {
        @Override
        public final void run() {
            // Shows the dialog only when it is neither active nor showing. This is the task that
            // handwritingModeButton leaves scheduled after dismissing the dialog.
            if (!popupDialog.getWindow().isActive() && !popupDialog.isShowing()) {
                switchMode(57408);
                popupDialog.show();
            }
        }
    };
    public boolean pendingRefresh = false;
    public int currentInputType = 0;
    public boolean firstShow = true;

    @Override public final void hideAllPanels(final boolean pendingHide) {
        // Uses the same code that the mode buttons send to close the extra keys layout, and only
        // when that layout is not already gone.
        if (extraKeysLayout.getVisibility() != View.GONE) switchMode(57356);
        // Restores directMode from its setting each time the panels are hidden.
        directMode = directModeSetting;
        super.hideAllPanels(pendingHide);
        // The warning dialog is held in a static field and may be null when no warning was opened.
        Dialog warningDialog = DialogActivity.warningDialog;
        if (warningDialog != null) {
            warningDialog.dismiss();
        }
        dismissPopups();
    }

	public int penWidth = 8;
	public int penColor = Color.BLACK;
  
	
	public ArrayList<CandidatePopupKeyboard.CandidateItem> activeItems;
	
	public CandidateKeyboard engKeyboard;
	
	public CandidateKeyboard frenchKeyboard;
	public CandidateKeyboard germanKeyboard;
	public CandidateKeyboard pinyinKeyboard;
 
	
	public CandidateKeyboard japanPingKeyboard;
	public CandidateKeyboard japanPianKeyboard;
	
	public ShiftKeyboard koreanKeyboard;
	public ShiftKeyboard koreanShiftedKeyboard;
	
	public JapanKeyboard japaneseKeyboard;
	
	
	public KeyboardView keyboardView;
		
	public LinearLayout gongshiArea; //公式区域，包含TAB等
	public NavigationKeyboard pageKeyboard;
	
	
	public LinearLayout symbolPanels[];
	public KeyboardView bushouBoard;
	public KeyboardView bihuaBoard;
	public ControlKeyboard2 symbolPageControls;
	public ArrayList<CandidatePopupKeyboard.CandidateItem> baseLanguages;
	public ArrayList<CandidatePopupKeyboard.CandidateItem> extraLanguages;
	
    
	public HandFlagKeyboard handFlagKeyboard;
	public BaseKeyboard handCtrlKeyboard; 

	public FrameLayout symbolFrame;
	public LinearLayout normalSymbolArea;
	public LinearLayout mathematicsSymbolArea, pinyinSymbolArea,grabSymbolArea;
	public BaseKeyboard bushouCtrlKeyboard,gongshiCtrlKeyboard,  symbolCtrlKeyboard;
	
	
	public KeyboardView symbolKeyboardView1;

	
	public LinearLayout[] gongshiTabAreas;
	public LinearLayout mathematicArea,specificArea,chemicalArea,symMathArea,symNormalArea,gongshiHandwriteArea;
	
	public KeyboardView symbolKeyboardView2,symbolKeyboardView3,symbolKeyboardView4,symbolKeyboardView5,symbolKeyboardView6,symbolKeyboardView7,symbolKeyboardView8,symbolPageKeyboard,symbolCtrlView;;
	public LinearLayout chineseSymbolArea,englishSymbolArea,exceptSymbolArea,greeceSymbolArea;

	public KeyboardView bushouKeyboardView;

	public SpecialKeyKeyboard bushouKeyboard;
	public FrameLayout inputContainer;


	public LinearLayout bushouArea;

	public KeyboardView pageKeyboardView;

	public KeyboardView suggestionKeyboard2;

	public KeyboardView inputKeyboardView;
	public KeyboardView suggestionKeyboard;
	
	@Override
	public final void setupKeyboards() {
		// Restores the values the fields are declared with, so a repeated setup starts from the
		// same state as a fresh instance.
		lastInputType = -1;
		pageState = 0;		  
	    
		engKeyboard = new CandidateKeyboard(this, R.xml.eng_keyboard);
		this.koreanKeyboard = new ShiftKeyboard(this, R.xml.korea_keyboard1);
		this.koreanShiftedKeyboard = new ShiftKeyboard(this, R.xml.korea_keyboard2);
		
		this.japaneseKeyboard = new JapanKeyboard(this);
		russianKeyboard = new ToggleKeyboard(this, R.xml.russia_keyboard1);
		russianShiftedKeyboard = new ToggleKeyboard(this, R.xml.russia_keyboard2);

 
		pinyinKeyboard = new CandidateKeyboard(this, R.xml.pinyin_keyboard);
		this.frenchKeyboard = new CandidateKeyboard(this, R.xml.french_keyboard);
		this.germanKeyboard = new CandidateKeyboard(this, R.xml.german_keyboard);
		this.japanPingKeyboard = new CandidateKeyboard(this, 	R.xml.japanping_keyboard);
		this.japanPianKeyboard = new CandidateKeyboard(this, 	R.xml.japanpian_keyboard);
		this.pageKeyboard = new NavigationKeyboard(this);
 
		candidate9Keyboard = new CodeGridKeyboard(this, 9);
		candidate9AltKeyboard = new CodeGridKeyboard(this, 9);
		candidate5Keyboard = new CodeGridKeyboard(this, 5);
		candidate5AltKeyboard = new CodeGridKeyboard(this, 5);
		candidate3Keyboard = new CodeGridKeyboard(this, 3);
		candidate3AltKeyboard = new CodeGridKeyboard(this, 3);
		candidate2Keyboard = new CodeGridKeyboard(this, 2);
		candidate2AltKeyboard = new CodeGridKeyboard(this, 2);
		candidate1Keyboard = new CodeGridKeyboard(this, 1);
		candidate1AltKeyboard = new CodeGridKeyboard(this, 1);
		gongshiPageControls = new ControlKeyboard(this);
		candidateKeyboardA = new GridKeyboard(this, 5);
		candidateKeyboardB = new GridKeyboard(this, 5);
		candidateKeyboardC = new GridKeyboard(this, 9);
		candidateKeyboardD = new GridKeyboard(this, 9);
		symbolPageControls = new ControlKeyboard2(this);
		listKeyboardA = new SimpleGridKeyboard(this, 5);
		listKeyboardB = new SimpleGridKeyboard(this, 5);
		listKeyboardC = new SimpleGridKeyboard(this, 9);
		listKeyboardD = new SimpleGridKeyboard(this, 9);

		this.extraLanguages = new ArrayList<CandidatePopupKeyboard.CandidateItem>();
		extraLanguages.add(new CandidatePopupKeyboard.CandidateItem(57364,getResources().getString(R.string.ko), true));
		extraLanguages.add(new CandidatePopupKeyboard.CandidateItem(57367,getResources().getString(R.string.jp), false));
		extraLanguages.add(new CandidatePopupKeyboard.CandidateItem(57368,getResources().getString(R.string.ru), true));

		this.baseLanguages = new ArrayList<CandidatePopupKeyboard.CandidateItem>();
		baseLanguages.add(new CandidatePopupKeyboard.CandidateItem(57366, getResources().getString(R.string.en), true));
		baseLanguages.add(new CandidatePopupKeyboard.CandidateItem(57377,getResources().getString(R.string.zh), false));
		this.activeItems = new ArrayList<CandidatePopupKeyboard.CandidateItem>();
		// Order is fixed: the base languages come first, then the extraLanguages entries. The list
		// holds the same CandidateItem objects, not copies, so a change to an item shows in both
		// lists.
		for (int i = 0; i < baseLanguages.size(); i++)
		{
			activeItems.add(baseLanguages.get(i));
		}
		for (int i = 0; i < extraLanguages.size(); i++)
		{
			activeItems.add(extraLanguages.get(i));
		} 
		
		inputContainer = (FrameLayout)inflater.inflate(R.layout.input_all, null);
		candidateLayout = (LinearLayout) inputContainer.findViewById(R.id.input_area);
		keyboardView = (KeyboardView)inputContainer.findViewById(R.id.input_keyboard1);
		keyboardView.setOnKeyboardActionListener(this);
		keyboardView.setTypeface(null);
		// Alias of keyboardView, the same object rather than a second view.
		inputKeyboardView = keyboardView;

		
		bottomBar =  (LinearLayout)inputContainer.findViewById(R.id.suggestion_area);
		suggestionKeyboard = (KeyboardView)inputContainer.findViewById(R.id.suggestion_keyboard_1);
		suggestionKeyboard2 = (KeyboardView)inputContainer.findViewById(R.id.suggestion_keyboard_2);
		// Only the first suggestion row is visible at start.
		suggestionKeyboard2.setVisibility(View.GONE);

		suggestionKeyboard.setOnKeyboardActionListener(this);
		suggestionKeyboard.setTypeface(null);
		suggestionKeyboard2.setOnKeyboardActionListener(this);
		suggestionKeyboard2.setTypeface(null);
		
		pageKeyboardView = (KeyboardView)inputContainer.findViewById(R.id.page_keyboard);
		pageKeyboardView.setOnKeyboardActionListener(this);
		pageKeyboardView.setKeyboard(this.pageKeyboard);
		pageKeyboard.upKey.sticky = false;
		pageKeyboard.downKey.sticky = true;

	   
		// 公式输入区域	
		gongshiArea = (LinearLayout)inputContainer.findViewById(R.id.gongshi_area);	
		// The tab layout is inflated without a parent, so its root layout attributes are dropped
		// and it takes default LinearLayout params from addView. It must be added before the
		// findViewById calls below, which only search attached children.
		gongshiArea.addView(inflater.inflate(R.layout.gongshi_tab, null));
		
		gongshiPageKeyboard = (KeyboardView) gongshiArea.findViewById(R.id.gongshi_page_keyboard);
		gongshiPageKeyboard.setOnKeyboardActionListener(this);
		gongshiPageKeyboard.setKeyboard(gongshiPageControls);
		
		gongshiCtrlView = (KeyboardView) gongshiArea.findViewById(R.id.gongshi_ctrl_keyboard);
		gongshiCtrlView.setOnKeyboardActionListener(this);
		gongshiCtrlKeyboard = new BaseKeyboard(this, R.xml.gongshi_ctrl_keyboard);
		gongshiCtrlView.setKeyboard(gongshiCtrlKeyboard);
		
		//读入图形输入区域
		gongshiFrame = (FrameLayout)inflater.inflate(R.layout.gongshi_keyboard_view, null);		
	    
		gongshiKeyboardView1 = (KeyboardView) gongshiFrame.findViewById(R.id.gongshi_keyoboard_view_1);
		gongshiKeyboardView2 = (KeyboardView) gongshiFrame.findViewById(R.id.gongshi_keyoboard_view_2);	
		gongshiKeyboardView1.setOnKeyboardActionListener(this);	
		gongshiKeyboardView2.setOnKeyboardActionListener(this);	


		mathematicArea = (LinearLayout)gongshiArea.findViewById(R.id.mathematic);
		specificArea= (LinearLayout)gongshiArea.findViewById(R.id.specific);
		chemicalArea = (LinearLayout)gongshiArea.findViewById(R.id.chemical);
		symNormalArea = (LinearLayout)gongshiArea.findViewById(R.id.sym_normal);
		symMathArea = (LinearLayout)gongshiArea.findViewById(R.id.sym_math);

		gongshiHandwriteArea = (LinearLayout)gongshiArea.findViewById(R.id.gongshiHW);
		// Positions 0 to 4 follow the order in which the formula tabs are added. The sixth tab
		// uses sym_normal as content rather than gongshiHandwriteArea.
		gongshiTabAreas= new LinearLayout[]{ mathematicArea,specificArea,chemicalArea,symMathArea,symNormalArea,gongshiHandwriteArea};
		// Any exception while building the tabs is printed and swallowed. Tabs after the failing
		// one are then missing, but setup continues with the symbol area.
		try {

			this.tabHost = (TabHost) gongshiArea.findViewById(R.id.TabHost01);
			
			// TabHost.setup() must run before addTab when the host is not owned by a TabActivity,
			// or addTab fails.
			tabHost.setup();
			
			View TabView = inflater.inflate(R.layout.tab_indicator, null);  
			TextView textView = (TextView) TabView.findViewById(R.id.title);  
			// Only the five text tabs get this colour. The symbol tabs further down keep the
			// layout default.
			textView.setTextColor(0xff00CF7D);
			textView.setText(getResources().getString(R.string.mathematic));  
			tabHost.addTab(tabHost.newTabSpec("mathematic").setContent(R.id.mathematic).setIndicator(TabView));
			
			TabView = inflater.inflate(R.layout.tab_indicator, null);  
			textView= (TextView) TabView.findViewById(R.id.title);  
			textView.setTextColor(0xff00CF7D);
			textView.setText(getResources().getString(R.string.specific));  
			tabHost.addTab(tabHost.newTabSpec("specific").setContent(R.id.specific).setIndicator(TabView));
			
			TabView = inflater.inflate(R.layout.tab_indicator, null);  
			textView = (TextView) TabView.findViewById(R.id.title);  
			textView.setTextColor(0xff00CF7D);
			textView.setText(getResources().getString(R.string.chemical));  
			tabHost.addTab(tabHost.newTabSpec("chemical").setContent(R.id.chemical).setIndicator(TabView));
			
			TabView = inflater.inflate(R.layout.tab_indicator, null);  
			textView= (TextView) TabView.findViewById(R.id.title);  
			textView.setTextColor(0xff00CF7D);
			textView.setText(getResources().getString(R.string.mathsymbol));  
			tabHost.addTab(tabHost.newTabSpec("mathsymbol").setContent(R.id.sym_math).setIndicator(TabView));
			
			TabView = inflater.inflate(R.layout.tab_indicator, null);  
			textView = (TextView) TabView.findViewById(R.id.title);  
			textView.setTextColor(0xff00CF7D);
			textView.setText(getResources().getString(R.string.normalsymbol));  
			tabHost.addTab(tabHost.newTabSpec("normalsymbol").setContent(R.id.sym_normal).setIndicator(TabView));
			
			//tab页"公式",转到手写,跟前面5个tab不同有图片无文字
			TabView = inflater.inflate(R.layout.tab_indicator, null);  
			ImageView imgBtn = (ImageView) TabView.findViewById(R.id.imgbtn);  
			imgBtn.setVisibility(View.VISIBLE);
			imgBtn.setImageResource(R.drawable.btn_formula_kb);
			TextView textView1 = (TextView)TabView.findViewById(R.id.title);  
			textView1.setVisibility(View.GONE);
			// Shares R.id.sym_normal as its content with the previous tab, so both tabs show the
			// same panel.
			tabHost.addTab(tabHost.newTabSpec("togongshiHW").setContent(R.id.sym_normal).setIndicator(TabView));
			
			// Set after all tabs are added. The first addTab selects tab 0, and that initial
			// selection is made before any listener exists, so it is never reported.
			this.tabHost.setOnTabChangedListener(new FormulaTabListener(this));
			 
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		this.symbolInputArea = (LinearLayout)inputContainer.findViewById(R.id.symbol_area);//符号输入区域
		
		// Same ordering rule as the formula area: the inflated tab view must be attached before
		// symbolInputArea.findViewById can reach its children.
		symbolInputArea.addView(inflater.inflate(R.layout.symbols_tab, null));
		
		symbolPageKeyboard = (KeyboardView) symbolInputArea.findViewById(R.id.symbol_page_keyboard);
		symbolPageKeyboard.setOnKeyboardActionListener(this);
		symbolPageKeyboard.setKeyboard(symbolPageControls);
		
		symbolCtrlView = (KeyboardView) symbolInputArea.findViewById(R.id.symbol_ctrl_keyboard);
		symbolCtrlView.setOnKeyboardActionListener(this);
		symbolCtrlKeyboard = new BaseKeyboard(this, R.xml.symbol_ctrl_keyboard);
		symbolCtrlView.setKeyboard(symbolCtrlKeyboard);

		symbolFrame= (FrameLayout)inflater.inflate(R.layout.symbol_keyboard_view, null);
		symbolKeyboardView1 = (KeyboardView) symbolFrame.findViewById(R.id.symbol_keyoboard_view_1);	
		symbolKeyboardView2   = (KeyboardView) symbolFrame.findViewById(R.id.symbol_keyoboard_view_2);
		symbolKeyboardView3   = (KeyboardView) symbolFrame.findViewById(R.id.symbol_keyoboard_view_3);
		symbolKeyboardView4   = (KeyboardView) symbolFrame.findViewById(R.id.symbol_keyoboard_view_4);
		symbolKeyboardView5   = (KeyboardView) symbolFrame.findViewById(R.id.symbol_keyoboard_view_5);
		symbolKeyboardView6   = (KeyboardView) symbolFrame.findViewById(R.id.symbol_keyoboard_view_6);
		symbolKeyboardView7   = (KeyboardView) symbolFrame.findViewById(R.id.symbol_keyoboard_view_7);
		symbolKeyboardView8   = (KeyboardView) symbolFrame.findViewById(R.id.symbol_keyoboard_view_8);
		
		symbolKeyboardView1.setOnKeyboardActionListener(this);      
		symbolKeyboardView2.setOnKeyboardActionListener(this); 
		symbolKeyboardView3.setOnKeyboardActionListener(this);    
		symbolKeyboardView4.setOnKeyboardActionListener(this); 
		symbolKeyboardView5.setOnKeyboardActionListener(this);    
		symbolKeyboardView6.setOnKeyboardActionListener(this); 
		symbolKeyboardView7.setOnKeyboardActionListener(this);      
		symbolKeyboardView8.setOnKeyboardActionListener(this); 

		mathematicsSymbolArea = (LinearLayout) symbolInputArea.findViewById(R.id.mathematics);
		chineseSymbolArea = (LinearLayout) symbolInputArea.findViewById(R.id.chinesesym);
		englishSymbolArea = (LinearLayout) symbolInputArea.findViewById(R.id.englishsym);
		pinyinSymbolArea = (LinearLayout) symbolInputArea.findViewById(R.id.pinyinsym);
		greeceSymbolArea = (LinearLayout) symbolInputArea.findViewById(R.id.greecesym);
		grabSymbolArea = (LinearLayout) symbolInputArea.findViewById(R.id.grabsym);
		exceptSymbolArea = (LinearLayout) symbolInputArea.findViewById(R.id.exceptsym);
		normalSymbolArea = (LinearLayout) symbolInputArea.findViewById(R.id.normal);
		// Index i matches the i-th symbol tab added below: normal, mathematics, chinese, english,
		// except, pinyin, greece, grab. Reordering either one breaks that pairing.
		symbolPanels = new LinearLayout[] {normalSymbolArea,mathematicsSymbolArea,
				chineseSymbolArea,englishSymbolArea,exceptSymbolArea,pinyinSymbolArea,greeceSymbolArea,grabSymbolArea};
		try {

			this.symbolTabHost = (TabHost) symbolInputArea.findViewById(R.id.TabHostSymbol);
			symbolTabHost.setup();
			// Orientation is read once here. The short "port" labels are chosen at setup time and
			// stay unchanged after a rotation until setup runs again.
			int type = this.getResources().getConfiguration().orientation;
			
			View TabView = inflater.inflate(R.layout.tab_indicator, null);  
			TextView textView = (TextView) TabView.findViewById(R.id.title);  
			textView.setText(type==Configuration.ORIENTATION_PORTRAIT?getResources().getString(R.string.normalsymbolport):getResources().getString(R.string.normalsymbol));  
			symbolTabHost.addTab(symbolTabHost.newTabSpec("normal").setContent(R.id.normal).setIndicator(TabView));
			
			TabView = inflater.inflate(R.layout.tab_indicator, null);  
			textView= (TextView) TabView.findViewById(R.id.title);
			textView.setText(type==Configuration.ORIENTATION_PORTRAIT?getResources().getString(R.string.mathsymbolport):getResources().getString(R.string.mathsymbol));  
			symbolTabHost.addTab(symbolTabHost.newTabSpec("mathematics").setContent(R.id.mathematics).setIndicator(TabView));

			TabView = inflater.inflate(R.layout.tab_indicator, null);  
			textView = (TextView) TabView.findViewById(R.id.title);  
			textView.setText(type==Configuration.ORIENTATION_PORTRAIT?getResources().getString(R.string.chinesesymport):getResources().getString(R.string.chinesesym));  
			symbolTabHost.addTab(symbolTabHost.newTabSpec("chinese").setContent(R.id.chinesesym).setIndicator(TabView));
			
			TabView = inflater.inflate(R.layout.tab_indicator, null);  
			textView= (TextView) TabView.findViewById(R.id.title);  
			textView.setText(type==Configuration.ORIENTATION_PORTRAIT?getResources().getString(R.string.englishsymport):getResources().getString(R.string.englishsym));  
			symbolTabHost.addTab(symbolTabHost.newTabSpec("english").setContent(R.id.englishsym).setIndicator(TabView));
			
			TabView = inflater.inflate(R.layout.tab_indicator, null);  
			textView = (TextView) TabView.findViewById(R.id.title);  
			textView.setText(type==Configuration.ORIENTATION_PORTRAIT?getResources().getString(R.string.exceptsymport):getResources().getString(R.string.exceptsym));  
			// The tag is "expect" while the content id is exceptsym. The tag strings are the ids
			// TabHost passes to the tab-change listener, so renaming one changes what the listener
			// receives.
			symbolTabHost.addTab(symbolTabHost.newTabSpec("expect").setContent(R.id.exceptsym).setIndicator(TabView));
			
			TabView = inflater.inflate(R.layout.tab_indicator, null);  
			textView = (TextView) TabView.findViewById(R.id.title);  
			textView.setText(type==Configuration.ORIENTATION_PORTRAIT?getResources().getString(R.string.pinyinsymport):getResources().getString(R.string.pinyinsym));  
			symbolTabHost.addTab(symbolTabHost.newTabSpec("pinyin").setContent(R.id.pinyinsym).setIndicator(TabView));
			
			TabView = inflater.inflate(R.layout.tab_indicator, null);  
			textView = (TextView) TabView.findViewById(R.id.title);  
			textView.setText(type==Configuration.ORIENTATION_PORTRAIT?getResources().getString(R.string.greecesymport):getResources().getString(R.string.greecesym));  
			symbolTabHost.addTab(symbolTabHost.newTabSpec("greece").setContent(R.id.greecesym).setIndicator(TabView));

			TabView = inflater.inflate(R.layout.tab_indicator, null);  
			textView = (TextView) TabView.findViewById(R.id.title);  
			textView.setText(type==Configuration.ORIENTATION_PORTRAIT?getResources().getString(R.string.grabsymport):getResources().getString(R.string.grabsym));  
			symbolTabHost.addTab(symbolTabHost.newTabSpec("grab").setContent(R.id.grabsym).setIndicator(TabView));
			
			// Attached after the tabs for the same reason as in the formula area: the initial
			// selection of tab 0 is not reported.
			this.symbolTabHost.setOnTabChangedListener(new KeyboardTabListener(this));
			 
		} catch (Exception e) {
			e.printStackTrace();
		}

 
		// 手写识别区域 
		handwriteArea = (LinearLayout) inputContainer.findViewById(R.id.handwrite_area);
		
		// Must be attached before the lookups below, which search handwriteArea.
		handwriteArea.addView(inflater.inflate(R.layout.handwrite_view, null));
		
		handwriteCtrlView = (KeyboardView) handwriteArea.findViewById(R.id.handwrite_ctrl_view);
		handwriteFlagView = (KeyboardView) handwriteArea.findViewById(R.id.handwrite_flag_view);

		handwriteCtrlView.setOnKeyboardActionListener(this);
		handCtrlKeyboard = new BaseKeyboard(this, R.xml.hand_ctrl_keyboard);
		handwriteCtrlView.setKeyboard(handCtrlKeyboard);

		handwriteFlagView.setOnKeyboardActionListener(this);
		handFlagKeyboard = new HandFlagKeyboard(this);

		handwriteFlagView.setKeyboard(handFlagKeyboard);

		firstPenView = (PenWriteView) handwriteArea.findViewById(R.id.handwriteView);
		firstPenView.setHwMode(true);
		{
			// penColor starts as opaque black, so this branch is taken unless the field is set to 0
			// before setup runs.
			if (penColor != 0){
				firstPenView.setColor(penColor);
			}else{
				// 随机选一个单色或一组颜色
				int i = random.nextInt(penColors.length+penColorPalettes.length);
				if(i < penColors.length)
					firstPenView.setColor((penColors[i] & 0xFFFFFF) - 0x1000000);
				else
					firstPenView.setColors(penColorPalettes[i%penColorPalettes.length]);
			}
		}
		firstPenView.setPen(1);
		// Uses the field value, 8 unless changed before setup.
		firstPenView.setPenWidth(penWidth);
		firstPenView.setResNum(10);
		firstPenView.setTextMode(2);
		

		bushouArea = (LinearLayout)inputContainer.findViewById(R.id.bushou_area);
		
		// Attached first so the three lookups below can find views inside bushou_view.
		bushouArea.addView(inflater.inflate(R.layout.bushou_view, null));
		
		bushouBoard = (KeyboardView) bushouArea.findViewById(R.id.bushou_ctrl_view);
		bihuaBoard = (KeyboardView) bushouArea.findViewById(R.id.bushou_keyboard_view);	    
		bushouKeyboardView = (KeyboardView) bushouArea.findViewById(R.id.bushou_preview_view);	
	 
		bushouBoard.setOnKeyboardActionListener(this);
		bihuaBoard.setOnKeyboardActionListener(this);
		bushouKeyboardView.setOnKeyboardActionListener(this);

		bushouCtrlKeyboard = new BaseKeyboard(this, R.xml.bushou_ctrl_keyboard);
		bushouBoard.setKeyboard(this.bushouCtrlKeyboard);
		bushouKeyboard = new SpecialKeyKeyboard(this, R.xml.bushou_preview_keyboard);
		bushouKeyboardView.setKeyboard(bushouKeyboard);
		
		// Held only through bihuaBoard after this method returns; no field keeps it.
		SpecialKeyKeyboard bihuaKeyboard = new SpecialKeyKeyboard(this, R.xml.bushou_key_keyboard);
		bihuaBoard.setKeyboard(bihuaKeyboard);
		
		// Called last, once every view and keyboard field above has been assigned.
		setupBihuaViews();
		setupHandwriteFormula();
		setupHandwriteFullscreen();

	}
    public LinearLayout anchorLayout;
    public ArrayList<Integer> cycleCodes;
    public BaseKeyboard formulaCtrlKeyboard;
    public boolean inputActive;
    public TextView composingText;
    public long metaState;
    public int hiddenCandidatesVisibility;
    public Paint measurePaint;
    public LinearLayout bihuaArea;
    public boolean directCommit;
    public boolean composingEnabled;
    public int lastConfigMode = -1;

    @Override
    public final void onStartInputView(EditorInfo info, boolean restarting) {
        // Any key popup or preview of the previous field is closed before the new field is set up.
        keyboardView.closing();
        // With no editor attributes there is nothing to configure, so the window is hidden
        // instead.
        if (info == null) {
            Log.i("SoftKeyboard", "err:NULL == attribute");
            hideWindow();
            return;
        }
        dismissPopups();
        handwriteButton.setVisibility(View.VISIBLE);
        penModeButton.setVisibility(View.GONE);
        handPenModeButton.setVisibility(View.GONE);
        handPenSplitImage.setVisibility(View.GONE);
        defaultHwMode = 1;
        setCandidatesViewShown(true);
        measurePaint.setTextSize(getResources().getDimension(R.dimen.key_text_size));
        // Text still being composed for the previous field is dropped, not committed.
        composingBuffer.setLength(0);
        if (composingText != null) {
            composingText.setText(composingBuffer);
        }
        updateCandidates();
        // Meta state survives a restart of the same field and is reset only for a fresh start.
        if (!restarting) {
            metaState = 0L;
        }

        // Every keyboard gets the label, not just the visible one, so a later switch shows the
        // right enter key. auxiliaryKeyboard is the only one that may be null.
        engKeyboard.updateEnterKeyLabel(getResources(), info.imeOptions);
        frenchKeyboard.updateEnterKeyLabel(getResources(), info.imeOptions);
        germanKeyboard.updateEnterKeyLabel(getResources(), info.imeOptions);
        japanPingKeyboard.updateEnterKeyLabel(getResources(), info.imeOptions);
        japanPianKeyboard.updateEnterKeyLabel(getResources(), info.imeOptions);
        pinyinKeyboard.updateEnterKeyLabel(getResources(), info.imeOptions);
        koreanKeyboard.updateEnterKeyLabel(getResources(), info.imeOptions);
        koreanShiftedKeyboard.updateEnterKeyLabel(getResources(), info.imeOptions);
        japaneseKeyboard.updateEnterKeyLabel(getResources(), info.imeOptions);
        russianKeyboard.updateEnterKeyLabel(getResources(), info.imeOptions);
        russianShiftedKeyboard.updateEnterKeyLabel(getResources(), info.imeOptions);
        symbolCtrlKeyboard.updateEnterKeyLabel(getResources(), info.imeOptions);
        gongshiCtrlKeyboard.updateEnterKeyLabel(getResources(), info.imeOptions);
        handCtrlKeyboard.updateEnterKeyLabel(getResources(), info.imeOptions);
        bihuaCtrlKeyboard.updateEnterKeyLabel(getResources(), info.imeOptions);
        bushouCtrlKeyboard.updateEnterKeyLabel(getResources(), info.imeOptions);
        if (auxiliaryKeyboard != null) {
            auxiliaryKeyboard.updateEnterKeyLabel(getResources(), info.imeOptions);
        }
        formulaCtrlKeyboard.updateEnterKeyLabel(getResources(), info.imeOptions);

        // Enter key of gongshiPageControls follows the editor's IME action
        Resources resources = getResources();
        int imeOptions = info.imeOptions;
        Keyboard.Key gongshiEnterKey = gongshiPageControls.enterKey;
        if (gongshiEnterKey != null) {
            // When IME_FLAG_NO_ENTER_ACTION is set the value matches none of the actions below, so
            // the plain return icon is used.
            int action = imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
            // Only GO, SEND and NEXT show a text label.
            if (action == EditorInfo.IME_ACTION_GO) {
                gongshiEnterKey.iconPreview = null;
                gongshiEnterKey.icon = null;
                gongshiEnterKey.label = resources.getText(R.string.ime_action_go);
            } else if (action == EditorInfo.IME_ACTION_SEARCH) {
                gongshiEnterKey.icon = resources.getDrawable(R.drawable.sym_keyboard_search);
                gongshiEnterKey.label = null;
            } else if (action == EditorInfo.IME_ACTION_SEND) {
                gongshiEnterKey.iconPreview = null;
                gongshiEnterKey.icon = null;
                gongshiEnterKey.label = resources.getText(R.string.ime_action_send);
            } else if (action == EditorInfo.IME_ACTION_NEXT) {
                gongshiEnterKey.iconPreview = null;
                gongshiEnterKey.icon = null;
                gongshiEnterKey.label = resources.getText(R.string.ime_action_next);
            } else {
                // Only DONE clears the preview; the other actions handled here keep theirs.
                if (action == EditorInfo.IME_ACTION_DONE) {
                    gongshiEnterKey.iconPreview = null;
                }
                gongshiEnterKey.icon = resources.getDrawable(R.drawable.sym_keyboard_return);
                gongshiEnterKey.label = null;
            }
        }

        // Same for the enter key of symbolPageControls
        Keyboard.Key symbolEnterKey = symbolPageControls.closeKey;
        if (symbolEnterKey != null) {
            int action = imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
            if (action == EditorInfo.IME_ACTION_GO) {
                symbolEnterKey.iconPreview = null;
                symbolEnterKey.icon = null;
                symbolEnterKey.label = resources.getText(R.string.ime_action_go);
            } else if (action == EditorInfo.IME_ACTION_SEARCH) {
                symbolEnterKey.icon = resources.getDrawable(R.drawable.sym_keyboard_search);
                symbolEnterKey.label = null;
            } else if (action == EditorInfo.IME_ACTION_SEND) {
                symbolEnterKey.iconPreview = null;
                symbolEnterKey.icon = null;
                symbolEnterKey.label = resources.getText(R.string.ime_action_send);
            } else if (action == EditorInfo.IME_ACTION_NEXT) {
                symbolEnterKey.iconPreview = null;
                symbolEnterKey.icon = null;
                symbolEnterKey.label = resources.getText(R.string.ime_action_next);
            } else {
                if (action == EditorInfo.IME_ACTION_DONE) {
                    symbolEnterKey.iconPreview = null;
                }
                symbolEnterKey.icon = resources.getDrawable(R.drawable.sym_keyboard_return);
                symbolEnterKey.label = null;
            }
        }

        int previousType = lastInputType;
        int inputType = info.inputType;
        // The keyboards are rebuilt only when the input type really changed: the bits under
        // 0x10003ff0 differ, or the previous type carried 0x10000040. A type of 0 is ignored
        // except on the very first start, when lastInputType is still -1. Otherwise every
        // keyboard, flag and visible area keeps its state from the previous field.
        if (previousType != inputType
                && ((previousType & 0x10003ff0) != (inputType & 0x10003ff0)
                    || (previousType & 0x10000040) == 0x10000040 && previousType != inputType)
                && (inputType != 0 || previousType == -1)) {
            composingEnabled = true;
            configuredMode = 57366;
            // Every item starts selected, so only the flag-driven branch below can deselect any.
            for (int i = 0; i < extraLanguages.size(); i++) {
                extraLanguages.get(i).selected = true;
            }
            for (int i = 0; i < baseLanguages.size(); i++) {
                baseLanguages.get(i).selected = true;
            }

            // A new list is built each time, replacing the previous one and not adding to it.
            cycleCodes = new ArrayList<>();
            cycleCodes.add(Integer.valueOf(57366));
            cycleCodes.add(Integer.valueOf(57377));
            cycleCodes.add(Integer.valueOf(57364));
            cycleCodes.add(Integer.valueOf(57367));
            cycleCodes.add(Integer.valueOf(57368));

            // 268451760 is 0x10003FB0: every flag bit in 0x10003ff0 except 0x10000040. It is a
            // neutral state applied to every keyboard before the field's own flags are read.
            engKeyboard.updateKeyStates(268451760, extraLanguages, baseLanguages);
            pinyinKeyboard.updateKeyStates(268451760, extraLanguages, baseLanguages);
            frenchKeyboard.updateKeyStates(268451760, extraLanguages, baseLanguages);
            germanKeyboard.updateKeyStates(268451760, extraLanguages, baseLanguages);
            japanPingKeyboard.updateKeyStates(268451760, extraLanguages, baseLanguages);
            japanPianKeyboard.updateKeyStates(268451760, extraLanguages, baseLanguages);
            koreanKeyboard.updateKeyStates(268451760, extraLanguages, baseLanguages);
            koreanShiftedKeyboard.updateKeyStates(268451760, extraLanguages, baseLanguages);
            japaneseKeyboard.updateKeyStates(268451760, extraLanguages, baseLanguages);
            russianKeyboard.updateKeyStates(268451760, extraLanguages, baseLanguages);
            russianShiftedKeyboard.updateKeyStates(268451760, extraLanguages, baseLanguages);
            symbolCtrlKeyboard.updateKeyStates(268451760, extraLanguages, baseLanguages);
            handCtrlKeyboard.updateKeyStates(268451760, extraLanguages, baseLanguages);
            bihuaCtrlKeyboard.updateKeyStates(268451760, extraLanguages, baseLanguages);
            bushouCtrlKeyboard.updateKeyStates(268451760, extraLanguages, baseLanguages);
            gongshiCtrlKeyboard.updateKeyStates(268451760, extraLanguages, baseLanguages);

            // All optional input areas start hidden; switchMode at the end decides what is shown.
            candidateLayout.setVisibility(View.VISIBLE);
            extraKeysLayout.setVisibility(View.GONE);
            symbolInputArea.setVisibility(View.GONE);
            handwriteArea.setVisibility(View.GONE);
            if (handwriteFullscreenArea != null) {
                handwriteFullscreenArea.setVisibility(View.GONE);
            }
            handwriteFormulaArea.setVisibility(View.GONE);
            if (fullscreenPenView != null) {
                fullscreenPenView.setVisibility(View.GONE);
            }
            formulaPenView.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            bushouArea.setVisibility(View.GONE);
            bihuaArea.setVisibility(View.GONE);

            hiddenCandidatesVisibility = View.INVISIBLE;
            directCommit = false;
            directMode = false;
            inputActive = true;
            if (anchorLayout != null) {
                directCommit = false;
                directMode = false;
                anchorLayout.setVisibility(View.GONE);
            }

            // This stays null unless a branch below picks a keyboard, and then setKeyboard is
            // skipped.
            currentKeyboard = null;

            // This is stored before any widening below, so the first comparison uses the field's
            // raw type.
            lastInputType = info.inputType;
            if ((lastInputType & 0x10000040) == 0x10000040) {
                formulaButton.setVisibility(View.VISIBLE);
                formularSplitImage.setVisibility(View.VISIBLE);
                if ((lastInputType & 0x10000040) == 0x10000040) {
                    tabHost.getTabWidget().getChildTabViewAt(5).setEnabled(true);
                    tabHost.getTabWidget().getChildAt(5).setVisibility(View.VISIBLE);
                } else {
                    tabHost.getTabWidget().getChildTabViewAt(5).setEnabled(false);
                    tabHost.getTabWidget().getChildAt(5).setVisibility(View.GONE);
                }
            } else {
                formulaButton.setVisibility(View.GONE);
                formularSplitImage.setVisibility(View.GONE);
            }

            // Buttons disabled for an earlier field, for example a password field, are enabled
            // again before the new field's rules apply.
            int clr = getResources().getColor(R.color.candidate_normal);
            koreanButton.setTextColor(clr);
            koreanButton.setEnabled(true);
            russianButton.setTextColor(clr);
            russianButton.setEnabled(true);
            japaneseButton.setTextColor(clr);
            japaneseButton.setEnabled(true);
            kanaButton.setTextColor(clr);
            kanaButton.setEnabled(true);
            handwriteButton.setTextColor(clr);
            handwriteButton.setEnabled(true);

            // Password fields disable handwriting
            int currentType = info.inputType;
            // Only standard input types are checked here; types with the 0x10000000 marker skip
            // this test.
            if ((currentType & 0x10000000) == 0) {
                int variation = currentType & EditorInfo.TYPE_MASK_VARIATION;
                if (variation == EditorInfo.TYPE_TEXT_VARIATION_PASSWORD
                        || variation == EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        || variation == EditorInfo.TYPE_TEXT_VARIATION_WEB_PASSWORD) {
                    handwriteButton.setTextColor(Color.GRAY);
                    handwriteButton.setEnabled(false);
                }
            }

            int storedType = lastInputType;
            // The masks below include the marker 0x10000000. A test such as (x & 0x10000040) ==
            // 0x10000040 therefore needs both the marker and the flag.
            if ((0x10000000 & storedType) != 0) {
                inputActive = (storedType & 0x20) != 0;
                if ((storedType & 0x10000040) == 0x10000040) {
                    // This writes the widened value back into lastInputType, so the next field
                    // with the same type no longer matches and the block runs again. Example:
                    // field type 0x10000040 is stored as 0x10000050, which also selects
                    // baseLanguages.get(0).
                    lastInputType = storedType | 0x10000010;
                }
                // This assumes extraLanguages holds at least three items and baseLanguages at least
                // two, or get() throws.
                extraLanguages.get(0).selected = (lastInputType & 0x10000400) == 0x10000400;
                extraLanguages.get(1).selected = (lastInputType & 0x10000200) == 0x10000200;
                extraLanguages.get(2).selected = (lastInputType & 0x10000800) == 0x10000800;
                baseLanguages.get(0).selected = (lastInputType & 0x10000010) == 0x10000010;
                baseLanguages.get(1).selected = (lastInputType & 0x10000080) == 0x10000080;

                engKeyboard.updateKeyStates(lastInputType, extraLanguages, baseLanguages);
                pinyinKeyboard.updateKeyStates(lastInputType, extraLanguages, baseLanguages);
                frenchKeyboard.updateKeyStates(lastInputType, extraLanguages, baseLanguages);
                germanKeyboard.updateKeyStates(lastInputType, extraLanguages, baseLanguages);
                japanPingKeyboard.updateKeyStates(lastInputType, extraLanguages, baseLanguages);
                japanPianKeyboard.updateKeyStates(lastInputType, extraLanguages, baseLanguages);
                koreanKeyboard.updateKeyStates(lastInputType, extraLanguages, baseLanguages);
                koreanShiftedKeyboard.updateKeyStates(lastInputType, extraLanguages, baseLanguages);
                japaneseKeyboard.updateKeyStates(lastInputType, extraLanguages, baseLanguages);
                russianKeyboard.updateKeyStates(lastInputType, extraLanguages, baseLanguages);
                russianShiftedKeyboard.updateKeyStates(lastInputType, extraLanguages, baseLanguages);
                symbolCtrlKeyboard.updateKeyStates(lastInputType, extraLanguages, baseLanguages);
                handCtrlKeyboard.updateKeyStates(lastInputType, extraLanguages, baseLanguages);
                bihuaCtrlKeyboard.updateKeyStates(lastInputType, extraLanguages, baseLanguages);
                bushouCtrlKeyboard.updateKeyStates(lastInputType, extraLanguages, baseLanguages);
                gongshiCtrlKeyboard.updateKeyStates(lastInputType, extraLanguages, baseLanguages);

                int type = lastInputType;
                // The marker bit plus exactly one bit in 0x0fff0000 asks for a single mode, which
                // applies only if its matching low enable flag is also set. Example: 0x10020020
                // gives 57352 and symbolCtrlKeyboard, but 0x10020000 leaves currentKeyboard null. Any
                // other combination falls to the default branch.
                switch (type & 0x1fff0000) {
                    case 0x10010000:
                        if ((type & 0x10000010) == 0x10000010) {
                            configuredMode = 57366;
                            currentKeyboard = engKeyboard;
                        }
                        break;
                    case 0x10020000:
                        if ((type & 0x10000020) == 0x10000020) {
                            configuredMode = 57352;
                            currentKeyboard = symbolCtrlKeyboard;
                        }
                        break;
                    case 0x10040000:
                        if ((type & 0x10000040) == 0x10000040) {
                            configuredMode = 57355;
                            hiddenCandidatesVisibility = View.GONE;
                            directCommit = true;
                            directMode = true;
                            currentKeyboard = gongshiCtrlKeyboard;
                        }
                        break;
                    case 0x10080000:
                        if ((type & 0x10000080) == 0x10000080) {
                            configuredMode = 57377;
                            currentKeyboard = pinyinKeyboard;
                        }
                        break;
                    case 0x10100000:
                        if ((type & 0x10000100) == 0x10000100) {
                            configuredMode = 57378;
                            currentKeyboard = handCtrlKeyboard;
                        }
                        break;
                    case 0x10200000:
                        if ((type & 0x10000200) == 0x10000200) {
                            configuredMode = 57367;
                            currentKeyboard = japaneseKeyboard;
                        }
                        break;
                    case 0x10400000:
                        if ((type & 0x10000400) == 0x10000400) {
                            configuredMode = 57364;
                            currentKeyboard = koreanKeyboard;
                        }
                        break;
                    case 0x10800000:
                        if ((type & 0x10000800) == 0x10000800) {
                            configuredMode = 57368;
                            currentKeyboard = russianKeyboard;
                        }
                        break;
                    case 0x11000000:
                        if ((type & 0x10001000) == 0x10001000) {
                            configuredMode = 57384;
                            currentKeyboard = bihuaCtrlKeyboard;
                        }
                        break;
                    case 0x12000000:
                        if ((type & 0x10002000) == 0x10002000) {
                            configuredMode = 57388;
                            currentKeyboard = bushouCtrlKeyboard;
                        }
                        break;
                    default:
                        // No single mode requested: the last enabled mode in this order wins
                        if ((type & 0x10000800) == 0x10000800) {
                            configuredMode = 57368;
                            currentKeyboard = russianKeyboard;
                        }
                        if ((type & 0x10000200) == 0x10000200) {
                            configuredMode = 57367;
                            currentKeyboard = japaneseKeyboard;
                        }
                        if ((type & 0x10000400) == 0x10000400) {
                            configuredMode = 57364;
                            currentKeyboard = koreanKeyboard;
                        }
                        if ((type & 0x10000020) == 0x10000020) {
                            configuredMode = 57352;
                            currentKeyboard = symbolCtrlKeyboard;
                        }
                        if ((type & 0x10000100) == 0x10000100) {
                            configuredMode = 57378;
                            currentKeyboard = handCtrlKeyboard;
                        }
                        if ((type & 0x10000010) == 0x10000010) {
                            configuredMode = 57366;
                            currentKeyboard = engKeyboard;
                        }
                        if ((type & 0x10000080) == 0x10000080) {
                            configuredMode = 57377;
                            currentKeyboard = pinyinKeyboard;
                        }
                        if ((type & 0x10001000) == 0x10001000) {
                            configuredMode = 57384;
                            currentKeyboard = bihuaCtrlKeyboard;
                        }
                        if ((type & 0x10002000) == 0x10002000) {
                            configuredMode = 57388;
                            currentKeyboard = bushouCtrlKeyboard;
                        }
                        if ((type & 0x10000040) == 0x10000040) {
                            configuredMode = 57355;
                            directCommit = true;
                            directMode = true;
                            currentKeyboard = gongshiCtrlKeyboard;
                        }
                        break;
                }
                if (currentKeyboard != null) {
                    keyboardView.setKeyboard(currentKeyboard);
                }
            } else {
                // Standard Android input types
                switch (storedType & EditorInfo.TYPE_MASK_CLASS) {
                    case EditorInfo.TYPE_CLASS_TEXT:
                        configuredMode = 57366;
                        currentKeyboard = engKeyboard;
                        composingEnabled = true;
                        int variation = info.inputType & EditorInfo.TYPE_MASK_VARIATION;
                        // Composing is turned off for password fields.
                        if (variation == EditorInfo.TYPE_TEXT_VARIATION_PASSWORD
                                || variation == EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                                || variation == EditorInfo.TYPE_TEXT_VARIATION_WEB_PASSWORD) {
                            configuredMode = 57366;
                            currentKeyboard = engKeyboard;
                            composingEnabled = false;
                        }
                        // Email, URI and web-email fields also get no composing.
                        if (variation == EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                                || variation == EditorInfo.TYPE_TEXT_VARIATION_URI
                                || variation == EditorInfo.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS) {
                            configuredMode = 57366;
                            currentKeyboard = engKeyboard;
                            composingEnabled = false;
                        }
                        break;
                    case EditorInfo.TYPE_CLASS_NUMBER:
                    case EditorInfo.TYPE_CLASS_PHONE:
                    case EditorInfo.TYPE_CLASS_DATETIME:
                        composingEnabled = false;
                        configuredMode = 57352;
                        currentKeyboard = symbolCtrlKeyboard;
                        break;
                    default:
                        configuredMode = 57366;
                        currentKeyboard = engKeyboard;
                        composingEnabled = true;
                        break;
                }
            }
        }

        // A saved mode applies to every start, even when the block above was skipped, and is used
        // only once. Example: a saved 57355 is dropped for a field without 0x10000040, and
        // configuredMode keeps what the block chose.
        int savedMode = lastConfigMode;
        if (savedMode > 0) {
            // Formula modes are only restored for formula-capable fields
            if (savedMode != 57355 && savedMode != 57408 || 0x10000040 == (info.inputType & 0x10000040)) {
                configuredMode = savedMode;
                // Only the formula editor commits to the edit pane, as 57356 leaves it.
                if (savedMode != 57355) directCommit = directMode = false;
            }
            lastConfigMode = -1;
        }

        startState = 0;
        int winType = popupDialog.getWindow().getAttributes().type;
        // Under any other window type no mode is switched at all.
        if (winType != WindowManager.LayoutParams.TYPE_INPUT_METHOD) {
            Log.e("SoftKeyboard", " -------- error winType = " + winType);
        } else {
            int mode = configuredMode;
            // Mode 57397 is not switched to directly. The window is hidden, 57366 is shown, and
            // delayedHwSwitchTask runs 10 ms later.
            if (mode != 57397) {
                switchMode(mode);
            } else if (pendingHwSwitch == 0) {
                hideWindow();
                configuredMode = 57366;
                currentKeyboard = engKeyboard;
                switchMode(57366);
                pendingHwSwitch = 1;
                handler.postDelayed(this.delayedHwSwitchTask, 10L);
            }
        }
    }


    public KeyboardView candidateBoard;
    public CandidateView candidateView;


    /**
     * Holds at most 8 digits in the stroke and radical areas and at most 20 characters elsewhere;
     * extra input is dropped.
     */
    public final StringBuilder composingBuffer = new StringBuilder();


    public boolean pendingHide = false;


    /**
     * Applies the pen settings from the system settings provider, then either shows the window
     * or dismisses the dialog and schedules it to be shown again.
     */
    @Override
    public final void onShowWindow(boolean flag) {
        // Each repeated call pushes the reset back, so the flag clears only 500 ms after the last
        // call.
        if(isShowScheduled) {
            // a show is already pending: push the reset back
            handler.removeCallbacks(hideWindowTask);
            handler.postDelayed(hideWindowTask, 500);
            return;
        }
        isShowScheduled = true;

        Cursor cur = null;
        Uri search_uri = Uri.parse("content://com.android.settings.dataprovider.DataProvider" + "/SYS_TABLE");
        cur = getContentResolver().query(search_uri, new String[]{"sys_tbsj","sys_xtkd","sys_xtys","sys_pmtj","sys_zmbj","sys_pmdj","sys_zdgj","sys_fylx","sys_fysd","sys_jftx"}, null, null, null);
        if (cur == null)
        {
            Log.e("SoftKeyboard", "cur = NULL,  com.android.settings.dataprovider.DataProvider");
        }
        else
        {
            int penfadeval = 0;
            cur.moveToFirst();
            // Only settings values 0–3 pick a table entry; larger values keep the previous width.
            if(cur.getInt(0)<4) {
                penfadeval = penDelays[cur.getInt(0)];
                if (firstPenView != null) firstPenView.setRecognizeDelay(penfadeval);
                if (fullscreenPenView != null) fullscreenPenView.setRecognizeDelay(penfadeval);
                if (formulaPenView != null) formulaPenView.setRecognizeDelay(penfadeval);
            }
            if(cur.getInt(1)<4) {
                penWidth = penWidths[cur.getInt(1)];
            }
            // A stored colour of 0 selects the random pen below. Any other value keeps its low 24
            // bits and is forced opaque, so 0x123456 becomes 0xFF123456. If the cursor is null,
            // penColor keeps its previous value.
            if(cur.getInt(2)==0) {
                penColor  = 0;
            } else {
                penColor = (0xFF000000 | (cur.getInt(2) & 0xFFFFFF));
            }
            cur.close();
        }

        if(penColor!=0) {
            if (firstPenView != null) {
                firstPenView.setColor(penColor);
                firstPenView.setPenWidth(penWidth);
            }
            if (fullscreenPenView != null) {
                fullscreenPenView.setColor(penColor);
                fullscreenPenView.setPenWidth(penWidth);
            }
            if (formulaPenView != null) {
                formulaPenView.setColor(penColor);
                formulaPenView.setPenWidth(penWidth);
            }
        } else {
            if(firstPenView!=null) {
                // An index below penColors.length picks a solid colour; a higher index picks the
                // palette at cnt % penColorPalettes.length.
                int cnt = random.nextInt(penColors.length + penColorPalettes.length);
                if(cnt>=penColors.length) {
                    firstPenView.setColors(penColorPalettes[cnt%penColorPalettes.length]);
                } else {
                    firstPenView.setColor(penColors[cnt]);
                }
                firstPenView.setPenWidth(penWidth);
            }
            if(fullscreenPenView!=null) {
                int cnt = random.nextInt(penColors.length + penColorPalettes.length);
                if(cnt>=penColors.length) {
                    fullscreenPenView.setColors(penColorPalettes[cnt%penColorPalettes.length]);
                } else {
                    fullscreenPenView.setColor(penColors[cnt]);
                }
                fullscreenPenView.setPenWidth(penWidth);
            }
            if(formulaPenView!=null) {
                int cnt = random.nextInt(penColors.length + penColorPalettes.length);
                if(cnt>=penColors.length) {
                    formulaPenView.setColors(penColorPalettes[cnt%penColorPalettes.length]);
                } else {
                    formulaPenView.setColor(penColors[cnt]);
                }
                formulaPenView.setPenWidth(penWidth);
            }
        }

        // Unless the dialog is already an input-method window or configuredMode is 57397, the
        // dialog is dismissed and shown again after 50 ms. The flag is saved in pendingHide for
        // that later show.
        if(popupDialog.getWindow().getAttributes().type!=WindowManager.LayoutParams.TYPE_INPUT_METHOD && configuredMode!=57397 ) {
            pendingHide = flag;
            resetMenuWindow();
            popupDialog.dismiss();
            handler.removeCallbacks(showWindowTask);
            handler.removeCallbacks(showWithUiFlagsTask);
            handler.postDelayed(showWindowTask, 50);
        } else {
            super.onShowWindow(flag);
            isShowScheduled = false;
        }
        // Runs on both paths, but not when the early return above is taken.
        refreshMenuLabels();
    }

    public final void commitCharacter(int code, int[] keyCodes) {
        // Uppercasing applies only while the keyboard is both visible and shown.
        boolean isShiftOn = isInputViewShown() && keyboardView.keyboard != null && keyboardView.keyboard.isShifted();
        if (isShiftOn && keyboardView.isShown()) {
            code = Character.toUpperCase(code);
        }
        InputConnection ic = getCurrentInputConnection();
        // The branch order decides the mode: radical, then stroke, then dictionary, then
        // handwriting, then plain text.
        if (bushouArea.isShown()) {
            // space, comma, ideographic full stop, '*' and '?' are committed directly
            if ((code == 32 || code == 44 || code == 12290 ||code ==42 ||code ==63) && ic != null) {
                ic.commitText(String.valueOf((char) code),1);
                return;
            }
            // Only digits compose here, up to 8 of them. Other characters are ignored but still
            // refresh the candidates.
            if (composingBuffer.length() < 8
                    && Character.isDigit(code)) {
                composingBuffer.append((char) code);
            }
        } else if (bihuaArea.isShown()) {
            // space, comma, ideographic full stop, '*' and '?' are committed directly
            if ((code == 32 || code == 44 || code == 12290 ||code ==42 ||code ==63) && ic != null) {
                ic.commitText(String.valueOf((char) code),1);
                return;
            }
            if (composingBuffer.length() < 8
                    && Character.isDigit(code)) {
                composingBuffer.append((char) code);
            }
        } else if (candidateView != null && candidateView.getDict() instanceof CharacterDictionary) {
            String letter = String.valueOf((char) code);
            // Characters in charFilter compose; any other character is committed at once.
            if (charFilter.contains(letter)) {
                if (composingBuffer.length() < 20) {
                    composingBuffer.append((char) code);
                }
            } else {
                if (ic == null) {
                    return;
                }
                ic.commitText(
                        String.valueOf((char) code), 1);
                return;
            }

        } else if (handwriteArea.isShown()) {
            // Only space is committed in handwriting mode. Other codes leave the buffer unchanged.
            if (code == 32 && ic != null) {
                ic.commitText(
                        String.valueOf((char) code), 1);
                return;
            }
        } else if (!Character.isLetter(code) || !composingEnabled) {//输入" ”或者对英文关闭
            if (directCommit) {
                sendToEditPane(String.valueOf((char) code));
                return;
            }
            //无输入合成 列表输入
            if (symbolInputArea.isShown()) {
                String commit = "";
                // Entries of -1 are skipped; the remaining codes are concatenated and committed
                // together.
                for (int i = 0; i < keyCodes.length; i++) {
                    if (keyCodes[i] != -1) {
                        commit = commit + String.valueOf((char)keyCodes[i]);
                    }
                }
                if (ic != null) {
                    ic.commitText(commit, 1);
                }
                return;
            }
            if (ic == null) {
                return;
            }
            ic.commitText(String.valueOf((char) code), 1);
            return;

        } else {//英文
            // Ends any text composed with an accent, umlaut or symbol dictionary, so the new
            // letter starts a fresh composition.
            if(candidateView!=null && candidateView.getDict()!=null && (candidateView.getDict() instanceof VowelAccentDict || candidateView.getDict() instanceof UmlautDict || candidateView.getDict() instanceof SymbolDictionary) ) {
                ic.commitText(composingBuffer, 1);
                ic.finishComposingText();
                composingBuffer.delete(0,composingBuffer.length());
                flagEnabled = false;
            }
            if (composingBuffer.length() < 20) {
                composingBuffer.append((char) code);
            }
        }
        updateCandidates();
    }

    public boolean flagEnabled = true;


    /**
     * Candidate dictionary active when formula input was entered; restored on leaving it.
     */
    public WordDict savedDict;
    public CandidateButton modeButton;
    /**
     * Last keyboard mode code recorded by the mode cases; the French and German cases record 57366.
     */
    public int lastCycleCode;
    public KeyboardView activeSymbolView;
    public HandwriteDict hwDict;
    public int symbolCursor;
    public ArrayList<String> candidates;
    public String committedText;
    public int languageModeIndex;
    public KeyboardView extraKeyboardView;
    public KeyboardView spareKeyboardView;
    public int tabCursor;
    public KeyboardView activeGongshiView;
    /**
     * The one of suggestionKeyboard and suggestionKeyboard2 showing the current page; the other takes the next
     * page so the two can slide.
     */
    public KeyboardView activePinyinBoard;
    /**
     * Mode code in effect before the last mode switch; leaving formula input returns to it.
     */
    public int pageState;
    /**
     * Code of the current mode; each mode case sets it to its own code.
     */
    public int configuredMode;
    public KeyboardView bihuaCtrlView;
    public boolean fullscreenRestored;
    // start offsets of the pages shown so far, used to page back
    public final int[] pinyinPageStack = new int[100];
    /**
     * Number of entries on pinyinPageStack; 1 on the first page, where up is disabled.
     */
    public int pinyinPageDepth = 0;
    public final int[] symbolPageStack = new int[100];
    public int symbolPageDepth = 0;
    public final int[] symbolHistory = new int[100];
    public int symbolHistoryDepth = 0;
    /**
     * Start of the next pinyin page, as returned by fillCharCandidates; -1 before the first fill.
     */
    public int pinyinCursor = -1;
    /**
     * Position in extraLanguages. It can go below 0 after a language cycle, and the next Chinese
     * cycle restarts negative positions at 0.
     */
    public int chineseModeIndex = 0;

    /**
     * Switches to the mode or page action given by code. Mode cases save the current
     * configuredMode in pageState before taking their own code. Paging cases move through the
     * candidate pages of the visible panel. Unknown codes only update the mode button, footer and
     * menu labels.
     */
    public final void switchMode(int code) {
        // Runs for every code, including those that return early.
        modeButton.setMode(1);
        // Cases leave the switch through labeled breaks. A plain break picks the unshifted Korean
        // keyboard, and break applyKoreanKeyboard uses koreanChoice; both then set koreanDict.
        // Break applyDict puts dict on the candidate view. Break symbols builds the symbol panel.
        // Break frontKeys only turns front keys on, and break slideBack plays the backward slide.
        // All of them end at the footer update after finish. A return skips that update and
        // refreshMenuLabels.
        finish: {
            KeyboardView previousBoard;
            KeyboardView nextBoard;
            slideBack: {
                frontKeys: {
                    symbols: {
                        WordDict dict;
                        applyDict: {
                            ShiftKeyboard koreanChoice;
                            applyKoreanKeyboard: {
                                switch (code) {
                                    case 57346: {
                                        if (candidates == null) {
                                            return;
                                        }
                                        // Page back. This needs pinyinPageDepth of at least 2.
                                        // After the decrement, the top entry is the start of the
                                        // page being left, which becomes the cursor again, and the
                                        // entry below it is the start of the page to show. With 20
                                        // candidates a page and the stack holding 0 and 20 at
                                        // depth 2, this refills from 0, sets the cursor to 20 and
                                        // leaves depth 1.
                                        int depth = --pinyinPageDepth;
                                        pinyinCursor = pinyinPageStack[depth];
                                        // The return value is not needed here, because the cursor
                                        // was taken back from the stack.
                                        fillCharCandidates(candidates, pinyinPageStack[depth - 1]);
                                        // Up stays enabled only while an earlier page remains, so
                                        // it goes off on the first page.
                                        pageKeyboard.upKey.enabled = pinyinPageDepth > 1;
                                        pageKeyboard.downKey.enabled = pinyinCursor < candidates.size();
                                        pageKeyboardView.setKeyboard(pageKeyboard);
                                        previousBoard = activePinyinBoard;
                                        // The page is filled into the board that is not showing,
                                        // so the slide can move between the two views; both are
                                        // passed to slideBack after the switch.
                                        nextBoard = previousBoard == suggestionKeyboard2 ? suggestionKeyboard : suggestionKeyboard2;
                                        activePinyinBoard = nextBoard;
                                        nextBoard.setKeyboard(currentCandidateKeyboard);
                                        break slideBack;
                                    }
                                    case 57347: {
                                        if (candidates == null) {
                                            return;
                                        }
                                        // Page forward. This pushes the current cursor as the
                                        // start of the new page, then moves the cursor to where
                                        // filling stopped. With the stack holding 0 and the cursor
                                        // at 20, this writes 20 at index 1, depth becomes 2, and a
                                        // full page of 20 moves the cursor to 40. Each forward
                                        // page adds one entry to the 100-slot stack.
                                        int start = pinyinPageStack[pinyinPageDepth++] = pinyinCursor;
                                        pinyinCursor = fillCharCandidates(candidates, start);
                                        pageKeyboard.upKey.enabled = true;
                                        pageKeyboard.downKey.enabled = pinyinCursor < candidates.size();
                                        pageKeyboardView.setKeyboard(pageKeyboard);
                                        KeyboardView oldBoard = activePinyinBoard;
                                        activePinyinBoard = oldBoard == suggestionKeyboard2 ? suggestionKeyboard : suggestionKeyboard2;
                                        activePinyinBoard.setKeyboard(currentCandidateKeyboard);
                                        switchAnimator.showFromBottom(activePinyinBoard, oldBoard);
                                        break finish;
                                    }
                                    case 57348: {
                                        if (candidates == null) {
                                            return;
                                        }
                                        keyboardView.dismissPopupKeyboard();
                                        // First page: the stack holds only offset 0, so up is off,
                                        // and down depends on whether the first fill left
                                        // candidates over.
                                        pinyinPageDepth = 1;
                                        pinyinPageStack[0] = 0;
                                        pinyinCursor = fillCharCandidates(candidates, 0);
                                        pageKeyboard.downKey.enabled = pinyinCursor < candidates.size();
                                        pageKeyboard.upKey.enabled = false;
                                        if (fullscreenPenView != null && fullscreenPenView.isShown()) {
                                            int portHeight = getResources().getDimensionPixelOffset(R.dimen.port_write_full_height);
                                            int landHeight = getResources().getDimensionPixelOffset(R.dimen.land_write_full_height);
                                            int keyHeight = getResources().getDimensionPixelOffset(R.dimen.key_height);
                                            int bottom = fullscreenPenView.getBottom();
                                            // The height is cut only while the bottom equals one
                                            // of the full heights, so a view at any other height
                                            // is left as it is. With a full height of 600 and a
                                            // key height of 50, the new height is 450.
                                            if (bottom == portHeight || bottom == landHeight) {
                                                // shrink the full-height pen view by three key rows
                                                fullscreenPenView.getLayoutParams().height = bottom - keyHeight * 3;
                                            }
                                        }
                                        pageKeyboardView.setKeyboard(pageKeyboard);
                                        if (activePinyinBoard != null) {
                                            activePinyinBoard.setVisibility(View.GONE);
                                        }
                                        // With no board shown yet, activePinyinBoard is null and
                                        // suggestionKeyboard2 is taken.
                                        activePinyinBoard = activePinyinBoard == suggestionKeyboard2 ? suggestionKeyboard : suggestionKeyboard2;
                                        activePinyinBoard.setVisibility(View.VISIBLE);
                                        activePinyinBoard.setKeyboard(currentCandidateKeyboard);
                                        bottomBar.setVisibility(View.VISIBLE);
                                        break finish;
                                    }
                                    case 57349:
                                        hiddenCandidatesVisibility = View.GONE;
                                        anchorLayout.setVisibility(View.VISIBLE);
                                        if (fullscreenPenView != null && fullscreenPenView.isShown()) {
                                            adjustWriteViewHeight();
                                        }
                                        if (configuredMode == 57378) {
                                            handwriteArea.setVisibility(View.VISIBLE);
                                        }
                                        bottomBar.setVisibility(View.GONE);
                                        break finish;
                                    case 57352: {
                                        // The previous mode and candidate dictionary are saved
                                        // only on the first entry. A repeat of this code therefore
                                        // does not overwrite them with the formula mode itself.
                                        // 57353 restores both.
                                        if (configuredMode != 57352) {
                                            pageState = configuredMode;
                                            savedDict = candidateView.getDict();
                                            configuredMode = 57352;
                                        }
                                        // With formula input disabled, the mode change is recorded
                                        // but no formula panel is shown.
                                        if (!inputActive) {
                                            break finish;
                                        }
                                        composingBuffer.setLength(0);
                                        updateCandidates();
                                        hiddenCandidatesVisibility = View.GONE;
                                        setCandidatesViewShown(false);
                                        symbolHistoryDepth = 1;
                                        symbolHistory[0] = 0;
                                        symbolTabHost.setCurrentTab(currentTab2);
                                        normalSymbolArea.removeAllViews();
                                        mathematicsSymbolArea.removeAllViews();
                                        mathematicArea.removeAllViews();
                                        specificArea.removeAllViews();
                                        chemicalArea.removeAllViews();
                                        symbolPageControls.upKey.enabled = false;
                                        symbolPageControls.downKey.enabled = false;
                                        tabCursor = fillWordCandidates(candidateSetArray[currentTab2], 0);
                                        symbolPageControls.downKey.enabled = tabCursor < candidateSetArray[currentTab2].size();
                                        symbolCtrlView.setKeyboard(symbolCtrlKeyboard);
                                        symbolPageKeyboard.setKeyboard(symbolPageControls);
                                        if (activeSymbolView != null) {
                                            activeSymbolView.setVisibility(View.GONE);
                                        }
                                        activeSymbolView = activeSymbolView == symbolKeyboardView2 ? symbolKeyboardView1 : symbolKeyboardView2;
                                        activeSymbolView.setVisibility(View.VISIBLE);
                                        activeSymbolView.setKeyboard(currentListKeyboard);
                                        // A view can have only one parent, so symbolFrame is
                                        // detached from the area it was last added to before going
                                        // into the current tab. Adding it while still attached
                                        // makes Android throw IllegalStateException.
                                        if (symbolFrame.getParent() != null && symbolFrame.getParent() instanceof LinearLayout) {
                                            ((LinearLayout) symbolFrame.getParent()).removeView(symbolFrame);
                                        }
                                        symbolPanels[currentTab2].addView(symbolFrame);
                                        symbolInputArea.setVisibility(View.VISIBLE);
                                        candidateLayout.setVisibility(View.GONE);
                                        gongshiArea.setVisibility(View.GONE);
                                        bottomBar.setVisibility(View.GONE);
                                        handwriteArea.setVisibility(View.GONE);
                                        if (handwriteFullscreenArea != null) {
                                            handwriteFullscreenArea.setVisibility(View.GONE);
                                        }
                                        handwriteFormulaArea.setVisibility(View.GONE);
                                        setPenMode(0);
                                        if (fullscreenPenView != null) {
                                            fullscreenPenView.setVisibility(View.GONE);
                                        }
                                        formulaPenView.setVisibility(View.GONE);
                                        bushouArea.setVisibility(View.GONE);
                                        bihuaArea.setVisibility(View.GONE);
                                        // Formula input uses no candidate dictionary; savedDict
                                        // holds the one that was active.
                                        candidateView.setDict(null);
                                        break frontKeys;
                                    }
                                    case 57353: {
                                        hiddenCandidatesVisibility = View.INVISIBLE;
                                        setCandidatesViewShown(true);
                                        composingBuffer.setLength(0);
                                        updateCandidates();
                                        candidateView.setDict(savedDict);
                                        fullscreenRestored = true;
                                        // 0 is the field's initial value. With no recorded mode,
                                        // or with formula itself recorded, the default mode 57370
                                        // is used.
                                        if (pageState == 0 || pageState == 57352) {
                                            pageState = 57370;
                                        }
                                        // Captured before the nested calls, because every mode
                                        // case overwrites pageState with the mode it leaves.
                                        int restoreMode = pageState;
                                        // The default switch restores the base layout first, and
                                        // the saved mode is then applied over it. Each nested call
                                        // also runs its own footer update and refreshMenuLabels.
                                        switchMode(57370);
                                        // A saved 57397 is restored as 57402 instead.
                                        if (restoreMode == 57397) {
                                            switchMode(57402);
                                            break finish;
                                        }
                                        switchMode(restoreMode);
                                        break finish;
                                    }
                                    case 57355:
                                        break symbols;
                                    case 57356:
                                        hiddenCandidatesVisibility = View.INVISIBLE;
                                        updateCandidates();
                                        // Undoes the composing flags and extra keys that the
                                        // symbol panel turns on.
                                        composingEnabled = false;
                                        directMode = false;
                                        extraKeysLayout.setVisibility(View.GONE);
                                        switchMode(57370);
                                        break frontKeys;
                                    case 57357: {
                                        int depth = --symbolPageDepth;
                                        symbolCursor = symbolPageStack[depth];
                                        fillStrokeCandidates(keyCandidateLists[currentTab], symbolPageStack[depth - 1]);
                                        gongshiPageControls.upKey.enabled = symbolPageDepth > 1;
                                        gongshiPageControls.downKey.enabled = symbolCursor < keyCandidateLists[currentTab].size();
                                        gongshiPageKeyboard.setKeyboard(gongshiPageControls);
                                        previousBoard = activeGongshiView;
                                        nextBoard = previousBoard == gongshiKeyboardView2 ? gongshiKeyboardView1 : gongshiKeyboardView2;
                                        activeGongshiView = nextBoard;
                                        nextBoard.setKeyboard(currentPageA);
                                        break slideBack;
                                    }
                                    case 57358: {
                                        int start = symbolPageStack[symbolPageDepth++] = symbolCursor;
                                        symbolCursor = fillStrokeCandidates(keyCandidateLists[currentTab], start);
                                        gongshiPageControls.upKey.enabled = true;
                                        gongshiPageControls.downKey.enabled = symbolCursor < keyCandidateLists[currentTab].size();
                                        gongshiPageKeyboard.setKeyboard(gongshiPageControls);
                                        KeyboardView oldBoard = activeGongshiView;
                                        activeGongshiView = oldBoard == gongshiKeyboardView2 ? gongshiKeyboardView1 : gongshiKeyboardView2;
                                        activeGongshiView.setKeyboard(currentPageA);
                                        switchAnimator.showFromBottom(activeGongshiView, oldBoard);
                                        break finish;
                                    }
                                    case 57359: {
                                        int depth = --symbolHistoryDepth;
                                        tabCursor = symbolHistory[depth];
                                        fillWordCandidates(candidateSetArray[currentTab2], symbolHistory[depth - 1]);
                                        symbolPageControls.upKey.enabled = symbolHistoryDepth > 1;
                                        symbolPageControls.downKey.enabled = tabCursor < candidateSetArray[currentTab2].size();
                                        symbolPageKeyboard.setKeyboard(symbolPageControls);
                                        previousBoard = activeSymbolView;
                                        nextBoard = previousBoard == symbolKeyboardView2 ? symbolKeyboardView1 : symbolKeyboardView2;
                                        activeSymbolView = nextBoard;
                                        nextBoard.setKeyboard(currentListKeyboard);
                                        break slideBack;
                                    }
                                    case 57360: {
                                        int start = symbolHistory[symbolHistoryDepth++] = tabCursor;
                                        tabCursor = fillWordCandidates(candidateSetArray[currentTab2], start);
                                        symbolPageControls.upKey.enabled = true;
                                        symbolPageControls.downKey.enabled = tabCursor < candidateSetArray[currentTab2].size();
                                        symbolPageKeyboard.setKeyboard(symbolPageControls);
                                        KeyboardView oldBoard = activeSymbolView;
                                        activeSymbolView = oldBoard == symbolKeyboardView2 ? symbolKeyboardView1 : symbolKeyboardView2;
                                        activeSymbolView.setKeyboard(currentListKeyboard);
                                        switchAnimator.showFromBottom(activeSymbolView, oldBoard);
                                        break finish;
                                    }
                                    case 57361:
                                        hiddenCandidatesVisibility = View.INVISIBLE;
                                        composingBuffer.setLength(0);
                                        setCandidatesViewShown(true);
                                        switchMode(57370);
                                        break frontKeys;
                                    case 57362:
                                        editPane.resetCursor();
                                        break finish;
                                    case 57363: {
                                        hiddenCandidatesVisibility = View.INVISIBLE;
                                        setCandidatesViewShown(true);
                                        updateCandidates();
                                        // The text is read from the model before the pane is
                                        // cleared. Without an input connection nothing is
                                        // committed, but the pane is still cleared and the text
                                        // stays in committedText.
                                        committedText = formulaEditor.buildMathML();
                                        editPane.resetCursor();
                                        InputConnection connection = getCurrentInputConnection();
                                        if (connection != null) {
                                            connection.commitText(committedText, 1);
                                        }
                                        extraKeysLayout.setVisibility(View.GONE);
                                        composingEnabled = false;
                                        directMode = false;
                                        switchMode(57370);
                                        break frontKeys;
                                    }
                                    case 57364:
                                        lastCycleCode = 57364;
                                        pageState = configuredMode;
                                        configuredMode = 57364;
                                        hiddenCandidatesVisibility = View.INVISIBLE;
                                        chineseModeIndex = 0;
                                        composingBuffer.setLength(0);
                                        updateCandidates();
                                        // Falls to the common tail: the unshifted Korean keyboard
                                        // and koreanDict. 57376 takes the same path.
                                        break;
                                    case 57365:
                                        pageState = configuredMode;
                                        configuredMode = 57365;
                                        hiddenCandidatesVisibility = View.INVISIBLE;
                                        koreanKeyboard.setShifted(true);
                                        koreanShiftedKeyboard.setShifted(true);
                                        // Both Korean keyboards are marked shifted, and the
                                        // shifted one is shown with koreanDict.
                                        koreanChoice = koreanShiftedKeyboard;
                                        break applyKoreanKeyboard;
                                    case 57366:
                                        lastCycleCode = 57366;
                                        pageState = configuredMode;
                                        configuredMode = 57366;
                                        hiddenCandidatesVisibility = View.INVISIBLE;
                                        languageModeIndex = 0;
                                        composingBuffer.setLength(0);
                                        updateCandidates();
                                        engKeyboard.setShifted(false);
                                        keyboardView.setKeyboard(engKeyboard);
                                        candidateView.setDict(null);
                                        setPenMode(0);
                                        if (popupDialog.getWindow().getAttributes().type != WindowManager.LayoutParams.TYPE_INPUT_METHOD
                                                && configuredMode != 57397) {
                                            break frontKeys;
                                        }
                                        break finish;
                                    case 57367:
                                        lastCycleCode = 57367;
                                        pageState = configuredMode;
                                        configuredMode = 57367;
                                        hiddenCandidatesVisibility = View.INVISIBLE;
                                        chineseModeIndex = 1;
                                        composingBuffer.setLength(0);
                                        updateCandidates();
                                        keyboardView.setKeyboard(japaneseKeyboard);
                                        dict = japaneseDict;
                                        break applyDict;
                                    case 57368:
                                        lastCycleCode = 57368;
                                        pageState = configuredMode;
                                        configuredMode = 57368;
                                        hiddenCandidatesVisibility = View.INVISIBLE;
                                        chineseModeIndex = 2;
                                        composingBuffer.setLength(0);
                                        updateCandidates();
                                        russianKeyboard.setShifted(false);
                                        russianShiftedKeyboard.setShifted(false);
                                        keyboardView.setKeyboard(russianKeyboard);
                                        dict = null;
                                        break applyDict;
                                    case 57369:
                                        pageState = configuredMode;
                                        configuredMode = 57369;
                                        hiddenCandidatesVisibility = View.INVISIBLE;
                                        composingBuffer.setLength(0);
                                        updateCandidates();
                                        russianKeyboard.setShifted(true);
                                        russianShiftedKeyboard.setShifted(true);
                                        keyboardView.setKeyboard(russianShiftedKeyboard);
                                        dict = null;
                                        break applyDict;
                                    case 57370:
                                        pageState = configuredMode;
                                        configuredMode = 57370;
                                        hiddenCandidatesVisibility = View.INVISIBLE;
                                        // switch to the first enabled default mode
                                        for (int i = 0; i < activeItems.size(); i++) {
                                            if (activeItems.get(i).selected) {
                                                switchMode(activeItems.get(i).code);
                                                break;
                                            }
                                        }
                                        // These run after the nested switch, so this layout is the
                                        // one that stays: the main keyboard shown and every other
                                        // area hidden.
                                        candidateLayout.setVisibility(View.VISIBLE);
                                        symbolInputArea.setVisibility(View.GONE);
                                        gongshiArea.setVisibility(View.GONE);
                                        bottomBar.setVisibility(View.GONE);
                                        handwriteArea.setVisibility(View.GONE);
                                        bushouArea.setVisibility(View.GONE);
                                        bihuaArea.setVisibility(View.GONE);
                                        if (handwriteFullscreenArea != null) {
                                            handwriteFullscreenArea.setVisibility(View.GONE);
                                        }
                                        handwriteFormulaArea.setVisibility(View.GONE);
                                        setPenMode(0);
                                        if (fullscreenPenView != null) {
                                            fullscreenPenView.setVisibility(View.GONE);
                                        }
                                        formulaPenView.setVisibility(View.GONE);
                                        // configuredMode here is the one left by the nested
                                        // default-mode switch. Front keys go on only when the
                                        // popup dialog window is not of input-method type.
                                        if (popupDialog.getWindow().getAttributes().type != WindowManager.LayoutParams.TYPE_INPUT_METHOD
                                                && configuredMode != 57397) {
                                            break frontKeys;
                                        }
                                        break finish;
                                    case 57376:
                                        pageState = configuredMode;
                                        configuredMode = 57376;
                                        hiddenCandidatesVisibility = View.INVISIBLE;
                                        break;
                                    case 57377:
                                        lastCycleCode = 57377;
                                        pageState = configuredMode;
                                        configuredMode = 57377;
                                        hiddenCandidatesVisibility = View.INVISIBLE;
                                        languageModeIndex = 1;
                                        composingBuffer.setLength(0);
                                        updateCandidates();
                                        pinyinKeyboard.setShifted(false);
                                        keyboardView.setKeyboard(pinyinKeyboard);
                                        candidateView.setDict(passthroughDict);
                                        setPenMode(0);
                                        if (popupDialog.getWindow().getAttributes().type != WindowManager.LayoutParams.TYPE_INPUT_METHOD
                                                && configuredMode != 57397) {
                                            break frontKeys;
                                        }
                                        break finish;
                                    case 57378:
                                        pageState = configuredMode;
                                        configuredMode = 57378;
                                        hiddenCandidatesVisibility = View.INVISIBLE;
                                        composingBuffer.setLength(0);
                                        updateCandidates();
                                        handwriteCtrlView.setKeyboard(handCtrlKeyboard);
                                        firstPenView.setHWCallback(new HandwritePenListener());
                                        firstPenView.setHwMode(true);
                                        handwriteArea.setVisibility(View.VISIBLE);
                                        setPenMode(defaultHwMode);
                                        handwriteFullscreenArea.setVisibility(View.GONE);
                                        handwriteFormulaArea.setVisibility(View.GONE);
                                        if (fullscreenPenView != null) {
                                            fullscreenPenView.setVisibility(View.GONE);
                                        }
                                        formulaPenView.setVisibility(View.GONE);
                                        candidateLayout.setVisibility(View.GONE);
                                        symbolInputArea.setVisibility(View.GONE);
                                        gongshiArea.setVisibility(View.GONE);
                                        bottomBar.setVisibility(View.GONE);
                                        bushouArea.setVisibility(View.GONE);
                                        bihuaArea.setVisibility(View.GONE);
                                        candidateView.setDict(hwDict);
                                        if (popupDialog.getWindow().getAttributes().type != WindowManager.LayoutParams.TYPE_INPUT_METHOD
                                                && configuredMode != 57397) {
                                            break frontKeys;
                                        }
                                        break finish;
                                    // Full-screen handwriting, with the keyboard set in
                                    // auxiliaryKeyboard; 57402 restores it after formula input.
                                    case 57397:
                                    case 57402:
                                        pageState = configuredMode;
                                        configuredMode = code;
                                        hiddenCandidatesVisibility = View.INVISIBLE;
                                        composingBuffer.setLength(0);
                                        updateCandidates();
                                        handwriteFullscreenCtrlView.setKeyboard(auxiliaryKeyboard);
                                        fullscreenPenView.setHWCallback(new FullscreenPenListener());
                                        fullscreenPenView.setHwMode(true);
                                        handwriteFullscreenArea.setVisibility(View.VISIBLE);
                                        fullscreenPenView.setVisibility(View.VISIBLE);
                                        setPenMode(defaultHwMode);
                                        handwriteArea.setVisibility(View.GONE);
                                        handwriteFormulaArea.setVisibility(View.GONE);
                                        formulaPenView.setVisibility(View.GONE);
                                        candidateLayout.setVisibility(View.GONE);
                                        symbolInputArea.setVisibility(View.GONE);
                                        gongshiArea.setVisibility(View.GONE);
                                        bottomBar.setVisibility(View.GONE);
                                        bushouArea.setVisibility(View.GONE);
                                        bihuaArea.setVisibility(View.GONE);
                                        candidateView.setDict(hwDict);
                                        break finish;
                                    case 57379:
                                        // Returns with nothing changed except the mode button set
                                        // at the start.
                                        return;
                                    case 57380:
                                    case 57387:
                                    case 57391:
                                        switchMode(57370);
                                        break finish;
                                    case 57382:
                                        hiddenCandidatesVisibility = View.INVISIBLE;
                                        do {
                                            // Skips disabled entries and wraps to 0 at the end.
                                            // Any negative index, left by the language cycle,
                                            // restarts at 0. This needs at least one enabled entry
                                            // in extraLanguages.
                                            if (++chineseModeIndex >= extraLanguages.size() || chineseModeIndex < 0) {
                                                chineseModeIndex = 0;
                                            }
                                        } while (!extraLanguages.get(chineseModeIndex).selected);
                                        switchMode(extraLanguages.get(chineseModeIndex).code);
                                        // Lowering the other cycle's index makes its next press
                                        // return to the language mode last used instead of
                                        // skipping past it. With languageModeIndex at 1, this
                                        // leaves 0, and the next 57383 press moves it back to 1.
                                        languageModeIndex--;
                                        break finish;
                                    case 57383:
                                        hiddenCandidatesVisibility = View.INVISIBLE;
                                        do {
                                            // Same wrap and reset for baseLanguages, which
                                            // likewise needs at least one enabled entry.
                                            if (++languageModeIndex >= baseLanguages.size() || languageModeIndex < 0) {
                                                languageModeIndex = 0;
                                            }
                                        } while (!baseLanguages.get(languageModeIndex).selected);
                                        switchMode(baseLanguages.get(languageModeIndex).code);
                                        // Same for the Chinese cycle: its next 57382 press returns
                                        // to the Chinese mode last used. Repeated presses can push
                                        // the index below -1, which the cycle resets to 0.
                                        chineseModeIndex--;
                                        break finish;
                                    case 57384: {
                                        pageState = configuredMode;
                                        configuredMode = 57384;
                                        hiddenCandidatesVisibility = View.VISIBLE;
                                        candidateView.setDict(radicalDict);
                                        // The new list starts with its first entry pressed and no
                                        // scroll.
                                        candidateView.pressedIndex = 0;
                                        candidateView.pageIndex = 0;
                                        composingBuffer.setLength(0);
                                        String labelString = getResources().getString(R.string.bushou_bushou);
                                        showBushouKeyboard("", labelString);
                                        bushouBoard.setKeyboard(bushouCtrlKeyboard);
                                        bushouArea.setVisibility(View.VISIBLE);
                                        bihuaArea.setVisibility(View.GONE);
                                        candidateLayout.setVisibility(View.GONE);
                                        symbolInputArea.setVisibility(View.GONE);
                                        gongshiArea.setVisibility(View.GONE);
                                        bottomBar.setVisibility(View.GONE);
                                        handwriteArea.setVisibility(View.GONE);
                                        if (handwriteFullscreenArea != null) {
                                            handwriteFullscreenArea.setVisibility(View.GONE);
                                        }
                                        handwriteFormulaArea.setVisibility(View.GONE);
                                        setPenMode(0);
                                        if (fullscreenPenView != null) {
                                            fullscreenPenView.setVisibility(View.GONE);
                                        }
                                        formulaPenView.setVisibility(View.GONE);
                                        if (popupDialog.getWindow().getAttributes().type != WindowManager.LayoutParams.TYPE_INPUT_METHOD
                                                && configuredMode != 57397) {
                                            break frontKeys;
                                        }
                                        break finish;
                                    }
                                    case 57388: {
                                        pageState = configuredMode;
                                        configuredMode = 57388;
                                        hiddenCandidatesVisibility = View.INVISIBLE;
                                        candidateView.setDict(strokeDict);
                                        composingBuffer.setLength(0);
                                        String titleString = getResources().getString(R.string.bihua);
                                        showTextKeyboard(titleString);
                                        updateCandidates();
                                        bihuaCtrlView.setKeyboard(bihuaCtrlKeyboard);
                                        bihuaArea.setVisibility(View.VISIBLE);
                                        bushouArea.setVisibility(View.GONE);
                                        candidateLayout.setVisibility(View.GONE);
                                        symbolInputArea.setVisibility(View.GONE);
                                        gongshiArea.setVisibility(View.GONE);
                                        bottomBar.setVisibility(View.GONE);
                                        handwriteArea.setVisibility(View.GONE);
                                        if (handwriteFullscreenArea != null) {
                                            handwriteFullscreenArea.setVisibility(View.GONE);
                                        }
                                        handwriteFormulaArea.setVisibility(View.GONE);
                                        setPenMode(0);
                                        if (fullscreenPenView != null) {
                                            fullscreenPenView.setVisibility(View.GONE);
                                        }
                                        formulaPenView.setVisibility(View.GONE);
                                        if (popupDialog.getWindow().getAttributes().type != WindowManager.LayoutParams.TYPE_INPUT_METHOD
                                                && configuredMode != 57397) {
                                            break frontKeys;
                                        }
                                        break finish;
                                    }
                                    case 57392:
                                        pageState = configuredMode;
                                        configuredMode = 57392;
                                        handwriteArea.setVisibility(View.GONE);
                                        handwriteFullscreenArea.setVisibility(View.GONE);
                                        handwriteFormulaArea.setVisibility(View.GONE);
                                        setPenMode(0);
                                        fullscreenPenView.setVisibility(View.GONE);
                                        formulaPenView.setVisibility(View.GONE);
                                        symbolInputArea.setVisibility(View.GONE);
                                        gongshiArea.setVisibility(View.GONE);
                                        bottomBar.setVisibility(View.GONE);
                                        bushouArea.setVisibility(View.GONE);
                                        bihuaArea.setVisibility(View.GONE);
                                        candidateLayout.setVisibility(View.VISIBLE);
                                        if (popupDialog.getWindow().getAttributes().type != WindowManager.LayoutParams.TYPE_INPUT_METHOD
                                                && configuredMode != 57397) {
                                            break frontKeys;
                                        }
                                        break finish;
                                    // These four codes only change the first pen view's text flag
                                    // and mode and mark the chosen key. They return early, so the
                                    // mode, footer and menu labels stay as they were.
                                    case 57393:
                                        firstPenView.setTextFlag(3);
                                        firstPenView.setTextMode(2);
                                        handFlagKeyboard.setActiveCode(code);
                                        handwriteFlagView.setKeyboard(handFlagKeyboard);
                                        return;
                                    case 57394:
                                        firstPenView.setTextFlag(1536);
                                        firstPenView.setTextMode(3);
                                        handFlagKeyboard.setActiveCode(code);
                                        handwriteFlagView.setKeyboard(handFlagKeyboard);
                                        return;
                                    case 57395:
                                        firstPenView.setTextFlag(256);
                                        firstPenView.setTextMode(2);
                                        handFlagKeyboard.setActiveCode(code);
                                        handwriteFlagView.setKeyboard(handFlagKeyboard);
                                        return;
                                    case 57396:
                                        firstPenView.setTextFlag(6144);
                                        firstPenView.setTextMode(2);
                                        handFlagKeyboard.setActiveCode(code);
                                        handwriteFlagView.setKeyboard(handFlagKeyboard);
                                        return;
                                    case 57398:
                                        // The French and German keyboards record 57366 as the last
                                        // cycle code, while the Japanese keyboards record their
                                        // own codes.
                                        lastCycleCode = 57366;
                                        pageState = configuredMode;
                                        configuredMode = 57398;
                                        hiddenCandidatesVisibility = View.INVISIBLE;
                                        languageModeIndex = 1;
                                        composingBuffer.setLength(0);
                                        updateCandidates();
                                        frenchKeyboard.setShifted(false);
                                        keyboardView.setKeyboard(frenchKeyboard);
                                        dict = vowelAccentDict;
                                        break applyDict;
                                    case 57399:
                                        lastCycleCode = 57366;
                                        pageState = configuredMode;
                                        configuredMode = 57399;
                                        hiddenCandidatesVisibility = View.INVISIBLE;
                                        languageModeIndex = 1;
                                        composingBuffer.setLength(0);
                                        updateCandidates();
                                        germanKeyboard.setShifted(false);
                                        keyboardView.setKeyboard(germanKeyboard);
                                        dict = umlautDict;
                                        break applyDict;
                                    case 57400:
                                        lastCycleCode = 57400;
                                        pageState = configuredMode;
                                        configuredMode = 57400;
                                        hiddenCandidatesVisibility = View.INVISIBLE;
                                        languageModeIndex = 1;
                                        composingBuffer.setLength(0);
                                        updateCandidates();
                                        japanPingKeyboard.setShifted(false);
                                        keyboardView.setKeyboard(japanPingKeyboard);
                                        dict = symbolDict;
                                        break applyDict;
                                    case 57401:
                                        lastCycleCode = 57401;
                                        pageState = configuredMode;
                                        configuredMode = 57401;
                                        hiddenCandidatesVisibility = View.INVISIBLE;
                                        languageModeIndex = 1;
                                        composingBuffer.setLength(0);
                                        updateCandidates();
                                        japanPianKeyboard.setShifted(false);
                                        keyboardView.setKeyboard(japanPianKeyboard);
                                        dict = symbolDict;
                                        break applyDict;
                                    case 57408:
                                        pageState = configuredMode;
                                        configuredMode = 57408;
                                        hiddenCandidatesVisibility = View.VISIBLE;
                                        composingBuffer.setLength(0);
                                        updateCandidates();
                                        handwriteFormulaCtrlView.setKeyboard(formulaCtrlKeyboard);
                                        formulaPenView.setHWCallback(new FormulaPenListener());
                                        formulaPenView.setHwMode(true);
                                        handwriteArea.setVisibility(View.GONE);
                                        if (handwriteFullscreenArea != null) {
                                            handwriteFullscreenArea.setVisibility(View.GONE);
                                        }
                                        handwriteFormulaArea.setVisibility(View.VISIBLE);
                                        if (fullscreenPenView != null) {
                                            fullscreenPenView.setVisibility(View.GONE);
                                        }
                                        formulaPenView.setVisibility(View.GONE);
                                        formulaPenView.setVisibility(View.VISIBLE);
                                        candidateLayout.setVisibility(View.GONE);
                                        symbolInputArea.setVisibility(View.GONE);
                                        gongshiArea.setVisibility(View.GONE);
                                        bottomBar.setVisibility(View.GONE);
                                        bushouArea.setVisibility(View.GONE);
                                        bihuaArea.setVisibility(View.GONE);
                                        break finish;
                                    // Hides the main keyboard and resets the input view, then
                                    // builds the symbol panel as 57355 does.
                                    case 57409:
                                        candidateLayout.setVisibility(View.GONE);
                                        clearComposition();
                                        break symbols;
                                    default:
                                        break finish;
                                }
                                koreanKeyboard.setShifted(false);
                                koreanShiftedKeyboard.setShifted(false);
                                koreanChoice = koreanKeyboard;
                            }
                            keyboardView.setKeyboard(koreanChoice);
                            dict = koreanDict;
                        }
                        candidateView.setDict(dict);
                        break finish;
                    }
                    // Symbol panel: saves the previous mode, clears composing and shows the first
                    // page of the selected tab.
                    pageState = configuredMode;
                    configuredMode = 57355;
                    if (candidateView.getDict() != null) {
                        candidateView.setDict(null);
                    }
                    composingBuffer.setLength(0);
                    updateCandidates();
                    hiddenCandidatesVisibility = View.GONE;
                    setCandidatesViewShown(false);
                    // The stack restarts with offset 0 for the first page.
                    symbolPageDepth = 1;
                    symbolPageStack[0] = 0;
                    tabHost.setCurrentTab(currentTab);
                    symNormalArea.removeAllViews();
                    symMathArea.removeAllViews();
                    gongshiHandwriteArea.removeAllViews();
                    mathematicArea.removeAllViews();
                    specificArea.removeAllViews();
                    chemicalArea.removeAllViews();
                    // Both paging keys start off; down goes on only if the first fill left symbols
                    // over.
                    gongshiPageControls.upKey.enabled = false;
                    gongshiPageControls.downKey.enabled = false;
                    symbolCursor = fillStrokeCandidates(keyCandidateLists[currentTab], 0);
                    gongshiPageControls.downKey.enabled = symbolCursor < keyCandidateLists[currentTab].size();
                    gongshiPageKeyboard.setKeyboard(gongshiPageControls);
                    if (activeGongshiView != null) {
                        activeGongshiView.setVisibility(View.GONE);
                    }
                    activeGongshiView = activeGongshiView == gongshiKeyboardView2 ? gongshiKeyboardView1 : gongshiKeyboardView2;
                    activeGongshiView.setVisibility(View.VISIBLE);
                    activeGongshiView.setKeyboard(currentPageA);
                    gongshiTabAreas[currentTab].addView(gongshiFrame);
                    // These flags and the extra keys stay on until 57356 or 57363 resets them.
                    composingEnabled = true;
                    directMode = true;
                    extraKeysLayout.setVisibility(View.VISIBLE);
                    gongshiArea.setVisibility(View.VISIBLE);
                    candidateLayout.setVisibility(View.GONE);
                    symbolInputArea.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                    handwriteArea.setVisibility(View.GONE);
                    handwriteFullscreenArea.setVisibility(View.GONE);
                    handwriteFormulaArea.setVisibility(View.GONE);
                    setPenMode(0);
                    fullscreenPenView.setVisibility(View.GONE);
                    formulaPenView.setVisibility(View.GONE);
                    bushouArea.setVisibility(View.GONE);
                    bihuaArea.setVisibility(View.GONE);
                }
                updateFullscreenMode();
                break finish;
            }
            switchAnimator.showFromTop(nextBoard, previousBoard);
        }
        // The footer is shown unless the formula or symbol layout is visible.
        if (symbolInputArea.getVisibility() != View.VISIBLE && gongshiArea.getVisibility() != View.VISIBLE) {
            anchorLayout.setVisibility(View.VISIBLE);
        } else {
            anchorLayout.setVisibility(View.GONE);
        }
        // Every switch that reaches this point clears the pending refresh and relabels the menu.
        pendingRefresh = false;
        refreshMenuLabels();
    }



	public FormulaEditor formulaEditor;
	
    public GridKeyboard currentPageA;
    public CodeGridKeyboard currentCandidateKeyboard;
    public SimpleGridKeyboard currentListKeyboard;
	
	
	public String bushouText;
	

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
				// A page holds at most 4*candidateKeysAmount items: i stops at the limit. With
				// width 720 and start 0, 100 items give endIndx 36 and 10 items give 10.
				if (i>=startIndx+4*candidateKeysAmount) {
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
					key.showPreview = true;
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
					key.showPreview = false;
					// Hidden keys get 57345, which onKey would route to switchMode if it were
					// delivered.
					key.codes = new int[]{57345};
				}
			}
			return endIndx;
	}
	
	// Fills the next page of character candidates, sizing the keys by the widest text; returns where the page ends, or -1
	public int fillCharCandidates(ArrayList<String> items, int startIndx) {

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
				int textWidth = (int)measurePaint.measureText(items.get(i));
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
				if (i>=startIndx+4*candidateKeysAmount) {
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

			CodeGridKeyboard page = this.currentCandidateKeyboard;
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
					key.showPreview = true;
					key.label = items.get(first + k);
					key.text = items.get(first + k);
					key.enabled = true;
					key.codes = new int[]{57349};
				}
				else {
					key.label = null;
					key.text = null;
					key.enabled = false;
					key.showPreview = false;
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
				if (i>=startIndx+4*candidateKeysAmount) {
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
					key.showPreview = true;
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
					key.showPreview = false;
					key.codes = new int[]{57345};
				}
			}
			return endIndx;
	}

	@Override
	public final void onKey(int primaryCode, int[] nearbyKeyCodes) {
		// Keys are ignored unless the input view is on screen.
		if (!this.inputContainer.isShown()) {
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
					this.keyboardView.dismissPopupKeyboard();
					this.inputMethodManager.hideSoftInputFromInputMethod(this.windowToken,0);
					this.requestHideSelf(0);
					return;
				}
				
				
				if (primaryCode>57344 && primaryCode<61440) {
					if (primaryCode == 57356){
						this.candidateLayout.setVisibility(View.GONE);
						this.clearComposition();					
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
						this.clearComposition();					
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
						FormulaUtil.insertCommand(this.formulaEditor, Integer.toString(primaryCode-61440));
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
					sendDownUpKeyEvents(KeyEvent.KEYCODE_ENTER);
  					break;
				}
				else if (characterCode>='0' && characterCode<='9'){
					
					switch(characterCode)
					{
						case '0':{
							sendDownUpKeyEvents(KeyEvent.KEYCODE_0);
							break;
						}
						case '1':{
							sendDownUpKeyEvents(KeyEvent.KEYCODE_1);
							break;
						}
						case '2':{
							sendDownUpKeyEvents(KeyEvent.KEYCODE_2);
							break;
						}
						case '3':{
							sendDownUpKeyEvents(KeyEvent.KEYCODE_3);
							break;
						}
						case '4':{
							sendDownUpKeyEvents(KeyEvent.KEYCODE_4);
							break;
						}
						case '5':{
							sendDownUpKeyEvents(KeyEvent.KEYCODE_5);
							break;
						}
						case '6':{
							sendDownUpKeyEvents(KeyEvent.KEYCODE_6);
							break;
						}
						case '7':{
							sendDownUpKeyEvents(KeyEvent.KEYCODE_7);
							break;
						}
						case '8':{
							sendDownUpKeyEvents(KeyEvent.KEYCODE_8);
							break;
						}
						case '9':{
							sendDownUpKeyEvents(KeyEvent.KEYCODE_9);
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
				showBushouKeyboard(primaryLabel, primaryHelpLabel);
				// pinyinPageDepth must be between 1 and 100 here to index pinyinPageStack. Adding
				// the stored offset turns indexOfTxt into pressedIndex.
				int pressedIndex = indexOfTxt+this.pinyinPageStack[this.pinyinPageDepth-1];

				this.candidateView.bushouLookup = 1;
				this.candidateView.pressedIndex = pressedIndex;//记下哪个字被选中;
				return;
			}else if (candidateView.getBushouLookup()==1) {
				String primaryHelpLabel = getResources().getString(R.string.bushou_bushou);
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
		this.candidateView.showAssociatedWords(cS.toString());
		
	}


	public UmlautDict umlautDict;
	public KeyboardView secondaryKeyboardView;
	public KeyboardView auxiliaryKeyboardView;
	public TextView switchImeButton, helpButton, selectAllButton, copyButton, menuDeleteButton, selectAllAndDeleteButton, cutButton, pasteButton;
	public Button pinyinButton, bushouButton, bihuaButton, enButton, frenchButton, germanButton, russianButton, koreanButton, japaneseButton, kanaButton;


	/**
	 * Recolors the menu bar buttons for the current configuredMode, adds a "•" suffix naming the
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
		formulaButton.setTextColor(colorunselect);
		englishButton.setTextColor(colorunselect);
		Button btn = null;
		// configuredMode holds the code of the active input mode
		switch(configuredMode) {
		case 57366:
			englishButton.setText(getResources().getString(R.string.englishmenu) +"•"+ getResources().getString(R.string.en));
			englishButton.setTextColor(colorselect);
			ViewUtils.setButtonText(this, R.string.chinesemenu, chineseButton);
			ViewUtils.setButtonText(this, R.string.ime_title_handwrite, handwriteButton);
			btn = enButton;
			break;
		case 57378:
			ViewUtils.setButtonText(this, R.string.englishmenu, englishButton);
			ViewUtils.setButtonText(this, R.string.chinesemenu, chineseButton);
			String title=getResources().getString(R.string.ime_title_handwrite)+"•";
			title+=getResources().getString(R.string.halfscreen);
			handwriteButton.setText(title);
			handwriteButton.setTextColor(colorselect);
			btn = bihuaButton;
			break;
		case 57377:
			ViewUtils.setButtonText(this, R.string.englishmenu, englishButton);
			chineseButton.setText(getResources().getString(R.string.chinesemenu) +"•"+ getResources().getString(R.string.pinyin));
			chineseButton.setTextColor(colorselect);
			ViewUtils.setButtonText(this, R.string.ime_title_handwrite, handwriteButton);
			btn = pinyinButton;
			break;
		case 57384:
			ViewUtils.setButtonText(this, R.string.englishmenu, englishButton);
			chineseButton.setText(getResources().getString(R.string.chinesemenu) +"•"+ getResources().getString(R.string.ime_title_bushou));
			chineseButton.setTextColor(colorselect);
			ViewUtils.setButtonText(this, R.string.ime_title_handwrite, handwriteButton);
			btn = bushouButton;
			break;
		case 57388:
			ViewUtils.setButtonText(this, R.string.englishmenu, englishButton);
			chineseButton.setText(getResources().getString(R.string.chinesemenu) +"•"+ getResources().getString(R.string.ime_title_bihua));
			chineseButton.setTextColor(colorselect);
			ViewUtils.setButtonText(this, R.string.ime_title_handwrite, handwriteButton);
			btn = bihuaButton;
			break;
		// Both codes show the fullscreen handwriting label and share one popup selection.
		case 57397:
		case 57402:
			ViewUtils.setButtonText(this, R.string.englishmenu, englishButton);
			ViewUtils.setButtonText(this, R.string.chinesemenu, chineseButton);
			title=getResources().getString(R.string.ime_title_handwrite)+"•";
			title+=getResources().getString(R.string.fullscreen);
			handwriteButton.setText(title);
			handwriteButton.setTextColor(colorselect);
			btn = bihuaButton;
			break;
		case 57367:
			englishButton.setText(getResources().getString(R.string.englishmenu) +"•"+ getResources().getString(R.string.jp));
			englishButton.setTextColor(colorselect);
			ViewUtils.setButtonText(this, R.string.chinesemenu, chineseButton);
			ViewUtils.setButtonText(this, R.string.ime_title_handwrite, handwriteButton);
			btn = japaneseButton;
			break;
		case 57400:
		case 57401:
			englishButton.setText(getResources().getString(R.string.englishmenu) +"•"+ getResources().getString(R.string.jpf));
			englishButton.setTextColor(colorselect);
			ViewUtils.setButtonText(this, R.string.chinesemenu, chineseButton);
			ViewUtils.setButtonText(this, R.string.ime_title_handwrite, handwriteButton);
			btn = kanaButton;
			break;
		case 57368:
		case 57369:
			englishButton.setText(getResources().getString(R.string.englishmenu) +"•"+ getResources().getString(R.string.ru));
			englishButton.setTextColor(colorselect);
			ViewUtils.setButtonText(this, R.string.chinesemenu, chineseButton);
			ViewUtils.setButtonText(this, R.string.ime_title_handwrite, handwriteButton);
			btn = russianButton;
			break;
		case 57364:
		case 57365:
		case 57376:
			englishButton.setText(getResources().getString(R.string.englishmenu) +"•"+ getResources().getString(R.string.ko));
			englishButton.setTextColor(colorselect);
			ViewUtils.setButtonText(this, R.string.chinesemenu, chineseButton);
			ViewUtils.setButtonText(this, R.string.ime_title_handwrite, handwriteButton);
			btn = koreanButton;
			break;
		case 57398:
			englishButton.setText(getResources().getString(R.string.englishmenu) +"•"+ getResources().getString(R.string.fc));
			englishButton.setTextColor(colorselect);
			ViewUtils.setButtonText(this, R.string.chinesemenu, chineseButton);
			ViewUtils.setButtonText(this, R.string.ime_title_handwrite, handwriteButton);
			btn = frenchButton;
			break;
		case 57399:
			englishButton.setText(getResources().getString(R.string.englishmenu) +"•"+ getResources().getString(R.string.gm));
			englishButton.setTextColor(colorselect);
			ViewUtils.setButtonText(this, R.string.chinesemenu, chineseButton);
			ViewUtils.setButtonText(this, R.string.ime_title_handwrite, handwriteButton);
			btn = germanButton;
			break;
		// This mode only highlights formulaButton and returns early. The other labels keep their
		// previous text, and selectMenuButton is not called.
		case 57408:
			formulaButton.setTextColor(getResources().getColor(R.color.imeselcolor));
			return;
		// Unlisted codes get the same English label, color and selected button as 57366.
		default:
			englishButton.setText(getResources().getString(R.string.englishmenu) +"•"+ getResources().getString(R.string.en));
			englishButton.setTextColor(colorselect);
			ViewUtils.setButtonText(this, R.string.chinesemenu, chineseButton);
			ViewUtils.setButtonText(this, R.string.ime_title_handwrite, handwriteButton);
			btn = enButton;
			break;

		}
		selectMenuButton(btn);
	}

	@Override
	public final void initPopupMenus(){
		View view = inflater.inflate(R.layout.setmenulayout, null);
		mainPopup =new PopupWindow(this);
		mainPopup.setContentView(view);
		mainPopup.setBackgroundDrawable(null);
		switchImeButton = (TextView) view.findViewById(R.id.setButton);
		helpButton = (TextView) view.findViewById(R.id.helpButton);
		selectAllButton = (TextView) view.findViewById(R.id.selectAllButton);
		copyButton = (TextView) view.findViewById(R.id.copyButton);
		menuDeleteButton = (TextView) view.findViewById(R.id.deleteButton);
		selectAllAndDeleteButton = (TextView) view.findViewById(R.id.clearButton);
		cutButton = (TextView) view.findViewById(R.id.cutButton);
		pasteButton = (TextView) view.findViewById(R.id.pasteButton);

		view = inflater.inflate(R.layout.chinesemenulayout, null);
		chineseMenuPopup =new PopupWindow(this);
		chineseMenuPopup.setContentView(view);
		chineseMenuPopup.setBackgroundDrawable(null);
		// These offsets shift the content inside the popup. The popup's own position is still set
		// in showMenuPopup.
		chineseMenuPopup.getContentView().setX(80);
		chineseMenuPopup.getContentView().setMinimumWidth(400);
		chineseMenuPopup.getContentView().setPadding(0, 0, 100, 0);
		pinyinButton = (Button) view.findViewById(R.id.pingyinButton);
		bushouButton = (Button) view.findViewById(R.id.bushouButton);
		bihuaButton = (Button) view.findViewById(R.id.bihuaButton);

		//公式键盘
		view = inflater.inflate(R.layout.formularmenulayout, null);
		formularMenuPopup =new PopupWindow(this);
		formularMenuPopup.setContentView(view);
		formularMenuPopup.setBackgroundDrawable(null);
		btFormularButton = (Button) view.findViewById(R.id.BTgongshiButton);
		handwritingModeButton = (Button) view.findViewById(R.id.HWgongshiButton);
		view = inflater.inflate(R.layout.englishmenulayout, null);
		englishMenuPopup =new PopupWindow(this);
		englishMenuPopup.setContentView(view);
		englishMenuPopup.setBackgroundDrawable(null);
		englishMenuPopup.getContentView().setX(15);
		englishMenuPopup.getContentView().setMinimumWidth(450);
		enButton = (Button) view.findViewById(R.id.enButton);
		frenchButton = (Button) view.findViewById(R.id.frenchButton);
		germanButton = (Button) view.findViewById(R.id.germanButton);
		russianButton = (Button) view.findViewById(R.id.russionButton);
		koreanButton = (Button) view.findViewById(R.id.koreaButton);
		japaneseButton = (Button) view.findViewById(R.id.japanButton);
		kanaButton = (Button) view.findViewById(R.id.japanfButton);

		switchImeButton.setText(getResources().getString(R.string.set));
		helpButton.setText(getResources().getString(R.string.help));
		selectAllButton.setText(getResources().getString(R.string.selectallbt));
		copyButton.setText(getResources().getString(R.string.copybt));
		menuDeleteButton.setText(getResources().getString(R.string.deletebt));
		selectAllAndDeleteButton.setText(getResources().getString(R.string.clearbt));
		cutButton.setText(getResources().getString(R.string.cutbt));
		pasteButton.setText(getResources().getString(R.string.pastebt));


		ViewUtils.setButtonText(this, R.string.en, enButton);
		ViewUtils.setButtonText(this, R.string.formularBT, btFormularButton);
		ViewUtils.setButtonText(this, R.string.formularHW, handwritingModeButton);
		ViewUtils.setButtonText(this, R.string.pinyin, pinyinButton);
		ViewUtils.setButtonText(this, R.string.ime_title_bushou, bushouButton);
		// This button is hidden but still gets a listener. refreshMenuLabels still passes it to
		// selectMenuButton for several modes.
		bihuaButton.setVisibility(View.GONE);
		ViewUtils.setButtonText(this, R.string.fc, frenchButton);
		ViewUtils.setButtonText(this, R.string.gm, germanButton);
		ViewUtils.setButtonText(this, R.string.ru, russianButton);
		ViewUtils.setButtonText(this, R.string.ko, koreanButton);
		ViewUtils.setButtonText(this, R.string.jp, japaneseButton);
		ViewUtils.setButtonText(this, R.string.jpf, kanaButton);

		switchImeButton.setOnClickListener(keyClickListener);
		helpButton.setOnClickListener(keyClickListener);
		selectAllButton.setOnClickListener(keyClickListener);
		copyButton.setOnClickListener(keyClickListener);
		menuDeleteButton.setOnClickListener(keyClickListener);
		selectAllAndDeleteButton.setOnClickListener(keyClickListener);
		cutButton.setOnClickListener(keyClickListener);
		pasteButton.setOnClickListener(keyClickListener);
		btFormularButton.setOnClickListener(keyClickListener);
		handwritingModeButton.setOnClickListener(keyClickListener);
		pinyinButton.setOnClickListener(keyClickListener);
		bushouButton.setOnClickListener(keyClickListener);
		bihuaButton.setOnClickListener(keyClickListener);
		frenchButton.setOnClickListener(keyClickListener);
		germanButton.setOnClickListener(keyClickListener);
		russianButton.setOnClickListener(keyClickListener);
		koreanButton.setOnClickListener(keyClickListener);
		japaneseButton.setOnClickListener(keyClickListener);
		kanaButton.setOnClickListener(keyClickListener);
		enButton.setOnClickListener(keyClickListener);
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
		// without a null check, so it must exist whenever fullscreen handwriting is not shown.
		if(handwriteFullscreenArea!=null && handwriteFullscreenArea.isShown()) {
			int top0=fullscreenPenView.getBottom();
			// This places the popup's bottom edge at the pen view's bottom. For example, a bottom
			// of 900 and a menu height of 120 give y = 780.
			y=top0-mainPopupHeight;
		}
		else if(handwriteFormulaArea.isShown()) {
			int top0=formulaPenView.getBottom();
			y=top0-mainPopupHeight;
		}
		else if(isFullscreenMode()) {
			anchorLayout.getLocationOnScreen(location);
			int top0=location[1];
			y=top0-mainPopupHeight;
		}
		if(v==menuButton){
			englishButton.setBackgroundColor(Color.TRANSPARENT);
			menuButton.setBackgroundResource(R.drawable.btn_menuslected);
			handwriteButton.setBackgroundColor(Color.TRANSPARENT);
			chineseButton.setBackgroundColor(Color.TRANSPARENT);
			mainPopup.setWidth(400);
			mainPopup.setHeight(mainPopupHeight);
			mainPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			mainPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// All popups use menuButton as the window token. Because of NO_GRAVITY, x
			// and y are offsets from the window's top-left corner.
			mainPopup.showAtLocation(menuButton,Gravity.NO_GRAVITY,0, y);
			return;
		}
		else if(v==chineseButton){
			englishButton.setBackgroundColor(Color.TRANSPARENT);
			chineseButton.setBackgroundResource(R.drawable.btn_menuslected);
			handwriteButton.setBackgroundColor(Color.TRANSPARENT);
			menuButton.setBackgroundColor(Color.TRANSPARENT);
			// The later WRAP_CONTENT calls are the size values that are set last before showing.
			chineseMenuPopup.setWidth((int) (chineseButton.getWidth()*1.8f));
			chineseMenuPopup.setHeight(mainPopupHeight);
			chineseMenuPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			chineseMenuPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// This starts the popup a third of the button width to the left of the button. For
			// example, left 300 and width 90 give x = 270.
			chineseMenuPopup.showAtLocation(menuButton,Gravity.NO_GRAVITY,chineseButton.getLeft()-chineseButton.getWidth()/3, y);
			return;
		}
		else if(v==formulaButton){
			//公式键盘
			int width = formulaButton.getWidth();
			englishButton.setBackgroundColor(Color.TRANSPARENT);
			chineseButton.setBackgroundColor(Color.TRANSPARENT);
			formulaButton.setBackgroundResource(R.drawable.btn_menuslected);
			handwriteButton.setBackgroundColor(Color.TRANSPARENT);
			menuButton.setBackgroundColor(Color.TRANSPARENT);
			// The formula popup keeps a fixed width of 260 instead of wrapping its content.
			formularMenuPopup.setWidth(260);
			int px = formulaButton.getLeft();
			// This centers the popup over a narrower button. For example, a width of 200 gives px
			// = left - 30. A button 260 or wider is left-aligned with the popup instead.
			if(width<260) px-=(260-width)/2;
			formularMenuPopup.setHeight(mainPopupHeight);
			formularMenuPopup.showAtLocation(menuButton,Gravity.NO_GRAVITY,px, y);
			return;
		}
		else if(v==englishButton){
			// The selected button gets the highlighted background and the others are cleared.
			// formulaButton is not cleared here or in the Chinese and menu branches.
			chineseButton.setBackgroundColor(Color.TRANSPARENT);
			englishButton.setBackgroundResource(R.drawable.btn_menuslected);
			handwriteButton.setBackgroundColor(Color.TRANSPARENT);
			menuButton.setBackgroundColor(Color.TRANSPARENT);
			englishMenuPopup.setWidth(450);
			englishMenuPopup.setHeight(mainPopupHeight);
			englishMenuPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			englishMenuPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			englishMenuPopup.showAtLocation(menuButton,Gravity.NO_GRAVITY,englishButton.getLeft()-englishButton.getWidth()/3, y);
			return;
		}
	}


    public StrokeDict strokeDict;
    public int currentTab;
    public boolean altHeld;
    public DrawableSets drawableSets;
    public ArrayList<CandidateItem>[] keyCandidateLists;
    public int currentTab2;
    public JapaneseDict japaneseDict;
    public CharacterDictionary koreanDict;
    public SymbolDictionary symbolDict;
    public KeyboardSwitchAnimator switchAnimator;
    public KeyboardKeyLists keyLists;
    public KeyboardView auxKeyboardView;
    public ArrayList<CandidateItem>[] candidateSetArray;
    public RadicalDict radicalDict;
    public PassthroughDict passthroughDict;
    public LinearLayout extractView;
    public KeyboardView bihuaKeyboardView;
    public final int[] keyCodes = new int[100];
    public int keyCodeCount = 0;
    public final int[] keyCodeBackup = new int[100];
    public boolean composingActive = false;

    /**
     * Looks up candidates for composingBuffer in the candidate view's dictionary. If none are
     * found while the input view is shown, some modes commit and clear the buffer.
     */
    public final void updateCandidates() {
        ViewUtils.describeView(this.candidateView);
        if (candidateView != null) {
            WordDict dict = candidateView.getDict();
            if (dict instanceof StrokeDict) {
                String text = composingBuffer.toString();
                // The preview key shows the typed stroke sequence. The keyboard is set again so
                // the new label is drawn.
                SpecialKeyKeyboard bihuaPreviewKeyboard = this.bihuaPreviewKeyboard;
                if (bihuaPreviewKeyboard.secondaryKey != null)
                    bihuaPreviewKeyboard.secondaryKey.label = text;

                this.bihuaPreviewView.setKeyboard(bihuaPreviewKeyboard);
            }

            // Refresh the candidate view's suggestions for its current dictionary.
            CandidateView view = this.candidateView;
            WordDict viewDict = view.dict;
            ArrayList<String> list = null;
            // Every exit from this block leaves list holding the current suggestions, or null when
            // there are none or the view was cleared.
            lookup: {
                if (viewDict != null) {
                    view.paint.setColor(view.normalColor);
                    view.setBackgroundResource(R.drawable.menuback);
                    view.drawSuspended = false;
                    if (view.dict instanceof RadicalDict) {
                        ArrayList<String> suggestions = view.candidates;
                        if (suggestions != null) {
                            suggestions.clear();
                        }
                        // -1 means no radical lookup mode is chosen yet, so the first radical
                        // lookup starts in mode 0.
                        if (view.bushouLookup == -1) {
                            view.bushouLookup = 0;
                        }
                        int lookupMode = view.bushouLookup;
                        if (lookupMode == 0) {
                            if (composingBuffer.length() > 0) {
                                view.candidates = view.dict.lookUp(composingBuffer);
                                view.layoutCandidates(view.candidates);
                                view.invalidate();
                                // An empty result keeps the candidate bar visible only while
                                // hintText is non-empty, so the hint stays on screen.
                                if (view.candidates.size() <= 0) {
                                    String hint = view.text;
                                    if (hint == null || hint.isEmpty()) {
                                        view.hideCandidates();
                                        view.candidates = null;
                                        list = view.candidates;
                                        break lookup;
                                    }
                                }
                                list = view.candidates;
                                break lookup;
                            }
                            String hint = view.text;
                            if (hint != null && !hint.isEmpty()) {
                                break lookup;
                            }
                            view.hideCandidates();
                            view.clearCandidates();
                            break lookup;
                        }
                        if (lookupMode == 1) {
                            if (composingBuffer.length() > 0) {
                                int radicalIndex = view.pressedIndex;
                                // A negative radicalIndex is handled like an empty buffer: only
                                // the hint check below applies.
                                if (radicalIndex >= 0) {
                                    view.candidates = view.dict.lookUpAt(radicalIndex, composingBuffer);
                                    view.layoutCandidates(view.candidates);
                                    view.invalidate();
                                    if (view.candidates.size() <= 0) {
                                        String hint = view.text;
                                        if (hint == null || hint.isEmpty()) {
                                            view.candidates = null;
                                            view.hideCandidates();
                                        }
                                    }
                                    list = view.candidates;
                                    break lookup;
                                }
                            }
                            String hint = view.text;
                            if (hint != null && !hint.isEmpty()) {
                                break lookup;
                            }
                            view.hideCandidates();
                            view.clearCandidates();
                            break lookup;
                        }
                    }
                    // Dictionaries other than RadicalDict, and RadicalDict in any mode but 0 or 1,
                    // take this plain lookup and reset the mode to -1.
                    view.bushouLookup = -1;
                    if (composingBuffer.length() <= 0) {
                        view.clearCandidates();
                    } else {
                        view.candidates = view.dict.lookUp(composingBuffer);
                        view.layoutCandidates(view.candidates);
                        view.invalidate();
                        if (view.candidates.size() <= 0) {
                            // An empty result is stored as null, so the checks below only need to
                            // handle null or a non-empty list.
                            view.candidates = null;
                        }
                        list = view.candidates;
                    }
                } else {
                    view.clearCandidates();
                }
            }

            this.candidates = list;
            // While the input view is hidden, nothing is committed and the labels and mode
            // button are left as they are.
            if (!inputContainer.isShown()) {
                return;
            }

            InputConnection ic = getCurrentInputConnection();
            if (candidates != null && candidates.size() > 0) {
                // Candidates are shown only when the first entry is non-null.
                if (candidates.get(0) != null) {
                    this.setCandidatesViewShown(true);
                }
            } else if (handwriteArea.isShown()) {
                if (!directCommit) {
                    if (ic != null && composingBuffer.length() > 0) {
                        ic.commitText(composingBuffer, 1);
                    }
                } else this.sendToEditPane(composingBuffer.toString());

                composingBuffer.setLength(0);
            } else if (dict != null) {
                if (dict instanceof PassthroughDict) {
                    // In passthrough mode the buffer is committed only while the keyboard is
                    // shifted. Otherwise it stays in the buffer.
                    if (this.keyboardView.getKeyboard() != null && this.keyboardView.getKeyboard().isShifted()) {
                        this.candidateView.hideCandidates();
                        this.candidateView.clearCandidates();
                        if (directCommit)
                            this.sendToEditPane(composingBuffer.toString());
                        else if (ic != null && composingBuffer.length() > 0) {
                            ic.commitText(composingBuffer, 1);
                        }
                        composingBuffer.setLength(0);
                    } else if (ic != null) {
                        composingBuffer.length();
                    }
                } else if (dict instanceof RadicalDict) {
                    if (ic != null) {
                        composingBuffer.length();
                    }
                } else if (dict instanceof StrokeDict) {
                    if (ic != null) {
                        composingBuffer.length();
                    }
                    String text = composingBuffer.toString();
                    SpecialKeyKeyboard bihuaPreviewKeyboard = this.bihuaPreviewKeyboard;
                    if (bihuaPreviewKeyboard.secondaryKey != null)
                        bihuaPreviewKeyboard.secondaryKey.label = text;

                    this.bihuaPreviewView.setKeyboard(bihuaPreviewKeyboard);
                } else if (ic != null) {
                    composingBuffer.length();
                }
            } else {
                if (!directCommit) {
                    if (ic != null && composingBuffer.length() > 0) {
                        ic.commitText(composingBuffer, 1);
                    }
                } else this.sendToEditPane(composingBuffer.toString());

                composingBuffer.setLength(0);
            }
            if (this.composingText != null) this.composingText.setText(composingBuffer);

            if (this.candidateView.getDict() != null && this.candidateView.getDict() instanceof PassthroughDict) {
                this.candidateView.setText(composingBuffer.toString());
            } else if (this.candidateView.getDict() != null && this.candidateView.getDict() instanceof StrokeDict) {
                try {
                    // The buffer must parse as an int, such as "12". Anything else, including an
                    // empty buffer, throws and is swallowed, leaving the view's text unchanged.
                    this.candidateView.setText(String.format(this.getResources().getString(R.string.bihuatext), Integer.parseInt(composingBuffer.toString())));
                } catch (Exception e) {
                }
            } else if (this.candidateView.getDict() != null && this.candidateView.getDict() instanceof RadicalDict) {
                // With a radical chosen, the text shows the radical and the raw buffer. Without
                // one, the buffer is read as a number, and an empty buffer hides the view.
                if (this.bushouText != null && !this.bushouText.isEmpty()) {
                    if (this.bushouText != null && !this.bushouText.isEmpty()) {
                        try {
                            this.candidateView.setText(String.format(this.getResources().getString(R.string.bushoutext), this.bushouText, composingBuffer.toString()));
                        } catch (Exception e) {
                        }
                    }
                } else if (!composingBuffer.toString().isEmpty()) {
                    try {
                        this.candidateView.setText(String.format(this.getResources().getString(R.string.bushoubihua), Integer.parseInt(composingBuffer.toString())));
                    } catch (Exception e) {
                    }
                } else {
                    this.candidateView.hideCandidates();
                    this.candidateView.clearCandidates();
                }
            }

            // Once the buffer is empty, whether through a commit above or because it was already
            // empty, the mode button, hidden candidates visibility and bottom bar are reset.
            if (composingBuffer.length() == 0) {
                this.modeButton.setMode(1);
                this.hiddenCandidatesVisibility = View.INVISIBLE;
                this.setCandidatesViewShown(true);
                this.bottomBar.setVisibility(View.GONE);
            }
            // Having no candidates resets the mode button even while text is still being composed.
            if (candidates == null || candidates.size() <= 0) {
                this.modeButton.setMode(1);
            }
        }
    }

    @Override
    public final void onCreate() {
        // This is assigned before super.onCreate() runs, so the base class's onCreate already sees
        // this value.
        hiddenCandidatesVisibility = View.INVISIBLE;
        super.onCreate();
        this.measurePaint = new Paint();
        // The application's data directory ("/data/data/" plus the package name on a device) plus
        // "/". The data files below are written there, while the core files go to getFilesDir().
        dataDir = getApplicationInfo().dataDir + "/";

        String[] basicInfo = getResources().getStringArray(R.array.COREFILE);
        // Entries 3 to 11 are blanked, so they reach PlumCore.init with an empty path and size 0.
        // COREFILE must hold at least 12 entries.
        for (int i = 3; i < 12; i++) {
            basicInfo[i] = "";
        }

        int corefileSum = basicInfo.length;
        int[] coreFileSizeArray = new int[corefileSum];
        String[] filePathArray = new String[corefileSum];

        String basicPath = getFilesDir().getPath() + "/";

        // The index is a byte, so COREFILE must hold no more than 127 entries.
        for (byte i = 0; i < corefileSum; i++) {
            boolean needCreateNewFile = false;

            try {
                if (basicInfo[i].length() == 0) {
                    filePathArray[i] = "";
                } else {
                    filePathArray[i] = basicPath + basicInfo[i];
                    File checkFile = new File(filePathArray[i]);
                    needCreateNewFile = !checkFile.exists();
                    if (!needCreateNewFile) {
                        coreFileSizeArray[i] = (int) checkFile.length();
                    }
                    // Missing or empty core files are copied out of the assets.
                    if (needCreateNewFile || coreFileSizeArray[i] <= 0) {
                        InputStream is = getAssets().open(basicInfo[i]);
                        // The asset's available() count becomes both the copy size and the size
                        // handed to the core.
                        coreFileSizeArray[i] = is.available();
                        byte[] buffer = new byte[coreFileSizeArray[i]];
                        new DataInputStream(is).readFully(buffer);
                        FileOutputStream fos = new FileOutputStream(checkFile);
                        fos.write(buffer);
                        fos.flush();
                        fos.close();
                        is.close();
                    }
                }
            } catch (Exception e) {
                // A failed copy does not stop the loop: the later entries are still copied.
                continue;
            }
        }
        // Reads PinYinTest before the input core is initialised.
        int pinyinStatus = PinYinTest.status;
        // The paths and sizes are index-aligned: entry i of each array describes the same core
        // file.
        PlumCore.init(corefileSum, filePathArray, coreFileSizeArray);

        try {
            InputStream is = getAssets().open("Koe_input.bin");
            byte[] buffer = new byte[is.available()];
            new DataInputStream(is).readFully(buffer);

            File destFile = new File(dataDir + "Koe_input.bin");
            // An existing copy is never overwritten, so a changed asset only reaches devices
            // without the file. Each file has its own try, so one failure does not stop the
            // others, and the dictionaries below are still built on their paths.
            if (!destFile.exists()) {
                destFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(dataDir + "Koe_input.bin");
                fos.write(buffer);
                fos.close();
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            InputStream is = getAssets().open("Japan.bin");
            byte[] buffer = new byte[is.available()];
            new DataInputStream(is).readFully(buffer);

            File destFile = new File(dataDir + "Japan.bin");
            if (!destFile.exists()) {
                destFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(dataDir + "Japan.bin");
                fos.write(buffer);
                fos.close();
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            InputStream is = getAssets().open("bushou.mb");
            byte[] buffer = new byte[is.available()];
            new DataInputStream(is).readFully(buffer);

            File destFile = new File(dataDir + "bushou.mb");
            if (!destFile.exists()) {
                destFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(dataDir + "bushou.mb");
                fos.write(buffer);
                fos.close();
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            InputStream is = getAssets().open("bihua.mb");
            byte[] buffer = new byte[is.available()];
            new DataInputStream(is).readFully(buffer);

            File destFile = new File(dataDir + "bihua.mb");
            if (!destFile.exists()) {
                destFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(dataDir + "bihua.mb");
                fos.write(buffer);
                fos.close();
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        passthroughDict = new PassthroughDict();
        koreanDict = new CharacterDictionary(dataDir + "Koe_input.bin");
        japaneseDict = new JapaneseDict(dataDir + "Japan.bin");
        radicalDict = new RadicalDict(dataDir + "bushou.mb");
        strokeDict = new StrokeDict(dataDir + "bihua.mb");
        hwDict = new HandwriteDict();
        vowelAccentDict = new VowelAccentDict();
        umlautDict = new UmlautDict();
        symbolDict = new SymbolDictionary();

        switchAnimator = new KeyboardSwitchAnimator();

        drawableSets = new DrawableSets(this);

        keyLists = new KeyboardKeyLists(this);

        // Slot order decides which list each index names. With currentTab 0, slot 0 is
        // drawableSets.mainIcons.
        keyCandidateLists = new ArrayList[5];
        candidateSetArray = new ArrayList[8];
        keyCandidateLists[0] = drawableSets.mainIcons;
        keyCandidateLists[1] = drawableSets.symbolIcons;
        keyCandidateLists[2] = drawableSets.extraIcons;
        keyCandidateLists[3] = keyLists.mathKeys;
        keyCandidateLists[4] = keyLists.fullSymbolKeys;

        currentTab = 0;

        // The FormulaEditor is shared through a static instance and created only once. Every
        // onCreate still gives it a new root box at (20, 20), selected before it becomes the root.
        if (FormulaEditor.instance == null) {
            FormulaEditor.instance = new FormulaEditor();
        }
        formulaEditor = FormulaEditor.instance;
        formulaEditor.mode = 3;
        RalmeTec mainBox = RalmeTec.createLargeBox(formulaEditor);
        mainBox.x = 20.0F;
        mainBox.y = 20.0F;
        formulaEditor.select(mainBox);
        formulaEditor.root = mainBox;

        // Slot order decides which list each index names; currentTab2 starts at 0, the full symbol
        // keys.
        candidateSetArray[0] = keyLists.fullSymbolKeys;
        candidateSetArray[1] = keyLists.mathKeys;
        candidateSetArray[2] = keyLists.chinesePunctKeys;
        candidateSetArray[3] = keyLists.asciiSymbolKeys;
        candidateSetArray[4] = keyLists.expectKeys;
        candidateSetArray[5] = keyLists.pinyinKeys;
        candidateSetArray[6] = keyLists.greeceKeys;
        candidateSetArray[7] = keyLists.grabKeys;

        currentTab2 = 0;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!isInputViewShown()) {
            // Without the soft keyboard, printable characters are committed directly for matching input types.
            if ((currentInputType & 0x10000040) == 0x10000040) {
                // handleKeyDown folds Shift and Alt, including locked states, into metaState.
                // getMetaState gives the state used to pick the character, and
                // adjustMetaAfterKeypress then releases one-shot modifiers.
                metaState = MetaKeyKeyListener.handleKeyDown(metaState, keyCode, event);
                int unicodeChar = event.getUnicodeChar(MetaKeyKeyListener.getMetaState(metaState));
                metaState = MetaKeyKeyListener.adjustMetaAfterKeypress(metaState);
                InputConnection ic = getCurrentInputConnection();
                // The key is consumed even when there is no connection to commit to.
                if (ic == null) return true;

                // A dead key carries the COMBINING_ACCENT flag, and masking leaves the accent
                // character. Accents lie above 0x7f, so they fall through and return false.
                if ((unicodeChar & KeyCharacterMap.COMBINING_ACCENT) != 0) {
                    unicodeChar = unicodeChar & KeyCharacterMap.COMBINING_ACCENT_MASK;
                }
                // Only 0x20 to 0x7f is committed directly. Anything else is left to the system.
                if (unicodeChar >= 0x20 && unicodeChar <= 0x7f) {
                    ic.commitText(String.valueOf((char) unicodeChar), 1);
                    return true;
                }
            }
            return false;
        } else {
            // altHeld suppresses the Shift layout switch below.
            if (event.getScanCode() == 29) altHeld = true;
            switch (keyCode) {
                case KeyEvent.KEYCODE_E:
                case KeyEvent.KEYCODE_I:
                case KeyEvent.KEYCODE_W:
                case KeyEvent.KEYCODE_Y:
                case KeyEvent.KEYCODE_SPACE:
                case KeyEvent.KEYCODE_T:
                case KeyEvent.KEYCODE_U:
                case KeyEvent.KEYCODE_0:
                case KeyEvent.KEYCODE_1:
                case KeyEvent.KEYCODE_2:
                case KeyEvent.KEYCODE_3:
                case KeyEvent.KEYCODE_4:
                case KeyEvent.KEYCODE_5:
                case KeyEvent.KEYCODE_6:
                case KeyEvent.KEYCODE_7:
                case KeyEvent.KEYCODE_8:
                case KeyEvent.KEYCODE_9:
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_O:
                case KeyEvent.KEYCODE_P:
                case KeyEvent.KEYCODE_Q:
                case KeyEvent.KEYCODE_R:
                    // The candidate view gets the key first. handleKeyDown is tried only while
                    // composing is enabled, and otherwise the key goes to the base class.
                    if (candidateView.onKeyDown(keyCode, event)) return true;
                    if (composingEnabled) if (handleKeyDown(keyCode, event)) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_ENTER:
                    // Enter not used by the candidate view returns false directly and skips the
                    // base class, so the system handles it.
                    if (candidateView.onKeyDown(keyCode, event)) return true;
                    return false;

                case KeyEvent.KEYCODE_DEL:
                    // With text being composed, Delete goes through the soft-key handler so it
                    // edits the buffer. With an empty buffer it reaches the base class and deletes
                    // from the field.
                    if (composingBuffer.length() > 0) {
                        onKey(-5, null);
                        return true;
                    }
                    break;

                case KeyEvent.KEYCODE_SHIFT_LEFT:
                case KeyEvent.KEYCODE_SHIFT_RIGHT:
                    if (!altHeld) {
                        updateShiftState(true);
                        if (composingEnabled) if (handleKeyDown(keyCode, event)) {
                            return true;
                        }
                    }
                    break;

                case KeyEvent.KEYCODE_BACK:
                    // Only the first Back press closes an open popup keyboard. Repeats and Back
                    // with no popup go to the base class.
                    if (event.getRepeatCount() == 0 && this.keyboardView != null) {
                        if (this.keyboardView.popupKeyboard.isShowing()) {
                            this.keyboardView.dismissPopupKeyboard();
                            return true;
                        }
                    }
                    break;

                default:
                    if (composingEnabled) if (handleKeyDown(keyCode, event)) {
                        return true;
                    }
                    break;
            }
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public final View onCreateExtractView() {
        extractView = (LinearLayout) inflater.inflate(R.layout.input_method_extract_view, null);
        composingText = (TextView) extractView.findViewById(R.id.inputPreview);
        LinearLayout bottomButtonBar = (LinearLayout) extractView.findViewById(R.id.extract_edition);
        extraKeysLayout = (LinearLayout) extractView.findViewById(R.id.gongshi_edition);

        editPane = (EditPane) extractView.findViewById(R.id.gongshi_panel);
        // The edit pane and the shared FormulaEditor refer to each other, so onCreate must have
        // run first.
        editPane.setHandle(formulaEditor);
        formulaEditor.pane = editPane;

        // Each new extract view starts in the mode that commits to the input connection rather
        // than to the edit pane.
        directCommit = false;
        directMode = false;

        gongshiCtrlView2 = (KeyboardView) extractView.findViewById(R.id.gongshi_ctrl_keyboard1);
        gongshiCtrlView2.setKeyboard(new Keyboard(this, R.xml.gongshi_ctrl_keyboard1));
        gongshiCtrlView2.setOnKeyboardActionListener(this);

        return extractView;
    }

    public static void callShowWindowDirectly(SoftKeyboard keyboard, boolean showInput) {
        keyboard.showWindowDirectly(showInput);
    }

    @Override
    public final void onStartInput(EditorInfo attribute) {
        // A null EditorInfo keeps the previous input type, which onKeyDown tests.
        if (attribute != null) this.currentInputType = attribute.inputType;
    }

    @Override
    public final void updateExtractingVisibility(EditorInfo info) {
        setExtractViewShown(directCommit);
    }

    @Override
    public final void onUpdateSelection(int oldSelStart, int oldSelEnd,
            int newSelStart, int newSelEnd,
            int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd,
                candidatesStart, candidatesEnd);
        // composingActive marks a selection update caused by this service's own edit. It is
        // consumed once here and does not clear the buffer.
        if (composingActive) {
            composingActive = false;
            flagEnabled = true;
        } else if (flagEnabled && composingBuffer.length() > 0 && (newSelStart != candidatesEnd || newSelEnd != candidatesEnd)) {
            composingBuffer.setLength(0);
            updateCandidates();
            InputConnection ic = getCurrentInputConnection();
            if (ic != null) {
                ic.finishComposingText();
            }
            if (composingText != null) {
                composingText.setText(composingBuffer);
            }
        }
        // flagEnabled is set back to true after every update, so a false value only skips the
        // clearing branch for one update.
        flagEnabled = true;
    }

    public final void adjustWriteViewHeight() {
        int portHeight =
                getResources().getDimensionPixelOffset(R.dimen.port_write_full_height);
        int landHeight =
                getResources().getDimensionPixelOffset(R.dimen.land_write_full_height);
        int actualHeight = fullscreenPenView.getBottom();
        // The height snaps to the landscape value when the view is shorter, stays as it is when
        // equal, and becomes the portrait value when taller. For example, with land 300 and port
        // 500, a bottom of 250 becomes 300, 300 is kept and 400 becomes 500.
        int targetHeight = portHeight;

        if (actualHeight < landHeight)
            targetHeight = landHeight;
        else if (actualHeight <= landHeight)
            targetHeight = actualHeight;

        // A bottom of 0 means the view is not laid out yet, so nothing is changed.
        if (targetHeight != actualHeight && actualHeight > 0)
            fullscreenPenView.getLayoutParams().height = targetHeight;
    }

    public final void setupBihuaViews() {
        this.bihuaArea = (LinearLayout) this.inputContainer.findViewById(R.id.bihua_area);
        // Each call adds another bihua_view, and the lookups below bind to the first match, so
        // this must run only once. inputContainer must already be set.
        this.bihuaArea.addView(inflater.inflate(R.layout.bihua_view, null));
        this.bihuaCtrlView = (KeyboardView) this.bihuaArea.findViewById(R.id.bihua_ctrl_view);
        this.bihuaKeyboardView = (KeyboardView) this.bihuaArea.findViewById(R.id.bihua_keyboard_view);
        this.bihuaPreviewView = (KeyboardView) this.bihuaArea.findViewById(R.id.bihua_preview_view);

        this.bihuaCtrlView.setOnKeyboardActionListener(this);
        this.bihuaKeyboardView.setOnKeyboardActionListener(this);
        this.bihuaPreviewView.setOnKeyboardActionListener(this);

        this.bihuaCtrlKeyboard = new BaseKeyboard(this, R.xml.bihua_ctrl_keyboard);
        this.bihuaCtrlView.setKeyboard(bihuaCtrlKeyboard);

        // updateCandidates relabels this keyboard's secondary key, so this must run before stroke
        // lookups.
        this.bihuaPreviewKeyboard = new SpecialKeyKeyboard(this, R.xml.bihua_preview_keyboard);
        this.bihuaPreviewView.setKeyboard(this.bihuaPreviewKeyboard);

        SpecialKeyKeyboard bihuaKeyKeyboard = new SpecialKeyKeyboard(this, R.xml.bihua_key_keyboard);
        this.bihuaKeyboardView.setKeyboard(bihuaKeyKeyboard);
    }


    public String latexFormula = null;
    public final Runnable reshowWindowTask = new Runnable() {
        @Override
        public final void run() {
            SoftKeyboard keyboard = SoftKeyboard.this;
            if (!keyboard.popupDialog.getWindow().isActive() && !keyboard.popupDialog.isShowing()) {
                keyboard.switchMode(57408);
                keyboard.popupDialog.show();
            }
        }
    };
    public boolean capsLocked = false;

    public final class FullscreenPenListener implements PenWriteView.TextCommitListener {
        @Override
        public final void onRecognized(String result) {
            if (result.length() > 0) {
                dismissPopups();
                if (SoftKeyboard.this.directCommit) {
                    SoftKeyboard.this.sendToEditPane(SoftKeyboard.this.composingBuffer.toString());
                } else {
                    InputConnection conn = getCurrentInputConnection();
                    if (conn != null) {
                        conn.commitText(SoftKeyboard.this.composingBuffer, 1);
                    }
                }
                SoftKeyboard.this.composingBuffer.setLength(0);
                SoftKeyboard.this.composingActive = true;
                SoftKeyboard.this.composingBuffer.append(result.split("\u0000")[0]);
                hwDict.loadWords(result);
                SoftKeyboard.this.updateCandidates();

                InputConnection conn = getCurrentInputConnection();
                if (conn != null) {
                    conn.setComposingText(SoftKeyboard.this.composingBuffer, 1);
                }
                if (penColor != 0) {
                    fullscreenPenView.setColor(penColor);
                } else {
                    int maxValue = random.nextInt(penColors.length + penColorPalettes.length);
                    if (maxValue < penColors.length) {
                        fullscreenPenView.setColor((penColors[maxValue] & 0x00FFFFFF) - 0x1000000);
                    } else {
                        fullscreenPenView.setColors(penColorPalettes[maxValue % penColorPalettes.length]);
                    }
                }
            } else {
                SoftKeyboard.this.composingBuffer.setLength(0);
                SoftKeyboard.this.updateCandidates();
            }
        }
    }

    public final class FormulaPenListener implements PenWriteView.TextCommitListener {
        @Override
        public final void onRecognized(String result) {
            if (result.length() > 0) {
                dismissPopups();
                SoftKeyboard.this.latexFormula = result.split("\u0000")[0];
                InputConnection conn = getCurrentInputConnection();
                if (conn != null) {
                    StringBuilder wrapped = new StringBuilder().append("<latex>").append(SoftKeyboard.this.latexFormula).append("</latex>");
                    SoftKeyboard.this.latexFormula = wrapped.toString();
                    conn.commitText(SoftKeyboard.this.latexFormula, 1);
                }
                SoftKeyboard.this.latexFormula.getClass();
                SoftKeyboard.this.latexFormula.charAt(0);
                if (penColor != 0) {
                    formulaPenView.setColor(penColor);
                } else {
                    int maxValue = random.nextInt(penColors.length + penColorPalettes.length);
                    if (maxValue < penColors.length) {
                        formulaPenView.setColor((penColors[maxValue] & 0x00FFFFFF) - 0x1000000);
                    } else {
                        formulaPenView.setColors(penColorPalettes[maxValue % penColorPalettes.length]);
                    }
                }
            } else {
                SoftKeyboard.this.composingBuffer.setLength(0);
                SoftKeyboard.this.updateCandidates();
            }
        }
    }

    public final void commitCandidateText(String text) {
        InputConnection conn = getCurrentInputConnection();
        if (SoftKeyboard.this.directCommit) {
            SoftKeyboard.this.sendToEditPane(text);
        } else if (conn != null) {
            conn.commitText(text, 1);
        }
        SoftKeyboard.this.composingBuffer.setLength(0);
        candidateView.showAssociatedWords(text);
        switchMode(57349);
    }

    public final void sendToEditPane(String text) {
        for (int i = 0; i < text.length(); i++) {
            try {
                editPane.inputChar(text.charAt(i));
            } catch (Exception e) {
                // ignore individual failures
            }
        }
    }

    // Drops the text being composed, ending any composing span in the editor.
    public final void clearComposition() {
        composingBuffer.setLength(0);
        finishComposing();
    }

    public final void finishComposing() {
        InputConnection conn = getCurrentInputConnection();
        if (conn != null) {
            conn.finishComposingText();
        }
    }

    public final void dismissPopups() {
        if (mainPopup != null) mainPopup.dismiss();
        if (chineseMenuPopup != null) chineseMenuPopup.dismiss();
        if (englishMenuPopup != null) englishMenuPopup.dismiss();
        if (formularMenuPopup != null) formularMenuPopup.dismiss();
        if (englishButton != null) englishButton.setBackgroundColor(Color.TRANSPARENT);
        if (chineseButton != null) chineseButton.setBackgroundColor(Color.TRANSPARENT);
        if (formulaButton != null) formulaButton.setBackgroundColor(Color.TRANSPARENT);
        if (handwriteButton != null) handwriteButton.setBackgroundColor(Color.TRANSPARENT);
        if (menuButton != null) menuButton.setBackgroundColor(Color.TRANSPARENT);
    }

    // Swaps between the normal and shifted layout of the current keyboard.
    public final void updateShiftState(boolean shifted) {
        KeyboardView keyboardView = this.keyboardView;
        if (keyboardView == null) {
            return;
        }
        Keyboard keyboard = keyboardView.getKeyboard();
        if (keyboard instanceof ToggleKeyboard) {
            if (shifted && keyboard == russianKeyboard) {
                this.keyboardView.setKeyboard(russianShiftedKeyboard);
            }
            if (!shifted && keyboard == russianShiftedKeyboard) {
                this.keyboardView.setKeyboard(russianKeyboard);
            }
        } else if (keyboard instanceof ShiftKeyboard) {
            if (shifted && keyboard == koreanKeyboard) {
                this.keyboardView.setKeyboard(koreanShiftedKeyboard);
            }
            if (!shifted && keyboard == koreanShiftedKeyboard) {
                this.keyboardView.setKeyboard(koreanKeyboard);
            }
        }
        this.keyboardView.setShifted(shifted);
    }

    public final void resetMenuWindow() {
        dismissPopups();
        popupDialog.dismiss();
        englishButton.setBackgroundColor(Color.TRANSPARENT);
        chineseButton.setBackgroundColor(Color.TRANSPARENT);
        handwriteButton.setBackgroundColor(Color.TRANSPARENT);
        menuButton.setBackgroundColor(Color.TRANSPARENT);
        handler.removeCallbacks(showDismissedTask);
        handler.removeCallbacks(showWithUiFlagsTask);
        handler.removeCallbacks(showWindowTask);
        isShowScheduled = false;
        handler.postDelayed(showWithUiFlagsTask, 50L);
    }

    @Override
    public final int getHiddenCandidatesVisibility() {
        return this.hiddenCandidatesVisibility;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        dismissPopups();
        this.lastConfigMode = this.configuredMode;
        super.onConfigurationChanged(newConfig);
        // The rebuilt window gave its candidates area the hidden visibility; applying the extract
        // frame's visibility again shows it as onStartInputView asked.
        setExtractViewShown(directCommit);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (!getCurrentInputStarted()) {
            return false;
        }
        if (event.getScanCode() == 29) {
            altHeld = false;
        } else if (event.getScanCode() == 58) {
            updateShiftState(capsLocked ^= true);
        }
        if (composingEnabled) {
            metaState = MetaKeyKeyListener.handleKeyUp(metaState, keyCode, event);
        }
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT) {
                if (altHeld) {
                    // Move to the mode after the current one, wrapping to the first.
                    int index = 0;
                    while (index < cycleCodes.size()) {
                        int mode = cycleCodes.get(index).intValue();
                        index++;
                        if (mode == configuredMode) {
                            break;
                        }
                    }
                    int next = index < cycleCodes.size() ? index : 0;
                    switchMode(cycleCodes.get(next).intValue());
                    return true;
                }
                if (!capsLocked) {
                    updateShiftState(false);
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final View onCreateCandidatesView() {
        View v = inflater.inflate(R.layout.input_method_candidates_view, null);
        candidateView = (CandidateView) v.findViewById(R.id.inputCandidateView);
        candidateView.setService(this);
        candidateView.setOnKeyboardActionListener(this);
        candidateView.setTypeface(null);

        anchorLayout = (LinearLayout) v.findViewById(R.id.menuLayout);
        menuButton = (ImageButton) v.findViewById(R.id.icon1Button);
        handwriteButton = (Button) v.findViewById(R.id.icon2Button);
        chineseButton = (Button) v.findViewById(R.id.chineseButton);
        formulaButton = (Button) v.findViewById(R.id.formularButton);
        englishButton = (Button) v.findViewById(R.id.englishButton);
        penModeButton = (ImageButton) v.findViewById(R.id.iconPenMode);
        handPenModeButton = (ImageButton) v.findViewById(R.id.iconHandPenMode);
        handPenSplitImage = (ImageView) v.findViewById(R.id.handPenSplitView);
        formularSplitImage = (ImageView) v.findViewById(R.id.forumlarSplitView);

        View.OnClickListener listener = keyClickListener;
        menuButton.setOnClickListener(listener);
        handwriteButton.setOnClickListener(listener);
        chineseButton.setOnClickListener(listener);
        formulaButton.setOnClickListener(listener);
        englishButton.setOnClickListener(listener);
        penModeButton.setOnClickListener(listener);
        handPenModeButton.setOnClickListener(listener);

        modeButton = (CandidateButton) v.findViewById(R.id.candidateButton);
        modeButton.setMode(1);
        modeButton.setOnKeyboardActionListener(this);
        candidateView.setButton(modeButton);
        return v;
    }

    @Override
    public final View onCreateInputView() {
        return this.inputContainer;
    }

    public final class HandwritePenListener implements PenWriteView.TextCommitListener {
        @Override
        public final void onRecognized(String result) {
            if (result.length() > 0) {
                dismissPopups();
                if (SoftKeyboard.this.directCommit) {
                    SoftKeyboard.this.sendToEditPane(SoftKeyboard.this.composingBuffer.toString());
                } else {
                    InputConnection conn = getCurrentInputConnection();
                    if (conn != null) {
                        conn.commitText(SoftKeyboard.this.composingBuffer, 1);
                    }
                }
                SoftKeyboard.this.composingBuffer.setLength(0);
                SoftKeyboard.this.composingActive = true;
                SoftKeyboard.this.composingBuffer.append(result.split("\u0000")[0]);
                hwDict.loadWords(result);
                SoftKeyboard.this.updateCandidates();

                InputConnection conn = getCurrentInputConnection();
                if (conn != null) {
                    conn.setComposingText(SoftKeyboard.this.composingBuffer, 1);
                }
                if (penColor != 0) {
                    firstPenView.setColor(penColor);
                } else {
                    int maxValue = random.nextInt(penColors.length + penColorPalettes.length);
                    if (maxValue < penColors.length) {
                        firstPenView.setColor((penColors[maxValue] & 0x00FFFFFF) - 0x1000000);
                    } else {
                        firstPenView.setColors(penColorPalettes[maxValue % penColorPalettes.length]);
                    }
                }
            } else {
                SoftKeyboard.this.composingBuffer.setLength(0);
                SoftKeyboard.this.updateCandidates();
            }
        }
    }

    public final void setupHandwriteFullscreen() {
        handwriteFullscreenArea = (LinearLayout) inputContainer.findViewById(R.id.handwrite_fullscreen_area);
        handwriteFullscreenArea.addView(inflater.inflate(R.layout.handwrite_fullscreen_view, null));
        handwriteFullscreenCtrlView = (KeyboardView) handwriteFullscreenArea.findViewById(R.id.handwrite_fullscreen_ctrl_view);
        handwriteFullscreenCtrlView.setOnKeyboardActionListener(this);

        auxiliaryKeyboard = new BaseKeyboard(this, R.xml.hand_ctrl_fullkeyboard);
        handwriteFullscreenCtrlView.setKeyboard(auxiliaryKeyboard);

        fullscreenPenView = (PenWriteView) handwriteFullscreenArea.findViewById(R.id.handwriteFullscreenView);
        fullscreenPenView.setHwMode(true);
        fullscreenPenView.setDelay(true);
        fullscreenPenView.setOnQuickClickedListenr(new PenWriteView.OnQuickClickListener() {
            public void onLongClicked() {
            }

            public void onQuickClicked(float x, float y) {
            }
        });

        if (penColor != 0) {
            fullscreenPenView.setColor(penColor);
        } else {
            int maxValue = random.nextInt(penColors.length + penColorPalettes.length);
            if (maxValue < penColors.length) {
                fullscreenPenView.setColor((penColors[maxValue] & 0x00FFFFFF) - 0x1000000);
            } else {
                fullscreenPenView.setColors(penColorPalettes[maxValue % penColorPalettes.length]);
            }
        }
        fullscreenPenView.setPen(1);
        fullscreenPenView.setPenWidth(penWidth);
        fullscreenPenView.setResNum(10);
        fullscreenPenView.setTextMode(2);
    }

    public final void setupHandwriteFormula() {
        handwriteFormulaArea = (LinearLayout) inputContainer.findViewById(R.id.handwrite_formular_area);
        handwriteFormulaArea.addView(inflater.inflate(R.layout.handwrite_formular_view, null));
        handwriteFormulaCtrlView = (KeyboardView) handwriteFormulaArea.findViewById(R.id.handwrite_formular_ctrl_view);
        handwriteFormulaCtrlView.setOnKeyboardActionListener(this);

        formulaCtrlKeyboard = new BaseKeyboard(this, R.xml.hand_ctrl_formularkeyboard);
        handwriteFormulaCtrlView.setKeyboard(formulaCtrlKeyboard);

        formulaPenView = (PenWriteView) handwriteFormulaArea.findViewById(R.id.handwriteFullscreenView);
        formulaPenView.setHwMode(false);
        formulaPenView.setDelay(true);
        if (penColor != 0) {
            formulaPenView.setColor(penColor);
        } else {
            int maxValue = random.nextInt(penColors.length + penColorPalettes.length);
            if (maxValue < penColors.length) {
                formulaPenView.setColor((penColors[maxValue] & 0x00FFFFFF) - 0x1000000);
            } else {
                formulaPenView.setColors(penColorPalettes[maxValue % penColorPalettes.length]);
            }
        }
        formulaPenView.setPen(1);
        formulaPenView.setPenWidth(penWidth);
        formulaPenView.setResNum(10);
        formulaPenView.setTextMode(2);
    }

    public final void setPenMode(int type) {
        switch (type) {
            case 1:
                if (firstPenView != null) firstPenView.setStylusPriorityMode(false);
                if (fullscreenPenView != null) fullscreenPenView.setStylusPriorityMode(false);
                penModeButton.setEnabled(true);
                handPenModeButton.setEnabled(false);
                break;
            case 2:
                if (firstPenView != null) firstPenView.setStylusPriorityMode(true);
                if (fullscreenPenView != null) fullscreenPenView.setStylusPriorityMode(true);
                penModeButton.setEnabled(false);
                handPenModeButton.setEnabled(true);
                break;
            default:
                penModeButton.setEnabled(true);
                handPenModeButton.setEnabled(true);
                break;
        }
    }

    public final boolean handleKeyDown(int keyCode, KeyEvent event) {
        int c = event.getUnicodeChar(MetaKeyKeyListener.getMetaState(metaState = MetaKeyKeyListener.handleKeyDown(metaState, keyCode, event)));
        metaState = MetaKeyKeyListener.adjustMetaAfterKeypress(metaState);
        if (c == 0) {
            if (directCommit) {
                editPane.onKeyDown(keyCode, event);
                return true;
            } else {
                return false;
            }
        }
        InputConnection conn = getCurrentInputConnection();
        if (conn == null) {
            return false;
        }
        if ((c & 0x80000000) != 0) {
            c &= ~0x80000000;
        }
        if (composingBuffer.length() > 0) {
            char accent = composingBuffer.charAt(composingBuffer.length() - 1);
            int composed = KeyEvent.getDeadChar(accent, c);
            if (composed != 0) {
                c = composed;
                composingBuffer.setLength(composingBuffer.length() - 1);
            }
        }
        onKey(c, new int[] {c});
        return true;
    }

    public final void selectMenuButton(Button button) {
        if (selectedMenuButton == button) {
            return;
        }
        if (selectedMenuButton != null) {
            selectedMenuButton.setBackgroundResource(R.drawable.menubutton);
        }
        button.setBackgroundResource(R.drawable.btn_menuslected);
        selectedMenuButton = button;
    }

    @Override
    public final boolean evaluateDirectMode() {
        directCommit = (currentInputType & 0x10000040) == 0x10000040 ? directMode : false;
        return directCommit;
    }

    @Override
    public final void onFinishInput() {
        super.onFinishInput();
        composingBuffer.setLength(0);
        if (composingText != null) {
            composingText.setText(composingBuffer);
        }
        updateCandidates();
        setCandidatesViewShown(false);
        if (keyboardView != null) {
            keyboardView.closing();
        }
    }

    @Override
    public final void onFinishInputView(boolean restarting) {
        super.onFinishInputView(restarting);
        if (candidateView != null) {
            candidateView.clearCandidates();
            if (bottomBar != null) {
                bottomBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onPress(int primaryCode) {
    }

    @Override
    public final void swipeDown() {
    }

    @Override
    public final void swipeLeft() {
    }

    @Override
    public final void swipeRight() {
    }

    @Override
    public final void swipeUp() {
    }

    @Override
    public final void onRelease(int primaryCode) {
    }

}

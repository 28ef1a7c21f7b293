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
import dict.CandidateItem;
import app.dict.CharacterDictionary;
import app.dict.DrawableSets;
import dict.HandwriteDict;
import app.dict.KeyboardKeyLists;
import app.dict.KeyboardSwitchAnimator;
import dict.LookupDict;
import dict.PassthroughDict;
import app.dict.RadicalDict;
import app.dict.StrokeDict;
import app.dict.SymbolDictionary;
import app.dict.UmlautDict;
import app.dict.VowelAccentDict;
import app.dict.WordDict;
import java.util.ArrayList;
import java.util.Random;
import app.ralmetec.FormulaEditor;

public class SoftKeyboard extends BaseInputMethodService implements KeyboardView.OnKeyboardActionListener {

    public static final int NO_FLAG = 0;

    public boolean directMode;
    public SpecialKeyKeyboard specialKeyboardF;
    public FrameLayout gongshiFrame;
    public KeyboardView keyboardC;
    public LinearLayout specificArea;
    public ToggleKeyboard pinyinKeyboard;
    public LinearLayout handwriteArea;
    public BaseKeyboard pinyinKeys;
    public KeyboardView gongshiKeyboardView1;
    public ToggleKeyboard extraKeyboard;
    public LinearLayout handwriteFullscreenArea;
    public KeyboardActionListener engKeyboard;
    public KeyboardView gongshiKeyboardView2;
    public LinearLayout symbolArea;
    public LinearLayout handwriteFormulaArea;
    public LinearLayout extraKeysLayout;
    public GridKeyboard2 candidate1Keyboard;
    public KeyboardView handwriteCtrlView;
    public DrawableSets drawableSets;
    public FormulaEditor formulaEditor;
    public GridKeyboard2 candidate2Keyboard;
    public KeyboardView handwriteFullscreenCtrlView;
    public KeyboardKeyLists keyLists;
    public int keyboardHeight;
    public GridKeyboard2 candidate3Keyboard;
    public KeyboardView handwriteFormulaCtrlView;
    public CandidateButton candidateButton;
    public GridKeyboard candidateKeyboardA;
    public GridKeyboard2 candidate5Keyboard;
    public KeyboardView handwriteFlagView;
    public ArrayList<Integer> keyCodes;
    public GridKeyboard candidateKeyboardB;
    public GridKeyboard2 candidate9Keyboard;
    public PenWriteView firstPenView;
    public boolean penActive;
    public GridKeyboard candidateKeyboardC;
    public GridKeyboard2 candidate1AltKeyboard;
    public PenWriteView fullscreenPenView;
    public int penColor;
    public GridKeyboard candidateKeyboardD;
    public GridKeyboard2 candidate2AltKeyboard;
    public PenWriteView bottomPenView;
    public KeyboardView gongshiCtrlView;
    public GridKeyboard2 candidate3AltKeyboard;
    public RadicalDict radicalDict;
    public KeyboardView gongshiCtrlView2;
    public GridKeyboard2 candidate5AltKeyboard;
    public PassthroughDict passthroughDict;
    public GridKeyboard2 candidate9AltKeyboard;
    public ArrayList<CandidateItem>[] candidateGroups;
    public KeyboardView candidateRowView;
    public int symbolPage;
    public KeyboardView candidateAltRowView;
    public LinearLayout mathematicArea;
    public KeyboardPanel keyboardPanel;
    public ArrayList<String> candidateList;
    public LinearLayout[] symbolRows;
    public LinearLayout strokeArea;
    public KeyboardView symbolCtrlView;
    public KeyboardView strokeKeyboardView;
    public EditPane editPane;
    public int candidatePage;
    public LinearLayout chemicalArea;
    public PopupWindow mainPopup;
    public TabHost tabHost;
    public PopupWindow chineseMenuPopup;
    public ArrayList<WordList.Entry> wordEntries;
    public FrameLayout candidateFrame;
    public PopupWindow formularMenuPopup;
    public ArrayList<WordList.Entry> recentEntries;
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
    public StrokeDict strokeDict;
    public SimpleGridKeyboard listKeyboardE;
    public BaseKeyboard auxiliaryKeyboard;
    public InputPanel inputPanel;
    public KeyboardView pageKeyboardViewA;
    public BaseKeyboard symbolKeys;
    public KeyboardGroup keyboardGroup;
    public KeyboardView pageKeyboardViewB;
    public PanelState panelState;
    public KeyboardGroup altKeyboardGroup;
    public KeyboardView pageKeyboardViewC;
    public boolean formulaMode;
    public UmlautDict umlautDict;
    public KeyboardView pageKeyboardViewD;
    public ArrayList<WordList.Entry> matchedEntries;
    public KeyboardSwitchAnimator switchAnimator;
    public KeyboardView pageKeyboardViewE;
    public TextView hintText;
    public LookupDict lookupDict;
    public KeyboardView pageKeyboardViewF;
    public LinearLayout keyRowLayout;
    public SymbolDictionary symbolDictionary;
    public KeyboardView pageKeyboardViewG;
    public LinearLayout toolbarLayout;
    public CharacterDictionary characterDictionary;
    public long lastKeyTime;
    public KeyboardView pageKeyboardViewH;
    public KeyboardView keyboardD;
    public int lastKeyCode;
    public WordDict wordDict;
    public KeyboardView keyboardE;
    public CandidateView mCandidateView;
    public ArrayList<CandidateItem>[] strokeCandidateGroups;
    public KeyboardView keyboardF;
    public Paint paint;
    public int strokePage;
    public BaseKeyboard numberKeys;
    public BaseKeyboard currentKeyboard;
    public LinearLayout candidateLayout3;
    public KeyboardActionListener keyActionListener;
    public GridKeyboard gridKeyboard;
    public LinearLayout candidateLayout4;
    public BaseKeyboard formulaKeys;
    public KeyboardView mainKeyboardView;
    public LinearLayout candidateLayout5;
    public HandwriteDict handwriteDict;
    public KeyboardView candidateKeyboardView;
    public ControlKeyboard actionKeyboard;
    public LinearLayout candidateLayout6;
    public LinearLayout menuLayoutA;
    public GridKeyboard2 gridKeyboard2;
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
    public String composingText;
    public KeyboardView listKeyboardView;
    public SpecialKeyKeyboard specialKeyboardB;
    public LinearLayout panelLayoutD;
    public int configMode;
    public SpecialKeyKeyboard specialKeyboardC;
    public KeyboardPager keyboardPager;
    public int lastConfigMode;
    public LinearLayout candidateBar;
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
    public final StringBuilder composing = new StringBuilder();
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
     * 8 is the value of View.GONE, so the candidates start hidden.
     */
    public int candidateVisibility = 8;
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
    public boolean inputStarted = false;
    public int lastInputType = -1;
    public int paletteIndex = 0;
    public String pendingText = null;

    public ImageButton candidatePopupButton = null;
    public Button handwriteButton = null;
    public Button chineseButton = null;
    public Button enterButton = null;
    public Button englishButton = null;
    public ImageButton deleteButton = null;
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
     */
    public boolean isShowScheduled = false;
    public boolean showWindowFlag = false;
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
                callSuperM(SoftKeyboard.this, showWindowFlag);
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
                    inst.sendPointerSync(MotionEvent.obtain(SystemClock.uptimeMillis() + 50,
                            SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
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
            Log.i("SoftKeyboard","mCandidateView isTrans:"+mCandidateView.drawSuspended);
            // The five menu and mode buttons toggle their own popup below. Dismissing first would
            // make isShowing() false and the same tap would reopen the popup instead of closing
            // it.
            if (!(v == candidatePopupButton || v == handwriteButton
                    || v == englishButton || v == chineseButton
                    || v == enterButton)) {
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
                InputConnection ic = inputConnection();
                if (ic != null) {
                    ExtractedText content = ic.getExtractedText(new ExtractedTextRequest(),
                            InputConnection.GET_TEXT_WITH_STYLES);
                    if (content != null) {
                        // Selects the whole extracted text so the single DEL below removes all of
                        // it. When no extracted text comes back, nothing is selected or deleted.
                        ic.setSelection(0, content.text.length());
                        sendKeyCode(KeyEvent.KEYCODE_DEL);
                    }
                }
            } else if (v == deleteButton2) {
                sendKeyCode(KeyEvent.KEYCODE_DEL);
            } else if (v == copyButton) {
                InputConnection ic = inputConnection();
                ClipboardManager clip = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                clip.setText(ic.getSelectedText(InputConnection.GET_TEXT_WITH_STYLES));
            } else if (v == cutButton) {
                InputConnection ic = inputConnection();
                ClipboardManager clip = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                CharSequence txt = ic.getSelectedText(InputConnection.GET_TEXT_WITH_STYLES);
                clip.setText(txt);
                // DEL is sent only for a non-empty selection. With nothing selected it would erase
                // the character before the cursor instead.
                if (txt != null && txt.length() > 0) {
                    sendKeyCode(KeyEvent.KEYCODE_DEL);
                }
            } else if (v == pasteButton) {
                ClipboardManager clip = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                if (clip.getText() != null) {
                    inputConnection().commitText(clip.getText(), clip.getText().length());
                }
            } else if (v == selectAllButton) {
                InputConnection ic = inputConnection();
                if (ic != null) {
                    ExtractedText content = ic.getExtractedText(new ExtractedTextRequest(),
                            InputConnection.GET_TEXT_WITH_STYLES);
                    if (content != null) {
                        ic.setSelection(0, content.text.length());
                    }
                }
            } else if (v == candidatePopupButton) {
                // Menu buttons act only while the candidate view is suspended or off screen. While
                // candidates are showing, these taps are ignored.
                if (mCandidateView.drawSuspended|| !mCandidateView.isShown() ) {
                    if (mainPopup.isShowing()) {
                        dismissPopups();
                    } else {
                        showMenuPopup(candidatePopupButton);
                    }
                }
            } else if (v == englishButton) {
                if (mCandidateView.drawSuspended|| !mCandidateView.isShown() ) {
                    if (englishMenuPopup.isShowing()) {
                        dismissPopups();
                    } else {
                        showMenuPopup(englishButton);
                    }
                }
            } else if (v == chineseButton) {

                if (mCandidateView.drawSuspended|| !mCandidateView.isShown() ) {
                    if (chineseMenuPopup.isShowing()) {
                        dismissPopups();
                    } else {
                        showMenuPopup(chineseButton);
                    }
                }
            } else if (v == enterButton) {
                // Both bits of the mask must be set, not just one. Only then does this button
                // toggle the formula menu; otherwise it behaves exactly like the formula button
                // above.
                if ((lastInputType & 0x10000040) == 0x10000040) {
                    if (mCandidateView.drawSuspended|| !mCandidateView.isShown() ) {
                        if (formularMenuPopup.isShowing()) {
                            dismissPopups();
                        } else {
                            showMenuPopup(enterButton);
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
                if (mCandidateView.drawSuspended|| !mCandidateView.isShown() ) {
                    // The panel setup runs only when the formula handwriting area is not yet
                    // showing. The pen callback and button states below are applied either way.
                    if (!handwriteFormulaArea.isShown()) {
                        if (extraKeysLayout.getVisibility() != View.GONE)
                            switchMode(57356);
                        handwriteFormulaCtrlView.setVisibility(View.VISIBLE);

                        dismissPopups();
                        popupDialog.dismiss();

                        englishButton.setBackgroundColor(0);
                        chineseButton.setBackgroundColor(0);
                        handwriteButton.setBackgroundColor(0);
                        candidatePopupButton.setBackgroundColor(0);

                        // Drops any pending show so that only showDismissedTask runs, 50 ms later.
                        // isShowScheduled is reset here because the removed tasks will no longer
                        // clear it.
                        handler.removeCallbacks(showDismissedTask);
                        handler.removeCallbacks(showWithUiFlagsTask);
                        handler.removeCallbacks(showWindowTask);
                        isShowScheduled = false;
                        handler.postDelayed(showDismissedTask, 50);

                    }

                    bottomPenView.setHwMode(true);
                    bottomPenView.setHWCallback(new FormulaPenListener());
                    penModeButton.setEnabled(true);
                    deleteButton.setEnabled(true);
                }

            } else if (v == handwriteButton || v == deleteButton) {
                switchMode(57378);
            } else if (v == penModeButton) {
                if (mCandidateView.drawSuspended|| !mCandidateView.isShown() ) {
                    // When a handwriting area is already showing, the layout is left as it is and
                    // only the callback and pen mode below are reapplied.
                    if (handwriteFullscreenArea.isShown() || handwriteArea.isShown()){

                    }else{
                        if (extraKeysLayout.getVisibility() != View.GONE)
                            switchMode(57356);
                        handwriteFullscreenCtrlView.setVisibility(View.VISIBLE);
                        resetInputState();
                    }
                    fullscreenPenView.setHWCallback(new FullscreenPenListener());
                    // Mode 2 is used for this button; delayedHwSwitchTask uses mode 1.
                    defaultHwMode = 2;
                    fullscreenPenView.setHwMode(true);
                    firstPenView.setHwMode(true);
                    setPenMode(defaultHwMode);
                }
            } else if (v == cursorUpButton) {
                switchMode(57388);
            } else if (v == cursorDownButton) {
                switchMode(57384);
            } else if (v == cursorLeftButton) {
                // Each cursor and navigation button sends 57370 first and then its own code. Keep
                // each pair in this order.
                switchMode(57370);
                switchMode(57377);
            } else if (v == cursorRightButton) {
                switchMode(57370);
                switchMode(57366);
            } else if (v == homeButton) {
                switchMode(57370);
                switchMode(57368);
            } else if (v == endButton) {
                switchMode(57370);
                switchMode(57398);
            } else if (v == pageUpButton) {
                switchMode(57370);
                switchMode(57399);
            } else if (v == pageDownButton) {
                switchMode(57370);
                switchMode(57400);
            } else if (v == tabButton) {
                switchMode(57370);
                switchMode(57367);
            } else if (v == escapeButton) {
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
                resetInputState();
                fullscreenPenView.setHWCallback(new FullscreenPenListener());
                fullscreenPenView.setHwMode(true);
                firstPenView.setHWCallback(new HandwritePenListener());
                firstPenView.setHwMode(true);
                defaultHwMode = 1;
                setPenMode(defaultHwMode);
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
    public int imeOptions = 0;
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
}

package com.solvofen.application.input.pinpinime;

import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import com.solvofen.application.ppj.FormulaView.ui.EditPane;
import com.solvofen.writepen.PenWriteView;
import core.AbcDict;
import core.AlternateChineseDict;
import app.dict.BaseInputMethodService;
import core.CandidateDict;
import core.CandidateItem;
import core.GermanDict;
import core.HandwriteDict;
import core.JapaneseDict;
import app.dict.KeyboardKeyLists;
import app.dict.KeyboardSwitchAnimator;
import core.LatinDict;
import core.PinyinDict;
import app.dict.RadicalDict;
import app.dict.StrokeDict;
import formula.FormulaModel;
import java.util.ArrayList;

/**
 * Input method service whose keyboard modes, candidate pages and input panels are all changed
 * through switchMode.
 */
public class SoftKeyboard extends BaseInputMethodService
    implements KeyboardView.KeyboardActionListener
{
    public boolean directMode;
    public LetterKeyboard englishKeyboard;
    public FrameLayout formulaFrame;
    public LinearLayout otherSymbolArea;
    public AlphabetKeyboard alphabetKeyboard;
    public LinearLayout handwriteArea;
    public ControlKeyboard bihuaCtrlKeyboard;
    public AlphabetKeyboard shiftedAlphabetKeyboard;
    public LinearLayout handwriteFullscreenArea;
    public LinearLayout pinyinArea;
    public LinearLayout handwriteFormulaArea;
    public LinearLayout extraKeysLayout;
    public KeyboardView handwriteCtrlView;
    public StrokeDict bihuaDict;
    public FormulaModel formulaModel;
    /**
     * Candidate dictionary active when formula input was entered; restored on leaving it.
     */
    public CandidateDict savedDict;
    public int symbolTab;
    public KeyboardView formulaHandwriteCtrlView;
    public CandidateButton modeButton;
    public KeyboardView handwriteFlagView;
    public PenWriteView firstPenView;
    public PenWriteView fullscreenPenView;
    /**
     * Last keyboard mode code recorded by the mode cases; the abc and German cases record 57366.
     */
    public int lastCycleCode;
    public PenWriteView bottomPenView;
    public KeyboardView symbolBoardA;
    public HandwriteDict hwDict;
    public KeyboardView symbolBoardB;
    public ArrayList<CandidateItem>[] symbolLists;
    public KeyboardView pinyinBoardA;
    public int symbolCursor;
    public KeyboardView pinyinBoardB;
    public LinearLayout normalSymbolArea;
    public SymbolPageKeyboard symbolPageKeyboard;
    public ArrayList<String> candidates;
    public LinearLayout[] symbolPanels;
    public LinearLayout formulaLayout;
    public KeyboardView symbolPageView;
    public KeyboardView formulaCtrlView;
    public EditPane editPane;
    public int formulaTab;
    public LinearLayout mathSymbolArea;
    public TabHost symbolTabHost;
    public ArrayList<InputModes.Entry> chineseModes;
    public FrameLayout symbolFrame;
    public ArrayList<InputModes.Entry> languageModes;
    public String committedText;
    public LinearLayout keyboardLayout;
    public ControlKeyboard formulaCtrlKeyboard;
    public int languageModeIndex;
    public ControlKeyboard handCtrlKeyboard;
    public AlternateChineseDict alternateChineseDict;
    public AlternateChineseKeyboard alternateChineseKeyboard;
    public KeyboardView formulaBoardA;
    public ControlKeyboard formulaHandCtrlKeyboard;
    public PinyinKeyboard pinyinKeyboard;
    public KeyboardView formulaBoardB;
    public TextStyleKeyboard textStyleKeyboard;
    public PinyinKeyboard shiftedPinyinKeyboard;
    public boolean formulaEnabled;
    public PinyinDict pinyinDict;
    public ArrayList<InputModes.Entry> defaultModes;
    public AbcDict abcDict;
    public GermanDict germanDict;
    public KeyboardView extraKeyboardView;
    public LinearLayout toolbarLayout;
    public JapaneseDict japaneseDict;
    public LinearLayout bushouArea;
    public KeyboardSwitchAnimator switchAnimator;
    public KeyboardView bushouCtrlView;
    public int displayMode;
    public KeyboardKeyLists keyLists;
    public KeyboardView spareKeyboardView;
    public CandidateView candidateView;
    public ArrayList<CandidateItem>[] formulaLists;
    public int formulaCursor;
    public ControlKeyboard bushouCtrlKeyboard;
    public LinearLayout formulaSymbolArea;
    public SymbolKeyboard symbolKeyboard;
    public LinearLayout formulaMathArea;
    public KeyboardView activeSymbolBoard;
    public RadicalDict bushouDict;
    public KeyboardView keyboardView;
    public PinyinPageKeyboard pinyinPageKeyboard;
    public LinearLayout secondSharedArea;
    public PinyinCandidateKeyboard pinyinCandidateKeyboard;
    public KeyboardView pinyinPageView;
    public LinearLayout thirdSharedArea;
    /**
     * The one of pinyinBoardA and pinyinBoardB showing the current page; the other takes the next
     * page so the two can slide.
     */
    public KeyboardView activePinyinBoard;
    public LatinDict latinDict;
    public LinearLayout firstSharedArea;
    public FormulaCandidateKeyboard formulaCandidateKeyboard;
    public LetterKeyboard latinKeyboard;
    public KeyboardView activeFormulaBoard;
    public LetterKeyboard abcKeyboard;
    /**
     * Mode code in effect before the last mode switch; leaving formula input returns to it.
     */
    public int pageState;
    public LetterKeyboard germanKeyboard;
    public FormulaPageKeyboard formulaPageKeyboard;
    /**
     * Code of the current mode; each mode case sets it to its own code.
     */
    public int configuredMode;
    public LetterKeyboard hiraganaKeyboard;
    public LinearLayout[] formulaTabAreas;
    public LinearLayout bihuaArea;
    public LinearLayout symbolLayout;
    public LetterKeyboard katakanaKeyboard;
    public KeyboardView formulaPageView;
    public KeyboardView bihuaCtrlView;
    public boolean composingEnabled;
    public boolean fullscreenRestored;
    public TabHost formulaTabHost;
    public final StringBuilder composingBuffer = new StringBuilder();
    // start offsets of the pages shown so far, used to page back
    public final int[] pinyinPageStack = new int[100];
    /**
     * Number of entries on pinyinPageStack; 1 on the first page, where up is disabled.
     */
    public int pinyinPageDepth = 0;
    public final int[] symbolPageStack = new int[100];
    public int symbolPageDepth = 0;
    public final int[] formulaPageStack = new int[100];
    public int formulaPageDepth = 0;
    /**
     * Start of the next pinyin page, as returned by fillCharCandidates; -1 before the first fill.
     */
    public int pinyinCursor = -1;
    /**
     * Position in chineseModes. It can go below 0 after a language cycle, and the next Chinese
     * cycle restarts negative positions at 0.
     */
    public int chineseModeIndex = 0;
    public int defaultHwMode = 1;
    public boolean pendingRefresh = false;

    /**
     * Switches to the mode or page action given by code. Mode cases save the current
     * configuredMode in pageState before taking their own code. Paging cases move through the
     * candidate pages of the visible panel. Unknown codes only update the mode button, footer and
     * menu labels.
     */
    public final void switchMode(int code) {
        // Runs for every code, including those that return early.
        modeButton.setMode(1);
        // Cases leave the switch through labeled breaks. A plain break picks the unshifted pinyin
        // keyboard, and break applyPinyinKeyboard uses pinyinChoice; both then set pinyinDict.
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
                        CandidateDict dict;
                        applyDict: {
                            PinyinKeyboard pinyinChoice;
                            applyPinyinKeyboard: {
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
                                        pinyinPageKeyboard.upKey.enabled = pinyinPageDepth > 1;
                                        pinyinPageKeyboard.downKey.enabled = pinyinCursor < candidates.size();
                                        pinyinPageView.setKeyboard(pinyinPageKeyboard);
                                        previousBoard = activePinyinBoard;
                                        // The page is filled into the board that is not showing,
                                        // so the slide can move between the two views; both are
                                        // passed to slideBack after the switch.
                                        nextBoard = previousBoard == pinyinBoardB ? pinyinBoardA : pinyinBoardB;
                                        activePinyinBoard = nextBoard;
                                        nextBoard.setKeyboard(pinyinCandidateKeyboard);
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
                                        pinyinPageKeyboard.upKey.enabled = true;
                                        pinyinPageKeyboard.downKey.enabled = pinyinCursor < candidates.size();
                                        pinyinPageView.setKeyboard(pinyinPageKeyboard);
                                        KeyboardView oldBoard = activePinyinBoard;
                                        activePinyinBoard = oldBoard == pinyinBoardB ? pinyinBoardA : pinyinBoardB;
                                        activePinyinBoard.setKeyboard(pinyinCandidateKeyboard);
                                        switchAnimator.slideForward(activePinyinBoard, oldBoard);
                                        break finish;
                                    }
                                    case 57348: {
                                        if (candidates == null) {
                                            return;
                                        }
                                        keyboardView.dismissPopup();
                                        // First page: the stack holds only offset 0, so up is off,
                                        // and down depends on whether the first fill left
                                        // candidates over.
                                        pinyinPageDepth = 1;
                                        pinyinPageStack[0] = 0;
                                        pinyinCursor = fillCharCandidates(candidates, 0);
                                        pinyinPageKeyboard.downKey.enabled = pinyinCursor < candidates.size();
                                        pinyinPageKeyboard.upKey.enabled = false;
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
                                        pinyinPageView.setKeyboard(pinyinPageKeyboard);
                                        if (activePinyinBoard != null) {
                                            activePinyinBoard.setVisibility(View.GONE);
                                        }
                                        // With no board shown yet, activePinyinBoard is null and
                                        // pinyinBoardB is taken.
                                        activePinyinBoard = activePinyinBoard == pinyinBoardB ? pinyinBoardA : pinyinBoardB;
                                        activePinyinBoard.setVisibility(View.VISIBLE);
                                        activePinyinBoard.setKeyboard(pinyinCandidateKeyboard);
                                        pinyinArea.setVisibility(View.VISIBLE);
                                        break finish;
                                    }
                                    case 57349:
                                        displayMode = 8;
                                        toolbarLayout.setVisibility(View.VISIBLE);
                                        if (fullscreenPenView != null && fullscreenPenView.isShown()) {
                                            adjustWriteViewHeight();
                                        }
                                        if (configuredMode == 57378) {
                                            handwriteArea.setVisibility(View.VISIBLE);
                                        }
                                        pinyinArea.setVisibility(View.GONE);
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
                                        if (!formulaEnabled) {
                                            break finish;
                                        }
                                        composingBuffer.setLength(0);
                                        updateCandidates();
                                        displayMode = 8;
                                        setComposingMode(false);
                                        formulaPageDepth = 1;
                                        formulaPageStack[0] = 0;
                                        formulaTabHost.setCurrentTab(formulaTab);
                                        formulaSymbolArea.removeAllViews();
                                        formulaMathArea.removeAllViews();
                                        firstSharedArea.removeAllViews();
                                        secondSharedArea.removeAllViews();
                                        thirdSharedArea.removeAllViews();
                                        formulaPageKeyboard.upKey.enabled = false;
                                        formulaPageKeyboard.downKey.enabled = false;
                                        formulaCursor = fillFormulaCandidates(formulaLists[formulaTab], 0);
                                        formulaPageKeyboard.downKey.enabled = formulaCursor < formulaLists[formulaTab].size();
                                        formulaCtrlView.setKeyboard(formulaCtrlKeyboard);
                                        formulaPageView.setKeyboard(formulaPageKeyboard);
                                        if (activeFormulaBoard != null) {
                                            activeFormulaBoard.setVisibility(View.GONE);
                                        }
                                        activeFormulaBoard = activeFormulaBoard == formulaBoardB ? formulaBoardA : formulaBoardB;
                                        activeFormulaBoard.setVisibility(View.VISIBLE);
                                        activeFormulaBoard.setKeyboard(formulaCandidateKeyboard);
                                        // A view can have only one parent, so formulaFrame is
                                        // detached from the area it was last added to before going
                                        // into the current tab. Adding it while still attached
                                        // makes Android throw IllegalStateException.
                                        if (formulaFrame.getParent() != null && formulaFrame.getParent() instanceof LinearLayout) {
                                            ((LinearLayout) formulaFrame.getParent()).removeView(formulaFrame);
                                        }
                                        formulaTabAreas[formulaTab].addView(formulaFrame);
                                        formulaLayout.setVisibility(View.VISIBLE);
                                        keyboardLayout.setVisibility(View.GONE);
                                        symbolLayout.setVisibility(View.GONE);
                                        pinyinArea.setVisibility(View.GONE);
                                        handwriteArea.setVisibility(View.GONE);
                                        if (handwriteFullscreenArea != null) {
                                            handwriteFullscreenArea.setVisibility(View.GONE);
                                        }
                                        handwriteFormulaArea.setVisibility(View.GONE);
                                        setPenMode(0);
                                        if (fullscreenPenView != null) {
                                            fullscreenPenView.setVisibility(View.GONE);
                                        }
                                        bottomPenView.setVisibility(View.GONE);
                                        bushouArea.setVisibility(View.GONE);
                                        bihuaArea.setVisibility(View.GONE);
                                        // Formula input uses no candidate dictionary; savedDict
                                        // holds the one that was active.
                                        candidateView.setDict(null);
                                        break frontKeys;
                                    }
                                    case 57353: {
                                        displayMode = 4;
                                        setComposingMode(true);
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
                                        displayMode = 4;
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
                                        fillSymbolCandidates(symbolLists[symbolTab], symbolPageStack[depth - 1]);
                                        symbolPageKeyboard.upKey.enabled = symbolPageDepth > 1;
                                        symbolPageKeyboard.downKey.enabled = symbolCursor < symbolLists[symbolTab].size();
                                        symbolPageView.setKeyboard(symbolPageKeyboard);
                                        previousBoard = activeSymbolBoard;
                                        nextBoard = previousBoard == symbolBoardB ? symbolBoardA : symbolBoardB;
                                        activeSymbolBoard = nextBoard;
                                        nextBoard.setKeyboard(symbolKeyboard);
                                        break slideBack;
                                    }
                                    case 57358: {
                                        int start = symbolPageStack[symbolPageDepth++] = symbolCursor;
                                        symbolCursor = fillSymbolCandidates(symbolLists[symbolTab], start);
                                        symbolPageKeyboard.upKey.enabled = true;
                                        symbolPageKeyboard.downKey.enabled = symbolCursor < symbolLists[symbolTab].size();
                                        symbolPageView.setKeyboard(symbolPageKeyboard);
                                        KeyboardView oldBoard = activeSymbolBoard;
                                        activeSymbolBoard = oldBoard == symbolBoardB ? symbolBoardA : symbolBoardB;
                                        activeSymbolBoard.setKeyboard(symbolKeyboard);
                                        switchAnimator.slideForward(activeSymbolBoard, oldBoard);
                                        break finish;
                                    }
                                    case 57359: {
                                        int depth = --formulaPageDepth;
                                        formulaCursor = formulaPageStack[depth];
                                        fillFormulaCandidates(formulaLists[formulaTab], formulaPageStack[depth - 1]);
                                        formulaPageKeyboard.upKey.enabled = formulaPageDepth > 1;
                                        formulaPageKeyboard.downKey.enabled = formulaCursor < formulaLists[formulaTab].size();
                                        formulaPageView.setKeyboard(formulaPageKeyboard);
                                        previousBoard = activeFormulaBoard;
                                        nextBoard = previousBoard == formulaBoardB ? formulaBoardA : formulaBoardB;
                                        activeFormulaBoard = nextBoard;
                                        nextBoard.setKeyboard(formulaCandidateKeyboard);
                                        break slideBack;
                                    }
                                    case 57360: {
                                        int start = formulaPageStack[formulaPageDepth++] = formulaCursor;
                                        formulaCursor = fillFormulaCandidates(formulaLists[formulaTab], start);
                                        formulaPageKeyboard.upKey.enabled = true;
                                        formulaPageKeyboard.downKey.enabled = formulaCursor < formulaLists[formulaTab].size();
                                        formulaPageView.setKeyboard(formulaPageKeyboard);
                                        KeyboardView oldBoard = activeFormulaBoard;
                                        activeFormulaBoard = oldBoard == formulaBoardB ? formulaBoardA : formulaBoardB;
                                        activeFormulaBoard.setKeyboard(formulaCandidateKeyboard);
                                        switchAnimator.slideForward(activeFormulaBoard, oldBoard);
                                        break finish;
                                    }
                                    case 57361:
                                        displayMode = 4;
                                        composingBuffer.setLength(0);
                                        setComposingMode(true);
                                        switchMode(57370);
                                        break frontKeys;
                                    case 57362:
                                        editPane.clear();
                                        break finish;
                                    case 57363: {
                                        displayMode = 4;
                                        setComposingMode(true);
                                        updateCandidates();
                                        // The text is read from the model before the pane is
                                        // cleared. Without an input connection nothing is
                                        // committed, but the pane is still cleared and the text
                                        // stays in committedText.
                                        committedText = formulaModel.toText();
                                        editPane.clear();
                                        InputConnection connection = currentInputConnection();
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
                                        displayMode = 4;
                                        chineseModeIndex = 0;
                                        composingBuffer.setLength(0);
                                        updateCandidates();
                                        // Falls to the common tail: the unshifted pinyin keyboard
                                        // and pinyinDict. 57376 takes the same path.
                                        break;
                                    case 57365:
                                        pageState = configuredMode;
                                        configuredMode = 57365;
                                        displayMode = 4;
                                        pinyinKeyboard.setShifted(true);
                                        shiftedPinyinKeyboard.setShifted(true);
                                        // Both pinyin keyboards are marked shifted, and the
                                        // shifted one is shown with pinyinDict.
                                        pinyinChoice = shiftedPinyinKeyboard;
                                        break applyPinyinKeyboard;
                                    case 57366:
                                        lastCycleCode = 57366;
                                        pageState = configuredMode;
                                        configuredMode = 57366;
                                        displayMode = 4;
                                        languageModeIndex = 0;
                                        composingBuffer.setLength(0);
                                        updateCandidates();
                                        englishKeyboard.setShifted(false);
                                        keyboardView.setKeyboard(englishKeyboard);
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
                                        displayMode = 4;
                                        chineseModeIndex = 1;
                                        composingBuffer.setLength(0);
                                        updateCandidates();
                                        keyboardView.setKeyboard(alternateChineseKeyboard);
                                        dict = alternateChineseDict;
                                        break applyDict;
                                    case 57368:
                                        lastCycleCode = 57368;
                                        pageState = configuredMode;
                                        configuredMode = 57368;
                                        displayMode = 4;
                                        chineseModeIndex = 2;
                                        composingBuffer.setLength(0);
                                        updateCandidates();
                                        alphabetKeyboard.setShifted(false);
                                        shiftedAlphabetKeyboard.setShifted(false);
                                        keyboardView.setKeyboard(alphabetKeyboard);
                                        dict = null;
                                        break applyDict;
                                    case 57369:
                                        pageState = configuredMode;
                                        configuredMode = 57369;
                                        displayMode = 4;
                                        composingBuffer.setLength(0);
                                        updateCandidates();
                                        alphabetKeyboard.setShifted(true);
                                        shiftedAlphabetKeyboard.setShifted(true);
                                        keyboardView.setKeyboard(shiftedAlphabetKeyboard);
                                        dict = null;
                                        break applyDict;
                                    case 57370:
                                        pageState = configuredMode;
                                        configuredMode = 57370;
                                        displayMode = 4;
                                        // switch to the first enabled default mode
                                        for (int i = 0; i < defaultModes.size(); i++) {
                                            if (defaultModes.get(i).enabled) {
                                                switchMode(defaultModes.get(i).code);
                                                break;
                                            }
                                        }
                                        // These run after the nested switch, so this layout is the
                                        // one that stays: the main keyboard shown and every other
                                        // area hidden.
                                        keyboardLayout.setVisibility(View.VISIBLE);
                                        formulaLayout.setVisibility(View.GONE);
                                        symbolLayout.setVisibility(View.GONE);
                                        pinyinArea.setVisibility(View.GONE);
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
                                        bottomPenView.setVisibility(View.GONE);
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
                                        displayMode = 4;
                                        break;
                                    case 57377:
                                        lastCycleCode = 57377;
                                        pageState = configuredMode;
                                        configuredMode = 57377;
                                        displayMode = 4;
                                        languageModeIndex = 1;
                                        composingBuffer.setLength(0);
                                        updateCandidates();
                                        latinKeyboard.setShifted(false);
                                        keyboardView.setKeyboard(latinKeyboard);
                                        candidateView.setDict(latinDict);
                                        setPenMode(0);
                                        if (popupDialog.getWindow().getAttributes().type != WindowManager.LayoutParams.TYPE_INPUT_METHOD
                                                && configuredMode != 57397) {
                                            break frontKeys;
                                        }
                                        break finish;
                                    case 57378:
                                        pageState = configuredMode;
                                        configuredMode = 57378;
                                        displayMode = 4;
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
                                        bottomPenView.setVisibility(View.GONE);
                                        keyboardLayout.setVisibility(View.GONE);
                                        formulaLayout.setVisibility(View.GONE);
                                        symbolLayout.setVisibility(View.GONE);
                                        pinyinArea.setVisibility(View.GONE);
                                        bushouArea.setVisibility(View.GONE);
                                        bihuaArea.setVisibility(View.GONE);
                                        candidateView.setDict(hwDict);
                                        if (popupDialog.getWindow().getAttributes().type != WindowManager.LayoutParams.TYPE_INPUT_METHOD
                                                && configuredMode != 57397) {
                                            break frontKeys;
                                        }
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
                                        displayMode = 4;
                                        do {
                                            // Skips disabled entries and wraps to 0 at the end.
                                            // Any negative index, left by the language cycle,
                                            // restarts at 0. This needs at least one enabled entry
                                            // in chineseModes.
                                            if (++chineseModeIndex >= chineseModes.size() || chineseModeIndex < 0) {
                                                chineseModeIndex = 0;
                                            }
                                        } while (!chineseModes.get(chineseModeIndex).enabled);
                                        switchMode(chineseModes.get(chineseModeIndex).code);
                                        // Lowering the other cycle's index makes its next press
                                        // return to the language mode last used instead of
                                        // skipping past it. With languageModeIndex at 1, this
                                        // leaves 0, and the next 57383 press moves it back to 1.
                                        languageModeIndex--;
                                        break finish;
                                    case 57383:
                                        displayMode = 4;
                                        do {
                                            // Same wrap and reset for languageModes, which
                                            // likewise needs at least one enabled entry.
                                            if (++languageModeIndex >= languageModes.size() || languageModeIndex < 0) {
                                                languageModeIndex = 0;
                                            }
                                        } while (!languageModes.get(languageModeIndex).enabled);
                                        switchMode(languageModes.get(languageModeIndex).code);
                                        // Same for the Chinese cycle: its next 57382 press returns
                                        // to the Chinese mode last used. Repeated presses can push
                                        // the index below -1, which the cycle resets to 0.
                                        chineseModeIndex--;
                                        break finish;
                                    case 57384: {
                                        pageState = configuredMode;
                                        configuredMode = 57384;
                                        displayMode = 0;
                                        candidateView.setDict(bushouDict);
                                        // The new list starts with its first entry pressed and no
                                        // scroll.
                                        candidateView.pressedIndex = 0;
                                        candidateView.scrollOffset = 0;
                                        composingBuffer.setLength(0);
                                        String labelString = getResources().getString(R.string.bushou_bushou);
                                        getResources().getString(R.string.bushou_bushou_prompt);
                                        showBushouKeyboard("", labelString);
                                        bushouCtrlView.setKeyboard(bushouCtrlKeyboard);
                                        bushouArea.setVisibility(View.VISIBLE);
                                        bihuaArea.setVisibility(View.GONE);
                                        keyboardLayout.setVisibility(View.GONE);
                                        formulaLayout.setVisibility(View.GONE);
                                        symbolLayout.setVisibility(View.GONE);
                                        pinyinArea.setVisibility(View.GONE);
                                        handwriteArea.setVisibility(View.GONE);
                                        if (handwriteFullscreenArea != null) {
                                            handwriteFullscreenArea.setVisibility(View.GONE);
                                        }
                                        handwriteFormulaArea.setVisibility(View.GONE);
                                        setPenMode(0);
                                        if (fullscreenPenView != null) {
                                            fullscreenPenView.setVisibility(View.GONE);
                                        }
                                        bottomPenView.setVisibility(View.GONE);
                                        if (popupDialog.getWindow().getAttributes().type != WindowManager.LayoutParams.TYPE_INPUT_METHOD
                                                && configuredMode != 57397) {
                                            break frontKeys;
                                        }
                                        break finish;
                                    }
                                    case 57388: {
                                        pageState = configuredMode;
                                        configuredMode = 57388;
                                        displayMode = 4;
                                        candidateView.setDict(bihuaDict);
                                        composingBuffer.setLength(0);
                                        String titleString = getResources().getString(R.string.bihua);
                                        getResources().getString(R.string.bihua_prompt);
                                        showTextKeyboard(titleString);
                                        updateCandidates();
                                        bihuaCtrlView.setKeyboard(bihuaCtrlKeyboard);
                                        bihuaArea.setVisibility(View.VISIBLE);
                                        bushouArea.setVisibility(View.GONE);
                                        keyboardLayout.setVisibility(View.GONE);
                                        formulaLayout.setVisibility(View.GONE);
                                        symbolLayout.setVisibility(View.GONE);
                                        pinyinArea.setVisibility(View.GONE);
                                        handwriteArea.setVisibility(View.GONE);
                                        if (handwriteFullscreenArea != null) {
                                            handwriteFullscreenArea.setVisibility(View.GONE);
                                        }
                                        handwriteFormulaArea.setVisibility(View.GONE);
                                        setPenMode(0);
                                        if (fullscreenPenView != null) {
                                            fullscreenPenView.setVisibility(View.GONE);
                                        }
                                        bottomPenView.setVisibility(View.GONE);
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
                                        bottomPenView.setVisibility(View.GONE);
                                        formulaLayout.setVisibility(View.GONE);
                                        symbolLayout.setVisibility(View.GONE);
                                        pinyinArea.setVisibility(View.GONE);
                                        bushouArea.setVisibility(View.GONE);
                                        bihuaArea.setVisibility(View.GONE);
                                        keyboardLayout.setVisibility(View.VISIBLE);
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
                                        textStyleKeyboard.setActiveCode(code);
                                        handwriteFlagView.setKeyboard(textStyleKeyboard);
                                        return;
                                    case 57394:
                                        firstPenView.setTextFlag(1536);
                                        firstPenView.setTextMode(3);
                                        textStyleKeyboard.setActiveCode(code);
                                        handwriteFlagView.setKeyboard(textStyleKeyboard);
                                        return;
                                    case 57395:
                                        firstPenView.setTextFlag(256);
                                        firstPenView.setTextMode(2);
                                        textStyleKeyboard.setActiveCode(code);
                                        handwriteFlagView.setKeyboard(textStyleKeyboard);
                                        return;
                                    case 57396:
                                        firstPenView.setTextFlag(6144);
                                        firstPenView.setTextMode(2);
                                        textStyleKeyboard.setActiveCode(code);
                                        handwriteFlagView.setKeyboard(textStyleKeyboard);
                                        return;
                                    case 57398:
                                        // The abc and German keyboards record 57366 as the last
                                        // cycle code, while the Japanese keyboards record their
                                        // own codes.
                                        lastCycleCode = 57366;
                                        pageState = configuredMode;
                                        configuredMode = 57398;
                                        displayMode = 4;
                                        languageModeIndex = 1;
                                        composingBuffer.setLength(0);
                                        updateCandidates();
                                        abcKeyboard.setShifted(false);
                                        keyboardView.setKeyboard(abcKeyboard);
                                        dict = abcDict;
                                        break applyDict;
                                    case 57399:
                                        lastCycleCode = 57366;
                                        pageState = configuredMode;
                                        configuredMode = 57399;
                                        displayMode = 4;
                                        languageModeIndex = 1;
                                        composingBuffer.setLength(0);
                                        updateCandidates();
                                        germanKeyboard.setShifted(false);
                                        keyboardView.setKeyboard(germanKeyboard);
                                        dict = germanDict;
                                        break applyDict;
                                    case 57400:
                                        lastCycleCode = 57400;
                                        pageState = configuredMode;
                                        configuredMode = 57400;
                                        displayMode = 4;
                                        languageModeIndex = 1;
                                        composingBuffer.setLength(0);
                                        updateCandidates();
                                        hiraganaKeyboard.setShifted(false);
                                        keyboardView.setKeyboard(hiraganaKeyboard);
                                        dict = japaneseDict;
                                        break applyDict;
                                    case 57401:
                                        lastCycleCode = 57401;
                                        pageState = configuredMode;
                                        configuredMode = 57401;
                                        displayMode = 4;
                                        languageModeIndex = 1;
                                        composingBuffer.setLength(0);
                                        updateCandidates();
                                        katakanaKeyboard.setShifted(false);
                                        keyboardView.setKeyboard(katakanaKeyboard);
                                        dict = japaneseDict;
                                        break applyDict;
                                    case 57408:
                                        pageState = configuredMode;
                                        configuredMode = 57408;
                                        displayMode = 0;
                                        composingBuffer.setLength(0);
                                        updateCandidates();
                                        formulaHandwriteCtrlView.setKeyboard(formulaHandCtrlKeyboard);
                                        bottomPenView.setHWCallback(new FormulaPenListener());
                                        bottomPenView.setHwMode(true);
                                        handwriteArea.setVisibility(View.GONE);
                                        if (handwriteFullscreenArea != null) {
                                            handwriteFullscreenArea.setVisibility(View.GONE);
                                        }
                                        handwriteFormulaArea.setVisibility(View.VISIBLE);
                                        if (fullscreenPenView != null) {
                                            fullscreenPenView.setVisibility(View.GONE);
                                        }
                                        bottomPenView.setVisibility(View.GONE);
                                        bottomPenView.setVisibility(View.VISIBLE);
                                        keyboardLayout.setVisibility(View.GONE);
                                        formulaLayout.setVisibility(View.GONE);
                                        symbolLayout.setVisibility(View.GONE);
                                        pinyinArea.setVisibility(View.GONE);
                                        bushouArea.setVisibility(View.GONE);
                                        bihuaArea.setVisibility(View.GONE);
                                        break finish;
                                    // Hides the main keyboard and resets the input view, then
                                    // builds the symbol panel as 57355 does.
                                    case 57409:
                                        keyboardLayout.setVisibility(View.GONE);
                                        resetInputView();
                                        break symbols;
                                    default:
                                        break finish;
                                }
                                pinyinKeyboard.setShifted(false);
                                shiftedPinyinKeyboard.setShifted(false);
                                pinyinChoice = pinyinKeyboard;
                            }
                            keyboardView.setKeyboard(pinyinChoice);
                            dict = pinyinDict;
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
                    displayMode = 8;
                    setComposingMode(false);
                    // The stack restarts with offset 0 for the first page.
                    symbolPageDepth = 1;
                    symbolPageStack[0] = 0;
                    symbolTabHost.setCurrentTab(symbolTab);
                    normalSymbolArea.removeAllViews();
                    mathSymbolArea.removeAllViews();
                    otherSymbolArea.removeAllViews();
                    firstSharedArea.removeAllViews();
                    secondSharedArea.removeAllViews();
                    thirdSharedArea.removeAllViews();
                    // Both paging keys start off; down goes on only if the first fill left symbols
                    // over.
                    symbolPageKeyboard.upKey.enabled = false;
                    symbolPageKeyboard.downKey.enabled = false;
                    symbolCursor = fillSymbolCandidates(symbolLists[symbolTab], 0);
                    symbolPageKeyboard.downKey.enabled = symbolCursor < symbolLists[symbolTab].size();
                    symbolPageView.setKeyboard(symbolPageKeyboard);
                    if (activeSymbolBoard != null) {
                        activeSymbolBoard.setVisibility(View.GONE);
                    }
                    activeSymbolBoard = activeSymbolBoard == symbolBoardB ? symbolBoardA : symbolBoardB;
                    activeSymbolBoard.setVisibility(View.VISIBLE);
                    activeSymbolBoard.setKeyboard(symbolKeyboard);
                    symbolPanels[symbolTab].addView(symbolFrame);
                    // These flags and the extra keys stay on until 57356 or 57363 resets them.
                    composingEnabled = true;
                    directMode = true;
                    extraKeysLayout.setVisibility(View.VISIBLE);
                    symbolLayout.setVisibility(View.VISIBLE);
                    keyboardLayout.setVisibility(View.GONE);
                    formulaLayout.setVisibility(View.GONE);
                    pinyinArea.setVisibility(View.GONE);
                    handwriteArea.setVisibility(View.GONE);
                    handwriteFullscreenArea.setVisibility(View.GONE);
                    handwriteFormulaArea.setVisibility(View.GONE);
                    setPenMode(0);
                    fullscreenPenView.setVisibility(View.GONE);
                    bottomPenView.setVisibility(View.GONE);
                    bushouArea.setVisibility(View.GONE);
                    bihuaArea.setVisibility(View.GONE);
                }
                setShowFrontKeys(true);
                break finish;
            }
            switchAnimator.slideBack(nextBoard, previousBoard);
        }
        // The footer is shown unless the formula or symbol layout is visible.
        if (formulaLayout.getVisibility() != View.VISIBLE && symbolLayout.getVisibility() != View.VISIBLE) {
            footerView.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.GONE);
        }
        // Every switch that reaches this point clears the pending refresh and relabels the menu.
        pendingRefresh = false;
        refreshMenuLabels();
    }
}

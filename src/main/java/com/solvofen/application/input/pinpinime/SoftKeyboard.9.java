package com.solvofen.application.input.pinpinime;

import android.content.res.Configuration;
import android.os.Handler;
import android.text.method.MetaKeyKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import app.dict.BaseInputMethodService;
import app.dict.HandwriteDict;
import app.dict.KeyboardSwitchAnimator;
import app.dict.UmlautDict;
import com.solvofen.application.ppj.FormulaView.ui.EditPane;
import com.solvofen.writepen.PenWriteView;
import java.util.ArrayList;
import java.util.Random;

// Handwriting setup, text commit, popup handling, key events and the pen listeners.
// Also uses penColorGroups, showWindowTask, keyClickListener, showWithUiFlagsTask,
// switchMode(int), onKey(int, int[]) and updateCandidates(), declared with the rest of the class.
public class SoftKeyboard extends BaseInputMethodService implements KeyboardView.KeyboardActionListener {

    // ---- Views ----
    public KeyboardView keyboardView;
    public KeyboardView candidateBoard;
    public CandidateView candidateView;
    public TextView composingText;
    public FrameLayout bihuaContainer;
    public LinearLayout bottomBar;
    public LinearLayout anchorLayout;

    // Handwriting-related views
    public PenWriteView firstPenView;
    public LinearLayout handwriteFullscreenArea;
    public KeyboardView handwriteFullscreenCtrlView;
    public final Random random = new Random(System.currentTimeMillis());
    public boolean directCommit;

    public boolean directMode;
    public SymbolKeyboard symbolKeyboard;
    public SymbolKeyboard symbolShiftedKeyboard;
    public LinearLayout handwriteFormulaArea;
    public KeyboardView handwriteFormulaCtrlView;
    public CandidateButton modeButton;
    public ArrayList<Integer> modeCycle;
    public boolean ctrlHeld;
    public PenWriteView fullscreenPenView;
    public int currentModeCode;
    public PenWriteView bottomPenView;
    public HandwriteDict hwDict;
    public EditPane editPane;
    public PopupWindow mainPopup;
    public PopupWindow chineseMenuPopup;
    public PopupWindow formularMenuPopup;
    public PopupWindow englishMenuPopup;
    public BaseKeyboard pinyinKeyboard;
    public BaseKeyboard formulaCtrlKeyboard;
    public LatinKeyboard latinKeyboard;
    public LatinKeyboard latinShiftedKeyboard;
    public UmlautDict umlautDict;
    public KeyboardSwitchAnimator switchAnimator;
    public long metaState;
    public int displayMode;
    public int configuredMode;
    public boolean trackMetaKeys;
    public final StringBuilder composingBuffer = new StringBuilder();
    public View selectedMenuButton = null;
    public int penWidth = 8;
    public int penColor = -1;
    public final int[] penColors = {-16777216, -8093052, -16743936, -16777084, -16776961, -8126332, -16760510, -16743681,
            -12451585, -8109824, -1, -3750970, -65536, -256, -16711936, -65281, -16711804, -8060929, -8092929};
    public boolean composingActive = false;
    public String latexFormula = null;
    public ImageButton candidatePopupButton = null;
    public Button handwriteButton = null;
    public Button chineseButton = null;
    public Button enterButton = null;
    public Button englishButton = null;
    public ImageButton deleteButton = null;
    public ImageButton penModeButton = null;
    public ImageView handPenSplitImage = null;
    public ImageView formularSplitImage = null;
    public int lastConfigMode = -1;
    public boolean menuShown = false;
    public final Handler handler = new Handler();
    public final Runnable reshowWindowTask = new Runnable() {
        @Override
        public final void run() {
            SoftKeyboard keyboard = SoftKeyboard.this;
            if (!keyboard.imeWindow.getWindow().isActive() && !keyboard.imeWindow.isShowing()) {
                keyboard.switchMode(57408);
                keyboard.imeWindow.show();
            }
        }
    };
    public boolean capsLocked = false;
    public int imeOptions = 0;

    public final class FullscreenPenListener implements PenWriteView.TextCommitListener {
        @Override
        public final void onRecognized(String result) {
            if (result.length() > 0) {
                dismissPopups();
                if (SoftKeyboard.this.directCommit) {
                    SoftKeyboard.this.sendToEditPane(SoftKeyboard.this.composingBuffer.toString());
                } else {
                    InputConnection conn = getInputConnection();
                    if (conn != null) {
                        conn.commitText(SoftKeyboard.this.composingBuffer, 1);
                    }
                }
                SoftKeyboard.this.composingBuffer.setLength(0);
                SoftKeyboard.this.composingActive = true;
                SoftKeyboard.this.composingBuffer.append(result.split("\u0000")[0]);
                hwDict.loadWords(result);
                SoftKeyboard.this.updateCandidates();

                InputConnection conn = getInputConnection();
                if (conn != null) {
                    conn.setComposingText(SoftKeyboard.this.composingBuffer, 1);
                }
                if (penColor != 0) {
                    fullscreenPenView.setColor(penColor);
                } else {
                    int maxValue = random.nextInt(penColors.length + penColorGroups.length - 1);
                    if (maxValue < penColors.length) {
                        fullscreenPenView.setColor((penColors[maxValue] & 0x00FFFFFF) - 0x1000000);
                    } else {
                        fullscreenPenView.setColors(penColorGroups[maxValue % penColorGroups.length]);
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
                SoftKeyboard.this.latexFormula = result;
                InputConnection conn = getInputConnection();
                if (conn != null) {
                    StringBuilder wrapped = new StringBuilder().append("<latex>").append(SoftKeyboard.this.latexFormula).append("</latex>");
                    SoftKeyboard.this.latexFormula = wrapped.toString();
                    conn.commitText(SoftKeyboard.this.latexFormula, 1);
                }
                SoftKeyboard.this.latexFormula.getClass();
                SoftKeyboard.this.latexFormula.charAt(0);
                if (penColor != 0) {
                    bottomPenView.setColor(penColor);
                } else {
                    int maxValue = random.nextInt(penColors.length + penColorGroups.length - 1);
                    if (maxValue < penColors.length) {
                        bottomPenView.setColor((penColors[maxValue] & 0x00FFFFFF) - 0x1000000);
                    } else {
                        bottomPenView.setColors(penColorGroups[maxValue % penColorGroups.length]);
                    }
                }
            } else {
                SoftKeyboard.this.composingBuffer.setLength(0);
                SoftKeyboard.this.updateCandidates();
            }
        }
    }

    public final void commitCandidateText(String text) {
        InputConnection conn = getInputConnection();
        if (SoftKeyboard.this.directCommit) {
            SoftKeyboard.this.sendToEditPane(text);
        } else if (conn != null) {
            conn.commitText(text, 1);
        }
        SoftKeyboard.this.composingBuffer.setLength(0);
        candidateView.showLianxiangCandidates(text);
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

    public final void dismissPopups() {
        if (mainPopup != null) mainPopup.dismiss();
        if (chineseMenuPopup != null) chineseMenuPopup.dismiss();
        if (englishMenuPopup != null) englishMenuPopup.dismiss();
        if (formularMenuPopup != null) formularMenuPopup.dismiss();
        if (englishButton != null) englishButton.setBackgroundColor(0);
        if (chineseButton != null) chineseButton.setBackgroundColor(0);
        if (enterButton != null) enterButton.setBackgroundColor(0);
        if (handwriteButton != null) handwriteButton.setBackgroundColor(0);
        if (candidatePopupButton != null) candidatePopupButton.setBackgroundColor(0);
    }

    // Swaps between the normal and shifted layout of the current keyboard.
    public final void updateShiftState(boolean shifted) {
        KeyboardView keyboardView = this.keyboardView;
        if (keyboardView == null) {
            return;
        }
        Keyboard keyboard = keyboardView.getKeyboard();
        if (keyboard instanceof LatinKeyboard) {
            if (shifted && keyboard == latinKeyboard) {
                this.keyboardView.setKeyboard(latinShiftedKeyboard);
            }
            if (!shifted && keyboard == latinShiftedKeyboard) {
                this.keyboardView.setKeyboard(latinKeyboard);
            }
        } else if (keyboard instanceof SymbolKeyboard) {
            if (shifted && keyboard == symbolKeyboard) {
                this.keyboardView.setKeyboard(symbolShiftedKeyboard);
            }
            if (!shifted && keyboard == symbolShiftedKeyboard) {
                this.keyboardView.setKeyboard(symbolKeyboard);
            }
        }
        this.keyboardView.setShifted(shifted);
    }

    public final void resetMenuWindow() {
        dismissPopups();
        imeWindow.dismiss();
        englishButton.setBackgroundColor(0);
        chineseButton.setBackgroundColor(0);
        handwriteButton.setBackgroundColor(0);
        candidatePopupButton.setBackgroundColor(0);
        handler.removeCallbacks(reshowWindowTask);
        handler.removeCallbacks(showWithUiFlagsTask);
        handler.removeCallbacks(showWindowTask);
        menuShown = false;
        handler.postDelayed(showWithUiFlagsTask, 50L);
    }

    @Override
    public final int getDisplayMode() {
        return this.displayMode;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        dismissPopups();
        this.lastConfigMode = this.configuredMode;
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (!inputStarted) {
            return false;
        }
        if (event.getScanCode() == 29) {
            ctrlHeld = false;
        } else if (event.getScanCode() == 58) {
            updateShiftState(capsLocked ^= true);
        }
        if (trackMetaKeys) {
            metaState = MetaKeyKeyListener.handleKeyUp(metaState, keyCode, event);
        }
        if (keyCode != 4) {
            if (keyCode == 59 || keyCode == 60) {
                if (ctrlHeld) {
                    // Move to the mode after the current one, wrapping to the first.
                    int index = 0;
                    while (index < modeCycle.size()) {
                        int mode = modeCycle.get(index).intValue();
                        index++;
                        if (mode == currentModeCode) {
                            break;
                        }
                    }
                    int next = index < modeCycle.size() ? index : 0;
                    switchMode(modeCycle.get(next).intValue());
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
        candidatePopupButton = (ImageButton) v.findViewById(R.id.icon1Button);
        handwriteButton = (Button) v.findViewById(R.id.icon2Button);
        chineseButton = (Button) v.findViewById(R.id.chineseButton);
        enterButton = (Button) v.findViewById(R.id.formularButton);
        englishButton = (Button) v.findViewById(R.id.englishButton);
        penModeButton = (ImageButton) v.findViewById(R.id.iconPenMode);
        deleteButton = (ImageButton) v.findViewById(R.id.iconHandPenMode);
        handPenSplitImage = (ImageView) v.findViewById(R.id.handPenSplitView);
        formularSplitImage = (ImageView) v.findViewById(R.id.forumlarSplitView);

        View.OnClickListener listener = keyClickListener;
        candidatePopupButton.setOnClickListener(listener);
        handwriteButton.setOnClickListener(listener);
        chineseButton.setOnClickListener(listener);
        enterButton.setOnClickListener(listener);
        englishButton.setOnClickListener(listener);
        penModeButton.setOnClickListener(listener);
        deleteButton.setOnClickListener(listener);

        modeButton = (CandidateButton) v.findViewById(R.id.candidateButton);
        modeButton.setMode(1);
        modeButton.setOnKeyboardActionListener(this);
        candidateView.setButton(modeButton);
        return v;
    }

    @Override
    public final View onCreateInputView() {
        return this.bihuaContainer;
    }

    public final class HandwritePenListener implements PenWriteView.TextCommitListener {
        @Override
        public final void onRecognized(String result) {
            if (result.length() > 0) {
                dismissPopups();
                if (SoftKeyboard.this.directCommit) {
                    SoftKeyboard.this.sendToEditPane(SoftKeyboard.this.composingBuffer.toString());
                } else {
                    InputConnection conn = getInputConnection();
                    if (conn != null) {
                        conn.commitText(SoftKeyboard.this.composingBuffer, 1);
                    }
                }
                SoftKeyboard.this.composingBuffer.setLength(0);
                SoftKeyboard.this.composingActive = true;
                SoftKeyboard.this.composingBuffer.append(result.split("\u0000")[0]);
                hwDict.loadWords(result);
                SoftKeyboard.this.updateCandidates();

                InputConnection conn = getInputConnection();
                if (conn != null) {
                    conn.setComposingText(SoftKeyboard.this.composingBuffer, 1);
                }
                if (penColor != 0) {
                    firstPenView.setColor(penColor);
                } else {
                    int maxValue = random.nextInt(penColors.length + penColorGroups.length - 1);
                    if (maxValue < penColors.length) {
                        firstPenView.setColor((penColors[maxValue] & 0x00FFFFFF) - 0x1000000);
                    } else {
                        firstPenView.setColors(penColorGroups[maxValue % penColorGroups.length]);
                    }
                }
                firstPenView.setColor((penColors[0] & 0x00FFFFFF) - 0x1000000);
            } else {
                SoftKeyboard.this.composingBuffer.setLength(0);
                SoftKeyboard.this.updateCandidates();
            }
        }
    }

    public final void setupHandwriteFullscreen() {
        handwriteFullscreenArea = (LinearLayout) bihuaContainer.findViewById(R.id.handwrite_fullscreen_area);
        handwriteFullscreenArea.addView(inflater.inflate(R.layout.handwrite_fullscreen_view, null));
        handwriteFullscreenCtrlView = (KeyboardView) handwriteFullscreenArea.findViewById(R.id.handwrite_fullscreen_ctrl_view);
        handwriteFullscreenCtrlView.setOnKeyboardActionListener(this);

        pinyinKeyboard = new BaseKeyboard(this, R.xml.hand_ctrl_fullkeyboard);
        handwriteFullscreenCtrlView.setKeyboard(pinyinKeyboard);

        fullscreenPenView = (PenWriteView) rootView.findViewById(R.id.handwriteFullscreenView);
        fullscreenPenView.setHwMode(true);
        fullscreenPenView.setDelay(true);
        fullscreenPenView.setOnQuickClickedListenr(new PenWriteView.OnQuickClickListener() {
            public void onLongClicked() {
            }

            public void onClicked() {
            }
        });

        if (penColor != 0) {
            fullscreenPenView.setColor(penColor);
        } else {
            int maxValue = random.nextInt(penColors.length + penColorGroups.length - 1);
            if (maxValue < penColors.length) {
                fullscreenPenView.setColor((penColors[maxValue] & 0x00FFFFFF) - 0x1000000);
            } else {
                fullscreenPenView.setColors(penColorGroups[maxValue % penColorGroups.length]);
            }
        }
        fullscreenPenView.setPen(1);
        fullscreenPenView.setPenWidth(penWidth);
        fullscreenPenView.setResNum(10);
        fullscreenPenView.setTextMode(2);
    }

    public final void setupHandwriteFormula() {
        handwriteFormulaArea = (LinearLayout) bihuaContainer.findViewById(R.id.handwrite_formular_area);
        handwriteFormulaArea.addView(inflater.inflate(R.layout.handwrite_formular_view, null));
        handwriteFormulaCtrlView = (KeyboardView) handwriteFormulaArea.findViewById(R.id.handwrite_formular_ctrl_view);
        handwriteFormulaCtrlView.setOnKeyboardActionListener(this);

        formulaCtrlKeyboard = new BaseKeyboard(this, R.xml.hand_ctrl_formularkeyboard);
        handwriteFormulaCtrlView.setKeyboard(formulaCtrlKeyboard);

        bottomPenView = (PenWriteView) rootView.findViewById(R.id.handwriteFullscreenView);
        bottomPenView.setHwMode(false);
        bottomPenView.setDelay(true);
        if (penColor != 0) {
            bottomPenView.setColor(penColor);
        } else {
            int maxValue = random.nextInt(penColors.length + penColorGroups.length - 1);
            if (maxValue < penColors.length) {
                bottomPenView.setColor((penColors[maxValue] & 0x00FFFFFF) - 0x1000000);
            } else {
                bottomPenView.setColors(penColorGroups[maxValue % penColorGroups.length]);
            }
        }
        bottomPenView.setPen(1);
        bottomPenView.setPenWidth(penWidth);
        bottomPenView.setResNum(10);
        bottomPenView.setTextMode(2);
        bottomPenView.setColor((penColors[0] & 0x00FFFFFF) - 0x1000000);
    }

    public final void setPenMode(int type) {
        switch (type) {
            case 1:
                if (firstPenView != null) firstPenView.setStylusPriorityMode(false);
                if (fullscreenPenView != null) fullscreenPenView.setStylusPriorityMode(false);
                penModeButton.setEnabled(true);
                deleteButton.setEnabled(false);
                break;
            case 2:
                if (firstPenView != null) firstPenView.setStylusPriorityMode(true);
                if (fullscreenPenView != null) fullscreenPenView.setStylusPriorityMode(true);
                penModeButton.setEnabled(false);
                deleteButton.setEnabled(true);
                break;
            default:
                penModeButton.setEnabled(true);
                deleteButton.setEnabled(true);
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
        InputConnection conn = getInputConnection();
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
        onKey(c, null);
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
        directCommit = (imeOptions & 0x10000040) == 0x10000040 ? directMode : false;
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

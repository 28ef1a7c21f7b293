package com.solvofen.application.input.pinpinime;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.Log;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import com.solvofen.writepen.PenWriteView;
import app.dict.BaseInputMethodService;
import java.util.ArrayList;

public class SoftKeyboard extends BaseInputMethodService implements KeyboardView.OnKeyboardActionListener {
    public boolean directMode;
    public CandidateKeyboard2 engKeyboard;
    public ToggleKeyboard extraKeyboard;
    public LinearLayout handwriteArea;
    public BaseKeyboard bushouCtrlKeyboard;
    public ToggleKeyboard pinyinKeyboard;
    public LinearLayout handwriteFullscreenArea;
    public LinearLayout bottomBar;
    public LinearLayout handwriteFormulaArea;
    public LinearLayout anchorLayout;
    public ArrayList<Integer> cycleCodes;
    public PenWriteView fullscreenPenView;
    public PenWriteView bottomPenView;
    public ControlKeyboard actionKeyboard;
    public LinearLayout candidateBar;
    public TabHost tabHost;
    public ArrayList<ModeMenu.Item> pinyinItems;
    public ArrayList<ModeMenu.Item> baseLanguages;
    public LinearLayout candidateLayout;
    public BaseKeyboard pinyinKeys;
    public BaseKeyboard handCtrlKeyboard;
    public BaseKeyboard auxiliaryKeyboard;
    public JapanKeyboard fullKeyboard;
    public BaseKeyboard formulaCtrlKeyboard;
    public ShiftKeyboard extraDict;
    public ShiftKeyboard functionKeyboard;
    public boolean inputActive;
    public TextView composingText;
    public KeyboardView candidateKeyboardView;
    public LinearLayout gongshiArea;
    public LinearLayout bushouArea;
    public long metaState;
    public int displayMode;
    public Paint measurePaint;
    public BaseKeyboard bihuaCtrlKeyboard;
    public BaseKeyboard currentKeyboard;
    public BaseKeyboard gongshiCtrlKeyboard;
    public KeyboardView keyboardView;
    public CandidateKeyboard2 handwritingLowKeys;
    public CandidateKeyboard2 alphaKeyboard;
    public CandidateKeyboard2 germanKeyboard;
    public ControlKeyboard2 candidateKeyboard;
    public int configuredMode;
    public CandidateKeyboard2 japanKanaSwitchButton;
    public LinearLayout bihuaArea;
    public LinearLayout extraKeysLayout;
    public CandidateKeyboard2 japanKeyboard;
    public boolean directCommit;
    public boolean composingEnabled;
    public final StringBuilder composing = new StringBuilder();
    public int lastInputType = -1;
    public Button handwriteButton = null;
    public Button enterButton = null;
    public ImageButton deleteButton = null;
    public ImageButton penModeButton = null;
    public ImageView handPenSplitImage = null;
    public ImageView formularSplitImage = null;
    public int defaultHwMode = 1;
    public int lastConfigMode = -1;
    public final Handler handler = new Handler();
    public int pendingHwSwitch = 0;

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
        // 0 is View.VISIBLE and 8 is View.GONE, here and below.
        handwriteButton.setVisibility(0);
        penModeButton.setVisibility(8);
        deleteButton.setVisibility(8);
        handPenSplitImage.setVisibility(8);
        defaultHwMode = 1;
        setCandidatesViewShown(true);
        measurePaint.setTextSize(getResources().getDimension(R.dimen.key_text_size));
        // Text still being composed for the previous field is dropped, not committed.
        composing.setLength(0);
        if (composingText != null) {
            composingText.setText(composing);
        }
        updateCandidates();
        // Meta state survives a restart of the same field and is reset only for a fresh start.
        if (!restarting) {
            metaState = 0L;
        }
        Integer.toHexString(info.inputType);
        Integer.toHexString(lastInputType);

        // Every keyboard gets the label, not just the visible one, so a later switch shows the
        // right enter key. auxiliaryKeyboard is the only one that may be null.
        engKeyboard.updateEnterKeyLabel(getResources(), info.imeOptions);
        alphaKeyboard.updateEnterKeyLabel(getResources(), info.imeOptions);
        germanKeyboard.updateEnterKeyLabel(getResources(), info.imeOptions);
        japanKanaSwitchButton.updateEnterKeyLabel(getResources(), info.imeOptions);
        japanKeyboard.updateEnterKeyLabel(getResources(), info.imeOptions);
        handwritingLowKeys.updateEnterKeyLabel(getResources(), info.imeOptions);
        extraDict.updateEnterKeyLabel(getResources(), info.imeOptions);
        functionKeyboard.updateEnterKeyLabel(getResources(), info.imeOptions);
        fullKeyboard.updateEnterKeyLabel(getResources(), info.imeOptions);
        extraKeyboard.updateEnterKeyLabel(getResources(), info.imeOptions);
        pinyinKeyboard.updateEnterKeyLabel(getResources(), info.imeOptions);
        pinyinKeys.updateEnterKeyLabel(getResources(), info.imeOptions);
        gongshiCtrlKeyboard.updateEnterKeyLabel(getResources(), info.imeOptions);
        handCtrlKeyboard.updateEnterKeyLabel(getResources(), info.imeOptions);
        bihuaCtrlKeyboard.updateEnterKeyLabel(getResources(), info.imeOptions);
        bushouCtrlKeyboard.updateEnterKeyLabel(getResources(), info.imeOptions);
        if (auxiliaryKeyboard != null) {
            auxiliaryKeyboard.updateEnterKeyLabel(getResources(), info.imeOptions);
        }
        formulaCtrlKeyboard.updateEnterKeyLabel(getResources(), info.imeOptions);

        // Enter key of the action keyboard follows the editor's IME action
        Resources resources = getResources();
        int imeOptions = info.imeOptions;
        Keyboard.Key actionEnterKey = actionKeyboard.enterKey;
        if (actionEnterKey != null) {
            // The mask is the IME action bits plus IME_FLAG_NO_ENTER_ACTION (0x40000000). When
            // that flag is set the value can never equal 2..6, so the plain return icon is used.
            int action = imeOptions & 0x400000ff;
            // The values 2..6 are the EditorInfo actions GO, SEARCH, SEND, NEXT and DONE. Only GO,
            // SEND and NEXT show a text label.
            if (action == 2) {
                actionEnterKey.iconPreview = null;
                actionEnterKey.icon = null;
                actionEnterKey.label = resources.getText(R.string.ime_action_go);
            } else if (action == 3) {
                actionEnterKey.icon = resources.getDrawable(R.drawable.sym_keyboard_search);
                actionEnterKey.label = null;
            } else if (action == 4) {
                actionEnterKey.iconPreview = null;
                actionEnterKey.icon = null;
                actionEnterKey.label = resources.getText(R.string.ime_action_send);
            } else if (action == 5) {
                actionEnterKey.iconPreview = null;
                actionEnterKey.icon = null;
                actionEnterKey.label = resources.getText(R.string.ime_action_next);
            } else {
                // Only DONE clears the preview; the other actions handled here keep theirs.
                if (action == 6) {
                    actionEnterKey.iconPreview = null;
                }
                actionEnterKey.icon = resources.getDrawable(R.drawable.sym_keyboard_return);
                actionEnterKey.label = null;
            }
        }

        // Same for the enter key of the candidate keyboard
        Resources candidateResources = getResources();
        int candidateImeOptions = info.imeOptions;
        Keyboard.Key candidateEnterKey = candidateKeyboard.enterKey;
        if (candidateEnterKey != null) {
            int action = candidateImeOptions & 0x400000ff;
            if (action == 2) {
                candidateEnterKey.iconPreview = null;
                candidateEnterKey.icon = null;
                candidateEnterKey.label = candidateResources.getText(R.string.ime_action_go);
            } else if (action == 3) {
                candidateEnterKey.icon = candidateResources.getDrawable(R.drawable.sym_keyboard_search);
                candidateEnterKey.label = null;
            } else if (action == 4) {
                candidateEnterKey.iconPreview = null;
                candidateEnterKey.icon = null;
                candidateEnterKey.label = candidateResources.getText(R.string.ime_action_send);
            } else if (action == 5) {
                candidateEnterKey.iconPreview = null;
                candidateEnterKey.icon = null;
                candidateEnterKey.label = candidateResources.getText(R.string.ime_action_next);
            } else {
                if (action == 6) {
                    candidateEnterKey.iconPreview = null;
                }
                candidateEnterKey.icon = candidateResources.getDrawable(R.drawable.sym_keyboard_return);
                candidateEnterKey.label = null;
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
            for (int i = 0; i < pinyinItems.size(); i++) {
                pinyinItems.get(i).selected = true;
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
            engKeyboard.updateKeyStates(268451760, pinyinItems, baseLanguages);
            handwritingLowKeys.updateKeyStates(268451760, pinyinItems, baseLanguages);
            alphaKeyboard.updateKeyStates(268451760, pinyinItems, baseLanguages);
            germanKeyboard.updateKeyStates(268451760, pinyinItems, baseLanguages);
            japanKanaSwitchButton.updateKeyStates(268451760, pinyinItems, baseLanguages);
            japanKeyboard.updateKeyStates(268451760, pinyinItems, baseLanguages);
            extraDict.updateKeyStates(268451760, pinyinItems, baseLanguages);
            functionKeyboard.updateKeyStates(268451760, pinyinItems, baseLanguages);
            fullKeyboard.updateKeyStates(268451760, pinyinItems, baseLanguages);
            extraKeyboard.updateKeyStates(268451760, pinyinItems, baseLanguages);
            pinyinKeyboard.updateKeyStates(268451760, pinyinItems, baseLanguages);
            pinyinKeys.updateKeyStates(268451760, pinyinItems, baseLanguages);
            handCtrlKeyboard.updateKeyStates(268451760, pinyinItems, baseLanguages);
            bihuaCtrlKeyboard.updateKeyStates(268451760, pinyinItems, baseLanguages);
            bushouCtrlKeyboard.updateKeyStates(268451760, pinyinItems, baseLanguages);
            gongshiCtrlKeyboard.updateKeyStates(268451760, pinyinItems, baseLanguages);

            // All optional input areas start hidden; switchMode at the end decides what is shown.
            candidateLayout.setVisibility(0);
            extraKeysLayout.setVisibility(8);
            candidateBar.setVisibility(8);
            handwriteArea.setVisibility(8);
            if (handwriteFullscreenArea != null) {
                handwriteFullscreenArea.setVisibility(8);
            }
            handwriteFormulaArea.setVisibility(8);
            if (fullscreenPenView != null) {
                fullscreenPenView.setVisibility(8);
            }
            bottomPenView.setVisibility(8);
            bottomBar.setVisibility(8);
            bushouArea.setVisibility(8);
            bihuaArea.setVisibility(8);

            displayMode = 4;
            directCommit = false;
            directMode = false;
            inputActive = true;
            if (anchorLayout != null) {
                directCommit = false;
                directMode = false;
                anchorLayout.setVisibility(8);
            }

            // This stays null unless a branch below picks a keyboard, and then setKeyboard is
            // skipped.
            currentKeyboard = null;

            // This is stored before any widening below, so the first comparison uses the field's
            // raw type.
            lastInputType = info.inputType;
            if ((lastInputType & 0x10000040) == 0x10000040) {
                enterButton.setVisibility(0);
                formularSplitImage.setVisibility(0);
                if ((lastInputType & 0x10000040) == 0x10000040) {
                    tabHost.getTabWidget().getChildTabViewAt(5).setEnabled(true);
                    tabHost.getTabWidget().getChildAt(5).setVisibility(0);
                } else {
                    tabHost.getTabWidget().getChildTabViewAt(5).setEnabled(false);
                    tabHost.getTabWidget().getChildAt(5).setVisibility(8);
                }
            } else {
                enterButton.setVisibility(8);
                formularSplitImage.setVisibility(8);
            }

            // Buttons disabled for an earlier field, for example a password field, are enabled
            // again before the new field's rules apply.
            int clr = getResources().getColor(R.color.candidate_normal);
            escapeButton.setTextColor(clr);
            escapeButton.setEnabled(true);
            homeButton.setTextColor(clr);
            homeButton.setEnabled(true);
            tabButton.setTextColor(clr);
            tabButton.setEnabled(true);
            pageDownButton.setTextColor(clr);
            pageDownButton.setEnabled(true);
            handwriteButton.setTextColor(clr);
            handwriteButton.setEnabled(true);

            // Password fields disable handwriting
            int currentType = info.inputType;
            // Only standard input types are checked here; types with the 0x10000000 marker skip
            // this test.
            if ((currentType & 0x10000000) == 0) {
                int variation = currentType & 0xff0;
                if (variation == 128 || variation == 144) {
                    handwriteButton.setTextColor(Color.GRAY);
                    handwriteButton.setEnabled(false);
                }
            }

            int storedType = lastInputType;
            // Every mask below includes the marker 0x10000000. A test such as (x & 0x10000040) ==
            // 0x10000040 therefore needs both the marker and the flag.
            if ((0x10000000 & storedType) != 0) {
                inputActive = (storedType & 0x10000020) != 0;
                if ((storedType & 0x10000040) == 0x10000040) {
                    // This writes the widened value back into lastInputType, so the next field
                    // with the same type no longer matches and the block runs again. Example:
                    // field type 0x10000040 is stored as 0x10000050, which also selects
                    // baseLanguages.get(0).
                    lastInputType = storedType | 0x10000010;
                }
                // This assumes pinyinItems holds at least three items and baseLanguages at least
                // two, or get() throws.
                pinyinItems.get(0).selected = (lastInputType & 0x10000400) == 0x10000400;
                pinyinItems.get(1).selected = (lastInputType & 0x10000200) == 0x10000200;
                pinyinItems.get(2).selected = (lastInputType & 0x10000800) == 0x10000800;
                baseLanguages.get(0).selected = (lastInputType & 0x10000010) == 0x10000010;
                baseLanguages.get(1).selected = (lastInputType & 0x10000080) == 0x10000080;

                engKeyboard.updateKeyStates(lastInputType, pinyinItems, baseLanguages);
                handwritingLowKeys.updateKeyStates(lastInputType, pinyinItems, baseLanguages);
                alphaKeyboard.updateKeyStates(lastInputType, pinyinItems, baseLanguages);
                germanKeyboard.updateKeyStates(lastInputType, pinyinItems, baseLanguages);
                japanKanaSwitchButton.updateKeyStates(lastInputType, pinyinItems, baseLanguages);
                japanKeyboard.updateKeyStates(lastInputType, pinyinItems, baseLanguages);
                extraDict.updateKeyStates(lastInputType, pinyinItems, baseLanguages);
                functionKeyboard.updateKeyStates(lastInputType, pinyinItems, baseLanguages);
                fullKeyboard.updateKeyStates(lastInputType, pinyinItems, baseLanguages);
                extraKeyboard.updateKeyStates(lastInputType, pinyinItems, baseLanguages);
                pinyinKeyboard.updateKeyStates(lastInputType, pinyinItems, baseLanguages);
                pinyinKeys.updateKeyStates(lastInputType, pinyinItems, baseLanguages);
                handCtrlKeyboard.updateKeyStates(lastInputType, pinyinItems, baseLanguages);
                bihuaCtrlKeyboard.updateKeyStates(lastInputType, pinyinItems, baseLanguages);
                bushouCtrlKeyboard.updateKeyStates(lastInputType, pinyinItems, baseLanguages);
                gongshiCtrlKeyboard.updateKeyStates(lastInputType, pinyinItems, baseLanguages);

                int type = lastInputType;
                // The marker bit plus exactly one bit in 0x0fff0000 asks for a single mode, which
                // applies only if its matching low enable flag is also set. Example: 0x10020020
                // gives 57352 and pinyinKeys, but 0x10020000 leaves currentKeyboard null. Any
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
                            currentKeyboard = pinyinKeys;
                        }
                        break;
                    case 0x10040000:
                        if ((type & 0x10000040) == 0x10000040) {
                            configuredMode = 57355;
                            displayMode = 8;
                            directCommit = true;
                            directMode = true;
                            currentKeyboard = gongshiCtrlKeyboard;
                        }
                        break;
                    case 0x10080000:
                        if ((type & 0x10000080) == 0x10000080) {
                            configuredMode = 57377;
                            currentKeyboard = handwritingLowKeys;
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
                            currentKeyboard = fullKeyboard;
                        }
                        break;
                    case 0x10400000:
                        if ((type & 0x10000400) == 0x10000400) {
                            configuredMode = 57364;
                            currentKeyboard = extraDict;
                        }
                        break;
                    case 0x10800000:
                        if ((type & 0x10000800) == 0x10000800) {
                            configuredMode = 57368;
                            currentKeyboard = extraKeyboard;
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
                            currentKeyboard = extraKeyboard;
                        }
                        if ((type & 0x10000200) == 0x10000200) {
                            configuredMode = 57367;
                            currentKeyboard = fullKeyboard;
                        }
                        if ((type & 0x10000400) == 0x10000400) {
                            configuredMode = 57364;
                            currentKeyboard = extraDict;
                        }
                        if ((type & 0x10000020) == 0x10000020) {
                            configuredMode = 57352;
                            currentKeyboard = pinyinKeys;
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
                            currentKeyboard = handwritingLowKeys;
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
                // Standard Android input types: the class is the low nibble (1 text, 2 number, 3
                // phone, 4 datetime).
                switch (storedType & 0xf) {
                    case 1:
                        configuredMode = 57366;
                        currentKeyboard = engKeyboard;
                        composingEnabled = true;
                        int variation = info.inputType & 0xff0;
                        // 128 and 144 are the password and visible-password variations; composing
                        // is turned off for them.
                        if (variation == 128 || variation == 144) {
                            configuredMode = 57366;
                            currentKeyboard = engKeyboard;
                            composingEnabled = false;
                        }
                        // 32, 16 and 176 are the email, URI and web-email variations, which also
                        // get no composing.
                        if (variation == 32 || variation == 16 || variation == 176) {
                            configuredMode = 57366;
                            currentKeyboard = engKeyboard;
                            composingEnabled = false;
                        }
                        break;
                    case 2:
                    case 3:
                    case 4:
                        composingEnabled = false;
                        configuredMode = 57352;
                        currentKeyboard = pinyinKeys;
                        break;
                    default:
                        configuredMode = 57366;
                        currentKeyboard = engKeyboard;
                        composingEnabled = true;
                        break;
                }
            }

            int windowType = popupDialog.getWindow().getAttributes().type;
        }

        // A saved mode applies to every start, even when the block above was skipped, and is used
        // only once. Example: a saved 57355 is dropped for a field without 0x10000040, and
        // configuredMode keeps what the block chose.
        int savedMode = lastConfigMode;
        if (savedMode > 0) {
            int inpType = info.inputType;
            // Formula modes are only restored for formula-capable fields
            if (savedMode != 57355 && savedMode != 57408 || 0x10000040 == (inpType & 0x10000040)) {
                configuredMode = savedMode;
            }
            lastConfigMode = -1;
        }

        startState = 0;
        int winType = popupDialog.getWindow().getAttributes().type;
        // 2011 is WindowManager.LayoutParams.TYPE_INPUT_METHOD. Under any other window type no
        // mode is switched at all.
        if (winType != 2011) {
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
}

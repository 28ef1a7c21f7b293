package com.solvofen.application.input.pinpinime;

import android.graphics.Paint;
import android.text.method.MetaKeyKeyListener;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.input.PlumCore;
import com.solvofen.application.ppj.FormulaView.ui.EditPane;
import com.solvofen.application.ppj.inputtext.PinYinTest;
import com.solvofen.writepen.PenWriteView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import app.dict.BaseInputMethodService;
import app.dict.CandidateItem;
import app.dict.CharacterDictionary;
import app.dict.DrawableSets;
import dict.HandwriteDict;
import dict.JapaneseDict;
import app.dict.KeyboardKeyLists;
import app.dict.KeyboardSwitchAnimator;
import dict.PassthroughDict;
import app.dict.RadicalDict;
import app.dict.StrokeDict;
import app.dict.SymbolDictionary;
import app.dict.UmlautDict;
import app.dict.VowelAccentDict;
import app.dict.WordDict;
import app.ralmetec.FormulaEditor;
import app.ralmetec.RalmeTec;
import app.ralmetec.ViewUtils;

public class SoftKeyboard extends BaseInputMethodService implements KeyboardView.KeyboardActionListener {

    public boolean directMode;
    public KeyboardView bihuaPreviewView;
    public LinearLayout handwriteArea;
    public BaseKeyboard bihuaCtrlKeyboard;
    public SpecialKeyKeyboard bihuaPreviewKeyboard;
    public KeyboardView gongshiCtrlView2;
    public LinearLayout bottomBar;
    public LinearLayout extraKeysLayout;
    public StrokeDict bihuaMode;
    public FormulaEditor dictionary;
    public int currentTab;
    public CandidateButton modeButton;
    public boolean altHeld;
    public PenWriteView fullscreenPenView;
    public HandwriteDict hwDict;
    public DrawableSets pinyinTable;
    public ArrayList<CandidateItem>[] keyCandidateLists;
    public ArrayList<String> candidates;
    public EditPane editPane;
    public int currentTab2;
    public FrameLayout bihuaContainer;
    public JapaneseDict activeDict;
    public KeyPanel keyPanel;
    public InputPanel inputPanel;
    public KeyboardView candidateBoard;
    public CharacterDictionary acrossKoeDict;
    public VowelAccentDict vowelAccentDict;
    public TextView composingText;
    public UmlautDict composer;
    public SymbolDictionary symbolDict;
    public KeyboardSwitchAnimator composer2;
    public int displayMode;
    public long metaState;
    public KeyboardKeyLists candidateBar2;
    public KeyboardView auxKeyboardView;
    public CandidateView candidateView;
    public ArrayList<CandidateItem>[] candidateSetArray;
    public Paint measurePaint;
    public RadicalDict bushouMode;
    public KeyboardView keyboardView;
    public KeyboardView symbolBoard;
    public PassthroughDict passthroughMode;
    public String bushouText;
    public LinearLayout extractView;
    public LinearLayout bihuaArea;
    public KeyboardView bihuaCtrlView;
    public boolean directCommit;
    public boolean composingEnabled;
    public KeyboardView bihuaKeyboardView;
    public final StringBuilder composingBuffer = new StringBuilder();
    public String dataDir = "/data/data/";
    public final int[] keyCodes = new int[100];
    public int keyCodeCount = 0;
    public final int[] keyCodeBackup = new int[100];
    public boolean composingActive = false;
    public int imeOptions = 0;
    public boolean flagEnabled = true;

    /**
     * Looks up candidates for composingBuffer in the candidate view's dictionary. If none are
     * found while the stroke container is shown, some modes commit and clear the buffer.
     */
    public final void updateCandidates() {
        ViewUtils.printEffectSet(this.candidateView);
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
                    view.paint.setColor(view.textColor);
                    view.setBackgroundResource(R.drawable.menuback);
                    view.selected = false;
                    if (view.dict instanceof RadicalDict) {
                        ArrayList<String> suggestions = view.suggestions;
                        if (suggestions != null) {
                            suggestions.clear();
                        }
                        // -1 means no radical lookup mode is chosen yet, so the first radical
                        // lookup starts in mode 0.
                        if (view.lookupMode == -1) {
                            view.lookupMode = 0;
                        }
                        int lookupMode = view.lookupMode;
                        if (lookupMode == 0) {
                            if (composingBuffer.length() > 0) {
                                view.suggestions = view.dict.lookUp(composingBuffer);
                                view.setSuggestions(view.suggestions);
                                view.invalidate();
                                // An empty result keeps the candidate bar visible only while
                                // hintText is non-empty, so the hint stays on screen.
                                if (view.suggestions.size() <= 0) {
                                    String hint = view.hintText;
                                    if (hint == null || hint.isEmpty()) {
                                        view.hideCandidates();
                                        view.suggestions = null;
                                        list = view.suggestions;
                                        break lookup;
                                    }
                                }
                                list = view.suggestions;
                                break lookup;
                            }
                            String hint = view.hintText;
                            if (hint != null && !hint.isEmpty()) {
                                break lookup;
                            }
                            view.hideCandidates();
                            view.clearCandidates();
                            break lookup;
                        }
                        if (lookupMode == 1) {
                            if (composingBuffer.length() > 0) {
                                int radicalIndex = view.radicalIndex;
                                // A negative radicalIndex is handled like an empty buffer: only
                                // the hint check below applies.
                                if (radicalIndex >= 0) {
                                    view.suggestions = view.dict.lookUpInGroup(radicalIndex, composingBuffer);
                                    view.setSuggestions(view.suggestions);
                                    view.invalidate();
                                    if (view.suggestions.size() <= 0) {
                                        String hint = view.hintText;
                                        if (hint == null || hint.isEmpty()) {
                                            view.suggestions = null;
                                            view.hideCandidates();
                                        }
                                    }
                                    list = view.suggestions;
                                    break lookup;
                                }
                            }
                            String hint = view.hintText;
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
                    view.lookupMode = -1;
                    if (composingBuffer.length() <= 0) {
                        view.clearCandidates();
                    } else {
                        view.suggestions = view.dict.lookUp(composingBuffer);
                        view.setSuggestions(view.suggestions);
                        view.invalidate();
                        if (view.suggestions.size() <= 0) {
                            // An empty result is stored as null, so the checks below only need to
                            // handle null or a non-empty list.
                            view.suggestions = null;
                        }
                        list = view.suggestions;
                    }
                } else {
                    view.clearCandidates();
                }
            }

            this.candidates = list;
            // While the stroke container is hidden, nothing is committed and the labels and mode
            // button are left as they are.
            if (!bihuaContainer.isShown()) {
                return;
            }

            InputConnection ic = getCurrentInputConnection();
            if (candidates != null && candidates.size() > 0) {
                // Candidates are shown only when the first entry is non-null.
                if (candidates.get(0) != null) {
                    this.showCandidates(true);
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
            // empty, the mode button, display mode and bottom bar are reset.
            if (composingBuffer.length() == 0) {
                this.modeButton.setMode(1);
                this.displayMode = 4;
                this.showCandidates(true);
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
        displayMode = 4;
        super.onCreate();
        this.measurePaint = new Paint();
        // This gives "/data/data/" plus the package name plus "/". The data files below are
        // written there, while the core files go to getFilesDir().
        dataDir = dataDir + getPackageName() + "/";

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
                        is.read(buffer);
                        FileOutputStream fos = new FileOutputStream(checkFile);
                        fos.write(buffer);
                        fos.flush();
                        fos.close();
                        is.close();
                    }
                }
            } catch (Exception e) {
                // The first failure stops the loop. Later entries keep a null path and size 0, and
                // PlumCore.init still runs with them.
                break;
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
            is.read(buffer);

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
            is.read(buffer);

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
            is.read(buffer);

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
            is.read(buffer);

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

        passthroughMode = new PassthroughDict();
        acrossKoeDict = new CharacterDictionary(dataDir + "Koe_input.bin");
        activeDict = new JapaneseDict(dataDir + "Japan.bin");
        bushouMode = new RadicalDict(dataDir + "bushou.mb");
        bihuaMode = new StrokeDict(dataDir + "bihua.mb");
        hwDict = new HandwriteDict();
        vowelAccentDict = new VowelAccentDict();
        composer = new UmlautDict();
        symbolDict = new SymbolDictionary();

        composer2 = new KeyboardSwitchAnimator();

        pinyinTable = new DrawableSets(this);

        candidateBar2 = new KeyboardKeyLists(this);

        // Slot order decides which list each index names. With currentTab 0, slot 0 is
        // pinyinTable.mainIcons.
        keyCandidateLists = new ArrayList[5];
        candidateSetArray = new ArrayList[8];
        keyCandidateLists[0] = pinyinTable.mainIcons;
        keyCandidateLists[1] = pinyinTable.symbolIcons;
        keyCandidateLists[2] = pinyinTable.extraIcons;
        keyCandidateLists[3] = candidateBar2.mathKeys;
        keyCandidateLists[4] = candidateBar2.fullSymbolKeys;

        currentTab = 0;

        // The FormulaEditor is shared through a static instance and created only once. Every
        // onCreate still gives it a new root box at (20, 20), selected before it becomes the root.
        if (FormulaEditor.instance == null) {
            FormulaEditor.instance = new FormulaEditor();
        }
        dictionary = FormulaEditor.instance;
        dictionary.mode = 3;
        RalmeTec mainBox = RalmeTec.createLargeBox(dictionary);
        mainBox.x = 20.0F;
        mainBox.y = 20.0F;
        dictionary.select(mainBox);
        dictionary.root = mainBox;

        // Slot order decides which list each index names; currentTab2 starts at 0, the full symbol
        // keys.
        candidateSetArray[0] = candidateBar2.fullSymbolKeys;
        candidateSetArray[1] = candidateBar2.mathKeys;
        candidateSetArray[2] = candidateBar2.chinesePunctKeys;
        candidateSetArray[3] = candidateBar2.asciiSymbolKeys;
        candidateSetArray[4] = candidateBar2.expectKeys;
        candidateSetArray[5] = candidateBar2.pinyinKeys;
        candidateSetArray[6] = candidateBar2.greeceKeys;
        candidateSetArray[7] = candidateBar2.grabKeys;

        currentTab2 = 0;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!softKeyboardMode) {
            // Without the soft keyboard, printable characters are committed directly for matching input types.
            if ((imeOptions & 0x10000040) == 0x10000040) {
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
                        switchKeyboardLayout(true);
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
        editPane.setHandle(dictionary);
        dictionary.pane = editPane;

        // Each new extract view starts in the mode that commits to the input connection rather
        // than to the edit pane.
        directCommit = false;
        directMode = false;

        gongshiCtrlView2 = (KeyboardView) extractView.findViewById(R.id.gongshi_ctrl_keyboard1);
        gongshiCtrlView2.setKeyboard(new Keyboard(this, R.xml.gongshi_ctrl_keyboard1));
        gongshiCtrlView2.setOnKeyboardActionListener(this);

        return extractView;
    }

    public static void callInvokeSuperMethod(SoftKeyboard keyboard, boolean toBottom) {
        keyboard.invokeSuperMethod(toBottom);
    }

    @Override
    public final void onStartInput(EditorInfo attribute) {
        // A null EditorInfo keeps the previous input type, which onKeyDown tests.
        if (attribute != null) this.imeOptions = attribute.inputType;
    }

    @Override
    public final void onStartInputView(EditorInfo info) {
        updateInputMode(directCommit);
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
        this.bihuaArea = (LinearLayout) this.bihuaContainer.findViewById(R.id.bihua_area);
        // Each call adds another bihua_view, and the lookups below bind to the first match, so
        // this must run only once. bihuaContainer must already be set.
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
}

package com.solvofen.application.input.pinpinime;

import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;
import app.dict.BaseInputMethodService;
import app.dict.CharacterDictionary;
import app.dict.SymbolDictionary;
import app.dict.UmlautDict;
import app.dict.VowelAccentDict;
import com.solvofen.writepen.PenWriteView;
import java.util.Random;

/**
 * Input method service that routes key codes to stroke, radical, dictionary, handwriting or
 * plain-text input, and applies pen settings each time the window is shown.
 */
public class SoftKeyboard extends BaseInputMethodService implements KeyboardView.KeyboardActionListener {

    public KeyboardView keyboardView;
    public KeyboardView candidateBoard;
    public CandidateView candidateView;
    public LinearLayout candidateBar;
    public LinearLayout handwriteArea;
    public PenWriteView bottomPenView;
    public PenWriteView fullscreenPenView;
    public PenWriteView firstPenView;
    public LinearLayout bihuaArea;
    public LinearLayout bushouArea;


    public boolean directCommit;
    public boolean composingEnabled;

    /**
     * Holds at most 8 digits in the stroke and radical areas and at most 20 characters elsewhere;
     * extra input is dropped.
     */
    public final StringBuilder composingBuffer = new StringBuilder();
    public int displayMode;
    public int penWidth = 8;
    public int penColor = 0xFFFFFFFF;
    public final Random random = new Random(System.currentTimeMillis());
    public final int[] penFadeDelays = {300,500,700,1000};
    public final int[] penWidths = {2,4,8,12};

    public int configuredMode;

    public final int[] penColors = {0xFF000000,0xFF848284,0xFF008200,0xFF000084,
            0xFF0000FF,0xFF840084,0xFF004142,0xFF0082FF,0xFF4200FF,0xFF844100,
            0xFFFFFFFF,0xFFC6C3C6,0xFFFF0000,0xFFFFFF00,0xFF00FF00,0xFFFF00FF,
            0xFF00FF84,0xFF84FFFF,0xFF8482FF};

    /**
     * Stays true while a show is in progress, so repeated onShowWindow calls return early until
     * hideWindowTask or the direct show path clears it.
     */
    public boolean isShowScheduled = false;
    public boolean pendingHide = false;

    public final Handler handler = new Handler();
    public final Runnable hideWindowTask = new Runnable() {
        @Override
        public final void run() {
            isShowScheduled = false;
        }
    };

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
                penfadeval = penFadeDelays[cur.getInt(0)];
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
                firstPenView.setColor(penColors[0]);
            }
            if (fullscreenPenView != null) {
                fullscreenPenView.setColor(penColor);
                fullscreenPenView.setPenWidth(penWidth);
                fullscreenPenView.setColor(penColors[0]);
            }
            if (bottomPenView != null) {
                bottomPenView.setColor(penColor);
                bottomPenView.setPenWidth(penWidth);
                bottomPenView.setColor(penColors[0]);
            }
        } else {
            if(firstPenView!=null) {
                // An index below penColors.length picks a solid colour; a higher index picks the
                // gradient at cnt % penGradients.length.
                int cnt = random.nextInt(penColors.length + penGradients.length -1);
                if(cnt>=penColors.length) {
                    firstPenView.setColors(penGradients[cnt%penGradients.length]);
                } else {
                    firstPenView.setColor(penColors[cnt]);
                }
                firstPenView.setColor(penColors[0]);
                firstPenView.setPenWidth(penWidth);
            }
            if(fullscreenPenView!=null) {
                int cnt = random.nextInt(penColors.length + penGradients.length -1);
                if(cnt>=penColors.length) {
                    fullscreenPenView.setColors(penGradients[cnt%penGradients.length]);
                } else {
                    fullscreenPenView.setColor(penColors[cnt]);
                }
                fullscreenPenView.setPenWidth(penWidth);
                fullscreenPenView.setColor(penColors[0]);
            }
            if(bottomPenView!=null) {
                int cnt = random.nextInt(penColors.length + penGradients.length -1);
                if(cnt>=penColors.length) {
                    bottomPenView.setColors(penGradients[cnt%penGradients.length]);
                } else {
                    bottomPenView.setColor(penColors[cnt]);
                }
                bottomPenView.setColor(penColors[0]);
                bottomPenView.setPenWidth(penWidth);
            }
        }

        WindowManager.LayoutParams params;
        params = popupDialog.getWindow().getAttributes();

        // Unless the dialog is already an input-method window or configuredMode is 57397, the
        // dialog is dismissed and shown again after 50 ms. The flag is saved in pendingHide for
        // that later show.
        if(params.type!=WindowManager.LayoutParams.TYPE_INPUT_METHOD && configuredMode!=57397 ) {
            pendingHide = flag;
            resetWindowState();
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
        boolean isShiftOn = isKeyboardVisible() && keyboardView.keyboard != null && keyboardView.keyboard.isShifted();
        if (isShiftOn && keyboardView.isShown()) {
            code = Character.toUpperCase(code);
        }
        InputConnection ic = currentConnection();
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
            if (candidateBar.isShown()) {
                String commit = "";
                // Entries of -1 are skipped; the remaining codes are concatenated and committed
                // together.
                for (int i = 0; i < keyCodes.length; i++) {
                    if (keyCodes[i] != -1) {
                        commit = commit + String.valueOf((char)keyCodes[i]);
                    }
                }
                ic.commitText(commit, commit.length());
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

    public final String charFilter = new String("\u3142\u3148\u3137\u3131\u3145\u315b\u3155\u3151\u3150\u3154\u3141\u3134\u3147\u3139\u314e\u3157\u3153\u314f\u3163\u314b\u314c\u314a\u314d\u3160\u315c\u3161\u3143\u3149\u3138\u3132\u3146\u3152\u3156");
    public boolean flagEnabled = true;


}

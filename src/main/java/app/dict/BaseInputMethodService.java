package app.dict;

import android.app.Dialog;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import com.solvofen.application.input.pinpinime.ExtractEditText;

/**
 * The input method service the keyboard builds on. It hands the platform's calls to the hooks the
 * keyboard overrides and keeps the members the keyboard and its views share.
 */
public class BaseInputMethodService extends InputMethodService {

  /**
   * The device's Configuration.keyboard; 2 (a QWERTY keyboard) makes the candidate view label each
   * candidate with the key that picks it.
   */
  public static int keyboardMode;

  /** The input method's window. */
  public Dialog popupDialog;
  public LayoutInflater inflater;
  public InputMethodManager inputMethodManager;
  public IBinder windowToken;
  public EditorInfo editorInfo;
  public ExtractEditText extractEditText;
  public int startState;

  @Override
  public void onCreate() {
    super.onCreate();
    popupDialog = getWindow();
    inflater = getLayoutInflater();
    inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    keyboardMode = getResources().getConfiguration().keyboard;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    keyboardMode = newConfig.keyboard;
    super.onConfigurationChanged(newConfig);
  }

  // Runs again after a configuration change, which drops the views.
  @Override
  public void onInitializeInterface() {
    setupKeyboards();
    initPopupMenus();
    setExtractView(onCreateExtractView());
  }

  public void setupKeyboards() {
  }

  public void initPopupMenus() {
  }

  public View onCreateExtractView() {
    return onCreateExtractTextView();
  }

  @Override
  public void showWindow(boolean showInput) {
    onShowWindow(showInput);
  }

  public void onShowWindow(boolean showInput) {
    super.showWindow(showInput);
  }

  // Shows the window past any onShowWindow override.
  public void showWindowDirectly(boolean showInput) {
    super.showWindow(showInput);
  }

  @Override
  public void hideWindow() {
    hideAllPanels(false);
  }

  public void hideAllPanels(boolean pendingHide) {
    super.hideWindow();
  }

  @Override
  public void onStartInput(EditorInfo attribute, boolean restarting) {
    editorInfo = attribute;
    windowToken = popupDialog.getWindow().getAttributes().token;
    onStartInput(attribute);
  }

  public void onStartInput(EditorInfo attribute) {
  }

  @Override
  public void onUpdateExtractingVisibility(EditorInfo ei) {
    updateExtractingVisibility(ei);
  }

  public void updateExtractingVisibility(EditorInfo info) {
    super.onUpdateExtractingVisibility(info);
  }

  @Override
  public int getCandidatesHiddenVisibility() {
    return getHiddenCandidatesVisibility();
  }

  public int getHiddenCandidatesVisibility() {
    return super.getCandidatesHiddenVisibility();
  }

  @Override
  public boolean onEvaluateFullscreenMode() {
    return evaluateDirectMode();
  }

  public boolean evaluateDirectMode() {
    return super.onEvaluateFullscreenMode();
  }
}

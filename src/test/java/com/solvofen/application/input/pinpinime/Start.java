package com.solvofen.application.input.pinpinime;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.InputMethodService;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import java.io.FileOutputStream;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: does the host's part for SoftKeyboard and nothing more, then types the key codes
 * given in -Dkeys (as KeyboardView hands them to onKey) and prints the field's text.
 * -Dtype=hex gives the field's input type (default 20001, multi-line text), -Dpng=file saves the
 * input window. Run: mvn -q test -Dtest=Start -Dkeys="104 105"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class Start {
	SoftKeyboard service;
	EditText field;
	View inputView;
	View candidatesView;

	/** Creates the service and starts input on a new text field of the given editor type. */
	void start(int inputType, int imeOptions) throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
		field = new EditText(activity);
		field.setInputType(inputType);
		field.setImeOptions(imeOptions);
		activity.setContentView(field);
		field.requestFocus();
		service = Robolectric.setupService(SoftKeyboard.class);
		Method setToken = service.getWindow().getClass().getDeclaredMethod("setToken", IBinder.class);
		setToken.setAccessible(true);
		setToken.invoke(service.getWindow(), new Binder());
		EditorInfo info = new EditorInfo();
		InputConnection connection = field.onCreateInputConnection(info);
		Method doStartInput = InputMethodService.class.getDeclaredMethod("doStartInput",
				InputConnection.class, EditorInfo.class, boolean.class);
		doStartInput.setAccessible(true);
		doStartInput.invoke(service, connection, info, false);
		inputView = service.onCreateInputView();
		service.setInputView(inputView);
		candidatesView = service.onCreateCandidatesView();
		service.setCandidatesView(candidatesView);
		service.onStartInputView(info, false);
		service.showWindow(true);
		idle();
	}

	void type(int... codes) {
		for (int code : codes) {
			service.onKey(code, new int[] {code});
			idle();
		}
	}

	/** Draws the input window as the screen does, and returns the picture. */
	Bitmap drawWindow() {
		View root = inputView.getRootView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void run() throws Exception {
		// By default a multi-line field, so that enter types a new line.
		start(Integer.parseUnsignedInt(System.getProperty("type", "20001"), 16), 0);
		// The screen draws the window once before any key, as Android does.
		drawWindow();
		String keys = System.getProperty("keys", "").trim();
		for (String key : keys.isEmpty() ? new String[0] : keys.split("[\\s,]+")) {
			type(Integer.parseInt(key));
		}
		System.out.println(field.getText());
		String png = System.getProperty("png");
		if (png != null) {
			Bitmap bitmap = drawWindow();
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}
}

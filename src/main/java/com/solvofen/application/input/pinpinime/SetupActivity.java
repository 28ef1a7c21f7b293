/*
 * Activity that only shows the setting_view layout when created.
 */
package com.solvofen.application.input.pinpinime;

import android.app.Activity;
import android.os.Bundle;

public class SetupActivity extends Activity {
    
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.setting_view);
		super.onCreate(savedInstanceState);
	}
}

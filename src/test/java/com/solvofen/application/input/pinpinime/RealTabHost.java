package com.solvofen.application.input.pinpinime;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Given with @Config(shadows), lets Robolectric run the real TabHost and TabSpec in place of its
 * default shadows, so the TabWidget holds the tab indicators as on Android.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}

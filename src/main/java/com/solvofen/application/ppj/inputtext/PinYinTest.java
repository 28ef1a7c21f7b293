package com.solvofen.application.ppj.inputtext;

public class PinYinTest {

	public static final int MODE_DEFAULT = 0;

	// Not a constant, so reading it (as onCreate does) loads the library.
	public static int status = MODE_DEFAULT;

	static {
		// Only the load matters; reading MODE_DEFAULT alone does not run this, as the constant is
		// inlined.
		System.loadLibrary("nmime_gupinyin");
	}
}

/*
 * An image button that turns a finger release into a key event for a keyboard action listener;
 * setMode picks the key and the matching icon.
 */
package com.solvofen.application.input.pinpinime;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.ImageButton;

public class CandidateButton extends ImageButton {

	public static final int[] MORE_KEY_CODES = { 57348 };
	public static final int[] CLOSE_KEY_CODES = {-3};
	
	public int mode;
	public KeyboardView.OnKeyboardActionListener keyboardListener;

	public CandidateButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		// Integer division already makes width one tenth of the screen rounded down. The measured
		// width is that tenth plus the leftover pixels minus 2, e.g. 1085 px gives 1085-1080+108-2
		// = 111, and the height is a fixed 59.
		int width = Math.round(metrics.widthPixels / 10);
		setMeasuredDimension(metrics.widthPixels - width * 10 + width - 2, 59);
	}
	
	@Override
	public final boolean onTouchEvent(MotionEvent event)
	{
		// Only a release sends a key, and only in modes 1 and 2, so the listener must be set
		// before such a button is touched.
		if(event.getAction() == MotionEvent.ACTION_UP)
		{
			switch (mode)
			{
			case 1:
				keyboardListener.onKey(-3, CLOSE_KEY_CODES);
				break;
			case 2:
				keyboardListener.onKey(57348, MORE_KEY_CODES);
				break;
			}
		}
		
		return super.onTouchEvent(event);
	}
	
	public void setOnKeyboardActionListener(KeyboardView.OnKeyboardActionListener listener)
	{
		keyboardListener = listener;
	}
	
	public void setMode(int mode)
	{
		this.mode = mode;
		
		switch (mode)
		{
			case 2:
				setImageResource(R.drawable.btn_more);
				break;
			case 1:
				setImageResource(R.drawable.buttonclose);
				break;
		}
	}
}

/*
 * Row layout that reports itself to its owning solvofenListView on every touch, before normal
 * touch handling. setListParent must run before the first touch, since onTouchEvent calls
 * listParent without a null check.
 */
package com.solvofen.application.input.pinpinime;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 自定义规定了pinpinListView的onTOuch的行为
 * 
 *
 */

public class MyRelativeLayout extends RelativeLayout {

	

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		listParent.setOnTouchedItem(this);
		return super.onTouchEvent(event);
	}

	public solvofenListView listParent;
	
	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListParent(solvofenListView parent) {
		listParent = parent;
	}
	
	
}

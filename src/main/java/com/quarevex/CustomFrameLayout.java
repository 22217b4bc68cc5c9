/*
 * A frame layout that tells an optional listener about each touch event before dispatching it as
 * usual. The listener therefore hears touches even when a child view consumes them.
 */
package com.quarevex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class CustomFrameLayout extends FrameLayout {

	FrameTouchListener touchListener;

	public CustomFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	    
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		// Runs for every event of a gesture (down, each move, up), not once per tap. The dispatch
		// result is unchanged.
		if(touchListener!=null)
			touchListener.isTouch();
		
	   
		return super.dispatchTouchEvent(ev);
	}
	
	public void setOnFrameLayoutListener(FrameTouchListener  listener ){
		touchListener = listener;
	}
	
	
	public interface FrameTouchListener{
		
		void isTouch();
		
	}
	
}

package com.quarevex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class CustomFrameLayout extends FrameLayout {

	FrameTouchListener touchLister;

	public CustomFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	    
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		if(touchLister!=null)
			touchLister.isTouch();
		
	   
		return super.dispatchTouchEvent(ev);
	}
	
	public void setOnFrameLayoutListener(FrameTouchListener  list ){
		touchLister = list;
	}
	
	
	public interface FrameTouchListener{
		
		void isTouch();
		
	}
	
}

/*
 * Runs the splash screen on the host activity's views: a spinning loading icon while waiting, then
 * an exit animation. The constructor calls init, which finds the views, starts a Handler-driven
 * rotation loop and sizes the top strip to half the window height. startAnimation stops that loop,
 * hides the icon and slides the strip and overlay away while moving and shrinking the logo. Each
 * animation helper hides its view when it ends. Views are looked up in the activity, so the splash
 * layout must already be set on it before construction.
 */
package com.quarevex;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanbefen.loot.cash.LayoutUtils;
import com.lanbefen.loot.cash.MainActivity;
import com.lanbefen.loot.cash.R;

public class SplashAnimation {

	ImageView topstrip, logo,loadingIcon;
	RelativeLayout alphaLayout;
	MainActivity activity;
	int screenHeight;
	int smallheight,bigHeight;
	
	Handler handler;
	Runnable runnable;
	/**
	 * Current icon angle in degrees, advanced by the rotation loop.
	 */
	int rotation=0;
	
	public SplashAnimation(MainActivity activity){
		this.activity=activity;
		init();
	}
	
	public void init() {
		alphaLayout = (RelativeLayout) findViewById(R.id.alphaLayout);
		topstrip = (ImageView) findViewById(R.id.top_bg);
		logo = (ImageView) findViewById(R.id.logobig);
		loadingIcon=(ImageView) findViewById(R.id.loadingIcon);
		
		handler=new Handler();
		runnable=new Runnable(){

			@Override
			public void run() {
				// Keeps the angle bounded: at 360 it steps to 370, and on the next tick it resets
				// to 0 and then becomes 10.
				if (rotation>360) {
					rotation=0;
				}
				rotation=rotation+10;
				loadingIcon.setRotation(rotation);
				// Reposts itself every 20 ms, about 10 degrees per tick, until startAnimation
				// removes the callbacks.
				handler.postDelayed(runnable, 20);
			}};
			handler.post(runnable);
		LayoutUtils.setContext(activity);   
		// Half the window height, used as the strip's enlarged height and as bigHeight.
		screenHeight = LayoutUtils.getWindowHeight(activity)/2;
		topstrip.getLayoutParams().height = screenHeight;
		// Natural height of the strip drawable, which the strip's upward slide leaves visible.
		smallheight=activity.getResources().getDrawable(R.drawable.top_strip).getIntrinsicHeight();
		bigHeight=screenHeight;
	}
	
	public void startAnimation(){
		// The loop must stop here or it would keep rotating a hidden icon.
		handler.removeCallbacks(runnable);
		loadingIcon.setVisibility(View.GONE);
		// Slides the strip up by its enlarged height minus its natural height and a small margin;
		// with screenHeight 800 and a drawable of 200, that is -(800-200-36.4), about -563.6.
		animationTranslateAndFade(topstrip, 1000, -(bigHeight-smallheight-screenHeight/22f));
		animationTranslateAndScale(logo, 1000,-(bigHeight-smallheight+70),0.55f);
		// Slides the overlay down three half-window heights, well past the bottom edge.
		animationTranslateAndFade(alphaLayout, 1000, screenHeight*3);
	}
	
	
	public View findViewById(int id){
		return activity.findViewById(id);
	}


	/**
	 * Animates translationY to the given value and sets the view to GONE at the end, so it works
	 * only as a one-way exit.
	 */
	public void animationTranslateAndFade(final View view,int duration,final float value) {
		
		PropertyValuesHolder pvhTranslate = PropertyValuesHolder
				.ofFloat("translationY",value);
		
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, pvhTranslate);
		animator.setDuration(duration);
		animator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				view.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		animator.start();
		
		
	}

	/**
	 * Animates alpha to a whole-number target, such as 0 for fully transparent, and then sets the
	 * view to GONE.
	 */
	public void animationFade(final View view,int duration,int value) {
		
		PropertyValuesHolder pvhTranslate = PropertyValuesHolder
				.ofFloat("alpha",value);
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, pvhTranslate);
		animator.setDuration(duration);
		animator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				view.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		animator.start();
		
		
	}
	
	/**
	 * Translation and both scales share one animator so they stay in step; the view also ends as
	 * GONE.
	 */
	public void animationTranslateAndScale(final ImageView view,int duration,float value,float scale) {
		
		PropertyValuesHolder pvhTranslate = PropertyValuesHolder
				.ofFloat("translationY",value);
		
		PropertyValuesHolder pvhScaleX = PropertyValuesHolder
				.ofFloat("scaleX", scale);
		PropertyValuesHolder pvhScaleY = PropertyValuesHolder
				.ofFloat("scaleY", scale);
		
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, pvhTranslate,pvhScaleX,pvhScaleY);
		animator.setDuration(duration);
		animator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				view.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		animator.start();
		
		
	}
	
	
}

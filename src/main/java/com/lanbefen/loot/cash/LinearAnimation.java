/*
 * Slides a row or column of menu views in and out with staggered property animations. On the first
 * draw the constructor's pre-draw listener shifts the parent ScrollView left by the first view's
 * width and records each view's laid-out x and y as a SubButton. openAnimation then moves every
 * view from a collapsed point at the first view out to its recorded position, and closeAnimation
 * moves them back. The isOpen flag decides which one toggle runs, and open and close act only when
 * it matches. Both animations read buttonList, so they need the first draw to have happened.
 */
package com.lanbefen.loot.cash;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import java.util.ArrayList;

public class LinearAnimation {

	ArrayList<SubButton> buttonList;
	ArrayList<View> viewList;
	ViewGroup layout;
	/**
	 * True means the menu is hidden and the next toggle plays openAnimation; openAnimation sets it
	 * false and closeAnimation sets it back to true.
	 */
	boolean isOpen = true;
	Context activity;
	/**
	 * Guards the one-time capture in onPreDraw, since the listener stays registered and runs
	 * before every frame.
	 */
	boolean isDrawOnce = false;
	boolean isVertical = true;
	int mainb_X;
	int mainb_y;

	/**
	 * Per-view animation length in milliseconds, and also the stagger: each next view starts
	 * duration/2 later, so 200 gives delays of 0, 100, 200 and so on.
	 */
	long duration = 200;

	public LinearAnimation(Context activity, ArrayList<View> viewlist,
			ViewGroup layout, boolean isVertical, long duration) {
		this.duration = duration;
		this.activity = activity;
		this.isVertical = isVertical;
		this.viewList = viewlist;

		this.buttonList = new ArrayList<SubButton>();
		this.layout = layout;

		// Record the laid-out positions of the buttons once, before the first draw
		layout.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						// getX and getY hold layout positions only once layout has run, so they
						// are read here; returning true lets the frame draw.
						if (!isDrawOnce) {
							((ScrollView) LinearAnimation.this.layout.getParent())
									.setX(-viewList.get(0).getWidth());
							for (int i = 0; i < viewList.size(); i++) {
								View view = viewList.get(i);
								buttonList.add(new SubButton(view, (int) view
										.getX(), (int) view.getY()));
							}
							isDrawOnce = true;
							return true;
						} else {
							return true;
						}
					}
				});
	}

	public void toggle() {
		if (isOpen) {
			openAnimation();
		} else {
			closeAnimation();
		}
	}

	public void open() {
		if (isOpen) {
			openAnimation();
		}
	}

	public void close() {
		if (!isOpen) {
			closeAnimation();
		}
	}

	public void openAnimation() {
		isOpen = false;

		ArrayList<Animator> animList = new ArrayList<Animator>();
		long delay = 0;
		// Collapsed point: horizontal menus start at x equal to minus the first view's width,
		// vertical menus at the first view's y.
		int last_y = buttonList.get(0).y;
		int last_x = -buttonList.get(0).btn.getWidth();
		for (int i = 0; i < buttonList.size(); i++) {

			final SubButton b = buttonList.get(i);

			// Each view jumps to the collapsed point first, then animates to its recorded x and y
			// at full alpha.
			if (!isVertical) {
				b.getBtn().setX(last_x);
			} else {
				b.getBtn().setY(last_y);
			}
			Animator animator = getAnimation(b.getBtn(), b.x, b.y, 1.0f);
			animator.setDuration(duration);
			animator.setStartDelay(delay);
			animList.add(animator);
			animator.addListener(new Animator.AnimatorListener() {

				// Each view's start moves the ScrollView back to x 0 and to the top, undoing the
				// off-screen shift set at first draw and after close.
				@Override
				public void onAnimationStart(Animator arg0) {
					((ScrollView) layout.getParent()).setX(0);
					((ScrollView) layout.getParent()).scrollTo(0, 0);
					b.getBtn().setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animator arg0) {

				}

				@Override
				public void onAnimationEnd(Animator arg0) {
				}

				@Override
				public void onAnimationCancel(Animator arg0) {
				}
			});
			// With six views and duration 200, the last view starts at 500 ms and the whole open
			// takes 700 ms.
			delay += duration / 2;
		}
		AnimatorSet set = new AnimatorSet();
		set.playTogether(animList);
		set.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {
				layout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {

			}

			@Override
			public void onAnimationEnd(Animator arg0) {
			}

			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});
		set.start();
	}

	public void closeAnimation() {
		isOpen = true;

		ArrayList<Animator> animList = new ArrayList<Animator>();
		long delay = 0;

		int last_y = buttonList.get(0).y;
		int last_x = -buttonList.get(0).btn.getWidth();
		// Walks the list in reverse, so the view that opened last leaves first.
		for (int i = buttonList.size() - 1; i >= 0; i--) {
			final SubButton b = buttonList.get(i);
			Animator animator;
			if (!isVertical) {
				animator = getAnimation(b.getBtn(), last_x, b.y, 1.0f);

			} else {
				animator = getAnimation(b.getBtn(), b.x, last_y, 1.0f);
			}
			animator.setDuration(duration);
			animator.setStartDelay(delay);
			animator.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator arg0) {
					b.getBtn().setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animator arg0) {
				}

				// A view is hidden once it reaches the collapsed point.
				@Override
				public void onAnimationEnd(Animator arg0) {

					b.getBtn().setVisibility(View.INVISIBLE);
				}

				@Override
				public void onAnimationCancel(Animator arg0) {
				}
			});
			animList.add(animator);
			delay += duration / 2;
		}
		AnimatorSet set = new AnimatorSet();
		set.playTogether(animList);
		set.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			// After every view is in, the ScrollView is pushed off screen again and the layout set
			// GONE; openAnimation makes it VISIBLE when its set starts.
			@Override
			public void onAnimationEnd(Animator arg0) {
				((ScrollView) layout.getParent())
						.setX(-viewList.get(0).getWidth());
				layout.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});
		set.start();
	}

	/**
	 * Animates x, y and alpha together from the view's current values to the given targets.
	 */
	private Animator getAnimation(View view, float x, float y, float alpha) {
		return ObjectAnimator.ofPropertyValuesHolder(view,
				PropertyValuesHolder.ofFloat("x", x),
				PropertyValuesHolder.ofFloat("y", y),
				PropertyValuesHolder.ofFloat("alpha", alpha));
	}

	/**
	 * Pairs a view with the position captured at first draw, the target it returns to on open.
	 */
	class SubButton {
		View btn;
		int x;
		int y;

		public SubButton(View btn, int x, int y) {
			this.btn = btn;
			this.x = x;
			this.y = y;
		}

		public View getBtn() {
			return btn;
		}
	}

}

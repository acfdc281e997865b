/*
 * Counts animation-end callbacks and, when the count equals the number of views, restarts every
 * view's current animation so the group loops in step.
 */
package com.melterio.tetrocratewear;

import android.view.View;
import android.view.animation.Animation;

class LoopingAnimationListener implements Animation.AnimationListener {
	final View[] views;
	int ended = 0;

	LoopingAnimationListener(View[] v) {
		views = v;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Once all of the page's animations have ended, start them again together
		if (++ended == views.length) {
			// Reset first so that the next round counts its ends from zero.
			ended = 0;
			for (View view : views) {
				view.startAnimation(view.getAnimation());
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}

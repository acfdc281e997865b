/*
 * Turns confirmed taps on the GL surface into calls to the fragment's game's onTouchTap with the
 * touch coordinates.
 */
package com.melterio.tetrocratewear;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GameGestureListener extends GestureDetector.SimpleOnGestureListener {
	final GameFragment fragment;
	
	GameGestureListener(GameFragment g) {
		fragment = g;
	}
    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true for the down event lets GameTouchListener report the touch as consumed,
        // so the surface goes on getting the rest of the gesture.
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        fragment.game.onTouchTap(e.getX(), e.getY());
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // A second quick tap is reported as a double tap rather than as a single tap, so it is
        // forwarded the same way.
        fragment.game.onTouchTap(e.getX(), e.getY());
        return true;
    }

};

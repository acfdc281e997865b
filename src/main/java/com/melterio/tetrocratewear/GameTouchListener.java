/*
 * Forwards raw touch events to the game and decides whether a press counts as a long press that
 * opens the menu. A down event records its point and schedules the fragment's long-press task for
 * 500 ms later. Moving too far from that point, lifting the finger or a cancel removes the task.
 * Every event is then passed to the gesture detector for taps.
 */
package com.melterio.tetrocratewear;

import android.view.MotionEvent;
import android.view.View;

class GameTouchListener implements View.OnTouchListener {
	final GameFragment fragment;
    /**
     * The down point stays NaN unless a long press is pending, so later moves skip the distance
     * check.
     */
    private float downX;
    private float downY;
    
	GameTouchListener(GameFragment g) {
		fragment = g;
        downX = Float.NaN;
        downY = Float.NaN;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent e) {
        // Forward touches to the game and set up the long press for the menu
        switch(e.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling always ends the touch in the game and removes any pending
                // long press.
                fragment.game.onTouchUp(e.getX(), e.getY());
                fragment.uiHandler.removeCallbacks(fragment.longPressTask);
                downX = Float.NaN;
                downY = Float.NaN;
                break;
            case MotionEvent.ACTION_DOWN:
                fragment.game.onTouchMove(e.getX(), e.getY());
                downX = e.getX();
                downY = e.getY();
                // The menu opens only if this callback is still queued after 500 ms.
                fragment.uiHandler.postDelayed(fragment.longPressTask, 500);
                break;
            case MotionEvent.ACTION_MOVE:
                fragment.game.onTouchDown(e.getX(), e.getY());
                if(!Float.isNaN(downX)) {
                    float x = e.getX();
                    float y = e.getY();
                    // Example: a move of (5, 5) from the down point is √50 ≈ 7.07 pixels, which is
                    // not under 7, so the long press is cancelled.
                    if(Math.sqrt((downX - x) * (downX - x) + (downY - y) * (downY - y)) < 7) {
                        // If they haven't moved much, this is still a longpress
                    }
                    else {
                        // Otherwise, they are interacting with the board, cancel the longpress
                        fragment.uiHandler.removeCallbacks(fragment.longPressTask);
                        downX = Float.NaN;
                        downY = Float.NaN;
                    }
                }
                break;
        }
		
		// The gesture detector's answer becomes the return value, so the down event is consumed
		// because the gesture listener returns true from onDown.
		return fragment.gestureDetector.onTouchEvent(e);
	}
};

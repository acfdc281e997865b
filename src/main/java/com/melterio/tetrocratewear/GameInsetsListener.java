/*
 * When the window is round, pads the game's root view so its content sits in a square inside the
 * circular screen; the insets are logged and returned unchanged.
 */
package com.melterio.tetrocratewear;

import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowInsets;

class GameInsetsListener implements View.OnApplyWindowInsetsListener {
	final GameFragment fragment;
	
	GameInsetsListener(GameFragment f) {
		fragment = f;
	}
	
	@Override
	public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
		Log.i("Round", " " + insets.isRound());
		Log.i("Insets", insets.toString());
		
		if(insets.isRound()) {
			Point p = new Point();
			Display d = fragment.getActivity().getWindowManager().getDefaultDisplay();
			d.getSize(p);
			int smallerLength = Math.min(p.x, p.y) / 2;			
			// Half the shorter side is the circle's radius, and radius times √2 is the side of the
			// square inscribed in that circle.
			double diagonal = Math.sqrt(smallerLength*smallerLength + smallerLength*smallerLength);
			
			// Pad the content into a square that fits the round screen
			double padding_factor = 1.06;
			
			// Example on a 400×400 screen: radius 200, diagonal 282.84, times 1.06 gives 299 after
			// truncation, so each side is padded by (400 − 299) / 2 = 50.
			int padding_x = (p.x - (int)(diagonal * padding_factor)) / 2;
			int padding_y = (p.y - (int)(diagonal * padding_factor)) / 2;
			fragment.rootView.setPadding(padding_x, padding_y, padding_x, padding_y);
		}		
		
		return insets;
	}
};

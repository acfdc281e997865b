/*
 * On a tap on the exit button, hides the game-over fragment, clears the saved game state and
 * finishes the activity.
 */
package com.melterio.tetrocratewear;

import android.view.View;

class GameOverExitListener implements View.OnClickListener {
	final GameOverFragment fragment;
	
	GameOverExitListener(GameOverFragment g) {
		fragment = g;
	}
	@Override
	public void onClick(View v) {
		fragment.dismissFragment();
		// Remove instance state
		((WearActivity)fragment.getActivity()).clearSavedState();
	    fragment.getActivity().finish();
	}
};

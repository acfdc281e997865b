/*
 * On a tap on the restart button, clears the saved state, restarts the game in the fragment tagged
 * "game" and hides the popup.
 */
package com.melterio.tetrocratewear;

import android.view.View;

class GameOverRestartListener implements View.OnClickListener {
	final GameOverFragment fragment;
	
	GameOverRestartListener(GameOverFragment g) {
		fragment = g;
	}
	@Override
	public void onClick(View v) {
		// Remove instance state
		((WearActivity) fragment.getActivity()).clearSavedState();
		
		// Start a new game
		GameFragment f = (GameFragment) (fragment.getActivity().getFragmentManager().findFragmentByTag("game"));
		// If no fragment has the "game" tag, the game isn't restarted but the popup is still
		// dismissed.
		if (f != null) {
			f.restartGame();
		}
		fragment.dismissFragment();
	}
};

/*
 * Overlay menu that is shown by attaching it and closed by detaching it. Each of its three actions
 * has two clickable views, and any tap first closes the menu. Restart clears the saved state and
 * restarts the game fragment, exit clears the saved state and finishes the activity, and play only
 * closes the menu.
 */
package com.melterio.tetrocratewear;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MenuFragment extends Fragment implements View.OnClickListener {
    // Detach this fragment and return control to the caller
    final void dismissSelf() {
        // Detaching rather than removing lets the long-press handler attach the same fragment
        // again, and executePendingTransactions applies the change at once.
        FragmentManager fm = getActivity().getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.detach(this);
        ft.commit();
        fm.executePendingTransactions();
    }

	@Override
	public void onClick(View v) {
	    WearActivity wa = (WearActivity) getActivity();
		// Closes the menu first for every button, so play needs no work of its own.
		dismissSelf();
	    FragmentManager fm = wa.getFragmentManager();
	    switch(v.getId()) {
	        // The button and its surrounding view both lead here, so either one restarts the game.
	        case R.id.restart:
	    	case R.id.restart_view:
	    		// Remove instance state
	        	wa.clearSavedState();

	    		// Start a new game
	    		GameFragment f = (GameFragment) (getActivity().getFragmentManager().findFragmentByTag("game"));
	    		if (f != null) {
	    			f.restartGame();
	    		}
	        	break;
	        // The saved state is cleared before finishing, so the next launch starts fresh.
	        case R.id.exit:
	    	case R.id.exit_view:
	        	wa.clearSavedState();
	        	wa.finish();
	        	break;
	        // Play only resumes the game, which dismissSelf has already done.
	        case R.id.play:
	        case R.id.play_view:
	            break;
	    }
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_menu, container, false);
        
		// Each action is reachable from its icon and from its paired view, and all six views share
		// this fragment's onClick.
		v.findViewById(R.id.play)     .setOnClickListener(this);
		v.findViewById(R.id.play_view).setOnClickListener(this);
        v.findViewById(R.id.restart)     .setOnClickListener(this);
        v.findViewById(R.id.restart_view).setOnClickListener(this);
		v.findViewById(R.id.exit)     .setOnClickListener(this);
		v.findViewById(R.id.exit_view).setOnClickListener(this);
        // Taps on the menu outside those six views land here and just close it.
        v.setOnClickListener(new MenuClickListener(this));

        return v;
    }
}

/*
 * Runs on the UI handler when a press has lasted 500 ms without moving away, and shows the menu by
 * attaching the fragment tagged "menu".
 */
package com.melterio.tetrocratewear;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.util.Log;

class LongPressRunnable implements Runnable {
	final GameFragment fragment;
	
	LongPressRunnable(GameFragment g) {
		fragment = g;
	}
	public void run() {
        Log.i("Touch", "Longpress detected");
        
        // Display the Menu
        FragmentManager fm = fragment.getActivity().getFragmentManager();
		Fragment f = fm.findFragmentByTag("menu");
	    FragmentTransaction ft = fm.beginTransaction();
		// Attaching re-shows a fragment that was detached, so the menu fragment must already have
		// been added under that tag.
		ft.attach(f);
		ft.commit();
		// Applies the attach right away, so the menu is on screen before this callback returns.
		fm.executePendingTransactions();
    }
}

package com.melterio.tetrocratewear;

import android.view.View;

class IntroClickListener implements View.OnClickListener {
	
	final IntroFragment fragment;
	IntroClickListener(IntroFragment i) {
		fragment = i;
	}

	@Override
	public void onClick(View v) {
		View view;
		// The last step is index length−1 (3 of 4), and a click there removes the fragment.
		// Otherwise the current view hides, stepIndex is pre-incremented and the next view shows.
		if (fragment.stepIndex >= fragment.stepViewIds.length - 1) {
			// Dismiss the whole fragment if this is the last click
			fragment.getFragmentManager().beginTransaction().remove(fragment).commit();
		} else {
			// Otherwise remove the current subview and display the next
			view = fragment.introView.findViewById(fragment.stepViewIds[fragment.stepIndex]);
			view.setVisibility(View.GONE);
			view = fragment.introView.findViewById(fragment.stepViewIds[++(fragment.stepIndex)]);
			view.setVisibility(View.VISIBLE);
		}
	}
}

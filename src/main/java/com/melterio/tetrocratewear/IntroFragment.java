/*
 * Shows the first-launch tutorial one step at a time: each step is a subview that starts hidden,
 * and this fragment makes the current one visible. IntroClickListener advances stepIndex on each
 * tap.
 */
package com.melterio.tetrocratewear;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class IntroFragment extends Fragment {
	View introView;
    /**
     * Index into stepViewIds of the step currently on screen; it is kept in a field, so a rebuilt
     * view shows the same step.
     */
    int stepIndex = 0;
	int[] stepViewIds = {R.id.intro_move, R.id.intro_rotate, R.id.intro_tap, R.id.intro_longpress};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        introView = inflater.inflate(R.layout.fragment_intro, container, false);
        
		// Skips showing anything if the index has gone past the last step.
		if (stepIndex < stepViewIds.length) {
			introView.findViewById(stepViewIds[stepIndex]).setVisibility(View.VISIBLE);
        }

        introView.setOnApplyWindowInsetsListener(new IntroInsetsListener(this));

        introView.setOnClickListener(new IntroClickListener(this));

        return introView;
    }
}

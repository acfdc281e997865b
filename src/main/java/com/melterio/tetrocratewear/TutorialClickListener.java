/*
 * Starts the Tutorial activity from the given Main activity each time the view it listens to is
 * clicked.
 */
package com.melterio.tetrocratewear;

import android.content.Intent;
import android.view.View;

class TutorialClickListener implements View.OnClickListener {
	final Main activity;

	TutorialClickListener(Main m) {
		activity = m;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, Tutorial.class));
	}
}

/*
 * Click handler that starts WearActivity from the held Main activity, using an explicit intent
 * naming that class.
 */
package com.melterio.tetrocratewear;

import android.content.Intent;
import android.view.View;

class PlayClickListener implements View.OnClickListener {
	final Main activity;

	PlayClickListener(Main m) {
		activity = m;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, WearActivity.class));
	}
}

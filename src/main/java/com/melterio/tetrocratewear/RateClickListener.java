/*
 * Click handler that opens the market details page for this app, using the activity's own package
 * name as the id.
 */
package com.melterio.tetrocratewear;

import android.view.View;

class RateClickListener implements View.OnClickListener {
	final Main activity;

	RateClickListener(Main m) {
		activity = m;
	}

	@Override
	public void onClick(View v) {
		activity.openMarketPage("details?id=" + activity.getPackageName());
	}
}

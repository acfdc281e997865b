/*
 * Click handler that has the held Main activity open a market developer page through its
 * openMarketPage method.
 */
package com.melterio.tetrocratewear;

import android.view.View;

class MoreClickListener implements View.OnClickListener {
	final Main activity;

	MoreClickListener(Main m) {
		activity = m;
	}

	@Override
	public void onClick(View v) {
		activity.openMarketPage("developer?id=Melterio");
	}
}

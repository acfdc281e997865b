/*
 * A tap on the menu's background view closes the menu through dismissSelf.
 */
package com.melterio.tetrocratewear;

import android.view.View;

class MenuClickListener implements View.OnClickListener {
	final MenuFragment fragment;
	
	MenuClickListener(MenuFragment m) {
		fragment = m;
	}

	@Override
	public void onClick(View v) {
		fragment.dismissSelf();		
	}

};

/*
 * A launcher screen for the watch game that wires its buttons to listener objects and opens store
 * pages by URL. openMarketPage is available to those listeners, and the rate button is shown only
 * after the app has been installed for more than three whole days.
 */
package com.melterio.tetrocratewear;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class Main extends Activity {
	/**
	 * Appends page to the base store URL from resources and sends an ACTION_VIEW intent; if no app
	 * can handle it, a long toast shows the no_market text.
	 */
	final void openMarketPage(String page) {
		Uri uri = Uri.parse(getResources().getString(R.string.playmarket_app_url) + page);
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
		try { startActivity(marketIntent); } catch (ActivityNotFoundException anfe)
		{ Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_market), Toast.LENGTH_LONG).show(); }
	}
	/** Called when the activity is first created. */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
		// Each listener receives this activity as its constructor argument.
		findViewById(R.id.tutorial).setOnClickListener(new TutorialClickListener(this));
        findViewById(R.id.tetrocrate).setOnClickListener(new PlayClickListener(this));
        Button button = findViewById(R.id.more);
        button.setOnClickListener(new MoreClickListener(this));
		button = findViewById(R.id.rate);
		button.setOnClickListener(new RateClickListener(this));
		// Starts at the current time so that a failed package lookup gives an age of zero and
		// hides the rate button.
		long firstInstallTime = System.currentTimeMillis();
		try { firstInstallTime = getPackageManager().getPackageInfo(getPackageName(), 0).firstInstallTime; }
		catch (PackageManager.NameNotFoundException e) { }
		// Integer division by 86400000 ms per day gives whole days, so 3.9 days gives 3 and stays
		// hidden, while 4 days (345600000 ms) gives 4 and is shown.
		button.setVisibility(((System.currentTimeMillis() - firstInstallTime) / 86400000L > 3L) ? View.VISIBLE : View.GONE);
    }
}

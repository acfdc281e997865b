/*
 * Hosts the game, menu and game-over fragments, and keeps the instance-state Bundle across process
 * restarts by encoding it into SharedPreferences. On a cold start the stored text is decoded and
 * passed to super.onCreate as if the system had supplied it. This happens only when the text was
 * written with app key 3 and on the same Android build. Fragments are created only when there is
 * no state to restore.
 */
package com.melterio.tetrocratewear;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

public class WearActivity extends Activity {
    /**
     * Preference keys for the build tag, the format number 3 and the encoded bundle.
     */
    final String versionKey = "android";
    final String appKey = "app";
    final String dataKey = "data";
    SharedPreferences prefs;

    public void clearSavedState() {
        prefs.edit().putString(dataKey, "").commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        prefs = getSharedPreferences("state", MODE_PRIVATE);
        // The stored copy is used only when the system passed no state; a different
        // Build.VERSION.INCREMENTAL or app key discards it.
        if (savedInstanceState == null) {
            String data = prefs.getString(dataKey, null);
            if (data != null && prefs.getInt(appKey, 0) == 3 &&
                    Build.VERSION.INCREMENTAL.equals(prefs.getString(versionKey, ""))) {
                savedInstanceState = BundleCodec.decodeBundle(data);
            }
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wear);
        SharedPreferences gameStats = getSharedPreferences("GameStats", Context.MODE_PRIVATE);
        // The intro shows only while launchCount is missing or 0.
        findViewById(R.id.intro_fragment).setVisibility(gameStats.getInt("launchCount", 0) > 0 ? View.GONE : View.VISIBLE);
        // The game-over and menu fragments are added and detached at once, so they exist by tag
        // for a later attach; restored state recreates fragments by itself.
        if (savedInstanceState == null) {
            final GameOverFragment gameOverFragment = new GameOverFragment();
            final MenuFragment menuFragment = new MenuFragment();
            GameFragment gameFragment = new GameFragment();
            getFragmentManager().beginTransaction().
                    add(R.id.menu_fragment, gameOverFragment, "gameover").detach(gameOverFragment).
                    add(R.id.menu_fragment, menuFragment, "menu").detach(menuFragment).
                    add(R.id.game_fragment, gameFragment, "game").commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
// Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.tetro_crate, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
// Handle action bar item clicks here.
        int id = item.getItemId();
//noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // super runs first so outState includes view and fragment state before it is encoded;
        // commit writes synchronously.
        super.onSaveInstanceState(outState);
        String data = BundleCodec.encodeBundle(outState);
        prefs.edit().putString(versionKey, Build.VERSION.INCREMENTAL).
                putInt(appKey, 3).
                putString(dataKey, data).commit();
    }
}

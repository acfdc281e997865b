/*
 * Shows the final score in a popup that the message handler attaches after receiving a results
 * bundle. The header turns into a high-score message when the score beats the stored best. Exit
 * and restart buttons get their own listeners, and both of them hide the popup through
 * dismissFragment.
 */
package com.melterio.tetrocratewear;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

public class GameOverFragment extends Fragment {

    /**
     * Bundle holding at least "score" and "best" longs; onCreateView reads it, so it must be set
     * or restored before the view is built.
     */
    private Bundle results;

    // Detach the popup and return control to the GL Surface
    final void dismissFragment() {
    	// Detaching keeps the fragment in the manager, so it can be attached again later, and
    	// executePendingTransactions applies the detach at once rather than on a later pass.
    	FragmentManager fm = getActivity().getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.detach(this);
		ft.commit();
		fm.executePendingTransactions();
    }
    
    /**
     * Called by the message handler just before it attaches the fragment, so fresh results take
     * precedence over any saved state.
     */
    public void setResults(Bundle gameStats) {
    	results = gameStats;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Restore state
        if (savedInstanceState != null && results == null) {
        	// The saved bundle can stand in for the results because onSaveInstanceState copied
        	// their keys straight into it.
        	results = savedInstanceState;
        }
        
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_gameover, container, false);
        
        TextView t = v.findViewById(R.id.score);
        t.setText(Long.toString(results.getLong("score")));

        t = v.findViewById(R.id.message);
        // Strictly greater, so a score equal to the best shows the normal game-over text.
        if (results.getLong("score") > results.getLong("best")) {
            t.setTextColor(0xFF11FFEE);
            t.setText(R.string.highscore);
            t.setTypeface(null, Typeface.BOLD);
        } else {
            t.setTextColor(0xFFFFFFFF);
            t.setText(R.string.gameover);
            t.setTypeface(null, Typeface.NORMAL);
        }
        
        ImageButton b = v.findViewById(R.id.exit);
        b.setOnClickListener(new GameOverExitListener(this));
        
        b = v.findViewById(R.id.restart);
        b.setOnClickListener(new GameOverRestartListener(this));

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keep the results so the view can be rebuilt from the saved state
        if (results != null) {
            // putAll flattens the result keys into the fragment's own state bundle, so they can be
            // read back directly as results.
            outState.putAll(results);
        }
        super.onSaveInstanceState(outState);
    }
}

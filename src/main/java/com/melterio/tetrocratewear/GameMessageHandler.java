package com.melterio.tetrocratewear;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class GameMessageHandler implements Handler.Callback {
	final GameFragment fragment;
	
	GameMessageHandler(GameFragment g) {
		fragment = g;
	}
    /**
     * Runs on the UI thread. Unknown codes are ignored, and the message always counts as handled.
     */
    public boolean handleMessage(Message m) {
    	// This code may throw NullPointerExceptions, so wrap it in a try/catch
    	try {
	    	switch(m.what) {
			case 0: // game over
				// A "gameover" fragment must already be added and detached. Attaching shows it,
				// and executePendingTransactions applies that at once.
				FragmentManager fm = fragment.getActivity().getFragmentManager();
				GameOverFragment f = (GameOverFragment) fm.findFragmentByTag("gameover");
				f.setResults(m.getData());
				FragmentTransaction ft = fm.beginTransaction();
				ft.attach(f);
				ft.commit();
				fm.executePendingTransactions();
				break;
			case 2: // display toast
				Bundle data = m.getData();
				Toast.makeText(fragment.getActivity(), data.getString("text"), Toast.LENGTH_SHORT).show();
				break;
			case 3: // achievement gained; read but not used
				m.getData().getInt("achievement");
				break;
			case 4: // score submission; read but not used
				Bundle scoreData = m.getData();
				scoreData.getLong("score");
				scoreData.getInt("leaderboard");
				break;
			}
    	} catch (NullPointerException e) {
    		
    	}
    	return true;
	}
};

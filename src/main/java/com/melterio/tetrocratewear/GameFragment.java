package com.melterio.tetrocratewear;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class GameFragment extends Fragment {
	View rootView;
    SharedPreferences prefs;
    GestureDetector gestureDetector;
    Game game;

    /** Handle to the OpenGL canvas */
    private GLSurfaceView surface;
    
    /** Handler to send messages safely back and forth across threads */
    Handler messageHandler;
    
    /** Used for calling on the UI thread from elsewhere and for timed post */
    Handler uiHandler = new Handler();
    
    /** Runnable to use for long press display of the menu */
    Runnable longPressTask = new LongPressRunnable(this);
    
    /**
     * Returns the count from before the increment, so 0 means first launch. A first launch with no
     * best score also flags the game for resizing. commit() writes synchronously.
     */
    private int incrementLaunchCount() {
        int launchCount = prefs.getInt("launchCount", 0);
        if (launchCount == 0 && prefs.getInt("best", 0) == 0) {
            game.needsResize = true;
        }
        prefs.edit().putInt("launchCount", launchCount + 1).commit();
        return launchCount;
    }

    public void restartGame() {
    	if(game != null) {
    		game.startNewGame();
    	}
    }

    @Override 
    public void onCreate(Bundle savedInstanceState) {
    	prefs = getActivity().getSharedPreferences("GameStats", Context.MODE_PRIVATE);

    	// Uses the game saved under "GameState" by onSaveInstanceState. Otherwise a fresh Twist
    	// starts.
    	if (savedInstanceState != null) {
             this.game = savedInstanceState.getParcelable("GameState");
    	}
    	if (this.game == null) {
            prefs.getInt("game_type", 1);
            this.game = new Twist();
    	}
    	// Created on the UI thread, so the game's messages are handled there.
    	messageHandler = new Handler(new GameMessageHandler(this));

    	super.onCreate(savedInstanceState);
    }
    	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_game, container, false);

        rootView.setOnApplyWindowInsetsListener(new GameInsetsListener(this));
        
        surface = rootView.findViewById(R.id.glSurface);
        
    	// Runs after onCreate has created game, because it may set needsResize. It also runs
    	// before start, which receives the first-launch flag.
    	int launchCount = incrementLaunchCount();
    	game.start(surface, messageHandler, launchCount == 0);
    	// GLSurfaceView requires the config chooser before setRenderer: 8-bit RGBA, 16-bit depth,
    	// no stencil.
    	surface.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        surface.setRenderer(game);
        surface.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

		gestureDetector = new GestureDetector(surface.getContext(), new GameGestureListener(this));
        surface.setOnTouchListener(new GameTouchListener(this));
        
    	// If this is the first time the application is launched, add the intro fragment
    	if (launchCount == 0) {
    		FragmentManager fm = getActivity().getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.intro_fragment, new IntroFragment(), "intro");
			ft.commit();
    	}
        
        return rootView;
    }

	@Override
    public void onPause() {
        super.onPause();
        // The GL thread must pause and resume with the fragment.
        surface.onPause();
        
       	game.accumulatePlayTime();
    }

    @Override
    public void onResume() {
        super.onResume();
        surface.onResume();
        game.loadPreferences();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The game shouldn't be updated while the state is being saved
        synchronized (game) {
            outState.putParcelable("GameState", game);
        }
    }

	@Override
    public void onStart() {
        super.onStart();
    }
}

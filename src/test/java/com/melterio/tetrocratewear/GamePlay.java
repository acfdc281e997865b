package com.melterio.tetrocratewear;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Plays the watch game as a user does: the activity launched, frames run, touches on the GL surface. */
class GamePlay {
    ActivityController<WearActivity> controller;
    WearActivity activity;
    Game game;
    View surface;
    long downTime;

    GamePlay() {
        this(Robolectric.buildActivity(WearActivity.class).setup());
    }

    GamePlay(ActivityController<WearActivity> controller) {
        this.controller = controller;
        activity = controller.get();
        game = ((GameFragment) activity.getFragmentManager().findFragmentByTag("game")).game;
        surface = activity.findViewById(R.id.glSurface);
        // Lets the first frames run so the surface has its size, which touch divides by.
        frames(50);
    }

    static void frames(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs frames until the condition holds, for at most five seconds of real time. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Sleeping in real time lets work off the main looper finish; the bound is wall-clock
        // time, not looper time.
        for (long end = System.nanoTime() + 5000000000L; !condition.getAsBoolean() && System.nanoTime() < end; ) {
            frames(16);
            Thread.sleep(5);
        }
        // Fails the test if the condition still does not hold after five seconds.
        assertTrue(condition.getAsBoolean());
    }

    /** Sends a touch at a point given in board units, origin at the board's centre, y up. */
    void touch(int action, float x, float y) {
        float w = surface.getWidth(), h = surface.getHeight();
        // The board fills the shorter side. On 320 × 320 with boardSize 8 one unit is 40 px, so x
        // = 0.5 lands at 180. Screen y grows downward, hence the minus.
        float aspectX = Math.max(1f, w / h), aspectY = Math.max(1f, h / w);
        if (action == MotionEvent.ACTION_DOWN) {
            // Later moves and the up reuse this down time, so they belong to one gesture.
            downTime = SystemClock.uptimeMillis();
        }
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                w / 2 + x * w / aspectX / game.boardSize, h / 2 - y * h / aspectY / game.boardSize, 0);
        surface.dispatchTouchEvent(e);
        // Recycled only after dispatch, since obtain takes the event from a shared pool.
        e.recycle();
    }

    /** Drags along the points {x0, y0, x1, y1, ...} and lets go at the last. */
    void drag(float... points) {
        touch(MotionEvent.ACTION_DOWN, points[0], points[1]);
        // Points come in pairs; an odd count would read past the end.
        for (int i = 2; i < points.length; i += 2) {
            frames(16);
            touch(MotionEvent.ACTION_MOVE, points[i], points[i + 1]);
        }
        touch(MotionEvent.ACTION_UP, points[points.length - 2], points[points.length - 1]);
        frames(16);
    }

    void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        // Held 50 ms, far short of the 600 ms hold the menu tests use for a long press.
        frames(50);
        touch(MotionEvent.ACTION_UP, x, y);
        // The 400 ms after the tap let it take effect before the caller checks.
        frames(400);
    }

    /** Makes the active piece the given type and rotation at rest on the given board cell centre. */
    void setPiece(int type, int rotation, float x, float y) {
        game.activeShape.setType(type, rotation);
        game.activeShape.moveTo(x, y);
    }
}

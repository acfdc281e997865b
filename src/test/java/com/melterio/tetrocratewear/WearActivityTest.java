/*
 * Drives the watch game through GamePlay as a user would, then checks the Game it reaches: board,
 * active and next pieces, score, HUD, popups, settings and saved state. Each test builds a fresh
 * GamePlay; tests that relaunch stop and destroy the first controller before building the next.
 * Cells are read as getCell(row, column) on an 8 by 8 board, while touches and positions are in
 * board units centred on the board, so x = -3.5 is column 0 and y = 0.5 is row 4.
 */
package com.melterio.tetrocratewear;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WearActivityTest {
    GamePlay play;

    /**
     * Returns the fragment's view only while the fragment is attached, so null means the tagged
     * screen is not showing.
     */
    View shown(String tag) {
        Fragment f = play.activity.getFragmentManager().findFragmentByTag(tag);
        return f == null || f.isDetached() ? null : f.getView();
    }

    /**
     * Commits one default preference, a String or a Boolean, then pauses and resumes the activity
     * so the game reads it.
     */
    void settings(String key, Object value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(play.activity).edit();
        (value instanceof String ? editor.putString(key, (String) value) : editor.putBoolean(key, (Boolean) value)).commit();
        play.controller.pause().resume();
        GamePlay.frames(50);
    }

    int filledCells() {
        int filled = 0;
        for (int r = 0; r != 8; ++r) {
            for (int c = 0; c != 8; ++c) {
                filled += play.game.board.getCell(r, c) != 0 ? 1 : 0;
            }
        }
        return filled;
    }

    String savedState() {
        return play.activity.getSharedPreferences("state", Context.MODE_PRIVATE).getString("data", null);
    }

    /** Fills every other cell, drops a single block on a free one, and gives a domino next: it fits nowhere. */
    void playToGameOver() throws Exception {
        // Colour 3 on every cell whose row plus column is even leaves free cells that never touch
        // one another. The block at (-2.5, -3.5) lands on free row 0, column 1 and scores 1. The
        // domino then has two touching free cells in no turn.
        for (int r = 0; r != 8; ++r) {
            for (int c = 0; c != 8; ++c) {
                play.game.board.setCell(r, c, (r + c) % 2 == 0 ? 3 : 0);
            }
        }
        play.setPiece(1, 0, -2.5f, -3.5f);
        play.game.nextShape.setType(2, 0);
        play.tap(-2.5f, -3.5f);
        GamePlay.waitFor(() -> shown("gameover") != null);
    }

    @Test
    public void startsTwistOnAnEmptyBoardWithTheIntroAndABonusPieceOnlyOnTheFirstLaunch() {
        play = new GamePlay();
        // Types 1, 2, 5, 6, 7, 15 and 16 are the block, two, three and four in a row, the small
        // corner, the square and the T.
        assertTrue(play.game instanceof Twist);
        assertEquals(0, filledCells());
        assertTrue(Arrays.asList(1, 2, 5, 6, 7, 15, 16).contains(play.game.activeShape.getType()));
        assertEquals("0", play.game.hud.scoreText);
        assertEquals("0", play.game.hud.values[0]);
        assertTrue(play.activity.findViewById(R.id.intro_move).isShown());
        play.controller.pause().stop().destroy();

        // On the second launch in the same test, the intro's fragment is removed and its container
        // hidden, and the piece still has cells.
        play = new GamePlay();
        assertTrue(play.game.activeShape.getCells().length > 0);
        assertEquals(View.GONE, play.activity.findViewById(R.id.intro_fragment).getVisibility());
        assertNull(play.activity.getFragmentManager().findFragmentByTag("intro"));
    }

    @Test
    public void aFrameDrawsTheBoardPiecesAndHudWithTheirVertices() {
        play = new GamePlay();
        play.game.board.setCell(0, 0, 1);
        Set<Object> enabled = new HashSet<>();
        int[] draws = new int[2];
        // This proxy tracks which client states are on and counts each glDrawArrays as made with
        // or without the vertex array. Every call returns ShadowGLSurfaceView.zero for its return
        // type.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (proxy, method, args) -> {
            if (method.getName().equals("glEnableClientState")) {
                enabled.add(args[0]);
            } else if (method.getName().equals("glDisableClientState")) {
                enabled.remove(args[0]);
            } else if (method.getName().equals("glDrawArrays")) {
                ++draws[enabled.contains(GL10.GL_VERTEX_ARRAY) ? 0 : 1];
            }
            return ShadowGLSurfaceView.zero(method.getReturnType());
        });
        play.game.onSurfaceChanged(gl, 320, 320);
        play.game.onDrawFrame(gl);
        assertTrue(draws[0] > 0);
        assertEquals(0, draws[1]);
    }

    @Test
    public void introShowsFourStepsOneATapAndGoesAfterTheLast() {
        play = new GamePlay();
        View intro = ((ViewGroup) play.activity.findViewById(R.id.intro_fragment)).getChildAt(0);
        // Each tap on the intro's first child shows the next of the four steps and only that one.
        // The tap after the last step removes the intro fragment.
        int[] steps = {R.id.intro_move, R.id.intro_rotate, R.id.intro_tap, R.id.intro_longpress};
        for (int i = 0; i != steps.length; ++i) {
            for (int j = 0; j != steps.length; ++j) {
                assertEquals(i == j, play.activity.findViewById(steps[j]).isShown());
            }
            intro.performClick();
            GamePlay.frames(16);
        }
        assertNull(play.activity.getFragmentManager().findFragmentByTag("intro"));
    }

    @Test
    public void draggingThePieceMovesItWithTheFingerOnTheBoardAndSnapsItOnRelease() {
        play = new GamePlay();
        play.setPiece(2, 0, 0.5f, 0.5f);
        play.touch(MotionEvent.ACTION_DOWN, 0.5f, 0.5f);
        // The domino follows the finger exactly. On release at (2.2, 1.3) it snaps to the nearest
        // cell centres: round(2.2 + 3.5) = 6 gives 6 - 3.5 = 2.5, and round(1.3 + 3.5) = 5 gives
        // 1.5.
        play.touch(MotionEvent.ACTION_MOVE, 1.2f, 0.9f);
        assertEquals(1.2f, play.game.activeShape.getX(), 0.01f);
        assertEquals(0.9f, play.game.activeShape.getY(), 0.01f);
        play.touch(MotionEvent.ACTION_UP, 2.2f, 1.3f);
        assertEquals(2.5f, play.game.activeShape.getX(), 0.001f);
        assertEquals(1.5f, play.game.activeShape.getY(), 0.001f);
    }

    @Test
    public void draggingBesideThePieceTwistsItUnlessRotationIsSetOtherwise() {
        play = new GamePlay();
        play.setPiece(8, 0, 0.5f, 0.5f);
        // The press lands two below the centre, off the L's cells, so the drag twists it. Moving
        // from straight below to (-0.9, -0.9) is about 45 degrees clockwise round (0.5, 0.5), and
        // (-1.5, 0.6) is nearly 90 degrees, which snaps to rotation 1 with the piece in place.
        play.touch(MotionEvent.ACTION_DOWN, 0.5f, -1.5f);
        play.touch(MotionEvent.ACTION_MOVE, -0.9f, -0.9f);
        assertEquals(45, play.game.activeShape.angle, 1);
        play.touch(MotionEvent.ACTION_MOVE, -1.5f, 0.6f);
        play.touch(MotionEvent.ACTION_UP, -1.5f, 0.6f);
        assertEquals(1, play.game.activeShape.getRotation());
        assertEquals(0.5f, play.game.activeShape.getX(), 0.001f);

        // With Rotation at "1", the same drag moves the piece instead. The finger travels (-2, 2),
        // taking the piece to (-1.5, 2.5), where its cell at row offset 1 sits on the top row.
        settings("Rotation", "1");
        play.drag(0.5f, -1.5f, -0.9f, -0.9f, -1.5f, 0.5f);
        assertEquals(1, play.game.activeShape.getRotation());
        assertEquals(-1.5f, play.game.activeShape.getX(), 0.001f);
        assertEquals(2.5f, play.game.activeShape.getY(), 0.001f);
    }

    @Test
    public void aTapAnywhereDropsThePieceWhichLandsScoresACellAPointAndTheNextComes() throws Exception {
        play = new GamePlay();
        // The square covers rows and columns 3 and 4. A tap at (3, 3), away from it, still drops
        // it, and it refuses input while falling. Landing fills four cells coloured 7 and scores
        // one point per cell, and the old next piece becomes active.
        play.setPiece(7, 0, -0.5f, -0.5f);
        int next = play.game.nextShape.getType();
        play.tap(3f, 3f);
        assertFalse(play.game.activeShape.acceptsInput());
        GamePlay.waitFor(() -> play.game.activeShape.acceptsInput());
        assertEquals(4, filledCells());
        assertEquals(7, play.game.board.getCell(4, 4));
        assertEquals(4, play.game.getScore());
        assertEquals(next, play.game.activeShape.getType());
    }

    @Test
    public void fullRowsAndColumnsClearAtOnceScoreVibrateAndCloseUpTowardTheCentre() throws Exception {
        play = new GamePlay();
        settings("Animation", "2");
        // Row 1 lacks only columns 5 and 6, and column 6 lacks only row 1. The domino at (1.5,
        // -2.5) fills (1, 5) and (1, 6), completing both lines in one drop. The 5s at (0, 2) and
        // (3, 7) lie beyond those lines.
        for (int i = 0; i != 8; ++i) {
            play.game.board.setCell(1, i, i == 5 || i == 6 ? 0 : 4);
            play.game.board.setCell(i, 6, i == 1 ? 0 : 4);
        }
        play.game.board.setCell(0, 2, 5);
        play.game.board.setCell(3, 7, 5);
        play.setPiece(2, 0, 1.5f, -2.5f);
        play.tap(1.5f, -2.5f);
        GamePlay.waitFor(() -> play.game.lineCount == 2);
        // 102 is 2 for the domino's cells plus the 100 shown in the popup for two lines. The board
        // mode follows Animation "2".
        assertEquals(102, play.game.getScore());
        assertEquals("+100", play.game.popups.text);
        assertEquals(2, play.game.board.mode);
        assertEquals(50, shadowOf((Vibrator) play.activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // A tap while the lines clear drops nothing, so the lines are not counted twice
        play.setPiece(1, 0, -3.5f, 3.5f);
        play.tap(-3.5f, 3.5f);
        // Only the two 5s remain, each moved one step toward the centre: row 0 into row 1, and
        // column 7 into column 6.
        GamePlay.waitFor(() -> filledCells() == 2);
        assertEquals(2, play.game.lineCount);
        assertEquals(5, play.game.board.getCell(1, 2));
        assertEquals(5, play.game.board.getCell(3, 6));
    }

    @Test
    public void whenTheNextPieceFitsNowhereTheGameEndsAndKeepsTheBestPerMode() throws Exception {
        play = new GamePlay();
        playToGameOver();
        TextView message = (TextView) shown("gameover").findViewById(R.id.message);
        // A first score of 1 is a new best: the high-score text shows and GameStats stores 1 under
        // "Twistbest". After the restart the HUD's first value shows that best, and a second score
        // of 1 only gets the game-over text.
        assertEquals("1", ((TextView) shown("gameover").findViewById(R.id.score)).getText().toString());
        assertEquals(play.activity.getString(R.string.highscore), message.getText().toString());
        assertEquals(1, play.activity.getSharedPreferences("GameStats", Context.MODE_PRIVATE).getInt("Twistbest", 0));

        shown("gameover").findViewById(R.id.restart).performClick();
        assertEquals("1", play.game.hud.values[0]);
        playToGameOver();
        message = (TextView) shown("gameover").findViewById(R.id.message);
        assertEquals(play.activity.getString(R.string.gameover), message.getText().toString());
    }

    @Test
    public void gameOverRestartStartsAnEmptyGameAndExitClearsTheSavedGameAndCloses() throws Exception {
        play = new GamePlay();
        playToGameOver();
        // "saved" is written after the game ends, so an empty save can only come from restart or
        // exit. Restart also clears the board and score, and exit finishes the activity.
        play.activity.getSharedPreferences("state", Context.MODE_PRIVATE).edit().putString("data", "saved").commit();
        shown("gameover").findViewById(R.id.restart).performClick();
        assertNull(shown("gameover"));
        assertEquals(0, filledCells());
        assertEquals(0, play.game.getScore());
        assertEquals("", savedState());

        playToGameOver();
        play.activity.getSharedPreferences("state", Context.MODE_PRIVATE).edit().putString("data", "saved").commit();
        shown("gameover").findViewById(R.id.exit).performClick();
        assertEquals("", savedState());
        assertTrue(play.activity.isFinishing());
    }

    void longPress() {
        play.touch(MotionEvent.ACTION_DOWN, 0f, 0f);
        GamePlay.frames(600);
        play.touch(MotionEvent.ACTION_UP, 0f, 0f);
        GamePlay.frames(16);
    }

    @Test
    public void aLongPressOpensTheMenuWhosePlayRestartExitAndOutsideTapWork() {
        play = new GamePlay();
        // A press that moves a full board unit does not open the menu, even when held for the same
        // 600 ms as a long press.
        play.touch(MotionEvent.ACTION_DOWN, 1f, 0f);
        play.touch(MotionEvent.ACTION_MOVE, 2f, 0f);
        GamePlay.frames(600);
        play.touch(MotionEvent.ACTION_UP, 2f, 0f);
        assertNull(shown("menu"));
        longPress();
        shown("menu").findViewById(R.id.play).performClick();
        assertNull(shown("menu"));

        // The filled cell and the saved string show what the menu's restart clears. A tap on the
        // menu view itself closes the menu without finishing, while exit empties the save and
        // finishes.
        play.game.board.setCell(0, 0, 1);
        play.activity.getSharedPreferences("state", Context.MODE_PRIVATE).edit().putString("data", "saved").commit();
        longPress();
        shown("menu").findViewById(R.id.restart_view).performClick();
        assertNull(shown("menu"));
        assertEquals(0, filledCells());
        assertEquals("", savedState());

        longPress();
        shown("menu").performClick();
        assertNull(shown("menu"));
        assertFalse(play.activity.isFinishing());

        longPress();
        play.activity.getSharedPreferences("state", Context.MODE_PRIVATE).edit().putString("data", "saved").commit();
        shown("menu").findViewById(R.id.exit).performClick();
        assertEquals("", savedState());
        assertTrue(play.activity.isFinishing());
    }

    @Test
    public void aStoppedGameComesBackWithTheSameBoardPiecesAndScore() throws Exception {
        play = new GamePlay();
        // The T at rotation 3 drops and scores 4. The five in a row at rotation 1 is then placed
        // but not dropped. A relaunch must rebuild the board, score, both pieces and the exact
        // position in a new Game.
        play.setPiece(16, 3, -1.5f, 0.5f);
        play.tap(0, 0);
        GamePlay.waitFor(() -> play.game.getScore() == 4);
        play.setPiece(13, 1, 2.5f, -0.5f);
        Game before = play.game;
        play.controller.pause().saveInstanceState(new android.os.Bundle()).stop().destroy();

        play = new GamePlay();
        assertTrue(play.game != before);
        assertEquals(4, play.game.getScore());
        for (int r = 0; r != 8; ++r) {
            for (int c = 0; c != 8; ++c) {
                assertEquals(before.board.getCell(r, c), play.game.board.getCell(r, c));
            }
        }
        assertEquals(13, play.game.activeShape.getType());
        assertEquals(1, play.game.activeShape.getRotation());
        assertEquals(2.5f, play.game.activeShape.getX(), 0);
        assertEquals(-0.5f, play.game.activeShape.getY(), 0);
        assertEquals(before.nextShape.getType(), play.game.nextShape.getType());
    }

    @Test
    @Config(qualifiers = "round")
    public void onARoundScreenTheGameAndIntroArePaddedIntoTheSquareInTheCircle() {
        play = new GamePlay();
        View game = play.activity.getFragmentManager().findFragmentByTag("game").getView();
        View intro = play.activity.getFragmentManager().findFragmentByTag("intro").getView();
        assertTrue(game.getPaddingLeft() > 0 && game.getPaddingTop() > 0);
        assertEquals(game.getPaddingLeft(), intro.getPaddingLeft());
    }

    @Test
    public void settingsAreReadOnResume() throws Exception {
        play = new GamePlay();
        play.setPiece(1, 0, 0.5f, 0.5f);
        // TransparentShape marks the piece transparent. With EasyTap off, a tap at (-2.5, -2.5),
        // off the block at (0.5, 0.5), does not drop it, but a tap on the block does.
        settings("TransparentShape", true);
        assertTrue(play.game.activeShape.transparent);
        settings("EasyTap", false);
        play.tap(-2.5f, -2.5f);
        GamePlay.frames(400);
        assertTrue(play.game.activeShape.acceptsInput());
        play.tap(0.5f, 0.5f);
        assertFalse(play.game.activeShape.acceptsInput());
    }
}

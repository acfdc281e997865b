/*
 * Each test gets its own GamePlay, launched when the instance is built, and reads the active
 * piece's cells, rotation and position after touches given in board units.
 */
package com.melterio.tetrocratewear;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules under the game's jobs: turning, clamping and snapping pieces, the end of a Twist game, resuming. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    final GamePlay play = new GamePlay();

    /**
     * Sorts a copy of the outer array, so the order of the piece's own cells is left alone and the
     * comparison does not depend on cell order.
     */
    String cells() {
        int[][] cells = play.game.activeShape.getCells().clone();
        Arrays.sort(cells, (a, b) -> a[0] != b[0] ? a[0] - b[0] : a[1] - b[1]);
        return Arrays.deepToString(cells);
    }

    /** Twists the piece at (0.5, 0.5) by dragging from below it round to the given angle, clockwise in degrees. */
    void twist(double degrees) {
        // Five points on a circle of radius 2 round the piece centre, starting straight below at
        // (0.5, -1.5). For 90 degrees the last point is (-1.5, 0.5), a quarter turn clockwise with
        // y up.
        float[] points = new float[10];
        for (int i = 0; i != 5; ++i) {
            double a = Math.toRadians(degrees * i / 4);
            points[2 * i] = 0.5f - 2f * (float) Math.sin(a);
            points[2 * i + 1] = 0.5f - 2f * (float) Math.cos(a);
        }
        play.drag(points);
    }

    @Test
    public void eachQuarterTurnTurnsTheCellsClockwiseAndSnapsToTheNearestTurnEitherWay() {
        // Type 8 is the L {-1,0},{0,0},{1,0},{1,1}. A quarter turn maps (column, row) to (row,
        // -column), so (1, 1) becomes (1, -1), (-1, 0) becomes (0, 1), and the first expected list
        // follows.
        play.setPiece(8, 0, 0.5f, 0.5f);
        twist(90);
        assertEquals("[[0, -1], [0, 0], [0, 1], [1, -1]]", cells());
        twist(90);
        assertEquals("[[-1, -1], [-1, 0], [0, 0], [1, 0]]", cells());
        twist(90);
        assertEquals("[[-1, 1], [0, -1], [0, 0], [0, 1]]", cells());
        twist(90);
        assertEquals("[[-1, 0], [0, 0], [1, 0], [1, 1]]", cells());

        // Snapping rounds angle / 90. 80 gives 1; -100 gives -1, back to 0; -80 gives -1 again,
        // which rotation & 3 keeps as 3; and 40 rounds to 0, so nothing changes.
        twist(80);
        assertEquals(1, play.game.activeShape.getRotation());
        twist(-100);
        twist(-80);
        assertEquals(3, play.game.activeShape.getRotation());
        twist(40);
        assertEquals(3, play.game.activeShape.getRotation());
    }

    @Test
    public void aDraggedPieceIsKeptOnTheBoardAtEachEdge() {
        play.setPiece(8, 0, 0.5f, 0.5f);
        float[][] drags = {{9, 0}, {-9, 0}, {0, 9}, {0, -9}};
        // The L's cell at column offset 1 stops x at 3.5 - 1 = 2.5, and the cell at -1 stops it at
        // -2.5. Row offsets 0 and 1 bound y to -3.5 and 3.5 - 1 = 2.5.
        float[][] ends = {{2.5f, 0.5f}, {-2.5f, 0.5f}, {0.5f, 2.5f}, {0.5f, -3.5f}};
        for (int i = 0; i != 4; ++i) {
            play.setPiece(8, 0, 0.5f, 0.5f);
            play.touch(MotionEvent.ACTION_DOWN, 0.5f, 0.5f);
            play.touch(MotionEvent.ACTION_MOVE, 0.5f + drags[i][0], 0.5f + drags[i][1]);
            assertEquals(ends[i][0], play.game.activeShape.getX(), 0.001f);
            assertEquals(ends[i][1], play.game.activeShape.getY(), 0.001f);
            play.touch(MotionEvent.ACTION_UP, 0.5f + drags[i][0], 0.5f + drags[i][1]);
        }
    }

    @Test
    public void twistEndsOnlyWhenThePieceIsBlockedInAllFourTurns() {
        for (int r = 0; r != 8; ++r) {
            for (int c = 0; c != 8; ++c) {
                // Only column 3, rows 0 to 3, is free. Four in a row fits there only when turned
                // upright, so it is blocked unturned but the game goes on. Filling (0, 3) leaves
                // three cells, too short in every turn.
                play.game.board.setCell(r, c, c == 3 && r < 4 ? 0 : 1);
            }
        }
        play.setPiece(15, 0, 0.5f, 0.5f);
        assertTrue(play.game.board.cannotFit(play.game.activeShape.getRotationCells(0)));
        assertFalse(play.game.shapeCannotFit());
        play.game.board.setCell(0, 3, 1);
        assertTrue(play.game.shapeCannotFit());
    }

    void restartWith(String key, String value) throws Exception {
        // A single block dropped at (0.5, 0.5) scores 1 and fills cell (4, 4). Stopping the
        // activity saves the game, and one saved key is then overwritten. The next launch must
        // show neither the score nor the block.
        play.setPiece(1, 0, 0.5f, 0.5f);
        play.tap(0.5f, 0.5f);
        GamePlay.waitFor(() -> play.game.getScore() == 1);
        play.controller.pause().saveInstanceState(new android.os.Bundle()).stop().destroy();
        SharedPreferences state = play.activity.getSharedPreferences("state", Context.MODE_PRIVATE);
        assertTrue(state.getString("data", "").length() > 0);
        state.edit().putString(key, value).commit();
        GamePlay next = new GamePlay();
        assertEquals(0, next.game.getScore());
        assertEquals(0, next.game.board.getCell(4, 4));
    }

    @Test
    public void aClearedStateStartsANewGame() throws Exception {
        restartWith("data", "");
    }

    @Test
    public void aStateFromAnotherSystemBuildStartsANewGame() throws Exception {
        restartWith("android", "another build");
    }
}

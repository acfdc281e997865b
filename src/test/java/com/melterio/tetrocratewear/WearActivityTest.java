package com.melterio.tetrocratewear;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WearActivityTest {
    @Test
    public void dragMovesThePieceAndSnapsItOnTheGrid() throws Exception {
        GamePlay play = new GamePlay();
        play.setPiece(1, 0, 0.5f, 0.5f);
        play.drag(0.5f, 0.5f, 1.5f, 1f, 2.6f, 1.7f);
        assertEquals(2.5f, play.game.activeShape.getX(), 0.001f);
        assertEquals(1.5f, play.game.activeShape.getY(), 0.001f);
        play.tap(2.5f, 1.5f);
        GamePlay.waitFor(() -> play.game.board.getCell(5, 6) == 1);
        assertEquals(1, play.game.getScore());
    }
}

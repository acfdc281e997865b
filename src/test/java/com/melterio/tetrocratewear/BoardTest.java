/*
 * Checks where pieces fit and how full lines clear on an 8 by 8 board read as (row, column). JUnit
 * makes a new instance, and so a new board, for each test.
 */
package com.melterio.tetrocratewear;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BoardTest {
    final Board board = new Board(8, 8, -9.5f);

    @Test
    public void aPieceFitsOnlyWhereItsCellsAreAllFreeAndOnTheBoard() {
        for (int r = 0; r != 8; ++r) {
            for (int c = 0; c != 8; ++c) {
                // Only (0,0), (0,1) and (1,0) stay free. That is room for the corner, but not for
                // three in a row, and not for the corner turned half round, which would need the
                // filled (1,1).
                board.setCell(r, c, r + c < 2 ? 0 : 1);
            }
        }
        int[][] corner = {{0, 0}, {1, 0}, {0, 1}};
        int[][] turnedCorner = {{0, 0}, {-1, 0}, {0, -1}};
        int[][] line = {{-1, 0}, {0, 0}, {1, 0}};
        assertFalse(board.cannotFit(corner));
        assertTrue(board.cannotFit(turnedCorner));
        assertTrue(board.cannotFit(line));

        Shape shape = new Shape();
        shape.setType(6, 0);
        // Type 6 is the small corner. Centred at -3.5 it covers the free cells; one step right
        // meets a filled cell, and one step left leaves the board.
        shape.moveTo(-3.5f, -3.5f);
        assertTrue(board.canPlace(shape));
        shape.moveTo(-2.5f, -3.5f);
        assertFalse(board.canPlace(shape));
        shape.moveTo(-4.5f, -3.5f);
        assertFalse(board.canPlace(shape));
    }

    @Test
    public void fullLinesInTheUpperLeftHalvesClearAndTheRestClosesUpTowardTheCentre() {
        for (int i = 0; i != 8; ++i) {
            board.setCell(6, i, 2);
            board.setCell(i, 1, 2);
        }
        // Row 6 and column 1 are full, and the 3 and the 4 lie beyond them. Closing up moves (7,0)
        // to (6,1) and (4,0) to (4,1).
        board.setCell(7, 0, 3);
        board.setCell(4, 0, 4);
        assertEquals(2, board.countFullLines());
        board.collapseLines();
        assertEquals(3, board.getCell(6, 1));
        assertEquals(4, board.getCell(4, 1));
        assertEquals(0, board.getCell(7, 0) + board.getCell(4, 0) + board.getCell(6, 2));
    }
}

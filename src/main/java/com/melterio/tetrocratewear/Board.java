/*
 * Holds a grid of coloured cells for a game where shapes are placed, full rows and columns are
 * cleared, and the remaining cells close in on the centre. Shapes enter through canPlace and
 * place, and countFullLines marks the full lines. The first time draw meets a cell of a marked
 * line, it starts a one-second clear animation. Each update call turns the elapsed time into
 * progress, which the draw transforms read; at zero it calls collapseLines, which relies on the
 * flags and the zeroed compacted buffer that countFullLines leaves. A cell value of 0 means empty
 * and a positive value picks a colour.
 */
package com.melterio.tetrocratewear;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class Board implements Parcelable {

    int rows, columns;
    /**
     * compacted is scratch space for collapseLines, holding the board after rows are pulled in and
     * before columns are.
     */
    private int[][] cells, compacted;
    float depth = 0;
    /**
     * Set by countFullLines and reset by collapseLines and clear; draw and drawCell read them to
     * choose which cells animate and shift.
     */
    private boolean[] filledRows, filledColumns;
    Cube2 renderer;
    private Random random = new Random();
    /**
     * Drawn afresh when a clear starts, so the wobble pattern differs between clears.
     */
    int seed;
    int mode = 0;
    /**
     * Falls from 1 towards 0 over one second of a clear, and stays 1 while no clear is running.
     */
    float progress = 1;

    boolean lineCleared = false;
    /**
     * nanoTime at which the current clear began, or -1 when none is running.
     */
    long clearStartTime = -1;

    public Board(int rows, int columns, float depth) {

        cells = new int[rows][columns];
        compacted = new int[rows][columns];
        filledRows = new boolean[rows];
        filledColumns = new boolean[columns];
        this.rows = rows;
        this.columns = columns;
        this.depth = depth;
    }

    /**
     * Reads in the order writeToParcel writes; seed, mode, progress and the renderer are not
     * stored, so setRenderer is needed again before draw, and compacted starts zeroed.
     */
    Board(Parcel parcel) {

        this.rows = parcel.readInt();
        this.columns = parcel.readInt();
        this.depth = parcel.readFloat();
        this.clearStartTime = parcel.readLong();
        this.cells = (int[][]) parcel.readSerializable();
        this.filledRows = parcel.createBooleanArray();
        this.filledColumns = parcel.createBooleanArray();
        this.compacted = new int[this.rows][this.columns];
    }

    public int getCell(int row, int column) {

        // Any index outside the grid, negative ones included, leaves -1, which canPlace and fits
        // treat as occupied.
        int result = -1;
        try {
            result = cells[row][column];
        } catch (ArrayIndexOutOfBoundsException e) {
            // ignore
        }
        return result;
    }

    public void clear() {

        for (int[] row : this.cells) {
            Arrays.fill(row, 0);
        }

        Arrays.fill(this.filledRows, false);
        Arrays.fill(this.filledColumns, false);
    }

    public void setCell(int row, int column, int color) {

        cells[row][column] = color;
    }

    public void setRenderer(Cube2 renderer) {

        this.renderer = renderer;
    }

    void applyFallTransform(GL10 gl) {

        // Squaring makes the shrink speed up towards the end (progress 0.5 gives scale 0.25),
        // while the cell turns once about the diagonal axis.
        gl.glScalef(progress * progress, progress * progress, progress * progress);
        gl.glRotatef((1 - progress) * 360, 1, 1, 1);
    }

    void applyWobble(GL10 gl, int row, int column) {

        float p = 1 - progress;

        // Mixing the cell index with seed gives each cell its own a, b and c between -1 and 1.
        int idx = (rows * row) + column;
        float a = (float) Math.sin(1 + (idx * 2.4) + seed);
        float b = (float) Math.cos(17 + (idx * 2.13) + seed);
        float c = (float) Math.sin(23 + (idx * 2.33) + seed);
        // The y term rises, then falls below zero: with b = 0, p = 0.25 gives 1.2 - 1 = 0.2 and p
        // = 0.5 gives 2.4 - 4 = -1.6.
        gl.glTranslatef(
                (2 * a) * p,
                (1.2f + b) * p * 4 - 16 * p * p,
                (6 + c * 5) * p);
        gl.glRotatef((p * 360 * 4 * a * b), b, a, c);
    }

    void applyScale(GL10 gl) {

        gl.glScalef(progress, progress, progress);
    }

    void setMode(int mode) {

        this.mode = mode;
    }


    public boolean draw(GL10 gl, TextureManager textureManager) {

        renderer.setDefaultMaterials(gl);
        // step stays 1 for the first half of the clear and then becomes (2 × progress)², so each
        // full line closes by 1 - step: progress 0.25 gives step 0.25 and a shift of 0.75, and
        // progress 0 gives a whole cell.
        float step = (progress > 0.5) ? 1 : (progress * 2);
        step *= step;
        float rshift = 0, cshift;
        // Cells are drawn outward from the centre so that shifts accumulate over cleared lines.
        for (int r = rows / 2 - 1; r >= 0; --r) {
            // The shift is added before a full row is drawn, so that row moves along with the rows
            // beyond it, while a full column's shift applies only from the next column outward.
            if (isRowFull(r))
                rshift += (1 - step);
            cshift = 0;
            for (int c = columns / 2 - 1; c >= 0; --c) {
                drawCell(gl, textureManager, r, c, rshift, cshift);
                if (isColumnFull(c))
                    cshift += (1 - step);
            }
            cshift = 0;
            for (int c = columns / 2; c < columns; ++c) {
                drawCell(gl, textureManager, r, c, rshift, cshift);
                if (isColumnFull(c))
                    cshift -= (1 - step);
            }
        }
        rshift = 0;
        // Rows at or above the centre index shift by negative amounts, which again moves them
        // towards the centre.
        for (int r = rows / 2; r < rows; ++r) {
            if (isRowFull(r))
                rshift -= (1 - step);
            cshift = 0;
            for (int c = columns / 2 - 1; c >= 0; --c) {
                drawCell(gl, textureManager, r, c, rshift, cshift);
                if (isColumnFull(c))
                    cshift += (1 - step);
            }
            cshift = 0;
            for (int c = columns / 2; c < columns; ++c) {
                drawCell(gl, textureManager, r, c, rshift, cshift);
                if (isColumnFull(c))
                    cshift -= (1 - step);
            }
        }

        // drawCell may have set clearStartTime during this pass, so false can mean a clear started
        // just now.
        return (clearStartTime < 0);
    }


    private void drawCell(GL10 gl, TextureManager textureManager, int r, int c, float rshift, float cshift) {

        int cell = getCell(r, c);

        if (cell > 0) {
            // Index 0 of Shape.colors is skipped and larger values wrap: with 8 colours, cell 9
            // maps to 1 + 8 % 7 = 2.
            textureManager.bindTexture(Shape.colors[1 + (cell - 1) % (Shape.colors.length - 1)]);
            gl.glPushMatrix();
            // Centres the grid on the origin: with 10 columns, column 0 sits at x = -4.5 and
            // column 9 at 4.5.
            gl.glTranslatef((c - columns / 2.0f + 0.5f + cshift), (r - rows / 2.0f + 0.5f + rshift), depth);
            if (isRowFull(r) || isColumnFull(c)) {
                // The first cell of a full line to be drawn starts the clock and picks the seed;
                // later cells keep both.
                if (clearStartTime < 0) {
                    clearStartTime = System.nanoTime();
                    seed = random.nextInt();
                }

                switch (mode) {
                    case 1:
                        applyScale(gl);
                        break;
                    case 2:
                        applyFallTransform(gl);
                        break;
                    default:
                        applyWobble(gl, r, c);
                }

            }
            renderer.draw(gl);
            gl.glPopMatrix();
        }
    }

    private void copyColumn(int[][] fromCells, int col, int[][] toCells, int tocol) {

        for (int i = 0; i != fromCells.length; ++i)
            toCells[i][tocol] = fromCells[i][col];
    }

    // Removes the filled rows and columns, pulling the remaining cells towards the centre.
    public void collapseLines() {

        // Full rows are skipped, so dest trails src by the number of full rows passed: with 10
        // rows and rows 2 and 3 full, row 1 lands in 3 and row 0 in 2.
        int dest = cells.length / 2 - 1;
        for (int src = cells.length / 2 - 1; src >= 0; --src) {
            if (filledRows[src] == false) {
                System.arraycopy(this.cells[src], 0, this.compacted[dest], 0, this.cells[src].length);
                dest--;
            }
        }
        dest = cells.length / 2;
        for (int src = cells.length / 2; src < cells.length; ++src) {
            if (filledRows[src] == false) {
                System.arraycopy(this.cells[src], 0, this.compacted[dest], 0, this.cells[src].length);
                dest++;
            }
        }
        // The edge columns left behind by the column pass stay zero because cells is emptied here;
        // the edge rows left in compacted rely on countFullLines having zeroed it.
        for (int[] row : this.cells)
            Arrays.fill(row, 0);

        dest = cells[0].length / 2 - 1;
        for (int src = cells[0].length / 2 - 1; src >= 0; --src) {
            if (filledColumns[src] == false) {
                copyColumn(compacted, src, cells, dest);
                dest--;
            }
        }
        dest = cells[0].length / 2;
        for (int src = cells[0].length / 2; src < cells[0].length; ++src) {
            if (filledColumns[src] == false) {
                copyColumn(compacted, src, cells, dest);
                dest++;
            }
        }
        // Resetting the flags and the clock ends the clear, so update and draw report that none is
        // pending.
        Arrays.fill(this.filledRows, false);
        Arrays.fill(this.filledColumns, false);
        clearStartTime = -1;
    }


    public boolean isRowFull(int row) {

        return filledRows[row];
    }

    private int rowAt(float y) {

        // Inverts the placement in drawCell: with 10 rows, y = -4.5 gives round(0) = 0 and y = 4.5
        // gives 9.
        return Math.round(y - 0.5f + rows / 2.0f);
    }

    private int columnAt(float x) {

        return Math.round(x - 0.5f + columns / 2.0f);
    }

    private boolean fits(int[][] cells, int row, int col) {

        for (int[] cell : cells) {
            // Offsets are stored as [x, y], so index 1 goes to the row.
            if (getCell(row + cell[1], col + cell[0]) != 0)
                return false;
        }

        return true;
    }

    public boolean canPlace(Shape shape) {

        for (int[] cell : shape.getCells()) {
            int row = rowAt(shape.getY() + cell[1]);
            int col = columnAt(shape.getX() + cell[0]);
            if (getCell(row, col) != 0) {
                return false;
            }
        }
        return true;
    }

    public boolean place(Shape shape) {

        // Placement is all or nothing: nothing is written unless every cell is free and on the
        // grid.
        if (canPlace(shape)) {
            for (int[] cell : shape.getCells()) {
                int row = rowAt(shape.getY() + cell[1]);
                int col = columnAt(shape.getX() + cell[0]);
                setCell(row, col, shape.color());
            }
            return true;
        }

        return false;
    }

    public boolean isColumnFull(int column) {

        return filledColumns[column];
    }

    public int getMinColumn() {

        // Gives the first full column as an offset from the centre, e.g. index 2 of 10 gives -3;
        // it returns 0 when no column is full.
        int column = -columns / 2;
        for (boolean columnFull : filledColumns) {
            if (columnFull)
                return column;
            column++;
        }

        return 0;
    }

    public int getMinRow() {

        int row = -rows / 2;
        for (boolean rowFull : filledRows) {
            if (rowFull)
                return row;
            row++;
        }

        return 0;
    }

    public boolean cannotFit(int[][] cells) {

        // Anchors run two cells past each edge, so offsets of up to two cells can still land on
        // edge cells; true means no anchor puts every cell on an empty square inside the grid.
        for (int r = -2; r != rows + 2; ++r) {
            for (int c = -2; c != columns + 2; ++c) {
                if (fits(cells, r, c))
                    return false;
            }
        }

        return true;
    }

    public int countFullLines() {
        // Flags start true and are ANDed with each cell's occupancy, so a line stays full only if
        // every cell in it is positive.
        Arrays.fill(this.filledRows, true);
        Arrays.fill(this.filledColumns, true);

        for (int row = 0; row != cells.length; ++row) {
            // Zeroing compacted here gives collapseLines clean edge rows, so this must run before
            // it.
            Arrays.fill(this.compacted[row], 0);
            for (int col = 0; col != cells[row].length; ++col) {
                boolean full = cells[row][col] > 0;
                filledRows[row] = filledRows[row] && full;
                filledColumns[col] = filledColumns[col] && full;
            }
        }

        // Rows and columns are counted separately: one full row crossing one full column gives 2.
        int lines = 0;

        for (boolean filledRow : filledRows) {
            if (filledRow)
                lines++;
        }

        for (boolean filledColumn : filledColumns) {
            if (filledColumn)
                lines++;
        }

        return lines;
    }

    boolean isLineCleared() {

        // True only after the update call that collapsed the lines.
        return lineCleared;
    }

    public boolean update() {

        lineCleared = false;
        // progress drops by 1 per second of elapsed nanoTime, e.g. 0.25 s into a clear gives 0.75.
        progress = (clearStartTime < 0) ? 1 : (1 - (System.nanoTime() - clearStartTime) / 1e9f);
        if (progress <= 0) {
            collapseLines();
            lineCleared = true;
        }

        return (clearStartTime < 0);
    }


    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        parcel.writeInt(this.rows);
        parcel.writeInt(this.columns);
        parcel.writeFloat(this.depth);
        parcel.writeLong(this.clearStartTime);
        parcel.writeSerializable(this.cells);
        parcel.writeBooleanArray(this.filledRows);
        parcel.writeBooleanArray(this.filledColumns);
    }

    public static final Parcelable.Creator CREATOR = new BoardCreator();
}

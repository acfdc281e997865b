package com.melterio.tetrocratewear;

import android.os.Parcel;
import android.os.Parcelable;

import javax.microedition.khronos.opengles.GL10;

public class Shape implements Parcelable {
    public static final Creator CREATOR = new ShapeCreator();
    // The shadow's texture, then the block colours in the order Game registers them
    static int[] colors = {R.drawable.shadow, R.drawable.blue, R.drawable.cyan, R.drawable.green,
            R.drawable.orange, R.drawable.red, R.drawable.violet, R.drawable.yellow};
    // The cells of each type unturned, {column offset, row offset}; type 0 is no piece
    private static final int[][][] types = {
            {},
            {{0, 0}},                                       // 1: one block
            {{0, 0}, {1, 0}},                               // 2: two in a row
            {{-1, 0}, {0, 0}, {0, 1}, {1, 1}},              // 3: S
            {{-1, 1}, {0, 1}, {0, 0}, {1, 0}},              // 4: Z
            {{-1, 0}, {0, 0}, {1, 0}},                      // 5: three in a row
            {{0, 0}, {1, 0}, {0, 1}},                       // 6: small corner
            {{0, 0}, {1, 0}, {0, 1}, {1, 1}},               // 7: square
            {{-1, 0}, {0, 0}, {1, 0}, {1, 1}},              // 8: L
            {{-1, 1}, {-1, 0}, {0, 0}, {1, 0}},             // 9: J
            {{0, -1}, {0, 0}, {1, 0}, {0, 1}, {1, 1}},      // 10: P
            {{-1, 1}, {-1, 0}, {0, 0}, {1, 0}, {1, 1}},     // 11: U
            {{0, -1}, {-1, 0}, {0, 0}, {1, 0}, {0, 1}},     // 12: plus
            {{-2, 0}, {-1, 0}, {0, 0}, {1, 0}, {2, 0}},     // 13: five in a row
            {{0, 0}, {1, 0}, {2, 0}, {0, 1}, {0, 2}},       // 14: large corner
            {{-1, 0}, {0, 0}, {1, 0}, {2, 0}},              // 15: four in a row
            {{-1, 0}, {0, 0}, {1, 0}, {0, 1}},              // 16: T
            {{-1, 0}, {0, 0}, {1, 0}, {2, 0}, {2, 1}},      // 17: long L
            {{0, -1}, {0, 0}, {-1, 1}, {0, 1}, {1, 1}},     // 18: long T
            {{1, -1}, {0, -1}, {0, 0}, {-1, 0}, {-1, 1}},   // 19: W
            {{-1, 0}, {0, 0}, {1, 0}, {2, 0}, {0, 1}},      // 20: Y
            {{-2, 0}, {-1, 0}, {0, 0}, {0, 1}, {1, 1}}      // 21: N
    };
    static final long dropNanos = 250000000L;

    int type = 0;
    int rotation = 0;
    int[][] cells = types[0];
    float x, y, z;
    float angle = 0;
    float scale = 1f;
    boolean transparent = false;
    long dropStart = -1;
    Cube2 cube;
    Quad quad;

    public Shape() {
    }

    Shape(Parcel in) {
        setType(in.readInt(), in.readInt());
        setPosition(in.readFloat(), in.readFloat(), in.readFloat());
        scale = in.readFloat();
        // A piece that was falling falls again
        dropStart = in.readByte() != 0 ? System.nanoTime() : -1;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(rotation);
        dest.writeFloat(x);
        dest.writeFloat(y);
        dest.writeFloat(z);
        dest.writeFloat(scale);
        dest.writeByte((byte) (dropStart >= 0 ? 1 : 0));
    }

    public int describeContents() {
        return 0;
    }

    public int getTypeCount() {
        return types.length - 1;
    }

    public int getType() {
        return type;
    }

    public int getRotation() {
        return rotation;
    }

    public int color() {
        return type;
    }

    public void setType(int type, int rotation) {
        this.type = type;
        this.rotation = rotation & 3;
        rebuild();
    }

    public void rebuild() {
        cells = getRotationCells(rotation);
    }

    // The cells after the given number of clockwise quarter turns
    public int[][] getRotationCells(int turns) {
        int[][] result = new int[types[type].length][];
        for (int i = 0; i != result.length; ++i) {
            int column = types[type][i][0];
            int row = types[type][i][1];
            for (int t = 0; t != (turns & 3); ++t) {
                int previousColumn = column;
                column = row;
                row = -previousColumn;
            }
            result[i] = new int[] {column, row};
        }
        return result;
    }

    public int[][] getCells() {
        return cells;
    }

    public void setPosition(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void moveTo(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setScale(float s) {
        scale = s;
    }

    // The twist in degrees, clockwise
    public void setAngle(float degrees) {
        angle = degrees;
    }

    public void setTransparent(boolean b) {
        transparent = b;
    }

    public void setCube(Cube2 cube) {
        this.cube = cube;
    }

    public void setQuad(Quad quad) {
        this.quad = quad;
    }

    // Moves the shape so that all its cells lie on the board
    public void clampToBoard(int width, int height) {
        for (int[] cell : cells) {
            x = Math.min(Math.max(x, 0.5f - width / 2f - cell[0]), width / 2f - 0.5f - cell[0]);
            y = Math.min(Math.max(y, 0.5f - height / 2f - cell[1]), height / 2f - 0.5f - cell[1]);
        }
    }

    // Turns the shape to the nearest quarter turn and puts its cells on the centres of board cells
    public void snapToGrid(int width, int height) {
        setType(type, rotation + Math.round(angle / 90));
        angle = 0;
        x = Math.round(x - 0.5f + width / 2f) + 0.5f - width / 2f;
        y = Math.round(y - 0.5f + height / 2f) + 0.5f - height / 2f;
        clampToBoard(width, height);
    }

    // Whether the point, relative to the shape's position, lies on one of its cells
    public boolean contains(float dx, float dy) {
        for (int[] cell : cells) {
            if (Math.abs(dx - cell[0]) <= 0.5f && Math.abs(dy - cell[1]) <= 0.5f) {
                return true;
            }
        }
        return false;
    }

    public void drop() {
        dropStart = System.nanoTime();
    }

    public boolean acceptsInput() {
        return dropStart < 0;
    }

    public boolean isAnimationFinished() {
        return dropStart < 0;
    }

    public boolean isDropped() {
        return dropStart >= 0 && System.nanoTime() - dropStart >= dropNanos;
    }

    public void reset() {
        dropStart = -1;
        angle = 0;
    }

    public int getDropPoints() {
        return cells.length;
    }

    public void draw(GL10 gl, TextureManager textureManager) {
        float fall = dropStart < 0 ? 0 : Math.min(1f, (System.nanoTime() - dropStart) / (float) dropNanos);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // The shadow lies on the board, just above the top of its cells
        textureManager.bindTexture(colors[0]);
        drawCells(gl, z - 0.49f, null);
        cube.setAlpha(transparent ? 0.5f : 1f);
        cube.setDefaultMaterials(gl);
        textureManager.bindTexture(colors[1 + (type - 1) % (colors.length - 1)]);
        drawCells(gl, z - fall * fall, cube);
        gl.glDisable(GL10.GL_BLEND);
    }

    // Draws each cell with the cube, or with the quad where there is no cube, turned with the twist
    void drawCells(GL10 gl, float depth, Cube2 cube) {
        gl.glPushMatrix();
        gl.glTranslatef(x, y, depth);
        gl.glRotatef(-angle, 0, 0, 1);
        gl.glScalef(scale, scale, scale);
        for (int[] cell : cells) {
            gl.glPushMatrix();
            gl.glTranslatef(cell[0], cell[1], 0);
            if (cube != null) {
                cube.draw(gl);
            } else {
                quad.draw(gl);
            }
            gl.glPopMatrix();
        }
        gl.glPopMatrix();
    }
}

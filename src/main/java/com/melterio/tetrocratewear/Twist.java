/*
 * Game variant in which, depending on the Rotation preference, dragging from a point outside the
 * shape turns it instead of moving it. A game ends only when none of the four rotations of the
 * active shape fits. New types come from the first 21 at most, and a pending bonus swaps in one of
 * seven fixed shapes. It adds a second popup layer and a level counter on HUD row 2, parceled
 * after Game's fields.
 */
package com.melterio.tetrocratewear;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Twist extends Game {
    public static final Creator CREATOR = new TwistCreator();
    /**
     * Rotation mode values; only rotation0 is compared, and it is the mode where dragging rotates.
     */
    final int rotation0 = 0;
    final int rotation1 = 1;
    final int rotation2 = 2;
    final int rotation3 = 3;
    final int rotation4 = 4;
    int level = 0;
    int rotationMode = rotation0;
    protected Random levelRandom = new Random();
    FadingText popups2;

    Twist() {
        super();
        activeShape = new Shape();
        nextShape = new Shape();
        hud.setLabel(2, "Level: ");
    }

    @Override
    public String getModeName() {
        return "Twist";
    }

    @Override
    public void start(GLSurfaceView view, Handler handler, boolean bonusPending) {
        super.start(view, handler, bonusPending);
    }

    @Override
    protected boolean shapeCannotFit() {
        return board.cannotFit(activeShape.getRotationCells(0)) &&
                board.cannotFit(activeShape.getRotationCells(1)) &&
                board.cannotFit(activeShape.getRotationCells(2)) &&
                board.cannotFit(activeShape.getRotationCells(3));
    }

    @Override
    public boolean updateAndDraw(GL10 gl) {
        // The non-short-circuit & makes both updates run every frame; with &&, a false
        // popups2.update would skip the whole Game frame, board drawing included.
        boolean result = popups2.update() & super.updateAndDraw(gl);
        popups2.draw(gl);
        return result;
    }

    @Override
    public void updateShapePosition() {
        // If the drag started outside the shape in mode 0, the angle between the original offset
        // and the current shape-to-finger direction becomes the shape's angle in degrees. For
        // example, an offset of (0, 1) with the finger now at (-1, 0) from the shape gives π/2,
        // i.e. 90.
        if (activeShape.contains(-dragOffset.x, -dragOffset.y) || rotationMode != rotation0) {
            super.updateShapePosition();
        } else {
            final float radians = (float) Math.atan2(activeShape.getX() - touchPosition.x, activeShape.getY() - touchPosition.y) -
                    (float) Math.atan2(dragOffset.x, dragOffset.y);
            // radians to degrees
            activeShape.setAngle((int) (radians * 57.29578));
        }
    }

    @Override
    public void startNewGame() {
        synchronized (this) {
            level = 0;
            super.startNewGame();
            hud.setValue(2, Integer.toString(level));
        }
    }

    @Override
    public void onTouchTap(float x, float y) {
        synchronized (this) {
            super.onTouchTap(x, y);
        }
    }

    @Override
    public void loadPreferences() {
        // The first character picks the mode, e.g. "1" gives 1; any value but 0 falls back to
        // plain moving.
        rotationMode = prefs.getString("Rotation", "0").charAt(0) - '0';
        super.loadPreferences();
    }

    @Override
    protected void spawnShape() {
        synchronized (this) {
            activeShape.setType(nextShape.getType(), nextShape.getRotation());
            int shapeToAdd;
            do {
                // Types are limited to 1..21 even if the shape offers more.
                shapeToAdd = random.nextInt(Math.min(nextShape.getTypeCount(), 21)) + 1;
            } while (shapeToAdd == activeShape.getType() || shapeToAdd == nextShape.getType());
            // One of seven fixed types in rotation 0 replaces the random pick, once per pending
            // bonus.
            if (bonusPending) {
                int bonusShapes[] = {1, 2, 5, 6, 7, 15, 16};
                nextShape.setType(bonusShapes[random.nextInt(bonusShapes.length)], 0);
                bonusPending = false;
            } else {
                nextShape.setType(shapeToAdd, random.nextInt(4));
            }
            activeShape.clampToBoard(boardWidth, boardHeight);
            activeShape.reset();
            setRenderContinuously();
            ++shapeCount;
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        // Created after super so the font pages are already loaded.
        popups2 = new FadingText(font);
    }

    /**
     * level follows Game's fields, matching the order in writeToParcel.
     */
    Twist(Parcel in) {
        super(in);
        level = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(level);
    }
}

/*
 * Draws the score and one labelled value at the top of the view with a BitmapFont, holding the
 * texts Game pushes into it. init must supply the GL object, font and depth before draw runs; Game
 * calls it from onSurfaceChanged. Only the score text, labels and values are parceled, so GL and
 * font are set again after a restore.
 */
package com.melterio.tetrocratewear;

import android.os.Parcel;
import android.os.Parcelable;

import javax.microedition.khronos.opengles.GL10;

public class Hud implements Parcelable {
    public static final Creator CREATOR = new HudCreator();
    protected GL10 gl;
    protected BitmapFont font;
    protected float screenWidth;
    protected float screenHeight;
    protected float depth;
    /**
     * Indexed by row 0 to 2; draw shows only row 0.
     */
    String[] labels = new String[3];
    String[] values = new String[3];
    String title;
    String scoreText;

    public void draw() {
        // Scales glyphs so one line of text is 0.66 world units tall, whatever the font's line
        // height.
        final float scale = 0.66f / font.getLineHeight();
        gl.glPushMatrix();
        gl.glTranslatef(-4.1f, 4.55f, depth);
        gl.glScalef(scale, scale, scale);
        drawScoreLabel();
        gl.glPopMatrix();
        gl.glPushMatrix();
        gl.glTranslatef(0.3f, 4.55f, depth);
        gl.glScalef(scale, scale, scale);
        drawRow(0);
        gl.glPopMatrix();
    }

    /**
     * Leaves its transforms on the matrix, so callers wrap it in glPushMatrix and glPopMatrix. The
     * value is drawn 1.2 times larger and shifted up 7 font units after the dimmed label.
     */
    void drawRow(int row) {
        font.setTint(0.8f, 0.8f, 0.8f, 1.0f);
        final float width = font.drawText(gl, labels[row], Alignment.LEFT);
        gl.glTranslatef(width, 0f, 0f);
        gl.glScalef(1.2f, 1.2f, 1.2f);
        gl.glTranslatef(0f, 7.0f, 0f);
        font.setTint(1f, 1f, 1f, 1f);
        font.drawText(gl, values[row], Alignment.LEFT);
        gl.glTranslatef(-width, 0f, 0f);
    }

    public void setLabel(int row, String text) {
        labels[row] = text;
    }

    public void setScore(long newScore) {
        scoreText = Long.toString(newScore);
    }

    public void setTitle(String newTitle) {
        title = newTitle;
    }

    public void init(GL10 gl, BitmapFont font, float screenWidth, float screenHeight, float depth) {
        this.gl = gl;
        this.font = font;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.depth = depth;
    }

    void drawScoreLabel() {
        font.setTint(0.8f, 0.8f, 0.8f, 1.0f);
        final float width = font.drawText(gl, "score:", Alignment.LEFT);
        gl.glTranslatef(width, 0f, 0f);
        gl.glScalef(1.2f, 1.2f, 1.2f);
        gl.glTranslatef(0f, 7.0f, 0f);
        font.setTint(0.1f, 1f, 0.2f, 1f);
        font.drawText(gl, scoreText, Alignment.LEFT);
    }

    public Hud() {
    }

    /**
     * readStringArray fills the existing arrays, so the parcel must hold arrays of length 3 in the
     * order writeToParcel writes them.
     */
    Hud(Parcel in) {
        scoreText = in.readString();
        in.readStringArray(labels);
        in.readStringArray(values);
    }

    public void setValue(int row, String text) {
        values[row] = text;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(scoreText);
        dest.writeStringArray(labels);
        dest.writeStringArray(values);
    }
}

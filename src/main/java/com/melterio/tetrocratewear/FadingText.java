/*
 * Animates text that rises, grows and fades out over two seconds at a world position using a
 * BitmapFont. start stamps the begin time, update recomputes progress from the clock, and draw
 * renders with the last progress; both return true once nothing is animating.
 */
package com.melterio.tetrocratewear;

import javax.microedition.khronos.opengles.GL10;

public class FadingText {
    BitmapFont font;
    String text;
    float x, y, z;

    float progress = 0.0f;
    /**
     * -1 marks idle; start sets a time and update resets it to -1 once progress passes 1.
     */
    long  startTime = -1;

    public FadingText(BitmapFont font) {
        this.font = font;
    }

    public void start(String text, float x, float y, float z) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.z = z;
        startTime = System.nanoTime();
    }

    public boolean update() {
        if (startTime >= 0) {
            long difference = System.nanoTime() - startTime;
            progress = difference / 1e9f / 2; // reaches 1 after two seconds

            if (progress > 1.0f) {
                startTime = -1;
            } else {
                return false;
            }
        }

        return true;
    }

    public boolean draw(GL10 gl) {
        if (startTime < 0) {
            return true;
        } else {
            font.setTint(1, 1, 1, 1 - progress);

            // Dividing by line height makes the text 0.05 world units tall at the start and 0.3 at
            // the end; e.g. progress 0.5 gives 0.175.
            float size = (0.05f + progress / 4.0f) / font.getLineHeight();

            gl.glPushMatrix();
                // Rises by up to about 0.67 units as progress goes to 1.
                gl.glTranslatef(x, y + progress / 1.5f, z);
                gl.glScalef(size, size, size);
                font.drawText(gl, text, Alignment.CENTER);
            gl.glPopMatrix();
        }

        return false;
    }
}

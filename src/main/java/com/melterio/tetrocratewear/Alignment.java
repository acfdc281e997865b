/*
 * How BitmapFont.drawText places text horizontally relative to the current origin.
 */
package com.melterio.tetrocratewear;

public enum Alignment {
    LEFT,
    RIGHT,
    CENTER
}

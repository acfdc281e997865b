/*
 * Holds one glyph from a font descriptor's char line, parsed from key=value tokens: its pixel
 * rectangle in the page image, drawing offsets, pen advance, page and channel.
 */
package com.melterio.tetrocratewear;

class FontChar {
    /**
     * Read from the id key, then replaced by BitmapFont with the glyph's quad slot index.
     */
    public int charId;
    public int atlasX;
    public int atlasY;
    public int atlasWidth;
    public int atlasHeight;
    public int offsetX;
    public int offsetY;
    public int advance;
    public int page;
    public int channel;

    final BitmapFont font;

    /**
     * Tokens without exactly one '=' (such as the leading "char") are skipped and unknown keys are
     * ignored; every value is parsed as an int before its key is checked, so any non-integer value
     * throws NumberFormatException.
     */
    FontChar(BitmapFont font, String[] values) {
        this.font = font;

        for (String value : values) {
            String[] keyValuePair = value.split("=");

            if (keyValuePair.length == 2) {
                int intValue = Integer.parseInt(keyValuePair[1]);

                if (keyValuePair[0].equals("id")) {
                    charId = intValue;
                } else if (keyValuePair[0].equals("x")) {
                    atlasX = intValue;
                } else if (keyValuePair[0].equals("y")) {
                    atlasY = intValue;
                } else if (keyValuePair[0].equals("width")) {
                    atlasWidth = intValue;
                } else if (keyValuePair[0].equals("height")) {
                    atlasHeight = intValue;
                } else if (keyValuePair[0].equals("xoffset")) {
                    offsetX = intValue;
                } else if (keyValuePair[0].equals("yoffset")) {
                    offsetY = intValue;
                } else if (keyValuePair[0].equals("xadvance")) {
                    advance = intValue;
                } else if (keyValuePair[0].equals("page")) {
                    page = intValue;
                } else if (keyValuePair[0].equals("chnl")) {
                    channel = intValue;
                }
            }
        }
    }
}

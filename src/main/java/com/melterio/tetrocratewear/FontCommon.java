/*
 * Holds the font-wide values from a descriptor's common line, parsed from key=value tokens in the
 * same way as FontChar.
 */
package com.melterio.tetrocratewear;

class FontCommon {
    public int lineHeight;
    /**
     * BitmapFont.drawPage adds this to a cell's top to place the glyph's baseline.
     */
    public int base;
    /**
     * Page image size in pixels; BitmapFont creates each page bitmap at this size and divides
     * atlas positions by it for texture coordinates.
     */
    public int scaleW;
    public int scaleH;
    /**
     * Sizes the pages and pageTextures arrays in BitmapFont.
     */
    public int pages;
    public int packed;
    public int alphaChannel;
    public int redChannel;
    public int greenChannel;
    public int blueChannel;

    final BitmapFont font;

    /**
     * Every token value is parsed as an int, so a non-integer value on this line throws
     * NumberFormatException; keys that are absent leave their fields at 0.
     */
    FontCommon(BitmapFont font, String[] values) {
        this.font = font;

        for (String value : values) {
            String[] keyValuePair = value.split("=");

            if (keyValuePair.length == 2) {
                int intValue = Integer.parseInt(keyValuePair[1]);

                if (keyValuePair[0].equals("lineHeight")) {
                    lineHeight = intValue;
                } else if (keyValuePair[0].equals("base")) {
                    base = intValue;
                } else if (keyValuePair[0].equals("scaleW")) {
                    scaleW = intValue;
                } else if (keyValuePair[0].equals("scaleH")) {
                    scaleH = intValue;
                } else if (keyValuePair[0].equals("pages")) {
                    pages = intValue;
                } else if (keyValuePair[0].equals("packed")) {
                    packed = intValue;
                } else if (keyValuePair[0].equals("alphaChnl")) {
                    alphaChannel = intValue;
                } else if (keyValuePair[0].equals("redChnl")) {
                    redChannel = intValue;
                } else if (keyValuePair[0].equals("greenChnl")) {
                    greenChannel = intValue;
                } else if (keyValuePair[0].equals("blueChnl")) {
                    blueChannel = intValue;
                }
            }
        }
    }
}

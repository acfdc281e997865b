/*
 * Holds the font-wide settings from a descriptor's info line, parsed from key=value tokens; only
 * keys with numeric or flag values are converted, and the others are kept as raw text.
 */
package com.melterio.tetrocratewear;

class FontInfo {
    public String fontFace;
    public int fontSize;
    public boolean bold;
    public boolean italic;
    public String charset;
    public boolean unicode;
    public int stretchH;
    public boolean redChannel;
    public boolean antiAliased;
    public String padding;
    public String spacing;
    public int outline;

    final BitmapFont font;

    FontInfo(BitmapFont font, String[] values) {
        this.font = font;
        // Default used when the line has no outline key; BitmapFont adds outline + 1 to each
        // glyph's advance, so the default step is advance + 3.
        this.outline = 2;

        for (String value : values) {
            String[] keyValuePair = value.split("=");

            // Unknown keys are ignored and only recognised numeric keys are parsed, so text values
            // such as face or charset never reach Integer.parseInt.
            if (keyValuePair.length == 2) {
                int intValue;
                if (keyValuePair[0].equals("face")) {
                    // Kept as the raw token, quotes included.
                    fontFace = keyValuePair[1];
                } else if (keyValuePair[0].equals("size")) {
                    fontSize = Integer.parseInt(keyValuePair[1]);
                } else if (keyValuePair[0].equals("bold")) {
                    intValue = Integer.parseInt(keyValuePair[1]);
                    // Flags are true only for exactly 1; any other integer gives false.
                    bold = intValue == 1;
                } else if (keyValuePair[0].equals("italic")) {
                    intValue = Integer.parseInt(keyValuePair[1]);
                    italic = intValue == 1;
                } else if (keyValuePair[0].equals("charset")) {
                    charset = keyValuePair[1];
                } else if (keyValuePair[0].equals("unicode")) {
                    intValue = Integer.parseInt(keyValuePair[1]);
                    unicode = intValue == 1;
                } else if (keyValuePair[0].equals("stretchH")) {
                    stretchH = Integer.parseInt(keyValuePair[1]);
                } else if (keyValuePair[0].equals("redChnl")) {
                    intValue = Integer.parseInt(keyValuePair[1]);
                    redChannel = intValue == 1;
                } else if (keyValuePair[0].equals("aa")) {
                    intValue = Integer.parseInt(keyValuePair[1]);
                    antiAliased = intValue == 1;
                } else if (keyValuePair[0].equals("padding")) {
                    // Comma-separated lists are kept unparsed.
                    padding = keyValuePair[1];
                } else if (keyValuePair[0].equals("spacing")) {
                    spacing = keyValuePair[1];
                } else if (keyValuePair[0].equals("outline")) {
                    outline = Integer.parseInt(keyValuePair[1]);
                }
            }
        }
    }
}

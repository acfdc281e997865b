/*
 * Holds one page line of a font descriptor: its id and image file name.
 */
package com.melterio.tetrocratewear;

class FontPage {
    public int pageId;
    public String fileName;

    final BitmapFont font;

    FontPage(BitmapFont font, String[] values) {
        this.font = font;

        for (String value : values) {
            String[] keyValuePair = value.split("=");

            if (keyValuePair.length == 2) {
                if (keyValuePair[0].equals("id")) {
                    pageId = Integer.parseInt(keyValuePair[1]);
                } else if (keyValuePair[0].equals("file")) {
                    // Drops the first and last characters, the surrounding quotes, so "font_0.png"
                    // becomes font_0.png; a value shorter than two characters throws.
                    fileName = keyValuePair[1].substring(1, keyValuePair[1].length()-1);
                }
            }
        }
    }
}

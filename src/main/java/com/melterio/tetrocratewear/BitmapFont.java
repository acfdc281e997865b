/*
 * Loads a line-based font descriptor from an asset, builds one textured quad per glyph in shared
 * vertex and texture-coordinate buffers, and draws strings with OpenGL ES 1.0 fixed-function
 * calls. The constructor parses each line into FontInfo, FontCommon, FontPage and FontChar
 * objects, then fills both buffers in charMap order and replaces each FontChar's charId with its
 * quad's slot index. loadPages must run before drawText: it paints each page's glyphs into a
 * bitmap and uploads it, storing the texture name in pageTextures. Text colour comes from the
 * emission material, which setTint changes and which drawText applies and then turns off.
 */
package com.melterio.tetrocratewear;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public class BitmapFont {
    // ambient, diffuse and specular all share the emissionOff array
    float[] ambientColor;
    float[] diffuseColor;
    float[] specularColor;
    /**
     * The only non-zero material colour the font sets, so drawn glyphs take their RGB from it;
     * setTint writes its first three entries.
     */
    float[] emissionColor = {1.0f, 1.0f, 1.0f, 1.0f};
    /**
     * Applied after drawing so later geometry gets no emission; setTint's alpha also lands in this
     * array's fourth entry because the other three colours alias it.
     */
    float[] emissionOff = {0.0f, 0.0f, 0.0f, 0.0f};

    Context context;

    FloatBuffer vertexBuffer;
    FloatBuffer texCoordBuffer;

    /**
     * Keyed by the character code read from the file; each value's charId is later replaced by its
     * quad index, so the key is the only place the code survives.
     */
    HashMap<Integer, FontChar> charMap;
    /**
     * One GL texture name per page, indexed by page id and filled by loadPages; drawText binds the
     * entry for each glyph's page.
     */
    int[] pageTextures;

    FontPage[] pages;
    FontCommon common;
    FontInfo info;

    public BitmapFont(Context context, String name) {
        BufferedReader reader;

        ambientColor = emissionOff;
        diffuseColor = emissionOff;
        specularColor = emissionOff;

        this.context = context;
        charMap = new HashMap<>();

        InputStream stream = null;
        try {
            stream = context.getAssets().open(name);
            reader = new BufferedReader(new InputStreamReader(stream));

            String line;
            int charIndex = 0;

            // Lines are split on single spaces; the first token selects the record type, and any
            // other first token is skipped.
            while ((line = reader.readLine()) != null) {
                String[] values = line.split(" ");

                if (values.length > 0) {
                    if (values[0].equals("char")) {
                        FontChar ch = new FontChar(this, values);
                        charMap.put(ch.charId, ch);
                        charIndex++;
                    } else if (values[0].equals("page")) {
                        FontPage page = new FontPage(this, values);
                        // pages is only allocated when the common line is read, so that line must
                        // come before every page line, and page ids must be below common.pages.
                        pages[page.pageId] = page;
                    } else if (values[0].equals("common")) {
                        common = new FontCommon(this, values);
                        pages = new FontPage[common.pages];
                        pageTextures = new int[common.pages];
                    } else if (values[0].equals("info")) {
                        info = new FontInfo(this, values);
                    }
                }
            }

            // Each glyph quad has 4 vertices of 3 floats (12) and 4 texture coordinates of 2
            // floats (8), at 4 bytes per float; e.g. 95 glyphs need 4560 and 3040 bytes. Native
            // byte order is required for arrays handed to GL.
            ByteBuffer vbb = ByteBuffer.allocateDirect(charIndex * 12 * 4);
            vbb.order(ByteOrder.nativeOrder());
            vertexBuffer = vbb.asFloatBuffer();

            ByteBuffer tbb
                = ByteBuffer.allocateDirect(charIndex * 8 * 4);
            tbb.order(ByteOrder.nativeOrder());
            texCoordBuffer = tbb.asFloatBuffer();

            // Atlas pixel positions are divided by the page size to get 0–1 texture coordinates,
            // e.g. x = 64 on a 256-wide page gives 0.25; common must have been parsed by now.
            float scaleW = common.scaleW;
            float scaleH = common.scaleH;

            charIndex = 0;
            for (FontChar ch : charMap.values()) {
                float x = ch.atlasX / scaleW;
                float y = ch.atlasY / scaleH;
                float w = ch.atlasWidth / scaleW;
                float h = ch.atlasHeight / scaleH;

                // Corners go in the same order as the vertices below (bottom-left, bottom-right,
                // top-left, top-right) so each glyph is a 4-vertex triangle strip; bitmap rows
                // grow downward, so the quad's bottom edge samples y + h.
                texCoordBuffer.put(x);
                texCoordBuffer.put(y + h);
                texCoordBuffer.put(x + w);
                texCoordBuffer.put(y + h);
                texCoordBuffer.put(x);
                texCoordBuffer.put(y);
                texCoordBuffer.put(x + w);
                texCoordBuffer.put(y);

                // The quad spans x 0..width and y -height..0 in glyph pixels, hanging down from
                // the origin so drawText's -offsetY translation places its top edge.
                vertexBuffer.put(0);
                vertexBuffer.put(-ch.atlasHeight);
                vertexBuffer.put(0);
                vertexBuffer.put(ch.atlasWidth);
                vertexBuffer.put(-ch.atlasHeight);
                vertexBuffer.put(0);
                vertexBuffer.put(0);
                vertexBuffer.put(0);
                vertexBuffer.put(0);
                vertexBuffer.put(ch.atlasWidth);
                vertexBuffer.put(0);
                vertexBuffer.put(0);

                // The slot index overwrites the file's id; drawText draws vertices charId*4 to
                // charId*4+3, and both buffers and this index come from the same iteration, so
                // they stay aligned.
                ch.charId = charIndex;
                charIndex++;
            }

            // Rewinds both buffers so the GL pointers read from the first quad.
            texCoordBuffer.position(0);
            vertexBuffer.position(0);
        } catch (IOException ex) {
            throw new RuntimeException("Couldn't load font '" + name + "'", ex);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ex) {}
            }
        }
    }

    private FontChar getChar(char c) {
        FontChar ch;

        ch = charMap.get((int)c);

        // Falling back to upper case lets a capitals-only font draw lower-case text, e.g. 'a' uses
        // the 'A' glyph; the result is null if neither exists.
        if (ch == null) {
            char upper = Character.toUpperCase(c);
            ch = charMap.get((int)upper);
        }

        return ch;
    }

    /**
     * The absolute value keeps a negative size from the info line positive; this is also the paint
     * text size used for pages.
     */
    public int getLineHeight() {
        return Math.abs(info.fontSize);
    }

    public int measureWidth(String str) {
        int width = 0;
        int index = 0;

        while (index != str.length()) {
            char charc = str.charAt(index);
            FontChar ch = getChar(charc);

            if (ch != null) {
                // Each glyph steps by its advance plus outline plus one pixel, the same step
                // drawText translates by; e.g. advances 20 and 18 with outline 2 give 23 + 21 =
                // 44. Characters with no glyph add nothing.
                width += ch.advance + info.outline + 1;
            }

            ++index;
        }

        return width;
    }

    /**
     * Draws str in glyph pixel units from the current origin, shifted by alignment, and returns
     * its measured width (0 for null); source-alpha blending lets the tint's alpha fade the
     * glyphs, and the matrix and emission are restored before returning.
     */
    public int drawText(GL10 gl, String str, Alignment alignment) {
        int width = 0;

        if (str != null) {
            gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, ambientColor, 0);
            gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, diffuseColor, 0);
            gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_EMISSION, emissionColor, 0);
            gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR, specularColor, 0);

            gl.glEnable(GL10.GL_BLEND);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

            gl.glPushMatrix();
            gl.glNormal3f(0, 0, 1);

            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);

            width = measureWidth(str);

            if (alignment == Alignment.CENTER) {
                // Centring shifts left by half the measured width, e.g. 44 gives -22; LEFT keeps
                // the origin.
                gl.glTranslatef(-width / 2.0f, 0, 0);
            } else if (alignment == Alignment.RIGHT) {
                gl.glTranslatef(-width, 0, 0);
            }

            // Tracks the bound texture so glBindTexture runs only when consecutive glyphs sit on
            // different pages.
            int activeTexture = 0;
            int index = 0;

            while (index != str.length()) {
                try {
                    char charc = str.charAt(index);
                    FontChar ch = getChar(charc);

                    // A character with no glyph leaves ch null and throws NullPointerException
                    // here; the catch below swallows it, so that character is skipped with no
                    // advance, matching measureWidth.
                    if (activeTexture != pageTextures[ch.page]) {
                        activeTexture = pageTextures[ch.page];
                        gl.glBindTexture(GL10.GL_TEXTURE_2D, activeTexture);
                    }

                    // The inner push/pop keeps each glyph's offset from accumulating, while the
                    // advance translation after it does accumulate to move the pen.
                    gl.glPushMatrix();
                        gl.glTranslatef(ch.offsetX, -ch.offsetY, 0);
                        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, ch.charId * 4, 4);
                    gl.glPopMatrix();

                    gl.glTranslatef(ch.advance + info.outline + 1, 0, 0);
                } catch (IllegalArgumentException ex) {
                } catch (NullPointerException ex) {
                }

                ++index;
            }

            // Emission goes back off before the pop so later draws do not carry the text tint.
            gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_EMISSION, emissionOff, 0);

            gl.glPopMatrix();

            gl.glDisable(GL10.GL_BLEND);
        }

        return width;
    }

    /**
     * RGB go into the emission colour; alpha goes into diffuseColor, which is the shared
     * emissionOff array, so it also becomes the alpha of the ambient, specular and reset emission
     * values. Under fixed-function lighting a lit vertex takes its alpha from the diffuse
     * material.
     */
    public void setTint(float red, float green, float blue, float alpha) {
        emissionColor[0] = red;
        emissionColor[1] = green;
        emissionColor[2] = blue;
        diffuseColor[3] = alpha;
    }

    /**
     * Needs a current GL context and must precede drawText; each page's painted bitmap is uploaded
     * and then recycled by TextureLoader.
     */
    public void loadPages(GL10 gl) {
        for (FontPage page : pages) {
            pageTextures[page.pageId] = TextureLoader.loadTexture(gl,
                    drawPage(page));
        }
    }

    /** The page's characters in the platform's default typeface, each in the cell that the .fnt gives it */
    private Bitmap drawPage(FontPage page) {
        Bitmap bitmap = Bitmap.createBitmap(common.scaleW, common.scaleH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setColor(Color.WHITE);
        // The text size equals the line height, and drawing at ch.atlasY + common.base puts each
        // glyph's baseline inside its cell.
        paint.setTextSize(getLineHeight());

        for (Map.Entry<Integer, FontChar> entry : charMap.entrySet()) {
            FontChar ch = entry.getValue();
            if (ch.page == page.pageId) {
                // The entry key, not ch.charId, holds the character code, since the constructor
                // replaced charId.
                canvas.drawText(String.valueOf((char) entry.getKey().intValue()),
                        ch.atlasX, ch.atlasY + common.base, paint);
            }
        }

        return bitmap;
    }
}

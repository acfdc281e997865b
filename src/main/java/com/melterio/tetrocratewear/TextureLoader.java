/*
 * Uploads a bitmap as an OpenGL ES texture and returns its generated name; the asset overload
 * opens and decodes an image from the app's assets, then hands the bitmap to the other overload.
 */
package com.melterio.tetrocratewear;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

public class TextureLoader {
    public static int loadTexture(GL10 gl, Context context, String name) {
        InputStream stream = null;
        try {
            stream = context.getAssets().open(name);

            Bitmap bitmap = BitmapFactory.decodeStream(stream);

            return loadTexture(gl, bitmap);
        } catch (IOException ex) {
            // A failed asset open or read becomes an unchecked exception naming the asset.
            throw new RuntimeException("Couldn't load texture '" + name + "'", ex);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ex) {}
            }
        }
    }

    /**
     * Recycles the bitmap after upload, so callers must not use it afterwards; GL keeps its own
     * copy of the pixels.
     */
    public static int loadTexture(GL10 gl, Bitmap bitmap) {
        int[] textures = new int[1];
        gl.glGenTextures(1, textures, 0);

        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

        // Non-mipmap filters are needed because only level 0 is uploaded; a mipmap minification
        // filter would leave the texture incomplete.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

        // Unbinding keeps later texture calls from altering this texture.
        gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
        bitmap.recycle();

        return textures[0];
    }
}

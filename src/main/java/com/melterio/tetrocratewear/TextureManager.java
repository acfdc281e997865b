/*
 * Collects drawable resource IDs, uploads them as GL textures and binds them later by resource ID.
 * addResourceId must be called for each image before loadTextures, which generates one texture
 * name per ID, uploads each bitmap and records the resource's index. bindTexture then looks up
 * that index. All GL calls go through the GL10 given to the constructor, so they must run on the
 * thread that owns its context.
 */
package com.melterio.tetrocratewear;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

public class TextureManager {
    private GL10 gl;
    private Context context;
    private int[] resourceIds;
    /**
     * Maps a resource ID to its slot in resourceIds and textureIds.
     */
    private HashMap<Integer, Integer> idToIndex;
    private int[] textureIds;

    public TextureManager(GL10 gl, Context context) {
        this.gl = gl;
        this.context = context;
        idToIndex = new HashMap<>();
    }

    /**
     * Needs at least one addResourceId call first, because resourceIds stays null until then.
     */
    public void loadTextures() {
        int[] texture = new int[resourceIds.length];
        gl.glGenTextures(resourceIds.length, texture, 0);
        textureIds = texture;

        for(int i=0; i<resourceIds.length; i++) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceIds[i]);
            // A resource ID added twice maps to its later slot.
            idToIndex.put(resourceIds[i], i);

            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[i]);
            gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

            // GL keeps its own copy after texImage2D, so the bitmap's memory can be released here.
            bitmap.recycle();
        }
    }

    public void bindTexture(int resourceId) {
        try {
            // An ID that was never loaded gives null, and unboxing it throws; the catch below
            // turns that, or a call made before loadTextures, into a no-op.
            int index = idToIndex.get(resourceId);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[index]);
        } catch(Exception e) {} // Unknown resources fail silently
    }

    /**
     * Grows the array by exactly one slot per call, copying the old IDs, so order of addition sets
     * each texture's index.
     */
    public void addResourceId(int id) {
        if(resourceIds == null) {
            resourceIds = new int[1];
            resourceIds[0] = id;
        } else {
            int[] tempArray = new int[resourceIds.length + 1];
            for(int i=0; i<resourceIds.length; i++) {
                tempArray[i] = resourceIds[i];
            }
            tempArray[resourceIds.length] = id;
            resourceIds = tempArray;
        }
    }
}

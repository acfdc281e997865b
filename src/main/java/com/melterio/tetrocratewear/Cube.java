/*
 * Builds vertex and texture-coordinate buffers for an open rectangular box, width by height units
 * centred on the origin, with its floor in the plane z and four walls one unit deep toward z + 1,
 * and draws it with fixed-function GL materials. The floor is a six-vertex triangle fan around its
 * centre and each wall is a four-vertex strip, lit with normals that point into the box, so it
 * shades like the inside of a well. loadTexture must run before draw to set textureId.
 */
package com.melterio.tetrocratewear;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Cube {
    protected FloatBuffer vertexBuffer;
    protected FloatBuffer texCoordBuffer;

    /**
     * GL texture name set by loadTexture; stays 0 until then.
     */
    int textureId;

    /**
     * Material colours sent on every draw; emission is zero, so the box gets no self-lit colour.
     */
    float[] ambientColor = {1.4f, 1.4f, 1.4f, 1.0f};
    float[] diffuseColor = {0.6f, 0.6f, 0.6f, 1.0f};
    float[] specularColor = {0.6f, 0.6f, 0.6f, 1.0f};
    float[] emissionColor = {0.0f, 0.0f, 0.0f, 0.0f};

    /**
     * Argument order is height then width. Vertices 0–5 are the floor fan (centre, four corners,
     * then the first corner again to close it), 6–9 the wall at x = -width/2, 10–13 the wall at x
     * = +width/2, 14–17 the wall at y = +height/2 and 18–21 the wall at y = -height/2.
     */
    public Cube(int height, int width, float z) {
        float[] vertices = {
            width * 0,    height * 0,    z,
            width * -0.5f, height * -0.5f, z,
            width * 0.5f,  height * -0.5f, z,
            width * 0.5f,  height * 0.5f,  z,
            width * -0.5f, height * 0.5f,  z,
            width * -0.5f, height * -0.5f, z,

            width * -0.5f, height * -0.5f, z,
            width * -0.5f, height * 0.5f,  z,
            width * -0.5f, height * -0.5f, z + 1.0f,
            width * -0.5f, height * 0.5f,  z + 1.0f,
            width * 0.5f,  height * -0.5f, z + 1.0f,
            width * 0.5f,  height * 0.5f,  z + 1.0f,

            width * 0.5f,  height * -0.5f, z,
            width * 0.5f,  height * 0.5f,  z,
            width * -0.5f, height * 0.5f,  z,
            width * 0.5f,  height * 0.5f,  z,
            width * -0.5f, height * 0.5f,  z + 1.0f,
            width * 0.5f,  height * 0.5f,  z + 1.0f,
            width * 0.5f,  height * -0.5f, z + 1.0f,
            width * 0.5f,  height * -0.5f, z,
            width * -0.5f, height * -0.5f, z + 1.0f,
            width * -0.5f, height * -0.5f, z
        };

        // Coordinates scale with the box size and are not limited to 0–1, so with GL's default
        // repeat wrapping the texture tiles once per two units. For example, width 10 and height
        // 20 give a floor spanning 0–5 by 0–10, with the fan centre (2.5, 5) at its middle; wall
        // depth maps to 0.5.
        float[] texcoords = {
            width / 4.0f, height / 4.0f,
            0.0f,         height / 2.0f,
            width / 2.0f, height / 2.0f,
            width / 2.0f, 0.0f,
            0.0f,         0.0f,
            0.0f,         height / 2.0f,

            0.5f,         height / 2 + 0.5f,
            0.5f,         0.5f,
            0.0f,         height / 2 + 0.5f,
            0.0f,         0.5f,
            0.5f,         height / 2,
            0.5f,         0.0f,

            0.0f,         height / 2,
            0.0f,         0.0f,
            0.5f,         0.5f,
            width / 2 + 0.5f, 0.5f,
            0.5f,         0.0f,
            width / 2 + 0.5f, 0.0f,

            width / 2,    0.5f,
            width / 2,    0.0f,
            0.0f,         0.5f,
            0.0f,         0.0f
        };

        // Four bytes per float in native order, as GL needs for client-side arrays; position(0)
        // rewinds after filling so GL reads from the first vertex.
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        vertexBuffer = vbb.asFloatBuffer();
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);

        ByteBuffer tbb = ByteBuffer.allocateDirect(texcoords.length * 4);
        tbb.order(ByteOrder.nativeOrder());
        texCoordBuffer = tbb.asFloatBuffer();
        texCoordBuffer.put(texcoords);
        texCoordBuffer.position(0);
    }

    public void draw(GL10 gl) {
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, ambientColor, 0);
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, diffuseColor, 0);
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_EMISSION, emissionColor, 0);
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR, specularColor, 0);
        // 128 is the top of the allowed 0–128 shininess range, giving the tightest specular
        // highlight.
        gl.glMaterialf(GL10.GL_FRONT_AND_BACK, GL10.GL_SHININESS, 128);

        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);

        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);

        // One normal per face: the floor faces +z and each wall's normal points toward the
        // opposite wall, into the box.
        gl.glNormal3f(0.0f, 0.0f, 1.0f);
        gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 6);
        gl.glNormal3f(1.0f, 0.0f, 0.0f);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 6, 4);
        gl.glNormal3f(-1.0f, 0.0f, 0.0f);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 10, 4);
        gl.glNormal3f(0.0f, -1.0f, 0.0f);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 14, 4);
        gl.glNormal3f(0.0f, 1.0f, 0.0f);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 18, 4);
    }

    /**
     * Performs the same upload as TextureLoader.loadTexture but keeps the name in textureId; the
     * bitmap is recycled after upload because GL holds its own copy, and unbinding leaves texture
     * 0 bound for later calls.
     */
    public void loadTexture(GL10 gl, Context context, String name) {
        int[] textures = new int[1];
        gl.glGenTextures(1, textures, 0);
        textureId = textures[0];

        InputStream stream = null;
        try {
            stream = context.getAssets().open(name);

            Bitmap bitmap = BitmapFactory.decodeStream(stream);

            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

            gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
            bitmap.recycle();
        } catch (IOException ex) {
            throw new RuntimeException("Couldn't load texture '" + name + "'", ex);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
    }
}

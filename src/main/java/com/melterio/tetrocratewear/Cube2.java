/*
 * Holds a cube mesh as one 26-vertex triangle strip, with per-vertex positions, texture
 * coordinates and normals in 16.16 fixed point, plus the lighting material it is drawn with. The
 * constructor copies the three arrays into native-order direct buffers once. setMaterials must run
 * before draw: it loads the material colours and points GL's vertex, texture-coordinate and normal
 * arrays at those buffers. draw then enables only the normal array around the strip draw, so the
 * vertex and texture-coordinate arrays must already be enabled by the caller. setAlpha changes the
 * shared diffuse colour, which reaches GL on the next setMaterials call.
 */
package com.melterio.tetrocratewear;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Cube2 {
    /**
     * With GL_FIXED, 65536 stands for 1.0 and half (32768) for 0.5, so every coordinate below is a
     * multiple of half.
     */
    int scale = 65536;
    int half = scale / 2;

    // A unit cube centred at the origin, within a -0.5, -0.5, -0.5 to 0.5, 0.5, 0.5 volume (16.16 fixed point),
    // drawn as a single triangle strip
    int[] cubeVertices = {
            -half,-half,half,   half,-half,half,   -half,half,half,    half,half,half,   // front
            half,half,half,     half,-half,half,   half,half,-half,    half,-half,-half,
            half,-half,-half,   -half,-half,-half, half,half,-half,    -half,half,-half,
            -half,half,-half,   -half,-half,-half, -half,half,half,    -half,-half,half,
            -half,-half,half,   -half,-half,-half, half,-half,half,    half,-half,-half,
            half,-half,-half,   -half,half,half,
            -half,half,half,    half,half,half,    -half,half,-half,   half,half,-half
    };

    /**
     * Two values per vertex, in the same order as cubeVertices; scale is 1.0, so each face spans
     * the whole texture from 0 to 1.
     */
    int[] cubeTexCoords = {
            0,0, scale,0, 0,scale, scale,scale,      // front
            0,scale, 0,0, scale,scale, scale,0,
            0,0, scale,0, 0,scale, scale,scale,
            0,scale, 0,0, scale,scale, scale,0,
            0,scale, 0,0, scale,scale, scale,0,
            scale,0, 0,0,
            0,0, scale,0, 0,scale, scale,scale
    };

    /**
     * One unit normal per vertex, matching each group of four face vertices; the short row of two
     * vertices gets zero normals.
     */
    int[] cubeNormals = {
            0,0,scale, 0,0,scale, 0,0,scale, 0,0,scale,
            scale,0,0, scale,0,0, scale,0,0, scale,0,0,
            0,0,-scale, 0,0,-scale, 0,0,-scale, 0,0,-scale,
            -scale,0,0, -scale,0,0, -scale,0,0, -scale,0,0,
            0,-scale,0, 0,-scale,0, 0,-scale,0, 0,-scale,0,
            0,0,0, 0,0,0,
            0,scale,0, 0,scale,0, 0,scale,0, 0,scale,0
    };

/**
 * Float RGBA material colours passed to glMaterialfv; alpha is the fourth entry.
 */
float[] ambientColor = { 0.8f, 0.8f, 0.8f, 1.0f };
    float[] diffuseColor = { 0.7f, 0.7f, 0.7f, 1.0f };
    float[] specularColor = { 1.0f, 1.0f, 1.0f, 1.0f };
    /**
     * setMaterials picks litEmissionColor for a white cube and darkEmissionColor otherwise, so
     * only white cubes glow at full intensity.
     */
    float[] litEmissionColor = { 1.0f, 1.0f, 1.0f, 1.0f };
    float[] darkEmissionColor = { 0.0f, 0.0f, 0.0f, 1.0f };

    private final IntBuffer vertexBuffer;
    private final IntBuffer texCoordBuffer;
    private final IntBuffer normalBuffer;

    /**
     * Direct buffers in native byte order are needed because GL reads them outside the Java heap;
     * each needs 4 bytes per int, and position(0) rewinds after put so GL reads from the first
     * value.
     */
    public Cube2() {
        ByteBuffer b = ByteBuffer.allocateDirect(4 * cubeVertices.length);
        b.order(ByteOrder.nativeOrder());
        vertexBuffer = b.asIntBuffer();
        vertexBuffer.put(cubeVertices);
        vertexBuffer.position(0);

        b = ByteBuffer.allocateDirect(4 * cubeTexCoords.length);
        b.order(ByteOrder.nativeOrder());
        texCoordBuffer = b.asIntBuffer();
        texCoordBuffer.put(cubeTexCoords);
        texCoordBuffer.position(0);

        b = ByteBuffer.allocateDirect(4 * cubeNormals.length);
        b.order(ByteOrder.nativeOrder());
        normalBuffer = b.asIntBuffer();
        normalBuffer.put(cubeNormals);
        normalBuffer.position(0);
    }

    /**
     * Writes the diffuse alpha, which is only passed to GL by the next setMaterials call.
     */
    public void setAlpha(float a) {
        diffuseColor[3] = a;
    }

    /**
     * The count is 78 / 3 = 26 vertices; enabling the normal array only here keeps other meshes
     * from reading this cube's normals.
     */
    public void draw(GL10 gl) {
        gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, cubeVertices.length / 3);
        gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
    }

    /**
     * Sets the colours for both faces and shininess 127, near the top of the 0 to 128 range, then
     * binds the three buffers as GL_FIXED arrays that draw will use.
     */
    public void setMaterials(GL10 gl, boolean white) {
            gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, ambientColor, 0);
            gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, diffuseColor, 0);
            gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_EMISSION, white ? litEmissionColor : darkEmissionColor, 0);
            gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR, specularColor, 0);
            gl.glMaterialf(GL10.GL_FRONT_AND_BACK, GL10.GL_SHININESS, 127.0f);

            gl.glVertexPointer(3, GL10.GL_FIXED, 0, vertexBuffer);
            gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, texCoordBuffer);
            gl.glNormalPointer(GL10.GL_FIXED, 0, normalBuffer);
    }

    /**
     * Same as setMaterials with white false, so the emission is black.
     */
    public void setDefaultMaterials(GL10 gl) {
        setMaterials(gl, false);
    }
}

/*
 * Draws a textured square of side 1 in the z = 0 plane, centred at the origin, as a two-triangle
 * strip in float coordinates. draw sets white ambient and diffuse material, binds the buffers,
 * sets a +z normal and draws, so the caller only has to enable the vertex and texture-coordinate
 * arrays.
 */
package com.melterio.tetrocratewear;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Quad {
    protected final FloatBuffer vertexBuffer;
    /**
     * Not final, so subclasses may swap in other texture coordinates.
     */
    protected FloatBuffer texCoordBuffer;
    float[] ambientColor = { 1.0f, 1.0f, 1.0f, 1.0f };
    float[] diffuseColor = { 1.0f, 1.0f, 1.0f, 1.0f };

    public Quad() {
        // A unit Quad is positioned at the origin, within a -0.5, -0.5, 0 to 0.5, 0.5, 0 volume
        float[] quadVertices  = {-0.5f,-0.5f,0, 0.5f,-0.5f,0, -0.5f,0.5f,0, 0.5f,0.5f,0};
        // The t coordinate runs opposite to y, so bitmap row 0, which GLUtils uploads at t = 0,
        // ends up at the top of the quad.
        float[] quadTexCoords = {0f,1f, 1f,1f, 0f,0f, 1f,0f};

        ByteBuffer b = ByteBuffer.allocateDirect(4 * quadVertices.length);
        b.order(ByteOrder.nativeOrder());
        vertexBuffer = b.asFloatBuffer();
        vertexBuffer.put(quadVertices);
        vertexBuffer.position(0);

        b = ByteBuffer.allocateDirect(4 * quadTexCoords.length);
        b.order(ByteOrder.nativeOrder());
        texCoordBuffer = b.asFloatBuffer();
        texCoordBuffer.put(quadTexCoords);
        texCoordBuffer.position(0);
    }

    public void draw(GL10 gl) {
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, ambientColor, 0);
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, diffuseColor, 0);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);

        // Resets the current colour to opaque white, so no tint left from earlier draws carries
        // over.
        gl.glColor4f(1.f, 1.f, 1.f, 1f);
        // The normal array isn't used, so this single normal facing +z lights the whole quad.
        gl.glNormal3f(0, 0, 1);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }
}

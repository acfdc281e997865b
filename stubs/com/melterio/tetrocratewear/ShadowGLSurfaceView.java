// Stand-in for the watch's GL thread and GPU, which can't run here: a Robolectric shadow of
// android.opengl.GLSurfaceView that runs the renderer's frames on the main looper and hands it a
// GL10 that draws nothing and returns zeros. Registered with shadows= in robolectric.properties.
package com.melterio.tetrocratewear;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends ShadowSurfaceView {
    static final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
            (proxy, method, args) -> zero(method.getReturnType()));
    final Handler handler = new Handler(Looper.getMainLooper());
    final Runnable frame = this::frame;
    GLSurfaceView.Renderer renderer;
    int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    boolean surfaceCreated = false;
    int surfaceWidth, surfaceHeight;
    boolean running = true;

    static Object zero(Class<?> type) {
        if (type == int.class) {
            return 0;
        } else if (type == float.class) {
            return 0f;
        } else if (type == boolean.class) {
            return false;
        }
        return null;
    }

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        // A new size of the view is a new size of the surface, which takes a frame
        realView.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> schedule(0));
        schedule(0);
    }

    @Implementation
    protected void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
        if (renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
            schedule(16);
        }
    }

    @Implementation
    protected int getRenderMode() {
        return renderMode;
    }

    @Implementation
    protected void requestRender() {
        schedule(0);
    }

    @Implementation
    protected void onPause() {
        running = false;
        handler.removeCallbacks(frame);
    }

    @Implementation
    protected void onResume() {
        running = true;
        schedule(0);
    }

    void schedule(long delayMillis) {
        if (running && renderer != null) {
            handler.removeCallbacks(frame);
            handler.postDelayed(frame, delayMillis);
        }
    }

    void frame() {
        if (!surfaceCreated) {
            surfaceCreated = true;
            renderer.onSurfaceCreated(gl, null);
        }
        // The surface takes the view's size, or 320x320 while it has none
        int width = realView.getWidth() > 0 ? realView.getWidth() : 320;
        int height = realView.getWidth() > 0 ? realView.getHeight() : 320;
        if (width != surfaceWidth || height != surfaceHeight) {
            surfaceWidth = width;
            surfaceHeight = height;
            renderer.onSurfaceChanged(gl, width, height);
        }
        renderer.onDrawFrame(gl);
        if (renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
            schedule(16);
        }
    }
}

/*
 * Passes the GL surface's lifecycle and frame callbacks, and key releases, straight to the native
 * engine; the three renderer callbacks run on the GL thread.
 */
package org.cocos2dx.lib;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Hands the GL surface's callbacks and the keys to the native engine.
 */
public class Cocos2dxRenderer implements GLSurfaceView.Renderer {

    private static native void nativeInit();

    private static native void nativeOnSurfaceChanged(int width, int height);

    private static native void nativeRender();

    private static native void nativeKeyEvent(int keyCode, boolean isPressed);

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Also called again if the EGL context is lost and recreated, so native init can run more
        // than once.
        nativeInit();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        nativeOnSurfaceChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        nativeRender();
    }

    public void handleKeyUp(int keyCode) {
        nativeKeyEvent(keyCode, false);
    }
}

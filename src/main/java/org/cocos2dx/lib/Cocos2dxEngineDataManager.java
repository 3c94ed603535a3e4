/*
 * Forwards the game's pause and resume to the native engine, queuing each call on the GL surface's
 * render thread; init stores the surface, and before init or after destroy, pause and resume do
 * nothing.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * Tells the native engine, on the GL thread, when the game is paused and resumed.
 */
public class Cocos2dxEngineDataManager {

    private static GLSurfaceView sGLSurfaceView = null;

    private static native void nativeOnPause();

    private static native void nativeOnResume();

    public static void init(Context context, GLSurfaceView glSurfaceView) {
        sGLSurfaceView = glSurfaceView;
    }

    public static void resume() {
        if (sGLSurfaceView != null) {
            // queueEvent runs the native call on the GL thread, not on the caller's thread.
            sGLSurfaceView.queueEvent(Cocos2dxEngineDataManager::nativeOnResume);
        }
    }

    public static void pause() {
        if (sGLSurfaceView != null) {
            sGLSurfaceView.queueEvent(Cocos2dxEngineDataManager::nativeOnPause);
        }
    }

    public static void destroy() {
        sGLSurfaceView = null;
    }
}

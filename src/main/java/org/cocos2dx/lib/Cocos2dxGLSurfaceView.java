package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The engine's GL surface: an OpenGL ES 2 context drawn by Cocos2dxRenderer, continuously while
 * resumed.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {

    Cocos2dxRenderer mCocos2dxRenderer;
    private Cocos2dxEditBox mCocos2dxEditText;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setEGLContextClientVersion(2);
        setFocusableInTouchMode(true);
    }

    public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
        this.mCocos2dxRenderer = renderer;
        setRenderer(renderer);
    }

    /**
     * The edit box that takes the keyboard's text for the engine.
     */
    public void setCocos2dxEditText(Cocos2dxEditBox editText) {
        this.mCocos2dxEditText = editText;
    }

    @Override
    public void onResume() {
        super.onResume();
        setRenderMode(RENDERMODE_CONTINUOUSLY);
    }

    @Override
    public void onPause() {
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        super.onPause();
    }
}

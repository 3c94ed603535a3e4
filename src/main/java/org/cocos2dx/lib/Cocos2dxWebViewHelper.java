package org.cocos2dx.lib;

/**
 * Keeps the frame that the engine's web views are added to.
 */
public class Cocos2dxWebViewHelper {

    private final ResizeLayout mLayout;

    public Cocos2dxWebViewHelper(ResizeLayout layout) {
        this.mLayout = layout;
    }
}

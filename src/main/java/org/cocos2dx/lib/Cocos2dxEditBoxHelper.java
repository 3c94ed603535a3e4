package org.cocos2dx.lib;

/**
 * Keeps the frame that the engine's text input views are added to.
 */
public class Cocos2dxEditBoxHelper {

    private final ResizeLayout mLayout;

    public Cocos2dxEditBoxHelper(ResizeLayout layout) {
        this.mLayout = layout;
    }
}

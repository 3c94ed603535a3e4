package org.cocos2dx.lib;

/**
 * Keeps the activity and the frame that the engine's video views are added to.
 */
public class Cocos2dxVideoHelper {

    private final Cocos2dxActivity mActivity;
    private final ResizeLayout mLayout;

    public Cocos2dxVideoHelper(Cocos2dxActivity activity, ResizeLayout layout) {
        this.mActivity = activity;
        this.mLayout = layout;
    }
}

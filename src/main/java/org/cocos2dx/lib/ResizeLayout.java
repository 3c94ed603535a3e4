package org.cocos2dx.lib;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The activity's root frame: it holds the edit box, the GL surface and the views the helpers add.
 */
public class ResizeLayout extends FrameLayout {

    public ResizeLayout(Context context) {
        super(context);
    }
}

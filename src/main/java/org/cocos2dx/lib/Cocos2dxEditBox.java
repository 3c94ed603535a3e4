package org.cocos2dx.lib;

import android.content.Context;
import android.widget.EditText;

/**
 * The text field under the GL surface that takes the keyboard's input for the engine.
 */
public class Cocos2dxEditBox extends EditText {

    public Cocos2dxEditBox(Context context) {
        super(context);
    }
}

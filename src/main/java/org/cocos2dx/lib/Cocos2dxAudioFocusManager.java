/*
 * Requests music-stream audio focus for the game and forwards each focus change to the native
 * engine through one static listener that both calls share.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.media.AudioManager;

/**
 * Holds music audio focus for the game and tells the engine when it changes.
 */
public class Cocos2dxAudioFocusManager {

    private static native void nativeOnAudioFocusChange(int focusChange);

    private static final AudioManager.OnAudioFocusChangeListener sListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            nativeOnAudioFocusChange(focusChange);
        }
    };

    public static boolean registerAudioFocusListener(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Only an immediate grant yields true; a failed or delayed request yields false.
        return audioManager.requestAudioFocus(sListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public static void unregisterAudioFocusListener(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Abandoning needs the same listener instance that made the request, hence the shared
        // static field.
        audioManager.abandonAudioFocus(sListener);
    }
}

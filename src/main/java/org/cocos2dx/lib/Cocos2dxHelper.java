/*
 * Holds static engine state for the activity: the activity used to reach the private preferences
 * file, an ordered set of activity-result listeners, and a visibility flag that onResume sets and
 * onPause clears.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The engine's Java helper: its preferences, the activity-result listeners and whether the
 * activity is visible to the engine.
 */
public class Cocos2dxHelper {

    private static final String PREFS_NAME = "Cocos2dxPrefsFile";
    /**
     * LinkedHashSet keeps listeners in insertion order and ignores duplicates; the getter hands
     * out this same live set.
     */
    private static final Set<PreferenceManager.OnActivityResultListener> onActivityResultListeners = new LinkedHashSet<>();
    private static Activity sActivity = null;
    static boolean sActivityVisible = false;

    public interface Cocos2dxHelperListener {
        void showDialog(final String pTitle, final String pMessage);

        void runOnGLThread(final Runnable pRunnable);
    }

    public static void init(final Activity activity) {
        sActivity = activity;
    }

    public static Set<PreferenceManager.OnActivityResultListener> getOnActivityResultListeners() {
        return onActivityResultListeners;
    }

    public static void onResume() {
        sActivityVisible = true;
    }

    public static void onPause() {
        sActivityVisible = false;
    }

    /**
     * Requires init to have run first; apply writes the value in the background.
     */
    public static void setBoolForKey(String key, boolean value) {
        sActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}

/*
 * Watches the system's default network and reports on the UI thread each time it becomes available
 * or is lost; listenNetworkChange registers the callback, disconnect unregisters it, and
 * isInternetAvailable answers a one-off check through Connectivity.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

/**
 * Listens to the connectivity service for the default network and reports when it connects or
 * is lost.
 */
public class NetworkManager {

    public interface NetworkChangeListener {
        void onNetworkChanged(boolean connected);
    }

    private final Activity activity;
    private final ConnectivityManager connectivityManager;
    /**
     * Kept so that disconnect can unregister the same callback object.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    public NetworkManager(Activity activity) {
        this.activity = activity;
        this.connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void listenNetworkChange(final NetworkChangeListener listener) {
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // Network callbacks arrive off the main thread, so the listener is posted to the
                // UI thread.
                activity.runOnUiThread(() -> listener.onNetworkChanged(true));
            }

            @Override
            public void onLost(Network network) {
                activity.runOnUiThread(() -> listener.onNetworkChanged(false));
            }
        };
        connectivityManager.registerDefaultNetworkCallback(networkCallback);
    }

    public boolean isInternetAvailable() {
        return Connectivity.isConnected(activity);
    }

    public void disconnect() {
        // Guarded and cleared, so a second disconnect, or one without an earlier listen, does
        // nothing.
        if (networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
    }
}

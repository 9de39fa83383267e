/*
 * Callback with three outcomes: connected, disconnected, or the state could not be read.
 */
package co.lanritra.app.common.listeners;

/**
 * Told whether the app is connected to the database server.
 */
public interface OnNetworkConnectionListener {

    void onConnected();

    void onDisconnected();

    /**
     * The connection state could not be read.
     */
    void onCancelled();
}

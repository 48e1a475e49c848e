// Stand-in for the game machine's local server (com.example.administrator.testnet): only the members the app calls.
package com.example.administrator.testnet;

/**
 * Local relay server of the game stream. The stand-in runs no server: stopServer() only marks it
 * stopped.
 */
public final class MainActivity {

    private static volatile boolean serverRunning;

    private MainActivity() {
    }

    public static void startServer() {
        serverRunning = true;
    }

    public static void stopServer() {
        serverRunning = false;
    }

    public static boolean isServerRunning() {
        return serverRunning;
    }
}

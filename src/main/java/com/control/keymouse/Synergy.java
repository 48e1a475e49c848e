/*
 * Java side of a native library named synergy. The library is loaded when the class initializes,
 * and the class declares static native entry points for screen size, server start and stop, and
 * mouse and key input. The clientConnect and clientDisconnect methods log the event and forward it
 * to the one registered SynergyCall.
 */
package com.control.keymouse;

import android.util.Log;

public class Synergy {
    static {
        System.loadLibrary("synergy");
    }

    public interface SynergyCall {
        void clientConnect(long clientId);

        void clientDisConnect(long clientId);
    }

    /**
     * A single static listener: setting a new one replaces the old, and with null the connect
     * events are only logged.
     */
    public static SynergyCall s_call;

    public static void setCall(SynergyCall call) {
        s_call = call;
    }

    public static void clientConnect(long clientId) {
        Log.e("Synergy", "clientConnect: ");
        if (s_call != null) {
            s_call.clientConnect(clientId);
        }
    }

    public static void clientDisconnect(long clientId) {
        Log.e("Synergy", "clientDisconnect: ");
        if (s_call != null) {
            s_call.clientDisConnect(clientId);
        }
    }

    public static native int initScreen(int width, int height);

    /**
     * The name is passed as raw bytes, so the caller chooses its encoding.
     */
    public static native int startServer(int port, byte[] name);

    public static native void stopServer();

    public static native void mouseMove(int x, int y);

    public static native void mouseButton(int isDown, int button);

    public static native void mouseWheel(int xDelta, int yDelta);

    public static native void keyEvent(int isDown, int repeat, int platform, int button, int character, int mask);
}

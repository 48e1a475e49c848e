// Stand-in for the game control socket library (com.ralsaren.socketlib): only the members the app calls.
package com.ralsaren.socketlib;

/**
 * Addresses of the game machine: the control socket (input packets) and the video stream.
 */
public final class SocketConfig {

    public static String controlIp;
    public static int controlPort;
    public static String videoIp;
    public static int videoPort;

    private SocketConfig() {
    }
}

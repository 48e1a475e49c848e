// Stand-in for the game control socket library (com.ralsaren.socketlib): only the members the app calls.
package com.ralsaren.socketlib;

/**
 * Byte helpers for the control packets.
 */
public final class SocketUtils {

    private SocketUtils() {
    }

    /** The four bytes of value, low byte first. */
    public static byte[] toBytes(int value) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) (value & 0xFF);
        bytes[1] = (byte) ((value >> 8) & 0xFF);
        bytes[2] = (byte) ((value >> 16) & 0xFF);
        bytes[3] = (byte) ((value >> 24) & 0xFF);
        return bytes;
    }
}

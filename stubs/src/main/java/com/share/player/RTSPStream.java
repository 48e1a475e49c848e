// Stand-in for the RTSP player library (com.share.player): only the members the app calls.
package com.share.player;

import com.ralsaren.playgame.FrameCallback;

/**
 * Native RTSP stream of the game picture and sound. The stand-in has no native decoder: it keeps
 * the frame listener and the open stream's URL, and frames come only through deliverFrame.
 */
public final class RTSPStream {

    private static volatile FrameCallback listener;
    private static volatile String openUrl;

    private RTSPStream() {
    }

    /** Sets (or with null clears) the listener that takes every frame. */
    public static void setVideoListtener(FrameCallback callback) {
        listener = callback;
    }

    public static void open(String url) {
        openUrl = url;
    }

    public static void close(String url) {
        if (url != null && url.equals(openUrl)) {
            openUrl = null;
        }
    }

    /** URL of the stream being played, or null. */
    public static String getOpenUrl() {
        return openUrl;
    }

    /** Hands one frame to the listener, as the native decoder does. */
    public static void deliverFrame(int playType, int eventType, byte[] data, int height, int width) {
        FrameCallback callback = listener;
        if (callback != null && data != null) {
            callback.onFrame(playType, eventType, data, data.length, height, width);
        }
    }
}

// Stand-in for the cloud-game stream library (com.ralsaren.playgame): only the members the app calls.
package com.ralsaren.playgame;

/**
 * Receives each decoded frame of the game stream: playType below 5 is video, 5 or more is audio.
 */
public interface FrameCallback {
    void onFrame(int playType, int eventType, byte[] data, int dataSize, int height, int width);
}

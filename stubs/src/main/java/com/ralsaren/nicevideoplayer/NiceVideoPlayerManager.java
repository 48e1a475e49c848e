package com.ralsaren.nicevideoplayer;

/**
 * Stand-in for the NiceVideoPlayer fork's manager (not served by Maven): remembers the player that
 * last started, so a screen can release it.
 */
public class NiceVideoPlayerManager {

    private static NiceVideoPlayerManager instance;
    private NiceVideoPlayer currentPlayer;

    private NiceVideoPlayerManager() {
    }

    public static synchronized NiceVideoPlayerManager getInstance() {
        if (instance == null) {
            instance = new NiceVideoPlayerManager();
        }
        return instance;
    }

    public NiceVideoPlayer getCurrentPlayer() {
        return currentPlayer;
    }

    public void setCurrentPlayer(NiceVideoPlayer player) {
        if (currentPlayer != player) {
            releaseCurrentPlayer();
            currentPlayer = player;
        }
    }

    public void releaseCurrentPlayer() {
        if (currentPlayer != null) {
            currentPlayer.release();
            currentPlayer = null;
        }
    }

    /** There is no full screen mode here, so a back press is never consumed. */
    public boolean handleBackPress() {
        return false;
    }
}

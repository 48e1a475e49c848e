// Stand-in for the cloud-game stream library (com.ralsaren.playgame): only the members the app calls.
package com.ralsaren.playgame.video;

import com.share.player.RTSPStream;

/**
 * Plays the game's RTSP stream on its own thread. The stand-in has no RTSP client: it opens the
 * stream through RTSPStream (which delivers no frames) and waits until stopPlayback().
 */
public class VideoThread extends Thread {

    private final String url;
    private volatile boolean playing;

    public VideoThread(String url) {
        super("VideoThread");
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void run() {
        playing = true;
        RTSPStream.open(url);
        try {
            while (playing) {
                Thread.sleep(100);
            }
        } catch (InterruptedException ignored) {
            // stopped
        } finally {
            playing = false;
            RTSPStream.close(url);
        }
    }

    public void stopPlayback() {
        playing = false;
        interrupt();
    }
}

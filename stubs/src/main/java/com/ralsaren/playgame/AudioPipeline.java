// Stand-in for the cloud-game stream library (com.ralsaren.playgame): only the members the app calls.
package com.ralsaren.playgame;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Audio path of the game stream. This stand-in decodes nothing: while the decode manager runs,
 * the fed audio packets are queued (at most MAX_PACKETS, oldest dropped) and stopping clears them.
 */
public final class AudioPipeline {

    private static final int MAX_PACKETS = 64;

    private static final LinkedBlockingQueue<byte[]> packets = new LinkedBlockingQueue<>();

    private AudioPipeline() {
    }

    /** Hands one audio packet to the decoder; ignored while the decode manager is stopped. */
    public static void feed(byte[] data) {
        if (data == null || !AudioDecodeManager.isRunning()) {
            return;
        }
        while (packets.size() >= MAX_PACKETS) {
            packets.poll();
        }
        packets.offer(data);
    }

    /** Packets waiting for the decoder. */
    public static int pendingPackets() {
        return packets.size();
    }

    /**
     * Starts and stops the audio decoder.
     */
    public static final class AudioDecodeManager {

        private static volatile boolean running;

        private AudioDecodeManager() {
        }

        public static void start() {
            running = true;
        }

        public static void stop() {
            running = false;
            packets.clear();
        }

        public static boolean isRunning() {
            return running;
        }
    }
}

// Stand-in for the RTSP player library (com.share.player): only the members the app calls.
package com.share.player;

import android.view.SurfaceView;

/**
 * Video path of the game stream. The stand-in decodes nothing: makeSpsPps takes a video frame and
 * tells the shown view's listener that a frame is up.
 */
public final class VideoUtils {

    private VideoUtils() {
    }

    /** Takes one H.264 frame (SPS/PPS or picture) of the given size. */
    public static void makeSpsPps(byte[] data, int height, int width) {
        if (data == null || data.length == 0) {
            return;
        }
        LocalShow.frameShown(width, height);
    }

    /**
     * Where the picture is shown, and whether camera data is put on it.
     */
    public static final class LocalShow {

        private static SurfaceView surfaceView;
        private static OnFrameShowListener frameShowListener;
        private static boolean putcamdataflag;
        private static int frameWidth;
        private static int frameHeight;

        private LocalShow() {
        }

        public static void addView(SurfaceView view) {
            surfaceView = view;
        }

        public static void removeView() {
            surfaceView = null;
            frameShowListener = null;
        }

        public static SurfaceView getView() {
            return surfaceView;
        }

        public static void setOnFrameShowListener(OnFrameShowListener listener) {
            frameShowListener = listener;
        }

        public static boolean isPutcamdataflag() {
            return putcamdataflag;
        }

        public static void setPutcamdataflag(boolean flag) {
            putcamdataflag = flag;
        }

        static void frameShown(int width, int height) {
            frameWidth = width;
            frameHeight = height;
            OnFrameShowListener listener = frameShowListener;
            if (surfaceView != null && listener != null) {
                listener.onFrameShow();
            }
        }

        public static int getFrameWidth() {
            return frameWidth;
        }

        public static int getFrameHeight() {
            return frameHeight;
        }
    }

    /**
     * Called when a frame has been shown.
     */
    public interface OnFrameShowListener {
        void onFrameShow();
    }
}

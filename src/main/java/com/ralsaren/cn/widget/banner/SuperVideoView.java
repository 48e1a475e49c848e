/*
 * Wraps a video view with a seek bar and a loading overlay inflated from a layout, and keeps the
 * bar in step with playback through a self-rescheduling handler tick. start and
 * startProgressUpdates begin the 100 ms ticks; pause, saveAndStop, touching the seek bar and
 * reaching the end stop them. Each tick shows the overlay when the position has not moved and
 * rewinds to zero near the end. saveAndStop records the position that resumePlayback later seeks
 * back to.
 */
package com.ralsaren.cn.widget.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.ralsaren.cn.R;

public class SuperVideoView extends RelativeLayout {

    private Context context;
    private String videoPath;
    private View rootView;
    private CustomVideoView videoView;
    private SeekBar seekBar;
    /**
     * Position read on the previous tick; an equal value on the next tick counts as stalled
     * playback.
     */
    private int lastPosition;
    private LinearLayout loadingLayout;
    //saved position for resume
    private int savedPosition;
    private int resumeProgress = 0;


    public SuperVideoView(Context context) {
        super(context, null);
        init(context);
    }

    public SuperVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Each constructor runs this once; findViews must come before setupListeners, which attaches
     * listeners to the views it finds.
     */
    public void init(Context context) {
        this.context = context;
        findViews();
        setupDefaults();
        setupListeners();
    }

    private void setupDefaults() {

    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        // Strings starting with http are parsed as a URI; anything else is passed as a file path.
        if (videoPath.startsWith("http") || videoPath.startsWith("https")) {
            videoView.setVideoURI(Uri.parse(videoPath));
        } else {
            videoView.setVideoPath(this.videoPath);
        }
    }

    public void start() {
        videoView.start();
        startProgressUpdates();
    }

    public void pause() {
        videoView.pause();
        progressHandler.removeMessages(1);
    }

    public void startProgressUpdates() {
        progressHandler.sendEmptyMessage(1);
    }

    private void findViews() {
        // With attachToRoot true, the layout is added to this view and inflate returns this view
        // itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.video_layout, this, true);
        videoView = rootView.findViewById(R.id.videoView);
        seekBar = rootView.findViewById(R.id.seekbar_progress);
        loadingLayout = rootView.findViewById(R.id.layoutLoading);
    }

    @SuppressLint("HandlerLeak")
    private Handler progressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // No change in position since the last tick, 100 ms earlier, shows the loading
                // overlay.
                if (lastPosition == videoView.getCurrentPosition()) {
                    loadingLayout.setVisibility(VISIBLE);
                } else {
                    loadingLayout.setVisibility(GONE);
                }
                lastPosition = videoView.getCurrentPosition();

                // Playback counts as finished 100 ms before the duration: a duration of 10000
                // gives 9900, so a position of 9950 rewinds.
                int maxProgress = videoView.getDuration() - 100;
                // The positive-duration check skips rewinding while the duration is not yet known.
                if (videoView.getDuration() > 0 && lastPosition >= maxProgress) {
                    //playback finished, rewind to the start
                    videoView.pause();
                    videoView.seekTo(0);
                    seekBar.setProgress(0);
                    progressHandler.removeMessages(1);
                } else {
                    // Max and progress are both in milliseconds, so the bar's progress can be
                    // passed straight to seekTo.
                    seekBar.setMax(maxProgress);
                    seekBar.setProgress(lastPosition);
                    // Reschedules itself, giving one tick every 100 ms until the messages are
                    // removed.
                    progressHandler.sendEmptyMessageDelayed(1, 100);
                }
            }
        }
    };

    private void setupListeners() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the ticks so they do not move the thumb while the user drags it.
                progressHandler.removeMessages(1);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Ticks restart here only while the video is playing; otherwise through start or
                // startProgressUpdates.
                if (videoView.isPlaying()) {
                    progressHandler.sendEmptyMessage(1);
                }
                // The restarted tick is handled only after this callback returns, so it reads the
                // position set by this seek.
                videoView.seekTo(seekBar.getProgress());
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true reports the error as handled once playback is stopped.
                videoView.stopPlayback();
                return true;
            }
        });
    }

    public void saveAndStop() {
        // The position is read before stopPlayback ends the current playback.
        savedPosition = videoView.getCurrentPosition();
        videoView.stopPlayback();
        progressHandler.removeMessages(1);
    }

    public void resumePlayback() {
        // A saved position of zero, as when saveAndStop was never called, leaves the view
        // untouched.
        if (savedPosition != 0) {
            videoView.seekTo(savedPosition);
            videoView.resume();

        }
    }

    public CustomVideoView getVideoView() {
        return videoView;
    }

}

/*
 * Plays a video passed as the url extra. onCreate reads the url and name extras. Only when the url
 * is non-empty does it set up a NiceVideoPlayer with a TxVideoPlayerController titled by name and
 * start playback. In that same case only, onStop releases the player and onBackPressed lets the
 * player manager consume back presses.
 */
package com.donkingliang.imageselector;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.donkingliang.imageselector.utils.StringUtils;
import com.ralsaren.nicevideoplayer.NiceVideoPlayer;
import com.ralsaren.nicevideoplayer.TxVideoPlayerController;
import com.ralsaren.nicevideoplayer.NiceVideoPlayerManager;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

/**
 * 描 述：视频显示
 */
public class VideoPlayerActivity extends AppCompatActivity {

    /**
     * Kept as a field so onStop and onBackPressed can repeat the same non-empty check that guards
     * starting playback.
     */
    private String videoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        setContentView(R.layout.activity_video_player);
        NiceVideoPlayer videoPlayer = (NiceVideoPlayer) findViewById(R.id.videoPlayer);
         videoUrl = getIntent().getStringExtra("url");
        String name = getIntent().getStringExtra("name");
        if (StringUtils.isNotEmptyString(videoUrl)) {
            videoPlayer.setPlayerType(111);
            videoPlayer.setUp(videoUrl, null);
            TxVideoPlayerController controller = new TxVideoPlayerController(this);
            controller.setTitle(name);
            videoPlayer.setController(controller);
            videoPlayer.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (StringUtils.isNotEmptyString(videoUrl)) {
            // Releases whichever player the manager holds as current when this screen stops.
            NiceVideoPlayerManager.getInstance().releaseCurrentPlayer();
        }
    }

    @Override
    public void onBackPressed() {
        if (StringUtils.isNotEmptyString(videoUrl)) {
            // When handleBackPress() returns true the back press is consumed and the activity stays open.
            if (NiceVideoPlayerManager.getInstance().handleBackPress()) {
                return;
            }
        }
        super.onBackPressed();
    }
}

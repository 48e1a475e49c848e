/*
 * Checks that two player screens start a video and show its title: the app's
 * IjkVideoPlayerActivity and the image selector library's VideoPlayerActivity. Both get the same
 * name and url extras from clip(). That helper writes a small file to the cache dir and registers
 * a length of 5000 ms for it with ShadowMediaPlayer. Both screens are checked by assertPlaysClip,
 * which moves the main looper 500 ms forward and then inspects the NiceVideoPlayer found in the
 * screen.
 */
package com.ralsaren.cn.ui.ijkplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.donkingliang.imageselector.VideoPlayerActivity;
import com.ralsaren.cn.R;
import com.ralsaren.nicevideoplayer.NiceVideoPlayer;
import com.ralsaren.nicevideoplayer.TxVideoPlayerController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The video player: a video picked in the file browser (FileBrowserFragment sends its name
 * and path) opens IjkVideoPlayerActivity, whose player names it and plays it; so does the image
 * selector's VideoPlayerActivity (nothing in the app opens it). Robolectric's MediaPlayer is told the
 * file's length.
 */
@RunWith(RobolectricTestRunner.class)
public class IjkVideoPlayerActivityTest {

    /** A short video file the test makes; Robolectric's MediaPlayer is told its length. */
    private static String clip() throws Exception {
        // Each call rewrites the same cache file and registers its length again, so either test
        // can run alone.
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            // These bytes only make the file exist; its length for playback comes from the
            // MediaInfo below.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
        // 5000 ms long with no preparation delay, so after 500 ms of idling the clip is still
        // playing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        return clip.getAbsolutePath();
    }

    /** Plays, and the player's controller names the clip. */
    private static void assertPlaysClip(NiceVideoPlayer player) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(player.isPlaying());
        // The controller is found among the player's direct children by type; if several match,
        // the last one wins, and if none match, controller stays null and the title check fails.
        TxVideoPlayerController controller = null;
        for (int i = 0; i < player.getChildCount(); i++) {
            if (player.getChildAt(i) instanceof TxVideoPlayerController) controller = (TxVideoPlayerController) player.getChildAt(i);
        }
        // The title must be the name extra the screen was given.
        assertEquals("clip.mp4", controller.getTitle().toString());
    }

    @Test
    public void aVideoFilePlays() throws Exception {
        IjkVideoPlayerActivity screen = Robolectric.buildActivity(IjkVideoPlayerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IjkVideoPlayerActivity.class)
                        .putExtra("name", "clip.mp4").putExtra("url", clip())).setup().get();
        assertPlaysClip(screen.findViewById(R.id.ijkVideoPlayer));
    }

    @Test
    public void theImageSelectorsPlayerPlaysAVideoFile() throws Exception {
        // the image selector library's own player screen, with the extras it reads
        VideoPlayerActivity screen = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                        .putExtra("name", "clip.mp4").putExtra("url", clip())).setup().get();
        // The library has its own R class, so its view id is named in full.
        assertPlaysClip(screen.findViewById(com.donkingliang.imageselector.R.id.videoPlayer));
    }
}

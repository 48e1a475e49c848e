/*
 * Plays a short file in AudioPlayerActivity with Robolectric's MediaPlayer and checks the play
 * button's icon before and after the end. The test writes a file to the cache dir, registers a
 * length of 2000 ms for that path with ShadowMediaPlayer, and passes name and url extras. It then
 * moves the main looper's clock by hand: at 500 ms the pause icon shows that play has started, and
 * after 2500 ms more, well past the end, the play icon is back.
 */
package com.ralsaren.cn.ui.ijkplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsaren.cn.R;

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
 * The audio player: a file picked in the file selector (TxtSelectorFragment sends its name
 * and path) opens AudioPlayerActivity, which names it, plays it at once and, when it has played to
 * its end, shows the play button again. Robolectric's MediaPlayer is told the file's length.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerActivityTest {

    @Test
    public void aFileIsPlayedToItsEnd() throws Exception {
        File song = new File(RuntimeEnvironment.getApplication().getCacheDir(), "song.mp3");
        try (FileOutputStream out = new FileOutputStream(song)) {
            // These bytes only make the file exist; its length for playback comes from the
            // MediaInfo below.
            out.write(new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
        }
        // MediaInfo(2000, 0) gives a length of 2000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(2000, 0));

        AudioPlayerActivity player = Robolectric.buildActivity(AudioPlayerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AudioPlayerActivity.class)
                        .putExtra("name", "song.mp3").putExtra("url", song.getAbsolutePath())).setup().get();
        assertEquals("song.mp3", ((TextView) player.findViewById(R.id.tvTitle)).getText().toString());
        ImageView button = player.findViewById(R.id.playBtn);
        // idleFor moves the paused main looper's clock forward and runs the player callbacks that
        // fall due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(R.mipmap.icon_audio_pause, shadowOf(button.getDrawable()).getCreatedFromResId());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(R.mipmap.icon_audio_play, shadowOf(button.getDrawable()).getCreatedFromResId());
    }
}

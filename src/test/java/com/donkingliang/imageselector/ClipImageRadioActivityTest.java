/*
 * Drives the single-picture crop flow with native graphics, so the crop's pixels are really drawn
 * and can be read back. The test writes a solid red PNG and starts ClipImageRadioActivity with
 * arguments from dataPackages. It answers the selector that the activity launches during setup
 * with that file's path, waits for the picture to be laid out, then taps the title bar's right
 * button. The saved result must come back with RESULT_OK, be square and be red in its middle.
 */
package com.donkingliang.imageselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.base.library.widget.TitleBarLayout;
import com.donkingliang.imageselector.view.ClipViewLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Cropping for a single picture: ClipImageRadioActivity opens the image selector, lays the
 * picture it answers under the square clip box and answers the cut-out (select_result).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipImageRadioActivityTest {

    @Test
    public void thePickedPictureIsCutToTheSquareBox() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File picture = new File(app.getExternalFilesDir(null), "photo.png");
        // A single colour makes every region the box can cover red, so the middle-pixel check
        // holds whatever offset and scale the clip uses.
        Bitmap red = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (OutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ClipImageRadioActivity clip = Robolectric.buildActivity(ClipImageRadioActivity.class, new Intent(app, ClipImageRadioActivity.class)
                .putExtras(ClipImageRadioActivity.dataPackages(7, true, false, null, ClipViewLayout.CLIP_TYPE_RECTANGLE))).setup().get();
        // The activity starts the selector for a result while it is set up. Its intent is taken so
        // the answer goes to that exact request.
        Intent selector = shadowOf(clip).getNextStartedActivityForResult().intent;
        shadowOf(clip).receiveResult(selector, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(picture.getPath()))));
        // Runs 200 ms of main-looper work so the received picture is placed under the box before
        // the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ((TitleBarLayout) clip.findViewById(R.id.custom_title_bar)).getRightTitleView().performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        Bitmap crop = BitmapFactory.decodeStream(new FileInputStream(shadowOf(clip).getResultIntent().getStringArrayListExtra("select_result").get(0)));
        // The clip is CLIP_TYPE_RECTANGLE, yet the box is square, so the crop's width and height
        // must be equal.
        assertEquals(crop.getWidth(), crop.getHeight());
        int middle = crop.getPixel(crop.getWidth() / 2, crop.getHeight() / 2); // red, give or take the filtering
        // Each channel is checked against a bound rather than for equality. A sampled value such
        // as (250, 3, 2) passes, while any mixed or faded colour fails.
        assertTrue(Color.red(middle) > 240 && Color.green(middle) < 16 && Color.blue(middle) < 16);
    }
}

/*
 * Writes an 800×600 red PNG into the app's external files and makes external storage mounted and
 * writable. It then opens ClipImageActivity with that path under clip_image_path. The test lets
 * the looper lay the picture out, waits past the tap guard in real time, and taps the right title
 * button. Legacy graphics does not render pixels, so only the saved crop's width and height
 * relation is asserted.
 */
package com.ralsaren.cn.file.manager.helper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import com.base.library.widget.TitleBarLayout;
import com.ralsaren.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Cropping: ClipImageActivity, opened by ImagePicker with the picked picture's path, lays
 * the picture under its 3:4 clip box; "done" cuts the box out of the screen and answers the saved
 * crop as the picker's result (select_result). Pixels are not drawn in this graphics mode: the
 * crop's size is checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY) // (native decoding needs java.io opened to the test JVM)
public class ClipImageActivityTest {

    @Test
    public void theClipBoxIsCutOutOfThePictureAndAnswered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage state and write permission are set before the activity is built, so saving the
        // crop on "done" is not refused.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picture = new File(app.getExternalFilesDir(null), "photo.png");
        Bitmap red = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (OutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class,
                new Intent(app, ClipImageActivity.class).putExtra("clip_image_path", picture.getPath())).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the picture is laid under the box
        // The guard is passed with a real sleep, after the looper has already been idled.
        Thread.sleep(460); // taps within 450 ms of the last are dropped
        ((TitleBarLayout) clip.findViewById(R.id.titleView)).getRightTitleView().performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        Bitmap crop = BitmapFactory.decodeFile(shadowOf(clip).getResultIntent().getStringArrayListExtra("select_result").get(0));
        // decodeFile returns null for a file it cannot read, which would make this line throw
        // instead of asserting.
        assertTrue(crop.getWidth() > 0);
        // Example: a crop 400 px wide gives 400 * 3 / 4 - 20 = 280 px high. The delta of 1 absorbs
        // rounding.
        assertEquals(crop.getWidth() * 3 / 4 - 20, crop.getHeight(), 1); // the 3:4 box, less its 20 px top edge
    }
}

package com.ralsaren.cn.ui.photo;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.base.library.widget.TitleBarLayout;
import com.ralsaren.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Job J57, the image viewer: an image picked in the file browser (FileBrowserFragment sends its name
 * and path) opens PhotoViewActivity, which names it in the title and shows the image.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewActivityTest {

    @Test
    public void anImageFileIsShown() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        PhotoViewActivity screen = Robolectric.buildActivity(PhotoViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoViewActivity.class)
                        .putExtra("name", "photo.png").putExtra("url", image.getAbsolutePath())).setup().get();
        assertEquals("photo.png", ((TitleBarLayout) screen.findViewById(R.id.titleView)).getLeftTitleView().getText().toString());
        ImageView photo = screen.findViewById(R.id.photoView);
        waitFor(() -> photo.getDrawable());
    }
}

/*
 * Checks the three image viewers with image files the test writes itself. PhotoViewActivity opens
 * from a name and a path, PhotoViewPagerActivity from a list of attachments and a start position,
 * and PhotoBrowserActivity through FileHelper2.openFile; the browser's view-original button leads
 * to PhotoViewActivity with the same path and name. No login is needed, so the class does not
 * extend StandInTest, and only the third test runs a backend of its own. Images load
 * asynchronously, so each check polls until the ImageView holds a drawable.
 */
package com.ralsaren.cn.ui.photo;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.base.library.widget.TitleBarLayout;
import com.ralsaren.cn.R;
import com.ralsaren.cn.bean.AttachmentExtensions;
import com.ralsaren.cn.utils.FileHelper2;
import com.ralsaren.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The image viewers: an image picked in the file browser (FileBrowserFragment sends its name
 * and path) opens PhotoViewActivity, which names it in the title and shows the image; a post's images
 * open PhotoViewPagerActivity at the one tapped; an image opened by address (FileHelper2.openFile, as
 * a deposit's work files are) opens PhotoBrowserActivity, whose "view original" opens PhotoViewActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewActivityTest {

    /** A small image file the test makes. */
    private static File image(String name) throws Exception {
        // The file goes in the app's cache directory, and a second call with the same name
        // overwrites it.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A 40 × 30 bitmap filled red, saved as PNG; the quality of 100 does not matter for this
        // lossless format.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return image;
    }

    @Test
    public void anImageFileIsShown() throws Exception {
        File image = image("photo.png");
        PhotoViewActivity screen = Robolectric.buildActivity(PhotoViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoViewActivity.class)
                        .putExtra("name", "photo.png").putExtra("url", image.getAbsolutePath())).setup().get();
        assertEquals("photo.png", ((TitleBarLayout) screen.findViewById(R.id.titleView)).getLeftTitleView().getText().toString());
        ImageView photo = screen.findViewById(R.id.photoView);
        // getDrawable is null until the image is set, so returning it ends the wait as soon as
        // loading finishes.
        waitFor(() -> photo.getDrawable());
    }

    @Test
    public void aPostsImagesArePagedFromTheOneTapped() throws Exception {
        ArrayList<AttachmentExtensions> images = new ArrayList<>();
        for (String name : new String[]{"one.png", "two.png"}) {
            AttachmentExtensions attachment = new AttachmentExtensions();
            attachment.setResourceUrl(image(name).getAbsolutePath());
            images.add(attachment);
        }
        // as PostsActivity sends it when the second image of a post is tapped
        PhotoViewPagerActivity screen = Robolectric.buildActivity(PhotoViewPagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoViewPagerActivity.class)
                        .putExtra("position", 1).putParcelableArrayListExtra("list", images)).setup().get();
        ViewPager pager = screen.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Before measure and layout the pager holds no page views. Once laid out, ViewPager's
        // default of one offscreen page keeps both pages, so two children are expected.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
        assertEquals(2, pager.getChildCount());
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView photo = pager.getChildAt(i).findViewById(R.id.photoView);
            // Every page, not only the current one, must end up with its image.
            waitFor(() -> photo.getDrawable());
        }
    }

    @Test
    public void anImageOpenedByAddressIsBrowsedAndItsOriginalViewed() throws Exception {
        // After start(0) the actual port is read back with getPort and published through
        // ralsaren.port, rather than being assumed.
        StandInServer backend = new StandInServer().start(0); // answers the neighbours' request
        System.setProperty("ralsaren.port", String.valueOf(backend.getPort()));
        try {
            String path = image("sea.png").getAbsolutePath();
            FileHelper2.INSTANCE.openFile(RuntimeEnvironment.getApplication(), path, "sea.png");
            // openFile is given the application context, so the started intent is recorded on the
            // application's shadow, not on an activity's.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(PhotoBrowserActivity.class.getName(), intent.getComponent().getClassName());

            PhotoBrowserActivity browser = Robolectric.buildActivity(PhotoBrowserActivity.class, intent).setup().get();
            assertEquals("sea.png", ((TitleBarLayout) browser.findViewById(R.id.titleView)).getLeftTitleView().getText().toString());
            RecyclerView pages = browser.findViewById(R.id.recyclerPhoto);
            // Laid out as a full 1080 × 1920 screen, so the first page's view, holding
            // tvLookPhotoOrVideo, exists.
            pages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            pages.layout(0, 0, 1080, 1920);
            View original = pages.getChildAt(0).findViewById(R.id.tvLookPhotoOrVideo);
            assertEquals(View.VISIBLE, original.getVisibility());
            original.performClick();

            Intent viewer = shadowOf(browser).getNextStartedActivity();
            assertEquals(PhotoViewActivity.class.getName(), viewer.getComponent().getClassName());
            // Path and name are joined into one string so that a single assertion compares both
            // extras.
            assertEquals(path + " sea.png", viewer.getStringExtra("url") + " " + viewer.getStringExtra("name"));
        } finally {
            // Stopping the server and clearing the property in finally keeps later tests off a
            // port no longer served, even when an assertion above fails.
            backend.stop();
            System.clearProperty("ralsaren.port");
        }
    }
}

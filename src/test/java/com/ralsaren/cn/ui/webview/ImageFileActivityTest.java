/*
 * Seeds the user's storehouse with three entries, two images and one text file, then opens the
 * picker and polls until its list adapter has rows. The list is measured and laid out by hand at
 * 1080 by 1920, because getChildAt can only return a row view after layout. The second row is
 * checked, and after the click throttle the title bar's right button confirms the choice. The test
 * then reads the result code and the "image" extra back from the picker.
 */
package com.ralsaren.cn.ui.webview;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.WareHouseEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The image picker: ImageFileActivity lists the images in the user's storehouse
 * (space/file/list, fileType 1), the first one checked; the user checks another and confirms, and
 * the screen hands that image's address back.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageFileActivityTest extends StandInTest {

    @Test
    public void theImageCheckedIsHandedBack() throws Exception {
        Account account = backend.accounts().create("13800000034", "86");
        logIn(backend, account);
        WareHouseEndpoints.Store store = WareHouseEndpoints.store(backend);
        store.setStatus(account.id, WareHouseEndpoints.OPEN);
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // Nothing is written at these paths; the test only compares the path string the picker
        // returns.
        store.add(account.id, "0", "sea.png", false, 10, new File(dir, "sea.png").getAbsolutePath());
        store.add(account.id, "0", "hill.jpg", false, 10, new File(dir, "hill.jpg").getAbsolutePath());
        // notes.txt is the non-image entry that the expected count of 2 leaves out.
        store.add(account.id, "0", "notes.txt", false, 10, new File(dir, "notes.txt").getAbsolutePath());

        ImageFileActivity picker = Robolectric.buildActivity(ImageFileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImageFileActivity.class)).setup().get();
        RecyclerView list = picker.findViewById(R.id.recycleImageFile).findViewById(R.id.recyclerViewCommon);
        waitFor(() -> list.getAdapter().getItemCount() > 0 ? Boolean.TRUE : null);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount()); // the images only
        // Child 1 is the second image in the order added; the first is checked by default, so this
        // tap changes the choice.
        View hill = list.getChildAt(1);
        assertEquals("hill.jpg", ((TextView) hill.findViewById(R.id.tv_file_name)).getText().toString());
        hill.performClick();
        Thread.sleep(460); // taps within 450 ms of the last are dropped (ClickThrottle)
        picker.findViewById(R.id.custom_title_bar_right_title).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The extra holds the absolute path given to store.add for hill.jpg, not a copy or another
        // address.
        assertEquals(new File(dir, "hill.jpg").getAbsolutePath(), shadowOf(picker).getResultIntent().getStringExtra("image"));
    }
}

/*
 * Tests changing the avatar from the profile. setUp logs an account in and sets external storage
 * as mounted with the write permission already granted. The test taps through MineActivity to
 * SettingHeaderPicActivity and its change button. It then plays the image picker's part by writing
 * a small file to the cache and handing its path back as the picker's result. Once the success
 * toast shows, it checks that the account's new image URL is also stored locally as headpic and
 * that fetching it returns exactly the bytes written. Its own tap helper idles the main looper
 * around each click.
 */
package com.ralsaren.cn.ui.user;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.donkingliang.imageselector.ClipImageRadioActivity;
import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.ui.setting.MineActivity;
import com.ralsaren.greendao.biz.CommonConfigBiz;
import com.ralsaren.standin.Account;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Profile, avatar: MineActivity's avatar row opens SettingHeaderPicActivity; "change"
 * asks for the storage permission and opens the image picker (ClipImageRadioActivity); the picked
 * image is uploaded (PersonalPresenter.uploadImage: [space] space/file/ossToken, then the file to
 * the object store) and becomes the avatar ([user] user/user/updateHeadPhoto).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingHeaderPicActivityTest extends StandInTest {

    /**
     * Kept as a field because the upload changes its imgUrl, which the test reads at the end.
     */
    private Account account;

    @Before
    public void setUp() throws Exception {
        account = backend.accounts().create("13800000042", "86");
        CommonConfigBiz.getInstance().putCommonConfig("token", backend.accounts().login(account));
        CommonConfigBiz.getInstance().putCommonConfig("user_id", account.id);
        // the device: storage mounted, its permission granted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Granted before any screen opens, so the change button goes straight on to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void thePickedImageIsUploadedAndBecomesTheAvatar() throws Exception {
        Activity mine = Robolectric.buildActivity(MineActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MineActivity.class)).setup().get();
        tap(mine.findViewById(R.id.headerView));
        // (the for-result queue holds every start, the plain one too)
        Intent open = shadowOf(mine).getNextStartedActivityForResult().intent;
        Activity header = Robolectric.buildActivity(SettingHeaderPicActivity.class, open).setup().get();
        tap(header.findViewById(R.id.changeHeaderTv));
        ShadowActivity.IntentForResult picker = shadowOf(header).getNextStartedActivityForResult();
        // The change tap must start the picker for a result, since the picked path comes back
        // through onActivityResult.
        assertEquals(ClipImageRadioActivity.class.getName(), picker.intent.getComponent().getClassName());

        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        // Any bytes will do; they only have to come back unchanged from the store.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(image.toPath(), bytes);
        // select_result carries a list of paths, here holding one, the way the picker returns its
        // choice.
        Intent picked = new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(image.getPath())));
        // receiveResult delivers this to the screen as if the picker had closed with RESULT_OK,
        // which starts the upload.
        shadowOf(header).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        String done = header.getString(R.string.text_header_update_success);
        waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()) ? Boolean.TRUE : null);

        // The backend sets imgUrl when the avatar is updated, so after the toast it holds the
        // uploaded file's address.
        String url = account.imgUrl;
        assertEquals(url, CommonConfigBiz.getInstance().getStringCommonConfig("headpic"));
        // A real HTTP call fetches the URL, so the test proves that the object store serves what
        // was uploaded.
        try (Response stored = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertArrayEquals(bytes, stored.body().bytes());
        }
    }

    /** A user's pause, then a tap: the screens drop taps that come within 450 ms of the last one. */
    private static void tap(View view) throws InterruptedException {
        // Sleeping covers wall-clock time and idleFor advances the main looper's clock, so the 450
        // ms window has passed whichever clock the screen reads.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        // Runs what the click posted, so the started activity is recorded before the caller looks
        // for it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

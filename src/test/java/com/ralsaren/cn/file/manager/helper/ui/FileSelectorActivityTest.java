/*
 * Logs in an account whose storage is open, writes notes.txt to mounted external storage and
 * reports a connected Wi-Fi network. It then opens UploadFileNewActivity and taps its upload
 * button to capture the picker intent. FileSelectorActivity is built from that exact intent, so it
 * gets whatever extras the upload screen sends. The test walks the nested tabs to the file browser
 * page, waits until the list has rows, and ticks the row named notes.txt. It repeats the confirm
 * tap until the activity finishes, then checks the answered path and the Wi-Fi flag.
 */
package com.ralsaren.cn.file.manager.helper.ui;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.base.library.widget.TitleBarLayout;
import com.flyco.tablayout.SlidingTabLayout;
import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.file.manager.helper.ui.fragment.SelectFromLocalFragment;
import com.ralsaren.cn.ui.home.WareHouseActivityTest;
import com.ralsaren.cn.ui.housefile.UploadFileNewActivity;
import com.ralsaren.cn.widget.IEmptyRecyclerView;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.WareHouseEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/**
 * Local file picker: the storage's upload screen opens FileSelectorActivity; on its
 * "Local" tab, page "Other" (FileBrowserFragment) lists the device's storage, the user ticks a file
 * and confirms; the picker answers with the file's path.
 */
@RunWith(RobolectricTestRunner.class)
public class FileSelectorActivityTest extends StandInTest {

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh account whose storage status is OPEN, logged in before any
        // activity is built.
        Account user = backend.accounts().create("13800138000", "86");
        WareHouseEndpoints.store(backend).setStatus(user.id, WareHouseEndpoints.OPEN);
        logIn(backend, user);
    }

    @Test
    public void aFileTickedInTheFileBrowserIsAnswered() throws Exception {
        // Storage must be mounted before the file is written and before the browser lists the
        // directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = new File(Environment.getExternalStorageDirectory(), "notes.txt");
        Files.write(file.toPath(), "notes".getBytes("UTF-8"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is a connected Wi-Fi network. Even so, the assertion at the end
        // expects is_wifi_connected_upload to be false.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // the picker as the storage's upload screen opens it
        UploadFileNewActivity upload = Robolectric.buildActivity(UploadFileNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UploadFileNewActivity.class).putExtra("id", "0")).setup().get();
        upload.findViewById(R.id.tvUploadFile).performClick();
        // The picker is built from the intent the upload screen started for a result, not from a
        // hand-made one.
        Intent picker = shadowOf(upload).getNextStartedActivityForResult().intent;
        FileSelectorActivity activity = Robolectric.buildActivity(FileSelectorActivity.class, picker).setup().get();

        // "Local" tab, then its last page "Other": the file browser on the device's storage
        ((SlidingTabLayout) activity.findViewById(R.id.tabLayout)).getTitleView(1).performClick();
        View local = null;
        // Keeps the last SelectFromLocalFragment that is attached. If none is attached, local
        // stays null and the next lookup throws.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SelectFromLocalFragment) local = fragment.getView();
        }
        SlidingTabLayout pages = local.findViewById(R.id.tabLayout);
        // The last page's index is the tab count minus one. For example, with four pages it clicks
        // index 3.
        pages.getTitleView(pages.getTabCount() - 1).performClick();
        // waitFor repeats the lambda until it returns non-null. The lambda finds the child page
        // whose view has tvFolderPath, which is the browser. It returns that page's RecyclerView
        // only once its adapter has rows, because the listing fills in later.
        RecyclerView list = waitFor(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                for (Fragment page : fragment.getChildFragmentManager().getFragments()) {
                    View view = page.getView() == null ? null : page.getView().findViewById(R.id.tvFolderPath);
                    if (view != null) {
                        RecyclerView rows = ((IEmptyRecyclerView) page.getView().findViewById(R.id.recyclerView)).getRecycler();
                        if (rows.getAdapter().getItemCount() > 0) return rows;
                    }
                }
            }
            return null;
        });
        View row = null;
        // The loop has no fixed bound. It stops only when a row whose tvFileName reads notes.txt
        // is found.
        for (int i = 0; row == null; i++) {
            View candidate = WareHouseActivityTest.item(list, i);
            if ("notes.txt".equals(((TextView) candidate.findViewById(R.id.tvFileName)).getText().toString())) row = candidate;
        }
        // Tapping the row's select icon marks the file for the picker.
        row.findViewById(R.id.ivSelect).performClick();

        // confirm (tapped again past the 450 ms double-tap guard)
        View confirm = ((TitleBarLayout) activity.findViewById(R.id.titleView)).getRightTitleView();
        // The lambda returns null to keep waitFor clicking. It returns true once the activity is
        // finishing.
        waitFor(() -> {
            confirm.performClick();
            return activity.isFinishing() ? true : null;
        });
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // Comparing with a singleton list also checks that exactly one path is answered.
        assertEquals(Collections.singletonList(file.getAbsolutePath()), result.getStringArrayListExtra("select_result"));
        // The default passed is true, so a missing extra would also fail the assertion.
        assertFalse(result.getBooleanExtra("is_wifi_connected_upload", true));
    }
}

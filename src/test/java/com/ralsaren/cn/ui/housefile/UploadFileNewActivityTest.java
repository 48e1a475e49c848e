/*
 * Exercises UploadFileNewActivity against the backend's storage and the transfer records that
 * FileResumeBiz keeps. Each test opens the screen on folder "0", then either creates a folder
 * through the popup and reads the result intent, or taps upload, answers the picker with a file
 * written to the files dir through pick(), and follows the TransferActivity that is started.
 * FileResumeBiz's "warehouse" list for the account is the shared state: tests find their upload
 * there by absolute file path, and the capacity test compares the list's size before and after.
 * tearDown stops the Store after every test.
 */
package com.ralsaren.cn.ui.housefile;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.ui.transfer.TransferActivity;
import com.ralsaren.cn.ui.transfer.adpter.FileUploadAdapter;
import com.ralsaren.cn.ui.transfer.fragment.UploadNewFragment;
import com.ralsaren.cn.widget.IEmptyRecyclerView;
import com.ralsaren.greendao.biz.FileResumeBiz;
import com.ralsaren.greendao.model.TransferModel;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.WareHouseEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * New folder and upload from the storage's upload screen, opened by
 * WareHouseHomeFragment with the folder's id: a new folder goes to [space] space/file/addFolder; files
 * picked pass the capacity check ([user] user/user/v1/capacity/check), wait in the transfer list
 * (TransferActivity, UploadNewFragment), go up over tus (sequel.Upload) and are recorded ([space]
 * space/file/save); an upload kept for Wi-Fi ("is_wifi_connected_upload", the user's "_wifi_load"
 * setting on) waits while the device is off Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadFileNewActivityTest extends StandInTest {

    /**
     * Store for this test's backend; setUp opens it for the account before logIn, and tearDown
     * stops it.
     */
    private WareHouseEndpoints.Store storage;
    private Account user;

    @Before
    public void setUp() throws Exception {
        storage = WareHouseEndpoints.store(backend);
        user = backend.accounts().create("13800138000", "86");
        storage.setStatus(user.id, WareHouseEndpoints.OPEN);
        logIn(backend, user);
    }

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so the Store is stopped each time.
        storage.stop();
    }

    @Test
    public void aNewFolderIsCreatedInTheOpenFolder() throws Exception {
        UploadFileNewActivity activity = open();
        // Create folder shows a popup window rather than a dialog, so its content view is taken
        // from the application's latest popup.
        activity.findViewById(R.id.tvCreateFolder).performClick();
        View dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) dialog.findViewById(R.id.edt_modify_name)).setText("Reports");
        dialog.findViewById(R.id.tv_rename_confirm).performClick();

        // The screen finishes only after the folder request has been answered, so waiting on
        // isFinishing keeps the store lookup from running too early.
        waitFor(() -> activity.isFinishing() ? true : null);
        // The parent is "0" because open() put the screen on that folder.
        Map<String, Object> folder = storage.find(user.id, "0", "Reports");
        assertNotNull(folder);
        // assertEquals(1, ...) compares against an Integer, so the store must hold isFolder as the
        // Integer 1, not a Long or a boolean.
        assertEquals(1, folder.get("isFolder"));
        ShadowActivity shadow = shadowOf(activity);
        // The result intent carries the new folder's id and name back with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(folder.get("id"), shadow.getResultIntent().getStringExtra("id"));
        assertEquals("Reports", shadow.getResultIntent().getStringExtra("name"));
    }

    @Test
    public void aPickedFileGoesUpOverTusAndIsRecordedInTheFolder() throws Exception {
        // nanoTime makes the text differ on every run, so the bytes read back below can have come
        // only from this upload.
        String text = "quarterly report " + System.nanoTime();
        File file = file("report.txt", text);

        UploadFileNewActivity activity = open();
        pick(activity, file, false);
        Intent next = transfers(activity);
        assertEquals(TransferActivity.class.getName(), next.getComponent().getClassName());
        // The upload screen opens TransferActivity with position 1.
        assertEquals(1, next.getIntExtra("position", -1));
        assertTrue(activity.isFinishing());
        // Several records may share this path, so the loop keeps the one with the greatest
        // getDate().
        TransferModel waiting = null; // the newest upload of this file
        for (TransferModel model : FileResumeBiz.getInstance().getAllFileList("warehouse", user.id)) {
            if (file.getAbsolutePath().equals(model.getFilePath()) && (waiting == null || model.getDate() > waiting.getDate())) waiting = model;
        }
        assertNotNull(waiting);
        // The real name is the key the upload goes under in the store; it is used to read the
        // bytes back and to find the row.
        String realName = waiting.getRealName();

        // the transfer list sends it and, once sent, records it in the folder
        TransferActivity transfers = Robolectric.buildActivity(TransferActivity.class, next).setup().get();
        // waitFor returns the first non-null find, that is, the record made once report.txt has
        // been saved into folder "0".
        Map<String, Object> saved = waitFor(() -> storage.find(user.id, "0", "report.txt"));
        // storage.uploaded gives the raw bytes received under realName; decoded as UTF-8 they must
        // equal the text that was written.
        assertEquals(text, new String(storage.uploaded(realName), "UTF-8"));
        // fileSize comes back as some Number, so it is widened to long before it is compared with
        // File.length.
        assertEquals(file.length(), ((Number) saved.get("fileSize")).longValue());
        // its upload page lists it as done
        Fragment page = transfers.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof UploadNewFragment).findFirst().get();
        FileUploadAdapter rows = (FileUploadAdapter) ((IEmptyRecyclerView) page.getView()).getRecycler().getAdapter();
        // Waits until the adapter's row with this real name has the status
        // FileResumeBiz.SAVE_FINISH.
        waitFor(() -> rows.getList().stream().anyMatch(m -> realName.equals(m.getRealName())
                && m.getStatus() == FileResumeBiz.SAVE_FINISH) ? true : null);
    }

    @Test
    public void aWifiOnlyUploadWaitsWhileTheDeviceIsOffWifi() throws Exception {
        File file = file("later.txt", "sent on Wi-Fi");
        UploadFileNewActivity activity = open();
        // wifiOnly true keeps the upload for Wi-Fi, and the test device is not on Wi-Fi.
        pick(activity, file, true);
        // The transfer screen is started so that it has its chance to send; the record must still
        // be waiting afterwards.
        Robolectric.buildActivity(TransferActivity.class, transfers(activity)).setup();
        // The first record with this path decides the test: it must have the status
        // WAITING_LOADING and no bytes in the store, and the return skips the failure below.
        for (TransferModel model : FileResumeBiz.getInstance().getAllFileList("warehouse", user.id)) {
            if (!file.getAbsolutePath().equals(model.getFilePath())) continue;
            assertEquals(FileResumeBiz.WAITING_LOADING, model.getStatus());
            assertNull(storage.uploaded(model.getRealName()));
            return;
        }
        // Reached only when no record has this path, meaning the pick never queued an upload.
        throw new AssertionError("no upload of " + file);
    }

    @Test
    public void aFileTooBigForTheSpaceLeftIsRefused() throws Exception {
        File file = file("big.txt", "more than four bytes");
        // The text is 20 bytes against a capacity of 4, so the capacity check must refuse the
        // file.
        storage.setCapacity(user.id, 4);
        // Record count before the pick; an unchanged count afterwards shows nothing was queued.
        int before = FileResumeBiz.getInstance().getAllFileList("warehouse", user.id).size();

        UploadFileNewActivity activity = open();
        pick(activity, file, false);

        // Waits until an AlertDialog exists; its message must be text_space_not_enough.
        AlertDialog full = waitFor(() -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(activity.getString(R.string.text_space_not_enough), shadowOf(full).getMessage().toString());
        assertEquals(before, FileResumeBiz.getInstance().getAllFileList("warehouse", user.id).size());
        // Drains every started activity, and each one must be the file picker, so no
        // TransferActivity was opened for the refused file.
        Intent started;
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            assertTrue(started.getComponent().getClassName().endsWith("FileSelectorActivity"));
        }
    }

    /**
     * Writes the text as UTF-8 into the app's files dir, replacing any earlier file of that name;
     * the absolute path returned is what upload records are matched by.
     */
    private static File file(String name, String text) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    /** The upload screen as WareHouseHomeFragment opens it on the top folder. */
    private UploadFileNewActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadFileNewActivity.class).putExtra("id", "0");
        return Robolectric.buildActivity(UploadFileNewActivity.class, intent).setup().get();
    }

    /** Taps "upload file" and answers the file picker with the file, as the picker does. */
    private static void pick(UploadFileNewActivity activity, File file, boolean wifiOnly) {
        // Upload file must start the picker for a result, and that request's intent is what the
        // reply below answers.
        activity.findViewById(R.id.tvUploadFile).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getAbsolutePath());
        // the test device's network is not Wi-Fi
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths)
                .putExtra("is_wifi_connected_upload", wifiOnly));
    }

    /** The transfer screen the upload screen opens (after the picker's start). */
    private static Intent transfers(UploadFileNewActivity activity) throws Exception {
        // Polls the plain starts and drops any whose class name ends with FileSelectorActivity, so
        // the first other start, the transfer screen, is the intent returned.
        return waitFor(() -> {
            Intent started = shadowOf(activity).getNextStartedActivity();
            return started != null && !started.getComponent().getClassName().endsWith("FileSelectorActivity") ? started : null;
        });
    }
}

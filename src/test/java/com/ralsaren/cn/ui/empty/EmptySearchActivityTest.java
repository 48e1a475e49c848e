/*
 * Robolectric tests drive the secret-folder screens against the test backend's storage endpoints
 * and check both what the screens show and what the store records. setUp creates a user with
 * storage open and logs in before each test, and tearDown stops the store. search returns the
 * intent for a folder's page, upload returns the intent for the upload screen, and row finds an
 * adapter row by file name. Activities are chained by building each started intent as the next
 * Robolectric activity and by passing results back by hand. The checks given to waitFor return
 * null while the condition is unmet and a value once it holds.
 */
package com.ralsaren.cn.ui.empty;

import static com.ralsaren.cn.MainLooper.waitFor;
import static com.ralsaren.cn.ui.home.WareHouseActivityTest.allowDownloads;
import static com.ralsaren.cn.ui.home.WareHouseActivityTest.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.base.library.widget.TitleBarLayout;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.bean.HouseFileBean;
import com.ralsaren.cn.ui.empty.adapter.EmptyResultNewAdapter;
import com.ralsaren.cn.ui.housefile.UploadFileNewActivity;
import com.ralsaren.cn.widget.IEmptyRecyclerView;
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
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

/**
 * "识空" secret folders: the desktop's imcore_empty tile (storage open) opens
 * EmptySearchActivity; the user types a folder name and searches ([space] space/secret/folder/search),
 * which finds or makes the secret folder and opens its page (EmptySearchResultNewActivity). Its upload
 * (UploadFileNewActivity) puts a storage file in ([space] space/secret/folder/find/created, then
 * space/secret/folder/files/add/bystore) or sends a local file over tus and records it
 * (space/secret/folder/files/add); a row's delete takes it out (space/secret/folder/files/delete) once
 * the status check (space/secret/folder/files/processcode) finds it done.
 */
@RunWith(RobolectricTestRunner.class)
public class EmptySearchActivityTest extends StandInTest {

    /**
     * Built from the shared backend for each test and stopped in tearDown.
     */
    private WareHouseEndpoints.Store storage;
    private Account user;

    @Before
    public void setUp() throws Exception {
        storage = WareHouseEndpoints.store(backend);
        user = backend.accounts().create("13800138000", "86");
        // The status is set to OPEN before logIn, so every screen opened afterward sees an open
        // store.
        storage.setStatus(user.id, WareHouseEndpoints.OPEN);
        logIn(backend, user);
    }

    @After
    public void tearDown() {
        storage.stop();
    }

    @Test
    public void aSearchedNameOpensItsSecretFolder() throws Exception {
        // The name is typed with spaces around it; the asserts below expect the trimmed name Taxes
        // both in the store and in the intent.
        Intent next = search(" Taxes ");
        assertEquals(EmptySearchResultNewActivity.class.getName(), next.getComponent().getClassName());
        Map<String, Object> folder = storage.secretFolder(user.id, "Taxes", false);
        assertNotNull(folder);
        assertEquals("Taxes", next.getStringExtra("name"));
        // The page's id extra must equal the store's id for that folder, which ties the screen to
        // the record the search created.
        assertEquals(folder.get("id"), next.getStringExtra("id"));
    }

    @Test
    public void aStorageFileAndALocalFileArePutInAndOneIsTakenOut() throws Exception {
        // Parent "0" puts plan.txt at the storage's top level, where the picker below lists it as
        // its only row.
        storage.add(user.id, "0", "plan.txt", false, 12, backend.baseUrl() + "plan.txt");
        File local = new File(RuntimeEnvironment.getApplication().getFilesDir(), "receipt.txt");
        Files.write(local.toPath(), "receipt 42".getBytes("UTF-8"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EmptySearchResultNewActivity folder = Robolectric.buildActivity(EmptySearchResultNewActivity.class, search("Taxes")).setup().get();
        // Files inside the secret folder have parent id secret- followed by the folder id;
        // storage.find looks them up under that id.
        String inside = "secret-" + storage.secretFolder(user.id, "Taxes", false).get("id");
        EmptyResultNewAdapter rows = folder.getAdapter();

        // upload, "storehouse": the storage's file is picked and confirmed
        Intent uploadIntent = upload(folder);
        UploadFileNewActivity upload = Robolectric.buildActivity(UploadFileNewActivity.class, uploadIntent).setup().get();
        upload.findViewById(R.id.tvCreateFolder).performClick();
        // The picker was started for result, so its intent is taken from that queue and later
        // matched by receiveResult.
        Intent pickIntent = shadowOf(upload).getNextStartedActivityForResult().intent;
        EmptyByStoreActivity pick = Robolectric.buildActivity(EmptyByStoreActivity.class, pickIntent).setup().get();
        RecyclerView stored = ((IEmptyRecyclerView) pick.findViewById(R.id.recycleHouseFile)).getRecycler();
        waitFor(() -> stored.getAdapter().getItemCount() == 1 ? true : null);
        // The only listed file is selected, and the title bar's right view then confirms it, which
        // sets the picker's result.
        item(stored, 0).performClick();
        ((TitleBarLayout) pick.findViewById(R.id.customTitleBar)).getRightTitleView().performClick();
        // Robolectric does not deliver results between separately built activities, so each result
        // is handed back by hand: from the picker to the upload screen, then from the upload
        // screen to the folder page.
        shadowOf(upload).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        shadowOf(folder).receiveResult(uploadIntent, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
        Map<String, Object> plan = waitFor(() -> storage.find(user.id, inside, "plan.txt"));
        // The wait requires the row to carry the store's id, not only the name, so the row shows
        // the saved record.
        waitFor(() -> row(rows, "plan.txt") != null && plan.get("id").equals(row(rows, "plan.txt").getId()) ? true : null);

        // upload, "upload file": the local file goes up and is recorded in the folder
        uploadIntent = upload(folder);
        upload = Robolectric.buildActivity(UploadFileNewActivity.class, uploadIntent).setup().get();
        upload.findViewById(R.id.tvUploadFile).performClick();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(local.getAbsolutePath());
        // The file chooser is skipped: its request gets a RESULT_OK reply whose select_result list
        // holds the local path.
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", paths));
        Map<String, Object> receipt = waitFor(() -> storage.find(user.id, inside, "receipt.txt"));
        waitFor(() -> row(rows, "receipt.txt") != null && receipt.get("id").equals(row(rows, "receipt.txt").getId()) ? true : null);
        // The first file must still be listed after the second upload refreshes the rows.
        assertNotNull(row(rows, "plan.txt"));

        // the storage file's delete, once its processing is done, confirmed: gone from the folder and the list
        waitFor(() -> row(rows, "plan.txt").getStatus() == 6 ? true : null);
        // The row's position is looked up in the adapter's data instead of being assumed, because
        // the two files may be listed in either order.
        item(folder.findViewById(R.id.recyclerViewEmpty), rows.getDataArrayList().indexOf(row(rows, "plan.txt")))
                .findViewById(R.id.layoutEmptyDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> row(rows, "plan.txt") == null ? true : null);
        assertNull(storage.find(user.id, inside, "plan.txt"));
        assertNotNull(storage.find(user.id, inside, "receipt.txt"));
    }

    @Test
    public void anEncryptedFileOfTheFolderIsDownloadedWithItsEncryption() throws Exception {
        Intent page = search("Taxes");
        String inside = "secret-" + storage.secretFolder(user.id, "Taxes", false).get("id");
        // Added inside the folder after search has created it; encryptionMethod is set on the
        // returned record so the listed row carries it.
        storage.add(user.id, inside, "plan.txt", false, 12, backend.baseUrl() + "plan.txt").put("encryptionMethod", "1");
        allowDownloads();
        EmptySearchResultNewActivity folder = Robolectric.buildActivity(EmptySearchResultNewActivity.class, page).setup().get();
        waitFor(() -> row(folder.getAdapter(), "plan.txt"));

        Thread.sleep(460); // past the double-tap guard
        item(folder.findViewById(R.id.recyclerViewEmpty), 0).findViewById(R.id.layoutEmptyDownload).performClick();
        // Other tests may leave download records behind, so the one for this file is picked out by
        // file name.
        Progress record = waitFor(() -> {
            for (Progress download : DownloadManager.getInstance().getAll()) if ("plan.txt".equals(download.fileName)) return download;
            return null;
        });
        // The record's extra1 must hold the file's encryption method, "1" here.
        assertEquals("1", record.extra1);
    }

    /** Types the name on the search screen and searches; the intent of the folder's page it opens. */
    private static Intent search(String name) throws Exception {
        // A fresh search screen is built on each call; the returned intent is the next activity
        // that screen started.
        EmptySearchActivity activity = Robolectric.buildActivity(EmptySearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EmptySearchActivity.class)).setup().get();
        ((EditText) activity.findViewById(R.id.edt_search_content)).setText(name);
        activity.findViewById(R.id.tvSearch).performClick();
        return waitFor(() -> shadowOf(activity).getNextStartedActivity());
    }

    /** Taps the folder page's upload icon; the upload screen it opens. */
    private static Intent upload(EmptySearchResultNewActivity folder) throws Exception {
        ((TitleBarLayout) folder.findViewById(R.id.custom_title_bar)).getRightIconView().performClick();
        // The upload screen is started for result, so its intent comes from the for-result queue,
        // which receiveResult later matches.
        return waitFor(() -> shadowOf(folder).getNextStartedActivityForResult()).intent;
    }

    /** The folder page's row of that name, or null. */
    private static HouseFileBean row(EmptyResultNewAdapter rows, String name) {
        // The first row with that name wins; null when the list has no such row.
        for (HouseFileBean bean : rows.getDataArrayList()) if (name.equals(bean.getFileName())) return bean;
        return null;
    }
}

/*
 * Robolectric tests run the storage file screens against the test backend's store and check both
 * the screens and the store's records. Each test seeds files with storage.add, builds an activity,
 * waits until its list reaches a row count, and then acts on rows through item. item measures and
 * lays out the RecyclerView at a fixed tall size so that rows have views. Screens that start other
 * screens are followed by taking the started intent from Robolectric and building that activity.
 * allowDownloads and item are public static because other test classes reuse them.
 */
package com.ralsaren.cn.ui.home;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.base.library.widget.TitleBarLayout;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.adapter.RecycleBaseAdapter;
import com.ralsaren.cn.download3.DownloadTaskQueries;
import com.ralsaren.cn.bean.HouseFileBean;
import com.ralsaren.cn.ui.folder.FolderActivity;
import com.ralsaren.cn.ui.home.adapter.WareHouseAdapter;
import com.ralsaren.cn.ui.housefile.ShowFolderFileActivity;
import com.ralsaren.cn.ui.photo.PhotoBrowserActivity;
import com.ralsaren.cn.ui.photo.adapter.PhotoBrowserAdapter;
import com.ralsaren.cn.ui.search.SearchActivity;
import com.ralsaren.cn.ui.transfer.TransferActivity;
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
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Manage files: the storage's file page (WareHouseActivity → WareHouseHomeFragment →
 * FileFunctionFragment, HouseFilePresenter) lists the user's top folder from [space] space/file/list,
 * renames a file (long press, "rename", the rename dialog) and deletes to the recycle bin; moves a
 * file into a folder (FolderActivity), opens the folder (ShowFolderFileActivity) and searches it
 * (SearchActivity, [space] space/space/private/list); an image tapped opens PhotoBrowserActivity, which
 * pages to the folder's images before and after it ([space] space/file/v1/selectFileByUseIdAndTime).
 */
@RunWith(RobolectricTestRunner.class)
public class WareHouseActivityTest extends StandInTest {

    /**
     * Built from the shared backend for each test and stopped in tearDown.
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
        storage.stop();
    }

    @Test
    public void theFilesListAndARenameAndADeleteReachTheStorage() throws Exception {
        // Parent "0" is the top level. The folder is added with size 0 and no address, and
        // inside.png goes under the folder's id, so the top list shows only two rows.
        Map<String, Object> folder = storage.add(user.id, "0", "Photos", true, 0, null);
        Map<String, Object> file = storage.add(user.id, "0", "a.txt", false, 10, backend.baseUrl() + "a.txt");
        storage.add(user.id, folder.get("id").toString(), "inside.png", false, 20, backend.baseUrl() + "inside.png");

        WareHouseActivity activity = Robolectric.buildActivity(WareHouseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WareHouseActivity.class)).setup().get();
        RecyclerView list = ((IEmptyRecyclerView) activity.findViewById(R.id.rvHouseFile)).getRecycler();
        // The adapter is returned once it holds exactly the two top-level rows.
        WareHouseAdapter adapter = waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2
                ? (WareHouseAdapter) list.getAdapter() : null);
        assertEquals("Photos", adapter.getItem(0).getFileName());
        assertEquals("a.txt", adapter.getItem(1).getFileName());

        // rename: long press the file, "rename", type the new name, confirm
        item(list, 1).performLongClick();
        activity.findViewById(R.id.tvFileRename).performClick();
        // The rename dialog is a PopupWindow, found as the application's latest popup.
        View dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) dialog.findViewById(R.id.edt_modify_name)).setText("b.txt");
        dialog.findViewById(R.id.tv_rename_confirm).performClick();
        // The wait requires both the store's record and the row to carry the new name, because the
        // rename request completes asynchronously.
        waitFor(() -> "b.txt".equals(file.get("fileName")) && "b.txt".equals(adapter.getItem(1).getFileName()) ? true : null);

        // delete: long press the folder, "delete", confirm; it goes to the recycle bin with what it holds
        item(list, 0).performLongClick();
        activity.findViewById(R.id.tvFileDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deleting the folder leaves one row, the renamed file.
        waitFor(() -> adapter.getItemCount() == 1 ? true : null);
        HouseFileBean left = adapter.getItem(0);
        assertEquals("b.txt", left.getFileName());
        // The top level keeps one record, while the list queried with true holds two records: the
        // folder and the file it held.
        assertEquals(1, storage.list(user.id, "0", false).size());
        assertEquals(2, storage.list(user.id, null, true).size());
    }

    /** Storage mounted and writable and Wi-Fi up, as a download needs. */
    public static void allowDownloads() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A connected TYPE_WIFI network is set as active, so any Wi-Fi check made before a
        // download passes.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Downloads allowed; then the storage's file page with its rows. */
    private static WareHouseActivity filePageForDownloads(int rows) throws Exception {
        // The conditions are set before the activity is built, so whatever the page checks at
        // creation already sees them.
        allowDownloads();
        WareHouseActivity activity = Robolectric.buildActivity(WareHouseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WareHouseActivity.class)).setup().get();
        RecyclerView list = ((IEmptyRecyclerView) activity.findViewById(R.id.rvHouseFile)).getRecycler();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows ? true : null);
        return activity;
    }

    @Test
    public void aDownloadedFileLandsOnTheDeviceAndInTheTransferList() throws Exception {
        // nanoTime makes the content differ on every run, so a file left on disk by an earlier run
        // cannot pass the byte comparison.
        byte[] text = ("minutes " + System.nanoTime()).getBytes("UTF-8");
        // The value publish returns is stored as the file's address, so the download fetches
        // exactly these bytes.
        storage.add(user.id, "0", "minutes.txt", false, text.length, storage.publish("minutes.txt", text));
        WareHouseActivity activity = filePageForDownloads(1);
        RecyclerView list = ((IEmptyRecyclerView) activity.findViewById(R.id.rvHouseFile)).getRecycler();
        item(list, 0).performLongClick();
        activity.findViewById(R.id.tvFileDownload).performClick();

        // Waits for the first completed task tagged warehouse.
        Progress done = waitFor(() -> {
            List<Progress> finished = DownloadTaskQueries.getCompletedTasksByTag("warehouse");
            return finished.isEmpty() ? null : finished.get(0);
        });
        assertEquals("minutes.txt", done.fileName);
        // The file on the device must hold exactly the published bytes.
        assertArrayEquals(text, Files.readAllBytes(new File(done.filePath).toPath()));

        // the transfer screen's download page lists it as done
        TransferActivity transfers = Robolectric.buildActivity(TransferActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TransferActivity.class)).setup().get();
        // The first fragment's view is itself the IEmptyRecyclerView, and its adapter lists the
        // download rows.
        RecycleBaseAdapter<?, ?> rows = (RecycleBaseAdapter<?, ?>) ((IEmptyRecyclerView) transfers.getSupportFragmentManager()
                .getFragments().get(0).getView()).getRecycler().getAdapter();
        assertEquals(1, rows.getItemCount());
        // Matched by tag, which identifies the download record.
        assertEquals(done.tag, ((Progress) rows.getItem(0)).tag);
    }

    @Test
    public void filesOfOneNameDownloadedOneAfterAnotherGetNumberedNames() throws Exception {
        // Three top-level files share one name but have different contents.
        for (int i = 0; i < 3; i++) {
            byte[] text = ("copy " + i).getBytes("UTF-8");
            storage.add(user.id, "0", "a.txt", false, text.length, storage.publish("a.txt", text));
        }
        WareHouseActivity activity = filePageForDownloads(3);
        RecyclerView list = ((IEmptyRecyclerView) activity.findViewById(R.id.rvHouseFile)).getRecycler();
        // each copy is downloaded after the one before it has finished; each gets its own record
        int before = DownloadManager.getInstance().getAll().size(); // the records other tests left
        int doneBefore = DownloadTaskQueries.getCompletedTasksByTag("warehouse").size();
        // count is the number of downloads so far. Each pass checks the record total right after
        // the tap, then waits for that many completed tasks beyond the earlier ones; for example,
        // on the third pass it expects before + 3 and doneBefore + 3.
        for (int i = 0; i < 3; i++) {
            int count = i + 1;
            item(list, i).performLongClick();
            activity.findViewById(R.id.tvFileDownload).performClick();
            // Idling the main looper runs the work posted by the tap, so the new record exists
            // before it is counted.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("download records", before + count, DownloadManager.getInstance().getAll().size());
            waitFor(() -> DownloadTaskQueries.getCompletedTasksByTag("warehouse").size() == doneBefore + count ? true : null);
        }
        List<Progress> done = DownloadTaskQueries.getCompletedTasksByTag("warehouse"); // newest first
        // Newest first: the third download gets a(2).txt, the second a(1).txt, and the first keeps
        // a.txt.
        assertEquals("a(2).txt a(1).txt a.txt", done.get(0).fileName + " " + done.get(1).fileName + " " + done.get(2).fileName);
        Set<String> texts = new HashSet<>();
        // The contents are compared as a set because the test does not fix which copy went to
        // which name; all three copies must arrive.
        for (Progress one : done.subList(0, 3)) texts.add(new String(Files.readAllBytes(new File(one.filePath).toPath()), "UTF-8"));
        assertEquals(new HashSet<>(Arrays.asList("copy 0", "copy 1", "copy 2")), texts);
    }

    @Test
    public void aFileMovedIntoAFolderIsShownThereAndFoundBySearch() throws Exception {
        Map<String, Object> folder = storage.add(user.id, "0", "Photos", true, 0, null);
        Map<String, Object> file = storage.add(user.id, "0", "a.txt", false, 10, backend.baseUrl() + "a.txt");
        storage.add(user.id, folder.get("id").toString(), "inside.png", false, 20, backend.baseUrl() + "inside.png");
        WareHouseActivity activity = Robolectric.buildActivity(WareHouseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WareHouseActivity.class)).setup().get();
        RecyclerView list = ((IEmptyRecyclerView) activity.findViewById(R.id.rvHouseFile)).getRecycler();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 ? true : null);
        // Tapping the folder starts ShowFolderFileActivity; that intent is kept and built only
        // after the move.
        item(list, 0).performClick(); // open Photos
        Intent show = shadowOf(activity).getNextStartedActivity();

        // move a.txt: the folder picker lists the folders (selectFolders), Photos is chosen
        item(list, 1).performLongClick();
        activity.findViewById(R.id.tvFileMove).performClick();
        FolderActivity picker = Robolectric.buildActivity(FolderActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView folders = ((IEmptyRecyclerView) picker.findViewById(R.id.rvFolderShow)).getRecycler();
        // Photos is the only folder, so the picker shows one row.
        waitFor(() -> folders.getAdapter().getItemCount() == 1 ? true : null);
        item(folders, 0).performClick();
        picker.findViewById(R.id.tvFileOperation).performClick();
        // The picker finishes once the move is done; the store's record must then have the
        // folder's id as its parentId.
        waitFor(() -> picker.isFinishing() ? true : null);
        assertEquals(folder.get("id"), file.get("parentId"));

        // the folder's page shows both files; its search finds a.txt
        ShowFolderFileActivity inFolder = Robolectric.buildActivity(ShowFolderFileActivity.class, show).setup().get();
        RecyclerView rows = ((IEmptyRecyclerView) inFolder.findViewById(R.id.rvHouseFile)).getRecycler();
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2 ? true : null);
        ((TitleBarLayout) inFolder.findViewById(R.id.customTitleBar)).getRightIconExtChildView().performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(inFolder).getNextStartedActivity()).setup().get();
        EditText query = search.findViewById(R.id.edt_search_content);
        query.setText("a.t");
        // The search is started by the keyboard's search action.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = ((IEmptyRecyclerView) search.findViewById(R.id.rvHouseFile)).getRecycler();
        // "a.t" matches a.txt but not inside.png, so exactly one hit is expected.
        WareHouseAdapter hits = waitFor(() -> found.getAdapter().getItemCount() == 1 ? (WareHouseAdapter) found.getAdapter() : null);
        assertEquals("a.txt", hits.getItem(0).getFileName());
    }

    @Test
    public void anImageTappedIsBrowsedWithTheImagesBeforeAndAfterIt() throws Exception {
        // Three images at the top level; the middle one, b.png, is tapped.
        for (String name : new String[]{"a.png", "b.png", "c.png"}) storage.add(user.id, "0", name, false, 20, backend.baseUrl() + name);
        WareHouseActivity activity = Robolectric.buildActivity(WareHouseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WareHouseActivity.class)).setup().get();
        RecyclerView list = ((IEmptyRecyclerView) activity.findViewById(R.id.rvHouseFile)).getRecycler();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3 ? true : null);
        item(list, 1).performClick();
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoBrowserActivity.class.getName(), browse.getComponent().getClassName());

        PhotoBrowserActivity browser = Robolectric.buildActivity(PhotoBrowserActivity.class, browse).setup().get();
        RecyclerView pages = browser.findViewById(R.id.recyclerPhoto);
        // The browser holds all three images in order, with the tapped one in the middle.
        PhotoBrowserAdapter adapter = waitFor(() -> pages.getAdapter().getItemCount() == 3 ? (PhotoBrowserAdapter) pages.getAdapter() : null);
        assertEquals("a.png b.png c.png", adapter.getFileAt(0).getFileName() + " " + adapter.getFileAt(1).getFileName()
                + " " + adapter.getFileAt(2).getFileName());
        item(pages, 1); // laid out: the tapped image stays on screen between the other two
        // A first visible position of 1 shows the list was scrolled to b.png.
        assertEquals(1, ((LinearLayoutManager) pages.getLayoutManager()).findFirstVisibleItemPosition());
    }

    /** The row on screen for a position of the list (the list measured and laid out as on a tall screen). */
    public static View item(RecyclerView list, int position) {
        // Measuring and laying out at an exact 1080 by 4000 makes the RecyclerView bind views for
        // its rows at once, without a real window.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Fails, reporting how many rows were laid out, when the position has no view holder, for
        // example a row beyond what 4000 pixels can hold.
        assertNotNull("row " + position + " not laid out: " + list.getChildCount() + " rows", holder);
        return holder.itemView;
    }
}

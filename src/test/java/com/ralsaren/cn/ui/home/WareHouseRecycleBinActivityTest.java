/*
 * Tests the recycle-bin screen against the backend's warehouse store. The setup creates an
 * account, marks its warehouse OPEN and logs it in. The test recycles two files in the store,
 * builds the activity, then ticks rows and presses delete or restore. Each step waits until both
 * the store and the list adapter show the change. Every wait condition yields null until it holds,
 * so waitFor keeps polling.
 */
package com.ralsaren.cn.ui.home;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.widget.IEmptyRecyclerView;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.WareHouseEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/**
 * Recycle bin: WareHouseRecycleBinActivity (opened from WareHouseMyFragment with the days
 * files are kept) lists [space] warehouseRecycle/recycleBinList; the user ticks files and restores
 * them (recycleBinResume) or deletes them for good after confirming (recycleFileDelete).
 */
@RunWith(RobolectricTestRunner.class)
public class WareHouseRecycleBinActivityTest extends StandInTest {

    private WareHouseEndpoints.Store storage;
    private Account user;

    @Before
    public void setUp() throws Exception {
        // The warehouse status is set before logging in, so each test starts from an account whose
        // warehouse is already open.
        storage = WareHouseEndpoints.store(backend);
        user = backend.accounts().create("13800138000", "86");
        storage.setStatus(user.id, WareHouseEndpoints.OPEN);
        logIn(backend, user);
    }

    @Test
    public void aTickedFileIsRestoredAndAnotherDeletedForGood() throws Exception {
        // Both files go into folder "0" with size 10 and are recycled right after being added, so
        // the bin holds exactly these two rows.
        Map<String, Object> kept = storage.add(user.id, "0", "kept.txt", false, 10, backend.baseUrl() + "kept.txt");
        Map<String, Object> gone = storage.add(user.id, "0", "gone.txt", false, 10, backend.baseUrl() + "gone.txt");
        storage.setRecycled(kept, true);
        storage.setRecycled(gone, true);

        // The "num" extra carries the number of days files are kept, as the opening screen passes
        // it; 30 is the value used here.
        WareHouseRecycleBinActivity activity = Robolectric.buildActivity(WareHouseRecycleBinActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WareHouseRecycleBinActivity.class).putExtra("num", 30)).setup().get();
        // The screen wraps its RecyclerView in IEmptyRecyclerView, so rows are reached through
        // getRecycler.
        RecyclerView list = ((IEmptyRecyclerView) activity.findViewById(R.id.recycleHouseFile)).getRecycler();
        // The bin list loads asynchronously; wait until both recycled files appear as rows before
        // ticking anything.
        waitFor(() -> list.getAdapter().getItemCount() == 2 ? true : null);

        // tick gone.txt (second row), delete, confirm
        tick(list, 1);
        activity.findViewById(R.id.tvDelete).performClick();
        // The positive button of the confirm dialog carries out the permanent delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Both halves must hold: the store no longer has gone.txt and the adapter dropped to one
        // row.
        waitFor(() -> storage.get((String) gone.get("id")) == null && list.getAdapter().getItemCount() == 1 ? true : null);

        // tick kept.txt, restore: back in its folder, the bin is empty
        tick(list, 0);
        activity.findViewById(R.id.tvReset).performClick();
        // The wait reads the "recycled" flag on the map that add returned, together with an empty
        // adapter.
        waitFor(() -> !Boolean.TRUE.equals(kept.get("recycled")) && list.getAdapter().getItemCount() == 0 ? true : null);
        // After the restore, kept.txt is the only non-recycled file in folder "0".
        assertEquals(1, storage.list(user.id, "0", false).size());
        assertNull(storage.get((String) gone.get("id")));
        // The recycled listing from the store no longer contains kept.txt.
        assertFalse(storage.list(user.id, null, true).contains(kept));
    }

    /**
     * Clicks the checkbox of the row at an adapter position; WareHouseActivityTest.item supplies
     * the row's view.
     */
    private static void tick(RecyclerView list, int position) {
        WareHouseActivityTest.item(list, position).findViewById(R.id.checkBox).performClick();
    }
}

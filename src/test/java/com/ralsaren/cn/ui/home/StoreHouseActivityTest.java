/*
 * Checks that the download page's empty-state button on the transfer screen leads to the storage
 * list, and that the list's upload icon starts the upload screen. One account is given an open
 * storage holding a folder and a file. The test drives each screen with Robolectric and replays
 * each captured start intent to build the next screen. Each tap waits past the screens' tap guard,
 * and each screen's result is awaited with waitFor.
 */
package com.ralsaren.cn.ui.home;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.base.library.widget.TitleBarLayout;
import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.ui.housefile.UploadFileNewActivity;
import com.ralsaren.cn.ui.transfer.TransferActivity;
import com.ralsaren.cn.widget.IEmptyRecyclerView;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.WareHouseEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The storage seen from the transfer list: its empty download page's button opens
 * StoreHouseActivity, which lists the top folder ([space] space/file/list); its upload icon asks for
 * storage and opens the upload screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreHouseActivityTest extends StandInTest {

    @Test
    public void theTransferListOpensTheStorageWhichUploadsIntoItsFolder() throws Exception {
        // The storage is opened for this user before login, so the storage list has files to show
        // rather than an activation screen.
        WareHouseEndpoints.Store storage = WareHouseEndpoints.store(backend);
        Account user = backend.accounts().create("13800138000", "86");
        storage.setStatus(user.id, WareHouseEndpoints.OPEN);
        logIn(backend, user);
        // A folder and a file at the top level ("0") give the list exactly two rows, which is the
        // count awaited below.
        storage.add(user.id, "0", "Photos", true, 0, null);
        storage.add(user.id, "0", "a.txt", false, 10, backend.baseUrl() + "a.txt");
        // External storage is mounted and write permission is granted up front, so the upload
        // icon's storage request succeeds and goes straight on to start the upload screen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // setup() runs create, start and resume, so the transfer screen's fragments and their
        // views exist before they are read.
        TransferActivity transfers = Robolectric.buildActivity(TransferActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TransferActivity.class)).setup().get();
        Thread.sleep(460); // taps within 450 ms of the last are dropped
        ((IEmptyRecyclerView) transfers.getSupportFragmentManager().getFragments().get(0).getView()).getEmptyBtn().performClick();
        // The button starts the storage screen for a result, so its intent is taken from the
        // started-for-result queue and replayed to build the real activity.
        StoreHouseActivity house = Robolectric.buildActivity(StoreHouseActivity.class,
                shadowOf(transfers).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView rows = ((IEmptyRecyclerView) house.findViewById(R.id.rvHouseFile)).getRecycler();
        // waitFor keeps pumping until the lambda returns non-null; the adapter can still be null
        // before the first list reply arrives, hence the null check.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2 ? true : null);

        Thread.sleep(460);
        ((TitleBarLayout) house.findViewById(R.id.customTitleBar)).getRightIconExtView().performClick();
        // The upload screen is started asynchronously, possibly after the permission check, so its
        // intent is awaited rather than read once.
        Intent upload = waitFor(() -> shadowOf(house).getNextStartedActivity());
        assertEquals(UploadFileNewActivity.class.getName(), upload.getComponent().getClassName());
    }
}

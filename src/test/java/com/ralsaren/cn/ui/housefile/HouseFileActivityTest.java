package com.ralsaren.cn.ui.housefile;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.base.library.widget.TitleBarLayout;
import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.adapter.RecycleBaseAdapter;
import com.ralsaren.cn.bean.HouseFileBean;
import com.ralsaren.cn.common.UIHelper;
import com.ralsaren.cn.ui.copyright.CopyrightDetailsActivity;
import com.ralsaren.cn.ui.home.WareHouseActivityTest;
import com.ralsaren.cn.widget.IEmptyRecyclerView;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.WareHouseEndpoints;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * A storage file for a copyright deposit: HouseFileActivity (opened by
 * CopyrightDepositActivity) lists the storage ([space] space/file/list), opens a folder, and hands
 * the ticked file to CopyrightDetailsActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class HouseFileActivityTest extends StandInTest {

    /**
     * Store for this test's backend; setUp opens it for the account, and each test adds that
     * account's folders and files through it.
     */
    private WareHouseEndpoints.Store storage;
    private Account user;

    @Before
    public void setUp() throws Exception {
        // Storage is set OPEN for the account before logIn, so everything the screen loads after
        // login sees it open.
        storage = WareHouseEndpoints.store(backend);
        user = backend.accounts().create("13800138000", "86");
        storage.setStatus(user.id, WareHouseEndpoints.OPEN);
        logIn(backend, user);
    }

    @Test
    public void aFileInAFolderIsPickedForTheDeposit() throws Exception {
        // Parent "0" is the top level, and the folder's id read from the returned map becomes the
        // parent of the file added next.
        Map<String, Object> folder = storage.add(user.id, "0", "Deeds", true, 0, null);
        storage.add(user.id, folder.get("id").toString(), "deed.pdf", false, 30, backend.baseUrl() + "deed.pdf");

        HouseFileActivity pick = Robolectric.buildActivity(HouseFileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HouseFileActivity.class)).setup().get();
        RecyclerView rows = ((IEmptyRecyclerView) pick.findViewById(R.id.recycleHouseFile)).getRecycler();
        // The top level holds only the folder, so a count of exactly 1 means the first page has
        // arrived; clicking before that would find no row.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1 ? true : null);
        WareHouseActivityTest.item(rows, 0).performClick(); // open Deeds
        // Opening the folder refills the same adapter, and the count is 1 both before and after,
        // so the wait checks the name in row 0 instead of the count.
        waitFor(() -> "deed.pdf".equals(((HouseFileBean) ((RecycleBaseAdapter<?, ?>) rows.getAdapter()).getItem(0)).getFileName()) ? true : null);
        WareHouseActivityTest.item(rows, 0).performClick(); // tick deed.pdf
        ((TitleBarLayout) pick.findViewById(R.id.customTitleBar)).getRightTitleView().performClick();

        Intent next = shadowOf(pick).getNextStartedActivityForResult().intent;
        assertEquals(CopyrightDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The chosen files travel as a parcelable list under UIHelper.PARAMS_HOUSE_FILE_BEAN, and
        // only one was ticked, so index 0 holds it.
        HouseFileBean chosen = next.<HouseFileBean>getParcelableArrayListExtra(UIHelper.PARAMS_HOUSE_FILE_BEAN).get(0);
        assertEquals("deed.pdf", chosen.getFileName());
    }

    @Test
    public void pullingUpInAFolderAddsItsNextPage() throws Exception {
        String folder = storage.add(user.id, "0", "Deeds", true, 0, null).get("id").toString();
        // Twenty files make the folder longer than one page: the first load shows 15, and pull-up
        // must fetch the other 5.
        for (int i = 1; i <= 20; i++) {
            storage.add(user.id, folder, "deed" + i + ".pdf", false, 30, backend.baseUrl() + "deed" + i + ".pdf");
        }

        HouseFileActivity pick = Robolectric.buildActivity(HouseFileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HouseFileActivity.class)).setup().get();
        RecyclerView rows = ((IEmptyRecyclerView) pick.findViewById(R.id.recycleHouseFile)).getRecycler();
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1 ? true : null);
        WareHouseActivityTest.item(rows, 0).performClick(); // open Deeds: its first 15 files
        waitFor(() -> rows.getAdapter().getItemCount() == 15 ? true : null);
        // autoLoadMore returns true only when it starts a load, so a refused pull fails here
        // rather than in a timed-out wait.
        assertTrue(((SmartRefreshLayout) pick.findViewById(R.id.smartRefreshLayout)).autoLoadMore()); // the user pulls up
        // The wait ends on any count other than 15, so a page of the wrong size still ends it and
        // then fails the exact check below.
        waitFor(() -> rows.getAdapter().getItemCount() != 15 ? true : null);

        // A count of 20 with deed1 first and deed20 last shows the second page was added after the
        // first, in order, rather than replacing it.
        assertEquals(20, rows.getAdapter().getItemCount());
        assertEquals("deed1.pdf", ((HouseFileBean) ((RecycleBaseAdapter<?, ?>) rows.getAdapter()).getItem(0)).getFileName());
        assertEquals("deed20.pdf", ((HouseFileBean) ((RecycleBaseAdapter<?, ?>) rows.getAdapter()).getItem(19)).getFileName());
    }
}

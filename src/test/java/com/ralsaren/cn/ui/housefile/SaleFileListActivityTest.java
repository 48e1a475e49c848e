/*
 * Checks both ways a seller hands a storage file to EditSaleGoodsNewActivity: ticking a row in
 * SaleFileListActivity's HouseFileFragment and confirming, or searching by name in
 * SearchSaleFileActivity and confirming there. setUp logs in a seller whose open storage holds two
 * files and keeps the second file's record for the final check. Both paths share opened() for the
 * starting extras, row() to find and lay out a loaded list row, and assertHandedOn for the
 * outgoing intent. The space id and type put in at the start must therefore come out unchanged at
 * the end.
 */
package com.ralsaren.cn.ui.housefile;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.base.library.widget.TitleBarLayout;
import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.ui.goods.EditSaleGoodsNewActivity;
import com.ralsaren.cn.ui.housefile.fragment.HouseFileFragment;
import com.ralsaren.cn.ui.search.SearchSaleFileActivity;
import com.ralsaren.cn.widget.IEmptyRecyclerView;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.WareHouseEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * Choosing the file to sell: the shop's "add goods" opens SaleFileListActivity (space type 1),
 * whose HouseFileFragment lists the seller's storage ([space] space/file/list); the seller ticks a file
 * and confirms, and EditSaleGoodsNewActivity opens with it. The search icon opens SearchSaleFileActivity,
 * which finds the file by name (space/space/private/list) and hands it on the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class SaleFileListActivityTest extends StandInTest {

    /**
     * Record that Store.add returned for map.zip; its "id" is the value the sale screen must
     * receive.
     */
    private Map<String, Object> file;

    @Before
    public void setUp() throws Exception {
        Account seller = backend.accounts().create("13800000002", "86");
        logIn(backend, seller);
        WareHouseEndpoints.Store storage = WareHouseEndpoints.store(backend);
        storage.setStatus(seller.id, WareHouseEndpoints.OPEN);
        // notes.txt is added first and map.zip second, and the list test taps row 1 expecting
        // map.zip, so it relies on the list keeping this order.
        storage.add(seller.id, "0", "notes.txt", false, 5, "");
        file = storage.add(seller.id, "0", "map.zip", false, 10, "");
    }

    @Test
    public void theTickedFileIsHandedToTheSaleScreen() throws Exception {
        SaleFileListActivity activity = Robolectric.buildActivity(SaleFileListActivity.class, opened()).setup().get();

        // Row 1 is map.zip, the second file added in setUp.
        row(activity, 1).performClick();
        ((TitleBarLayout) activity.findViewById(R.id.customTitleBar)).getRightTitleView().performClick();

        assertHandedOn(activity);
    }

    @Test
    public void aFileFoundBySearchIsHandedToTheSaleScreen() throws Exception {
        SaleFileListActivity list = Robolectric.buildActivity(SaleFileListActivity.class, opened()).setup().get();
        ((TitleBarLayout) list.findViewById(R.id.customTitleBar)).getRightIconExtView().performClick();
        // The search icon makes a plain start. Building the search screen from that same intent
        // keeps the extras the list passed, which assertHandedOn later reads back as space_id "S1"
        // and space_type 1.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(SearchSaleFileActivity.class.getName(), next.getComponent().getClassName());
        SearchSaleFileActivity activity = Robolectric.buildActivity(SearchSaleFileActivity.class, next).setup().get();

        TextView search = activity.findViewById(R.id.edt_search_content);
        search.setText("map");
        // The search action is sent straight to the field, as the keyboard's search key would send
        // it, to run the query for "map".
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Only map.zip contains "map", so it is row 0 of the results.
        row(activity, 0).performClick();
        ((TitleBarLayout) activity.findViewById(R.id.customTitleBar)).getRightTitleView().performClick();

        assertHandedOn(activity);
    }

    /** As the shop's goods page opens it. */
    private static Intent opened() {
        // Only space_id and space_type are checked on the way out; the title is put in just as the
        // goods page puts it.
        return new Intent(RuntimeEnvironment.getApplication(), SaleFileListActivity.class)
                .putExtra("space_id", "S1").putExtra("space_type", 1).putExtra("title", "Shop");
    }

    /**
     * Reads the next plain start from whichever screen is given, so it serves both the list and
     * the search activity; isFinishing shows that the picker closes itself after handing the file
     * on.
     */
    private void assertHandedOn(Activity activity) {
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditSaleGoodsNewActivity.class.getName(), edit.getComponent().getClassName());
        // assertEquals on two objects passes only if the stored id is itself a String equal to the
        // extra.
        assertEquals(file.get("id"), edit.getStringExtra("id"));
        assertEquals("S1", edit.getStringExtra("space_id"));
        assertEquals(1, edit.getIntExtra("space_type", 0));
        assertTrue(activity.isFinishing());
    }

    /** The file list's row, once the backend has answered, laid out as the screen would. */
    private static View row(Activity activity, int index) throws Exception {
        // Scans the activity's support fragments for the HouseFileFragment; if none matches, found
        // stays null and the lambda below fails on it.
        RecyclerView found = null;
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HouseFileFragment) {
                found = ((IEmptyRecyclerView) fragment.getView().findViewById(R.id.recycleHouseFile)).getRecycler();
            }
        }
        // Copied into an effectively final local so the lambda can capture it, because found is
        // reassigned inside the loop.
        RecyclerView list = found;
        // Waits until the adapter holds more than index rows; index 1, for example, needs at least
        // 2.
        waitFor(() -> list.getAdapter().getItemCount() > index ? Boolean.TRUE : null);
        // Rows get views only on layout, so the list is measured 1080 wide with unbounded height
        // and laid out at that size, giving every row a child; getChildAt(index) then matches the
        // adapter position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.getChildAt(index);
    }
}

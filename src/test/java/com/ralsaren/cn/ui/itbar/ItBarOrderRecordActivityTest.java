/*
 * Opens ItBarOrderRecordActivity for a freshly logged-in account whose backend data is seeded
 * first, then finds a page's list and reads its first row. One test seeds an unpaid ticket order
 * and taps its pay button, checking the intent for ItBarOrderActivity. The other seeds a played
 * game, pulls the record tab's refresh layout and checks the row's text and the refresh layout's
 * state afterwards. The pager creates its pages only after the window is laid out, so each test
 * lays out the decor view before looking for them.
 */
package com.ralsaren.cn.ui.itbar;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.bean.OrderInfoBean;
import com.ralsaren.cn.ui.itbar.fragment.GameRecordFragment;
import com.ralsaren.cn.widget.CustomSmartRefreshLayout;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.ItBarEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

/**
 * The internet bar's records: GameMyFragment opens ItBarOrderRecordActivity, whose order
 * tab (OrderFragment type 3, order/order/gameOrderList) lists the user's unpaid ticket order; "pay"
 * takes it back to ItBarOrderActivity; pulling the game-record tab (GameRecordFragment,
 * internetbar/game/gameRecodeList) down lists the games played.
 */
@RunWith(RobolectricTestRunner.class)
public class ItBarOrderRecordActivityTest extends StandInTest {

    /**
     * Created and logged in afresh by setUp; its id keys the seeded order and game record.
     */
    private Account account;

    @Before
    public void setUp() throws Exception {
        account = backend.accounts().create("13800000033", "86");
        logIn(backend, account);
    }

    /**
     * Lays the view out at a fixed 1080 by 1920 so the RecyclerView creates the row views the
     * assertions read.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    @Test
    public void anUnpaidTicketOrderIsListedAndPaidFromThere() throws Exception {
        // The order is seeded before the activity is built, so the order tab's first load already
        // returns it.
        Map<String, Object> order = ItBarEndpoints.of(backend).order(account.id, "t1", 1, 6);
        ItBarOrderRecordActivity records = Robolectric.buildActivity(ItBarOrderRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ItBarOrderRecordActivity.class)).setup().get();
        layOut(records.getWindow().getDecorView()); // the pager makes its pages on layout
        // Any of the page, its recyclerViewCommon or the adapter's first item may still be missing
        // on a given poll; the lambda returns the list only once all three exist.
        RecyclerView list = waitFor(() -> {
            View page = records.findViewById(R.id.serve_list);
            RecyclerView rows = page == null ? null : page.findViewById(R.id.recyclerViewCommon);
            return rows != null && rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0 ? rows : null;
        });
        layOut(list);
        View row = list.getChildAt(0);
        assertEquals("Day ticket", ((TextView) row.findViewById(R.id.commodity_name_tv)).getText().toString());
        assertEquals(records.getString(R.string.my_order_un_payment),
                ((TextView) row.findViewById(R.id.order_state_tv)).getText().toString());
        Thread.sleep(460); // taps within 450 ms of the last are dropped (ClickThrottle)
        row.findViewById(R.id.payment_btn).performClick();

        // The intent is read without waiting, so this test requires the pay tap to start
        // ItBarOrderActivity before performClick returns.
        Intent pay = shadowOf(records).getNextStartedActivity();
        assertEquals(ItBarOrderActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(order.get("id"), ((OrderInfoBean) pay.getSerializableExtra("order")).getId());
        // The intent carries the seeded order's id and goto_home_page set to true.
        assertTrue(pay.getBooleanExtra("goto_home_page", false));
    }

    @Test
    public void theGamesPlayedAreListedOnTheRecordTab() throws Exception {
        // The 65_000 matches the row text 01:05 checked below: 65 000 ms is 65 s, that is one
        // minute and five seconds.
        ItBarEndpoints.of(backend).played(account.id, "g1", "t1", 65_000L);
        ItBarOrderRecordActivity records = Robolectric.buildActivity(ItBarOrderRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ItBarOrderRecordActivity.class)).setup().get();
        layOut(records.getWindow().getDecorView()); // the pager makes its pages on layout
        // Idling runs the fragment transactions the layout posted, so getFragments below returns
        // the attached pages.
        shadowOf(Looper.getMainLooper()).idle();
        View page = null;
        // The record page is found by its fragment type; if no GameRecordFragment is attached,
        // page stays null and the lookup after the loop throws.
        for (android.support.v4.app.Fragment fragment : records.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GameRecordFragment) page = fragment.getView();
        }
        CustomSmartRefreshLayout refresh = page.findViewById(R.id.serve_list_refresh);
        refresh.autoRefresh(); // the user pulls it down
        RecyclerView list = page.findViewById(R.id.serve_list).findViewById(R.id.recyclerViewCommon);
        // Each poll advances the main looper by 50 ms so the pull's animation runs and the refresh
        // request is sent and answered.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the pull's animation
            return list.getAdapter().getItemCount() > 0 ? Boolean.TRUE : null;
        });
        layOut(list);
        View row = list.getChildAt(0);
        assertEquals("Star Racer Day ticket 01:05", ((TextView) row.findViewById(R.id.tvGameName)).getText() + " "
                + ((TextView) row.findViewById(R.id.tvContent)).getText() + " "
                + ((TextView) row.findViewById(R.id.tvPlayDuration)).getText());
        // Once the list has loaded, the refresh layout must have stopped refreshing, and a second
        // autoRefresh call must return true.
        assertFalse("the refresh has not ended after the list loaded", refresh.isRefreshing());
        assertTrue("a second pull is refused", refresh.autoRefresh());
    }
}

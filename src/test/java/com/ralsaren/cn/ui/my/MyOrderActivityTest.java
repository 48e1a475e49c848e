/*
 * Checks the buyer's side of an unpaid order. The "bought" tab lists it with name, total, number
 * and unpaid state, and cancelling through the confirm dialog changes both the row and the backend
 * record. The order is placed on the backend before login. The test finds the tab's list inside
 * the OrderFragment of type 1, drives the cancel button and dialog, and polls until the row's
 * state text reads cancelled.
 */
package com.ralsaren.cn.ui.my;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.ui.my.fragment.OrderFragment;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.CommerceEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/**
 * My orders: MyOrderActivity's "bought" page (OrderFragment type 1) loads [order]
 * order/order/list from the stand-in and shows the unpaid order; the user cancels it (confirm
 * dialog, [order] order/order/cancel) and the row shows it cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest extends StandInTest {

    @Test
    public void theBoughtOrderShowsAndIsCancelled() throws Exception {
        Account buyer = backend.accounts().create("13800000001", "86");
        Account seller = backend.accounts().create("13800000002", "86");
        CommerceEndpoints shop = CommerceEndpoints.of(backend);
        // Two units at "12.5" each give the "25" the row's amount shows.
        CommerceEndpoints.Order order = shop.placeOrder(buyer.id, shop.addGoods(seller.id, "S1", "Map pack", "12.5").id, 2);
        logIn(backend, buyer);

        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class)).setup().get();
        // This stays null if no OrderFragment of type 1 is attached, and firstRow then throws a
        // NullPointerException. If several fragments match, the last one wins.
        RecyclerView list = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OrderFragment && fragment.getArguments().getInt("type") == 1) {
                list = fragment.getView().findViewById(R.id.serve_list).findViewById(R.id.recyclerViewCommon);
            }
        }
        View row = firstRow(list);
        assertEquals("Map pack", text(row, R.id.commodity_name_tv));
        assertEquals("25", text(row, R.id.tvMoney));
        assertEquals(activity.getString(R.string.my_order_number_format, order.id), text(row, R.id.order_num_tv));
        assertEquals(activity.getString(R.string.my_order_un_payment), text(row, R.id.order_state_tv));

        long at = System.currentTimeMillis() + 500; // the app drops a tap within 450 ms (wall clock) of the one before
        // Polling until the clock passes at leaves 50 ms over the 450 ms window, so the cancel tap
        // is not dropped.
        waitFor(() -> System.currentTimeMillis() > at ? Boolean.TRUE : null);
        row.findViewById(R.id.cancel_order_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // list is assigned inside the loop, so it is not effectively final and a lambda cannot
        // capture it. shown is the final copy.
        RecyclerView shown = list;
        String cancelled = activity.getString(R.string.my_order_cancel);
        // firstRow measures and lays out again on each poll, so the state text is read from a row
        // rebuilt from the adapter's current data.
        waitFor(() -> cancelled.equals(text(firstRow(shown), R.id.order_state_tv)) ? Boolean.TRUE : null);

        // The backend record must read CANCELLED too, not only the screen.
        assertEquals(CommerceEndpoints.CANCELLED, shop.order(order.id).orderCode);
        // A cancelled row hides its pay button.
        assertEquals(View.GONE, firstRow(list).findViewById(R.id.payment_btn).getVisibility());
    }

    /** Waits for the list's first answer and lays it out as the screen would. */
    private static View firstRow(RecyclerView list) throws Exception {
        // Returns only once the adapter has an item, so getChildAt(0) is never asked of an empty
        // list.
        waitFor(() -> list.getAdapter().getItemCount() > 0 ? Boolean.TRUE : null);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.getChildAt(0);
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the row
     * lacks it.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}

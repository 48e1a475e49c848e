/*
 * Checks the seller's goods manager for one space. It lists only that space's goods, takes an item
 * off the shelf and then deletes it, each step confirmed in a dialog. The seller has goods in
 * spaces S1 and S2, and the activity opens for S1, so one row is expected. After each confirmed
 * tap, the test polls the list until it reflects the change and then checks the backend record
 * itself.
 */
package com.ralsaren.cn.ui.publicspace;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.widget.IEmptyRecyclerView;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.CommerceEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Managing goods on sale: the shop's "goods manager" opens CommodityManagerActivity
 * (space_id, space_type 2, title), which lists the seller's goods in the space ([space]
 * space/space/goodsByUser); an item on sale is taken off the shelf (space/goods/soldOut), after
 * which it can be deleted (space/goods/delGoods), each confirmed in a dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class CommodityManagerActivityTest extends StandInTest {

    @Test
    public void anItemIsTakenOffTheShelfThenDeleted() throws Exception {
        Account seller = backend.accounts().create("13800000002", "86");
        logIn(backend, seller);
        CommerceEndpoints shop = CommerceEndpoints.of(backend);
        CommerceEndpoints.Goods goods = shop.addGoods(seller.id, "S1", "Map pack", "12.5");
        // These goods belong to another space and must not appear, which is why the count below is
        // 1, not 2.
        shop.addGoods(seller.id, "S2", "Elsewhere", "3");

        CommodityManagerActivity activity = Robolectric.buildActivity(CommodityManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommodityManagerActivity.class)
                        .putExtra("space_id", "S1").putExtra("space_type", 2).putExtra("title", "Shop")).setup().get();
        RecyclerView list = ((IEmptyRecyclerView) activity.findViewById(R.id.commodityManagerRecycler)).getRecycler();
        View row = firstRow(list);
        // Read after firstRow has waited, so the adapter is already filled.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Map pack", ((TextView) row.findViewById(R.id.tvName)).getText().toString());

        tap(row.findViewById(R.id.tvOper)); // "take off the shelf"
        String delete = activity.getString(R.string.delete); // the row's answer comes after the backend's change
        // firstRow lays the list out again on each poll, so the button text comes from a rebuilt
        // row. Once it reads delete, the item is off the shelf.
        waitFor(() -> delete.equals(((TextView) firstRow(list).findViewById(R.id.tvOper)).getText().toString()) ? Boolean.TRUE : null);
        // The backend's goods record now has putStatus 2.
        assertEquals(2, goods.putStatus);
        TextView action = firstRow(list).findViewById(R.id.tvOper);

        // The same button, now labelled delete, removes the item once confirmed. The list empties
        // and the backend no longer returns the goods.
        tap(action);
        waitFor(() -> list.getAdapter().getItemCount() == 0 ? Boolean.TRUE : null);
        assertNull(shop.goods(goods.id));
    }

    /** Clicks as a user would (the app drops a tap within 450 ms, wall clock, of the one before) and confirms. */
    private static void tap(View view) throws Exception {
        // Counting from this call keeps consecutive taps at least 500 ms apart, 50 ms over the 450
        // ms window.
        long at = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > at ? Boolean.TRUE : null);
        // The click must open a confirm dialog. The cast or the button lookup fails if no
        // AlertDialog was shown.
        view.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static View firstRow(RecyclerView list) throws Exception {
        // Waits only for a non-empty adapter, so it cannot observe the list emptying; the delete
        // step polls the item count directly instead.
        waitFor(() -> list.getAdapter().getItemCount() > 0 ? Boolean.TRUE : null);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.getChildAt(0);
    }
}

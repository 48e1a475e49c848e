/*
 * Checks that the bill screen opened from the wallet lists only this month's entries, newest
 * first, with money in and money out told apart. Three bills are seeded on the backend for the
 * logged-in account. The test clicks the wallet's bill button and builds MyBillActivity from the
 * intent that click started, so the real extras are used.
 */
package com.ralsaren.cn.ui.my;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.ui.user.MyWalletActivity;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.WalletEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Bills: the wallet's bill button opens MyBillActivity, which loads this month's entries
 * of every kind ([order] order/tradeLogs/list) and shows each with its kind, amount and order code.
 */
@RunWith(RobolectricTestRunner.class)
public class MyBillActivityTest extends StandInTest {

    @Test
    public void theWalletsBillListsThisMonthsEntries() throws Exception {
        Account account = backend.accounts().create("13800000006", "86");
        logIn(backend, account);
        WalletEndpoints wallets = WalletEndpoints.of(backend);
        long now = System.currentTimeMillis();
        // The fourth argument is the signed amount the row shows: kind 1 reads "+60" with
        // my_money_in, and kind 2 reads "-30" with my_money_out.
        wallets.addBill(account.id, 1, "6", "60", "R100", now - 1000);
        wallets.addBill(account.id, 2, "3", "30", "W200", now);
        // The long literal keeps the product in 64 bits. 400 × 24 × 3600 × 1000 is 34,560,000,000
        // ms, far past the int limit of 2,147,483,647, so an int product would wrap.
        wallets.addBill(account.id, 1, "98", "980", "R300", now - 400L * 24 * 3600 * 1000); // a year ago

        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyWalletActivity.class)).setup().get();
        wallet.findViewById(R.id.billView).performClick();
        Intent next = shadowOf(wallet).getNextStartedActivity();
        MyBillActivity activity = Robolectric.buildActivity(MyBillActivity.class, next).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerViewBill);
        // Rows arrive asynchronously. The lambda answers null until the adapter holds data.
        waitFor(() -> list.getAdapter().getItemCount() > 0 ? Boolean.TRUE : null);
        // A RecyclerView attaches no child views until it is measured and laid out. With the
        // height unspecified, every row is laid out, so getChildAt reaches each one.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());

        // Two, not three, because the 400-day-old entry falls outside the month. W200, stamped
        // now, comes before R100, stamped a second earlier.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.my_money_out), text(list.getChildAt(0), R.id.tvTitle));
        assertEquals("-30", text(list.getChildAt(0), R.id.tvMoney));
        assertEquals("W200", text(list.getChildAt(0), R.id.tvOrderCode));
        assertEquals(activity.getString(R.string.my_money_in), text(list.getChildAt(1), R.id.tvTitle));
        assertEquals("+60", text(list.getChildAt(1), R.id.tvMoney));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}

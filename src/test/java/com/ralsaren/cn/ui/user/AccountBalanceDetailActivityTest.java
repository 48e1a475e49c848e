/*
 * Seeds two trade logs of different detailed types for a logged-in account and opens
 * AccountBalanceDetailActivity with type 0. It triggers the refresh a pull-down would, then checks
 * that only the type-4 entry is listed. The test waits for the adapter to be non-empty, then
 * measures and lays out the RecyclerView by hand so that its row views exist to be read.
 */
package com.ralsaren.cn.ui.user;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.widget.IEmptyRecyclerView;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.WalletEndpoints;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Bills: the wallet's detail button opens AccountBalanceDetailActivity (type 0, the first
 * kind, detailedType 4); pulling the list down loads [order] order/tradeLogs/detailedList and
 * shows that kind's balance changes only.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountBalanceDetailActivityTest extends StandInTest {

    @Test
    public void theFirstKindOfBalanceChangeIsListed() throws Exception {
        Account account = backend.accounts().create("13800000001", "86");
        logIn(backend, account);
        WalletEndpoints.of(backend).addTradeLog(account.id, 4, "Recharge", "6.00");
        // A type-2 entry that must be filtered out; its presence is what gives the expected count
        // of 1 its meaning.
        WalletEndpoints.of(backend).addTradeLog(account.id, 2, "Withdraw", "100.00");

        AccountBalanceDetailActivity activity = Robolectric.buildActivity(AccountBalanceDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountBalanceDetailActivity.class).putExtra("type", 0))
                .setup().get();
        ((SmartRefreshLayout) activity.findViewById(R.id.smartRefreshLayout)).autoRefresh(); // the user pulls down
        RecyclerView list = ((IEmptyRecyclerView) activity.findViewById(R.id.publicSpaceRecycler)).getRecycler();
        // Waits until the loaded page reaches the adapter; without this wait, the count could
        // still be 0.
        waitFor(() -> list.getAdapter().getItemCount() > 0 ? Boolean.TRUE : null);
        // Measuring at 1080 pixels wide with unbounded height, then laying out at the measured
        // height, makes the RecyclerView bind its rows so that getChildAt(0) holds the first
        // entry.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());

        // Exactly one row: the withdrawal of the other type is absent.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Recharge", ((TextView) list.getChildAt(0).findViewById(R.id.tvDetailDescribe)).getText().toString());
        assertEquals("6.00", ((TextView) list.getChildAt(0).findViewById(R.id.tvDetailMoney)).getText().toString());
    }
}

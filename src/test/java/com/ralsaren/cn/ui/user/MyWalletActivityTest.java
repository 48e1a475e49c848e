/*
 * Tests the wallet screen against values set directly on the backend's wallet record for the
 * logged-in account. setUp creates and logs in one account and keeps its Wallet record. Each test
 * edits that record before calling open, which builds MyWalletActivity and waits until the balance
 * text is filled, so the screen has read the values. A screen that is already open does not see
 * later field changes, which is why the withdraw test opens a second one after changing the flags.
 */
package com.ralsaren.cn.ui.user;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.WalletEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

/**
 * The wallet: the desktop's `wallet` tile opens MyWalletActivity, which shows the balance
 * and revenue the stand-in backend holds for the logged-in user, and leads on to recharge; withdraw
 * is gated by a bound phone and a payment password (AppPaymentBaseActivity, kept in force).
 */
@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest extends StandInTest {

    /**
     * The backend's record for the logged-in account; fields changed here show up in the next
     * screen that is opened.
     */
    private WalletEndpoints.Wallet wallet;

    @Before
    public void setUp() throws Exception {
        Account account = backend.accounts().create("13800000001", "86");
        logIn(backend, account);
        wallet = WalletEndpoints.of(backend).wallet(account.id);
    }

    private MyWalletActivity open() throws Exception {
        MyWalletActivity activity = Robolectric.buildActivity(MyWalletActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyWalletActivity.class)).setup().get();
        TextView balance = activity.findViewById(R.id.balanceTv);
        // An empty balance means the wallet request has not answered yet; any text at all ends the
        // wait.
        waitFor(() -> balance.getText().length() > 0 ? Boolean.TRUE : null);
        return activity;
    }

    @Test
    public void theWalletShowsTheBalanceAndLeadsToRecharge() throws Exception {
        // Set before open so the first load reads them; the screen shows them as given, with 25.50
        // keeping its trailing zero and 3 staying without decimals.
        wallet.availableAmount = new BigDecimal("25.50");
        wallet.availableRevenue = new BigDecimal("3");
        MyWalletActivity activity = open();

        assertEquals("25.50", ((TextView) activity.findViewById(R.id.balanceTv)).getText().toString());
        assertEquals("3", ((TextView) activity.findViewById(R.id.revenueTv)).getText().toString());
        // The recharge tap is checked with no wait; the withdraw test below polls for its next
        // screen instead.
        activity.findViewById(R.id.rechargeView).performClick();
        assertEquals(RechargeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withdrawWaitsForABoundPhoneAndAPaymentPassword() throws Exception {
        MyWalletActivity activity = open();
        activity.findViewById(R.id.withdrawView).performClick();
        // A fresh wallet has no bound phone, so withdraw leads to UnBindPhoneActivity first.
        Intent next = waitFor(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(UnBindPhoneActivity.class.getName(), next.getComponent().getClassName());

        // Both flags are set together to reach the withdraw screen. A new wallet screen is opened
        // because the first one already read the old values.
        wallet.bindingPhone = true;
        wallet.hasPayPassword = true;
        MyWalletActivity again = open();
        again.findViewById(R.id.withdrawView).performClick();
        next = waitFor(() -> shadowOf(again).getNextStartedActivity());
        assertEquals(WithDrawDepositActivity.class.getName(), next.getComponent().getClassName());
    }
}

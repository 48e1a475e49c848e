/*
 * Walks from MyWalletActivity to ExchangeYTBActivity with the intent the wallet screen starts,
 * once after the wallet has loaded and once before. In the first case, the backend wallet has 300
 * of available revenue, a bound phone and a payment password. The exchange screen then shows
 * 300.00, refuses 500 with a toast and a disabled button, and with 60 reaches the payment password
 * popup. In the second case, the wallet request never answers, so the exchange screen has no
 * revenue and the all button fills in nothing.
 */
package com.ralsaren.cn.ui.user;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.WalletEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

/**
 * Coin exchange: the wallet's exchange button hands its wallet info to
 * ExchangeYTBActivity, which shows the revenue; an amount above it is refused, a good one goes
 * through the bound-phone/payment-password check to the payment password popup (kept in force:
 * the test stops there).
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangeYTBActivityTest extends StandInTest {

    @Test
    public void theRevenueIsExchangedUpToThePaymentPassword() throws Exception {
        Account account = backend.accounts().create("13800000001", "86");
        logIn(backend, account);
        WalletEndpoints.Wallet wallet = WalletEndpoints.of(backend).wallet(account.id);
        wallet.availableRevenue = new BigDecimal("300");
        // Both flags are set so the exchange passes its phone and payment-password checks and
        // reaches the popup.
        wallet.bindingPhone = true;
        wallet.hasPayPassword = true;

        MyWalletActivity walletScreen = Robolectric.buildActivity(MyWalletActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyWalletActivity.class)).setup().get();
        TextView revenue = walletScreen.findViewById(R.id.revenueTv);
        // Waiting for the revenue text ensures the wallet's answer has arrived before the exchange
        // button is tapped.
        waitFor(() -> revenue.length() > 0 ? Boolean.TRUE : null);
        walletScreen.findViewById(R.id.exchangeView).performClick();
        Intent next = shadowOf(walletScreen).getNextStartedActivity();
        // The exchange activity is built by hand from the intent the wallet screen started,
        // carrying whatever wallet info that intent holds.
        ExchangeYTBActivity activity = Robolectric.buildActivity(ExchangeYTBActivity.class, next).setup().get();
        // The revenue of 300 is shown with two decimals.
        assertEquals("300.00", ((TextView) activity.findViewById(R.id.tvMoney)).getText().toString());

        TextView amount = activity.findViewById(R.id.etMoney);
        // Setting the text alone triggers the check: 500 exceeds 300, so the toast appears and the
        // button is disabled without any tap.
        amount.setText("500");
        assertEquals(activity.getString(R.string.over_balance), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.tvExchange).isEnabled());

        // 60 lies within the revenue of 300, so the tap goes on to the password step.
        amount.setText("60");
        activity.findViewById(R.id.tvExchange).performClick();
        // The popup can appear after the click returns, so waitFor polls until a popup window
        // exists.
        PopupWindow popup = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertNotNull(popup.getContentView().findViewById(R.id.pwdViewPaymentPopu));
    }

    @Test
    public void allBeforeTheWalletHasLoadedLeavesTheAmountEmpty() throws Exception {
        Account account = backend.accounts().create("13800000001", "86");
        logIn(backend, account);
        // The wallet's answer is held back (until the stand-in stops): the exchange button is
        // tapped before it has come, so the wallet screen hands over no wallet info.
        backend.register("user/wallet/userId", request -> {
            // Blocks the request thread, so the wallet call never completes during the test.
            Thread.sleep(Long.MAX_VALUE);
            return null;
        });

        MyWalletActivity walletScreen = Robolectric.buildActivity(MyWalletActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyWalletActivity.class)).setup().get();
        walletScreen.findViewById(R.id.exchangeView).performClick();
        Intent next = shadowOf(walletScreen).getNextStartedActivity();
        ExchangeYTBActivity activity = Robolectric.buildActivity(ExchangeYTBActivity.class, next).setup().get();

        // With no revenue handed over, all has nothing to fill in, so the field stays empty and
        // the exchange button stays disabled.
        activity.findViewById(R.id.allTv).performClick();
        assertEquals("", ((TextView) activity.findViewById(R.id.etMoney)).getText().toString());
        assertFalse(activity.findViewById(R.id.tvExchange).isEnabled());
    }
}

/*
 * Both tests follow the same setup: create an account on backend, log in, change that account's
 * wallet in place, and only then build the activity, so its first requests already see the changed
 * data. Balance and card text are filled after setup returns, so each test polls for them before
 * asserting. The first test then walks the whole withdraw path, from a refused amount through both
 * popups to WithdrawResultActivity. The second runs under the "de" qualifier and checks only the
 * "All" button.
 */
package com.ralsaren.cn.ui.user;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;

/**
 * Withdraw: the wallet opens WithDrawDepositActivity, which shows the balance and the
 * default card ([user] user/wallet/withdrawInfo, user/bankcard/bankList); an amount outside 100 to
 * 50000 is refused, a good one goes through the bound-phone/payment-password check to the payment
 * password popup. The first commit's popup sends no withdraw request: six digits show the success
 * result, and closing it opens WithdrawResultActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class WithDrawDepositActivityTest extends StandInTest {

    @Test
    public void anAmountInRangeAsksForThePaymentPassword() throws Exception {
        Account account = backend.accounts().create("13800000001", "86");
        logIn(backend, account);
        WalletEndpoints wallets = WalletEndpoints.of(backend);
        WalletEndpoints.Wallet wallet = wallets.wallet(account.id);
        // With 500 available the balance line is expected to read "500.00", formatted to two
        // decimals, and 150 and 50 fall on either side of the 100 minimum.
        wallet.availableAmount = new BigDecimal("500");
        // Both flags are true, so the bound-phone and payment-password check lets the tap through
        // to the password popup.
        wallet.bindingPhone = true;
        wallet.hasPayPassword = true;
        wallets.addCard(account.id, "中国工商银行", "ICBC", "6222020200112233445", "张三");

        WithDrawDepositActivity activity = Robolectric.buildActivity(WithDrawDepositActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WithDrawDepositActivity.class)).setup().get();
        TextView balance = activity.findViewById(R.id.moneyTv);
        TextView card = activity.findViewById(R.id.withdrawCard);
        // Each field stays empty until its server answer is applied, so the lambda answers null
        // until both have text.
        waitFor(() -> balance.length() > 0 && card.length() > 0 ? Boolean.TRUE : null);
        assertEquals(activity.getString(R.string.money_yuan_format, "500.00"), balance.getText().toString());
        // The card line carries only the last four digits of the card number: "3445" from
        // 6222020200112233445.
        assertEquals(activity.getString(R.string.withdraw_card_format, "中国工商银行", "3445"), card.getText().toString());

        TextView amount = activity.findViewById(R.id.etMoney);
        // 50 is below the 100 minimum, so this tap gives the range toast.
        amount.setText("50");
        activity.findViewById(R.id.tvExitAccount).performClick();
        assertEquals(activity.getString(R.string.input_withdraw_range), ShadowToast.getTextOfLatestToast());

        amount.setText("150");
        activity.findViewById(R.id.tvExitAccount).performClick();
        // getLatestPopupWindow answers null until a popup has been shown, which waitFor polls
        // through.
        PopupWindow popup = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertEquals(true, popup.isShowing());
        ((TextView) popup.getContentView().findViewById(R.id.pwdViewPaymentPopu)).setText("123456");
        // No confirm tap follows the six digits, yet the popup read here is the one holding
        // btnPaymentResultOk, so the success popup has replaced the password popup by this point.
        PopupWindow result = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Thread.sleep(460); // the app drops a tap within 450 ms of the one before (ClickThrottle)
        result.getContentView().findViewById(R.id.btnPaymentResultOk).performClick();
        // Runs whatever the OK tap posted to the main looper with a delay of up to 400 ms, so the
        // intent for WithdrawResultActivity is started before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WithdrawResultActivity.class.getName(), next.getComponent().getClassName());
        // Building the result screen from the captured intent gives it the same extras the
        // withdraw screen passed.
        WithdrawResultActivity done = Robolectric.buildActivity(WithdrawResultActivity.class, next).setup().get();
        done.findViewById(R.id.tvComplete).performClick();
        assertEquals(true, done.isFinishing());
    }

    /** With German settings (decimal comma) "All" still fills in a dot amount the field can parse. */
    @Test
    @Config(qualifiers = "de")
    public void allFillsTheBalanceWithADotOnACommaLocale() throws Exception {
        Account account = backend.accounts().create("13800000002", "86");
        logIn(backend, account);
        // No card is added here, so the test waits for the balance alone.
        WalletEndpoints.of(backend).wallet(account.id).availableAmount = new BigDecimal("200");

        WithDrawDepositActivity activity = Robolectric.buildActivity(WithDrawDepositActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WithDrawDepositActivity.class)).setup().get();
        TextView balance = activity.findViewById(R.id.moneyTv);
        waitFor(() -> balance.length() > 0 ? Boolean.TRUE : null);

        activity.findViewById(R.id.allTv).performClick();
        // In German, 200 formatted by the locale would read "200,00"; the expected "200.00" shows
        // that "All" does not use the locale's decimal separator.
        assertEquals("200.00", ((TextView) activity.findViewById(R.id.etMoney)).getText().toString());
    }
}

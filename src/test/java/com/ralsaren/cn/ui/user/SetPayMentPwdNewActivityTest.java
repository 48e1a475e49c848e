/*
 * Walks through the payment-password screens starting from the wallet, one screen at a time. Each
 * started intent is taken from the previous activity's shadow and passed to open, which first
 * asserts that the intent names the expected screen. setUp writes the user id, phone and token
 * into CommonConfigBiz and marks the phone as bound on the wallet record; the third test turns
 * that back off. SMS codes are read back from the backend with lastCode, and dialogs are answered
 * through confirm. The checks land on the wallet record and on the config store.
 */
package com.ralsaren.cn.ui.user;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.widget.CommonEdittext;
import com.ralsaren.cn.widget.CommonGetCodeEdittext;
import com.ralsaren.greendao.biz.CommonConfigBiz;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.WalletEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Payment password. Without a bound phone the wallet's withdraw sends the user to
 * bind one first (UnBindPhoneActivity, BindPhoneNewActivity: SMS code, user/user/userBindingPhone),
 * then on to setting the password. Setting one: the wallet's withdraw with a bound phone and no
 * password offers to set it; the SMS code (VerificationIdentityActivity) leads to
 * SetPayMentPwdNewActivity, whose two entries must agree; user/user/settingPayPassword then gets
 * the app's digest, which is hidden in AppUtils (every password digests to ""), so the stand-in
 * refuses it: the test stops there. Changing one (PaymentSecurityActivity) checks the current
 * password first (user/user/confirmOldPayPassword): wrong (2003) shows the error inline, the
 * last try locks (1192) and the lock dialog leads to identity verification.
 */
@RunWith(RobolectricTestRunner.class)
public class SetPayMentPwdNewActivityTest extends StandInTest {

    /**
     * Used both to create the account and as the stored phone, so the SMS code sent for it can be
     * looked up by the same number.
     */
    private static final String PHONE = "13800000005";
    private WalletEndpoints.Wallet wallet;

    @Before
    public void setUp() throws Exception {
        Account account = backend.accounts().create(PHONE, "86");
        CommonConfigBiz.getInstance().putCommonConfig("user_id", account.id);
        CommonConfigBiz.getInstance().putCommonConfig("phone", PHONE);
        CommonConfigBiz.getInstance().putCommonConfig("token", backend.accounts().login(account));
        wallet = WalletEndpoints.of(backend).wallet(account.id);
        // Bound by default so that withdraw goes to the password offer; the phone-binding test
        // sets it back to false.
        wallet.bindingPhone = true;
    }

    /** A user's tap: the app drops taps within 450 ms of the last one (ClickThrottle), so wait that out. */
    private static void tap(View view) throws InterruptedException {
        Thread.sleep(460);
        view.performClick();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Fails at once with a class mismatch, rather than building the wrong screen from the
        // intent.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps the positive button of the dialog shown; the dialog calls its listener from the main looper. */
    private static void confirm() throws Exception {
        // Polls until the latest dialog is an AlertDialog; any other result keeps the wait going.
        AlertDialog dialog = waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted to the main looper, so the next screen or request has started
        // by the time confirm returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingAPasswordNeedsTheSmsCodeAndTwoEqualEntries() throws Exception {
        // With the phone bound and no password set, withdraw shows a dialog offering to set one.
        MyWalletActivity walletScreen = Robolectric.buildActivity(MyWalletActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyWalletActivity.class)).setup().get();
        walletScreen.findViewById(R.id.withdrawView).performClick();
        confirm(); // go to setting
        VerificationIdentityActivity verify = open(VerificationIdentityActivity.class,
                shadowOf(walletScreen).getNextStartedActivity());

        CommonGetCodeEdittext code = verify.findViewById(R.id.commonVerificationCode);
        // Asking for a code makes the backend record one for the phone; lastCode returns nothing
        // until then, which keeps the wait going.
        tap(code.getGetCodeView());
        String sent = waitFor(() -> backend.accounts().lastCode(PHONE));
        code.getEdtView().setText(sent);
        tap(verify.findViewById(R.id.tvSubmit));
        Intent next = waitFor(() -> shadowOf(verify).getNextStartedActivity());
        SetPayMentPwdNewActivity first = open(SetPayMentPwdNewActivity.class, next);

        ((TextView) first.findViewById(R.id.pwdViewPayment)).setText("123456");
        tap(first.findViewById(R.id.tvSubmit));
        SetPayMentPwdNewActivity again = open(SetPayMentPwdNewActivity.class, shadowOf(first).getNextStartedActivity());
        TextView entry = again.findViewById(R.id.pwdViewPayment);
        entry.setText("654321");
        tap(again.findViewById(R.id.tvSubmit));
        // Asserted with no wait: a mismatch is reported inline on the screen, with no request.
        assertEquals(again.getString(R.string.two_pwd_different_re_input),
                ((TextView) again.findViewById(R.id.tvErrorTips)).getText().toString());

        entry.setText("123456");
        tap(again.findViewById(R.id.tvSubmit));
        // Equal entries are sent, and the backend's refusal text is shown as a toast; the password
        // stays unset and the screen stays open.
        assertEquals("payPassword is required", waitFor(ShadowToast::getTextOfLatestToast));
        assertFalse(wallet.hasPayPassword);
        assertFalse(again.isFinishing());
    }

    @Test
    public void changingAPasswordChecksTheCurrentOneUntilItLocks() throws Exception {
        wallet.hasPayPassword = true;
        // The stored value only has to differ from what the app sends for 123456, so the check
        // fails.
        wallet.payPassword = "the digest of the user's password";
        MyWalletActivity walletScreen = Robolectric.buildActivity(MyWalletActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyWalletActivity.class)).setup().get();
        walletScreen.findViewById(R.id.securityView).performClick();
        PaymentSecurityActivity security = open(PaymentSecurityActivity.class, shadowOf(walletScreen).getNextStartedActivity());
        security.findViewById(R.id.viewUpdatePaymentPwd).performClick();
        SetPayMentPwdNewActivity check = open(SetPayMentPwdNewActivity.class, shadowOf(security).getNextStartedActivity());

        TextView entry = check.findViewById(R.id.pwdViewPayment);
        TextView error = check.findViewById(R.id.tvErrorTips);
        entry.setText("123456");
        tap(check.findViewById(R.id.tvSubmit));
        // The error appears only after the check request answers, so its visibility is polled.
        waitFor(() -> error.getVisibility() == View.VISIBLE ? Boolean.TRUE : null);
        assertEquals("payment password wrong, 4 tries left", error.getText().toString());
        // A wrong entry also clears the field for the next try.
        assertEquals("", entry.getText().toString());

        // Moving the counter to one below the limit makes the next wrong entry the last try, which
        // brings up the lock dialog instead of the inline error.
        wallet.wrongPayPasswords = WalletEndpoints.PAY_PASSWORD_TRIES - 1;
        entry.setText("123456");
        tap(check.findViewById(R.id.tvSubmit));
        // The lock dialog's positive button is the path that leads to identity verification.
        confirm(); // forgot the password
        Intent next = shadowOf(check).getNextStartedActivity();
        open(VerificationIdentityActivity.class, next);
        // The forgot path passes type 1 to verification, while the binding path in the next test
        // passes 0 to the password screen.
        assertEquals(1, next.getIntExtra("type", 0));
    }

    @Test
    public void aPhoneIsBoundBeforeThePasswordIsSet() throws Exception {
        // Undoes setUp's bound phone so that withdraw goes to binding first.
        wallet.bindingPhone = false;
        MyWalletActivity walletScreen = Robolectric.buildActivity(MyWalletActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyWalletActivity.class)).setup().get();
        walletScreen.findViewById(R.id.withdrawView).performClick();
        UnBindPhoneActivity unbound = open(UnBindPhoneActivity.class,
                waitFor(() -> shadowOf(walletScreen).getNextStartedActivity()));
        unbound.findViewById(R.id.tvBindPhone).performClick();
        BindPhoneNewActivity bind = open(BindPhoneNewActivity.class, shadowOf(unbound).getNextStartedActivity());

        ((CommonEdittext) bind.findViewById(R.id.edtBindPhone)).getEtValue().setText("13900000007");
        CommonGetCodeEdittext code = bind.findViewById(R.id.edtBindVerifyCode);
        tap(code.getGetCodeView());
        // The code is read back for the new number, since that is where it was sent.
        code.getEdtView().setText(waitFor(() -> backend.accounts().lastCode("13900000007")));
        tap(bind.findViewById(R.id.tvSubmit));
        Intent next = waitFor(() -> shadowOf(bind).getNextStartedActivity());
        open(SetPayMentPwdNewActivity.class, next);
        assertEquals(0, next.getIntExtra("type", -1));
        assertTrue(wallet.bindingPhone);
        // Binding rewrites the locally stored phone as well as the wallet flag.
        assertEquals("13900000007", CommonConfigBiz.getInstance().getStringCommonConfig("phone"));
    }
}

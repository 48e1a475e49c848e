/*
 * Walks the account-security screens as a logged-in user whose token, id and phone are written
 * straight into the common config. Each screen is built by hand from the intent the previous one
 * recorded. Results are delivered back by hand with receiveResult, so the screens finish and
 * refresh as they would on a device. tap() waits out the app's click throttle and runs the looper
 * around each click. type() fills the inner field of the app's compound inputs. Codes are read
 * from the backend once it has issued them, and every outcome is checked both on screen and on the
 * backend account.
 */
package com.ralsaren.cn.ui.setting;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import com.ralsaren.cn.ui.user.UpdatePhoneActivity;
import com.ralsaren.greendao.biz.CommonConfigBiz;
import com.ralsaren.standin.Account;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Account security: AccountAndSafeActivity, as MineActivity opens it. The phone
 * row opens UpdatePhoneActivity (BindPhonePresenter2, UpdatePhoneAPI): a code to the old phone
 * ([user] user/verificationCode/checkCodeForChangePhone), then the new phone and its code
 * (user/verificationCode/changePhone). The password row opens ResetPwdActivity (type 1), whose
 * password rule holds a hidden (empty) pattern, left as it is: the reset stops there.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountAndSafeActivityTest extends StandInTest {

    /**
     * The phone the account starts with; codes for it are read back from the backend by this
     * number.
     */
    private static final String PHONE = "13800000042";
    /**
     * The phone the change moves to; it must differ from PHONE for the final checks to mean
     * anything.
     */
    private static final String NEW_PHONE = "13900000099";

    private Account account;

    @Before
    public void setUp() throws Exception {
        account = backend.accounts().create(PHONE, "86");
        CommonConfigBiz config = CommonConfigBiz.getInstance();
        // The token from the backend's login stands as the session; with user_id and phone beside
        // it, the screens act as this account.
        config.putCommonConfig("token", backend.accounts().login(account));
        config.putCommonConfig("user_id", account.id);
        // The stored phone is what the app keeps for the account; the phone change must overwrite
        // it, as checked later.
        config.putCommonConfig("phone", PHONE);
    }

    @Test
    public void thePhoneChangesAfterTheOldAndTheNewPhonesCodes() throws Exception {
        Activity safe = open(AccountAndSafeActivity.class, new Intent(RuntimeEnvironment.getApplication(), AccountAndSafeActivity.class));
        tap(safe.findViewById(R.id.viewUserAccount));
        // The first step is started for result; its intent is kept so the result can be sent back
        // at the end.
        ShadowActivity.IntentForResult first = shadowOf(safe).getNextStartedActivityForResult();
        Activity oldStep = open(UpdatePhoneActivity.class, first.intent);
        tap(oldStep.findViewById(R.id.commonGetCode).findViewById(R.id.tvGetCode));
        // Sending the code is a round trip, so the code is polled from the backend until one
        // exists for the old phone, then typed in.
        type(oldStep, R.id.commonGetCode, waitFor(() -> backend.accounts().lastCode(PHONE)));
        tap(oldStep.findViewById(R.id.tvSubmit));

        // The old-phone code is checked over the network, and only then is the new-phone step
        // started for result.
        ShadowActivity.IntentForResult second = waitFor(() -> shadowOf(oldStep).getNextStartedActivityForResult());
        Activity newStep = open(UpdatePhoneActivity.class, second.intent);
        type(newStep, R.id.edtNewPhone, NEW_PHONE);
        // Submitting the new phone asks for confirmation; the positive button sends the code to
        // that phone.
        tap(newStep.findViewById(R.id.tvSubmit));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View sentTo = newStep.findViewById(R.id.send_code_tv);
        // send_code_tv turns visible once the code is sent, so the new phone's code can be read
        // from the backend without polling.
        waitFor(() -> sentTo.getVisibility() == View.VISIBLE ? Boolean.TRUE : null);
        type(newStep, R.id.commonGetCode, backend.accounts().lastCode(NEW_PHONE));
        tap(newStep.findViewById(R.id.tvSubmit));
        waitFor(() -> newStep.isFinishing() ? Boolean.TRUE : null);

        // Both the backend account and the local config hold the new phone.
        assertEquals(NEW_PHONE, account.phone);
        assertEquals(NEW_PHONE, CommonConfigBiz.getInstance().getStringCommonConfig("phone"));
        // Results go back in reverse order: the old-phone step finishes on RESULT_OK, then the
        // account screen shows the new phone.
        shadowOf(oldStep).receiveResult(second.intent, Activity.RESULT_OK, null);
        assertTrue(oldStep.isFinishing());
        shadowOf(safe).receiveResult(first.intent, Activity.RESULT_OK, null);
        assertEquals(NEW_PHONE, ((TextView) safe.findViewById(R.id.tvAccountPhone)).getText().toString());
    }

    @Test
    public void anEmptyOrWrongCodeForTheOldPhoneGoesNoFurther() throws Exception {
        Activity safe = open(AccountAndSafeActivity.class, new Intent(RuntimeEnvironment.getApplication(), AccountAndSafeActivity.class));
        tap(safe.findViewById(R.id.viewUserAccount));
        Activity oldStep = open(UpdatePhoneActivity.class, shadowOf(safe).getNextStartedActivityForResult().intent);
        // Submitting with no code typed only sets the inline error under the code field; no step
        // is started.
        tap(oldStep.findViewById(R.id.tvSubmit));
        assertEquals(oldStep.getString(R.string.verification_not_empty),
                ((TextView) oldStep.findViewById(R.id.commonGetCode).findViewById(R.id.tvErrorMsg)).getText().toString());

        tap(oldStep.findViewById(R.id.commonGetCode).findViewById(R.id.tvGetCode));
        String code = waitFor(() -> backend.accounts().lastCode(PHONE));
        // Whatever code was issued, the typed one differs: "000000", or "111111" when the issued
        // code happens to be "000000".
        type(oldStep, R.id.commonGetCode, "000000".equals(code) ? "111111" : "000000");
        tap(oldStep.findViewById(R.id.tvSubmit));
        // The wrong code is only rejected after the round trip, so the toast text is polled.
        assertEquals("verification code is wrong", waitFor(ShadowToast::getTextOfLatestToast));
        assertNull(shadowOf(oldStep).getNextStartedActivityForResult());
        // The account's phone is untouched after the refused code.
        assertEquals(PHONE, account.phone);
    }

    @Test
    public void aPasswordResetStopsAtTheHiddenPasswordRule() throws Exception {
        Activity safe = open(AccountAndSafeActivity.class, new Intent(RuntimeEnvironment.getApplication(), AccountAndSafeActivity.class));
        tap(safe.findViewById(R.id.viewResetPwd));
        Intent next = shadowOf(safe).getNextStartedActivity();
        // The password row starts ResetPwdActivity with type 1; a missing extra would read as 0.
        assertEquals(1, next.getIntExtra("type", 0));
        Activity reset = open(ResetPwdActivity.class, next);
        tap(reset.findViewById(R.id.commonGetCode).findViewById(R.id.tvGetCode));
        type(reset, R.id.commonGetCode, waitFor(() -> backend.accounts().lastCode(PHONE)));
        // An 8-character password of letters and digits; after submit the field shows the
        // pwd_rule_length error.
        type(reset, R.id.commonNewPwd, "abc12345");
        tap(reset.findViewById(R.id.tvSubmit));

        assertEquals(reset.getString(R.string.pwd_rule_length),
                ((TextView) reset.findViewById(R.id.commonNewPwd).findViewById(R.id.tvErrorMsg)).getText().toString());
        // No password hash reached the account, so the reset never got past the password rule.
        assertNull(account.passwordHash);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views are ready to
        // find and click.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Types into the EditText of a CommonEdittext or CommonGetCodeEdittext. */
    private static void type(Activity activity, int field, String text) {
        ((TextView) activity.findViewById(field).findViewById(R.id.etValue)).setText(text);
    }

    /** A user\'s pause, then a tap: the screens drop taps that come within 450 ms of the last one (ClickThrottle). */
    private static void tap(View view) throws InterruptedException {
        // The half-second sleep passes the 450 ms window in wall-clock time, which the throttle
        // measures.
        Thread.sleep(500);
        // A second of looper time then runs whatever the last tap posted, delayed work included,
        // before the next click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        // The idle afterwards runs what the click posted, so on-device results such as the inline
        // error are in place when the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

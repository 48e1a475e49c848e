/*
 * Follows the forgotten-password path from the login screen: the phone typed on the password
 * sign-in tab carries over into ForgetPasswordActivity, a code is requested and read back from the
 * backend, and a new password is submitted. The test ends on the screen's length-rule error under
 * the password field, with the account's stored hash and its last issued code both unchanged. The
 * type and text helpers reach into the composite fields through their inner etValue and tvErrorMsg
 * views.
 */
package com.ralsaren.cn.ui.login;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.widget.CommonEdittext;
import com.ralsaren.standin.Account;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * PENDING (round 4): fails before the first tap: LoginFragment.initData reads AppSettings, whose
 * MMKV (mmkv-static, native) is never initialised and cannot load under Robolectric. Move back to
 * src/test/java/com/ralsaren/cn/ui/login once MMKV runs on the JVM (a stand-in), then run.
 *
 *
 * Forgotten password: ForgetPasswordActivity opened from the login screen's
 * "forgot password" link, code sent by ResetPwdPresenter → ResetPwdAPI → the stand-in backend.
 * AppUtils.isValidPassword holds a hidden (empty) pattern, left as it is, so every new password
 * is refused on the screen: the job is tested up to that check, and user/user/updatePassword is
 * not reached.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest extends StandInTest {

    /**
     * The phone both the backend account and the typed fields use; the assertions compare the code
     * and the screen's phone field against it.
     */
    private static final String PHONE = "13800000042";

    private Account account;

    @Before
    public void setUp() throws Exception {
        account = backend.accounts().create(PHONE, "86");
        // A known hash value lets the final assertion show the backend never changed the password.
        account.passwordHash = "old";
    }

    @Test
    public void forgottenPasswordSendsTheCodeAndStopsAtTheHiddenPasswordRule() throws Exception {
        Intent loginIntent = new Intent(RuntimeEnvironment.getApplication(), LoginDesignActivity.class);
        loginIntent.putExtra("operation", "login");
        Activity login = Robolectric.buildActivity(LoginDesignActivity.class, loginIntent).setup().get();
        // The login screen is laid out and idled with LoginDesignActivityTest's helper so its
        // pager's fragment views exist before any field is looked up.
        LoginDesignActivityTest.layOut(login);
        login.findViewById(R.id.tvPasswordSignIn).performClick();
        type(login, R.id.edtPhone, PHONE);
        login.findViewById(R.id.tvForgetPassword).performClick();
        // The typed phone reaches ForgetPasswordActivity through this intent, as the
        // edtForgotPhone assertion below checks.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetPasswordActivity.class.getName(), next.getComponent().getClassName());

        Activity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, next).setup().get();
        // Idling runs the work the new screen posted, so the phone field is filled before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PHONE, ((CommonEdittext) forget.findViewById(R.id.edtForgotPhone)).getText());
        Thread.sleep(500); // a user's pause: ClickThrottle drops taps within 450 ms
        forget.findViewById(R.id.edtForgotCode).findViewById(R.id.tvGetCode).performClick();
        // The code request is answered asynchronously, so the backend's last code for the phone is
        // polled until it exists.
        String code = waitFor(() -> backend.accounts().lastCode(PHONE));

        type(forget, R.id.edtForgotCode, code);
        type(forget, R.id.edtForgotPassword, "newpass99");
        assertTrue("the button enables once all three fields are filled", forget.findViewById(R.id.btnForgotSure).isEnabled());
        Thread.sleep(500);
        forget.findViewById(R.id.btnForgotSure).performClick();
        // Idling lets the submit click's field checks post their error text before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(forget.getString(R.string.pwd_rule_length), text(forget, R.id.edtForgotPassword, R.id.tvErrorMsg));
        assertEquals("old", account.passwordHash);
        // The rule error, the unchanged hash and the same last code together show the reset never
        // reached the backend.
        assertEquals("the code is still unused", code, backend.accounts().lastCode(PHONE));
    }

    /**
     * Each field is a composite view, so the text goes to the EditText with id etValue inside it.
     */
    private static void type(Activity activity, int field, String text) {
        ((TextView) activity.findViewById(field).findViewById(R.id.etValue)).setText(text);
    }

    /**
     * Reads the text of one part, such as tvErrorMsg, inside a composite field.
     */
    private static String text(Activity activity, int field, int part) {
        return ((TextView) activity.findViewById(field).findViewById(part)).getText().toString();
    }
}

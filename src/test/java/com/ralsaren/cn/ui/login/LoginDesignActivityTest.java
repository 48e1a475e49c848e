/*
 * Drives the login screens end to end against the backend. setUp creates an account whose stored
 * hash is the app's own hash of PASSWORD and clears the stored token, so every test starts logged
 * out. The tests type into the composite fields, request codes, read each issued code back from
 * the backend and follow the started intents. They check the backend's account for the stored
 * token and the values CommonConfigBiz keeps. The static loginIntent, open and layOut helpers are
 * also used by the other login tests in this package to build screens the same way.
 */
package com.ralsaren.cn.ui.login;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.ui.user.PerfectingUserInfoActivity;
import com.ralsaren.cn.ui.user.ThirdBindPhoneActivity;
import com.ralsaren.cn.utils.AppUtils;
import com.ralsaren.greendao.biz.CommonConfigBiz;
import com.ralsaren.standin.Account;
import com.ralsaren.third.login.ThirdSignInService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/**
 * Login, register, QQ/WeChat sign-in: LoginDesignActivity opened as the app
 * opens it (operation=login / register); LoginFragment, RegisterFragment and the next screens
 * they open, through their presenters and APIs to the stand-in backend.
 * AppUtils' password and nickname rules hold hidden (empty) patterns, left as they are, so the
 * screens refuse every non-empty password and nickname: those jobs are tested up to that check.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginDesignActivityTest extends StandInTest {

    private static final String PHONE = "13800000042";
    private static final String PASSWORD = "abc12345";

    /**
     * Recreated in setUp for each test; the assertions compare it with the account the backend
     * maps the stored token to.
     */
    private Account account;

    @Before
    public void setUp() throws Exception {
        account = backend.accounts().create(PHONE, "86");
        // The hash is made with the app's own hashRepeatedly, so the backend holds the same kind
        // of value the app computes from PASSWORD.
        account.passwordHash = AppUtils.CommonHelper.hashRepeatedly(PASSWORD);
        // the local store outlives a test: start logged out, as on a fresh install
        CommonConfigBiz.getInstance().putCommonConfig("token", "");
    }

    @Test
    public void smsCodeLoginStoresTheLoginAndOpensTheDesktop() throws Exception {
        Activity activity = open(LoginDesignActivity.class, loginIntent("login"));
        type(activity, R.id.edtPhone, PHONE);
        getCode(activity, R.id.edtCode);
        // waitFor polls until the backend has issued a code for the phone, and that code is typed
        // straight into the field.
        type(activity, R.id.edtCode, waitFor(() -> backend.accounts().lastCode(PHONE)));
        activity.findViewById(R.id.btnSignIn).performClick();

        Intent next = waitFor(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals("com.ralsaren.cn.ui.system.SystemActivity", next.getComponent().getClassName());
        assertEquals(98, next.getIntExtra("type", 0));
        assertTrue("the login screen closes", activity.isFinishing());
        // The locally saved token must be one the backend maps to this account, and the saved
        // user_id and phone must match it.
        assertEquals(account, backend.accounts().byToken(config("token")));
        assertEquals(account.id, config("user_id"));
        assertEquals(PHONE, config("phone"));
    }

    @Test
    public void loginRefusesEmptyFieldsTheHiddenPasswordRuleAnUnknownPhoneAndAWrongCode() throws Exception {
        Activity activity = open(LoginDesignActivity.class, loginIntent("login"));
        // The steps go from empty code, to empty password, to a well-formed password, to an
        // unregistered phone, to a wrong code; none of them may start an activity or store a
        // token.
        signIn(activity, PHONE, R.id.edtCode, "");
        assertEquals(activity.getString(R.string.verification_not_empty), errorOf(activity, R.id.edtCode));

        // The first tap moves to password sign-in; the second tap below goes back to the code
        // field for the last two attempts.
        activity.findViewById(R.id.tvPasswordSignIn).performClick();
        signIn(activity, PHONE, R.id.edtPassword, "");
        assertEquals(activity.getString(R.string.pwd_not_empty), errorOf(activity, R.id.edtPassword));
        // the rule's pattern is hidden (empty): a well-formed password is refused on the screen
        signIn(activity, PHONE, R.id.edtPassword, PASSWORD);
        assertEquals(activity.getString(R.string.text_password_rule), errorOf(activity, R.id.edtPassword));

        activity.findViewById(R.id.tvPasswordSignIn).performClick();
        // The code is issued for a phone with no account, so the refusal that follows comes from
        // the unknown account.
        backend.accounts().issueCode("13900000000");
        signIn(activity, "13900000000", R.id.edtCode, backend.accounts().lastCode("13900000000"));
        assertEquals("account does not exist", waitFor(ShadowToast::getTextOfLatestToast));

        // Clearing the earlier toast keeps the next wait from returning the stale account error.
        ShadowToast.reset();
        String code = backend.accounts().issueCode(PHONE);
        // The wrong code is whichever of 000000 and 111111 differs from the code just issued, so
        // it is wrong whatever the backend drew.
        signIn(activity, PHONE, R.id.edtCode, "000000".equals(code) ? "111111" : "000000");
        assertEquals("verification code is wrong", waitFor(ShadowToast::getTextOfLatestToast));

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("", config("token"));
    }

    @Test
    public void registerLogsTheNewAccountInAndAsksForNicknameAndPassword() throws Exception {
        String phone = "13800000077";
        Activity activity = open(LoginDesignActivity.class, loginIntent("register"));
        type(activity, R.id.edtRegisterPhone, phone);
        getCode(activity, R.id.edtRegisterCode);
        type(activity, R.id.edtRegisterCode, waitFor(() -> backend.accounts().lastCode(phone)));
        activity.findViewById(R.id.tvRule1).performClick();
        activity.findViewById(R.id.btnRegisterIn).performClick();

        Intent next = waitFor(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(PerfectingUserInfoActivity.class.getName(), next.getComponent().getClassName());
        // find returns the account that registration created; it must exist and be the one the
        // saved token maps to.
        Account created = backend.accounts().find(phone);
        assertNotNull(created);
        assertEquals(created, backend.accounts().byToken(config("token")));
        assertEquals(created.id, config("user_id"));

        // PerfectingUserInfoActivity: the nickname rule's pattern is hidden (empty), so the step
        // stops there and user/user/setPasswordName is not reached
        Activity perfecting = open(PerfectingUserInfoActivity.class, next);
        type(perfecting, R.id.edtRegisterNickname, "newbie");
        type(perfecting, R.id.edtRegisterPassword, PASSWORD);
        perfecting.findViewById(R.id.btnNextStep).performClick();
        assertEquals(perfecting.getString(R.string.text_nickname_rule), errorOf(perfecting, R.id.edtRegisterNickname));
        // Registration by code leaves the new account without a password hash, and it stays null
        // because the nickname check stops the step.
        assertNull(created.passwordHash);
    }

    @Test
    public void qqSignInWithoutAPhoneBindsThePhoneAndLogsIn() throws Exception {
        // answerWith makes ThirdSignInService report this QQ profile; it is set again before the
        // second sign-in below.
        Map<String, String> qqUser = new HashMap<>();
        qqUser.put("openid", "qq-openid-1");
        qqUser.put("screen_name", "小明★");
        qqUser.put("iconurl", "http://q.example/a.png");
        qqUser.put("gender", "男");
        ThirdSignInService.answerWith(0, qqUser);
        Activity activity = open(LoginDesignActivity.class, loginIntent("login"));
        activity.findViewById(R.id.ivQQ).performClick();

        Intent next = waitFor(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(ThirdBindPhoneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("type", -1));
        assertEquals("qq-openid-1", next.getStringExtra("id"));
        // The bind screen receives the screen name with its trailing symbol removed.
        assertEquals("小明", next.getStringExtra("name"));
        // No token is stored until the phone is bound.
        assertEquals("", config("token"));

        Activity bind = open(ThirdBindPhoneActivity.class, next);
        type(bind, R.id.edtBindPhone, PHONE);
        getCode(bind, R.id.edtBindVerifyCode);
        type(bind, R.id.edtBindVerifyCode, waitFor(() -> backend.accounts().lastCode(PHONE)));
        // Pauses so the submit tap is not dropped as too close to the code request tap.
        tapPause();
        bind.findViewById(R.id.tvSubmit).performClick();

        Intent desktop = waitFor(() -> shadowOf(bind).getNextStartedActivity());
        assertEquals("com.ralsaren.cn.ui.system.SystemActivity", desktop.getComponent().getClassName());
        assertEquals(98, desktop.getIntExtra("type", 0));
        assertEquals(account, backend.accounts().byToken(config("token")));

        // the next QQ sign-in of the same user goes straight to the desktop
        ThirdSignInService.answerWith(0, qqUser);
        Activity again = open(LoginDesignActivity.class, loginIntent("login"));
        again.findViewById(R.id.ivQQ).performClick();
        Intent direct = waitFor(() -> shadowOf(again).getNextStartedActivity());
        assertEquals("com.ralsaren.cn.ui.system.SystemActivity", direct.getComponent().getClassName());
    }

    /**
     * In these tests operation is either login or register; with register the screen shows the
     * register fields.
     */
    static Intent loginIntent(String operation) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginDesignActivity.class);
        intent.putExtra("operation", operation);
        return intent;
    }

    /**
     * Builds the activity through setup and then lays the window out, since the pager's fragment
     * views, and with them the fields, exist only after layout.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        layOut(activity);
        return activity;
    }

    /** A frame drawn: lays the window out, so the ViewPager adds its fragments' views. */
    static void layOut(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        // Idling afterwards runs what the layout posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Always types into edtPhone and the given code or password field, then clicks and idles so
     * any error text is set before the caller reads it.
     */
    private static void signIn(Activity activity, String phone, int secretField, String secret) {
        type(activity, R.id.edtPhone, phone);
        type(activity, secretField, secret);
        activity.findViewById(R.id.btnSignIn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the EditText of a CommonEdittext or CommonGetCodeEdittext. */
    private static void type(Activity activity, int field, String text) {
        ((TextView) activity.findViewById(field).findViewById(R.id.etValue)).setText(text);
    }

    /**
     * Pauses first so the get-code tap is not dropped for following the previous tap too closely.
     */
    private static void getCode(Activity activity, int field) throws InterruptedException {
        tapPause();
        activity.findViewById(field).findViewById(R.id.tvGetCode).performClick();
    }

    /** A user's pause between taps: ClickThrottle drops a tap within 450 ms of the last one. */
    private static void tapPause() throws InterruptedException {
        Thread.sleep(500);
    }

    /**
     * Reads the error line under a composite field, empty while the field has passed its checks.
     */
    private static String errorOf(Activity activity, int field) {
        return ((TextView) activity.findViewById(field).findViewById(R.id.tvErrorMsg)).getText().toString();
    }

    /**
     * Reads the locally stored value; setUp writes token as empty, so an empty result means no
     * login was stored.
     */
    private static String config(String key) {
        return CommonConfigBiz.getInstance().getStringCommonConfig(key);
    }
}

package com.ralsaren.cn.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralsaren.cn.R;
import com.ralsaren.cn.utils.AppUtils;
import com.ralsaren.cn.widget.CommonEdittext;
import com.ralsaren.greendao.biz.CommonConfigBiz;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Job A2, password login: LoginDesignActivity opened as the app opens it (operation=login), the
 * user switches LoginFragment to password sign-in, types phone and password and taps sign in;
 * LoginPresenter → UserServiceAPI auth/authentication/form → the stand-in backend. The account is
 * registered beforehand through the stand-in's own endpoints (SMS code, registryNew, setPasswordName).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginDesignActivityTest {

    private static final String PHONE = "13800000042";
    private static final String PASSWORD = "abc12345";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private StandInServer backend;
    private final OkHttpClient http = new OkHttpClient();
    private LoginDesignActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = new StandInServer().start(0);
        System.setProperty("ralsaren.port", String.valueOf(backend.getPort()));
        registerAccount(PHONE, AppUtils.CommonHelper.hashRepeatedly(PASSWORD));
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty("ralsaren.port");
    }

    @Test
    public void passwordLoginStoresTheLoginAndOpensTheDesktop() throws Exception {
        openLoginAndSignIn(PHONE, PASSWORD);

        Intent next = waitFor(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals("com.ralsaren.cn.ui.system.SystemActivity", next.getComponent().getClassName());
        assertEquals(98, next.getIntExtra("type", 0));
        assertTrue("the login screen closes", activity.isFinishing());

        // what AppUtils.saveLoginInfo stored is the stand-in's session for this account
        String token = CommonConfigBiz.getInstance().getStringCommonConfig("token");
        Account account = backend.accounts().byToken(token);
        assertNotNull("stored token " + token + " is no session of the stand-in", account);
        assertEquals(PHONE, account.phone);
        assertEquals(account.id, CommonConfigBiz.getInstance().getStringCommonConfig("user_id"));
        assertEquals(PHONE, CommonConfigBiz.getInstance().getStringCommonConfig("phone"));
    }

    @Test
    public void anEmptyPasswordIsRefusedOnTheScreen() throws Exception {
        openLoginAndSignIn(PHONE, "");

        TextView error = activity.findViewById(R.id.edtPassword).findViewById(R.id.tvErrorMsg);
        assertEquals(activity.getString(R.string.pwd_not_empty), error.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("", CommonConfigBiz.getInstance().getStringCommonConfig("token"));
    }

    @Test
    public void aWrongPasswordShowsTheServersError() throws Exception {
        openLoginAndSignIn(PHONE, "xyz98765");

        String toast = waitFor(ShadowToast::getTextOfLatestToast);
        assertEquals("wrong account or password", toast);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("", CommonConfigBiz.getInstance().getStringCommonConfig("token"));
    }

    /** Starts the screen with the intent AppUtils.checkLoggedIn sends and signs in as a user would. */
    private void openLoginAndSignIn(String phone, String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginDesignActivity.class);
        intent.putExtra("operation", "login");
        activity = Robolectric.buildActivity(LoginDesignActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.tvPasswordSignIn).performClick();
        ((CommonEdittext) activity.findViewById(R.id.edtPhone)).getEtValue().setText(phone);
        ((CommonEdittext) activity.findViewById(R.id.edtPassword)).getEtValue().setText(password);
        activity.findViewById(R.id.btnSignIn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The account, made through the stand-in's endpoints: SMS code, registryNew, setPasswordName. */
    private void registerAccount(String phone, String passwordHash) throws Exception {
        post("user/verificationCode/sendMessage", new FormBody.Builder()
                .add("type", "1").add("phone", phone).add("phoneAreaCode", "86").build());
        String code = backend.accounts().lastCode(phone);
        JsonObject registered = post("auth/authentication/registryNew", RequestBody.create(JSON,
                "{\"phone\":\"" + phone + "\",\"code\":\"" + code + "\",\"invitationCode\":\"\",\"phoneAreaCode\":\"86\"}"));
        String userId = registered.getAsJsonObject("data").get("userId").getAsString();
        post("user/user/setPasswordName", new FormBody.Builder()
                .add("userId", userId).add("nickname", "tester").add("password", passwordHash).build());
    }

    private JsonObject post(String path, RequestBody body) throws Exception {
        Request request = new Request.Builder().url(backend.baseUrl() + path).post(body).build();
        try (Response response = http.newCall(request).execute()) {
            JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
            assertEquals(path + ": " + json, 200, json.get("code").getAsInt());
            return json;
        }
    }

    /** Runs the main looper until the value is there; the request runs on an RxJava io thread. */
    private static <T> T waitFor(Callable<T> value) throws Exception {
        long deadline = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.call();
            if (result != null) {
                return result;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("no answer from the stand-in backend within 20 s");
            }
            Thread.sleep(10);
        }
    }
}

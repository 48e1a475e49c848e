package com.ralsaren.cn.ui.login.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralsaren.cn.bean.LoginBean;
import com.ralsaren.cn.ui.login.view.ILoginView;
import com.ralsaren.cn.utils.AppUtils;
import com.ralsaren.greendao.biz.CommonConfigBiz;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Job A2, password login, through LoginPresenter (the screen, LoginFragment, is still left out of
 * the build): UserServiceAPI auth/authentication/form against the stand-in backend, with an account
 * registered through the stand-in's own endpoints (SMS code, registryNew, setPasswordName).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPresenterTest {

    private static final String PHONE = "13800000042";
    private static final String PASSWORD = "abc12345";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private StandInServer backend;
    private final OkHttpClient http = new OkHttpClient();
    private RecordingView view;
    private LoginPresenter presenter;

    @Before
    public void setUp() throws Exception {
        backend = new StandInServer().start(0);
        System.setProperty("ralsaren.port", String.valueOf(backend.getPort()));
        registerAccount(PHONE, AppUtils.CommonHelper.hashRepeatedly(PASSWORD));
        view = new RecordingView();
        presenter = new LoginPresenter();
        presenter.attachIBaseView(view);
    }

    @After
    public void tearDown() {
        presenter.cancelObjectAll();
        backend.stop();
        System.clearProperty("ralsaren.port");
    }

    @Test
    public void passwordLoginStoresTheLogin() throws Exception {
        presenter.loginByPassword(PHONE, PASSWORD, "86", "CN");
        waitFor(() -> view.loggedIn != null || view.errorMsg != null ? Boolean.TRUE : null);

        assertNotNull("loginSuccess, got error " + view.errorMsg, view.loggedIn);
        assertEquals("[show, hide, loginSuccess]", view.calls.toString());
        String token = CommonConfigBiz.getInstance().getStringCommonConfig("token");
        Account account = backend.accounts().byToken(token);
        assertNotNull("stored token " + token + " is no session of the stand-in", account);
        assertEquals(PHONE, account.phone);
        assertEquals(account.id, CommonConfigBiz.getInstance().getStringCommonConfig("user_id"));
        assertEquals(PHONE, CommonConfigBiz.getInstance().getStringCommonConfig("phone"));
    }

    @Test
    public void aWrongPasswordReachesTheViewAsTheServersError() throws Exception {
        presenter.loginByPassword(PHONE, "xyz98765", "86", "CN");
        waitFor(() -> view.loggedIn != null || view.errorMsg != null ? Boolean.TRUE : null);

        assertEquals("wrong account or password", view.errorMsg);
        assertEquals(Integer.valueOf(1003), view.errorCode);
        assertEquals("[show, hide, error]", view.calls.toString());
        assertEquals("", CommonConfigBiz.getInstance().getStringCommonConfig("token"));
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

    /** The screen's side of the presenter: records what it is told, in order. */
    private static final class RecordingView implements ILoginView {
        final List<String> calls = new ArrayList<>();
        LoginBean loggedIn;
        String errorMsg;
        Integer errorCode;

        @Override
        public void showLoadingDialog() {
            calls.add("show");
        }

        @Override
        public void hideLoadDialog() {
            calls.add("hide");
        }

        @Override
        public void showErrorInfo(String msg, int code) {
            calls.add("error");
            errorMsg = msg;
            errorCode = code;
        }

        @Override
        public void loginSuccess(LoginBean info) {
            calls.add("loginSuccess");
            loggedIn = info;
        }

        @Override
        public void getUserInfoSuccess(String info) {
        }

        @Override
        public void sendCodeSuc() {
        }

        @Override
        public void sendCodeFailed(String msg, int code) {
        }

        @Override
        public void thirdLoginSuccess(LoginBean info, int type) {
        }
    }
}

/*
 * Drives RegisterAPI.register through the app's RetrofitManager and a recording ResponseSubscriber
 * to cover two failure paths. Each test points the app at a port through the "ralsaren.port"
 * system property before making the request. tearDown stops any backend and clears the property,
 * so later tests do not inherit a stale port. The register helper requests on an io thread,
 * delivers on the main looper, and polls until onSuccess or onFailure marks the subscriber done.
 */
package com.ralsaren.cn.http.subscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralsaren.cn.bean.LoginBean;
import com.ralsaren.cn.http.data.response.BaseResponse;
import com.ralsaren.cn.http.retrofit.RetrofitManager;
import com.ralsaren.cn.ui.login.api.RegisterAPI;
import com.ralsaren.standin.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The failure paths of ResponseSubscriber through the real RetrofitManager: a BaseResponse with a
 * non-success code from the stand-in backend, and a refused connection, both reach onFailure and
 * never onSuccess.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseSubscriberTest {

    private StandInServer backend;

    @After
    public void tearDown() {
        // The refused-connection test never starts a backend, so the field can be null here.
        if (backend != null) {
            backend.stop();
        }
        System.clearProperty("ralsaren.port");
    }

    @Test
    public void aNonSuccessCodeGoesToOnFailureWithTheServersCodeAndMessage() throws Exception {
        backend = new StandInServer().start(0);
        // Start(0) lets the backend pick a free port, and the property carries that port to the
        // app before the request is made.
        System.setProperty("ralsaren.port", String.valueOf(backend.getPort()));

        // No code was sent to this phone, so the stand-in answers {"code":1001,"msg":…,"data":null}.
        RecordingSubscriber subscriber = register("13800000002", "123456");

        assertFalse(subscriber.succeeded);
        // The 1001 code and the message come straight from the backend's response body. This shows
        // that onFailure receives the server's own code and message.
        assertEquals(1001, subscriber.failureCode);
        assertEquals("verification code is wrong", subscriber.failureMsg);
    }

    @Test
    public void aRefusedConnectionGoesToOnFailureAsConnectFailed() throws Exception {
        int closedPort;
        // Binding to port 0 and then closing the socket yields a port that was free a moment ago
        // and now has no listener, so connecting to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("ralsaren.port", String.valueOf(closedPort));

        RecordingSubscriber subscriber = register("13800000003", "123456");

        assertFalse(subscriber.succeeded);
        assertEquals(ResponseSubscriber.CODE_CONNECT_FAILED, subscriber.failureCode);
        // Only a non-empty message is required; its exact text is not pinned.
        assertTrue(subscriber.failureMsg != null && !subscriber.failureMsg.isEmpty());
    }

    /** RegisterAPI.register as the presenters call it: io thread for the request, main thread for the answer. */
    private static RecordingSubscriber register(String phone, String code) throws Exception {
        RegisterAPI api = RetrofitManager.getInstance().getRetrofit().create(RegisterAPI.class);
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("invitationCode", "");
        params.put("phoneAreaCode", "86");
        RecordingSubscriber subscriber = new RecordingSubscriber();
        api.register(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        // The wait is capped at 20 s, and done is checked again on every pass.
        long deadline = System.currentTimeMillis() + 20_000;
        while (!subscriber.done) {
            if (System.currentTimeMillis() > deadline) {
                fail("no answer within 20 s");
            }
            Thread.sleep(10);
            // observeOn(mainThread) posts the callbacks to the main looper, and under Robolectric
            // that work runs only when the looper is idled. Without this call, done would never
            // become true.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return subscriber;
    }

    private static final class RecordingSubscriber extends ResponseSubscriber<BaseResponse<LoginBean>> {
        /**
         * done is the only field the polling loop reads; the other fields are read only after it
         * has become true.
         */
        volatile boolean done;
        boolean succeeded;
        String failureMsg;
        int failureCode;

        @Override
        public void onSuccess(BaseResponse<LoginBean> response) {
            succeeded = true;
            done = true;
        }

        @Override
        public void onFailure(String msg, int code) {
            failureMsg = msg;
            failureCode = code;
            done = true;
        }
    }
}

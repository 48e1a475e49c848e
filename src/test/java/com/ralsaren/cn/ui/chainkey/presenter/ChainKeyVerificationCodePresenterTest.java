/*
 * Drives ChainKeyVerificationCodePresenter with a view that records each callback, against the
 * backend StandInTest provides. Each test asks for a code, reads the code the backend issued for
 * the phone, verifies it or a different one, then waits until the view reports success or an error
 * and compares the recorded call order as a string.
 */
package com.ralsaren.cn.ui.chainkey.presenter;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.ui.chainkey.view.IChainKeyVerificationCodeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * ChainKeyVerificationCodePresenter through the real RetrofitManager (url_name "user") against the
 * stand-in backend: the code the stand-in sends by "SMS" verifies, a wrong one reaches the view as
 * the server's error.
 */
@RunWith(RobolectricTestRunner.class)
public class ChainKeyVerificationCodePresenterTest extends StandInTest {

    private static final String PHONE = "13800000001";
    private static final String AREA_CODE = "86";
    /**
     * Passed as the type to both sendVerificationCode and verifyCode in each test.
     */
    private static final int TYPE = 5;

    private RecordingView view;
    private ChainKeyVerificationCodePresenter presenter;

    @Before
    public void setUp() throws Exception {
        view = new RecordingView();
        presenter = new ChainKeyVerificationCodePresenter();
        presenter.attachIBaseView(view);
    }

    @After
    public void tearDown() {
        presenter.cancelObjectAll();
    }

    @Test
    public void theCodeSentToThePhoneVerifies() throws Exception {
        presenter.sendVerificationCode(TYPE, PHONE, AREA_CODE);
        // lastCode stays null until a code is issued for the phone, so this waits until the send
        // has reached the backend.
        String code = waitFor(() -> backend.accounts().lastCode(PHONE));

        presenter.verifyCode(TYPE, PHONE, code, AREA_CODE);
        // Ends on either outcome, so a wrong result fails the assertions below with its message
        // instead of waiting on.
        waitFor(() -> view.verified || view.errorCode != null ? Boolean.TRUE : null);

        assertTrue("codeVerificationSuc, got error " + view.errorMsg, view.verified);
        // No codeSent entry is expected here; the list holds only show, hide and verified.
        assertEquals("[show, hide, verified]", view.calls.toString());
    }

    @Test
    public void aWrongCodeReachesTheViewAsTheServersError() throws Exception {
        presenter.sendVerificationCode(TYPE, PHONE, AREA_CODE);
        String code = waitFor(() -> backend.accounts().lastCode(PHONE));
        // The issued code is six random digits and can itself be 000000, so the other value is
        // used then: issued 000000 gives 111111, anything else gives 000000.
        String wrong = code.equals("000000") ? "111111" : "000000";

        presenter.verifyCode(TYPE, PHONE, wrong, AREA_CODE);
        waitFor(() -> view.verified || view.errorCode != null ? Boolean.TRUE : null);

        assertFalse(view.verified);
        assertEquals(Integer.valueOf(1001), view.errorCode);
        // Same text the account endpoints return when a code does not match.
        assertEquals("verification code is wrong", view.errorMsg);
        assertEquals("[show, hide, error]", view.calls.toString());
    }

    /** The screen's side of the presenter: records what it is told, in order. */
    private static final class RecordingView implements IChainKeyVerificationCodeView {
        final List<String> calls = new ArrayList<>();
        boolean verified;
        String errorMsg;
        /**
         * Boxed so that null means no error has arrived yet; both waits test it for that.
         */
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
        public void showErrorInfo(String msg, int errStats) {
            calls.add("error");
            errorMsg = msg;
            errorCode = errStats;
        }

        @Override
        public void getCodeSuc() {
            calls.add("codeSent");
        }

        @Override
        public void codeVerificationSuc() {
            calls.add("verified");
            verified = true;
        }

        @Override
        public void sendCodeFailed(String msg, int code) {
            calls.add("sendFailed");
            errorMsg = msg;
            // A failed send fills the same fields, so it also ends the wait after verifyCode and
            // its message shows in the failure text.
            errorCode = code;
        }

        @Override
        public void getRandomCodeSuc(String randomCode) {
            calls.add("randomCode");
            // Fails the test from inside the callback if the code is null.
            assertNotNull(randomCode);
        }
    }
}

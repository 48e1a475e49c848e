/*
 * Tests AreaCodePresenter without its activity: setUp gives it the application context, a
 * lifecycle provider whose transformer passes every Observable through unchanged, and a
 * RecordingView, and tearDown cancels its pending work. The loading test checks the list's size,
 * its pinned head, the letter order and group marks, and the order of the view calls; the failure
 * test stops the backend before loading. A third test builds the login and register screens and
 * checks that their area-code fields start SelectAreaCodeActivity.
 */
package com.ralsaren.cn.ui.login;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.base.library.main.lifecycle.LifecycleEvent;
import com.base.library.main.lifecycle.LifecycleProvider;
import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.bean.AreaCodeBean;
import com.ralsaren.cn.ui.login.presenter.AreaCodePresenter;
import com.ralsaren.cn.ui.login.view.ISelectAreaCodeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;

/**
 * The area code the login sends with the phone number: AreaCodePresenter (the presenter of
 * SelectAreaCodeActivity) loads [user] user/phoneCode/findPhoneCode from the stand-in backend through
 * the real RetrofitManager, sorts it with the pinned codes first and hands the side-bar letters to
 * the view, here a small recording view. The login and register phone fields' area code opens
 * SelectAreaCodeActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginAreaCodeTest extends StandInTest {

    /**
     * Rebuilt in setUp for each test, so calls, codes, sideBar and errorMsg start empty or null.
     */
    private RecordingView view;
    private AreaCodePresenter presenter;

    @Before
    public void setUp() throws Exception {
        view = new RecordingView();
        presenter = new AreaCodePresenter();
        presenter.setContext(RuntimeEnvironment.getApplication());
        // An identity transformer: no lifecycle event can cut the load short, so the result always
        // reaches the view.
        presenter.setLifeCycleAction(new LifecycleProvider() {
            @Override
            public <T> Observable.Transformer<T, T> bindUntilEvent(LifecycleEvent event) {
                return observable -> observable;
            }
        });
        presenter.attachIBaseView(view);
    }

    @After
    public void tearDown() {
        // Cancels the presenter's outstanding requests so none outlives the test and calls into
        // the next one's state.
        presenter.cancelObjectAll();
    }

    @Test
    public void theAreaCodesLoadSortedWithThePinnedOnesFirst() throws Exception {
        presenter.loadAreaCodes();
        // The wait ends on either outcome, so a failed load shows up through the assertions below
        // rather than as a timeout.
        waitFor(() -> view.codes != null || view.errorMsg != null ? Boolean.TRUE : null);

        assertNull(view.errorMsg);
        // Fourteen entries, the first five marked # and holding 86, 852, 853, 886 and 61 in that
        // order.
        assertEquals(14, view.codes.size());
        List<String> pinned = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            assertEquals("#", view.codes.get(i).getLetter());
            pinned.add(view.codes.get(i).getPhoneCode());
        }
        assertEquals(Arrays.asList("86", "852", "853", "886", "61"), pinned);
        // the rest follow by initial, each group's first entry marked, and the letters go to the side bar
        AreaCodeBean previous = null;
        // After the pinned entries every letter is one capital, in non-decreasing order;
        // isFirstLetterInGroup must be true exactly when the letter differs from the previous
        // entry's, so letters A, A, B give true, false, true.
        for (AreaCodeBean bean : view.codes.subList(5, view.codes.size())) {
            assertTrue(bean.getLetter().matches("[A-Z]"));
            if (previous != null) assertTrue(previous.getLetter().compareTo(bean.getLetter()) <= 0);
            assertEquals(previous == null || !previous.getLetter().equals(bean.getLetter()), bean.isFirstLetterInGroup());
            previous = bean;
        }
        assertNotNull(view.sideBar);
        // The side bar letters come without the pinned group's #.
        assertFalse(Arrays.asList(view.sideBar).contains("#"));
        // The view must be told to show and then hide the loading dialog, and to set the side bar
        // before it receives the codes.
        assertEquals("[show, hide, sideBar, codes]", view.calls.toString());
    }

    @Test
    public void theLoginAndRegisterPhoneFieldsOpenTheAreaCodes() throws Exception {
        for (String operation : new String[] {"login", "register"}) {
            // Both operations open the same activity built the login tests' way; only the phone
            // field differs, edtPhone for login and edtRegisterPhone for register.
            Activity screen = LoginDesignActivityTest.open(LoginDesignActivity.class, LoginDesignActivityTest.loginIntent(operation));
            View phone = screen.findViewById("login".equals(operation) ? R.id.edtPhone : R.id.edtRegisterPhone);
            phone.findViewById(R.id.areaCodeTv).performClick();
            Intent picker = shadowOf(screen).getNextStartedActivity();
            assertEquals(SelectAreaCodeActivity.class.getName(), picker.getComponent().getClassName());
        }
    }

    @Test
    public void anUnreachableServerReachesTheViewAsAnError() throws Exception {
        // With the backend stopped, the request fails and must reach the view through
        // showErrorInfo with no code list.
        backend.stop();
        presenter.loadAreaCodes();
        waitFor(() -> view.codes != null || view.errorMsg != null ? Boolean.TRUE : null);

        assertNull(view.codes);
        assertNotNull(view.errorMsg);
        // The call list serves as the failure message, showing what the view was told instead.
        assertTrue(view.calls.toString(), view.calls.contains("error"));
    }

    /** The screen's side of the presenter: records what it is told, in order. */
    private static final class RecordingView implements ISelectAreaCodeView {
        final List<String> calls = new ArrayList<>();
        List<AreaCodeBean> codes;
        String[] sideBar;
        String errorMsg;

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
            // String.valueOf turns a null msg into the text "null", so errorMsg is non-null
            // whenever showErrorInfo has been called.
            errorMsg = String.valueOf(msg);
        }

        @Override
        public void getAreaCodeSuc(List<AreaCodeBean> areaCodeList) {
            calls.add("codes");
            codes = areaCodeList;
        }

        @Override
        public void setSideBarText(String[] texts) {
            calls.add("sideBar");
            sideBar = texts;
        }
    }
}

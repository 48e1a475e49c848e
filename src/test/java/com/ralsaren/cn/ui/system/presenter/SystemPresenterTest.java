/*
 * Drives SystemPresenter's agreement check twice around an acceptance and reads the results off a
 * recording view. setUp creates and logs in an account on the backend from StandInTest. It then
 * gives the presenter the application context, a lifecycle binding that never cuts a stream short,
 * and a dynamic ISystemView proxy that appends every call to calls. next(count) waits through
 * MainLooper.waitFor until the count-th call has arrived and returns it, so the assertions follow
 * the order in which the presenter reached the view.
 */
package com.ralsaren.cn.ui.system.presenter;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.base.library.main.lifecycle.LifecycleEvent;
import com.base.library.main.lifecycle.LifecycleProvider;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.ui.system.view.ISystemView;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.ItBarEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;

/**
 * The cloud internet bar's agreement gate: the desktop's `yunwangba` tile asks the server
 * whether the user accepted the net bar agreement (internetbar/netBar/judgeProtocol); 0 makes
 * SystemActivity show the agreement dialog, whose "agree" sends insertProtocol; after that the
 * server answers 1 and the bar opens. Through SystemPresenter with a recording desktop view: the
 * desktop itself (SystemActivity) starts the launcher's whole world (push, sockets, app list), and
 * opening the bar after the gate needs the JPush registration id, which only a device has.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemPresenterTest extends StandInTest {

    private SystemPresenter presenter;
    private String userId;
    /**
     * A copy-on-write list lets the proxy append while waitFor reads it, without a
     * ConcurrentModificationException.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        Account account = backend.accounts().create("13800000005", "86");
        userId = account.id;
        logIn(backend, account);
        presenter = new SystemPresenter();
        presenter.setContext(RuntimeEnvironment.getApplication());
        presenter.setLifeCycleAction(new LifecycleProvider() {
            @Override
            public <T> Observable.Transformer<T, T> bindUntilEvent(LifecycleEvent event) {
                // Returns each stream unchanged, so no lifecycle event ends a request early during
                // the test.
                return observable -> observable;
            }
        });
        // the desktop's side: records each call with its first argument
        presenter.attachIBaseView((ISystemView) Proxy.newProxyInstance(ISystemView.class.getClassLoader(),
                new Class<?>[]{ISystemView.class}, (proxy, method, args) -> {
                    // Object's own methods (equals, hashCode, toString) are answered by the test
                    // instance, so they neither fail on the proxy nor appear as recorded calls.
                    if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
                    // A call is recorded as its method name plus its first argument, so
                    // judgeProtocolSuc(0) becomes "judgeProtocolSuc 0"; a call without arguments
                    // is recorded by name alone.
                    calls.add(method.getName() + (args == null || args.length == 0 ? "" : " " + args[0]));
                    return null;
                }));
    }

    @After
    public void tearDown() {
        presenter.cancelObjectAll();
    }

    private String next(int count) throws Exception {
        // Yields null until at least count calls exist, which waitFor treats as not yet; next(3)
        // therefore answers the third call, not the latest one.
        return waitFor(() -> calls.size() >= count ? calls.get(count - 1) : null);
    }

    @Test
    public void theNetBarOpensOnlyOnceTheAgreementIsAccepted() throws Exception {
        View tile = new View(RuntimeEnvironment.getApplication());
        presenter.startYunwangbaLogin(tile);
        assertEquals("judgeProtocolSuc 0", next(1)); // not agreed: the desktop shows the agreement dialog

        presenter.showAgreementAccepted(tile); // "agree and continue"
        assertTrue(next(2).startsWith("agreeProtocolSuc"));
        // The backend must have stored the acceptance; it is not enough for the view to have been
        // told.
        assertTrue(ItBarEndpoints.of(backend).agreed.contains(userId));

        presenter.startYunwangbaLogin(tile);
        assertEquals("judgeProtocolSuc 1", next(3)); // agreed: the desktop opens the bar
    }
}

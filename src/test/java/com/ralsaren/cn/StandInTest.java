package com.ralsaren.cn;

import com.ralsaren.greendao.biz.CommonConfigBiz;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.StandInServer;

import org.junit.After;
import org.junit.Before;

/**
 * For tests: the stand-in backend on a free port of 127.0.0.1, the app pointed at it for the test
 * and the backend stopped after it.
 */
public abstract class StandInTest {

    protected StandInServer backend;

    @Before
    public void startBackend() throws Exception {
        // Each test gets its own backend on a free port, so accounts never carry over from one
        // test to the next.
        backend = new StandInServer().start(0);
        System.setProperty("ralsaren.port", String.valueOf(backend.getPort()));
    }

    @After
    public void stopBackend() {
        backend.stop();
        // Cleared so a later test without a backend does not reach this stopped port.
        System.clearProperty("ralsaren.port");
    }

    /** The user signed in on this device, as the login screen leaves it: user id and token stored. */
    protected static void logIn(StandInServer backend, Account account) {
        // Stored under the keys "user_id" and "token".
        CommonConfigBiz.getInstance().putCommonConfig("user_id", account.id);
        CommonConfigBiz.getInstance().putCommonConfig("token", backend.accounts().login(account));
    }
}

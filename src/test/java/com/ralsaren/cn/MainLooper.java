package com.ralsaren.cn;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** For tests: the app's requests run on an RxJava io thread and answer on the main looper. */
public final class MainLooper {

    private MainLooper() {
    }

    /** Runs the main looper until the value is there (at most 60 s: a busy machine answers slowly). */
    public static <T> T waitFor(Callable<T> value) throws Exception {
        long deadline = System.currentTimeMillis() + 60_000;
        while (true) {
            // Idles first so an answer already posted to the main looper is delivered before the
            // value is read.
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.call();
            if (result != null) {
                return result;
            }
            // The deadline is checked only after a call, so the value is asked for at least once;
            // fail throws and ends the loop.
            if (System.currentTimeMillis() > deadline) {
                fail("no answer from the stand-in backend within 60 s");
            }
            Thread.sleep(10);
        }
    }
}

package com.ralsaren.third.pay;

import android.app.Activity;

/**
 * Stand-in for the Alipay payment service (billing), which is not rebuilt here.
 * It answers unpaid: every order comes back CANCELLED, unless a test has first set the answer
 * with setNextAnswer (used once, for the next order only).
 */
public final class AlipayService {

    public static final int PAID = 0;
    public static final int CANCELLED = 1;
    public static final int FAILED = 2;

    private static int nextAnswer = CANCELLED;

    private AlipayService() {
    }

    /**
     * A test's own call: the answer for the next order.
     */
    public static synchronized void setNextAnswer(int answer) {
        nextAnswer = answer;
    }

    public static synchronized int pay(Activity activity, String order) {
        int answer = nextAnswer;
        nextAnswer = CANCELLED;
        return answer;
    }
}

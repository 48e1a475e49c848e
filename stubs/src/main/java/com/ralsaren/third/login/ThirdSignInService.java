package com.ralsaren.third.login;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the QQ and WeChat sign-in services, which are not rebuilt here.
 * It never makes up a user: every sign-in ends as cancelled, unless a test has first handed it
 * the user map to return with answerWith (used once, for the next sign-in of that type).
 */
public final class ThirdSignInService {

    public interface Listener {
        void onComplete(Map<String, String> data);

        void onCancel();
    }

    private static final Map<Integer, Map<String, String>> answers = new HashMap<>();

    private ThirdSignInService() {
    }

    /**
     * A test's own call: the next sign-in of this type (0 QQ, 1 WeChat) returns this user map.
     */
    public static synchronized void answerWith(int type, Map<String, String> user) {
        answers.put(type, user);
    }

    public static void authorize(Activity activity, int type, Listener listener) {
        Map<String, String> user;
        synchronized (ThirdSignInService.class) {
            user = answers.remove(type);
        }
        if (user == null) {
            listener.onCancel();
        } else {
            listener.onComplete(new HashMap<>(user));
        }
    }
}

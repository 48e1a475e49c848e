/*
 * Stand-in backend (not part of the app): the answers in the app's BaseResponse shape
 * {"code": …, "msg": …, "data": …}; code 200 is success, 401 tells the app its login expired.
 */
package com.ralsaren.standin;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Results {

    public static final int OK = 200;
    public static final int LOGIN_EXPIRED = 401;
    public static final int NOT_FOUND = 404;
    public static final int BAD_REQUEST = 400;
    /** Wrong or missing verification code. */
    public static final int WRONG_CODE = 1001;
    /** No account for this phone. */
    public static final int NO_ACCOUNT = 1002;
    /** Wrong password (or the account has none yet). */
    public static final int WRONG_PASSWORD = 1003;
    /** The phone is already registered. */
    public static final int ACCOUNT_EXISTS = 1004;

    private Results() {
    }

    public static Map<String, Object> ok(Object data) {
        return result(OK, "success", data);
    }

    public static Map<String, Object> fail(int code, String msg) {
        return result(code, msg, null);
    }

    private static Map<String, Object> result(int code, String msg, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        map.put("data", data);
        return map;
    }
}

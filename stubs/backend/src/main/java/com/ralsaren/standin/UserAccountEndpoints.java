/*
 * Stand-in backend (not part of the app): the account endpoints beyond AccountEndpoints.
 * QQ/WeChat sign-in and the binding of a phone to the third-party account (UserServiceAPI.thirdLogin,
 * ThirdLoginAPI bindPhoneFirst/bindPhoneNext): a sign-in is keyed by "<type>_<openId>"; one without
 * a bound phone answers a LoginBean without phone and token, so the app asks for a phone first.
 * QR login of another client: the app scans the client's code (scan), then confirms (bind) or
 * cancels; qrcode/status is what the other client polls (not called by the app).
 * Device logs (the task manager): SystemApi.insertTask records one, TaskManagerApi lists and deletes.
 * Changing the phone (UpdatePhoneAPI): the old phone's code is checked, then the new phone's.
 * A new avatar (SettingHeaderPicActivity): an upload token (space/file/ossToken), the file into
 * the object store kept here, then user/user/updateHeadPhoto with its address.
 */
package com.ralsaren.standin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class UserAccountEndpoints {

    /** "<type>_<openId>" → the account the phone binding joined it to. */
    private final Map<String, Account> bound = new ConcurrentHashMap<>();
    /** "<type>_<openId>" → the phone whose code was checked and that has no account yet. */
    private final Map<String, String> verifiedPhones = new ConcurrentHashMap<>();

    /** The device logs (TaskBean), in the order recorded. */
    private final java.util.List<Map<String, Object>> deviceLogs = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final java.util.concurrent.atomic.AtomicLong nextLogId = new java.util.concurrent.atomic.AtomicLong(1);

    /** The uploaded files (see ObjectStore), or null before the first upload token. */
    private ObjectStore objectStore;

    /** QR code → [status (scanned, bound, cancelled), userId]. */
    private final Map<String, String[]> qrCodes = new ConcurrentHashMap<>();

    private UserAccountEndpoints() {
    }

    static void register(StandInServer server, AccountStore accounts) {
        UserAccountEndpoints state = new UserAccountEndpoints();
        registerDeviceLogs(server, accounts, state);
        registerQrLogin(server, accounts, state);
        registerPhoneChange(server, accounts);
        registerHeadPhoto(server, accounts, state);

        // 第三方登陆: JSON imgUrl, nickname, openId, type (0 QQ, 1 WeChat), gender
        server.register("auth/authentication/third", request -> {
            String openId = request.param("openId");
            if (openId == null || openId.isEmpty()) return Results.fail(Results.BAD_REQUEST, "openId is required");
            String key = request.param("type") + "_" + openId;
            Account account = state.bound.get(key);
            if (account != null) return Results.ok(loginBean(accounts, account));
            Map<String, Object> bean = new java.util.LinkedHashMap<>();
            bean.put("openId", openId);
            bean.put("nickname", request.param("nickname"));
            bean.put("imgUrl", request.param("imgUrl"));
            bean.put("phone", "");
            return Results.ok(bean);
        });

        // 第三方账号绑定手机号: JSON openId, phone, code, type, phoneAreaCode. A phone with an
        // account is joined and logged in; a new phone is remembered for insertOpenId (no token).
        server.register("auth/authentication/getOrInsertOpenId1", request -> {
            String phone = request.param("phone");
            if (!accounts.useCode(phone, request.param("code"))) {
                return Results.fail(Results.WRONG_CODE, "verification code is wrong");
            }
            String key = request.param("type") + "_" + request.param("openId");
            Account account = accounts.find(phone);
            if (account == null) {
                state.verifiedPhones.put(key, phone);
                Map<String, Object> bean = new java.util.LinkedHashMap<>();
                bean.put("phone", phone);
                bean.put("openId", request.param("openId"));
                return Results.ok(bean);
            }
            state.bound.put(key, account);
            return Results.ok(loginBean(accounts, account));
        });

        // 第三方账号绑定新手机号: JSON openId, phone, password, nickname, type, invitationCode,
        // imgUrl, phoneAreaCode; the phone must be the one checked by getOrInsertOpenId1
        server.register("auth/authentication/insertOpenId", request -> {
            String key = request.param("type") + "_" + request.param("openId");
            String phone = request.param("phone");
            if (phone == null || !phone.equals(state.verifiedPhones.get(key))) {
                return Results.fail(Results.WRONG_CODE, "verify the phone first");
            }
            if (accounts.find(phone) != null) return Results.fail(Results.ACCOUNT_EXISTS, "this phone is already registered");
            Account account = accounts.create(phone, request.param("phoneAreaCode"));
            String nickname = request.param("nickname");
            if (nickname != null && !nickname.isEmpty()) account.nickname = nickname;
            String imgUrl = request.param("imgUrl");
            if (imgUrl != null) account.imgUrl = imgUrl;
            account.passwordHash = request.param("password");
            state.verifiedPhones.remove(key);
            state.bound.put(key, account);
            return Results.ok(loginBean(accounts, account));
        });
    }

    private static void registerHeadPhoto(StandInServer server, AccountStore accounts, UserAccountEndpoints state) {
        // 上传文件的令牌 (OSSTokenInfo): where files go (uploadPathPre, the object store below) and
        // the token it takes (X-Auth-Token); no CDN
        server.register("space/file/ossToken", request -> {
            if (accounts.byToken(request.bearerToken()) == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired, please log in again");
            Map<String, Object> info = new java.util.LinkedHashMap<>();
            info.put("uploadPathPre", state.objectStore().baseUrl + "swift/v1/");
            info.put("token", state.objectStore().token);
            info.put("cdnUrl", "");
            return Results.ok(info);
        });
        // 修改头像: form userId, imgUrl (an uploaded file's address)
        server.register("user/user/updateHeadPhoto", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired, please log in again");
            if (!user.id.equals(request.param("userId"))) return Results.fail(Results.BAD_REQUEST, "userId is not the logged-in user");
            user.imgUrl = request.param("imgUrl");
            return Results.ok(null);
        });
    }

    /** The object store the uploads go to, started with the first token asked for. */
    private synchronized ObjectStore objectStore() throws java.io.IOException {
        if (objectStore == null) objectStore = new ObjectStore();
        return objectStore;
    }

    /**
     * The file store (a swift-like object store, its own server on 127.0.0.1): a POST or PUT with
     * the token stores the body under its path and answers 201; a GET gives it back. It lives as
     * long as the JVM (the stand-in server has no hook to stop it).
     */
    private static final class ObjectStore {
        final String token = UUID.randomUUID().toString();
        final Map<String, byte[]> files = new ConcurrentHashMap<>();
        final String baseUrl;

        ObjectStore() throws java.io.IOException {
            com.sun.net.httpserver.HttpServer http = com.sun.net.httpserver.HttpServer.create(
                    new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
            http.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                java.io.ByteArrayOutputStream read = new java.io.ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = exchange.getRequestBody().read(buffer)) != -1; ) read.write(buffer, 0, n);
                byte[] body = read.toByteArray();
                int status;
                byte[] answer = new byte[0];
                if ("GET".equals(exchange.getRequestMethod())) {
                    answer = files.get(path);
                    status = answer == null ? 404 : 200;
                    if (answer == null) answer = new byte[0];
                } else if (!token.equals(exchange.getRequestHeaders().getFirst("X-Auth-Token"))) {
                    status = 401;
                } else {
                    // Every method other than GET comes here, so a POST or a DELETE with the token
                    // stores its body under the path and answers 201; OpenStack Swift instead
                    // answers an object POST by changing only metadata (202) and a DELETE by
                    // removing the object (204).
                    files.put(path, body);
                    status = 201;
                }
                exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
                try (java.io.OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            });
            http.start();
            baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        }
    }

    private static void registerPhoneChange(StandInServer server, AccountStore accounts) {
        // 检查原手机验证码: form phone, code, phoneAreaCode; the logged-in user's own phone, the
        // code stays usable for changePhone (oldCode)
        server.register("user/verificationCode/checkCodeForChangePhone", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired, please log in again");
            if (!user.phone.equals(request.param("phone"))) return Results.fail(Results.BAD_REQUEST, "not your phone");
            if (!accounts.checkCode(user.phone, request.param("code"))) {
                return Results.fail(Results.WRONG_CODE, "verification code is wrong");
            }
            return Results.ok(null);
        });
        // 修改手机号: form oldPhone, phone, oldCode, code, oldPhoneAreaCode, phoneAreaCode
        server.register("user/verificationCode/changePhone", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired, please log in again");
            String phone = request.param("phone");
            if (!user.phone.equals(request.param("oldPhone"))) return Results.fail(Results.BAD_REQUEST, "not your phone");
            if (!accounts.checkCode(user.phone, request.param("oldCode")) || !accounts.checkCode(phone, request.param("code"))) {
                return Results.fail(Results.WRONG_CODE, "verification code is wrong");
            }
            if (accounts.find(phone) != null) return Results.fail(Results.ACCOUNT_EXISTS, "this phone is already registered");
            accounts.useCode(user.phone, request.param("oldCode"));
            accounts.useCode(phone, request.param("code"));
            accounts.changePhone(user, phone, request.param("phoneAreaCode"));
            return Results.ok(null);
        });
    }

    private static void registerQrLogin(StandInServer server, AccountStore accounts, UserAccountEndpoints state) {
        // 生成二维码记录 (the app scanned it): JSON qrCode, userId
        server.register("user/qrcode/scan", request -> {
            String code = request.param("qrCode");
            if (code == null || code.isEmpty()) return Results.fail(Results.BAD_REQUEST, "qrCode is required");
            if (accounts.findById(request.param("userId")) == null) return Results.fail(Results.NO_ACCOUNT, "account does not exist");
            String[] old = state.qrCodes.get(code);
            if (old != null && !"scanned".equals(old[0])) return Results.fail(Results.BAD_REQUEST, "qr code is no longer valid");
            state.qrCodes.put(code, new String[] {"scanned", request.param("userId")});
            return Results.ok(null);
        });
        // 二维码绑定 / 取消: JSON qrCode, userId; only the user who scanned it
        for (String action : new String[] {"bind", "cancel"}) {
            server.register("user/qrcode/" + action, request -> {
                String[] entry = state.qrCodes.get(String.valueOf(request.param("qrCode")));
                if (entry == null || !"scanned".equals(entry[0]) || !entry[1].equals(request.param("userId"))) {
                    return Results.fail(Results.BAD_REQUEST, "qr code is no longer valid");
                }
                entry[0] = action.equals("bind") ? "bound" : "cancelled";
                return Results.ok(null);
            });
        }
        // what the other client polls: form qrCode → status and, once bound, the user's login
        server.register("user/qrcode/status", request -> {
            String[] entry = state.qrCodes.get(String.valueOf(request.param("qrCode")));
            Map<String, Object> answer = new java.util.LinkedHashMap<>();
            answer.put("status", entry == null ? "waiting" : entry[0]);
            if (entry != null && "bound".equals(entry[0])) answer.put("userId", entry[1]);
            return Results.ok(answer);
        });
    }

    private static void registerDeviceLogs(StandInServer server, AccountStore accounts, UserAccountEndpoints state) {
        // 点击应用的记录: JSON userId, userDeviceId, imei, registrationId, name, type, code
        server.register("user/userDevice/insertDeviceLog", request -> {
            if (accounts.findById(request.param("userId")) == null) return Results.fail(Results.NO_ACCOUNT, "account does not exist");
            Map<String, Object> log = new java.util.LinkedHashMap<>();
            log.put("deviceLogId", String.valueOf(state.nextLogId.getAndIncrement()));
            log.put("userId", request.param("userId"));
            log.put("deviceName", request.param("userDeviceId"));
            log.put("imei", request.param("imei"));
            log.put("taskName", request.param("name"));
            String type = request.param("type");
            log.put("moduleType", type == null ? 0 : Integer.parseInt(type));
            log.put("url", request.param("code"));
            state.deviceLogs.add(log);
            return Results.ok(null);
        });

        // 任务记录: form userId, isPage
        server.register("user/userDevice/getDeviceLogsByUserId", request -> {
            String userId = request.param("userId");
            java.util.List<Map<String, Object>> list = new java.util.ArrayList<>();
            for (Map<String, Object> log : state.deviceLogs) {
                if (log.get("userId").equals(userId)) list.add(log);
            }
            return Results.ok(list);
        });

        // 删除任务记录: JSON id
        server.register("user/userDevice/deleteDeviceLog", request -> {
            String id = request.param("id");
            if (!state.deviceLogs.removeIf(log -> log.get("deviceLogId").equals(id))) {
                return Results.fail(Results.BAD_REQUEST, "no such device log");
            }
            return Results.ok(null);
        });
    }

    /** The LoginBean the app saves, as AccountEndpoints answers a login. */
    private static Map<String, Object> loginBean(AccountStore accounts, Account account) {
        Map<String, Object> bean = account.userFields();
        bean.put("access_token", accounts.login(account));
        bean.put("refresh_token", UUID.randomUUID().toString());
        bean.put("token_type", "bearer");
        bean.put("expires_in", 43199);
        bean.put("scope", "server");
        return bean;
    }
}

/*
 * Stand-in backend (not part of the app): a user's devices and their RSA public keys. A new device
 * registers its key for a short code it shows as a QR code (user/idenQr/generateIdenQr, EncryptApi);
 * the user's main device scans the code and looks the key up (user/idenQr/getPublicKeyByIdenQr,
 * IndexAPI). Moving the master device (AuthMasterDeviceAPI): an SMS code to the user's phone
 * (user/verificationCode/sendKeyMessage), then user/user/changePublicKey with that code makes the
 * sender's key the master key and answers UpdatePublicKeyResult (current, old, oldSpaceInitPwdStatus).
 * Each desktop refresh sends the device's key to user/uPublicKey/master: it is kept in
 * Account.publicKeys, the first key a user sends is the master key until changePublicKey moves it,
 * and the answer (UserPubKeyBean) says whether the sender is the main device.
 * The user is the one whose token the app sends.
 */
package com.ralsaren.standin;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

public final class DeviceEndpoints {

    /** The code is unknown, used up or another user's. */
    public static final int BAD_QR_CODE = 3101;

    private static final Map<StandInServer, DeviceEndpoints> BY_SERVER =
            Collections.synchronizedMap(new WeakHashMap<>());

    /** Short codes handed out: code -> userId, publicKey, imei. */
    public final Map<String, Map<String, String>> codes = Collections.synchronizedMap(new LinkedHashMap<>());
    /** The master device's public key, by user id. */
    public final Map<String, String> masterKeys = Collections.synchronizedMap(new LinkedHashMap<>());
    private final SecureRandom random = new SecureRandom();

    private DeviceEndpoints() {
    }

    public static DeviceEndpoints of(StandInServer server) {
        return BY_SERVER.get(server);
    }

    public static void register(StandInServer server, AccountStore accounts) {
        DeviceEndpoints store = new DeviceEndpoints();
        BY_SERVER.put(server, store);

        // 生成认证二维码: JSON userId, imei, publicKey — a short code for the new device's key
        server.register("user/idenQr/generateIdenQr", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            String publicKey = request.param("publicKey");
            if (publicKey == null || publicKey.isEmpty()) return Results.fail(Results.BAD_REQUEST, "no public key");
            String code = Long.toString(Math.abs(store.random.nextLong()), 36);
            Map<String, String> device = new LinkedHashMap<>();
            device.put("userId", user.id);
            device.put("publicKey", publicKey);
            device.put("imei", String.valueOf(request.param("imei")));
            store.codes.put(code, device);
            return Results.ok(code);
        });

        // 根据二维码获取公钥 (GET): query qrCode — only the user's own device
        server.register("user/idenQr/getPublicKeyByIdenQr", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            Map<String, String> device = store.codes.get(String.valueOf(request.param("qrCode")));
            if (device == null || !user.id.equals(device.get("userId"))) return Results.fail(BAD_QR_CODE, "invalid code");
            return Results.ok(device.get("publicKey"));
        });

        // 主设备验证码 (GET): query userId — the code goes to the user's phone
        server.register("user/verificationCode/sendKeyMessage", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            if (!user.id.equals(request.param("userId"))) return Results.fail(Results.BAD_REQUEST, "not your account");
            accounts.issueCode(user.phone);
            return Results.ok(null);
        });

        // 主设备公钥: JSON userId, publicKey, imei — deviceType 1 when the key is the master key,
        // authorizationCode 1 when it was authorised with user/idenQr/authorize (SpaceEndpoints),
        // deviceName the master's where it was authorised there
        server.register("user/uPublicKey/master", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            String publicKey = request.param("publicKey");
            if (publicKey == null || publicKey.isEmpty()) return Results.fail(Results.BAD_REQUEST, "no public key");
            synchronized (user.publicKeys) {
                if (!user.publicKeys.contains(publicKey)) user.publicKeys.add(publicKey);
            }
            String master = store.masterKeys.computeIfAbsent(user.id, id -> publicKey);
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("userId", user.id);
            bean.put("publicKey", master);
            bean.put("deviceType", master.equals(publicKey) ? 1 : 0);
            bean.put("authorizationCode", 0);
            for (Map<String, String> device : server.spaces().devicesOf(user.id)) {
                if (publicKey.equals(device.get("publicKey"))) bean.put("authorizationCode", 1);
                if (master.equals(device.get("publicKey"))) bean.put("deviceName", device.get("deviceName"));
            }
            return Results.ok(bean);
        });

        // 更换主设备: JSON userDevice {…}, userVo {userId, publicKey, verificationCode}
        server.register("user/user/changePublicKey", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            Object vo = request.body instanceof Map ? ((Map<?, ?>) request.body).get("userVo") : null;
            Map<?, ?> userVo = vo instanceof Map ? (Map<?, ?>) vo : Collections.emptyMap();
            Object publicKey = userVo.get("publicKey");
            if (!user.id.equals(userVo.get("userId")) || publicKey == null) return Results.fail(Results.BAD_REQUEST, "bad request");
            if (!accounts.useCode(user.phone, (String) userVo.get("verificationCode"))) {
                return Results.fail(Results.WRONG_CODE, "wrong verification code");
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("current", publicKey);
            result.put("old", store.masterKeys.put(user.id, (String) publicKey));
            result.put("oldSpaceInitPwdStatus", 0);
            return Results.ok(result);
        });
    }
}

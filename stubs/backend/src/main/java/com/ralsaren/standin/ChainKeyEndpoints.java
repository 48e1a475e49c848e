/*
 * Stand-in backend (not part of the app): chain-key escrow (链钥). A key (ChainKeyBean: id, userId,
 * labelContent, remark, status 0 = held by the helpers, 1 = recovered, minNum, maxNum) is kept with
 * the password, the helpers (friendIds) and how many must agree (minAgreetNum). Recovering a key
 * gives the owner a random code (user/keyBody/randomNum) and sends each helper a request
 * (user/keyBody/operationMsg; ChainKeyMsgBean); a helper agrees with the owner's random code
 * (msg/msg/friendAgreet) or refuses (msg/msg/friendReject). Paths and fields are those of the
 * ui/chainkey APIs and CheckFriendAPI; the user is the one whose token the app sends. Recovering
 * starts with an identity check (user/keyBody/cardCheck: the phone must be the user's; the SMS code
 * goes to it) and a face check, whose token (user/veriface/getBizToken) is kept per user.
 */
package com.ralsaren.standin;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class ChainKeyEndpoints {

    /** A helper's answer to a request: none yet, agreed, refused (the status the app sends). */
    public static final int ASKED = 0, AGREED = 2, REFUSED = 3;

    public static final class Key {
        public final String id;
        public final String userId;
        public final String labelContent;
        public final String password;
        public final String remark;
        public final int minNum;
        public final List<String> helperIds;
        public final Set<String> agreed = new LinkedHashSet<>();
        public String randomCode;
        public int status;
        final long createdOn = System.currentTimeMillis();

        Key(String id, String userId, String labelContent, String password, String remark, int minNum, List<String> helperIds) {
            this.id = id;
            this.userId = userId;
            this.labelContent = labelContent;
            this.password = password;
            this.remark = remark;
            this.minNum = minNum;
            this.helperIds = helperIds;
        }
    }

    /** A request to one helper. */
    public static final class Msg {
        public final String id;
        public final Key key;
        public final String toUid;
        public int answer = ASKED;
        final long createdOn = System.currentTimeMillis();

        Msg(String id, Key key, String toUid) {
            this.id = id;
            this.key = key;
            this.toUid = toUid;
        }
    }

    private static final Map<StandInServer, ChainKeyEndpoints> BY_SERVER =
            Collections.synchronizedMap(new WeakHashMap<>());

    private final AccountStore accounts;
    public final Map<String, Key> keys = Collections.synchronizedMap(new LinkedHashMap<>());
    public final Map<String, Msg> msgs = Collections.synchronizedMap(new LinkedHashMap<>());
    /** The face-check tokens handed out, by user id (user/veriface/getBizToken). */
    public final Map<String, String> bizTokens = Collections.synchronizedMap(new LinkedHashMap<>());
    private final AtomicLong nextId = new AtomicLong(1);
    private final SecureRandom random = new SecureRandom();

    private ChainKeyEndpoints(AccountStore accounts) {
        this.accounts = accounts;
    }

    public static ChainKeyEndpoints of(StandInServer server) {
        return BY_SERVER.get(server);
    }

    /** Stores a key held by the helpers (as keyBody/sendPassword does). */
    public synchronized Key addKey(String userId, String label, String password, String remark, int minNum, List<String> helperIds) {
        Key key = new Key("k" + nextId.getAndIncrement(), userId, label, password, remark, minNum, helperIds);
        keys.put(key.id, key);
        return key;
    }

    /** The owner's random code for recovering the key (as keyBody/randomNum does). */
    public synchronized String randomCode(Key key) {
        key.randomCode = String.format("%06d", random.nextInt(1_000_000));
        return key.randomCode;
    }

    /** Sends each helper the owner's request (as keyBody/operationMsg does). */
    public synchronized List<Msg> ask(Key key, List<String> helperIds) {
        List<Msg> sent = new ArrayList<>();
        for (String helperId : helperIds) {
            Msg msg = new Msg("m" + nextId.getAndIncrement(), key, helperId);
            msgs.put(msg.id, msg);
            sent.add(msg);
        }
        return sent;
    }

    static void register(StandInServer server, AccountStore accounts) {
        ChainKeyEndpoints state = new ChainKeyEndpoints(accounts);
        BY_SERVER.put(server, state);

        // 链钥列表: JSON userId → the caller's keys
        server.register("user/keyHead/headList", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (state) {
                for (Key key : state.keys.values()) if (key.userId.equals(user.id)) list.add(bean(key));
            }
            return Results.ok(list);
        });

        // 校验新链钥: JSON labelContent, password, checkPasswrod, remark; code 1 = the label is taken
        server.register("user/keyHead/checkout", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            String label = request.param("labelContent");
            String password = request.param("password");
            if (label == null || label.isEmpty() || password == null || password.isEmpty()) {
                return Results.fail(Results.BAD_REQUEST, "label and password are required");
            }
            if (!password.equals(request.param("checkPasswrod"))) return Results.fail(3, "the two passwords differ");
            synchronized (state) {
                for (Key key : state.keys.values()) {
                    if (key.userId.equals(user.id) && key.labelContent.equals(label)) {
                        return Results.fail(1, "a chain key with this label already exists");
                    }
                }
            }
            return Results.ok(null);
        });

        // 保存链钥及协助人: JSON userId, labelContent, password, remark, checkPasswrod, minAgreetNum, friendIds (a,b)
        server.register("user/keyBody/sendPassword", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            String ids = request.param("friendIds");
            List<String> helpers = new ArrayList<>();
            if (ids != null) for (String id : ids.split(",")) if (!id.trim().isEmpty()) helpers.add(id.trim());
            int min;
            try {
                min = Integer.parseInt(request.param("minAgreetNum"));
            } catch (NumberFormatException | NullPointerException e) {
                return Results.fail(Results.BAD_REQUEST, "minAgreetNum is required");
            }
            if (min < 1 || min > helpers.size()) return Results.fail(Results.BAD_REQUEST, "minAgreetNum is out of range");
            String password = request.param("password");
            if (password == null || !password.equals(request.param("checkPasswrod"))) {
                return Results.fail(3, "the two passwords differ");
            }
            state.addKey(user.id, request.param("labelContent"), password, request.param("remark"), min, helpers);
            return Results.ok(null);
        });

        // 找回前的身份核验: JSON userId, cardNum, phone, name; the SMS code is sent to the user's phone
        server.register("user/keyBody/cardCheck", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            String name = request.param("name"), card = request.param("cardNum");
            if (name == null || name.isEmpty() || card == null || card.isEmpty()) {
                return Results.fail(Results.BAD_REQUEST, "name and ID card are required");
            }
            if (!user.phone.equals(request.param("phone"))) return Results.fail(Results.BAD_REQUEST, "not your phone number");
            accounts.issueCode(user.phone);
            return Results.ok(null);
        });

        // 人脸核验的 token: form liveness_type, comparison_type, userId, type, identityCard, realName
        server.register("user/veriface/getBizToken", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            String token = "biz" + state.nextId.getAndIncrement();
            state.bizTokens.put(user.id, token);
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("biz_token", token);
            return Results.ok(bean);
        });

        // 找回用的随机码: JSON keyHeadId
        server.register("user/keyBody/randomNum", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            Key key = state.keys.get(request.param("keyHeadId"));
            if (key == null || !key.userId.equals(user.id)) return Results.fail(Results.NOT_FOUND, "no such chain key");
            return Results.ok(state.randomCode(key));
        });

        // 向协助人发找回申请: JSON friendIds (the FriendModel list as JSON), userId, keyHeadId
        server.register("user/keyBody/operationMsg", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            Key key = state.keys.get(request.param("keyHeadId"));
            if (key == null || !key.userId.equals(user.id)) return Results.fail(Results.NOT_FOUND, "no such chain key");
            List<String> helpers = new ArrayList<>();
            Object friends = Json.parse(request.param("friendIds"));
            if (friends instanceof List) {
                for (Object friend : (List<?>) friends) {
                    Object id = friend instanceof Map ? ((Map<?, ?>) friend).get("id") : null;
                    if (id != null && key.helperIds.contains(String.valueOf(id))) helpers.add(String.valueOf(id));
                }
            }
            if (helpers.size() < key.minNum) return Results.fail(Results.BAD_REQUEST, "too few of the key's helpers");
            state.ask(key, helpers);
            return Results.ok(null);
        });

        // 找回申请消息列表: form userId, isPage, pageNo, pageSize
        server.register("msg/msg/findPasswordMsg", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (state) {
                for (Msg msg : state.msgs.values()) if (msg.toUid.equals(user.id)) list.add(state.bean(msg));
            }
            Collections.reverse(list); // newest first
            return Results.ok("1".equals(request.param("isPage")) ? FriendEndpoints.page(list, request) : list);
        });

        // 未回复的找回申请数: form userId
        server.register("msg/msg/unreadFindPasswordMsg", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            int count = 0;
            synchronized (state) {
                for (Msg msg : state.msgs.values()) if (msg.toUid.equals(user.id) && msg.answer == ASKED) count++;
            }
            return Results.ok(count);
        });

        // 删除消息: form msgId
        server.register("msg/msg/deleteFindPasswordMsg", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            Msg msg = state.msgs.get(request.param("msgId"));
            if (msg == null || !msg.toUid.equals(user.id)) return Results.fail(Results.NOT_FOUND, "no such message");
            state.msgs.remove(msg.id);
            return Results.ok(null);
        });

        // 协助人拒绝: JSON userId, msgId, status 3
        server.register("msg/msg/friendReject", request -> state.answer(request, REFUSED));

        // 协助人同意: JSON userId, msgId, status 2, randomCode (the owner's)
        server.register("msg/msg/friendAgreet", request -> state.answer(request, AGREED));
    }

    private Map<String, Object> answer(ApiRequest request, int answer) {
        Account user = accounts.byToken(request.bearerToken());
        if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
        synchronized (this) {
            Msg msg = msgs.get(request.param("msgId"));
            if (msg == null || !msg.toUid.equals(user.id)) return Results.fail(Results.NOT_FOUND, "no such message");
            if (msg.answer != ASKED) return Results.fail(Results.BAD_REQUEST, "already answered");
            if (answer == AGREED) {
                String code = request.param("randomCode");
                if (msg.key.randomCode == null || !msg.key.randomCode.equals(code)) {
                    return Results.fail(Results.WRONG_CODE, "the random code is wrong");
                }
                msg.key.agreed.add(user.id);
                if (msg.key.agreed.size() >= msg.key.minNum) msg.key.status = 1;
            }
            msg.answer = answer;
        }
        return Results.ok(null);
    }

    private static Map<String, Object> bean(Key key) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("id", key.id);
        bean.put("userId", key.userId);
        bean.put("labelContent", key.labelContent);
        bean.put("remark", key.remark);
        bean.put("status", key.status);
        bean.put("minNum", key.minNum);
        bean.put("maxNum", key.helperIds.size());
        bean.put("createdOn", key.createdOn);
        bean.put("updatedOn", key.createdOn);
        return bean;
    }

    private Map<String, Object> bean(Msg msg) {
        Account owner = accounts.findById(msg.key.userId);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("id", msg.id);
        bean.put("createdOn", msg.createdOn);
        bean.put("updatedOn", msg.createdOn);
        bean.put("prictureTime", msg.createdOn);
        bean.put("readStatus", msg.answer == ASKED ? 2 : 1);
        bean.put("fromUid", msg.key.userId);
        bean.put("toUid", msg.toUid);
        bean.put("nickname", owner == null ? "" : owner.nickname);
        bean.put("imgUrl", owner == null ? "" : owner.imgUrl);
        bean.put("pictureUrl", "");
        bean.put("extension", " asks you to help recover the chain key \"" + msg.key.labelContent + "\"");
        bean.put("keyHeadId", msg.key.id);
        return bean;
    }
}

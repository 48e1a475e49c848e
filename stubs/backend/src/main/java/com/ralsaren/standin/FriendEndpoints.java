/*
 * Stand-in backend (not part of the app): the friend endpoints — the friend list, delete, remark
 * (user/friend/list, delete, updateNote), a user's page (user/user/homePage), the user search (user/user/v2/searchUser), friend requests
 * (msg/msg/sendApplyFriend, friendRequestMsg; a request also goes to the receiver's message centre,
 * MessageEndpoints category 1), how many wait for the user's answer (msg/msg/unreadFriendMsg, the
 * desktop's friend dot), accepting or refusing one (user/friend/add, refuse). Fields are the
 * ones the app's FriendModel reads. Friendships are kept both ways, each side with its own remark.
 */
package com.ralsaren.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class FriendEndpoints {

    /** A request's state: waiting for the receiver, or accepted. */
    public static final int PENDING = 1;
    public static final int ACCEPTED = 2;
    public static final int REFUSED = 3;

    private static final Map<StandInServer, FriendEndpoints> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<>());

    /** One friend request. */
    public static final class Request {
        public final String id;
        public final String fromUid;
        public final String toUid;
        public final String msgContent;
        public int status = PENDING;

        Request(String id, String fromUid, String toUid, String msgContent) {
            this.id = id;
            this.fromUid = fromUid;
            this.toUid = toUid;
            this.msgContent = msgContent;
        }
    }

    private final AccountStore accounts;
    private final StandInServer server;
    /** user id -> (friend id -> remark, "" for none), in the order the friends were added. */
    private final Map<String, Map<String, String>> friends = new LinkedHashMap<>();
    private final List<Request> requests = new ArrayList<>();
    private final AtomicLong nextRequestId = new AtomicLong(1);

    private FriendEndpoints(StandInServer server, AccountStore accounts) {
        this.server = server;
        this.accounts = accounts;
    }

    /** The friend state of a server, for tests. */
    public static FriendEndpoints of(StandInServer server) {
        return BY_SERVER.get(server);
    }

    /** The user's friends, friend id -> remark. */
    public synchronized Map<String, String> friendsOf(String userId) {
        return new LinkedHashMap<>(friendsMap(userId));
    }

    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /** Makes the two users friends, as an accepted request does. */
    public synchronized void befriend(String userId, String friendId) {
        friendsMap(userId).putIfAbsent(friendId, "");
        friendsMap(friendId).putIfAbsent(userId, "");
    }

    /**
     * A friend request, as msg/msg/sendApplyFriend stores it; the receiver's message centre lists
     * it too (msg/msg/list, category 1 friend requests).
     */
    public void ask(String fromUid, String toUid, String msgContent) {
        synchronized (this) {
            requests.add(new Request(String.valueOf(nextRequestId.getAndIncrement()), fromUid, toUid, msgContent));
        }
        MessageEndpoints.of(server).message(1, fromUid, toUid, msgContent);
    }

    private Map<String, String> friendsMap(String userId) {
        return friends.computeIfAbsent(userId, k -> new LinkedHashMap<>());
    }

    static void register(StandInServer server, AccountStore accounts) {
        FriendEndpoints state = new FriendEndpoints(server, accounts);
        BY_SERVER.put(server, state);

        // 好友列表: form userId
        server.register("user/friend/list", request -> {
            Account user = state.caller(request, request.param("userId"));
            if (user == null) return state.denied(request);
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (state) {
                for (Map.Entry<String, String> entry : state.friendsMap(user.id).entrySet()) {
                    Account friend = accounts.findById(entry.getKey());
                    if (friend == null) continue;
                    Map<String, Object> model = state.userModel(friend);
                    model.put("friendMark", entry.getValue());
                    list.add(model);
                }
            }
            return Results.ok(list);
        });

        // 删除好友: form userId, friendId, nickName; both sides lose the friendship
        server.register("user/friend/delete", request -> {
            Account user = state.caller(request, request.param("userId"));
            if (user == null) return state.denied(request);
            String friendId = request.param("friendId");
            synchronized (state) {
                if (state.friendsMap(user.id).remove(friendId) == null) {
                    return Results.fail(Results.BAD_REQUEST, "not a friend");
                }
                state.friendsMap(friendId).remove(user.id);
            }
            return Results.ok("");
        });

        // 修改好友备注: JSON userId, friendId, friendMark
        server.register("user/friend/updateNote", request -> {
            Account user = state.caller(request, request.param("userId"));
            if (user == null) return state.denied(request);
            String friendId = request.param("friendId");
            String mark = request.param("friendMark");
            synchronized (state) {
                Map<String, String> mine = state.friendsMap(user.id);
                if (!mine.containsKey(friendId)) return Results.fail(Results.BAD_REQUEST, "not a friend");
                mine.put(friendId, mark == null ? "" : mark);
            }
            return Results.ok(null);
        });

        // 用户主页: JSON userId, otherUsersId, pageNo, pageSize, isPage (FriendSpaceBean: user,
        // friendMark, isFriends 1 = friends; no spaces are kept by this stand-in, so the lists are empty)
        server.register("user/user/homePage", request -> {
            Account user = state.caller(request, request.param("userId"));
            if (user == null) return state.denied(request);
            String otherId = request.param("otherUsersId");
            Account other = accounts.findById(otherId == null || otherId.isEmpty() ? user.id : otherId);
            if (other == null) return Results.fail(Results.NO_ACCOUNT, "account does not exist");
            Map<String, Object> bean = new LinkedHashMap<>();
            synchronized (state) {
                String mark = state.friendsMap(user.id).get(other.id);
                bean.put("user", state.userModel(other));
                bean.put("friendMark", mark == null ? "" : mark);
                bean.put("isFriends", mark == null ? 0 : 1);
                bean.put("userType", String.valueOf(state.userType(user.id, other.id)));
            }
            bean.put("shareMeSpaceList", new ArrayList<>());
            bean.put("publicSpaceList", new ArrayList<>());
            return Results.ok(bean);
        });

        // 搜索用户: form userId, nameOrPhone, pageNo, pageSize, isPage;
        // userType 1 = oneself, 2 = already a friend, 3 = request waiting, 4 = can be added
        server.register("user/user/v2/searchUser", request -> {
            Account user = state.caller(request, request.param("userId"));
            if (user == null) return state.denied(request);
            String query = request.param("nameOrPhone");
            if (query == null || query.trim().isEmpty()) return Results.fail(Results.BAD_REQUEST, "nameOrPhone is required");
            List<Map<String, Object>> found = new ArrayList<>();
            synchronized (state) {
                for (Account account : accounts.all()) {
                    boolean match = query.equals(account.phone)
                            || (account.nickname != null && account.nickname.contains(query));
                    if (!match) continue;
                    Map<String, Object> model = state.userModel(account);
                    model.put("userType", state.userType(user.id, account.id));
                    found.add(model);
                }
            }
            return Results.ok(page(found, request));
        });

        // 发送好友申请: JSON fromUid, toUid, msgContent
        server.register("msg/msg/sendApplyFriend", request -> {
            Account user = state.caller(request, request.param("fromUid"));
            if (user == null) return state.denied(request);
            Account to = accounts.findById(request.param("toUid"));
            if (to == null) return Results.fail(Results.NO_ACCOUNT, "account does not exist");
            if (to.id.equals(user.id)) return Results.fail(Results.BAD_REQUEST, "cannot add oneself");
            synchronized (state) {
                if (state.friendsMap(user.id).containsKey(to.id)) return Results.fail(Results.BAD_REQUEST, "already friends");
            }
            state.ask(user.id, to.id, request.param("msgContent"));
            return Results.ok(null);
        });

        // 好友申请列表: form userId, pageNo, pageSize, isPage; newest first, both directions;
        // fromTo 1 = received (friendMsgStatus 1 can be accepted), 2 = sent (3 waiting); 2 = accepted
        server.register("msg/msg/friendRequestMsg", request -> {
            Account user = state.caller(request, request.param("userId"));
            if (user == null) return state.denied(request);
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (state) {
                for (int i = state.requests.size() - 1; i >= 0; i--) {
                    Request r = state.requests.get(i);
                    boolean received = r.toUid.equals(user.id);
                    if ((!received && !r.fromUid.equals(user.id)) || r.status == REFUSED) continue;
                    Account other = accounts.findById(received ? r.fromUid : r.toUid);
                    if (other == null) continue;
                    Map<String, Object> model = state.userModel(other);
                    model.put("id", r.id);
                    model.put("fromUid", r.fromUid);
                    model.put("toUid", r.toUid);
                    model.put("msgContent", r.msgContent);
                    model.put("fromTo", received ? 1 : 2);
                    model.put("friendMsgStatus", r.status == ACCEPTED ? 2 : received ? 1 : 3);
                    list.add(model);
                }
            }
            return Results.ok(page(list, request));
        });

        // 未处理的好友申请数: form userId; the requests to the user still waiting for an answer
        server.register("msg/msg/unreadFriendMsg", request -> {
            Account user = state.caller(request, request.param("userId"));
            if (user == null) return state.denied(request);
            int pending = 0;
            synchronized (state) {
                for (Request r : state.requests) {
                    if (r.toUid.equals(user.id) && r.status == PENDING) pending++;
                }
            }
            return Results.ok(pending);
        });

        // 同意好友: JSON id, fromUid, toUid; only the receiver accepts. The id is the request's
        // (FriendRequestActivity) or the message's (FriendApplyMsgActivity, msg/msg/list): the
        // newest request between fromUid and toUid is the one meant, by id when they are not sent
        server.register("user/friend/add", request -> {
            String token = request.bearerToken();
            Account user = accounts.byToken(token);
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired, please log in again");
            return state.answer(request, user, ACCEPTED);
        });

        // 拒绝好友: JSON id, fromUid, toUid as for user/friend/add; no friendship, the request is
        // no longer listed and the sender may ask again
        server.register("user/friend/refuse", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired, please log in again");
            return state.answer(request, user, REFUSED);
        });
    }

    /** Accepts or refuses the request meant (see user/friend/add); only its receiver may. */
    private synchronized Map<String, Object> answer(ApiRequest request, Account user, int status) {
        String from = request.param("fromUid");
        String to = request.param("toUid");
        boolean byUsers = from != null && !from.isEmpty() && to != null && !to.isEmpty();
        for (int i = requests.size() - 1; i >= 0; i--) {
            Request r = requests.get(i);
            if (byUsers ? !(r.fromUid.equals(from) && r.toUid.equals(to)) : !r.id.equals(request.param("id"))) continue;
            if (!r.toUid.equals(user.id)) return Results.fail(Results.BAD_REQUEST, "not your request");
            if (r.status != PENDING) return Results.fail(Results.BAD_REQUEST, "request already handled");
            r.status = status;
            if (status == ACCEPTED) befriend(r.fromUid, r.toUid);
            return Results.ok(null);
        }
        return Results.fail(Results.NOT_FOUND, "no such request");
    }

    /** The logged-in user when the token is known and (if the app names one) the user id is the token's. */
    private Account caller(ApiRequest request, String userId) {
        Account user = accounts.byToken(request.bearerToken());
        if (user == null || (userId != null && !userId.isEmpty() && !userId.equals(user.id))) return null;
        return user;
    }

    private Map<String, Object> denied(ApiRequest request) {
        return accounts.byToken(request.bearerToken()) == null
                ? Results.fail(Results.LOGIN_EXPIRED, "login expired, please log in again")
                : Results.fail(Results.BAD_REQUEST, "userId is not the logged-in user");
    }

    private int userType(String userId, String otherId) {
        if (userId.equals(otherId)) return 1;
        if (friendsMap(userId).containsKey(otherId)) return 2;
        for (Request r : requests) {
            if (r.status == PENDING && r.fromUid.equals(userId) && r.toUid.equals(otherId)) return 3;
        }
        return 4;
    }

    private Map<String, Object> userModel(Account account) {
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("id", account.id);
        model.put("userId", account.id);
        model.put("nickname", account.nickname);
        model.put("userName", account.nickname);
        model.put("phone", account.phone);
        model.put("imgUrl", account.imgUrl);
        return model;
    }

    /** pageNo (from 1) and pageSize as the app sends them; all when absent. */
    static <T> List<T> page(List<T> all, ApiRequest request) {
        try {
            int no = Integer.parseInt(request.param("pageNo"));
            int size = Integer.parseInt(request.param("pageSize"));
            int from = Math.min(all.size(), Math.max(0, (no - 1) * size));
            return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
        } catch (NumberFormatException | NullPointerException e) {
            return all;
        }
    }
}

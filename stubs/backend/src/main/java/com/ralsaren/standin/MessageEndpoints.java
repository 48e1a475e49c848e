/*
 * Stand-in backend (not part of the app): the [msg] service's one-to-one chat and notification
 * centre, state in memory.
 * - msg/chatMsg/sendMessage (form userId, friendId, content): the logged-in user (token) sends a
 *   private message; msg/chatMsg/oneToOneMessageList / messageListSearch (form receiveUserid,
 *   searchName, pageNo, isPage, pageSize): one row per sender, the newest message to the receiver
 *   with the unread count (FriendMsgInfoBean); msg/chatMsg/friendChatRecord (form sendUserId,
 *   receiveUserid, …): that sender's messages to the receiver, newest first, now marked read.
 * - msg/chatMsg/stroageChatByType / getChatByContentType (form userId, type, pageNo, pageSize,
 *   content): the chat store house, one SocialRecordsBean row per chat partner (type 1) or per
 *   space of the user whose chat holds messages (type 2);
 *   msg/chatMsg/MeToRecored (form spaceId = the partner, userId, pageNo, pageSize): the messages
 *   between the two, newest first (ChatRecordModel).
 * - msg/notify/notifyList (form userId): the user's notifications grouped by app, each group
 *   {appId, appName, notifyList:[NotificationItemBean…]}; msg/notify/deleteList (form notifyIds
 *   "1,2,3") and msg/notify/deleteAll (form userId) remove them; msg/notify/isThereAnyNotify (form
 *   userId): whether the user has any (the desktop's message dot).
 * - msg/msg/num (JSON category, userId, readStatus): unread messages per category (MsgNumBean);
 *   msg/msg/list (JSON category, userId, isPage, pageNo, pageSize): the messages (MessageInfoBean),
 *   now marked read.
 * - msg/groupChat/v4/send (JSON spaceId, sendUid, content, msgType, …): a space chat message, the
 *   content as the app sends it (encrypted with the space password); msg/groupChat/v4/list (JSON
 *   spaceId, pageNo, isPage, pageSize): the space's messages, oldest first (ChatRecordInfo).
 *   With lastSearchTime only the messages created after it.
 * - msg/groupChat/deleteMsgs (form msgIds "1,2", spaceId, userId) removes space chat messages.
 * - msg/audio/audioupload (multipart file) keeps a voice message's file and answers its id, which
 *   the sender sends as v4/send's targetId (with durations); msg/audio/audioplay (query fileId) serves it.
 * Notifications and category messages come from the app's other services; a test adds them with
 * of(server).notify(…) / of(server).message(…).
 */
package com.ralsaren.standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

public final class MessageEndpoints {

    private static final Map<StandInServer, MessageEndpoints> STATES = new WeakHashMap<>();

    private final AccountStore accounts;
    private final AtomicLong nextId = new AtomicLong(1);
    /** Private messages, oldest first: id, sendUid, receiveUid, content, createdOn, read. */
    private final List<Map<String, Object>> chats = new ArrayList<>();
    /** Notifications, oldest first (NotificationItemBean fields). */
    private final List<Map<String, Object>> notifications = new ArrayList<>();
    /** Space chat messages, oldest first (ChatRecordModel fields). */
    private final List<Map<String, Object>> groupChats = new ArrayList<>();
    /** Category messages, oldest first (MessageInfoBean fields). */
    private final List<Map<String, Object>> messages = new ArrayList<>();
    /** Voice messages' files: file id -> the bytes uploaded. */
    private final Map<String, byte[]> audios = new LinkedHashMap<>();

    private MessageEndpoints(AccountStore accounts) {
        this.accounts = accounts;
    }

    /** This server's message state. */
    public static synchronized MessageEndpoints of(StandInServer server) {
        return STATES.get(server);
    }

    static void register(StandInServer server, AccountStore accounts) {
        MessageEndpoints state = new MessageEndpoints(accounts);
        synchronized (MessageEndpoints.class) {
            STATES.put(server, state);
        }

        // 私聊发送消息: form userId, friendId, content; the sender is the token's user
        server.register("msg/chatMsg/sendMessage", request -> {
            Account sender = accounts.byToken(request.bearerToken());
            if (sender == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            Account friend = accounts.findById(request.param("friendId"));
            if (friend == null) return Results.fail(Results.BAD_REQUEST, "no such friend");
            String content = request.param("content");
            if (content == null || content.trim().isEmpty()) return Results.fail(Results.BAD_REQUEST, "content is required");
            state.chat(sender.id, friend.id, content);
            return Results.ok(null);
        });

        server.register("msg/chatMsg/oneToOneMessageList", request -> Results.ok(state.conversations(request, null)));
        server.register("msg/chatMsg/messageListSearch", request -> Results.ok(state.conversations(request, request.param("searchName"))));

        // 点对点聊天记录: form sendUserId, receiveUserid, pageNo, isPage, pageSize
        server.register("msg/chatMsg/friendChatRecord", request -> {
            String from = request.param("sendUserId");
            String to = request.param("receiveUserid");
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (state) {
                for (int i = state.chats.size() - 1; i >= 0; i--) {
                    Map<String, Object> chat = state.chats.get(i);
                    if (chat.get("sendUid").equals(from) && chat.get("receiveUid").equals(to)) {
                        list.add(state.friendMsg(chat, 0));
                        chat.put("read", Boolean.TRUE);
                    }
                }
            }
            return Results.ok(page(list, request));
        });

        // 聊天仓库: form userId, type (1 private chats, 2 chat rooms), pageNo, pageSize; search adds content
        server.register("msg/chatMsg/stroageChatByType", request -> Results.ok(page(state.storage(request, null, server.spaces()), request)));
        server.register("msg/chatMsg/getChatByContentType", request -> Results.ok(page(state.storage(request, request.param("content"), server.spaces()), request)));

        // 我的聊天记录: form spaceId (the chat partner), userId, pageNo, pageSize; newest first
        server.register("msg/chatMsg/MeToRecored", request -> {
            String me = request.param("userId");
            String other = request.param("spaceId");
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (state) {
                for (int i = state.chats.size() - 1; i >= 0; i--) {
                    Map<String, Object> chat = state.chats.get(i);
                    if ((chat.get("sendUid").equals(me) && chat.get("receiveUid").equals(other))
                            || (chat.get("sendUid").equals(other) && chat.get("receiveUid").equals(me))) {
                        Map<String, Object> model = new LinkedHashMap<>(state.friendMsg(chat, 0));
                        model.put("spaceId", other);
                        model.put("msgType", 1);
                        list.add(model);
                    }
                }
            }
            return Results.ok(page(list, request));
        });

        // 空间群聊发送: JSON spaceId, sendUid, content, msgType, durations, targetId, atUids, spaceName
        server.register("msg/groupChat/v4/send", request -> {
            Account sender = accounts.byToken(request.bearerToken());
            if (sender == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            String msgType = request.param("msgType");
            synchronized (state) {
                state.groupChat(request.param("spaceId"), sender.id, request.param("content"),
                        msgType == null ? 1 : Integer.parseInt(msgType));
                // a voice message's file (msg/audio/audioupload) and its seconds
                Map<String, Object> chat = state.groupChats.get(state.groupChats.size() - 1);
                chat.put("targetId", request.params.getOrDefault("targetId", ""));
                chat.put("durations", Integer.parseInt(request.params.getOrDefault("durations", "0")));
                return Results.ok(new LinkedHashMap<>(chat));
            }
        });

        // 上传语音: multipart file — answers the new file's id
        server.register("msg/audio/audioupload", request -> {
            if (accounts.byToken(request.bearerToken()) == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            byte[] file = part(request, "file");
            if (file == null) return Results.fail(Results.BAD_REQUEST, "file is required");
            synchronized (state) {
                String id = String.valueOf(state.nextId.getAndIncrement());
                state.audios.put(id, file);
                return Results.ok(id);
            }
        });

        // 语音文件 (GET): query fileId — the file as uploaded
        server.register("msg/audio/audioplay", request -> {
            if (accounts.byToken(request.bearerToken()) == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            synchronized (state) {
                byte[] file = state.audios.get(request.param("fileId"));
                return file == null ? Results.fail(Results.NOT_FOUND, "no such voice file") : file;
            }
        });

        // 空间群聊记录: JSON spaceId, pageNo, isPage, pageSize; oldest first
        server.register("msg/groupChat/v4/list", request -> {
            String spaceId = request.param("spaceId");
            // lastSearchTime: only the messages after it (the cTime of the list before), so a poll adds no copies
            long since = Long.parseLong(request.params.getOrDefault("lastSearchTime", "0"));
            List<Map<String, Object>> items = new ArrayList<>();
            synchronized (state) {
                for (Map<String, Object> chat : state.groupChats) {
                    if (chat.get("spaceId").equals(spaceId) && (Long) chat.get("createdOn") > since) items.add(new LinkedHashMap<>(chat));
                }
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("isExist", false);
            List<Map<String, Object>> shown = page(items, request);
            // the time of the newest message shown: the next lastSearchTime
            info.put("cTime", shown.isEmpty() ? since : shown.get(shown.size() - 1).get("createdOn"));
            info.put("items", shown);
            return Results.ok(info);
        });

        // 删除空间聊天记录: form msgIds "1,2,3", spaceId, userId; answers how many went
        server.register("msg/groupChat/deleteMsgs", request -> {
            if (accounts.byToken(request.bearerToken()) == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            Set<String> remove = new HashSet<>(Arrays.asList(String.valueOf(request.param("msgIds")).split(",")));
            String spaceId = request.param("spaceId");
            synchronized (state) {
                int before = state.groupChats.size();
                state.groupChats.removeIf(chat -> chat.get("spaceId").equals(spaceId) && remove.contains(chat.get("id")));
                return Results.ok(before - state.groupChats.size());
            }
        });

        // 通知列表: form userId; grouped by app
        server.register("msg/notify/notifyList", request -> {
            String userId = request.param("userId");
            Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
            synchronized (state) {
                for (int i = state.notifications.size() - 1; i >= 0; i--) {
                    Map<String, Object> item = state.notifications.get(i);
                    if (!item.get("userId").equals(userId)) continue;
                    Map<String, Object> group = groups.computeIfAbsent((String) item.get("appId"), appId -> {
                        Map<String, Object> g = new LinkedHashMap<>();
                        g.put("appId", appId);
                        g.put("appName", item.get("appName"));
                        g.put("notifyList", new ArrayList<Object>());
                        return g;
                    });
                    @SuppressWarnings("unchecked")
                    List<Object> items = (List<Object>) group.get("notifyList");
                    items.add(new LinkedHashMap<>(item));
                    group.put("notifyNum", items.size());
                }
            }
            return Results.ok(new ArrayList<>(groups.values()));
        });

        // 删除通知: form notifyIds "1,2,3"
        server.register("msg/notify/deleteList", request -> {
            String ids = request.param("notifyIds");
            if (ids == null || ids.isEmpty()) return Results.fail(Results.BAD_REQUEST, "notifyIds is required");
            Set<String> remove = new HashSet<>(Arrays.asList(ids.split(",")));
            synchronized (state) {
                state.notifications.removeIf(item -> remove.contains(item.get("id")));
            }
            return Results.ok(null);
        });

        // 全部已查阅: form userId
        server.register("msg/notify/deleteAll", request -> {
            String userId = request.param("userId");
            synchronized (state) {
                state.notifications.removeIf(item -> item.get("userId").equals(userId));
            }
            return Results.ok(null);
        });

        // 是否有通知: form userId
        server.register("msg/notify/isThereAnyNotify", request -> {
            String userId = request.param("userId");
            synchronized (state) {
                return Results.ok(state.notifications.stream().anyMatch(item -> item.get("userId").equals(userId)));
            }
        });

        // 消息数量: JSON category, userId, readStatus (2 = unread)
        server.register("msg/msg/num", request -> {
            String userId = request.param("userId");
            Map<Integer, Integer> counts = new LinkedHashMap<>();
            for (int category = 1; category <= 3; category++) counts.put(category, 0);
            synchronized (state) {
                for (Map<String, Object> msg : state.messages) {
                    if (msg.get("toUid").equals(userId) && ((Integer) msg.get("readStatus")) == 0) {
                        counts.merge((Integer) msg.get("category"), 1, Integer::sum);
                    }
                }
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<Integer, Integer> entry : counts.entrySet()) {
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("category", entry.getKey());
                bean.put("num", entry.getValue());
                list.add(bean);
            }
            return Results.ok(list);
        });

        // 消息列表: JSON category, userId, isPage, pageNo, pageSize; read once listed
        server.register("msg/msg/list", request -> {
            String userId = request.param("userId");
            String category = request.param("category");
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (state) {
                for (int i = state.messages.size() - 1; i >= 0; i--) {
                    Map<String, Object> msg = state.messages.get(i);
                    if (msg.get("toUid").equals(userId) && String.valueOf(msg.get("category")).equals(category)) {
                        list.add(new LinkedHashMap<>(msg));
                        msg.put("readStatus", 1);
                    }
                }
            }
            return Results.ok(page(list, request));
        });
    }

    /** Stores a private message from one user to another. */
    public synchronized void chat(String sendUid, String receiveUid, String content) {
        Map<String, Object> chat = new LinkedHashMap<>();
        chat.put("id", String.valueOf(nextId.getAndIncrement()));
        chat.put("sendUid", sendUid);
        chat.put("receiveUid", receiveUid);
        chat.put("content", content);
        chat.put("createdOn", System.currentTimeMillis());
        chat.put("read", Boolean.FALSE);
        chats.add(chat);
    }

    /** The private messages one user sent another, oldest first (their contents). */
    public synchronized List<String> chatsBetween(String sendUid, String receiveUid) {
        List<String> list = new ArrayList<>();
        for (Map<String, Object> chat : chats) {
            if (chat.get("sendUid").equals(sendUid) && chat.get("receiveUid").equals(receiveUid)) {
                list.add((String) chat.get("content"));
            }
        }
        return list;
    }

    /** Stores a space chat message (content as sent: encrypted with the space password). */
    public synchronized Map<String, Object> groupChat(String spaceId, String sendUid, String content, int msgType) {
        Map<String, Object> chat = new LinkedHashMap<>();
        Account sender = accounts.findById(sendUid);
        chat.put("id", String.valueOf(nextId.getAndIncrement()));
        chat.put("spaceId", spaceId);
        chat.put("sendUid", sendUid);
        chat.put("sendNickName", sender == null ? "" : sender.nickname);
        chat.put("sendIcon", sender == null ? "" : sender.imgUrl);
        chat.put("content", content);
        chat.put("msgType", msgType);
        chat.put("statusCode", 1);
        chat.put("createdOn", System.currentTimeMillis());
        chat.put("updatedOn", System.currentTimeMillis());
        groupChats.add(chat);
        return new LinkedHashMap<>(chat);
    }

    /** Stores the notice a share into a space leaves in its chat (msgType 4, "<title>" naming "<name>"). */
    public synchronized Map<String, Object> shareChat(String spaceId, String sendUid, String shareTitle, String shareName) {
        groupChat(spaceId, sendUid, "", 4);
        Map<String, Object> chat = groupChats.get(groupChats.size() - 1);
        chat.put("shareTitle", shareTitle);
        chat.put("shareName", shareName);
        chat.put("shareType", "1");
        return new LinkedHashMap<>(chat);
    }

    /** The contents of a space's chat messages, oldest first, as stored. */
    public synchronized List<String> groupChats(String spaceId) {
        List<String> list = new ArrayList<>();
        for (Map<String, Object> chat : groupChats) {
            if (chat.get("spaceId").equals(spaceId)) list.add((String) chat.get("content"));
        }
        return list;
    }

    /** The voice file msg/audio/audioupload keeps under that id (v4/send's targetId), as uploaded. */
    public synchronized byte[] audio(String fileId) {
        return audios.get(fileId);
    }

    /** The private messages to the user not yet read, oldest first (their contents). */
    public synchronized List<String> unread(String receiveUid) {
        List<String> list = new ArrayList<>();
        for (Map<String, Object> chat : chats) {
            if (chat.get("receiveUid").equals(receiveUid) && !((Boolean) chat.get("read"))) {
                list.add((String) chat.get("content"));
            }
        }
        return list;
    }

    /** A notification for the user from an app (another service's event); returns its id. */
    public synchronized String notify(String userId, String appId, String appName, String title, String content) {
        Map<String, Object> item = new LinkedHashMap<>();
        String id = String.valueOf(nextId.getAndIncrement());
        item.put("id", id);
        item.put("userId", userId);
        item.put("appId", appId);
        item.put("appName", appName);
        item.put("appUrl", "");
        item.put("title", title);
        item.put("content", content);
        item.put("forwardType", 0);
        item.put("extendsJson", "");
        item.put("createdOn", String.valueOf(System.currentTimeMillis()));
        notifications.add(item);
        return id;
    }

    /** The ids of the user's notifications still held. */
    public synchronized List<String> notificationIds(String userId) {
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> item : notifications) {
            if (item.get("userId").equals(userId)) ids.add((String) item.get("id"));
        }
        return ids;
    }

    /** A category message (1 friend request, 2 space, 3 chain key) from one user to another. */
    public synchronized void message(int category, String fromUid, String toUid, String content) {
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("id", String.valueOf(nextId.getAndIncrement()));
        msg.put("createdOn", System.currentTimeMillis());
        msg.put("fromUid", fromUid);
        msg.put("toUid", toUid);
        msg.put("msgContent", content);
        msg.put("readStatus", 0);
        msg.put("category", category);
        msg.put("msgType", category);
        // 1 = waiting for the user's answer
        msg.put("msgStatus", 1);
        // the sender as the list shows it (MsgExtensionBean)
        Account from = accounts.findById(fromUid);
        Map<String, Object> extension = new LinkedHashMap<>();
        extension.put("nickname", from == null ? "" : from.nickname);
        extension.put("imgUrl", from == null ? "" : from.imgUrl);
        extension.put("phone", from == null ? "" : from.phone);
        msg.put("extension", Json.write(extension));
        messages.add(msg);
    }

    /** One row per sender: the newest message to the receiver and how many are unread. */
    private synchronized List<Map<String, Object>> conversations(ApiRequest request, String search) {
        String receiver = request.param("receiveUserid");
        Map<String, Map<String, Object>> newest = new LinkedHashMap<>();
        Map<String, Integer> unread = new LinkedHashMap<>();
        for (int i = chats.size() - 1; i >= 0; i--) {
            Map<String, Object> chat = chats.get(i);
            if (!chat.get("receiveUid").equals(receiver)) continue;
            String sender = (String) chat.get("sendUid");
            newest.putIfAbsent(sender, chat);
            if (!((Boolean) chat.get("read"))) unread.merge(sender, 1, Integer::sum);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : newest.entrySet()) {
            Map<String, Object> bean = friendMsg(entry.getValue(), unread.getOrDefault(entry.getKey(), 0));
            String name = String.valueOf(bean.get("sendNickName"));
            if (search == null || name.contains(search) || String.valueOf(bean.get("content")).contains(search)) {
                list.add(bean);
            }
        }
        return page(list, request);
    }

    /**
     * The user's chats of one type as SocialRecordsBean rows, one per other party, newest first:
     * type 1 the private chats, type 2 the chat rooms of the user's spaces; with a search key only
     * the chats that hold it, showing the newest match.
     */
    private synchronized List<Map<String, Object>> storage(ApiRequest request, String key, SpaceEndpoints spaces) {
        String userId = request.param("userId");
        Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
        boolean rooms = "2".equals(request.param("type"));
        if (!rooms && !"1".equals(request.param("type"))) return new ArrayList<>(rows.values());
        List<Map<String, Object>> all = rooms ? groupChats : chats;
        for (int i = all.size() - 1; i >= 0; i--) {
            Map<String, Object> chat = all.get(i);
            SpaceEndpoints.Space space = rooms ? spaces.space((String) chat.get("spaceId")) : null;
            String other = rooms ? (space != null && space.members.contains(userId) ? space.id : null)
                    : chat.get("sendUid").equals(userId) ? (String) chat.get("receiveUid")
                    : chat.get("receiveUid").equals(userId) ? (String) chat.get("sendUid") : null;
            String content = (String) chat.get("content");
            if (other == null || (key != null && !content.contains(key))) continue;
            Map<String, Object> row = rows.computeIfAbsent(other, id -> {
                Account account = accounts.findById(id);
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("otherOrSpaceId", id);
                bean.put("dtoId", id);
                bean.put("name", rooms ? space.name : account == null ? "" : account.nickname);
                bean.put("updatedOn", chat.get("createdOn"));
                bean.put("content", content);
                bean.put("msgCount", 0);
                return bean;
            });
            row.put("msgCount", ((Integer) row.get("msgCount")) + 1);
        }
        return new ArrayList<>(rows.values());
    }

    /** FriendMsgInfoBean of one message. */
    private Map<String, Object> friendMsg(Map<String, Object> chat, int unreadCount) {
        Map<String, Object> bean = new LinkedHashMap<>(chat);
        Account sender = accounts.findById((String) chat.get("sendUid"));
        Account receiver = accounts.findById((String) chat.get("receiveUid"));
        bean.put("updatedOn", chat.get("createdOn"));
        bean.put("statusCode", 0);
        bean.put("sendNickName", sender == null ? "" : sender.nickname);
        bean.put("sendIcon", sender == null ? "" : sender.imgUrl);
        bean.put("receiveNickName", receiver == null ? "" : receiver.nickname);
        bean.put("receiveIcon", receiver == null ? "" : receiver.imgUrl);
        bean.put("authStatus", 0);
        bean.put("unreadCount", unreadCount);
        // the list shows the unread count where readStatus is 1
        bean.put("readStatus", unreadCount > 0 ? 1 : 0);
        return bean;
    }

    /** The content of a multipart body's part of that name, or null. */
    private static byte[] part(ApiRequest request, String name) {
        String type = String.valueOf(request.header("Content-Type"));
        if (!type.contains("boundary=")) return null;
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
        // ISO-8859-1 keeps each byte as one char
        String body = new String(request.bytes, StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.substring(0, head).contains(" name=\"" + name + "\"")) continue;
            // the content ends with the line break before the next boundary
            return part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
        }
        return null;
    }

    /** The page asked for (isPage 1, pageNo from 1, pageSize), or the whole list. */
    static <T> List<T> page(List<T> list, ApiRequest request) {
        if (!"1".equals(request.param("isPage"))) return list;
        int pageNo = Math.max(1, Integer.parseInt(request.params.getOrDefault("pageNo", "1")));
        int pageSize = Math.max(1, Integer.parseInt(request.params.getOrDefault("pageSize", "20")));
        int from = Math.min(list.size(), (pageNo - 1) * pageSize);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + pageSize)));
    }
}

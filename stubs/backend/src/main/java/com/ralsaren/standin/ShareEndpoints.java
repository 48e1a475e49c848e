/*
 * Stand-in backend (not part of the app): what the members share into a share space
 * (NewSpaceDetailChatShareApi, NoteListAPI, AddNoteAPI): a folder of the sharer's storage
 * (shareType 1), an app (2, kept by SpaceEndpoints: this file hands those on to it) or a note of
 * the sharer's notebook (3, read from NotebookEndpoints at the time of sharing).
 * Answers carry the fields the app's beans read (SpaceShareListBean, NoteInfo).
 */
package com.ralsaren.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class ShareEndpoints {

    private static final String SAVE = "space/v1/spaceShare/v2/saveSpaceShare";

    /** Folders and notes shared into spaces: share id -> SpaceShareListBean fields (+ content). */
    private final Map<String, Map<String, Object>> shares = new LinkedHashMap<>();
    private final AtomicLong nextId = new AtomicLong(70001);

    private ShareEndpoints() {
    }

    static void register(StandInServer server, AccountStore accounts) {
        ShareEndpoints store = new ShareEndpoints();
        Endpoint saveApp = server.endpoint(SAVE);
        Endpoint apps = server.endpoint("space/v1/spaceShare/selectAllSpaceApp");
        Endpoint deleteApp = server.endpoint("space/v1/spaceShare/deleteSpaceShare");
        Endpoint notes = server.endpoint("user/notepad/selectList");

        // 保存分享: JSON userId, spaceId, shareType (1 folder, 2 app, 3 note), targetId — a NoteInfo
        server.register(SAVE, request -> {
            String type = orEmpty(request.param("shareType"));
            if ("2".equals(type)) return saveApp.handle(request);
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            SpaceEndpoints.Space space = server.spaces().space(request.param("spaceId"));
            if (space == null || !space.members.contains(user.id)) {
                return Results.fail(SpaceEndpoints.NO_SPACE, "the space no longer exists");
            }
            String targetId = orEmpty(request.param("targetId"));
            String name;
            String content = "";
            if ("3".equals(type)) {
                // the sharer's own notebook: all his notes, unpaged
                request.params.put("isPage", "0");
                request.params.put("content", "");
                Map<?, ?> note = null;
                for (Object row : list(((Map<?, ?>) notes.handle(request)).get("data"))) {
                    if (targetId.equals(((Map<?, ?>) row).get("id"))) note = (Map<?, ?>) row;
                }
                if (note == null) return Results.fail(Results.NOT_FOUND, "the note does not exist");
                name = orEmpty((String) note.get("title"));
                content = orEmpty((String) note.get("content"));
            } else if ("1".equals(type)) {
                WareHouseEndpoints.Store files = WareHouseEndpoints.store(server);
                Map<String, Object> folder = files == null ? null : files.get(targetId);
                if (folder == null || !user.id.equals(folder.get("userId"))) {
                    return Results.fail(WareHouseEndpoints.NO_FILE, "the folder does not exist");
                }
                name = String.valueOf(folder.get("fileName"));
            } else {
                return Results.fail(Results.BAD_REQUEST, "unknown shareType");
            }
            Map<String, Object> share = new LinkedHashMap<>();
            synchronized (store) {
                share.put("id", String.valueOf(store.nextId.getAndIncrement()));
                share.put("userId", user.id);
                share.put("spaceId", space.id);
                share.put("targetId", targetId);
                share.put("shareType", Integer.parseInt(type));
                share.put("name", name);
                share.put("content", content);
                share.put("createdOn", System.currentTimeMillis());
                share.put("updatedOn", System.currentTimeMillis());
                store.shares.put((String) share.get("id"), share);
            }
            return Results.ok(noteInfo(share));
        });

        // 分享列表: JSON userId, spaceId, type (1 all, 2 apps, 3 folders and notes), pageNo, pageSize, isPage
        server.register("space/v1/spaceShare/selectSpaceShareList", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            String spaceId = orEmpty(request.param("spaceId"));
            String type = orEmpty(request.param("type"));
            List<Map<String, Object>> rows = new ArrayList<>();
            if (!"3".equals(type)) {
                Map<?, ?> answer = (Map<?, ?>) apps.handle(request);
                if (!Integer.valueOf(Results.OK).equals(answer.get("code"))) return answer;
                for (Object item : list(answer.get("data"))) {
                    Map<?, ?> app = (Map<?, ?>) item;
                    if (!Integer.valueOf(1).equals(app.get("selected"))) continue;
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("id", app.get("spaceShareId"));
                    row.put("spaceId", spaceId);
                    row.put("targetId", app.get("id"));
                    row.put("name", app.get("name"));
                    row.put("linkUrl", app.get("linkUrl"));
                    row.put("shareType", 2);
                    rows.add(row);
                }
            }
            synchronized (store) {
                for (Map<String, Object> share : store.shares.values()) {
                    if (spaceId.equals(share.get("spaceId")) && !"2".equals(type)) rows.add(0, share);
                }
            }
            return Results.ok(FriendEndpoints.page(new ArrayList<Object>(rows), request));
        });

        // 空间笔记: JSON userId, spaceId, pageNo, pageSize, isPage — the notes shared into the space
        server.register("space/v1/spaceShare/selectAllNotepad", request -> {
            if (accounts.byToken(request.bearerToken()) == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            List<Object> rows = new ArrayList<>();
            synchronized (store) {
                for (Map<String, Object> share : store.shares.values()) {
                    if (share.get("spaceId").equals(request.param("spaceId")) && Integer.valueOf(3).equals(share.get("shareType"))) {
                        rows.add(0, noteInfo(share));
                    }
                }
            }
            return Results.ok(FriendEndpoints.page(rows, request));
        });

        // 查看空间里的笔记: JSON userId, spaceId, targetId
        server.register("space/v1/spaceShare/getSpaceShareNotepadInfo", request -> {
            if (accounts.byToken(request.bearerToken()) == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            synchronized (store) {
                for (Map<String, Object> share : store.shares.values()) {
                    if (share.get("spaceId").equals(request.param("spaceId")) && share.get("targetId").equals(request.param("targetId"))
                            && Integer.valueOf(3).equals(share.get("shareType"))) {
                        return Results.ok(noteInfo(share));
                    }
                }
            }
            return Results.fail(903, "the note is no longer shared");
        });

        // 选择要分享的文件夹: JSON parentId, userId, spaceId, pageNo, pageSize, isPage — the user's files
        // under parentId, selected 1 for a folder already shared into the space, else 2
        server.register("space/v1/spaceShare/selectFilesByParentId", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            WareHouseEndpoints.Store files = WareHouseEndpoints.store(server);
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> file : files.list(user.id, orEmpty(request.param("parentId")), false)) {
                Map<String, Object> row = new LinkedHashMap<>(file);
                row.put("selected", store.shared(request.param("spaceId"), 1, (String) file.get("id")) ? 1 : 2);
                rows.add(row);
            }
            return Results.ok(FriendEndpoints.page(rows, request));
        });

        // 空间里分享的文件夹的内容: JSON targetId (the folder), userId, spaceId, pageNo, pageSize, isPage
        server.register("space/v1/spaceShare/viewFolder", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            SpaceEndpoints.Space space = server.spaces().space(request.param("spaceId"));
            String folderId = orEmpty(request.param("targetId"));
            Map<String, Object> folder = WareHouseEndpoints.store(server).get(folderId);
            if (space == null || !space.members.contains(user.id) || folder == null
                    || !store.shared(space.id, 1, folderId)) {
                return Results.fail(5031, "the folder is no longer shared");
            }
            List<Object> rows = new ArrayList<>(WareHouseEndpoints.store(server)
                    .list((String) folder.get("userId"), folderId, false));
            return Results.ok(FriendEndpoints.page(rows, request));
        });

        // 批量删除分享: JSON userId, spaceShareIds [..]
        server.register("space/v1/spaceShare/batchDeleteSpaceShare", request -> {
            if (accounts.byToken(request.bearerToken()) == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            Object ids = request.body instanceof Map ? ((Map<?, ?>) request.body).get("spaceShareIds") : null;
            for (Object id : list(ids)) {
                boolean mine;
                synchronized (store) {
                    mine = store.shares.remove(String.valueOf(id)) != null;
                }
                if (!mine) {
                    request.params.put("spaceShareId", String.valueOf(id));
                    deleteApp.handle(request);
                }
            }
            return Results.ok(null);
        });
    }

    /** Whether the target is shared into the space as that shareType. */
    private synchronized boolean shared(String spaceId, int shareType, String targetId) {
        for (Map<String, Object> share : shares.values()) {
            if (share.get("spaceId").equals(spaceId) && Integer.valueOf(shareType).equals(share.get("shareType"))
                    && share.get("targetId").equals(targetId)) return true;
        }
        return false;
    }

    /** The NoteInfo the app reads back for a share: the share's id is also its spaceShareId. */
    private static Map<String, Object> noteInfo(Map<String, Object> share) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", share.get("id"));
        info.put("spaceShareId", share.get("id"));
        info.put("userId", share.get("userId"));
        info.put("title", share.get("name"));
        info.put("content", share.get("content"));
        info.put("createdOn", share.get("createdOn"));
        info.put("updatedOn", share.get("updatedOn"));
        return info;
    }

    private static List<?> list(Object value) {
        return value instanceof List ? (List<?>) value : new ArrayList<>();
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}

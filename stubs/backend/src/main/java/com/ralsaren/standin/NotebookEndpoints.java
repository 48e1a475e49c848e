/*
 * Stand-in backend (not part of the app): the notebook (NoteActivity → NoteListAPI, AddNoteActivity
 * → AddNoteAPI). Notes are kept per user in memory; each answer entry is a NoteInfo: id, userId,
 * title, content, createdOn, updatedOn. The user is the one of the bearer token, else the userId
 * field; a note can be changed or deleted only by its owner.
 */
package com.ralsaren.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class NotebookEndpoints {

    private NotebookEndpoints() {
    }

    static void register(StandInServer server, AccountStore accounts) {
        Map<String, Map<String, Object>> notes = new ConcurrentHashMap<>();
        AtomicLong nextId = new AtomicLong(1);

        // 添加笔记: JSON userId, title, content
        server.register("user/notepad/insertNotepad", request -> {
            String userId = user(accounts, request);
            if (userId == null) return Results.fail(Results.BAD_REQUEST, "userId is required");
            long now = System.currentTimeMillis();
            Map<String, Object> note = new LinkedHashMap<>();
            note.put("id", String.valueOf(nextId.getAndIncrement()));
            note.put("userId", userId);
            note.put("title", request.param("title"));
            note.put("content", request.param("content"));
            note.put("createdOn", now);
            note.put("updatedOn", now);
            notes.put((String) note.get("id"), note);
            return Results.ok(null);
        });

        // 查询列表: JSON userId, pageNo, pageSize, isPage (1 = by page), content (search key)
        server.register("user/notepad/selectList", request -> {
            String userId = user(accounts, request);
            if (userId == null) return Results.fail(Results.BAD_REQUEST, "userId is required");
            String key = request.param("content") == null ? "" : request.param("content");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> note : notes.values()) {
                if (!userId.equals(note.get("userId"))) continue;
                if (!key.isEmpty() && !String.valueOf(note.get("title")).contains(key)
                        && !String.valueOf(note.get("content")).contains(key)) continue;
                list.add(note);
            }
            list.sort((a, b) -> Long.compare((Long) b.get("updatedOn"), (Long) a.get("updatedOn")));
            if ("1".equals(request.param("isPage"))) {
                int pageNo = Math.max(1, Integer.parseInt(request.param("pageNo")));
                int pageSize = Integer.parseInt(request.param("pageSize"));
                int from = Math.min(list.size(), (pageNo - 1) * pageSize);
                list = new ArrayList<>(list.subList(from, Math.min(list.size(), from + pageSize)));
            }
            return Results.ok(list);
        });

        // 更新笔记: JSON id, title, content
        server.register("user/notepad/updateNotepad", request -> {
            Map<String, Object> note = notes.get(String.valueOf(request.param("id")));
            if (note == null) return Results.fail(Results.NOT_FOUND, "the note does not exist");
            String userId = user(accounts, request);
            if (userId != null && !userId.equals(note.get("userId"))) {
                return Results.fail(Results.BAD_REQUEST, "not your note");
            }
            note.put("title", request.param("title"));
            note.put("content", request.param("content"));
            note.put("updatedOn", System.currentTimeMillis());
            return Results.ok(null);
        });

        // 删除笔记: form ids (joined by ",")
        server.register("user/notepad/deleteNotepad", request -> {
            String ids = request.param("ids");
            if (ids == null || ids.isEmpty()) return Results.fail(Results.BAD_REQUEST, "ids is required");
            String userId = user(accounts, request);
            for (String id : ids.split(",")) {
                Map<String, Object> note = notes.get(id.trim());
                if (note == null) return Results.fail(Results.NOT_FOUND, "the note does not exist");
                if (userId != null && !userId.equals(note.get("userId"))) {
                    return Results.fail(Results.BAD_REQUEST, "not your note");
                }
            }
            for (String id : ids.split(",")) notes.remove(id.trim());
            return Results.ok(null);
        });
    }

    private static String user(AccountStore accounts, ApiRequest request) {
        Account account = accounts.byToken(request.bearerToken());
        if (account != null) return account.id;
        String userId = request.param("userId");
        return userId == null || userId.isEmpty() ? null : userId;
    }
}

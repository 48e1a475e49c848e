/*
 * Stand-in backend (not part of the app): the gift-bag tasks (GiftBagTaskActivity → GiftBagTaskApi,
 * InviteTaskDetailActivity → InviteTaskDetailApi). The operator runs a few campaign tasks; each user
 * sees them page by page (v2/list, GiftBagTaskBean), may remove one from their list
 * (deleteTaskByUserId) and opens one's detail (info, GiftBagTaskDetailBean: its steps and the
 * user's invitation codes, made once per user and task). The user is the one of the bearer token,
 * else the userId field. Pop-ups: the operator makes a task pop up on every desktop (popup, form id);
 * the desktop asks for its pop-ups at each start (getPopupLists, a TaskPopBean) and a user who
 * closed one (sysnotice/close, body userId, id) no longer gets it.
 */
package com.ralsaren.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class TaskEndpoints {

    /** id, title, titleEn, descript, descriptEn, taskType, steps ("|" between). */
    private static final String[][] TASKS = {
            {"701", "邀请好友", "Invite friends", "邀请3位好友注册", "Invite 3 friends to sign up", "3",
                    "Share your code|Your friend signs up with it"},
            {"702", "视频认证", "Video verification", "完成视频认证", "Complete the video verification", "1",
                    "Record a short video"},
    };

    private TaskEndpoints() {
    }

    static void register(StandInServer server, AccountStore accounts) {
        Map<String, Set<String>> removed = new ConcurrentHashMap<>();
        Map<String, List<Object>> codes = new ConcurrentHashMap<>();

        // 弹窗: the operator's pop-up tasks, less those the user closed
        List<String> popups = new java.util.concurrent.CopyOnWriteArrayList<>();
        Map<String, Set<String>> closed = new ConcurrentHashMap<>();
        server.register("user/activityTask/popup", request -> {
            if (find(request.param("id")) == null) return Results.fail(Results.NOT_FOUND, "no task " + request.param("id"));
            popups.add(request.param("id"));
            return Results.ok(null);
        });
        server.register("user/activityTask/getPopupLists", request -> {
            String user = user(accounts, request);
            if (user == null) return Results.fail(Results.BAD_REQUEST, "userId is required");
            List<Object> tasks = new ArrayList<>();
            for (String id : popups) {
                if (!closed.getOrDefault(user, java.util.Collections.<String>emptySet()).contains(id)) tasks.add(task(find(id)));
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("sysTime", System.currentTimeMillis());
            bean.put("activityTaskList", tasks);
            bean.put("spaceThemeDtoList", new ArrayList<>());
            bean.put("sysNoticeList", new ArrayList<>());
            return Results.ok(bean);
        });
        server.register("user/sysnotice/close", request -> {
            String user = user(accounts, request);
            if (user == null) return Results.fail(Results.BAD_REQUEST, "userId is required");
            if (!popups.contains(request.param("id"))) return Results.fail(Results.NOT_FOUND, "no pop-up " + request.param("id"));
            closed.computeIfAbsent(user, id -> ConcurrentHashMap.newKeySet()).add(request.param("id"));
            return Results.ok(null);
        });

        // 任务列表: body userId, pageSize, pageNo, isPage
        server.register("user/activityTask/v2/list", request -> {
            String user = user(accounts, request);
            if (user == null) return Results.fail(Results.BAD_REQUEST, "userId is required");
            List<Object> list = new ArrayList<>();
            for (String[] task : TASKS) {
                if (!removed.getOrDefault(user, java.util.Collections.<String>emptySet()).contains(task[0])) list.add(task(task));
            }
            int size = number(request.param("pageSize"), list.size());
            int from = Math.min(list.size(), (number(request.param("pageNo"), 1) - 1) * size);
            return Results.ok("1".equals(request.param("isPage")) ? list.subList(from, Math.min(list.size(), from + size)) : list);
        });

        // 删除任务: form userId, taskId
        server.register("user/activityTask/deleteTaskByUserId", request -> {
            String user = user(accounts, request);
            if (user == null) return Results.fail(Results.BAD_REQUEST, "userId is required");
            if (find(request.param("taskId")) == null) return Results.fail(Results.NOT_FOUND, "no task " + request.param("taskId"));
            boolean added = removed.computeIfAbsent(user, id -> ConcurrentHashMap.newKeySet()).add(request.param("taskId"));
            return added ? Results.ok(null) : Results.fail(Results.NOT_FOUND, "the task is not in the list");
        });

        // 任务详情: body userId, id
        server.register("user/activityTask/info", request -> {
            String user = user(accounts, request);
            if (user == null) return Results.fail(Results.BAD_REQUEST, "userId is required");
            String[] task = find(request.param("id"));
            if (task == null) return Results.fail(Results.NOT_FOUND, "no task " + request.param("id"));
            Map<String, Object> detail = task(task);
            List<Object> steps = new ArrayList<>();
            for (String content : task[6].split("\\|")) {
                Map<String, Object> step = new LinkedHashMap<>();
                step.put("id", task[0] + "-" + (steps.size() + 1));
                step.put("activityTaskId", task[0]);
                step.put("content", content);
                step.put("indexNo", steps.size() + 1);
                steps.add(step);
            }
            detail.put("activityTaskInfoList", steps);
            detail.put("invitaionCodeList", codes.computeIfAbsent(user + "/" + task[0], key -> {
                List<Object> list = new ArrayList<>();
                for (int i = 1; i <= 3; i++) {
                    Map<String, Object> code = new LinkedHashMap<>();
                    code.put("id", i);
                    code.put("invitationCode", Integer.toString(Math.abs((key + i).hashCode()) % 1_000_000 + 1_000_000, 36).toUpperCase());
                    code.put("usedCode", 1);
                    list.add(code);
                }
                return list;
            }));
            String host = request.header("Host");
            detail.put("androidUrl", "http://" + (host == null ? "127.0.0.1" : host) + "/apk/ralsaren.apk");
            return Results.ok(detail);
        });
    }

    private static String user(AccountStore accounts, ApiRequest request) {
        Account account = accounts.byToken(request.bearerToken());
        String userId = account != null ? account.id : request.param("userId");
        return userId == null || userId.isEmpty() ? null : userId;
    }

    private static String[] find(String id) {
        for (String[] task : TASKS) {
            if (task[0].equals(id)) return task;
        }
        return null;
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static Map<String, Object> task(String[] task) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("id", task[0]);
        bean.put("title", task[1]);
        bean.put("titleEn", task[2]);
        bean.put("descript", task[3]);
        bean.put("descriptEn", task[4]);
        bean.put("taskType", Integer.parseInt(task[5]));
        bean.put("statusCode", 1);
        bean.put("taskConverUrl", "");
        return bean;
    }
}

/*
 * Stand-in backend (not part of the app): the desktop's user apps (SystemActivity → SystemApi, and
 * the app store's add call). The store offers a few web apps; each user adds some to the desktop
 * (addApp), the desktop lists them (userAppList, each a SystemBean: id, appName, logo, verticalUrl,
 * levelUrl, moduleConfigId, frontType, accessMethod, appCode, description, createdOn) and a long
 * press removes one (deleteApp). The user is the one of the bearer token, else the userId field.
 */
package com.ralsaren.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SystemEndpoints {

    /** id, appName, page, moduleConfigId. */
    private static final String[][] STORE = {
            {"101", "Forum", "forum", "2001"},
            {"102", "News", "news", "2002"},
            {"103", "Weather Web", "weather", "2003"},
    };

    private SystemEndpoints() {
    }

    static void register(StandInServer server, AccountStore accounts) {
        Map<String, List<String>> desktops = new ConcurrentHashMap<>();

        // 应用添加: form userId, appId (several joined by ",")
        server.register("user/appstore/addApp", request -> {
            List<String> apps = desktop(desktops, accounts, request);
            if (apps == null) return Results.fail(Results.BAD_REQUEST, "userId is required");
            String appIds = request.param("appId");
            if (appIds == null || appIds.isEmpty()) return Results.fail(Results.BAD_REQUEST, "appId is required");
            List<Object> added = new ArrayList<>();
            for (String appId : appIds.split(",")) {
                String[] app = find(appId.trim());
                if (app == null) return Results.fail(Results.NOT_FOUND, "no app " + appId);
                synchronized (apps) {
                    if (!apps.contains(app[0])) apps.add(app[0]);
                }
                added.add(bean(app, request));
            }
            return Results.ok(added);
        });

        // 用户桌面应用: form userId
        server.register("user/appstore/userAppList", request -> {
            List<String> apps = desktop(desktops, accounts, request);
            if (apps == null) return Results.fail(Results.BAD_REQUEST, "userId is required");
            List<Object> list = new ArrayList<>();
            synchronized (apps) {
                for (String id : apps) list.add(bean(find(id), request));
            }
            return Results.ok(list);
        });

        // 删除用户应用: form userId, appId
        server.register("user/appstore/deleteApp", request -> {
            List<String> apps = desktop(desktops, accounts, request);
            if (apps == null) return Results.fail(Results.BAD_REQUEST, "userId is required");
            boolean removed;
            synchronized (apps) {
                removed = apps.remove(request.param("appId"));
            }
            return removed ? Results.ok(null) : Results.fail(Results.NOT_FOUND, "the app is not on the desktop");
        });
    }

    /** The user's desktop list, or null when the request names no user. */
    private static List<String> desktop(Map<String, List<String>> desktops, AccountStore accounts, ApiRequest request) {
        Account account = accounts.byToken(request.bearerToken());
        String userId = account != null ? account.id : request.param("userId");
        if (userId == null || userId.isEmpty()) return null;
        return desktops.computeIfAbsent(userId, id -> new ArrayList<>());
    }

    private static String[] find(String id) {
        for (String[] app : STORE) {
            if (app[0].equals(id)) return app;
        }
        return null;
    }

    private static Map<String, Object> bean(String[] app, ApiRequest request) {
        String host = request.header("Host");
        String page = "http://" + (host == null ? "127.0.0.1" : host) + "/apps/" + app[2] + ".html";
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("id", app[0]);
        bean.put("appName", app[1]);
        bean.put("logo", "");
        bean.put("verticalUrl", page);
        bean.put("levelUrl", page);
        bean.put("moduleConfigId", app[3]);
        bean.put("frontType", 1);
        bean.put("accessMethod", 1);
        bean.put("appCode", 2);
        bean.put("description", app[1]);
        bean.put("createdOn", 0);
        return bean;
    }
}

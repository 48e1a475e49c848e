/*
 * Stand-in backend (not part of the app): the desktop's user apps (SystemActivity → SystemApi, and
 * the app store's add call). The store offers a few web apps; each user adds some to the desktop
 * (addApp), the desktop lists them (userAppList, each a SystemBean: id, appName, logo, verticalUrl,
 * levelUrl, moduleConfigId, frontType, accessMethod, appCode, description, createdOn) and a long
 * press removes one (deleteApp). The user is the one of the bearer token, else the userId field.
 * The app store (AppStoreActivity, AppStoreSearchActivity) lists the store (appList: an AppStoreReq of
 * necessarylist and appstoreList) and finds apps by name (searchByName); each AppStoreBean tells by
 * appHave (1) whether the app is on the user's desktop.
 * Versions: the published Android release (versions/check, a VersionCheckBean for type 1) and its
 * installer, served as bytes at its downloadUrl. Themes: the user's icon theme and wallpaper
 * (themeBackDrop/change, search: a SystembgBean, none until the user picks one). Maintenance: the
 * announcement server the desktop asks at each start (app-upgrade/announcementTemplate handshake and
 * getActivatedCode: the code of the announcement in force, none normally); the operator puts one in
 * force (activate, form code; an empty code ends it) and its page is upgrade/page/toAnnouncement.
 */
package com.ralsaren.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SystemEndpoints {

    /** id, appName, page, moduleConfigId, appType; the first is in the store's necessary list. */
    private static final String[][] STORE = {
            {"101", "Forum", "forum", "2001", "1"},
            {"102", "News", "news", "2002", "4"},
            {"103", "Weather Web", "weather", "2003", "5"},
    };

    /** The published Android release: versionCode, versionName, describe. */
    private static final String[] RELEASE = {"16", "1.1.0", "Faster desktop"};

    private SystemEndpoints() {
    }

    static void register(StandInServer server, AccountStore accounts) {
        Map<String, List<String>> desktops = new ConcurrentHashMap<>();
        Map<String, Map<String, Object>> themes = new ConcurrentHashMap<>();

        // 系统维护公告
        java.util.concurrent.atomic.AtomicReference<String> announcement = new java.util.concurrent.atomic.AtomicReference<>();
        server.register("app-upgrade/announcementTemplate/handshake", request -> Results.ok("stand-in announcement server"));
        server.register("app-upgrade/announcementTemplate/getActivatedCode", request -> Results.ok(announcement.get()));
        server.register("app-upgrade/announcementTemplate/activate", request -> {
            String code = request.param("code");
            announcement.set(code == null || code.isEmpty() ? null : code);
            return Results.ok(null);
        });
        server.register("upgrade/page/toAnnouncement", request -> ("<html><body>Maintenance " + request.param("code")
                + "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));

        // 修改主题背景: body id (the user), themeType, backdropType
        server.register("user/themeBackDrop/change", request -> {
            Account account = accounts.byToken(request.bearerToken());
            String userId = account != null ? account.id : request.param("id");
            if (userId == null || userId.isEmpty()) return Results.fail(Results.BAD_REQUEST, "id is required");
            Map<String, Object> theme = new LinkedHashMap<>();
            try {
                theme.put("themeType", Integer.parseInt(request.param("themeType")));
                theme.put("backdropType", Integer.parseInt(request.param("backdropType")));
            } catch (NumberFormatException e) {
                return Results.fail(Results.BAD_REQUEST, "themeType and backdropType are numbers");
            }
            theme.put("id", userId);
            themes.put(userId, theme);
            return Results.ok(null);
        });

        // 获取主题: body userId
        server.register("user/themeBackDrop/search", request -> {
            Account account = accounts.byToken(request.bearerToken());
            String userId = account != null ? account.id : request.param("userId");
            if (userId == null || userId.isEmpty()) return Results.fail(Results.BAD_REQUEST, "userId is required");
            return Results.ok(themes.get(userId));
        });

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

        // 检查软件版本: body osType (1 Android)
        server.register("user/versions/check", request -> {
            if (!"1".equals(request.param("osType"))) return Results.ok(null);
            String host = request.header("Host");
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("id", RELEASE[0]);
            bean.put("osType", 1);
            bean.put("versionCode", Integer.parseInt(RELEASE[0]));
            bean.put("versionName", RELEASE[1]);
            bean.put("describe", RELEASE[2]);
            bean.put("updateCode", 1);
            bean.put("subtractVersion", 99);
            bean.put("downloadUrl", "http://" + (host == null ? "127.0.0.1" : host) + "/" + apkPath());
            return Results.ok(bean);
        });
        server.register(apkPath(), request -> ("PK stand-in installer of " + RELEASE[1]).getBytes(java.nio.charset.StandardCharsets.UTF_8));

        // 应用列表: form userId
        server.register("user/appstore/appList", request -> {
            List<String> apps = desktop(desktops, accounts, request);
            if (apps == null) return Results.fail(Results.BAD_REQUEST, "userId is required");
            List<Object> all = storeApps(apps, null);
            Map<String, Object> req = new LinkedHashMap<>();
            req.put("necessarylist", new ArrayList<>(all.subList(0, 1)));
            req.put("appstoreList", all);
            return Results.ok(req);
        });

        // 应用搜索: form userId, appName
        server.register("user/appstore/searchByName", request -> {
            List<String> apps = desktop(desktops, accounts, request);
            if (apps == null) return Results.fail(Results.BAD_REQUEST, "userId is required");
            String name = request.param("appName");
            if (name == null || name.trim().isEmpty()) return Results.fail(Results.BAD_REQUEST, "appName is required");
            return Results.ok(storeApps(apps, name.trim()));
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

    private static String apkPath() {
        return "apk/ralsaren-" + RELEASE[0] + ".apk";
    }

    /** The store's apps (with appHave for this user) whose name holds the text; null text: all. */
    private static List<Object> storeApps(List<String> apps, String text) {
        List<Object> list = new ArrayList<>();
        for (String[] app : STORE) {
            if (text != null && !app[1].toLowerCase().contains(text.toLowerCase())) continue;
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("id", app[0]);
            bean.put("appName", app[1]);
            bean.put("appType", app[4]);
            bean.put("logo", "");
            bean.put("description", app[1]);
            bean.put("sort", list.size());
            synchronized (apps) {
                bean.put("appHave", apps.contains(app[0]) ? 1 : 0);
            }
            list.add(bean);
        }
        return list;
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

/*
 * Stand-in backend (not part of the app): the encrypted share spaces ("living rooms") — list and
 * search (LivingRoomAPI), create, theme list, info, rename/options, delete and exit
 * (CreateLivingRoomAPI). Spaces live in memory; the logged-in user comes from the Bearer token.
 * Answers carry the fields the app's beans read (LivingRoomNewBean, LivingRoomThemeBean, SpaceInfo,
 * CreateLivingRoomSucBean, DeleteResponseModel).
 */
package com.ralsaren.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public final class SpaceEndpoints {

    /** The space was dismissed or never existed (CreateLivingRoomActivity closes on it). */
    public static final int NO_SPACE = 3010;
    /** Only the creator may do this. */
    public static final int NOT_OWNER = 3011;

    /** One share space. */
    public static final class Space {
        public final String id;
        public final String ownerId;
        public String name;
        public String url = "";
        public String themeId;
        public String describe = "";
        /** Member user ids, the creator first. */
        public final Set<String> members = new LinkedHashSet<>();

        Space(String id, String ownerId) {
            this.id = id;
            this.ownerId = ownerId;
        }
    }

    private final AccountStore accounts;
    private final Map<String, Space> spaces = new LinkedHashMap<>();
    private final AtomicLong nextId = new AtomicLong(50001);

    private SpaceEndpoints(AccountStore accounts) {
        this.accounts = accounts;
    }

    /** A new space of the owner with the other members that have an account (also for a console or test set-up). */
    public synchronized Space add(String ownerId, String name, String themeId, String... memberIds) {
        Space space = new Space(String.valueOf(nextId.getAndIncrement()), ownerId);
        space.name = name;
        space.themeId = themeId;
        space.members.add(ownerId);
        for (String id : memberIds) {
            if (accounts.findById(id.trim()) != null) space.members.add(id.trim());
        }
        spaces.put(space.id, space);
        return space;
    }

    /** The space of an id, or null. */
    public synchronized Space space(String id) {
        return spaces.get(id);
    }

    /** The spaces of which the user is a member, oldest first. */
    public synchronized List<Space> spacesOf(String userId) {
        List<Space> list = new ArrayList<>();
        for (Space space : spaces.values()) {
            if (space.members.contains(userId)) list.add(space);
        }
        return list;
    }

    static SpaceEndpoints register(StandInServer server, AccountStore accounts) {
        SpaceEndpoints store = new SpaceEndpoints(accounts);

        // 我的共享空间: form userId, isPage — newest first
        server.register("space/space/v2/myShareSpaceList", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            return Results.ok(store.listBeans(user, null));
        });

        // 搜索共享空间: form userId, searchStr
        server.register("space/space/searchInShareSpace", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            String searchStr = request.param("searchStr");
            return Results.ok(store.listBeans(user, searchStr == null ? "" : searchStr));
        });

        // 空间主题: JSON userId; "0" is the custom-cover theme
        server.register("space/v1/spaceTheme/list", request -> {
            if (accounts.byToken(request.bearerToken()) == null) {
                return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            }
            List<Object> themes = new ArrayList<>();
            String[][] rows = {{"0", "自定义", "Custom"}, {"1", "星空", "Starry sky"}, {"2", "森林", "Forest"}};
            for (int i = 0; i < rows.length; i++) {
                Map<String, Object> theme = new LinkedHashMap<>();
                theme.put("id", rows[i][0]);
                theme.put("title", rows[i][1]);
                theme.put("titleEn", rows[i][2]);
                theme.put("url", "");
                theme.put("indexNo", i);
                theme.put("haveCode", 1);
                theme.put("closeCode", 0);
                theme.put("sourceType", 1);
                themes.add(theme);
            }
            return Results.ok(themes);
        });

        // 创建空间: JSON userId, spaceName, imgUrl, spaceMemberList (ids, comma separated),
        // spaceDescribe, shareSpaceType, spaceThemeId, pubKey
        server.register("space/space/v5/addSpace", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            String name = request.param("spaceName");
            if (name == null || name.trim().isEmpty()) return Results.fail(Results.BAD_REQUEST, "spaceName is required");
            Space space = store.add(user.id, name, orEmpty(request.param("spaceThemeId")),
                    orEmpty(request.param("spaceMemberList")).split(","));
            synchronized (store) {
                space.url = orEmpty(request.param("imgUrl"));
                space.describe = orEmpty(request.param("spaceDescribe"));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("spaceId", space.id);
            data.put("memberList", store.memberKeys(space));
            return Results.ok(data);
        });

        // 空间信息: form spaceId
        server.register("space/space/info", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            Space space = store.space(request.param("spaceId"));
            if (space == null || !space.members.contains(user.id)) return Results.fail(NO_SPACE, "the space no longer exists");
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("spaceUrl", space.url);
            info.put("spaceName", space.name);
            info.put("spaceDescribe", space.describe);
            info.put("spaceThemeId", space.themeId);
            info.put("memberNum", space.members.size());
            return Results.ok(info);
        });

        // 修改空间: form spaceId, newSpaceName, newImgURL, spaceDescribe, spaceThemeId; empty fields stay
        server.register("space/space/options", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            Space space = store.space(request.param("spaceId"));
            if (space == null || !space.members.contains(user.id)) return Results.fail(NO_SPACE, "the space no longer exists");
            synchronized (store) {
                if (!orEmpty(request.param("newSpaceName")).isEmpty()) space.name = request.param("newSpaceName");
                if (!orEmpty(request.param("newImgURL")).isEmpty()) space.url = request.param("newImgURL");
                if (!orEmpty(request.param("spaceDescribe")).isEmpty()) space.describe = request.param("spaceDescribe");
                if (!orEmpty(request.param("spaceThemeId")).isEmpty()) space.themeId = request.param("spaceThemeId");
            }
            return Results.ok(null);
        });

        // 解散空间: form spaceId, userId — the creator only; answers the members' keys to drop
        server.register("space/space/delete", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            Space space = store.space(request.param("spaceId"));
            if (space == null) return Results.fail(NO_SPACE, "the space no longer exists");
            if (!space.ownerId.equals(user.id)) return Results.fail(NOT_OWNER, "only the creator can dismiss the space");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("spaceId", space.id);
            data.put("memberList", store.memberKeys(space));
            synchronized (store) {
                store.spaces.remove(space.id);
            }
            return Results.ok(data);
        });

        // 退出空间: query spaceId, userId — a member leaves; the creator dismisses instead
        server.register("space/space/exit", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            Space space = store.space(request.param("spaceId"));
            if (space == null || !space.members.contains(user.id)) return Results.fail(NO_SPACE, "the space no longer exists");
            if (space.ownerId.equals(user.id)) return Results.fail(NOT_OWNER, "the creator cannot leave the space");
            synchronized (store) {
                space.members.remove(user.id);
            }
            return Results.ok(null);
        });
        return store;
    }

    /** LivingRoomNewBean rows of the user's spaces (name containing search, when given), newest first. */
    private synchronized List<Object> listBeans(Account user, String search) {
        List<Object> list = new ArrayList<>();
        for (Space space : spacesOf(user.id)) {
            if (search != null && !space.name.contains(search)) continue;
            Account owner = accounts.findById(space.ownerId);
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("id", space.id);
            bean.put("spaceId", space.id);
            bean.put("spaceName", space.name);
            bean.put("spaceUrl", space.url);
            bean.put("spaceThemeId", space.themeId);
            bean.put("userId", space.ownerId);
            bean.put("nickName", owner == null ? "" : owner.nickname);
            bean.put("userUrl", owner == null ? "" : owner.imgUrl);
            bean.put("memberNum", space.members.size());
            bean.put("msgNum", 0);
            bean.put("isAt", 1);
            bean.put("playCode", 0);
            // 1 the creator, 2 a member
            bean.put("isGroupUser", space.ownerId.equals(user.id) ? 1 : 2);
            list.add(0, bean);
        }
        return list;
    }

    /** UserPubKeyBean rows: each member's id and public key (none kept here). */
    private synchronized List<Object> memberKeys(Space space) {
        List<Object> list = new ArrayList<>();
        for (String id : space.members) {
            Map<String, Object> key = new LinkedHashMap<>();
            key.put("userId", id);
            key.put("spaceId", space.id);
            key.put("publicKey", "");
            list.add(key);
        }
        return list;
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}

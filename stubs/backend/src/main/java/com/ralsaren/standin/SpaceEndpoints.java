/*
 * Stand-in backend (not part of the app): the encrypted share spaces ("living rooms") — list and
 * search (LivingRoomAPI), create, theme list, info, rename/options, delete and exit
 * (CreateLivingRoomAPI), members: list, add, remove (FriendMemberAPI, SpaceDetailMemberApI),
 * administrators and their permissions (LivingRoomAdminstratorsAPI, AdministratorPermissionAPI),
 * silencing members (SpeechStateApi, LiftBanApi, SearchBanMemberApi), apps shared into a space
 * (AddApplicationAPI), authorising a new device of the user (EncryptApi).
 * Spaces live in memory; the logged-in user comes from the Bearer token.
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
        /** Administrators (wardens) among the members. */
        public final Set<String> wardens = new LinkedHashSet<>();
        /** Silenced members: user id -> end of the silence (ms). */
        public final Map<String, Long> silencedUntil = new LinkedHashMap<>();
        /** Apps shared into the space: app id -> share id (spaceShareId). */
        public final Map<String, String> sharedApps = new LinkedHashMap<>();
        /** Ids ("1".."11") of the permissions the administrators hold. */
        public final Set<String> wardenPermissions = new LinkedHashSet<>();

        Space(String id, String ownerId) {
            this.id = id;
            this.ownerId = ownerId;
        }
    }

    /** The apps the backend offers to share into a space: id, name, link. */
    private static final String[][] APPS = {
            {"201", "Calendar", "https://apps.example/calendar"}, {"202", "Vote", "https://apps.example/vote"}};

    private final AccountStore accounts;
    private final Map<String, Space> spaces = new LinkedHashMap<>();
    /** Devices a user authorised from his main device: user id -> publicKey, deviceName, imei. */
    private final Map<String, List<Map<String, String>>> devices = new LinkedHashMap<>();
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

    /** The devices the user authorised (publicKey, deviceName, imei), oldest first. */
    public synchronized List<Map<String, String>> devicesOf(String userId) {
        return new ArrayList<>(devices.getOrDefault(userId, new ArrayList<>()));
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

        // 空间成员列表: form spaceId — FriendModel rows, the creator first
        server.register("user/friend/spaceMember/list", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            Space space = store.space(request.param("spaceId"));
            if (space == null || !space.members.contains(user.id)) return Results.fail(NO_SPACE, "the space no longer exists");
            List<Object> list = new ArrayList<>();
            synchronized (store) {
                for (String id : space.members) {
                    Account member = accounts.findById(id);
                    if (member == null) continue;
                    Map<String, Object> model = new LinkedHashMap<>();
                    model.put("id", member.id);
                    model.put("userId", member.id);
                    model.put("nickname", member.nickname);
                    model.put("phone", member.phone);
                    model.put("imgUrl", member.imgUrl);
                    model.put("userType", id.equals(space.ownerId) ? 1 : 4);
                    list.add(model);
                }
            }
            return Results.ok(list);
        });

        // 空间成员与管理员 (NewSpaceDetailApi): form spaceId, userId — SpaceMemberPermissionBean: member
        // (the rows above, isWarden 1 for the administrators, 2 the others), permissions (the
        // AdministratorPermissionBean rows the administrators hold)
        server.register("user/friend/v1/spaceMember/list", request -> {
            Map<?, ?> members = (Map<?, ?>) server.endpoint("user/friend/spaceMember/list").handle(request);
            if (!Integer.valueOf(Results.OK).equals(members.get("code"))) return members;
            Space space = store.space(request.param("spaceId"));
            List<Object> permissions = new ArrayList<>();
            synchronized (store) {
                for (Object row : (List<?>) members.get("data")) {
                    @SuppressWarnings("unchecked") Map<String, Object> model = (Map<String, Object>) row;
                    model.put("isWarden", space.wardens.contains(model.get("userId")) ? 1 : 2);
                }
                for (String id : space.wardenPermissions) {
                    Map<String, Object> bean = new LinkedHashMap<>();
                    bean.put("id", id);
                    bean.put("haveWarden", 1);
                    permissions.add(bean);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("member", members.get("data"));
            data.put("permissions", permissions);
            return Results.ok(data);
        });

        // 拉人进空间: JSON userId, spaceId, spaceMemberList (ids, comma separated) — answers the new members' keys
        server.register("space/space/v2/addUsers", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            Space space = store.space(request.param("spaceId"));
            if (space == null || !space.members.contains(user.id)) return Results.fail(NO_SPACE, "the space no longer exists");
            List<Object> added = new ArrayList<>();
            synchronized (store) {
                for (String id : orEmpty(request.param("spaceMemberList")).split(",")) {
                    if (accounts.findById(id.trim()) == null || !space.members.add(id.trim())) continue;
                    Map<String, Object> key = new LinkedHashMap<>();
                    key.put("userId", id.trim());
                    key.put("spaceId", space.id);
                    key.put("publicKey", "");
                    added.add(key);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("spaceId", space.id);
            data.put("memberList", added);
            return Results.ok(data);
        });

        // 删除成员: form spaceId, userId (ids, comma separated) — the creator only
        server.register("space/space/v2/delete/user", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            Space space = store.space(request.param("spaceId"));
            if (space == null) return Results.fail(NO_SPACE, "the space no longer exists");
            if (!space.ownerId.equals(user.id)) return Results.fail(NOT_OWNER, "only the creator can remove members");
            synchronized (store) {
                for (String id : orEmpty(request.param("userId")).split(",")) {
                    if (!id.trim().equals(space.ownerId)) space.members.remove(id.trim());
                }
            }
            return Results.ok(null);
        });

        // 管理员名单: form spaceId, userId, pageNo, pageSize, isPage — the members but the creator, isWarden 1/2
        server.register("space/permissions/member/permissions/list", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            Space space = store.space(request.param("spaceId"));
            if (space == null || !space.members.contains(user.id)) return Results.fail(NO_SPACE, "the space no longer exists");
            List<Object> list = new ArrayList<>();
            synchronized (store) {
                for (String id : space.members) {
                    Account member = accounts.findById(id);
                    if (member == null || id.equals(space.ownerId)) continue;
                    Map<String, Object> model = new LinkedHashMap<>();
                    model.put("id", member.id);
                    model.put("userId", member.id);
                    model.put("nickname", member.nickname);
                    model.put("imgUrl", member.imgUrl);
                    model.put("isWarden", space.wardens.contains(id) ? 1 : 2);
                    list.add(model);
                }
            }
            return Results.ok(FriendEndpoints.page(list, request));
        });

        // 设置管理员: form spaceId, userIds, statusCode (1 make, 2 unmake) — the creator only
        server.register("space/permissions/setWarden", request -> store.setWardens(request,
                accounts.byToken(request.bearerToken()), orEmpty(request.param("userIds")).split(",")));

        // 全部设为管理员: form spaceId, userId, statusCode
        server.register("space/permissions/setWardens", request -> {
            Space space = store.space(request.param("spaceId"));
            return store.setWardens(request, accounts.byToken(request.bearerToken()),
                    space == null ? new String[0] : space.members.toArray(new String[0]));
        });

        // 管理员权限: form spaceId — AdministratorPermissionBean rows "1".."11", haveWarden 1 held, 2 not
        server.register("space/permissions/getPermissionsAndSign", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            Space space = store.space(request.param("spaceId"));
            if (space == null || !space.members.contains(user.id)) return Results.fail(NO_SPACE, "the space no longer exists");
            List<Object> list = new ArrayList<>();
            synchronized (store) {
                for (int i = 1; i <= 11; i++) {
                    Map<String, Object> bean = new LinkedHashMap<>();
                    bean.put("id", String.valueOf(i));
                    bean.put("indexNo", i);
                    bean.put("haveWarden", space.wardenPermissions.contains(String.valueOf(i)) ? 1 : 2);
                    list.add(bean);
                }
            }
            return Results.ok(list);
        });

        // 设置管理员权限: form spaceId, userId, statusCode (1 grant, 2 withdraw), permissionsIds (comma separated)
        server.register("space/permissions/setPermissions", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            Space space = store.space(request.param("spaceId"));
            if (space == null) return Results.fail(NO_SPACE, "the space no longer exists");
            if (!space.ownerId.equals(user.id)) return Results.fail(NOT_OWNER, "only the creator can set permissions");
            synchronized (store) {
                for (String id : orEmpty(request.param("permissionsIds")).split(",")) {
                    if ("1".equals(request.param("statusCode"))) space.wardenPermissions.add(id.trim());
                    else space.wardenPermissions.remove(id.trim());
                }
            }
            return Results.ok(null);
        });

        // 禁言名单: form spaceId, type (1 may be silenced, 2 silenced), userId — LiftBanModel rows
        server.register("space/chat/querySilentMember", request -> store.silentRows(request,
                accounts.byToken(request.bearerToken()), "2".equals(request.param("type")), null, null));

        // 搜索禁言名单: form spaceId, type, userNickNameOrPhone, pageNo, pageSize
        server.register("space/chat/searchSilentMemberByNicknameOrPhone", request -> store.silentRows(request,
                accounts.byToken(request.bearerToken()), "2".equals(request.param("type")), null,
                orEmpty(request.param("userNickNameOrPhone"))));

        // 待解禁: form spaceId, userId (one member, or empty for all silenced)
        server.register("space/chat/willUnSilentUsers", request -> store.silentRows(request,
                accounts.byToken(request.bearerToken()), true, orEmpty(request.param("userId")), null));

        // 批量禁言: JSON spaceId, ownerId, silentUserDtoList [{userId, day, hour, minute}] — the creator only
        server.register("space/chat/batchSilent", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            Space space = store.space(request.param("spaceId"));
            if (space == null) return Results.fail(NO_SPACE, "the space no longer exists");
            if (!space.ownerId.equals(user.id)) return Results.fail(NOT_OWNER, "only the creator can silence members");
            Object list = ((Map<?, ?>) request.body).get("silentUserDtoList");
            synchronized (store) {
                for (Object item : list instanceof List ? (List<?>) list : new ArrayList<>()) {
                    Map<?, ?> dto = (Map<?, ?>) item;
                    String id = String.valueOf(dto.get("userId"));
                    if (!space.members.contains(id) || id.equals(space.ownerId)) continue;
                    long minutes = number(dto.get("day")) * 1440 + number(dto.get("hour")) * 60 + number(dto.get("minute"));
                    space.silencedUntil.put(id, System.currentTimeMillis() + minutes * 60_000);
                }
            }
            return Results.ok(null);
        });

        // 批量解禁: form spaceId, userIds (comma separated), ownerId — the creator only
        server.register("space/chat/batchUnSilent", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            Space space = store.space(request.param("spaceId"));
            if (space == null) return Results.fail(NO_SPACE, "the space no longer exists");
            if (!space.ownerId.equals(user.id)) return Results.fail(NOT_OWNER, "only the creator can lift a silence");
            synchronized (store) {
                for (String id : orEmpty(request.param("userIds")).split(",")) space.silencedUntil.remove(id.trim());
            }
            return Results.ok(null);
        });

        // 空间插件: JSON userId, spaceId, isPage — the catalogue's apps, selected 1 when shared into the space
        server.register("space/v1/spaceShare/selectAllSpaceApp", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            Space space = store.space(request.param("spaceId"));
            if (space == null || !space.members.contains(user.id)) return Results.fail(NO_SPACE, "the space no longer exists");
            List<Object> list = new ArrayList<>();
            synchronized (store) {
                for (String[] app : APPS) {
                    Map<String, Object> bean = new LinkedHashMap<>();
                    bean.put("id", app[0]);
                    bean.put("name", app[1]);
                    bean.put("linkUrl", app[2]);
                    bean.put("selected", space.sharedApps.containsKey(app[0]) ? 1 : 2);
                    bean.put("spaceShareId", space.sharedApps.getOrDefault(app[0], ""));
                    list.add(bean);
                }
            }
            return Results.ok(list);
        });

        // 添加插件: JSON userId, spaceId, shareType, targetId (the app id) — answers the share's id
        server.register("space/v1/spaceShare/v2/saveSpaceShare", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            Space space = store.space(request.param("spaceId"));
            if (space == null || !space.members.contains(user.id)) return Results.fail(NO_SPACE, "the space no longer exists");
            String appId = orEmpty(request.param("targetId"));
            boolean known = false;
            for (String[] app : APPS) known |= app[0].equals(appId);
            if (!known) return Results.fail(Results.BAD_REQUEST, "no such app");
            Map<String, Object> data = new LinkedHashMap<>();
            synchronized (store) {
                space.sharedApps.putIfAbsent(appId, String.valueOf(store.nextId.getAndIncrement()));
                data.put("id", space.sharedApps.get(appId));
            }
            data.put("targetId", appId);
            return Results.ok(data);
        });

        // 撤销分享: form userId, spaceShareId
        server.register("space/v1/spaceShare/deleteSpaceShare", request -> {
            if (accounts.byToken(request.bearerToken()) == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            String shareId = orEmpty(request.param("spaceShareId"));
            synchronized (store) {
                for (Space space : store.spaces.values()) space.sharedApps.values().remove(shareId);
            }
            return Results.ok(null);
        });

        // 授权子设备 [user]: JSON userId, publicKey, deviceName, imei — the signed-in user's own new device
        server.register("user/idenQr/authorize", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            if (!user.id.equals(request.param("userId"))) return Results.fail(NOT_OWNER, "not your device");
            Map<String, String> device = new LinkedHashMap<>();
            device.put("publicKey", orEmpty(request.param("publicKey")));
            device.put("deviceName", orEmpty(request.param("deviceName")));
            device.put("imei", orEmpty(request.param("imei")));
            synchronized (store) {
                store.devices.computeIfAbsent(user.id, k -> new ArrayList<>()).add(device);
            }
            return Results.ok(true);
        });

        // 与我相关的空间 (GET): query userId — the ids of the spaces the user is in
        server.register("space/space/relationSpaceIdsWithMe", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            List<String> ids = new ArrayList<>();
            for (Space space : store.spacesOf(user.id)) ids.add(space.id);
            return Results.ok(ids);
        });

        // 成员公钥 (ChatApi): form spaceId — each member's device keys (UserPublicKeyBean), to address chat frames
        server.register("space/space/member/publicKey", request -> {
            Space space = store.space(request.param("spaceId"));
            if (space == null) return Results.fail(NO_SPACE, "the space no longer exists");
            List<Object> list = new ArrayList<>();
            synchronized (store) {
                for (String id : space.members) {
                    Map<String, Object> bean = new LinkedHashMap<>();
                    bean.put("userId", id);
                    bean.put("publicKeys", accounts.findById(id).publicKeys);
                    list.add(bean);
                }
            }
            return Results.ok(list);
        });
        return store;
    }

    /** Makes (statusCode 1) or unmakes the members of ids administrators; the creator only. */
    private synchronized Object setWardens(ApiRequest request, Account user, String[] ids) {
        if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
        Space space = space(request.param("spaceId"));
        if (space == null) return Results.fail(NO_SPACE, "the space no longer exists");
        if (!space.ownerId.equals(user.id)) return Results.fail(NOT_OWNER, "only the creator can set administrators");
        for (String id : ids) {
            if (!space.members.contains(id.trim()) || id.trim().equals(space.ownerId)) continue;
            if ("1".equals(request.param("statusCode"))) space.wardens.add(id.trim());
            else space.wardens.remove(id.trim());
        }
        return Results.ok(null);
    }

    /**
     * LiftBanModel rows of the space's members but the creator: the silenced ones or the others, only
     * the member of onlyId when given, only names/phones containing search when given.
     */
    private synchronized Object silentRows(ApiRequest request, Account user, boolean silenced, String onlyId,
                                           String search) {
        if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
        Space space = space(request.param("spaceId"));
        if (space == null || !space.members.contains(user.id)) return Results.fail(NO_SPACE, "the space no longer exists");
        space.silencedUntil.values().removeIf(until -> until <= System.currentTimeMillis());
        List<Object> list = new ArrayList<>();
        for (String id : space.members) {
            Account member = accounts.findById(id);
            if (member == null || id.equals(space.ownerId) || space.silencedUntil.containsKey(id) != silenced) continue;
            if (onlyId != null && !onlyId.isEmpty() && !onlyId.equals(id)) continue;
            if (search != null && !member.nickname.contains(search) && !member.phone.contains(search)) continue;
            Map<String, Object> model = new LinkedHashMap<>();
            model.put("userId", member.id);
            model.put("spaceId", space.id);
            model.put("nickname", member.nickname);
            model.put("phone", member.phone);
            model.put("imgUrl", member.imgUrl);
            // the time left in ms, as LiftBanAdapter shows it
            if (silenced) model.put("silentTimestamp", space.silencedUntil.get(id) - System.currentTimeMillis());
            list.add(model);
        }
        return Results.ok(FriendEndpoints.page(list, request));
    }

    private static long number(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : 0;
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

/*
 * Stand-in backend (not part of the app): public spaces (shops) — creating one
 * (space/space/addPublicSpace), the list of a user's public spaces (space/space/myPublicSpaceList)
 * and its search (space/space/mySpace/search), and the search of everyone's (space/space/searchByCondition). A public space is a space of SpaceEndpoints (its
 * info, rename and delete answer there) marked public here; rows carry the CommodityInfoBean fields.
 */
package com.ralsaren.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class PublicSpaceEndpoints {

    private static final Map<StandInServer, PublicSpaceEndpoints> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<>());

    private final StandInServer server;
    private final AccountStore accounts;
    /** Public space id -> shareSpaceType, oldest first. */
    private final Map<String, Integer> shareTypes = new LinkedHashMap<>();
    /** Public space id -> when it was created or listed as changed (ms). */
    private final Map<String, Long> createdOn = new LinkedHashMap<>();

    private PublicSpaceEndpoints(StandInServer server, AccountStore accounts) {
        this.server = server;
        this.accounts = accounts;
    }

    /** The public spaces of a server, for tests. */
    public static PublicSpaceEndpoints of(StandInServer server) {
        return BY_SERVER.get(server);
    }

    /** A new public space of the owner, as space/space/addPublicSpace makes it. */
    public synchronized SpaceEndpoints.Space add(String ownerId, String name, int shareSpaceType) {
        SpaceEndpoints.Space space = server.spaces().add(ownerId, name, "");
        shareTypes.put(space.id, shareSpaceType);
        createdOn.put(space.id, System.currentTimeMillis());
        return space;
    }

    /** The owner's (null: anyone's) public spaces still there whose name (byOwner: owner's nickname) holds the words, newest first. */
    private synchronized List<Map<String, Object>> rows(String ownerId, String words, boolean byOwner) {
        List<Map<String, Object>> list = new ArrayList<>();
        List<String> ids = new ArrayList<>(shareTypes.keySet());
        Collections.reverse(ids);
        for (String id : ids) {
            SpaceEndpoints.Space space = server.spaces().space(id);
            if (space == null || ownerId != null && !space.ownerId.equals(ownerId)) continue;
            Account owner = accounts.findById(space.ownerId);
            String named = byOwner ? (owner == null ? "" : owner.nickname) : space.name;
            if (words != null && !named.toLowerCase().contains(words.toLowerCase())) continue;
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("spaceId", space.id);
            bean.put("spaceName", space.name);
            bean.put("spaceUrl", space.url);
            bean.put("userId", space.ownerId);
            bean.put("nickName", owner == null ? "" : owner.nickname);
            bean.put("userUrl", owner == null ? "" : owner.imgUrl);
            bean.put("spaceType", 2);
            bean.put("shareSpaceType", shareTypes.get(id));
            bean.put("count", CommerceEndpoints.of(server).onSale(space.id));
            bean.put("updatedOn", createdOn.get(id));
            list.add(bean);
        }
        return list;
    }

    static void register(StandInServer server, AccountStore accounts) {
        PublicSpaceEndpoints state = new PublicSpaceEndpoints(server, accounts);
        BY_SERVER.put(server, state);

        // 创建公共空间: form userId, publicSpaceName, shareSpaceType, imgUrl (optional); answers the space id
        server.register("space/space/addPublicSpace", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired, please log in again");
            String name = request.param("publicSpaceName");
            if (name == null || name.trim().isEmpty()) return Results.fail(Results.BAD_REQUEST, "publicSpaceName is required");
            int type;
            try {
                type = request.param("shareSpaceType") == null ? 0 : Integer.parseInt(request.param("shareSpaceType"));
            } catch (NumberFormatException e) {
                return Results.fail(Results.BAD_REQUEST, "shareSpaceType is not a number");
            }
            SpaceEndpoints.Space space = state.add(user.id, name.trim(), type);
            synchronized (server.spaces()) {
                if (request.param("imgUrl") != null) space.url = request.param("imgUrl");
            }
            return Results.ok(space.id);
        });

        // 我的公共空间: form otherUsersId, spaceType, isPage, pageNo, pageSize; newest first
        server.register("space/space/myPublicSpaceList", request -> {
            if (accounts.byToken(request.bearerToken()) == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired, please log in again");
            return Results.ok(FriendEndpoints.page(state.rows(request.param("otherUsersId"), null, false), request));
        });

        // 搜索我的公共空间: form spaceName, userId, spaceType, isPage, pageNo, pageSize
        server.register("space/space/mySpace/search", request -> {
            if (accounts.byToken(request.bearerToken()) == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired, please log in again");
            String words = request.param("spaceName") == null ? "" : request.param("spaceName");
            return Results.ok(FriendEndpoints.page(state.rows(request.param("userId"), words, false), request));
        });

        // 搜索公共空间: JSON userId, state (1 = by the space's name, 2 = by its owner's nickname, 3 = goods by
        // their name, answered as the goods search does), condition, spaceType, isPage, pageNo, pageSize; anyone's spaces
        server.register("space/space/searchByCondition", request -> {
            if ("3".equals(request.param("state"))) return server.endpoint("space/stroll/searchByStroll").handle(request);
            String words = request.param("condition") == null ? "" : request.param("condition");
            return Results.ok(FriendEndpoints.page(state.rows(null, words, "2".equals(request.param("state"))), request));
        });
    }
}

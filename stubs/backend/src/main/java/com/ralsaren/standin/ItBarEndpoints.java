/*
 * Stand-in backend (not part of the app): the cloud internet bar (云网吧) — the user agreement
 * (internetbar/netBar/judgeProtocol, insertProtocol), the game list and banners (GameModel,
 * GameBannerModel), a game's details (GameDetailsBean), the game areas (SubareaBean) and the queue
 * for a seat (internetbar/ugp/wherePlace: the user's place in the area's queue). Paths and fields are
 * those of SystemApi and GameHomeAPI. The user is the one whose token the app sends.
 */
package com.ralsaren.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class ItBarEndpoints {

    /** gameId, gameName, gameCode, descript, heat. */
    private static final String[][] GAMES = {
            {"g1", "Star Racer", "racer", "A racing game", "980"},
            {"g2", "Dungeon Deep", "dungeon", "A role-playing game", "760"},
            {"g3", "Block Town", "blocks", "A building game", "540"},
    };

    /** id, subareaName, totalNum. */
    private static final String[][] AREAS = {
            {"a1", "East", "2"},
            {"a2", "West", "2"},
    };

    private static final Map<StandInServer, ItBarEndpoints> BY_SERVER =
            Collections.synchronizedMap(new WeakHashMap<>());

    /** Users who accepted the net bar agreement. */
    public final Set<String> agreed = ConcurrentHashMap.newKeySet();
    /** Each area's queue: user ids, first come first served. */
    public final Map<String, List<String>> queues = new ConcurrentHashMap<>();

    private ItBarEndpoints() {
    }

    public static ItBarEndpoints of(StandInServer server) {
        return BY_SERVER.get(server);
    }

    static void register(StandInServer server) {
        ItBarEndpoints state = new ItBarEndpoints();
        BY_SERVER.put(server, state);
        AccountStore accounts = server.accounts();

        // 是否同意了云网吧协议: form userId → 1 agreed, 0 not
        server.register("internetbar/netBar/judgeProtocol", request -> {
            Account account = accounts.byToken(request.bearerToken());
            if (account == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            return Results.ok(state.agreed.contains(account.id) ? 1 : 0);
        });

        // 同意协议: form userId
        server.register("internetbar/netBar/insertProtocol", request -> {
            Account account = accounts.byToken(request.bearerToken());
            if (account == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            state.agreed.add(account.id);
            return Results.ok(null);
        });

        // 横幅: form isPage
        server.register("internetbar/game/gameBanner/list", request -> {
            List<Map<String, Object>> list = new ArrayList<>();
            Map<String, Object> banner = new LinkedHashMap<>();
            banner.put("id", "b1");
            banner.put("bannerType", 1);
            banner.put("targetAddress", GAMES[0][0]);
            banner.put("backgroudImgUrl", "");
            banner.put("indexNo", 1);
            list.add(banner);
            return Results.ok(list);
        });

        // 游戏列表（按热度）: form isPage, pageNo, pageSize
        server.register("internetbar/game/heatList", request -> {
            List<Map<String, Object>> all = new ArrayList<>();
            for (int i = 0; i < GAMES.length; i++) all.add(game(GAMES[i], i + 1));
            if (!"1".equals(request.param("isPage"))) return Results.ok(all);
            int pageNo = Integer.parseInt(request.params.getOrDefault("pageNo", "1"));
            int pageSize = Integer.parseInt(request.params.getOrDefault("pageSize", "20"));
            int from = Math.min(all.size(), Math.max(0, (pageNo - 1) * pageSize));
            return Results.ok(all.subList(from, Math.min(all.size(), from + pageSize)));
        });

        // 游戏详情: form gameId
        server.register("internetbar/game/gameDetails", request -> {
            for (String[] game : GAMES) {
                if (game[0].equals(request.param("gameId"))) {
                    Map<String, Object> details = game(game, 1);
                    details.put("id", game[0]);
                    details.put("details", game[3]);
                    details.put("gameHot", Long.parseLong(game[4]));
                    details.put("gameCoverList", new ArrayList<>());
                    return Results.ok(details);
                }
            }
            return Results.fail(Results.NOT_FOUND, "no such game");
        });

        // 正在进行的游戏: none is running on the stand-in
        server.register("internetbar/ugp/judgePlayingGame", request -> Results.ok(null));

        // 结束游戏记录: JSON ugpId; none is running on the stand-in, so nothing to end
        server.register("internetbar/ugp/updateUgp", request -> Results.ok(null));

        // 可用的计费券: none
        server.register("internetbar/game/usingByUserId", request -> Results.ok(null));

        // 游戏分区: each area's free seats
        server.register("internetbar/ugp/subareaList", request -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] area : AREAS) list.add(state.area(area, null));
            return Results.ok(list);
        });

        // 排队（要座位）: form gameId, subareaId/areaId, userId → the area with the user's place in its queue
        server.register("internetbar/ugp/wherePlace", request -> {
            Account account = accounts.byToken(request.bearerToken());
            if (account == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            String areaId = request.params.getOrDefault("subareaId", request.param("areaId"));
            for (String[] area : AREAS) {
                if (area[0].equals(areaId)) {
                    List<String> queue = state.queues.computeIfAbsent(area[0], id -> Collections.synchronizedList(new ArrayList<>()));
                    if (!queue.contains(account.id)) queue.add(account.id);
                    return Results.ok(state.area(area, account.id));
                }
            }
            return Results.fail(Results.NOT_FOUND, "no such area");
        });

        // 退出排队: form gameId, subareaId/areaId, userId
        server.register("internetbar/ugp/exitLine", request -> {
            Account account = accounts.byToken(request.bearerToken());
            if (account == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            for (List<String> queue : state.queues.values()) queue.remove(account.id);
            return Results.ok(null);
        });
    }

    private static Map<String, Object> game(String[] game, int indexNo) {
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("gameId", game[0]);
        model.put("gameName", game[1]);
        model.put("gameCode", game[2]);
        model.put("descript", game[3]);
        model.put("gameheat", Long.parseLong(game[4]));
        model.put("logoUrl", "");
        model.put("indexNo", indexNo);
        return model;
    }

    /** An area as SubareaBean reads it; with a user, wherePlace is the user's place in the queue (1 = next). */
    private Map<String, Object> area(String[] area, String userId) {
        List<String> queue = queues.getOrDefault(area[0], Collections.emptyList());
        int total = Integer.parseInt(area[2]);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("id", area[0]);
        bean.put("subareaName", area[1]);
        bean.put("totalNum", area[2]);
        bean.put("canUseNum", String.valueOf(Math.max(0, total - queue.size())));
        bean.put("allNum", total);
        bean.put("crowdedState", queue.size() >= total ? 1 : 0);
        bean.put("wherePlace", userId == null ? 0 : queue.indexOf(userId) + 1);
        return bean;
    }
}

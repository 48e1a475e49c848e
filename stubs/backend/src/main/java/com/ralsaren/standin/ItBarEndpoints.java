/*
 * Stand-in backend (not part of the app): the cloud internet bar (云网吧) — the user agreement
 * (internetbar/netBar/judgeProtocol, insertProtocol), the game list and banners (GameModel,
 * GameBannerModel), a game's details (GameDetailsBean), the game areas (SubareaBean) and the queue
 * for a seat (internetbar/ugp/wherePlace: the user's place in the area's queue), the game tickets
 * (BillingDetailsBean; order/order/addGameTicketOrder keeps the order unpaid, the user's paid ticket is
 * a GameCouponModel), a seat for a ticket holder (internetbar/ugp/insertUgp1: StartPlayResponse, or
 * 81015 when the area has no free seat), the user's played games (GameRecordModel:
 * internetbar/game/gameRecodeList) and the help questions (HelpQuestionInfo). Paths and fields
 * are those of SystemApi, GameHomeAPI, BillingAPI and HelpQuestionAPI. The user is the one whose token
 * the app sends.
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

    /** id, bigType, smallType, billingName, descript, unitPrice, ticketCount (in stock). */
    private static final String[][] BILLS = {
            {"t1", "2", "6200", "Day ticket", "Play all day", "6.00", "10"},
            {"t2", "2", "6201", "Morning ticket", "Play until noon", "3.00", "10"},
    };

    /** id, questions, questionsEN, the answer (Chinese), the answer (English). */
    private static final String[][] QUESTIONS = {
            {"q1", "怎么开始游戏？", "How do I start a game?", "买一张游戏券，选区后开始。", "Buy a game ticket, pick an area and start."},
            {"q2", "为什么要排队？", "Why do I have to queue?", "分区满员时需要排队。", "An area that is full has a queue."},
    };

    /** Started games: the id of the user's game (userGamePlay), user, area. */
    public static final class Play {
        public final String id;
        public final String userId;
        public final String areaId;

        Play(String id, String userId, String areaId) {
            this.id = id;
            this.userId = userId;
            this.areaId = areaId;
        }
    }

    private static final Map<StandInServer, ItBarEndpoints> BY_SERVER =
            Collections.synchronizedMap(new WeakHashMap<>());

    /** Users who accepted the net bar agreement. */
    public final Set<String> agreed = ConcurrentHashMap.newKeySet();
    /** Each area's queue: user ids, first come first served. */
    public final Map<String, List<String>> queues = new ConcurrentHashMap<>();
    /** The games being played, by their id. */
    public final Map<String, Play> plays = new ConcurrentHashMap<>();
    /** Each user's paid game ticket (GameCouponModel fields). */
    public final Map<String, Map<String, Object>> tickets = new ConcurrentHashMap<>();
    /** Ticket orders (OrderInfoBean fields), kept unpaid: payment is the wallet's, behind the payment password. */
    public final List<Map<String, Object>> orders = Collections.synchronizedList(new ArrayList<>());
    /** Played games (GameRecordModel fields), oldest first. */
    public final List<Map<String, Object>> records = Collections.synchronizedList(new ArrayList<>());
    private final java.util.concurrent.atomic.AtomicLong nextId = new java.util.concurrent.atomic.AtomicLong(1);

    private ItBarEndpoints() {
    }

    public static ItBarEndpoints of(StandInServer server) {
        return BY_SERVER.get(server);
    }

    /** An unpaid order of the bill for the user (as addGameTicketOrder makes it), or null for no such bill. */
    public Map<String, Object> order(String userId, String billId, int num, int sourceType) {
        for (String[] bill : BILLS) {
            if (!bill[0].equals(billId)) continue;
            long now = System.currentTimeMillis();
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("id", "o" + nextId.getAndIncrement());
            order.put("userId", userId);
            order.put("goodsId", bill[0]);
            order.put("goodsName", bill[3]);
            order.put("unitPrice", bill[5]);
            order.put("goodsNum", num);
            order.put("totalPrice", new java.math.BigDecimal(bill[5]).multiply(java.math.BigDecimal.valueOf(num)).toPlainString());
            order.put("sourceType", sourceType);
            order.put("createdOn", now);
            order.put("overTime", now + 15 * 60_000L);
            order.put("status", "unpaid");
            order.put("orderCode", 0); // 0 = unpaid, as OrderAdapter reads it
            orders.add(order);
            return order;
        }
        return null;
    }

    /** The user played the game for gameTime ms on a ticket of the bill (payType 2), as a finished game leaves it. */
    public Map<String, Object> played(String userId, String gameId, String billId, long gameTime) {
        Map<String, Object> record = new LinkedHashMap<>();
        long now = System.currentTimeMillis();
        for (String[] game : GAMES) if (game[0].equals(gameId)) record.put("gameName", game[1]);
        for (String[] bill : BILLS) if (bill[0].equals(billId)) record.put("billingName", bill[3]);
        record.put("userId", userId);
        record.put("createdOn", now - gameTime);
        record.put("updatedOn", now);
        record.put("gameTime", gameTime);
        record.put("payType", 2);
        record.put("ticketType", 2);
        records.add(record);
        return record;
    }

    /** The user takes a seat in the area (as insertUgp1 gives one). */
    public Play take(String userId, String areaId) {
        Play play = new Play("u" + nextId.getAndIncrement(), userId, areaId);
        plays.put(play.id, play);
        return play;
    }

    /** The user holds a paid ticket of the bill (as a paid addGameTicketOrder gives); its id. */
    public Map<String, Object> giveTicket(String userId, String billId) {
        for (String[] bill : BILLS) {
            if (!bill[0].equals(billId)) continue;
            Map<String, Object> ticket = new LinkedHashMap<>();
            ticket.put("id", "c" + nextId.getAndIncrement());
            ticket.put("bigType", Integer.parseInt(bill[1]));
            ticket.put("smallType", bill[2]);
            ticket.put("billingName", bill[3]);
            ticket.put("descript", bill[4]);
            ticket.put("unitPrice", bill[5]);
            ticket.put("specificationId", bill[0]);
            tickets.put(userId, ticket);
            return ticket;
        }
        throw new IllegalArgumentException("no such bill " + billId);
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

        // 结束游戏: JSON ugpId → the seat is free again
        server.register("internetbar/ugp/updateUgp", request -> {
            String id = request.param("ugpId");
            if (id != null) state.plays.remove(id);
            return Results.ok(null);
        });

        // 可用的计费券: form userId → the user's paid ticket, or none
        server.register("internetbar/game/usingByUserId", request -> {
            Account account = accounts.byToken(request.bearerToken());
            if (account == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            return Results.ok(state.tickets.get(account.id));
        });

        // 游戏券列表: form userId, bigType, isPage, pageNo, pageSize
        server.register("internetbar/game/gameBillingList", request -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] bill : BILLS) {
                if (!bill[1].equals(request.param("bigType"))) continue;
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("id", bill[0]);
                bean.put("bigType", Integer.parseInt(bill[1]));
                bean.put("smallType", Integer.parseInt(bill[2]));
                bean.put("billingName", bill[3]);
                bean.put("descript", bill[4]);
                bean.put("unitPrice", bill[5]);
                bean.put("amount", bill[5]);
                bean.put("ticketCount", bill[6]);
                bean.put("usableTime", "1");
                bean.put("usableHost", 1);
                bean.put("indexNo", list.size() + 1);
                list.add(bean);
            }
            return Results.ok(list);
        });

        // 游戏券下单: JSON userId, gameBillingId, goodsNum, sourceType → OrderInfoBean, unpaid
        server.register("order/order/addGameTicketOrder", request -> {
            Account account = accounts.byToken(request.bearerToken());
            if (account == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            Map<String, Object> order = state.order(account.id, request.param("gameBillingId"),
                    Integer.parseInt(request.params.getOrDefault("goodsNum", "1")),
                    Integer.parseInt(request.params.getOrDefault("sourceType", "6")));
            if (order != null) return Results.ok(order);
            return Results.fail(Results.NOT_FOUND, "no such game ticket");
        });

        // 游戏券订单列表: form isPage, pageNo, pageSize, userId → the user's ticket orders, newest first
        server.register("order/order/gameOrderList", request -> {
            Account account = accounts.byToken(request.bearerToken());
            if (account == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (state.orders) {
                for (Map<String, Object> order : state.orders) if (account.id.equals(order.get("userId"))) list.add(0, order);
            }
            return Results.ok("1".equals(request.param("isPage")) ? FriendEndpoints.page(list, request) : list);
        });

        // 游戏记录: form userId, isPage, pageNo, pageSize → the user's played games, newest first
        server.register("internetbar/game/gameRecodeList", request -> {
            Account account = accounts.byToken(request.bearerToken());
            if (account == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (state.records) {
                for (Map<String, Object> record : state.records) if (account.id.equals(record.get("userId"))) list.add(0, record);
            }
            return Results.ok("1".equals(request.param("isPage")) ? FriendEndpoints.page(list, request) : list);
        });

        // 是否在别的终端游戏中: JSON gameId, gameCode, userId, imei
        server.register("internetbar/ugp/findUserGamePlay", request -> {
            Account account = accounts.byToken(request.bearerToken());
            if (account == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            for (Play play : state.plays.values()) if (play.userId.equals(account.id)) return Results.ok(true);
            return Results.ok(false);
        });

        // 开始游戏（要座位）: JSON userGamePlay{gameId, gameCode}, gameBillingId, subareaId, startCode
        server.register("internetbar/ugp/insertUgp1", request -> {
            Account account = accounts.byToken(request.bearerToken());
            if (account == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            Map<String, Object> ticket = state.tickets.get(account.id);
            if (ticket == null || !ticket.get("id").equals(request.param("gameBillingId"))) {
                return Results.fail(Results.BAD_REQUEST, "no game ticket");
            }
            Object game = request.body instanceof Map ? ((Map<?, ?>) request.body).get("userGamePlay") : null;
            String gameCode = game instanceof Map ? String.valueOf(((Map<?, ?>) game).get("gameCode")) : "";
            for (String[] area : AREAS) {
                if (!area[0].equals(request.param("subareaId"))) continue;
                synchronized (state) {
                    if (state.playing(area[0]) >= Integer.parseInt(area[2])) {
                        return Results.fail(81015, "no free seat in " + area[1] + ", please queue");
                    }
                    Play play = state.take(account.id, area[0]);
                    List<String> queue = state.queues.get(area[0]);
                    if (queue != null) queue.remove(account.id);
                    Map<String, Object> vm = new LinkedHashMap<>();
                    vm.put("vmId", "vm-" + area[0] + "-" + state.playing(area[0]));
                    vm.put("vmIp", "127.0.0.1");
                    vm.put("vmVideoIp", "127.0.0.1");
                    vm.put("vmVideoPort", "8554");
                    vm.put("vmControlIp", "127.0.0.1");
                    vm.put("vmControlPort", "8600");
                    vm.put("vmVideoAddrSuffix", gameCode);
                    vm.put("userGamePlay", play.id);
                    vm.put("gameBillingId", ticket.get("id"));
                    vm.put("subareaId", area[0]);
                    return Results.ok(vm);
                }
            }
            return Results.fail(Results.NOT_FOUND, "no such area");
        });

        // 帮助问题: form pageNo, pageSize, isPage
        server.register("internetbar/questionAnswer/list", request -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] q : QUESTIONS) {
                Map<String, Object> model = new LinkedHashMap<>();
                model.put("id", q[0]);
                model.put("questions", q[1]);
                model.put("questionsEN", q[2]);
                list.add(model);
            }
            int size = Math.max(1, Integer.parseInt(request.params.getOrDefault("pageSize", "10")));
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("phone", "4000000000");
            info.put("totalPages", (list.size() + size - 1) / size);
            info.put("questionList", FriendEndpoints.page(list, request));
            return Results.ok(info);
        });

        // 问题的回答: form qwId → {answer: answer in English}
        server.register("internetbar/questionAnswer/answerById", request -> {
            for (String[] q : QUESTIONS) {
                if (!q[0].equals(request.param("qwId"))) continue;
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put(q[3], q[4]);
                return Results.ok(answer);
            }
            return Results.fail(Results.NOT_FOUND, "no such question");
        });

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

    /** Seats in use in the area. */
    int playing(String areaId) {
        int n = 0;
        for (Play play : plays.values()) if (play.areaId.equals(areaId)) n++;
        return n;
    }

    /** An area as SubareaBean reads it; with a user, wherePlace is the user's place in the queue (1 = next). */
    private Map<String, Object> area(String[] area, String userId) {
        List<String> queue = queues.getOrDefault(area[0], Collections.emptyList());
        int total = Integer.parseInt(area[2]);
        int free = Math.max(0, total - playing(area[0]));
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("id", area[0]);
        bean.put("subareaName", area[1]);
        bean.put("totalNum", area[2]);
        bean.put("canUseNum", String.valueOf(free));
        bean.put("allNum", total);
        // as ChooseRegionPopup reads it: 1 free, 2 crowded (one seat left), 3 full
        bean.put("crowdedState", free == 0 ? 3 : free == 1 && total > 1 ? 2 : 1);
        bean.put("wherePlace", userId == null ? 0 : queue.indexOf(userId) + 1);
        return bean;
    }
}

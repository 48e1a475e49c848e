/*
 * Stand-in backend (not part of the app): copyright deposits (版权存证). The real-name gate
 * (space/prove/queryUserAuthStatus: "2" verified, "1" not) reads the wallet's verified real name
 * (WalletEndpoints); each deposit is a ProveBean / ProveDetailsBean (proveStatus 1 unpaid, 2 under way,
 * 3 issued, 4 failed) with its unpaid order (order/order/selectByPrimaryKey: OrderInfoBean). Paths and
 * fields are those of CopyrightApi and CopyrightDetailsApi; the user is the one whose token the app
 * sends. addProve (multipart) is not kept here: deposits are made with deposit().
 */
package com.ralsaren.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class CopyrightEndpoints {

    private static final Map<StandInServer, CopyrightEndpoints> BY_SERVER =
            Collections.synchronizedMap(new WeakHashMap<>());

    /** Deposits by id, ProveDetailsBean fields. */
    public final Map<String, Map<String, Object>> deposits = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, Map<String, Object>> orders = Collections.synchronizedMap(new LinkedHashMap<>());
    private final AtomicLong nextId = new AtomicLong(1);

    private CopyrightEndpoints() {
    }

    public static CopyrightEndpoints of(StandInServer server) {
        return BY_SERVER.get(server);
    }

    /** A deposit of one work file, waiting for payment (as addProve leaves it); its id. */
    public String deposit(String userId, String owner, String productName, String typeName, String notice, String fileName) {
        long now = System.currentTimeMillis();
        String id = "p" + nextId.getAndIncrement();
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("id", "o" + id);
        order.put("userId", userId);
        order.put("goodsName", productName);
        order.put("totalPrice", "10.00");
        order.put("goodsNum", 1);
        order.put("createdOn", now);
        order.put("overTime", now + 30 * 60_000L);
        orders.put((String) order.get("id"), order);
        Map<String, Object> file = new LinkedHashMap<>();
        file.put("id", "f" + id);
        file.put("fileName", fileName);
        file.put("urlAddress", "");
        file.put("fileSize", 1024);
        Map<String, Object> prove = new LinkedHashMap<>();
        prove.put("id", id);
        prove.put("userId", userId);
        prove.put("productName", productName);
        prove.put("typeName", typeName);
        prove.put("productTypeId", 1);
        prove.put("copyrightNotice", notice);
        prove.put("copyrightOwner", owner);
        prove.put("author", owner);
        prove.put("proveStatus", 1);
        prove.put("orderId", order.get("id"));
        prove.put("submitTime", now);
        prove.put("createdOn", now);
        prove.put("filesList", new ArrayList<>(Collections.singletonList(file)));
        prove.put("documentFileList", new ArrayList<>());
        deposits.put(id, prove);
        return id;
    }

    static void register(StandInServer server) {
        CopyrightEndpoints state = new CopyrightEndpoints();
        BY_SERVER.put(server, state);
        AccountStore accounts = server.accounts();

        // 实名认证状态: form userId → "2" verified, "1" not
        server.register("space/prove/queryUserAuthStatus", request -> {
            Account account = accounts.byToken(request.bearerToken());
            if (account == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            return Results.ok(WalletEndpoints.of(server).wallet(account.id).realName != null ? "2" : "1");
        });

        // 实名信息: form userId → "name,ID card number"
        server.register("space/prove/queryUserRealnameAndIdnumber", request -> {
            Account account = accounts.byToken(request.bearerToken());
            if (account == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            WalletEndpoints.Wallet wallet = WalletEndpoints.of(server).wallet(account.id);
            if (wallet.realName == null) return Results.fail(Results.BAD_REQUEST, "real name not verified");
            return Results.ok(wallet.realName + "," + wallet.identityCard);
        });

        // 存证列表: form userId, isPage, pageSize, pageNo; 按名称搜索: also productName
        for (String path : new String[]{"space/prove/proveList", "space/prove/searchByName"}) {
            server.register(path, request -> {
                Account account = accounts.byToken(request.bearerToken());
                if (account == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
                String key = request.param("productName");
                List<Map<String, Object>> list = new ArrayList<>();
                synchronized (state.deposits) {
                    for (Map<String, Object> prove : state.deposits.values()) {
                        if (!account.id.equals(prove.get("userId"))) continue;
                        if (key != null && !String.valueOf(prove.get("productName")).contains(key)) continue;
                        Map<String, Object> bean = new LinkedHashMap<>();
                        for (String field : new String[]{"id", "productName", "productTypeId", "typeName", "proveStatus"}) {
                            bean.put(field, prove.get(field));
                        }
                        bean.put("submitTime", String.valueOf(prove.get("submitTime")));
                        bean.put("coverUrl", "");
                        list.add(bean);
                    }
                }
                Collections.reverse(list); // newest first
                return Results.ok("1".equals(request.param("isPage")) ? FriendEndpoints.page(list, request) : list);
            });
        }

        // 存证详情: form proveId
        server.register("space/prove/selectById", request -> {
            Account account = accounts.byToken(request.bearerToken());
            if (account == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            Map<String, Object> prove = state.deposits.get(request.param("proveId"));
            if (prove == null || !account.id.equals(prove.get("userId"))) return Results.fail(Results.NOT_FOUND, "no such deposit");
            return Results.ok(prove);
        });

        // 删除存证: form proveId
        server.register("space/prove/delete", request -> {
            Account account = accounts.byToken(request.bearerToken());
            if (account == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            Map<String, Object> prove = state.deposits.get(request.param("proveId"));
            if (prove == null || !account.id.equals(prove.get("userId"))) return Results.fail(Results.NOT_FOUND, "no such deposit");
            state.deposits.remove(request.param("proveId"));
            return Results.ok(null);
        });

        // 存证的订单: form orderId → OrderInfoBean (unpaid)
        server.register("order/order/selectByPrimaryKey", request -> {
            Account account = accounts.byToken(request.bearerToken());
            if (account == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            Map<String, Object> order = state.orders.get(request.param("orderId"));
            if (order == null || !account.id.equals(order.get("userId"))) return Results.fail(Results.NOT_FOUND, "no such order");
            return Results.ok(order);
        });
    }
}

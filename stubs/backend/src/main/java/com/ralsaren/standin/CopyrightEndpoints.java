/*
 * Stand-in backend (not part of the app): copyright deposits (版权存证). The real-name gate
 * (space/prove/queryUserAuthStatus: "2" verified, "1" not) reads the wallet's verified real name
 * (WalletEndpoints); each deposit is a ProveBean / ProveDetailsBean (proveStatus 1 unpaid, 2 under way,
 * 3 issued, 4 failed) with its unpaid order (order/order/selectByPrimaryKey: OrderInfoBean). Paths and
 * fields are those of CopyrightApi and CopyrightDetailsApi; the user is the one whose token the app
 * sends. addProve (multipart) is not kept here: deposits are made with deposit(). Cancelling the order
 * (order/order/cancle/add/evidence) fails the deposit (4); an issued deposit (issue()) is a certificate
 * (ProveSuccessBean: space/prove/successList, successSearch) whose branch (space/prove/branch) holds the
 * work files (type 1), the documents (type 2) and the certificate itself (type 3; space/prove/filesByType).
 * Paying (order/order/pay/add/evidence) is not kept: the order stays unpaid.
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
        file.put("createdOn", String.valueOf(now));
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

    /** The deposit issued (proveStatus 3) with its certificate number, as the chain's answer leaves it. */
    public void issue(String id, String certificateId) {
        Map<String, Object> prove = deposits.get(id);
        prove.put("proveStatus", 3);
        prove.put("proveName", prove.get("productName"));
        prove.put("certificateId", certificateId);
        prove.put("copyrightBlockchainSite", "https://chain.example/" + certificateId);
        prove.put("certificateDownloadAddress", "");
        prove.put("proveTimestamp", String.valueOf(System.currentTimeMillis()));
    }

    /** A ProveSuccessBean: a certificate (level 1) or one entry of its branch (type 1, 2, 3). */
    private static Map<String, Object> success(Map<String, Object> prove, String name, int type) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("id", type == 0 ? prove.get("id") : prove.get("id") + "-" + type);
        bean.put("proveName", name);
        bean.put("proveTimestamp", prove.get("proveTimestamp"));
        bean.put("isFolder", type == 3 ? 1 : 0);
        bean.put("type", type);
        bean.put("list", new ArrayList<>());
        bean.put("filesList", prove.get("filesList"));
        bean.put("documentFileList", prove.get("documentFileList"));
        bean.put("certificateDownloadAddress", prove.get("certificateDownloadAddress"));
        return bean;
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
        // 取消存证订单: form userId, orderId → the deposit's id; the deposit fails (4)
        server.register("order/order/cancle/add/evidence", request -> {
            Account account = accounts.byToken(request.bearerToken());
            if (account == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            synchronized (state.deposits) {
                for (Map<String, Object> prove : state.deposits.values()) {
                    if (account.id.equals(prove.get("userId")) && prove.get("orderId").equals(request.param("orderId"))
                            && Integer.valueOf(1).equals(prove.get("proveStatus"))) {
                        prove.put("proveStatus", 4);
                        return Results.ok(prove.get("id"));
                    }
                }
            }
            return Results.fail(Results.NOT_FOUND, "no unpaid deposit order");
        });

        // 证书列表: form userId, isPage, pageSize, pageNo; 证书搜索: also proveName
        for (String path : new String[]{"space/prove/successList", "space/prove/successSearch"}) {
            server.register(path, request -> {
                Account account = accounts.byToken(request.bearerToken());
                if (account == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
                String key = request.param("proveName");
                List<Map<String, Object>> list = new ArrayList<>();
                synchronized (state.deposits) {
                    for (Map<String, Object> prove : state.deposits.values()) {
                        if (!account.id.equals(prove.get("userId")) || !Integer.valueOf(3).equals(prove.get("proveStatus"))) continue;
                        if (key != null && !String.valueOf(prove.get("proveName")).contains(key)) continue;
                        list.add(success(prove, (String) prove.get("proveName"), 0));
                    }
                }
                Collections.reverse(list); // newest first
                return Results.ok("1".equals(request.param("isPage")) ? FriendEndpoints.page(list, request) : list);
            });
        }

        // 证书分支: form proveId → work files (1), documents (2), the certificate (3)
        server.register("space/prove/branch", request -> {
            Account account = accounts.byToken(request.bearerToken());
            if (account == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            Map<String, Object> prove = state.deposits.get(request.param("proveId"));
            if (prove == null || !account.id.equals(prove.get("userId"))) return Results.fail(Results.NOT_FOUND, "no such deposit");
            List<Map<String, Object>> list = new ArrayList<>();
            list.add(success(prove, "Work files", 1));
            list.add(success(prove, "Documents", 2));
            list.add(success(prove, "Certificate " + prove.get("certificateId"), 3));
            return Results.ok(list);
        });

        // 分支的文件: form proveId, type (1 work files, 2 documents) → HouseFileBean list
        server.register("space/prove/filesByType", request -> {
            Account account = accounts.byToken(request.bearerToken());
            if (account == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            Map<String, Object> prove = state.deposits.get(request.param("proveId"));
            if (prove == null || !account.id.equals(prove.get("userId"))) return Results.fail(Results.NOT_FOUND, "no such deposit");
            return Results.ok(prove.get("1".equals(request.param("type")) ? "filesList" : "documentFileList"));
        });
    }
}

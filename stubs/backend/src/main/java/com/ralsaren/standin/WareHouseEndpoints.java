/*
 * Stand-in backend (not part of the app): the cloud storage ("WareHouse") endpoints — the storage's
 * status and activation, the file tree (list, new folder, rename, delete to the recycle bin), the
 * recycle bin, the capacity check and the record of an uploaded file. Paths and fields are the ones
 * the app's Retrofit interfaces send (SystemApi, WareHouseActivateAPI, HouseFileServiceAPI,
 * UploadFileAPI, EmptyApi); answers carry the fields HouseFileBean, FilterModel and EmptyFolderBean
 * read. The "识空" secret folders keep their files (put in from the storage or after an upload, processed
 * by the first status check) as records whose parentId is "secret-<folder id>".
 * Membership: the plans (silver, gold, platinum: WareHouseUpgradeBean), orders placed from a chosen
 * plan (getPayTypeList), paid with the wallet's coins (paySign, payment password checked) or with
 * Alipay, whose payment the backend learns from Alipay's own notice (alipayNotice, the test's call),
 * and auto-renew (WareHousePayManagerBean). A plan adds its capacity to the user's.
 * State in memory.
 */
package com.ralsaren.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Registers the storage and membership handlers on a StandInServer. Each handler reads and changes
 * one Store, which is kept per server in a weak map and handed to tests by store(server). Files,
 * folders, secret folders, members and orders are plain maps, so handlers read their fields
 * through casts to the types put there. Uploads go to a loopback tus server that a Store starts on
 * its first tusUrl, serveTus or publish call and shuts down in stop. Finished bytes are looked up
 * by the file name that the upload's metadata gave.
 */
public final class WareHouseEndpoints {

    /** Storage status per user: 0 not activated, 1 activation applied for, 2 open. */
    public static final int NOT_ACTIVATED = 0;
    public static final int APPLIED = 1;
    public static final int OPEN = 2;
    /** A folder already holds a file of that name. */
    public static final int NAME_EXISTS = 2001;
    /** No such file (or not the user's). */
    public static final int NO_FILE = 2002;

    private static final Map<StandInServer, Store> STORES = Collections.synchronizedMap(new WeakHashMap<>());

    /** Plans 1 silver, 2 gold, 3 platinum: capacity, days in the recycle bin, monthly and yearly price. */
    static final long[] PLAN_CAPACITY = {10L << 30, 50L << 30, 200L << 30};
    private static final int[] PLAN_DAYS = {15, 30, 60};
    private static final int[][] PLAN_PRICE = {{10, 100}, {30, 300}, {80, 800}};
    private static final String[][] PLAN_TITLE = {{"白银会员", "Silver"}, {"黄金会员", "Gold"}, {"铂金会员", "Platinum"}};
    /** A wrong payment password; no payment password set; too few coins in the wallet. */
    public static final int WRONG_PAY_PASSWORD = 2003;
    public static final int NO_PAY_PASSWORD = 1143;
    public static final int NOT_ENOUGH = 9001;

    private WareHouseEndpoints() {
    }

    /** The storage state of a running stand-in (for tests that set up or look at it). */
    public static Store store(StandInServer server) {
        return STORES.get(server);
    }

    /** One user's files and folders, in the recycle bin or not. */
    public static final class Store {
        private final Map<String, Integer> status = new ConcurrentHashMap<>();
        private final Map<String, Map<String, Object>> files = new ConcurrentHashMap<>();
        private final Map<String, Long> capacity = new ConcurrentHashMap<>();
        private final Map<String, Map<String, Object>> secretFolders = new ConcurrentHashMap<>();
        private final AtomicLong nextId = new AtomicLong(1);
        private final Map<String, Map<String, Object>> members = new ConcurrentHashMap<>();
        private final Map<String, Map<String, Object>> orders = new ConcurrentHashMap<>();
        private final Map<String, String> payPasswords = new ConcurrentHashMap<>();
        private TusServer tus;

        /**
         * The resumable-upload (tus 1.0) server's creation URL, started on first use on 127.0.0.1:
         * the app takes it from its per-user config "<userId>_breakpoint_resume" (user/system/conf), and
         * without one uses the gateway's files/, which serveTus answers.
         */
        public synchronized String tusUrl() throws IOException {
            if (tus == null) tus = new TusServer();
            return "http://127.0.0.1:" + tus.server.getAddress().getPort() + "/files/";
        }

        /** The app's default upload address (the gateway's files/) answers as the tus server does. */
        void serveTus(HttpExchange exchange) throws IOException {
            tusUrl();
            tus.serve(exchange);
        }

        /** Puts a file on the file server as a finished upload; its download URL (for urlAddress). */
        public synchronized String publish(String fileName, byte[] data) throws IOException {
            tusUrl();
            String upload = String.valueOf(tus.next.getAndIncrement());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bytes.write(data);
            tus.uploads.put(upload, bytes);
            tus.lengths.put(upload, (long) data.length);
            tus.names.put(upload, fileName);
            tus.finished.put(fileName, data);
            return tus.downloadUrl(upload);
        }

        /** The bytes of a finished tus upload by the file name its metadata gave, or null. */
        public byte[] uploaded(String fileName) {
            return tus == null ? null : tus.finished.get(fileName);
        }

        public synchronized void stop() {
            if (tus != null) {
                tus.server.stop(0);
                tus.executor.shutdownNow();
                tus = null;
            }
        }

        public int status(String userId) {
            return status.getOrDefault(userId, NOT_ACTIVATED);
        }

        public void setStatus(String userId, int value) {
            status.put(userId, value);
        }

        /** The user's capacity in bytes: 1 GB unless set, plus the member plan's. */
        public long capacity(String userId) {
            return capacity.getOrDefault(userId, 1L << 30) + memberCapacity(userId);
        }

        private long memberCapacity(String userId) {
            int level = (Integer) member(userId).get("levelType");
            return level == 0 ? 0 : PLAN_CAPACITY[level - 1];
        }

        /** The user's membership as WareHousePayManagerBean reads it (levelType 0: free). */
        public synchronized Map<String, Object> member(String userId) {
            return members.computeIfAbsent(userId, id -> {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", "m" + id);
                m.put("userId", id);
                m.put("levelType", 0);
                m.put("autopayType", 2);
                m.put("lastPayType", 0);
                m.put("renewType", 0);
                m.put("renewMoney", "0");
                m.put("endTime", null);
                m.put("nextPayTime", null);
                return m;
            });
        }

        /** The user's membership orders, oldest first. */
        public synchronized List<Map<String, Object>> orders(String userId) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> order : orders.values()) if (userId.equals(order.get("userId"))) out.add(order);
            out.sort((a, b) -> Long.compare((Long) a.get("startTime"), (Long) b.get("startTime")));
            return out;
        }

        /** The payment password as the app sends it (hashed on the device). */
        public void setPayPassword(String userId, String hash) {
            payPasswords.put(userId, hash);
        }

        /** Alipay's notice to the backend that an order signed for Alipay (zfbSign) was paid. */
        public synchronized boolean alipayNotice(String orderId) {
            Map<String, Object> order = orders.get(orderId);
            if (order == null || !"signed".equals(order.get("status"))) return false;
            pay(order, 1);
            return true;
        }

        /** An order paid: the plan starts (or is renewed for its term), or the level is raised. */
        synchronized void pay(Map<String, Object> order, int payType) {
            Map<String, Object> m = member((String) order.get("userId"));
            int plan = Integer.parseInt((String) order.get("memberType"));
            int renewal = Integer.parseInt((String) order.get("renewalType"));
            long now = System.currentTimeMillis();
            if ("1".equals(order.get("orderType"))) {
                Long end = (Long) m.get("endTime");
                long from = end != null && end > now && plan == (Integer) m.get("levelType") ? end : now;
                m.put("endTime", from + (renewal == 1 ? 365L : 30L) * 24 * 3600 * 1000);
                m.put("renewType", renewal);
                m.put("renewMoney", order.get("price"));
            }
            m.put("levelType", plan);
            m.put("lastPayType", payType);
            m.put("nextPayTime", m.get("endTime"));
            order.put("status", "paid");
        }

        public void setCapacity(String userId, long bytes) {
            capacity.put(userId, bytes);
        }

        /** A user's files (not in the recycle bin) directly in the folder parentId ("0" = top). */
        public synchronized List<Map<String, Object>> list(String userId, String parentId, boolean recycled) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> file : files.values()) {
                if (!String.valueOf(file.get("userId")).equals(userId)) continue;
                if (Boolean.TRUE.equals(file.get("recycled")) != recycled) continue;
                if (parentId != null && !parentId.equals(file.get("parentId"))) continue;
                out.add(file);
            }
            out.sort((a, b) -> Integer.compare((Integer) b.get("isFolder"), (Integer) a.get("isFolder")) != 0
                    ? Integer.compare((Integer) b.get("isFolder"), (Integer) a.get("isFolder"))
                    : Long.compare(Long.parseLong((String) a.get("id")), Long.parseLong((String) b.get("id"))));
            return out;
        }

        public synchronized Map<String, Object> find(String userId, String parentId, String fileName) {
            for (Map<String, Object> file : list(userId, parentId, false)) {
                if (fileName.equals(file.get("fileName"))) return file;
            }
            return null;
        }

        public Map<String, Object> get(String fileId) {
            return fileId == null ? null : files.get(fileId);
        }

        /** Adds a folder (isFolder 1) or a file record. */
        public synchronized Map<String, Object> add(String userId, String parentId, String fileName, boolean folder,
                                                    long size, String url) {
            String id = String.valueOf(nextId.getAndIncrement());
            String now = String.valueOf(System.currentTimeMillis());
            Map<String, Object> file = new LinkedHashMap<>();
            file.put("id", id);
            file.put("userId", userId);
            file.put("parentId", parentId == null || parentId.isEmpty() ? "0" : parentId);
            file.put("fileName", fileName);
            int dot = fileName.lastIndexOf('.');
            file.put("suffixName", folder || dot < 0 ? "" : fileName.substring(dot + 1));
            file.put("isFolder", folder ? 1 : 0);
            file.put("fileType", folder ? 0 : fileType(fileName));
            file.put("fileSize", size);
            file.put("urlAddress", url == null ? "" : url);
            file.put("createdOn", now);
            file.put("updatedOn", now);
            file.put("statusCode", 0);
            file.put("recycled", Boolean.FALSE);
            files.put(id, file);
            return file;
        }

        /** The user's secret folder of that name; made when create is set and there is none. */
        public synchronized Map<String, Object> secretFolder(String userId, String folderName, boolean create) {
            for (Map<String, Object> folder : secretFolders.values()) {
                if (folder.get("userId").equals(userId) && folder.get("folderName").equals(folderName)) return folder;
            }
            if (!create) return null;
            Map<String, Object> folder = new LinkedHashMap<>();
            folder.put("id", "s" + nextId.getAndIncrement());
            folder.put("userId", userId);
            folder.put("folderName", folderName);
            folder.put("fileUrl", "");
            folder.put("secretCode", 0);
            folder.put("statusCode", 0);
            folder.put("createdOn", System.currentTimeMillis());
            folder.put("updatedOn", System.currentTimeMillis());
            secretFolders.put((String) folder.get("id"), folder);
            return folder;
        }

        /** A copy of the file (and of everything under it) in the folder parentId. */
        synchronized void copy(Map<String, Object> file, String parentId, String name) {
            Map<String, Object> copy = add((String) file.get("userId"), parentId, name, (Integer) file.get("isFolder") == 1,
                    ((Number) file.get("fileSize")).longValue(), (String) file.get("urlAddress"));
            for (Map<String, Object> child : new ArrayList<>(files.values())) {
                if (file.get("id").equals(child.get("parentId")) && !Boolean.TRUE.equals(child.get("recycled"))) {
                    copy(child, (String) copy.get("id"), (String) child.get("fileName"));
                }
            }
        }

        /** Moves the file and everything under it to (or back from) the recycle bin. */
        public synchronized void setRecycled(Map<String, Object> file, boolean recycled) {
            file.put("recycled", recycled);
            for (Map<String, Object> child : new ArrayList<>(files.values())) {
                if (file.get("id").equals(child.get("parentId"))) setRecycled(child, recycled);
            }
        }

        synchronized void remove(Map<String, Object> file) {
            files.remove(file.get("id"));
            for (Map<String, Object> child : new ArrayList<>(files.values())) {
                if (file.get("id").equals(child.get("parentId"))) remove(child);
            }
        }

        /** The type ids of filesTypeList: 1 image, 2 video, 3 audio, 4 document, 5 other. */
        static int fileType(String name) {
            String n = name.toLowerCase();
            if (n.matches(".*\\.(jpg|jpeg|png|gif|bmp|webp)")) return 1;
            if (n.matches(".*\\.(mp4|avi|mov|mkv|3gp)")) return 2;
            if (n.matches(".*\\.(mp3|wav|aac|amr|m4a)")) return 3;
            if (n.matches(".*\\.(txt|doc|docx|xls|xlsx|ppt|pptx|pdf)")) return 4;
            return 5;
        }
    }

    /**
     * A small tus 1.0 server (creation, HEAD, PATCH or POST with X-HTTP-Method-Override: PATCH) that
     * keeps each upload's bytes; a GET on an upload answers its JSON (url, name, size), where url is
     * the address under /download/ that serves the finished file's bytes.
     */
    private static final class TusServer {
        final HttpServer server;
        final ExecutorService executor = Executors.newCachedThreadPool();
        final Map<String, ByteArrayOutputStream> uploads = new ConcurrentHashMap<>();
        final Map<String, Long> lengths = new ConcurrentHashMap<>();
        final Map<String, String> names = new ConcurrentHashMap<>();
        final Map<String, byte[]> finished = new ConcurrentHashMap<>();
        final AtomicLong next = new AtomicLong(1);

        TusServer() throws IOException {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/files/", this::serve);
            server.createContext("/download/", this::download);
            server.setExecutor(executor);
            server.start();
        }

        /**
         * This server ignores the request's Tus-Resumable header and has no OPTIONS answer:
         * OPTIONS on /files/ gives 404, and on an upload it gives 405. Under tus 1.0, a server
         * answers OPTIONS with Tus-Version and returns 412 for a version it does not support.
         */
        private void serve(HttpExchange exchange) throws IOException {
            String method = exchange.getRequestMethod();
            String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            if (override != null) method = override;
            String id = exchange.getRequestURI().getPath().substring("/files/".length());
            byte[] body = read(exchange.getRequestBody());
            exchange.getResponseHeaders().set("Tus-Resumable", "1.0.0");
            if (id.isEmpty() && "POST".equals(method)) {
                String length = exchange.getRequestHeaders().getFirst("Upload-Length");
                if (length == null) {
                    reply(exchange, 400, null);
                    return;
                }
                String upload = String.valueOf(next.getAndIncrement());
                uploads.put(upload, new ByteArrayOutputStream());
                lengths.put(upload, Long.parseLong(length));
                names.put(upload, metadata(exchange.getRequestHeaders().getFirst("Upload-Metadata"), "filename", upload));
                exchange.getResponseHeaders().set("Location", "http://127.0.0.1:" + server.getAddress().getPort() + "/files/" + upload);
                reply(exchange, 201, null);
                return;
            }
            ByteArrayOutputStream data = uploads.get(id);
            if (data == null) {
                reply(exchange, 404, null);
                return;
            }
            // This HEAD answer carries no Cache-Control: no-store header, which tus 1.0 requires
            // on it.
            if ("HEAD".equals(method)) {
                exchange.getResponseHeaders().set("Upload-Offset", String.valueOf(data.size()));
                exchange.getResponseHeaders().set("Upload-Length", String.valueOf(lengths.get(id)));
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            } else if ("PATCH".equals(method)) {
                // The PATCH body's Content-Type is not checked here, whereas tus 1.0 requires
                // application/offset+octet-stream and lets the server answer 415 otherwise; only
                // the offset check, answered with 409, is kept.
                String offset = exchange.getRequestHeaders().getFirst("Upload-Offset");
                if (offset == null || Long.parseLong(offset) != data.size()) {
                    reply(exchange, 409, null);
                    return;
                }
                synchronized (data) {
                    data.write(body);
                }
                if (data.size() == lengths.get(id)) finished.put(names.get(id), data.toByteArray());
                exchange.getResponseHeaders().set("Upload-Offset", String.valueOf(data.size()));
                reply(exchange, 204, null);
            } else if ("GET".equals(method)) {
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("url", downloadUrl(id));
                info.put("name", names.get(id));
                info.put("size", lengths.get(id));
                info.put("offset", data.size());
                reply(exchange, 200, Json.write(info).getBytes(StandardCharsets.UTF_8));
            } else {
                reply(exchange, 405, null);
            }
        }

        String downloadUrl(String upload) {
            return "http://127.0.0.1:" + server.getAddress().getPort() + "/download/" + upload + "/" + names.get(upload);
        }

        /** GET /download/<upload>/<name>: the bytes of a finished upload. */
        private void download(HttpExchange exchange) throws IOException {
            String[] parts = exchange.getRequestURI().getPath().substring("/download/".length()).split("/");
            ByteArrayOutputStream data = uploads.get(parts[0]);
            if (data == null || data.size() != lengths.get(parts[0])) {
                reply(exchange, 404, null);
                return;
            }
            byte[] body = data.toByteArray();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            exchange.close();
        }

        /** One value of a tus Upload-Metadata header ("key base64,key base64"). */
        private static String metadata(String header, String key, String fallback) {
            if (header == null) return fallback;
            for (String pair : header.split(",")) {
                String[] parts = pair.trim().split(" ");
                if (parts.length == 2 && parts[0].equals(key)) {
                    return new String(Base64.getDecoder().decode(parts[1]), StandardCharsets.UTF_8);
                }
            }
            return fallback;
        }

        private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
            if (body == null) {
                exchange.sendResponseHeaders(status, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(status, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        }

        private static byte[] read(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    static void register(StandInServer server) {
        Store store = new Store();
        STORES.put(server, store);

        // 仓库状态: query userId → 0 / 1 / 2
        server.register("space/warehouseMember/getWareHouseStatus", request ->
                Results.ok(store.status(userOf(server, request))));

        // 申请激活: query userId; the application waits (1) until the storage is opened
        server.register("space/warehouseMember/applyActivateWareHouse", request -> {
            String userId = userOf(server, request);
            if (userId == null) return Results.fail(Results.BAD_REQUEST, "userId is required");
            if (store.status(userId) == NOT_ACTIVATED) store.setStatus(userId, APPLIED);
            return Results.ok(store.status(userId));
        });

        // 文件类型列表 (the app puts its own "All" before them)
        server.register("space/file/filesTypeList", request -> {
            List<Map<String, Object>> types = new ArrayList<>();
            String[][] names = {{"图片", "Images"}, {"视频", "Videos"}, {"音频", "Audio"},
                    {"文档", "Documents"}, {"其他", "Others"}};
            for (int i = 0; i < names.length; i++) {
                Map<String, Object> type = new LinkedHashMap<>();
                type.put("id", i + 1);
                type.put("typeName", names[i][0]);
                type.put("typeNameEn", names[i][1]);
                types.add(type);
            }
            return Results.ok(types);
        });

        // 文件列表: JSON userId, parentId, fileType (0 or -1 = the folder's files; a type: that type at every
        // folder level), pageNo, pageSize, isPage
        server.register("space/file/list", request -> {
            String userId = userOf(server, request);
            if (!open(store, userId)) return Results.fail(Results.BAD_REQUEST, "storage is not open");
            int fileType = Math.max(0, intParam(request, "fileType", 0));
            String parentId = request.param("parentId");
            List<Map<String, Object>> all = store.list(userId, fileType == 0 ? (parentId == null ? "0" : parentId) : null, false);
            List<Map<String, Object>> matching = new ArrayList<>();
            for (Map<String, Object> file : all) {
                if (String.valueOf(file.get("parentId")).startsWith("secret-")) continue;
                if (fileType == 0 || ((Integer) file.get("fileType")) == fileType) matching.add(file);
            }
            return Results.ok(page(request, matching));
        });

        // 前后的文件 (图片/视频浏览): GET userId, parentId, fileId, fileType, turnDirect (0 before, 1 after), pageNo,
        // pageSize, isPage: the folder's files of that type before or after the file, in the folder's order
        // (a page counts outward from the file); none for a file not in the folder
        server.register("space/file/v1/selectFileByUseIdAndTime", request -> {
            String userId = userOf(server, request);
            int fileType = intParam(request, "fileType", 0);
            String parentId = first(request, "parentId");
            List<Map<String, Object>> same = new ArrayList<>();
            for (Map<String, Object> file : store.list(userId, parentId == null ? "0" : parentId, false)) {
                if (fileType <= 0 || (Integer) file.get("fileType") == fileType) same.add(file);
            }
            int at = -1;
            for (int i = 0; i < same.size(); i++) if (same.get(i).get("id").equals(request.param("fileId"))) at = i;
            if (at < 0) return Results.ok(new ArrayList<>());
            if ("1".equals(request.param("turnDirect"))) return Results.ok(page(request, new ArrayList<>(same.subList(at + 1, same.size()))));
            List<Map<String, Object>> before = new ArrayList<>(same.subList(0, at));
            Collections.reverse(before);
            before = page(request, before);
            Collections.reverse(before);
            return Results.ok(before);
        });

        // 搜索: form userId, parentId, searchName: the files under the folder ("0": all) whose name holds it
        server.register("space/space/private/list", request -> {
            String userId = userOf(server, request);
            String name = request.param("searchName") == null ? "" : request.param("searchName");
            List<Map<String, Object>> out = new ArrayList<>();
            String under = request.param("parentId") == null || request.param("parentId").isEmpty() ? "0" : request.param("parentId");
            for (Map<String, Object> file : store.list(userId, null, false)) {
                boolean inside = "0".equals(under) && !String.valueOf(file.get("parentId")).startsWith("secret-");
                for (Map<String, Object> f = store.get((String) file.get("parentId")); f != null && !inside; f = store.get((String) f.get("parentId"))) {
                    inside = under.equals(f.get("id"));
                }
                if (inside && String.valueOf(file.get("fileName")).contains(name)) out.add(file);
            }
            return Results.ok(out);
        });

        // 创建文件夹: form userId, fileName, parentId → the new folder's id
        server.register("space/file/addFolder", request -> {
            String userId = userOf(server, request);
            String name = request.param("fileName");
            if (name == null || name.trim().isEmpty()) return Results.fail(Results.BAD_REQUEST, "fileName is required");
            String parentId = request.param("parentId") == null || request.param("parentId").isEmpty() ? "0" : request.param("parentId");
            if (store.find(userId, parentId, name) != null) return Results.fail(NAME_EXISTS, "a file of this name exists");
            return Results.ok(store.add(userId, parentId, name, true, 0, null).get("id"));
        });

        // 重命名: form fileId, newName
        server.register("space/file/rename", request -> {
            Map<String, Object> file = store.get(request.param("fileId"));
            String userId = userOf(server, request);
            if (file == null || (userId != null && !userId.equals(file.get("userId")))) return Results.fail(NO_FILE, "no such file");
            String name = request.param("newName");
            if (name == null || name.trim().isEmpty()) return Results.fail(Results.BAD_REQUEST, "newName is required");
            Map<String, Object> same = store.find((String) file.get("userId"), (String) file.get("parentId"), name);
            if (same != null && same != file) return Results.fail(NAME_EXISTS, "a file of this name exists");
            file.put("fileName", name);
            return Results.ok(null);
        });

        // 删除到回收站: form userId, fileId ("1,2,3")
        server.register("space/warehouseRecycle/deleteFilesToRecycle", request -> {
            String userId = userOf(server, request);
            List<Map<String, Object>> chosen = files(store, userId, request.param("fileId"));
            if (chosen == null) return Results.fail(NO_FILE, "no such file");
            for (Map<String, Object> file : chosen) store.setRecycled(file, true);
            return Results.ok(null);
        });

        // 回收站列表: the files put there (not what lay under them)
        server.register("space/warehouseRecycle/recycleBinList", request -> {
            String userId = userOf(server, request);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> file : store.list(userId, null, true)) {
                Map<String, Object> parent = store.get((String) file.get("parentId"));
                if (parent == null || !Boolean.TRUE.equals(parent.get("recycled"))) out.add(file);
            }
            return Results.ok(page(request, out));
        });

        // 还原: form userId, warehouseRecycleId ("1,2"): back where they were
        server.register("space/warehouseRecycle/recycleBinResume", request -> {
            String userId = userOf(server, request);
            List<Map<String, Object>> chosen = files(store, userId, request.param("warehouseRecycleId"));
            if (chosen == null) return Results.fail(NO_FILE, "no such file");
            for (Map<String, Object> file : chosen) store.setRecycled(file, false);
            return Results.ok(null);
        });

        // 彻底删除: form userId, warehouseRecycleId ("1,2")
        server.register("space/warehouseRecycle/recycleFileDelete", request -> {
            String userId = userOf(server, request);
            List<Map<String, Object>> chosen = files(store, userId, request.param("warehouseRecycleId"));
            if (chosen == null) return Results.fail(NO_FILE, "no such file");
            for (Map<String, Object> file : chosen) store.remove(file);
            return Results.ok(null);
        });

        // 上传后入库: JSON userId, parentId, fileName, fileSize, fileType, md5, realName, suffixName, urlAddress
        server.register("space/file/save", request -> {
            String userId = userOf(server, request);
            String name = request.param("fileName");
            if (userId == null || name == null || name.isEmpty()) return Results.fail(Results.BAD_REQUEST, "fileName is required");
            long size = request.param("fileSize") == null ? 0 : Long.parseLong(request.param("fileSize"));
            Map<String, Object> file = store.add(userId, request.param("parentId"), name, false, size, request.param("urlAddress"));
            if (request.param("md5") != null) file.put("md5", request.param("md5"));
            if (request.param("realName") != null) file.put("realName", request.param("realName"));
            return Results.ok(file.get("id"));
        });

        // 识空: JSON userId, folderName → the user's secret folder of that name (made on first search)
        server.register("space/secret/folder/search", request -> {
            String userId = userOf(server, request);
            String name = request.param("folderName");
            if (userId == null || name == null || name.trim().isEmpty()) return Results.fail(Results.BAD_REQUEST, "folderName is required");
            return Results.ok(store.secretFolder(userId, name.trim(), true));
        });

        // 识空文件夹的文件: JSON userId, secretFolderId or secretFolderName
        server.register("space/secret/folder/files", request -> {
            String userId = userOf(server, request);
            Map<String, Object> folder = request.param("secretFolderId") != null
                    ? store.secretFolders.get(request.param("secretFolderId"))
                    : store.secretFolder(userId, String.valueOf(request.param("secretFolderName")), false);
            if (folder == null || !folder.get("userId").equals(userId)) return Results.fail(NO_FILE, "no such folder");
            return Results.ok(page(request, store.list(userId, "secret-" + folder.get("id"), false)));
        });

        // 识空文件夹查找或创建: JSON userId, folderName (made when there is none) or id
        server.register("space/secret/folder/find/created", request -> {
            String userId = userOf(server, request);
            String id = first(request, "id");
            String name = request.param("folderName") == null ? "" : request.param("folderName").trim();
            Map<String, Object> folder = id != null ? store.secretFolders.get(id)
                    : name.isEmpty() || userId == null ? null : store.secretFolder(userId, name, true);
            if (folder == null || !folder.get("userId").equals(userId)) return Results.fail(NO_FILE, "no such folder");
            return Results.ok(null);
        });

        // 仓库文件加入识空文件夹: JSON userId, targetId (the storage file), secretFolderId or secretFolderName
        // → the new record, being processed (processCode 1)
        server.register("space/secret/folder/files/add/bystore", request -> {
            String userId = userOf(server, request);
            Map<String, Object> folder = secretFolderOf(store, userId, request);
            Map<String, Object> file = store.get(request.param("targetId"));
            if (folder == null || file == null || !userId.equals(file.get("userId")) || (Integer) file.get("isFolder") == 1) {
                return Results.fail(NO_FILE, "no such file");
            }
            return Results.ok(secretFile(store.add(userId, "secret-" + folder.get("id"), (String) file.get("fileName"), false,
                    ((Number) file.get("fileSize")).longValue(), (String) file.get("urlAddress")), folder));
        });

        // 上传后入识空文件夹 (EmptyFileBean): JSON userId, secretFolderId or secretFolderName, fileName, fileSize,
        // md5, realName, urlAddress → the new record, being processed (processCode 1)
        server.register("space/secret/folder/files/add", request -> {
            String userId = userOf(server, request);
            Map<String, Object> folder = secretFolderOf(store, userId, request);
            String name = request.param("fileName");
            if (folder == null || name == null || name.isEmpty()) return Results.fail(NO_FILE, "no such folder");
            long size = request.param("fileSize") == null ? 0 : Long.parseLong(request.param("fileSize"));
            Map<String, Object> file = store.add(userId, "secret-" + folder.get("id"), name, false, size, request.param("urlAddress"));
            if (request.param("md5") != null) file.put("md5", request.param("md5"));
            if (request.param("realName") != null) file.put("realName", request.param("realName"));
            return Results.ok(secretFile(file, folder));
        });

        // 识空文件处理状态 (FileProcessBean): JSON userId, secretFileIds ("1,2") → each done (processCode 2) once asked for
        server.register("space/secret/folder/files/processcode", request -> {
            String userId = userOf(server, request);
            List<Map<String, Object>> out = new ArrayList<>();
            for (String id : String.valueOf(request.param("secretFileIds")).split(",")) {
                Map<String, Object> file = store.get(id.trim());
                if (file == null || !file.get("userId").equals(userId) || file.get("secretFolderId") == null) continue;
                Map<String, Object> process = new LinkedHashMap<>();
                process.put("secretFileId", file.get("id"));
                file.put("processCode", 2);
                process.put("processCode", 2);
                out.add(process);
            }
            return Results.ok(out);
        });

        // 删除识空文件: JSON userId, secretFileId
        server.register("space/secret/folder/files/delete", request -> {
            String userId = userOf(server, request);
            Map<String, Object> file = store.get(request.param("secretFileId"));
            if (file == null || !file.get("userId").equals(userId) || file.get("secretFolderId") == null) return Results.fail(NO_FILE, "no such file");
            store.remove(file);
            return Results.ok(null);
        });

        // 容量检查: JSON userId, capacity (the bytes to upload) → true while they fit
        server.register("user/user/v1/capacity/check", request -> {
            String userId = userOf(server, request);
            long size = Long.parseLong(request.param("capacity") == null ? "0" : request.param("capacity"));
            long used = 0;
            for (Map<String, Object> file : store.list(userId, null, false)) used += ((Number) file.get("fileSize")).longValue();
            for (Map<String, Object> file : store.list(userId, null, true)) used += ((Number) file.get("fileSize")).longValue();
            return Results.ok(used + size <= store.capacity(userId));
        });

        // 所有文件夹 (FolderBean: id, parentId, fileName, path "//a/b"): form userId
        server.register("space/file/selectFolders", request -> {
            String userId = userOf(server, request);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> file : store.list(userId, null, false)) {
                if ((Integer) file.get("isFolder") != 1 || String.valueOf(file.get("parentId")).startsWith("secret-")) continue;
                Map<String, Object> folder = new LinkedHashMap<>();
                folder.put("id", file.get("id"));
                folder.put("parentId", file.get("parentId"));
                folder.put("fileName", file.get("fileName"));
                String path = "";
                for (Map<String, Object> f = file; f != null; f = store.get((String) f.get("parentId"))) path = "/" + f.get("fileName") + path;
                folder.put("path", "/" + path);
                folder.put("createdOn", file.get("createdOn"));
                out.add(folder);
            }
            return Results.ok(out);
        });

        // 复制/移动: form userId, fileIdList ("1,2"), destFolderId. cancel: the names already in the folder
        // (URL-encoded), nothing done, or all done when there are none; skip: done but for those; ensure:
        // all done, those kept beside the ones there under a new name.
        for (String op : new String[]{"copy", "move"}) {
            for (String mode : new String[]{"cancel", "skip", "ensure"}) {
                server.register("space/file/v1/" + op + "/" + mode, request -> {
                    String userId = userOf(server, request);
                    List<Map<String, Object>> chosen = files(store, userId, request.param("fileIdList"));
                    String dest = request.param("destFolderId") == null || request.param("destFolderId").isEmpty() ? "0" : request.param("destFolderId");
                    Map<String, Object> folder = store.get(dest);
                    if (chosen == null || (!"0".equals(dest) && (folder == null || !userId.equals(folder.get("userId"))))) return Results.fail(NO_FILE, "no such file");
                    for (Map<String, Object> file : chosen) {
                        if ("move".equals(op) && dest.equals(file.get("parentId"))) return Results.fail(5021, "already in this folder");
                        for (Map<String, Object> f = folder; f != null; f = store.get((String) f.get("parentId"))) {
                            if (f == file) return Results.fail(5022, "a folder cannot go into itself");
                        }
                    }
                    List<String> clashes = new ArrayList<>();
                    for (Map<String, Object> file : chosen) {
                        if (store.find(userId, dest, (String) file.get("fileName")) != null) clashes.add(urlEncode((String) file.get("fileName")));
                    }
                    if ("cancel".equals(mode) && !clashes.isEmpty()) return Results.ok(clashes);
                    for (Map<String, Object> file : chosen) {
                        String name = (String) file.get("fileName");
                        if (store.find(userId, dest, name) != null) {
                            if ("skip".equals(mode)) continue;
                            int dot = name.lastIndexOf('.');
                            for (int n = 1; store.find(userId, dest, name) != null; n++) {
                                String base = (String) file.get("fileName");
                                name = dot > 0 ? base.substring(0, dot) + "(" + n + ")" + base.substring(dot) : base + "(" + n + ")";
                            }
                        }
                        if ("move".equals(op)) {
                            file.put("parentId", dest);
                            file.put("fileName", name);
                        } else {
                            store.copy(file, dest, name);
                        }
                    }
                    return Results.ok("cancel".equals(mode) ? new ArrayList<>() : null);
                });
            }
        }

        // 仓库用户信息 (WareHouseUserInfo): GET userId
        server.register("space/warehouseMember/warehouseUserInfo", request -> {
            String userId = userOf(server, request);
            if (!open(store, userId)) return Results.fail(Results.BAD_REQUEST, "storage is not open");
            Account account = server.accounts().byToken(request.bearerToken());
            int level = (Integer) store.member(userId).get("levelType");
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("nickname", account == null ? "" : account.nickname);
            info.put("imgUrl", account == null ? "" : account.imgUrl);
            info.put("usedCapacity", used(store, userId));
            info.put("allCapacity", store.capacity(userId));
            info.put("level_type", level);
            info.put("recycleDays", level == 0 ? 5 : PLAN_DAYS[level - 1]);
            return Results.ok(info);
        });

        // 容量与会员列表 (WareHouseUpgradeBean): GET userId
        server.register("space/warehouseMember/capacityAndMemberList", request -> {
            String userId = userOf(server, request);
            if (!open(store, userId)) return Results.fail(Results.BAD_REQUEST, "storage is not open");
            Map<String, Object> m = store.member(userId);
            int level = (Integer) m.get("levelType");
            List<Map<String, Object>> plans = new ArrayList<>();
            List<Map<String, Object>> configs = new ArrayList<>();
            List<Map<String, Object>> upgrades = new ArrayList<>();
            for (int p = 1; p <= 3; p++) {
                Map<String, Object> plan = new LinkedHashMap<>();
                plan.put("id", p);
                plan.put("memberType", p);
                plan.put("capacitySize", PLAN_CAPACITY[p - 1]);
                plan.put("recycleDays", PLAN_DAYS[p - 1]);
                plan.put("title", PLAN_TITLE[p - 1][0]);
                plan.put("titleEn", PLAN_TITLE[p - 1][1]);
                plan.put("memberStatus", p == level ? 1 : 0);
                plan.put("autopayType", m.get("autopayType"));
                plan.put("endTime", p == level ? m.get("endTime") : 0);
                plans.add(plan);
                for (int renewal = 1; renewal <= 2; renewal++) {
                    Map<String, Object> config = config(p, renewal);
                    configs.add(config);
                }
                if (level > 0 && p > level) {
                    Map<String, Object> up = new LinkedHashMap<>();
                    up.put("id", p);
                    up.put("title", PLAN_TITLE[p - 1][0]);
                    up.put("titleEn", PLAN_TITLE[p - 1][1]);
                    up.put("content", PLAN_TITLE[level - 1][1] + " → " + PLAN_TITLE[p - 1][1]);
                    up.put("ytb", String.valueOf(upgradePrice(m, p)));
                    up.put("endTime", m.get("endTime"));
                    upgrades.add(up);
                }
            }
            Map<String, Object> capacity = new LinkedHashMap<>();
            capacity.put("time", m.get("endTime"));
            capacity.put("capacity", store.memberCapacity(userId));
            Map<String, Object> shortTime = new LinkedHashMap<>();
            shortTime.put("capacity", 0L);
            long used = used(store, userId);
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("usedCapacity", used);
            bean.put("allCapacity", store.capacity(userId));
            bean.put("forEverCapacity", store.capacity(userId) - store.memberCapacity(userId));
            bean.put("percent", (int) Math.ceil(used * 100.0 / store.capacity(userId)));
            bean.put("memberCapacity", capacity);
            bean.put("shortTimeCapacity", shortTime);
            bean.put("userWarehouseMember", m);
            bean.put("memberBaseList", plans);
            bean.put("configList", configs);
            bean.put("upgradeInfo", upgrades);
            return Results.ok(bean);
        });

        // 下单并取支付方式 (WareHousePayTypeBean): JSON userId, memberType (the plan), targetId (the chosen
        // config; the plan for an upgrade), renewalType, orderType (1 buy/renew, 2 upgrade), terminalType.
        // The price is the backend's own, not the one the app sends.
        server.register("space/warehouseMember/getPayTypeList", request -> {
            String userId = userOf(server, request);
            if (!open(store, userId)) return Results.fail(Results.BAD_REQUEST, "storage is not open");
            Map<String, Object> m = store.member(userId);
            int plan = intParam(request, "memberType", 0);
            if (plan < 1 || plan > 3) return Results.fail(Results.BAD_REQUEST, "no such plan");
            String orderType = "2".equals(request.param("orderType")) ? "2" : "1";
            String price;
            String renewal;
            if ("2".equals(orderType)) {
                if (plan <= (Integer) m.get("levelType")) return Results.fail(Results.BAD_REQUEST, "not an upgrade");
                price = String.valueOf(upgradePrice(m, plan));
                renewal = String.valueOf(m.get("renewType"));
            } else {
                int target = intParam(request, "targetId", 0);
                if (target / 10 != plan || target % 10 < 1 || target % 10 > 2) return Results.fail(Results.BAD_REQUEST, "no such offer");
                price = String.valueOf(PLAN_PRICE[plan - 1][target % 10 == 1 ? 1 : 0]);
                renewal = String.valueOf(target % 10);
            }
            long now = System.currentTimeMillis();
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("orderId", "wo" + store.nextId.getAndIncrement());
            order.put("userId", userId);
            order.put("memberType", String.valueOf(plan));
            order.put("renewalType", renewal);
            order.put("orderType", orderType);
            order.put("price", price);
            order.put("ytb", price);
            order.put("title", PLAN_TITLE[plan - 1][0]);
            order.put("status", "unpaid");
            order.put("startTime", now);
            order.put("endTime", now + 15 * 60 * 1000);
            store.orders.put((String) order.get("orderId"), order);
            Map<String, Object> bean = new LinkedHashMap<>(order);
            List<Map<String, Object>> types = new ArrayList<>();
            String[][] names = {{"1", "易通宝", "Coins"}, {"2", "支付宝", "Alipay"}};
            for (String[] name : names) {
                Map<String, Object> type = new LinkedHashMap<>();
                type.put("id", Integer.parseInt(name[0]));
                type.put("payName", name[1]);
                type.put("payNameEn", name[2]);
                types.add(type);
            }
            bean.put("payTypes", types);
            return Results.ok(bean);
        });

        // 钱包支付信息 (WareHousePaySingBean): GET payType, orderId
        server.register("space/warehouseMember/paySignView", request -> {
            Map<String, Object> order = store.orders.get(String.valueOf(request.param("orderId")));
            String userId = userOf(server, request);
            if (order == null || !order.get("userId").equals(userId)) return Results.fail(Results.NOT_FOUND, "no such order");
            Account account = server.accounts().byToken(request.bearerToken());
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("orderId", order.get("orderId"));
            bean.put("userId", userId);
            bean.put("setMeal", order.get("title"));
            bean.put("mBody", "仓库会员");
            bean.put("serviceName", order.get("title"));
            bean.put("serviceDetails", (PLAN_CAPACITY[Integer.parseInt((String) order.get("memberType")) - 1] >> 30) + "GB");
            bean.put("walletAccount", account == null ? userId : account.phone);
            bean.put("deductionType", "易通宝余额");
            bean.put("price", order.get("price"));
            bean.put("ytb", order.get("ytb"));
            bean.put("payType", request.param("payType"));
            return Results.ok(bean);
        });

        // 支付宝支付签名: JSON orderId, userId, terminalType → the order string for the Alipay SDK; the order
        // waits for Alipay's notice
        server.register("order/appsign/zfbSign", request -> {
            Map<String, Object> order = store.orders.get(String.valueOf(request.param("orderId")));
            String userId = userOf(server, request);
            if (order == null || !order.get("userId").equals(userId)) return Results.fail(Results.NOT_FOUND, "no such order");
            if ("paid".equals(order.get("status"))) return Results.fail(Results.BAD_REQUEST, "the order is paid");
            order.put("status", "signed");
            return Results.ok("app_id=standin&method=alipay.trade.app.pay&out_trade_no=" + order.get("orderId")
                    + "&total_amount=" + order.get("price"));
        });

        // 钱包支付: form orderId, userId, payPassword (as the app hashes it), ytb
        server.register("order/appsign/paySign", request -> {
            Map<String, Object> order = store.orders.get(String.valueOf(request.param("orderId")));
            String userId = userOf(server, request);
            if (order == null || !order.get("userId").equals(userId)) return Results.fail(Results.NOT_FOUND, "no such order");
            if ("paid".equals(order.get("status"))) return Results.fail(Results.BAD_REQUEST, "the order is paid");
            WalletEndpoints.Wallet wallet = WalletEndpoints.of(server).wallet(userId);
            String hash = store.payPasswords.get(userId);
            if (!wallet.hasPayPassword || hash == null) return Results.fail(NO_PAY_PASSWORD, "no payment password");
            String sent = request.param("payPassword");
            if (sent == null || sent.isEmpty() || !sent.equals(hash)) return Results.fail(WRONG_PAY_PASSWORD, "wrong payment password");
            java.math.BigDecimal price = new java.math.BigDecimal((String) order.get("ytb"));
            if (wallet.availableAmount.compareTo(price) < 0) return Results.fail(NOT_ENOUGH, "not enough coins");
            wallet.availableAmount = wallet.availableAmount.subtract(price);
            store.pay(order, 3);
            return Results.ok(null);
        });

        // 支付管理 (WareHousePayManagerBean): form userId
        server.register("space/warehouseMember/paymentManage", request ->
                Results.ok(store.member(userOf(server, request))));

        // 自动续费开关: form userId, autopayType (1 on, 2 off)
        server.register("space/warehouseMember/updateAutoRenew", request -> {
            String userId = userOf(server, request);
            int type = intParam(request, "autopayType", 0);
            if (userId == null || (type != 1 && type != 2)) return Results.fail(Results.BAD_REQUEST, "autopayType is 1 or 2");
            Map<String, Object> m = store.member(userId);
            if ((Integer) m.get("levelType") == 0) return Results.fail(Results.BAD_REQUEST, "not a member");
            m.put("autopayType", type);
            return Results.ok(null);
        });

        // 支付宝自动续费签约: JSON userId, terminalType → the signing string for the Alipay app
        server.register("order/appsign/zfbOnlySign", request -> {
            String userId = userOf(server, request);
            if (userId == null || (Integer) store.member(userId).get("levelType") == 0) return Results.fail(Results.BAD_REQUEST, "not a member");
            return Results.ok("app_id=standin&method=alipay.user.agreement.page.sign&external_agreement_no=" + userId);
        });

        // 支付宝自动续费解约: JSON userId, terminalType
        server.register("order/appsign/zfbCancelSign", request -> {
            String userId = userOf(server, request);
            if (userId == null) return Results.fail(Results.BAD_REQUEST, "userId is required");
            store.member(userId).put("autopayType", 2);
            return Results.ok(null);
        });
    }

    /** One offer of a plan (PayItemConfig): id plan*10+1 yearly, plan*10+2 monthly. */
    private static Map<String, Object> config(int plan, int renewal) {
        int price = PLAN_PRICE[plan - 1][renewal == 1 ? 1 : 0];
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("id", plan * 10 + renewal);
        config.put("warehouseMemberBaseId", plan);
        config.put("renewalType", renewal);
        config.put("title", renewal == 1 ? "年付" : "月付");
        config.put("titleEn", renewal == 1 ? "Yearly" : "Monthly");
        config.put("descript", renewal == 1 ? "12个月" : "1个月");
        config.put("descriptEn", renewal == 1 ? "12 months" : "1 month");
        config.put("price", String.valueOf(price * 6 / 5));
        config.put("currentPrice", String.valueOf(price));
        config.put("ytb", String.valueOf(price));
        config.put("recommendCode", 0);
        config.put("content", PLAN_TITLE[plan - 1][1]);
        return config;
    }

    /** The price to raise a membership to a higher plan: the monthly difference for each month left (at least one). */
    private static int upgradePrice(Map<String, Object> member, int plan) {
        int level = (Integer) member.get("levelType");
        Long end = (Long) member.get("endTime");
        long months = end == null ? 1 : Math.max(1, (end - System.currentTimeMillis() + 29L * 24 * 3600 * 1000) / (30L * 24 * 3600 * 1000));
        return (int) ((PLAN_PRICE[plan - 1][0] - PLAN_PRICE[level - 1][0]) * months);
    }

    private static String urlEncode(String text) {
        try {
            return java.net.URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long used(Store store, String userId) {
        long used = 0;
        for (Map<String, Object> file : store.list(userId, null, false)) used += ((Number) file.get("fileSize")).longValue();
        for (Map<String, Object> file : store.list(userId, null, true)) used += ((Number) file.get("fileSize")).longValue();
        return used;
    }

    /** The user a request acts for: its token's account, else its userId field. */
    static String userOf(StandInServer server, ApiRequest request) {
        Account account = server.accounts().byToken(request.bearerToken());
        return account != null ? account.id : request.param("userId");
    }

    private static boolean open(Store store, String userId) {
        return userId != null && store.status(userId) == OPEN;
    }

    private static int intParam(ApiRequest request, String name, int fallback) {
        try {
            return Integer.parseInt(request.param(name));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String first(ApiRequest request, String... names) {
        for (String name : names) {
            if (request.param(name) != null && !request.param(name).isEmpty()) return request.param(name);
        }
        return null;
    }

    /** The user's secret folder a request names by secretFolderId, else by secretFolderName; or null. */
    private static Map<String, Object> secretFolderOf(Store store, String userId, ApiRequest request) {
        String id = first(request, "secretFolderId");
        Map<String, Object> folder = id != null ? store.secretFolders.get(id)
                : userId == null ? null : store.secretFolder(userId, String.valueOf(request.param("secretFolderName")).trim(), false);
        return folder == null || !folder.get("userId").equals(userId) ? null : folder;
    }

    /** A record put in a secret folder: its folder and its processing, done by the first status check. */
    private static Map<String, Object> secretFile(Map<String, Object> file, Map<String, Object> folder) {
        file.put("secretFolderId", folder.get("id"));
        file.put("processCode", 1);
        return file;
    }

    /** The user's files for a comma list of ids, or null when one is not the user's. */
    private static List<Map<String, Object>> files(Store store, String userId, String ids) {
        if (ids == null || ids.isEmpty()) return null;
        List<Map<String, Object>> out = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (id.trim().isEmpty()) continue;
            Map<String, Object> file = store.get(id.trim());
            if (file == null || (userId != null && !userId.equals(file.get("userId")))) return null;
            out.add(file);
        }
        return out.isEmpty() ? null : out;
    }

    private static List<Map<String, Object>> page(ApiRequest request, List<Map<String, Object>> all) {
        if (!"1".equals(request.param("isPage"))) return all;
        int size = Math.max(1, intParam(request, "pageSize", 15));
        int from = Math.max(0, intParam(request, "pageNo", 1) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}

/*
 * Stand-in backend (not part of the app): the cloud storage ("WareHouse") endpoints — the storage's
 * status and activation, the file tree (list, new folder, rename, delete to the recycle bin), the
 * recycle bin, the capacity check and the record of an uploaded file. Paths and fields are the ones
 * the app's Retrofit interfaces send (SystemApi, WareHouseActivateAPI, HouseFileServiceAPI,
 * UploadFileAPI, EmptyApi); answers carry the fields HouseFileBean, FilterModel and EmptyFolderBean
 * read. The "识空" secret folders keep their files as records whose parentId is "secret-<folder id>".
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
        private TusServer tus;

        /**
         * The resumable-upload (tus 1.0) server's creation URL, started on first use on 127.0.0.1:
         * the app takes it from its per-user config "<userId>_breakpoint_resume" (user/system/conf).
         */
        public synchronized String tusUrl() throws IOException {
            if (tus == null) tus = new TusServer();
            return "http://127.0.0.1:" + tus.server.getAddress().getPort() + "/files/";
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

        /** The capacity left to the user in bytes (1 GB unless set). */
        public long capacity(String userId) {
            return capacity.getOrDefault(userId, 1L << 30);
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
            if ("HEAD".equals(method)) {
                exchange.getResponseHeaders().set("Upload-Offset", String.valueOf(data.size()));
                exchange.getResponseHeaders().set("Upload-Length", String.valueOf(lengths.get(id)));
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            } else if ("PATCH".equals(method)) {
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
                if (fileType == 0 || ((Integer) file.get("fileType")) == fileType) matching.add(file);
            }
            return Results.ok(page(request, matching));
        });

        // 搜索: form userId, parentId, searchName
        server.register("space/space/private/list", request -> {
            String userId = userOf(server, request);
            String name = request.param("searchName") == null ? "" : request.param("searchName");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> file : store.list(userId, null, false)) {
                if (String.valueOf(file.get("fileName")).contains(name)) out.add(file);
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

        // 容量检查: JSON userId, capacity (the bytes to upload) → true while they fit
        server.register("user/user/v1/capacity/check", request -> {
            String userId = userOf(server, request);
            long size = Long.parseLong(request.param("capacity") == null ? "0" : request.param("capacity"));
            long used = 0;
            for (Map<String, Object> file : store.list(userId, null, false)) used += ((Number) file.get("fileSize")).longValue();
            for (Map<String, Object> file : store.list(userId, null, true)) used += ((Number) file.get("fileSize")).longValue();
            return Results.ok(used + size <= store.capacity(userId));
        });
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

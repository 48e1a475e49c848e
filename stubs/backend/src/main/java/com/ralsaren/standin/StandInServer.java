/*
 * Stand-in backend (not part of the app): a small HTTP server on 127.0.0.1 that answers the app's
 * Retrofit endpoints from state held in memory. The app reaches it through HttpConfig: set the
 * system property ralsaren.port to getPort() (and ralsaren.host to 127.0.0.1, the default).
 *
 * Built by the reactor (module stubs/backend); start by hand after a build:
 *   java -cp stubs/backend/target/classes com.ralsaren.standin.StandInServer [port]   (0 or none = a free port)
 * The start (AppStart) and the tests start it themselves.
 */
package com.ralsaren.standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class StandInServer {

    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final AccountStore accounts = new AccountStore();
    private final SpaceEndpoints spaces = SpaceEndpoints.register(this, accounts);
    private HttpServer server;
    private ExecutorService executor;
    /** The signalling stand-in whose conference rooms space/space/isPlaying reports, or null. */
    private volatile SignallingServer signalling;

    public StandInServer() {
        AccountEndpoints.register(this, accounts);
        AreaCodeEndpoints.register(this);
        SystemEndpoints.register(this, accounts);
        TaskEndpoints.register(this, accounts);
        NotebookEndpoints.register(this, accounts);
        FriendEndpoints.register(this, accounts);
        CommerceEndpoints.register(this, accounts);
        PublicSpaceEndpoints.register(this, accounts);
        WalletEndpoints.register(this);
        ItBarEndpoints.register(this);
        UserAccountEndpoints.register(this, accounts);
        WareHouseEndpoints.register(this);
        MessageEndpoints.register(this, accounts);
        ChainKeyEndpoints.register(this, accounts);
        CopyrightEndpoints.register(this);
        DeviceEndpoints.register(this, accounts);
        ShareEndpoints.register(this, accounts);
        ConferenceEndpoints.register(this, accounts);
        TranslateEndpoints.register(this, accounts);
    }

    /** Adds (or replaces) the endpoint for a path such as "auth/authentication/form". */
    public void register(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** The endpoint registered for a path, or null (for an endpoint that wraps another). */
    public Endpoint endpoint(String path) {
        return endpoints.get(path);
    }

    public AccountStore accounts() {
        return accounts;
    }

    public SpaceEndpoints spaces() {
        return spaces;
    }

    public void signalling(SignallingServer signalling) {
        this.signalling = signalling;
    }

    public SignallingServer signalling() {
        return signalling;
    }

    /** Starts on 127.0.0.1; port 0 picks a free one. */
    public StandInServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.createContext("/files/", exchange -> WareHouseEndpoints.store(this).serveTus(exchange));
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base URL the app's HttpConfig should point at. */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        try {
            ApiRequest request = new ApiRequest(exchange);
            Endpoint endpoint = endpoints.get(request.path);
            if (endpoint == null) {
                status = 404;
                answer = Results.fail(Results.NOT_FOUND, "no stand-in endpoint for " + request.path);
            } else {
                answer = endpoint.handle(request);
            }
        } catch (Exception e) {
            status = 500;
            answer = Results.fail(500, String.valueOf(e));
        }
        // an endpoint that answers bytes serves a file (a download), every other answer is JSON
        byte[] bytes = answer instanceof byte[] ? (byte[]) answer : Json.write(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StandInServer server = new StandInServer().start(port);
        System.out.println("stand-in backend on " + server.baseUrl() + "  (app: -Dralsaren.port=" + server.getPort() + ")");
        Thread.currentThread().join();
    }
}

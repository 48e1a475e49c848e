/*
 * Stand-in (not part of the app): the call signalling server the app reaches over WebSocket
 * (RFC 6455, text frames of JSON with an "id" field), on 127.0.0.1. The app finds it through the
 * system property ralsaren.signal = url() (HttpConfig.signalUrl).
 *   /call       ImcoreSocketService: initConnection names the user of a connection; call/callNewMember
 *               go to every user of its userList but the caller; refuse/reCall go to the caller of
 *               the space's call; kickOutRoom goes to memberUserId; leave forgets the connection.
 *   /groupcall  ConferenceCallClient: joinRoom answers existingParticipants and tells the others
 *               newParticipantArrived; leaveRoom (or a closed connection) tells them participantLeft;
 *               mediaEnable/drawPoints go to the others as sent, switchCamera as mirror.
 * No WebSocket library here (the module has no dependencies): a small frame reader/writer.
 */
package com.ralsaren.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SignallingServer {

    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    /** One WebSocket connection. */
    private final class Peer {
        final Socket socket;
        final String path;
        String userId;
        String name;
        String room;

        Peer(Socket socket, String path) {
            this.socket = socket;
            this.path = path;
        }

        synchronized void send(String text) {
            try {
                byte[] payload = text.getBytes(StandardCharsets.UTF_8);
                OutputStream out = socket.getOutputStream();
                out.write(0x81);
                if (payload.length < 126) {
                    out.write(payload.length);
                } else if (payload.length < 65536) {
                    out.write(126);
                    out.write(payload.length >> 8);
                    out.write(payload.length);
                } else {
                    out.write(127);
                    for (int i = 7; i >= 0; i--) out.write(i < 4 ? payload.length >> (8 * i) : 0);
                }
                out.write(payload);
                out.flush();
            } catch (IOException ignored) {
                // the peer went away; its reader ends it
            }
        }
    }

    private final List<Peer> peers = new ArrayList<>();
    /** Space id -> user id of who called in it. */
    private final Map<String, String> callers = new LinkedHashMap<>();
    private ServerSocket server;

    /** Starts on 127.0.0.1; port 0 picks a free one. */
    public SignallingServer start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket), "signalling-peer").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "signalling-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return this;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** The address the app's HttpConfig.signalUrl should hold (paths /call and /groupcall follow). */
    public String url() {
        return "ws://127.0.0.1:" + getPort();
    }

    /** Whether a call connection (/call) of the user has named itself (initConnection). */
    public boolean online(String userId) {
        synchronized (peers) {
            for (Peer peer : peers) {
                if ("/call".equals(peer.path) && userId.equals(peer.userId)) return true;
            }
        }
        return false;
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        synchronized (peers) {
            for (Peer peer : peers) {
                try {
                    peer.socket.close();
                } catch (IOException ignored) {
                }
            }
            peers.clear();
        }
    }

    private void serve(Socket socket) {
        Peer peer = null;
        try {
            InputStream in = socket.getInputStream();
            String path = null;
            String key = null;
            for (String line; !(line = readLine(in)).isEmpty(); ) {
                if (path == null) path = line.split(" ")[1];
                if (line.toLowerCase().startsWith("sec-websocket-key:")) key = line.substring(18).trim();
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + GUID).getBytes(StandardCharsets.US_ASCII)));
            socket.getOutputStream().write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\n"
                    + "Connection: Upgrade\r\nSec-WebSocket-Accept: " + accept + "\r\n\r\n")
                    .getBytes(StandardCharsets.US_ASCII));
            peer = new Peer(socket, path);
            synchronized (peers) {
                peers.add(peer);
            }
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            while (true) {
                int head = in.read();
                if (head < 0) break;
                int opcode = head & 0x0F;
                byte[] payload = readPayload(in);
                if (opcode == 0x8) break;
                if (opcode == 0x9) continue; // ping: OkHttp reads no pong it did not ask for
                if (opcode == 0x1 || opcode == 0x0) message.write(payload);
                if ((head & 0x80) != 0 && message.size() > 0) {
                    onText(peer, new String(message.toByteArray(), StandardCharsets.UTF_8));
                    message.reset();
                }
            }
        } catch (Exception ignored) {
            // the connection ends
        } finally {
            if (peer != null) leave(peer);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    @SuppressWarnings("unchecked")
    private synchronized void onText(Peer peer, String text) {
        Object parsed = Json.parse(text);
        if (!(parsed instanceof Map)) return;
        Map<?, ?> json = (Map<?, ?>) parsed;
        String id = string(json.get("id"));
        String spaceId = string(json.get("spaceId"));
        switch (id) {
            case "initConnection":
                peer.userId = string(json.get("userId"));
                break;
            case "call":
            case "callNewMember": {
                callers.put(spaceId, string(json.get("userId")));
                Object list = json.get("userList");
                List<?> members = list instanceof List ? (List<?>) list : new ArrayList<>();
                // each invitee's state as the server keeps it: not answered (0), not in the room (0)
                for (Object member : members) {
                    ((Map<String, Object>) member).putIfAbsent("answerStatus", 0);
                    ((Map<String, Object>) member).putIfAbsent("userStatus", 0);
                }
                for (Object member : members) {
                    String userId = string(((Map<?, ?>) member).get("userId"));
                    if (!userId.equals(json.get("userId"))) sendToUser("/call", userId, Json.write(json));
                }
                break;
            }
            case "refuse":
            case "reCall":
                if (callers.containsKey(spaceId)) sendToUser("/call", callers.get(spaceId), text);
                break;
            case "kickOutRoom":
                sendToUser("/call", string(json.get("memberUserId")), text);
                break;
            case "leave":
                peer.userId = null;
                break;
            case "joinRoom": {
                peer.room = string(json.get("room"));
                peer.userId = string(json.get("userId"));
                peer.name = string(json.get("name"));
                List<Object> existing = new ArrayList<>();
                for (Peer other : others(peer)) {
                    Map<String, Object> member = new LinkedHashMap<>();
                    member.put("name", other.name);
                    member.put("userId", other.userId);
                    existing.add(member);
                    other.send(Json.write(event("newParticipantArrived", peer)));
                }
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("id", "existingParticipants");
                answer.put("data", existing);
                peer.send(Json.write(answer));
                break;
            }
            case "leaveRoom":
                leaveRoom(peer);
                break;
            case "switchCamera":
                for (Peer other : others(peer)) {
                    Map<String, Object> mirror = event("mirror", peer);
                    mirror.put("mirror", json.get("mirror"));
                    other.send(Json.write(mirror));
                }
                break;
            case "mediaEnable":
            case "drawPoints":
                for (Peer other : others(peer)) other.send(text);
                break;
            default:
                break;
        }
    }

    private synchronized void leave(Peer peer) {
        leaveRoom(peer);
        synchronized (peers) {
            peers.remove(peer);
        }
    }

    private synchronized void leaveRoom(Peer peer) {
        if (peer.room == null) return;
        for (Peer other : others(peer)) other.send(Json.write(event("participantLeft", peer)));
        peer.room = null;
    }

    /** The other peers in the peer's conference room. */
    private List<Peer> others(Peer peer) {
        List<Peer> list = new ArrayList<>();
        synchronized (peers) {
            for (Peer other : peers) {
                if (other != peer && other.room != null && other.room.equals(peer.room)) list.add(other);
            }
        }
        return list;
    }

    private void sendToUser(String path, String userId, String text) {
        synchronized (peers) {
            for (Peer other : peers) {
                if (path.equals(other.path) && userId.equals(other.userId)) other.send(text);
            }
        }
    }

    private static Map<String, Object> event(String id, Peer peer) {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("id", id);
        event.put("name", peer.name);
        event.put("userId", peer.userId);
        return event;
    }

    private static String string(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) throw new IOException("closed");
            if (c != '\r') line.append((char) c);
        }
        return line.toString();
    }

    /** The payload of a frame whose first byte was read: client frames are masked. */
    private static byte[] readPayload(InputStream in) throws IOException {
        int second = read(in);
        long length = second & 0x7F;
        int bytes = length == 126 ? 2 : length == 127 ? 8 : 0;
        if (bytes > 0) {
            length = 0;
            for (int i = 0; i < bytes; i++) length = (length << 8) | read(in);
        }
        byte[] mask = new byte[4];
        if ((second & 0x80) != 0) {
            for (int i = 0; i < 4; i++) mask[i] = (byte) read(in);
        }
        byte[] payload = new byte[(int) length];
        for (int i = 0; i < payload.length; i++) payload[i] = (byte) (read(in) ^ mask[i % 4]);
        return payload;
    }

    private static int read(InputStream in) throws IOException {
        int b = in.read();
        if (b < 0) throw new IOException("closed");
        return b;
    }
}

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
 * The WebSocket layer is Java-WebSocket's WebSocketServer; the messages are handled here.
 */
package com.ralsaren.standin;

import org.java_websocket.WebSocket;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public final class SignallingServer {

    /** One WebSocket connection. */
    private final class Peer {
        final WebSocket socket;
        final String path;
        String userId;
        String name;
        String room;

        Peer(WebSocket socket, String path) {
            this.socket = socket;
            this.path = path;
        }

        void send(String text) {
            try {
                socket.send(text);
            } catch (WebsocketNotConnectedException ignored) {
                // the peer went away; its onClose ends it
            }
        }
    }

    private final List<Peer> peers = new ArrayList<>();
    /** Space id -> user id of who called in it. */
    private final Map<String, String> callers = new LinkedHashMap<>();
    private WebSocketServer server;

    /** Starts on 127.0.0.1; port 0 picks a free one. Returns once the server listens. */
    public SignallingServer start(int port) throws IOException {
        CountDownLatch listening = new CountDownLatch(1);
        IOException[] failed = new IOException[1];
        server = new WebSocketServer(new InetSocketAddress(InetAddress.getLoopbackAddress(), port)) {
            @Override
            public void onStart() {
                listening.countDown();
            }

            @Override
            public void onOpen(WebSocket socket, ClientHandshake handshake) {
                Peer peer = new Peer(socket, handshake.getResourceDescriptor());
                socket.setAttachment(peer);
                synchronized (peers) {
                    peers.add(peer);
                }
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                onText(socket.getAttachment(), text);
            }

            @Override
            public void onClose(WebSocket socket, int code, String reason, boolean remote) {
                Peer peer = socket.getAttachment();
                if (peer != null) leave(peer);
            }

            @Override
            public void onError(WebSocket socket, Exception e) {
                // a connection's error closes it (onClose); without one the server could not listen
                if (socket == null) {
                    failed[0] = new IOException(e);
                    listening.countDown();
                }
            }
        };
        server.setDaemon(true);
        server.start();
        try {
            listening.await();
        } catch (InterruptedException e) {
            throw new InterruptedIOException();
        }
        if (failed[0] != null) throw failed[0];
        return this;
    }

    public int getPort() {
        return server.getPort();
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

    /** Whether a conference room (/groupcall joinRoom; the app names it by the space's id) has anyone in it. */
    public boolean roomOpen(String room) {
        synchronized (peers) {
            for (Peer peer : peers) {
                if (room.equals(peer.room)) return true;
            }
        }
        return false;
    }

    public void stop() {
        try {
            server.stop();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        synchronized (peers) {
            peers.clear();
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
}

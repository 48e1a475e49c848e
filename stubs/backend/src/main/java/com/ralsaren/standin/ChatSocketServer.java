/*
 * Stand-in backend (not part of the app): the chat socket server that the app's ChatService
 * (socket/chat/ChatService.kt, over OkSocket) connects to at Constant.BASE_CHAT_HOST:BASE_CHAT_PORT
 * (the app reads the port from the system property ralsaren.chat.port).
 *
 * Frames both ways: 'S','S' | type:int16 | bodyLen:int32 | body | 0x0D (big endian).
 * - 5 (UserInfoSendable: md5 of the device's public key 33, userId 60, main-device flag 1): the
 *   device logs in; the answer is 1541 with the one-byte body 00 (success).
 * - 1536 (PulseData): the heartbeat; no answer.
 * - 352 (ChatSendable / ChatMsgSendable: msgType 2, recvCount 2 (the keys plus the sender's), atCount 2,
 *   SpaceId 60, sender md5 33, recvCount-1 recipient md5s of 33, JSON to the end): relayed to every
 *   device logged in with a recipient key as 353 (ChatDecodable: msgType 2, SpaceId 60, sender md5 33,
 *   recipient md5 33, isAt 1 (the first atCount recipients are the mentioned ones), JSON).
 * Devices not connected when a frame comes miss it (nothing is held for later).
 * Start: new ChatSocketServer().start(0) on 127.0.0.1 (0 = a free port), then
 * System.setProperty("ralsaren.chat.port", String.valueOf(getPort())).
 */
package com.ralsaren.standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ChatSocketServer {

    private static final int LOGIN = 5;
    private static final int LOGIN_OK = 1541;
    private static final int SEND_CHAT = 352;
    private static final int RECV_CHAT = 353;
    private static final int MD5 = 33;
    private static final int USER_ID = 60;
    private static final int SPACE_ID = 60;

    /** One connected device. */
    private static final class Device {
        final Socket socket;
        volatile String md5;
        volatile String userId;

        Device(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(int type, byte[] body) throws IOException {
            OutputStream out = socket.getOutputStream();
            out.write(frame(type, body));
            out.flush();
        }
    }

    private final List<Device> devices = new CopyOnWriteArrayList<>();
    /** Every 352 frame relayed: msgType, spaceId, sender md5, JSON. */
    private final List<String[]> relayed = new CopyOnWriteArrayList<>();
    private ServerSocket server;

    /** Starts on 127.0.0.1; port 0 picks a free one. */
    public ChatSocketServer start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Device device = new Device(server.accept());
                    devices.add(device);
                    Thread reader = new Thread(() -> serve(device), "chat-socket " + device.socket.getPort());
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "chat-socket-accept");
        accept.setDaemon(true);
        accept.start();
        return this;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
        for (Device device : devices) {
            device.socket.close();
        }
    }

    /** The key md5s of the devices logged in now. */
    public List<String> online() {
        List<String> list = new ArrayList<>();
        for (Device device : devices) {
            if (device.md5 != null && !device.socket.isClosed()) list.add(device.md5);
        }
        return list;
    }

    /** The chat frames relayed so far, oldest first: {msgType, spaceId, sender md5, JSON}. */
    public List<String[]> relayed() {
        return new ArrayList<>(relayed);
    }

    private void serve(Device device) {
        try {
            DataInputStream in = new DataInputStream(device.socket.getInputStream());
            while (true) {
                byte[] header = new byte[8];
                in.readFully(header);
                ByteBuffer head = ByteBuffer.wrap(header);
                int type = head.getShort(2);
                byte[] body = new byte[head.getInt(4)];
                in.readFully(body);
                in.readByte(); // 0x0D
                if (type == LOGIN) {
                    device.md5 = text(body, 0, MD5);
                    device.userId = text(body, MD5, USER_ID);
                    device.send(LOGIN_OK, new byte[]{0});
                } else if (type == SEND_CHAT) {
                    relay(device, body);
                }
            }
        } catch (IOException e) {
            devices.remove(device);
            try {
                device.socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void relay(Device from, byte[] body) throws IOException {
        ByteBuffer in = ByteBuffer.wrap(body);
        short msgType = in.getShort(0);
        int recvCount = in.getShort(2) - 1;
        int atCount = in.getShort(4);
        byte[] spaceId = Arrays.copyOfRange(body, 6, 6 + SPACE_ID);
        byte[] sender = Arrays.copyOfRange(body, 6 + SPACE_ID, 6 + SPACE_ID + MD5);
        int jsonStart = 6 + SPACE_ID + MD5 + recvCount * MD5;
        byte[] json = Arrays.copyOfRange(body, jsonStart, body.length);
        relayed.add(new String[]{String.valueOf(msgType), text(spaceId, 0, SPACE_ID), text(sender, 0, MD5),
                new String(json, StandardCharsets.UTF_8)});
        for (int i = 0; i < recvCount; i++) {
            int at = 6 + SPACE_ID + MD5 + i * MD5;
            String recv = text(body, at, MD5);
            ByteBuffer out = ByteBuffer.allocate(2 + SPACE_ID + MD5 + MD5 + 1 + json.length);
            out.putShort(msgType).put(spaceId).put(sender).put(body, at, MD5).put((byte) (i < atCount ? 1 : 0)).put(json);
            for (Device device : devices) {
                if (device != from && recv.equals(device.md5)) device.send(RECV_CHAT, out.array());
            }
        }
    }

    /** A frame of the app's socket protocol. */
    private static byte[] frame(int type, byte[] body) {
        return ByteBuffer.allocate(body.length + 9).put((byte) 'S').put((byte) 'S').putShort((short) type)
                .putInt(body.length).put(body).put((byte) 0x0D).array();
    }

    /** A zero-padded UTF-8 field. */
    private static String text(byte[] bytes, int from, int length) {
        int end = from;
        while (end < from + length && bytes[end] != 0) end++;
        return new String(bytes, from, end - from, StandardCharsets.UTF_8);
    }
}

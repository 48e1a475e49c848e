/*
 * Stand-in of the app's encrypt socket server (not part of the app): a TCP server on 127.0.0.1 that
 * passes the encrypt frames between a user's devices (socket/EncryptSocketHelper, sendable/). Frame:
 * 'S','S' | type:int16 | bodyLen:int32 | body | 0x0D, big-endian (ReadProtocol, SocketEntendKt).
 * A device logs in with 5 (UserInfoSendable: md5 of its public key, 33 bytes; user id, 60; main
 * device flag, 1) or 22/16 (UserIdSendable: md5, user id); the server keeps it under that md5 and
 * answers 1558 (device info confirmed, body 00). A frame addressed to a device (88 ScanSuccess: the
 * receiver's md5 first; 8, 1544, 54, 1590, 136, 56: the sender's md5, then the receiver's) goes, as
 * it came, to the other connections logged in under the receiver's md5. Heartbeats (1536) are dropped.
 * The app reaches it through Constant: set ralsaren.chat.encrypt.port to getPort().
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

public final class EncryptSocketServer {

    /** Width of an md5 (of a public key) field and of a user id field in a frame body. */
    private static final int MD5 = 33, USER_ID = 60;

    /** One device's connection and what it logged in with. */
    public static final class Device {
        private final Socket socket;
        public volatile String md5;
        public volatile String userId;
        public volatile boolean main;

        Device(Socket socket) {
            this.socket = socket;
        }

        synchronized void write(byte[] frame) throws IOException {
            OutputStream out = socket.getOutputStream();
            out.write(frame);
            out.flush();
        }
    }

    /** One frame the server read: its type, the sender, the 8 header bytes and the body (with the 0x0D). */
    public static final class Frame {
        public final int type;
        public final Device from;
        public final byte[] head;
        public final byte[] body;

        Frame(int type, Device from, byte[] head, byte[] body) {
            this.type = type;
            this.from = from;
            this.head = head;
            this.body = body;
        }
    }

    private final List<Device> devices = new CopyOnWriteArrayList<>();
    private final List<Frame> frames = new CopyOnWriteArrayList<>();
    private ServerSocket server;

    /** Starts on 127.0.0.1; port 0 picks a free one. */
    public EncryptSocketServer start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            try {
                while (!server.isClosed()) {
                    Device device = new Device(server.accept());
                    devices.add(device);
                    Thread reader = new Thread(() -> read(device), "encrypt-socket " + device.socket.getPort());
                    reader.setDaemon(true);
                    reader.start();
                }
            } catch (IOException closed) {
                // stopped
            }
        }, "encrypt-socket accept");
        accept.setDaemon(true);
        accept.start();
        return this;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
        for (Device device : devices) device.socket.close();
    }

    /** The connected devices that have logged in. */
    public List<Device> devices() {
        List<Device> out = new ArrayList<>();
        for (Device device : devices) if (device.md5 != null) out.add(device);
        return out;
    }

    /** The frames of this type the server has read, oldest first. */
    public List<Frame> frames(int type) {
        List<Frame> out = new ArrayList<>();
        for (Frame frame : frames) if (frame.type == type) out.add(frame);
        return out;
    }

    private void read(Device device) {
        try {
            DataInputStream in = new DataInputStream(device.socket.getInputStream());
            while (true) {
                byte[] head = new byte[8];
                in.readFully(head);
                ByteBuffer header = ByteBuffer.wrap(head);
                if (header.get() != 'S' || header.get() != 'S') throw new IOException("not a frame");
                int type = header.getShort();
                byte[] body = new byte[header.getInt() + 1];
                in.readFully(body);
                handle(device, new Frame(type, device, head, body));
            }
        } catch (IOException e) {
            devices.remove(device);
            try {
                device.socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void handle(Device device, Frame frame) throws IOException {
        frames.add(frame);
        switch (frame.type) {
            case 5:
                device.main = frame.body[MD5 + USER_ID] == 1;
                // fall through: the md5 and the user id as in 22 and 16
            case 22:
            case 16:
                device.userId = text(frame.body, MD5, USER_ID);
                device.md5 = text(frame.body, 0, MD5);
                device.write(frame(1558, new byte[]{0}));
                break;
            case 88:
                forward(device, frame, text(frame.body, 0, MD5));
                break;
            case 8:
            case 1544:
            case 54:
            case 1590:
            case 136:
            case 56:
                forward(device, frame, text(frame.body, MD5, MD5));
                break;
            default:
                break;
        }
    }

    /** Passes the frame unchanged to the other devices logged in under the md5. */
    private void forward(Device sender, Frame frame, String toMd5) throws IOException {
        byte[] bytes = new byte[frame.head.length + frame.body.length];
        System.arraycopy(frame.head, 0, bytes, 0, frame.head.length);
        System.arraycopy(frame.body, 0, bytes, frame.head.length, frame.body.length);
        for (Device device : devices) {
            if (device != sender && toMd5.equals(device.md5)) device.write(bytes);
        }
    }

    private static byte[] frame(int type, byte[] body) {
        return ByteBuffer.allocate(body.length + 9).put((byte) 'S').put((byte) 'S').putShort((short) type)
                .putInt(body.length).put(body).put((byte) 0x0D).array();
    }

    /** A zero-padded UTF-8 field. */
    private static String text(byte[] body, int from, int length) {
        byte[] field = Arrays.copyOfRange(body, from, Math.min(body.length, from + length));
        int end = 0;
        while (end < field.length && field[end] != 0) end++;
        return new String(field, 0, end, StandardCharsets.UTF_8);
    }
}

// Stand-in for the game control socket library (com.ralsaren.socketlib): only the members the app calls.
package com.ralsaren.socketlib;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Bound service holding the TCP control connection to the game machine
 * (SocketConfig.controlIp:controlPort). Packets are written in order on one worker thread; what the
 * machine sends back is handed to the callback as text.
 */
public class SocketService extends Service {

    private static final int CONNECT_TIMEOUT_MS = 5000;

    private final IBinder binder = new LocalBinder();
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private volatile SocketCallback callback;
    private volatile Socket socket;
    private volatile boolean closing;

    /**
     * Binder handed to bound clients.
     */
    public class LocalBinder extends Binder {
        public SocketService getService() {
            return SocketService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void registerCallback(SocketCallback callback) {
        this.callback = callback;
    }

    public boolean isConnected() {
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed();
    }

    /** Opens the control connection on a worker thread. */
    public void connect() {
        closing = false;
        final String host = SocketConfig.controlIp;
        final int port = SocketConfig.controlPort;
        Thread reader = new Thread(() -> {
            Socket s = new Socket();
            try {
                s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
                socket = s;
            } catch (IOException | IllegalArgumentException e) {
                closeQuietly(s);
                SocketCallback cb = callback;
                if (cb != null) cb.onLoadFailed(e);
                return;
            }
            SocketCallback cb = callback;
            if (cb != null) cb.onStopLoading();
            readLoop(s);
        }, "SocketService-reader");
        reader.setDaemon(true);
        reader.start();
    }

    private void readLoop(Socket s) {
        byte[] buffer = new byte[1024];
        try {
            InputStream in = s.getInputStream();
            int read;
            while ((read = in.read(buffer)) != -1) {
                SocketCallback cb = callback;
                if (cb != null) cb.onMessageShown(new String(buffer, 0, read, StandardCharsets.UTF_8));
            }
        } catch (IOException ignored) {
            // closed
        }
        if (!closing) {
            SocketCallback cb = callback;
            if (cb != null) cb.disconnectSocket();
        }
    }

    /** Sends one packet; failures go to onRequestFailed. */
    public void send(final byte[] data) {
        if (data == null || writer.isShutdown()) {
            return;
        }
        writer.execute(() -> {
            Socket s = socket;
            try {
                if (s == null) throw new IOException("not connected");
                OutputStream out = s.getOutputStream();
                out.write(data);
                out.flush();
            } catch (IOException e) {
                SocketCallback cb = callback;
                if (cb != null) cb.onRequestFailed(e);
            }
        });
    }

    /** Closes the control connection. */
    public void disconnect() {
        closing = true;
        Socket s = socket;
        socket = null;
        closeQuietly(s);
    }

    private static void closeQuietly(Socket s) {
        if (s == null) return;
        try {
            s.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    @Override
    public void onDestroy() {
        disconnect();
        writer.shutdown();
        callback = null;
        super.onDestroy();
    }
}

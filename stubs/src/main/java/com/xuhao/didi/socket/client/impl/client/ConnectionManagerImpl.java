// Stand-in for OkSocket 4.x (com.xuhao.didi): only the members the app calls.
package com.xuhao.didi.socket.client.impl.client;

import android.os.Handler;
import android.os.Looper;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;
import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.core.protocol.IReaderProtocol;
import com.xuhao.didi.socket.client.impl.client.action.ActionDispatcher;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.ISocketActionListener;
import com.xuhao.didi.socket.client.sdk.client.connection.AbsReconnectionManager;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A java.net.Socket client. connect() opens the socket on its own thread; a reader thread cuts
 * frames with the reader protocol (header, then a body of the length the header gives); a writer
 * thread writes each sent frame. Events go to the registered listeners through the options'
 * ThreadModeToken, or on the main thread.
 */
public class ConnectionManagerImpl implements IConnectionManager {

    public static final String ACTION_CONNECTION_SUCCESS = "action_connection_success";
    public static final String ACTION_CONNECTION_FAILED = "action_connection_failed";
    public static final String ACTION_DISCONNECTION = "action_disconnection";
    public static final String ACTION_READ_RESPONSE = "action_read_response";
    public static final String ACTION_WRITE_RESPONSE = "action_write_response";
    public static final String ACTION_PULSE_REQUEST = "action_pulse_request";

    private final ConnectionInfo mInfo;
    private volatile OkSocketOptions mOptions;
    private final List<ISocketActionListener> mListeners = new CopyOnWriteArrayList<>();
    private final PulseManager mPulseManager = new PulseManager(this);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private volatile Socket mSocket;
    private volatile boolean mConnecting;
    private volatile LinkedBlockingQueue<ISendable> mQueue;
    private AbsReconnectionManager mReconnectionManager;

    public ConnectionManagerImpl(ConnectionInfo info, OkSocketOptions options) {
        mInfo = info;
        option(options);
    }

    @Override
    public synchronized IConnectionManager option(OkSocketOptions options) {
        if (options == null) {
            return this;
        }
        mOptions = options;
        if (mReconnectionManager != options.getReconnectionManager()) {
            if (mReconnectionManager != null) {
                mReconnectionManager.detach();
            }
            mReconnectionManager = options.getReconnectionManager();
            if (mReconnectionManager != null) {
                mReconnectionManager.attach(this);
            }
        }
        return this;
    }

    @Override
    public OkSocketOptions getOption() {
        return mOptions;
    }

    @Override
    public ConnectionInfo getConnectionInfo() {
        return mInfo;
    }

    @Override
    public IConnectionManager registerReceiver(ISocketActionListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
        return this;
    }

    @Override
    public IConnectionManager unRegisterReceiver(ISocketActionListener listener) {
        mListeners.remove(listener);
        return this;
    }

    @Override
    public boolean isConnect() {
        Socket socket = mSocket;
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    @Override
    public synchronized void connect() {
        if (isConnect() || mConnecting) {
            return;
        }
        mConnecting = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                doConnect();
            }
        }, "OkSocket-connect " + mInfo);
        thread.setDaemon(true);
        thread.start();
    }

    private void doConnect() {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(mInfo.getIp(), mInfo.getPort()),
                    mOptions.getConnectTimeoutSecond() * 1000);
            socket.setTcpNoDelay(true);
        } catch (final Exception e) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            mConnecting = false;
            dispatch(new Event() {
                @Override
                void deliver(ISocketActionListener listener) {
                    listener.onSocketConnectionFailed(mInfo, ACTION_CONNECTION_FAILED, e);
                }
            });
            if (mReconnectionManager != null) {
                mReconnectionManager.onSocketConnectionFailed(e);
            }
            return;
        }
        final LinkedBlockingQueue<ISendable> queue = new LinkedBlockingQueue<>();
        synchronized (this) {
            mSocket = socket;
            mQueue = queue;
            mConnecting = false;
        }
        startReader(socket);
        startWriter(socket, queue);
        if (mReconnectionManager != null) {
            mReconnectionManager.onSocketConnectionSuccess();
        }
        dispatch(new Event() {
            @Override
            void deliver(ISocketActionListener listener) {
                listener.onSocketConnectionSuccess(mInfo, ACTION_CONNECTION_SUCCESS);
            }
        });
    }

    private void startReader(final Socket socket) {
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    while (!socket.isClosed()) {
                        IReaderProtocol protocol = mOptions.getReaderProtocol();
                        final OriginalData data = new OriginalData();
                        if (protocol == null) {
                            byte[] buffer = new byte[1024];
                            int n = ((InputStream) in).read(buffer);
                            if (n < 0) {
                                throw new IOException("stream closed");
                            }
                            byte[] body = new byte[n];
                            System.arraycopy(buffer, 0, body, 0, n);
                            data.setHeadBytes(new byte[0]);
                            data.setBodyBytes(body);
                        } else {
                            byte[] header = new byte[protocol.getHeaderLength()];
                            in.readFully(header);
                            int length = protocol.getBodyLength(header, mOptions.getReadByteOrder());
                            // A negative length gives an empty body and no size limit is checked,
                            // while the library's reader fails the read on a negative length and
                            // on a body over the options' maximum read size.
                            byte[] body = new byte[Math.max(0, length)];
                            in.readFully(body);
                            data.setHeadBytes(header);
                            data.setBodyBytes(body);
                        }
                        dispatch(new Event() {
                            @Override
                            void deliver(ISocketActionListener listener) {
                                listener.onSocketReadResponse(mInfo, ACTION_READ_RESPONSE, data);
                            }
                        });
                    }
                } catch (Exception e) {
                    closeWithError(socket, e);
                }
            }
        }, "OkSocket-reader " + mInfo);
        reader.setDaemon(true);
        reader.start();
    }

    private void startWriter(final Socket socket, final LinkedBlockingQueue<ISendable> queue) {
        Thread writer = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OutputStream out = socket.getOutputStream();
                    while (!socket.isClosed()) {
                        final ISendable sendable = queue.take();
                        if (sendable == STOP) {
                            return;
                        }
                        out.write(sendable.parse());
                        out.flush();
                        dispatch(new Event() {
                            @Override
                            void deliver(ISocketActionListener listener) {
                                if (sendable instanceof IPulseSendable) {
                                    listener.onPulseSend(mInfo, (IPulseSendable) sendable);
                                } else {
                                    listener.onSocketWriteResponse(mInfo, ACTION_WRITE_RESPONSE, sendable);
                                }
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } catch (Exception e) {
                    closeWithError(socket, e);
                }
            }
        }, "OkSocket-writer " + mInfo);
        writer.setDaemon(true);
        writer.start();
    }

    private static final ISendable STOP = new ISendable() {
        @Override
        public byte[] parse() {
            return new byte[0];
        }
    };

    private void closeWithError(Socket socket, Exception e) {
        if (socket == mSocket) {
            close(e);
        }
    }

    @Override
    public IConnectionManager send(ISendable sendable) {
        LinkedBlockingQueue<ISendable> queue = mQueue;
        if (queue != null && isConnect() && sendable != null) {
            queue.offer(sendable);
        }
        return this;
    }

    @Override
    public PulseManager getPulseManager() {
        return mPulseManager;
    }

    @Override
    public void disconnect() {
        close(null);
    }

    @Override
    public void disconnect(Exception e) {
        close(e);
    }

    /** Closes the socket once and reports the drop; e is null for a disconnect the code asked for. */
    private void close(final Exception e) {
        Socket socket;
        LinkedBlockingQueue<ISendable> queue;
        synchronized (this) {
            socket = mSocket;
            queue = mQueue;
            mSocket = null;
            mQueue = null;
        }
        if (socket == null) {
            return;
        }
        mPulseManager.dead();
        if (queue != null) {
            queue.offer(STOP);
        }
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        dispatch(new Event() {
            @Override
            void deliver(ISocketActionListener listener) {
                listener.onSocketDisconnection(mInfo, ACTION_DISCONNECTION, e);
            }
        });
        if (mReconnectionManager != null) {
            mReconnectionManager.onSocketDisconnection(e);
        }
    }

    private abstract static class Event {
        abstract void deliver(ISocketActionListener listener);
    }

    private void dispatch(final Event event) {
        ActionDispatcher.ActionRunnable runnable = new ActionDispatcher.ActionRunnable() {
            @Override
            public void run() {
                for (ISocketActionListener listener : mListeners) {
                    event.deliver(listener);
                }
            }
        };
        OkSocketOptions.ThreadModeToken token = mOptions.getCallbackThreadModeToken();
        if (token != null) {
            token.handleCallbackEvent(runnable);
        } else {
            mMainHandler.post(runnable);
        }
    }
}

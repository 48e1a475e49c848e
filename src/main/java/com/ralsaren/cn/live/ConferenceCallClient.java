/*
 * Keeps one WebSocket signalling connection for a conference or live room, turning app actions
 * into JSON signals and server messages into LiveRoomCallback calls. joinRoom stores the room and
 * user fields and opens the socket, and SignalListener.onOpen then builds the joinRoom message
 * from those fields. Outgoing signals go out only while connected is true and a socket is held.
 * Incoming text is posted to the main thread and dispatched on its id field, with a new renderer
 * view made for each stream that should appear. leaveRoom clears the socket reference, and
 * onFailure uses that reference to decide whether to report an error.
 */
package com.ralsaren.cn.live;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.base.library.util.Logger;
import com.ralsaren.cn.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.SurfaceViewRenderer;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * 网络会议/直播客户端：经WebSocket信令服务(groupcall)加入、离开房间，收发成员进出、音视频开关、
 * 共享桌面与白板笔迹。媒体部分(WebRTC)只建画面，回调全部在主线程。
 * 信令为JSON，字段id为消息类型：
 * 发出 joinRoom / leaveRoom / mediaEnable / whiteboard / drawPoints / switchCamera；
 * 收到 existingParticipants / newParticipantArrived / participantLeft / mediaEnable / shareDesktop /
 * drawPoints / mirror / roomClosed / error。
 */
public class ConferenceCallClient {
    private static final String TAG = "ConferenceCallClient";

    /** 成功 */
    public static final int RESULT_OK = 0;
    /** 未连接 */
    public static final int RESULT_NOT_CONNECTED = -1;
    /** 无权限(非本人且非房主) */
    public static final int RESULT_NO_PERMISSION = -3;

    /**
     * Fixed at construction and sent in the joinRoom message from onOpen.
     */
    private final boolean isLive;
    /**
     * Not final because switchCamera overwrites it; isFrontFacing() reports the latest value.
     */
    private boolean isFrontFacing;
    private final String stunUrl;
    private final String turnUrl;
    private final String turnUserName;
    private final String turnPassword;
    private final LiveRoomCallback callback;
    private final Context context;
    /**
     * Used to move socket events onto the main thread, where handleMessage and the failure report
     * call the callback.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OkHttpClient httpClient;
    private WebSocket webSocket;
    /**
     * Set true in onOpen and false on close, on failure or in leaveRoom; the send methods check it
     * together with webSocket != null.
     */
    private boolean connected = false;
    /**
     * Taken from joinRoom and sent as isCreator when joining; sendMediaEnable lets a creator
     * switch other members' media.
     */
    private boolean creator = false;
    private String roomName;
    private String userName;
    private String userId;

    public ConferenceCallClient(boolean isLive, boolean isFrontFacing, String stunUrl, String turnUrl,
                                String turnUserName, String turnPassword, LiveRoomCallback callback, Context context) {
        this.isLive = isLive;
        this.isFrontFacing = isFrontFacing;
        this.stunUrl = stunUrl;
        this.turnUrl = turnUrl;
        this.turnUserName = turnUserName;
        this.turnPassword = turnPassword;
        this.callback = callback;
        this.context = context;
    }

    public boolean isCreator() {
        return creator;
    }

    public boolean isLive() {
        return isLive;
    }

    /**
     * 连接信令服务并加入房间
     */
    public void joinRoom(String roomName, String userName, String userId, String signalUrl, Boolean isCreator) {
        this.roomName = roomName;
        this.userName = userName;
        this.userId = userId;
        // A null isCreator counts as not creator, so unboxing a null Boolean cannot throw here.
        this.creator = isCreator != null && isCreator;
        // The OkHttpClient is made once and reused across joins; each join opens a new WebSocket
        // with its own SignalListener.
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        Request request = new Request.Builder().url(signalUrl).build();
        // Returns at once; connected stays false until onOpen runs, and the joinRoom message is
        // built there from the fields set above.
        webSocket = httpClient.newWebSocket(request, new SignalListener());
    }

    /**
     * 离开房间并断开信令；多次调用只发一次
     */
    public void leaveRoom(String roomName, String userId) {
        // A second call finds webSocket null and returns, so leaveRoom is sent only once per join.
        if (webSocket == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("id", "leaveRoom");
            json.put("room", roomName);
            json.put("userId", userId);
        } catch (JSONException ignored) {
        }
        // OkHttp queues the message before the close, so the leave message goes out ahead of the
        // normal-closure frame with code 1000.
        webSocket.send(json.toString());
        webSocket.close(1000, "leave");
        // Clearing the reference makes onFailure's socket == webSocket test false for this socket,
        // so a later failure of it is not reported as a network error.
        webSocket = null;
        connected = false;
    }

    /**
     * Returns one of the RESULT_ constants; uid names whose video is switched.
     */
    public int setVideoEnabled(boolean enable, String name, String uid) {
        return sendMediaEnable("video", enable, name, uid);
    }

    public int setAudioEnabled(boolean enable, String name, String uid) {
        return sendMediaEnable("audio", enable, name, uid);
    }

    /**
     * The connection check comes first and the permission check second. For example, a non-creator
     * whose userId is u1 and who passes uid u2 gets RESULT_NO_PERMISSION and nothing is sent,
     * while a creator passing u2 sends the message.
     */
    private int sendMediaEnable(String type, boolean enable, String name, String uid) {
        if (!connected || webSocket == null) {
            return RESULT_NOT_CONNECTED;
        }
        // 只能开关自己的，房主可以开关所有人的
        if (!creator && (uid == null || !uid.equals(userId))) {
            return RESULT_NO_PERMISSION;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("id", "mediaEnable");
            json.put("room", roomName);
            json.put("type", type);
            json.put("enable", enable);
            json.put("name", name);
            json.put("userId", uid);
        } catch (JSONException ignored) {
        }
        webSocket.send(json.toString());
        return RESULT_OK;
    }

    public void switchCamera(boolean isFrontFacing) {
        // The local flag changes even when offline; the signal goes out only over an open
        // connection.
        this.isFrontFacing = isFrontFacing;
        if (connected && webSocket != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("id", "switchCamera");
                json.put("room", roomName);
                json.put("userId", userId);
                // 后摄时对方画面不镜像
                json.put("mirror", isFrontFacing);
            } catch (JSONException ignored) {
            }
            webSocket.send(json.toString());
        }
    }

    public boolean isFrontFacing() {
        return isFrontFacing;
    }

    /**
     * Sends this user's enable state only while connected; when offline nothing is sent and
     * nothing is reported back.
     */
    public void setWhiteboardEnabled(boolean enable, FrameLayout whiteboardLayout) {
        if (connected && webSocket != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("id", "whiteboard");
                json.put("room", roomName);
                json.put("userId", userId);
                json.put("enable", enable);
            } catch (JSONException ignored) {
            }
            webSocket.send(json.toString());
        }
    }

    public void sendDrawPoints(List<PointF> points, String action) {
        // A null list or no connection is dropped silently; an empty list still sends a message
        // with an empty points array.
        if (!connected || webSocket == null || points == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("id", "drawPoints");
            json.put("room", roomName);
            json.put("userId", userId);
            json.put("action", action);
            JSONArray array = new JSONArray();
            // Each point becomes a two-element array with x at index 0 and y at index 1, which is
            // the order the drawPoints case in handleMessage reads back.
            for (PointF p : points) {
                JSONArray xy = new JSONArray();
                xy.put((double) p.x);
                xy.put((double) p.y);
                array.put(xy);
            }
            json.put("points", array);
        } catch (JSONException ignored) {
        }
        webSocket.send(json.toString());
    }

    /**
     * Each stream handed to the callback gets its own new SurfaceViewRenderer, built on the stored
     * Context.
     */
    private SurfaceView newRenderer() {
        return new SurfaceViewRenderer(context);
    }

    /**
     * Runs on the main thread through onMessage's post. A JSONException from unparsable text, a
     * non-object member or a malformed point propagates to that caller, which logs it and drops
     * the whole message.
     */
    private void handleMessage(String text) throws JSONException {
        JSONObject json = new JSONObject(text);
        String id = json.optString("id");
        switch (id) {
            case "existingParticipants": {
                // 先放自己的画面，再放已在房间的成员
                callback.onStreamRequested(this, userName, userId, newRenderer(), true, false, false);
                // A missing data array means there are no other members; onRoomReady is still
                // called after the local stream has been requested.
                JSONArray data = json.optJSONArray("data");
                if (data != null) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject member = data.getJSONObject(i);
                        callback.onStreamRequested(this, member.optString("name"), member.optString("userId"),
                                newRenderer(), true, false, false);
                    }
                }
                callback.onRoomReady();
                break;
            }
            case "newParticipantArrived":
                callback.onStreamRequested(this, json.optString("name"), json.optString("userId"), newRenderer(),
                        true, false, false);
                break;
            // A member's removal reuses onStreamRequested with a null view and the flag set to
            // false.
            case "participantLeft":
                callback.onStreamRequested(this, json.optString("name"), json.optString("userId"), null,
                        false, false, false);
                break;
            case "mediaEnable":
                // Any type other than audio, including a missing type, is handled as video.
                if ("audio".equals(json.optString("type"))) {
                    callback.onAudioToggled(this, json.optString("name"), json.optString("userId"), json.optBoolean("enable"));
                } else {
                    callback.onVideoToggled(this, json.optString("name"), json.optString("userId"), json.optBoolean("enable"));
                }
                break;
            case "shareDesktop": {
                boolean enable = json.optBoolean("enable");
                // A renderer is made only when sharing starts; when sharing stops, the callback
                // receives null and false.
                callback.onStreamAdded(this, json.optString("name"), json.optString("userId"),
                        enable ? newRenderer() : null, enable);
                break;
            }
            case "drawPoints": {
                List<PointF> points = new ArrayList<>();
                JSONArray array = json.optJSONArray("points");
                if (array != null) {
                    // getJSONArray and getDouble throw on a malformed pair, which aborts the whole
                    // message rather than skipping that point.
                    for (int i = 0; i < array.length(); i++) {
                        JSONArray xy = array.getJSONArray(i);
                        points.add(new PointF((float) xy.getDouble(0), (float) xy.getDouble(1)));
                    }
                }
                callback.onDrawPoints(this, json.optString("action"), json.optString("userId"), points);
                break;
            }
            case "mirror":
                callback.onMirrorChanged(json.optBoolean("mirror"), json.optString("userId"));
                break;
            // A closed room goes through onMemberChanged with the server's count and message, the
            // same callback onFailure uses with a count of 0.
            case "roomClosed":
                callback.onMemberChanged(this, json.optInt("count"), json.optString("message"));
                break;
            // Any other id is only logged.
            default:
                Logger.log(TAG + " unknown message: " + text);
                break;
        }
    }

    /**
     * OkHttp calls these methods on its own thread, not on the main thread. Only message handling
     * and the failure report are moved onto mainHandler.
     */
    private class SignalListener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket socket, Response response) {
            // Set before joinRoom is sent, so the send methods work as soon as the socket opens,
            // even before the server answers.
            connected = true;
            JSONObject json = new JSONObject();
            try {
                json.put("id", "joinRoom");
                json.put("room", roomName);
                json.put("name", userName);
                json.put("userId", userId);
                json.put("isCreator", creator);
                json.put("isLive", isLive);
                json.put("stun", stunUrl);
                json.put("turn", turnUrl);
            } catch (JSONException ignored) {
            }
            socket.send(json.toString());
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            // Posting keeps callback calls and view creation on the main thread, in the order the
            // messages arrived.
            mainHandler.post(() -> {
                try {
                    handleMessage(text);
                } catch (JSONException e) {
                    Logger.log(TAG + " bad message: " + text);
                }
            });
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            // On a normal close only the flag is cleared; the callback is not told.
            connected = false;
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            connected = false;
            Logger.log(TAG + " signalling failed: " + t.getMessage());
            // 信令连不上或断开：提示并离开房间；已离开(leaveRoom)的连接不再提示
            mainHandler.post(() -> {
                // The comparison runs after the post, so a leaveRoom that ran on the main thread
                // before this runnable also suppresses the report.
                if (socket == webSocket) {
                    callback.onMemberChanged(ConferenceCallClient.this, 0, context.getString(R.string.network_error));
                }
            });
        }
    }
}

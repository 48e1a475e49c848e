/*
 * Runs one video conference or live room screen: it reads the room and user from the fragment
 * arguments, joins the room through ConferenceCallClient, and receives its LiveRoomCallback events
 * to bind remote streams, shared desktops, audio and video state and whiteboard strokes onto a
 * fixed pool of nine DisplayView tiles. The tiles are laid out as a square grid whenever the
 * container's size changes. A tap selects a tile, and the audio and video buttons then act on that
 * tile's user. A bound ChatService and EventBus messages tell the rest of the app when the
 * creator's room is ready or streaming.
 */
package com.ralsaren.cn.live.fragment;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.library.util.Logger;
import com.base.library.main.mvp.presenter.BasePresenter;
import com.base.library.main.mvp.view.IBaseView;
import com.ralsaren.cn.base.AppBaseFragment;
import com.ralsaren.cn.http.HttpConfig;
import com.ralsaren.cn.live.ConferenceCallClient;
import com.ralsaren.cn.live.DisplayView;
import com.ralsaren.cn.live.LiveRoomCallback;
import com.ralsaren.cn.live.view.ConferenceRoomView;
import com.ralsaren.cn.socket.chat.ChatService;
import com.ralsaren.cn.socket.chat.ChatServiceKt;
import com.ralsaren.cn.ui.space.NewSpaceDetailActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.webrtc.SurfaceViewRenderer;

public class ConferenceRoomFragment extends AppBaseFragment<ConferenceRoomView, BasePresenter<?>> implements LiveRoomCallback {
    /**
     * Holds the log tag, but the log calls in this class do not use it.
     */
    private String tag = "ConferenceRoomActivity";

    // 房间信息
    private boolean isLive = false;
    /**
     * Boxed Boolean; it stays null when the fragment has no arguments.
     */
    private Boolean isCreator;
    private String roomName, userName, userId;

    private ConferenceCallClient callClient;

    private Button buttonAudio, buttonVideo;

    /**
     * Fixed pool of nine tiles created once in initView; streams are bound to and unbound from
     * these tiles rather than new views being added.
     */
    private DisplayView[] displayViews = new DisplayView[9];
    /**
     * Number of tiles in use, counted from index 0; it is 9 normally and 1 in live mode, and every
     * search and hit test loops only over this prefix.
     */
    private int maxDisplayCount = 9;
    /**
     * Index of the tile the audio, video and selection highlight refer to; it starts at 0, which
     * is always within the active prefix.
     */
    private int selectedIndex = 0;
    /**
     * Last laid out container size, so the layout listener reacts only to real size changes.
     */
    private int lastWidth = 0, lastHeight = 0;

    private boolean isFrontFacing = true;

    // 白板用
    private FrameLayout whiteboardLayout = null;
    private View whiteboardView = null;
    /**
     * Each RectF is used as a line segment from (left, top) to (right, bottom), not as a
     * rectangle; local and remote strokes share this list, and nothing in this class clears it.
     */
    private List<RectF> drawnRects = new ArrayList<>();
    private Paint paint = null;

    private ChatService chatService = null;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initView() {
        // 初始化房间信息
        if (getArguments() != null) {
            // Arguments must be read before anything below, because the tile count, title text and
            // client setup all depend on them.
            isLive = getArguments().getBoolean("isLive", false);
            roomName = getArguments().getString("roomName");
            userName = getArguments().getString("userName");
            userId = getArguments().getString("userId");
            isCreator = getArguments().getBoolean("params_is_creator", false);
            isFrontFacing = getArguments().getBoolean("isFrontFacing", true);
        }

        // 初始化顶部布局
        getBaseView().getTitleView().getCenterTitleView().setText(roomName);
        buttonAudio = getBaseView().getButtonAudio();
        buttonVideo = getBaseView().getButtonVideo();

        // Live mode uses a single full screen tile, so the later layout gives a 1x1 grid.
        if (isLive) {
            // 直播时只显示一个画面,并隐藏底部栏和标题栏
            maxDisplayCount = 1;
            getBaseView().getLinearLayoutBottom().setVisibility(View.GONE);

            getBaseView().getTitleView().setVisibility(View.GONE);
        }

        FrameLayout frameLayout = getBaseView().getFrameLayout();

        // 设置布局触屏监听器
        frameLayout.setOnTouchListener((v, event) -> {
            // Hit tests use strict comparisons, so a touch on a tile edge or in the 1 pixel gaps
            // between tiles changes nothing, but updateButtons still refreshes for the current
            // selection.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                for (int i = 0; i < maxDisplayCount; i++) {
                    if (event.getX() > displayViews[i].getX() && event.getX() < displayViews[i].getX() + displayViews[i].getWidth() &&
                            event.getY() > displayViews[i].getY() && event.getY() < displayViews[i].getY() + displayViews[i].getHeight()) {
                        if (selectedIndex != i) {
                            displayViews[selectedIndex].setSelectedState(false);
                            displayViews[i].setSelectedState(true);
                            selectedIndex = i;
                        }
                        break;
                    }
                }
                updateButtons(true, true);
            }
            // Returning false leaves the event unconsumed.
            return false;
        });

        whiteboardLayout = getBaseView().getWhiteboard();

        // 把九个DisplayView添加到布局中,后续显示用户实时画面时可以直接从这里获取
        for (int i = 0; i < 9; i++) {
            displayViews[i] = new DisplayView(getContext(), i, isLive);
            frameLayout.addView(displayViews[i]);
        }
        displayViews[selectedIndex].setSelectedState(true);

        // 监听布局变化,便于重新布局
        frameLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The global layout callback fires on every layout pass; comparing with the last
                // size limits relayout to real changes, and the first pass with a nonzero size
                // always counts since both fields start at 0.
                if (frameLayout.getWidth() != lastWidth || frameLayout.getHeight() != lastHeight) {
                    lastWidth = frameLayout.getWidth();
                    lastHeight = frameLayout.getHeight();

                    layoutDisplayViews(maxDisplayCount);
                    // Each resize also hides the whiteboard layer without changing the whiteboard
                    // button text.
                    whiteboardLayout.setVisibility(View.GONE);
                }
            }
        });

        // 创建并初始化网络会议系统
        callClient = new ConferenceCallClient(isLive, isFrontFacing,
                "stun:" + HttpConfig.INSTANCE.getHost() + ":3478", "turn:" + HttpConfig.INSTANCE.getHost() + ":3478", "TURN_USERNAME", "TURN_PASSWORD", this, getContext());
        callClient.joinRoom(roomName, userName, userId, HttpConfig.INSTANCE.getSignalUrl() + "/groupcall", isCreator);
        //开始绑定按钮事件
        bindButtonListeners();

        // The chat service binds asynchronously, so chatService stays null until the callback
        // runs; this is why onRoomReady and onStreamRequested check it before sending.
        if (getActivity() instanceof AppCompatActivity) {
            ChatServiceKt.bindChatService(((AppCompatActivity) getActivity()), new Function1<ChatService.ChatBinder, Unit>() {
                @Override
                public Unit invoke(ChatService.ChatBinder chatBinder) {
                    chatService = chatBinder.getService();
                    chatService.initData(roomName);

                    return Unit.INSTANCE;
                }
            });
        }
    }

    @Override
    protected IBaseView createViewInterface() {
        return null;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected byte getLayoutType() {
        return 1;
    }

    /**
     * Buttons become INVISIBLE, keeping their space, when the selected tile has no user; the flags
     * choose which label is refreshed from the tile's current state.
     */
    private void updateButtons(boolean forAudioButton, boolean forVideoButton) {
        String name = displayViews[selectedIndex].getUserName();
        int visibility = name != null && name.length() > 0 ? View.VISIBLE : View.INVISIBLE;
        buttonAudio.setVisibility(visibility);
        buttonVideo.setVisibility(visibility);

        if (forAudioButton) {
            buttonAudio.setText(displayViews[selectedIndex].isAudioOpen() ? "关闭音频" : "开启音频");
        }

        if (forVideoButton) {
            buttonVideo.setText(displayViews[selectedIndex].isVideoOpen() ? "关闭视频" : "开启视频");
        }
    }

    private void bindButtonListeners() {
        // 添加按钮监听器
        getBaseView().getTitleView().getLeftTitleView().setOnClickListener(v -> leaveRoom());

        getBaseView().getTitleView().getRightTitleView().setOnClickListener(v -> switchCamera());

        getBaseView().getButtonWhiteboard().setOnClickListener(v -> toggleWhiteboard());

        getBaseView().getButtonAudio().setOnClickListener(v -> toggleAudio());

        getBaseView().getButtonVideo().setOnClickListener(v -> toggleVideo());
    }

    /**
     * When the host is NewSpaceDetailActivity the activity is told playback stopped instead of
     * being finished, so that screen stays open.
     */
    public void leaveRoom() {
        hangUp();

        if (null != getActivity()) {
            if (getActivity() instanceof NewSpaceDetailActivity) {
                ((NewSpaceDetailActivity) getActivity()).isPlaying(false, isCreator);
            } else {
                getActivity().finish();
            }
        }
    }

    public void hangUp() {
        callClient.leaveRoom(roomName, userId);
    }

    @Override
    public void onMessageEvent(Message msg) {
        // Only message code 10131 is handled; it hangs up without leaving the screen.
        if (msg.what == 10131) {
            hangUp();
        }
    }

    @Override
    public void onDestroy() {
        hangUp();

        super.onDestroy();
    }

    @Override
    public void onRoomReady() {
        // Only the creator announces readiness: the same EventBus message as in onStreamRequested
        // but with code 2, plus chat message type 9.
        if (callClient.isCreator()) {
            Message msg = Message.obtain();
            msg.what = 10118;
            Bundle bundle = new Bundle();
            bundle.putString("space_id", roomName);
            bundle.putInt("code", 2);
            msg.setData(bundle);
            EventBus.getDefault().post(msg);

            if (null != chatService) {
                chatService.sendMsg((short) 9, roomName, null, null);
            }
        }
    }

    @Override
    public void onMemberChanged(ConferenceCallClient callClient, int count, String name) {
        Logger.log("------stateChange:" + Thread.currentThread().getName());

        showToast(name);

        leaveRoom();
    }

    @Override
    public boolean onStreamRequested(ConferenceCallClient callClient, String name, String uid, SurfaceView surfaceView, boolean addOrRemove, boolean jumpIfFull, boolean isDesktop) {
        // When true a stream is being added, otherwise the tile holding uid is released.
        if (addOrRemove) {
            // 房主时通知开启直播
            if (callClient.isCreator()) {
                Logger.log("------postEventBus: startLiving");

                Message msg = Message.obtain();
                msg.what = 10118;
                Bundle bundle = new Bundle();
                bundle.putString("space_id", roomName);
                bundle.putInt("code", 1);
                msg.setData(bundle);
                EventBus.getDefault().post(msg);

                if (null != chatService) {
                    chatService.sendMsg((short) 8, roomName, null, null);
                }
            }

            // 获取空闲DisplayView进行实时画面显示
            DisplayView view = findIdleView();
            if (view != null) {
                view.bindStream(surfaceView, name, uid, false);
                updateButtons(true, true);
                return true;
            }
        } else {
            DisplayView view = findViewByUserId(uid);
            if (view != null) {
                view.bindStream(null, null, null, false);
                updateButtons(false, false);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onStreamAdded(ConferenceCallClient callClient, String name, String uid, SurfaceView surfaceView, boolean addOrRemove) {
        Logger.log("------displaySharedDesktop:" + Thread.currentThread().getName());

        if (addOrRemove) {
            DisplayView view = findIdleView();
            if (view != null) {
                // 设置画板监听事件
                view.setOnDrawPointListener((points, action, sourceId, sourceName) -> callClient.sendDrawPoints(points, action));
                view.bindStream(surfaceView, name, uid, true);
                view.setDesktop(uid);
                updateButtons(true, true);
                return true;
            }
        } else {
            DisplayView view = findViewByUserId(uid);
            if (view != null) {
                view.bindStream(null, null, null, true);
                view.setDesktop(uid);
                updateButtons(false, false);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onAudioToggled(ConferenceCallClient callClient, String uname, String uid, boolean isAudioOpen) {
        Logger.log("------audioEnable:" + Thread.currentThread().getName());

        DisplayView view = findViewByUserId(uid);
        if (view != null) {
            view.setAudioIsOpen(isAudioOpen);
            updateButtons(true, false);
        }
    }

    @Override
    public void onVideoToggled(ConferenceCallClient callClient, String name, String uid, boolean isVideoOpen) {
        Logger.log("------videoEnable:" + Thread.currentThread().getName());

        DisplayView view = findViewByUserId(uid);
        if (view != null) {
            view.setVideoIsOpen(isVideoOpen);
            updateButtons(false, true);
        }
    }

    public void switchCamera() {
        TextView textView = getBaseView().getTitleView().getRightTitleView();

        if (textView.getText().toString().equals("后摄")) {
            textView.setText("前摄");
        } else {
            textView.setText("后摄");
        }

        isFrontFacing = !isFrontFacing;
        callClient.switchCamera(isFrontFacing);
    }

    @Override
    public void onMirrorChanged(boolean isRemoteMirrored, String uid) {
        // Mirroring is only applied in live mode, and the tile's surface must be a
        // SurfaceViewRenderer for the cast to succeed.
        if (isLive) {
            DisplayView view = findViewByUserId(uid);
            if (view != null && view.getSurfaceView() != null) {
                ((SurfaceViewRenderer) view.getSurfaceView()).setMirror(isRemoteMirrored);
            }
        }
    }

    public void toggleWhiteboard() {
        Button buttonWhiteboard = getBaseView().getButtonWhiteboard();

        // The button label doubles as the on/off state, so the label text and this comparison must
        // stay in sync.
        if (buttonWhiteboard.getText().toString().equals("开启白板")) {
            // The drawing view and paint are created once and reused on later toggles, so earlier
            // strokes stay visible.
            if (whiteboardView == null) {
                paint = new Paint();
                paint.setStrokeWidth(2);
                paint.setColor(Color.BLUE);

                whiteboardView = new View(getContext()) {
                    @Override
                    protected void onDraw(Canvas canvas) {
                        for (RectF r : drawnRects) {
                            canvas.drawLine(r.left, r.top, r.right, r.bottom, paint);
                        }
                        super.onDraw(canvas);
                    }
                };
                // Each gesture draws a single straight line from the down point to the up point;
                // move events are ignored.
                whiteboardView.setOnTouchListener(new View.OnTouchListener() {
                    private PointF startPoint = new PointF(0, 0);
                    private PointF endPoint = new PointF(0, 0);

                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            startPoint.set(event.getX(), event.getY());
                        } else if (MotionEvent.ACTION_UP == event.getAction()) {
                            endPoint.set(event.getX(), event.getY());
                            drawnRects.add(new RectF(startPoint.x, startPoint.y, endPoint.x, endPoint.y));
                            whiteboardView.invalidate();
                        }
                        // Returning true consumes ACTION_DOWN, which is needed for this view to
                        // receive the later ACTION_UP.
                        return true;
                    }
                });

                whiteboardLayout.addView(whiteboardView);
                whiteboardLayout.bringToFront();
            }
            whiteboardLayout.setVisibility(View.VISIBLE);
            callClient.setWhiteboardEnabled(true, whiteboardLayout);
            buttonWhiteboard.setText("关闭白板");
        } else {
            whiteboardLayout.setVisibility(View.GONE);
            callClient.setWhiteboardEnabled(false, whiteboardLayout);
            buttonWhiteboard.setText("开启白板");
        }
    }

    public void toggleVideo() {
        // Both toggles act on the selected tile's user, not necessarily the local user.
        String name = displayViews[selectedIndex].getUserName();
        String uid = displayViews[selectedIndex].getUserId();

        if (name != null && name.length() > 0) {
            boolean isVideoOpen = !displayViews[selectedIndex].isVideoOpen();

            int ret = callClient.setVideoEnabled(isVideoOpen, name, uid);

            // A return of 0 updates the tile; -3 shows a message that only a manager has this
            // permission; any other non-zero code leaves the tile unchanged and shows nothing.
            if (ret == 0) {
                // 设置界面显示
                displayViews[selectedIndex].setVideoIsOpen(isVideoOpen);
                updateButtons(false, true);
            } else if (-3 == ret) {
                showToast("只有管理者才有此权限");
            }
        } else {
            showToast("请选择参会人员");
        }
    }

    /**
     * Mirrors toggleVideo for audio, with the same return codes and the same handling of an empty
     * tile.
     */
    public void toggleAudio() {
        String name = displayViews[selectedIndex].getUserName();
        String uid = displayViews[selectedIndex].getUserId();

        if (name != null && name.length() > 0) {
            boolean isAudioOpen = !displayViews[selectedIndex].isAudioOpen();

            int ret = callClient.setAudioEnabled(isAudioOpen, name, uid);

            if (ret == 0) {
                // 设置界面显示
                displayViews[selectedIndex].setAudioIsOpen(isAudioOpen);
                updateButtons(true, false);
            } else if (-3 == ret) {
                showToast("只有管理者才有此权限");
            }
        } else {
            showToast("请选择参会人员");
        }
    }

    /**
     * Lays out num tiles as a w by w grid with w the integer square root, leaving 1 pixel gaps;
     * for num 9 and a 1000x700 container, w is 3, each cell is (1000-4)/3 = 332 by (700-4)/3 =
     * 232, the first cell spans 1..333 across and the second 334..666. For num 1 the single cell
     * fills the container minus a 1 pixel margin.
     */
    private void layoutDisplayViews(int num) {
        for (int i = 0; i < 9; i++) {
            displayViews[i].setVisibility(i < num ? View.VISIBLE : View.GONE);
        }

        FrameLayout frameLayout = getBaseView().getFrameLayout();

        int w = (int) Math.sqrt(num);
        int x = 1;
        int y = 1;

        int width = (frameLayout.getWidth() - (w + 1) * x) / w;
        int height = (frameLayout.getHeight() - (w + 1) * y) / w;

        int k = 0;
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < w; j++) {
                Rect rect = new Rect(j * width + (j + 1) * x, i * height + (i + 1) * y,
                        (j + 1) * width + (j + 1) * x, (i + 1) * height + (i + 1) * y);
                displayViews[k].setLayout(rect);
                k++;
            }
        }

        // Also resets the active count, capped at 9, so the searches loop over the tiles that were
        // just shown.
        maxDisplayCount = Math.min(9, num);
    }

    private DisplayView findIdleView() {
        for (int i = 0; i < maxDisplayCount; i++) {
            if (!displayViews[i].isInUse()) {
                return displayViews[i];
            }
        }

        return null;
    }

    /**
     * Returns the first active tile whose user id equals the given one, or null when none matches.
     */
    private DisplayView findViewByUserId(String userId) {
        for (int i = 0; i < maxDisplayCount; i++) {
            if (displayViews[i].getUserId().equals(userId)) {
                return displayViews[i];
            }
        }

        return null;
    }

    @Override
    public void onDrawPoints(ConferenceCallClient callClient, String action, String uid, List<PointF> pointFList) {
        // Remote points arrive as a polyline and become consecutive segments; for example 3 points
        // give 2 segments, (p0,p1) and (p1,p2). Batches with fewer than 2 points are dropped, and
        // so is everything received before the whiteboard view is first created.
        if (whiteboardView != null && 2 <= pointFList.size()) {
            PointF preF = pointFList.get(0);
            PointF curF;
            for (int i = 1; i < pointFList.size(); ++i) {
                curF = pointFList.get(i);
                drawnRects.add(new RectF(preF.x, preF.y, curF.x, curF.y));
                preF = curF;
            }

            whiteboardView.invalidate();
        }
    }
}

/*
 * Contract a ConferenceCallClient uses to tell the room UI about readiness, membership, stream
 * binding, media toggles, mirroring and whiteboard strokes. Most calls pass the client back, so
 * one handler can serve several clients.
 */
package com.ralsaren.cn.live;

import android.graphics.PointF;
import android.view.SurfaceView;

import java.util.List;

/**
 * 会议/直播房间的回调，由ConferenceCallClient在主线程调用
 */
public interface LiveRoomCallback {

    /** 已进入房间 */
    void onRoomReady();

    /** 成员数变化；name为提示文字 */
    void onMemberChanged(ConferenceCallClient callClient, int count, String name);

    /**
     * 成员画面加入(addOrRemove为true)或离开；返回是否有画面接收/释放了该流
     */
    boolean onStreamRequested(ConferenceCallClient callClient, String name, String uid, SurfaceView surfaceView,
                              boolean addOrRemove, boolean jumpIfFull, boolean isDesktop);

    /** 共享桌面加入或离开 */
    boolean onStreamAdded(ConferenceCallClient callClient, String name, String uid, SurfaceView surfaceView, boolean addOrRemove);

    /**
     * uname and uid identify the member whose microphone state is now isAudioOpen.
     */
    void onAudioToggled(ConferenceCallClient callClient, String uname, String uid, boolean isAudioOpen);

    void onVideoToggled(ConferenceCallClient callClient, String name, String uid, boolean isVideoOpen);

    void onMirrorChanged(boolean isRemoteMirrored, String uid);

    /** 白板笔迹 */
    void onDrawPoints(ConferenceCallClient callClient, String action, String uid, List<PointF> pointFList);
}

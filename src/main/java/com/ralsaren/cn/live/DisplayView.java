/*
 * One tile in a grid of video views: a black FrameLayout that hosts a participant's SurfaceView
 * under a bottom-start name label and tracks who occupies it. bindStream moves a SurfaceView into
 * the tile or clears it, resetting the audio and video flags. setDesktop marks the tile as showing
 * a shared desktop, which enables touch drawing. Each stroke, from down to up, is delivered as one
 * point list. setLayout positions the tile by margins, and setSelectedState adds a border that is
 * yellow outside live mode.
 */
package com.ralsaren.cn.live;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议宫格中的一格：承载一个成员的画面(SurfaceView)和名字，记录音视频开关与选中状态。
 * 共享桌面时可在画面上画线，笔迹经OnDrawPointListener发出。
 */
public class DisplayView extends FrameLayout {

    public interface OnDrawPointListener {
        void onDrawPoints(List<PointF> points, String action, String sourceId, String sourceName);
    }

    /**
     * Fixed slot number set at construction and never changed.
     */
    private final int index;
    /**
     * In live mode, selection only pads the tile and the background stays black.
     */
    private final boolean isLive;
    private final TextView nameView;
    private SurfaceView surfaceView;
    private String userName;
    /**
     * Empty rather than null when nothing is bound or the bound uid was null.
     */
    private String userId = "";
    /**
     * Non-null only while the tile is marked as a shared desktop. It is the source id sent with
     * strokes and the switch that enables drawing.
     */
    private String desktopUid;
    private boolean audioOpen = true;
    private boolean videoOpen = true;
    private boolean inUse = false;
    private boolean selected = false;
    private OnDrawPointListener onDrawPointListener;
    /**
     * Points of the stroke in progress, in view-local pixels. The list is cleared on each down and
     * after each up.
     */
    private final List<PointF> drawingPoints = new ArrayList<>();

    public DisplayView(Context context, int index, boolean isLive) {
        super(context);
        this.index = index;
        this.isLive = isLive;
        setBackgroundColor(Color.BLACK);
        nameView = new TextView(context);
        nameView.setTextColor(Color.WHITE);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START);
        addView(nameView, params);
    }

    public int getIndex() {
        return index;
    }

    /**
     * 绑定或解除(surfaceView为null)一路画面
     */
    public void bindStream(SurfaceView surfaceView, String name, String uid, boolean isDesktop) {
        // The previous SurfaceView is removed first, so at most one stream view sits under the
        // label.
        if (this.surfaceView != null) {
            removeView(this.surfaceView);
        }
        this.surfaceView = surfaceView;
        this.userName = name;
        this.userId = uid == null ? "" : uid;
        // Passing a null surfaceView unbinds: inUse becomes false, and the label shows the given
        // name or stays empty.
        this.inUse = surfaceView != null;
        // Binding a non-desktop stream clears the desktop mark. A desktop bind keeps any uid set
        // earlier through setDesktop.
        if (!isDesktop) {
            desktopUid = null;
        }
        if (surfaceView != null) {
            // A View can have only one parent, so the SurfaceView is detached from its old
            // container first; addView would otherwise throw IllegalStateException.
            if (surfaceView.getParent() instanceof ViewGroup) {
                ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
            }
            // Index 0 places the video beneath nameView so the name stays drawn on top.
            addView(surfaceView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // A newly bound stream starts with both audio and video flagged open.
            audioOpen = true;
            videoOpen = true;
        }
        nameView.setText(name == null ? "" : name);
    }

    public void setDesktop(String uid) {
        desktopUid = uid;
    }

    public String getDesktop() {
        return desktopUid;
    }

    public void setOnDrawPointListener(OnDrawPointListener listener) {
        onDrawPointListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 只有共享桌面的画面可以画线
        if (desktopUid == null || onDrawPointListener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                drawingPoints.clear();
                drawingPoints.add(new PointF(event.getX(), event.getY()));
                break;
            case MotionEvent.ACTION_MOVE:
                drawingPoints.add(new PointF(event.getX(), event.getY()));
                break;
            case MotionEvent.ACTION_UP:
                drawingPoints.add(new PointF(event.getX(), event.getY()));
                // A copy is sent because the list is cleared right after. The action is always
                // "draw" and the source is the desktop uid.
                onDrawPointListener.onDrawPoints(new ArrayList<>(drawingPoints), "draw", desktopUid, userName);
                drawingPoints.clear();
                break;
            default:
                break;
        }
        // Consuming every event, including DOWN, keeps the MOVE and UP events of the same gesture
        // coming to this view.
        return true;
    }

    public void setSelectedState(boolean selected) {
        this.selected = selected;
        // 4 px of padding exposes a ring of the background color around the video, and that ring
        // is the visible selection border.
        setPadding(selected ? 4 : 0, selected ? 4 : 0, selected ? 4 : 0, selected ? 4 : 0);
        setBackgroundColor(selected && !isLive ? Color.YELLOW : Color.BLACK);
    }

    public boolean isSelectedState() {
        return selected;
    }

    /**
     * 按给定区域摆放(父布局为FrameLayout)
     */
    public void setLayout(Rect rect) {
        // Example: Rect(100, 50, 400, 250) gives a 300x200 tile with margins left 100 and top 50.
        LayoutParams params = new LayoutParams(rect.width(), rect.height());
        params.leftMargin = rect.left;
        params.topMargin = rect.top;
        setLayoutParams(params);
    }

    public String getUserName() {
        return userName;
    }

    public String getUserId() {
        return userId;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public boolean isInUse() {
        return inUse;
    }

    public boolean isAudioOpen() {
        return audioOpen;
    }

    public void setAudioIsOpen(boolean audioOpen) {
        this.audioOpen = audioOpen;
    }

    public boolean isVideoOpen() {
        return videoOpen;
    }

    public void setVideoIsOpen(boolean videoOpen) {
        this.videoOpen = videoOpen;
        if (surfaceView != null) {
            // INVISIBLE rather than GONE keeps the tile's layout, and the black background shows
            // through instead.
            surfaceView.setVisibility(videoOpen ? VISIBLE : INVISIBLE);
        }
    }
}

// Stand-in for the cloud-game stream library (com.ralsaren.playgame): only the members the app calls.
package com.ralsaren.playgame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * The view over the game picture that takes keyboard and (captured) mouse input and hands it to
 * its ScreenTouchListener: keys as press 1 (down) / 0 (up), relative moves, buttons and the wheel.
 */
public class GameView extends View {

    /** Button modes of onButton: primary, middle and secondary button. */
    public static final int MODE_RIGHT = 1;
    public static final int MODE_MIDDLE = 2;
    public static final int MODE_IDLE = 3;

    /** Wheel mode of onWheel: vertical scroll. */
    public static final int MODE_WHEEL = 4;

    private ScreenTouchListener listener;

    public GameView(Context context) {
        super(context);
    }

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScreenTouchEventCallBack(ScreenTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (listener != null && keyCode != KeyEvent.KEYCODE_BACK) {
            listener.onKeyEvent(keyCode, 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (listener != null && keyCode != KeyEvent.KEYCODE_BACK) {
            listener.onKeyEvent(keyCode, 0);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onCapturedPointerEvent(MotionEvent event) {
        return handlePointer(event) || super.onCapturedPointerEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return handlePointer(event) || super.onGenericMotionEvent(event);
    }

    private boolean handlePointer(MotionEvent event) {
        if (listener == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_HOVER_MOVE:
                listener.onMove((int) event.getX(), (int) event.getY());
                return true;
            case MotionEvent.ACTION_BUTTON_PRESS:
                listener.onButton(buttonMode(event.getActionButton()), 1);
                return true;
            case MotionEvent.ACTION_BUTTON_RELEASE:
                listener.onButton(buttonMode(event.getActionButton()), 0);
                return true;
            case MotionEvent.ACTION_SCROLL:
                listener.onWheel(MODE_WHEEL, (int) event.getAxisValue(MotionEvent.AXIS_VSCROLL));
                return true;
            default:
                return false;
        }
    }

    private static int buttonMode(int button) {
        if (button == MotionEvent.BUTTON_TERTIARY) {
            return MODE_MIDDLE;
        }
        if (button == MotionEvent.BUTTON_SECONDARY) {
            return MODE_IDLE;
        }
        return MODE_RIGHT;
    }

    /**
     * Input taken by the view.
     */
    public interface ScreenTouchListener {
        /** press: 1 key down, 0 key up. */
        void onKeyEvent(int keyCode, int press);

        void onMove(int x, int y);

        /** down: 1 pressed, 0 released. */
        void onButton(int mode, int down);

        void onWheel(int mode, int value);
    }
}

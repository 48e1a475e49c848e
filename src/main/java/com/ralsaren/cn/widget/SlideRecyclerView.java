/*
 * Lets each visible row be dragged left to reveal a menu held as its second child, then settles it
 * open or closed with an animated Scroller. On ACTION_DOWN, onInterceptTouchEvent records the row
 * in openedItem, touchedPosition and menuWidth, and it claims the gesture once the gesture turns
 * horizontal. onTouchEvent then scrolls that row with the finger and, on release, starts the
 * settle animation that computeScroll plays frame by frame. Both handlers share one velocity
 * tracker, which is recycled on release. Row lookup casts the layout manager to
 * LinearLayoutManager.
 */
package com.ralsaren.cn.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Description:列表项侧滑事件处理
 *
 */

public class SlideRecyclerView extends RecyclerView {
    private int touchSlop;
    private ViewGroup openedItem;
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private int touchedPosition;
    private int menuWidth;
    private boolean isSliding;
    private float downX, downY, lastX;
    private Rect hitRect;

    public SlideRecyclerView(Context context) {
        this(context, null);
    }

    public SlideRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();
        // Every event is fed to the tracker, which is obtained again lazily after each recycle.
        addVelocityMovement(e);
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch halts any settling animation so the row stays where the finger
                // catches it.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastX = downX = x;
                downY = y;
                touchedPosition = pointToPosition(x, y);
                if (touchedPosition != NO_POSITION) {
                    ViewGroup newOpenedItem;
                    // Subtracting the first visible position turns the adapter position back into
                    // a child index: first visible 5 and touched 7 give getChildAt(2).
                    newOpenedItem = (ViewGroup) getChildAt(touchedPosition -
                            ((LinearLayoutManager) getLayoutManager())
                                    .findFirstVisibleItemPosition());
                    // Touching a different row snaps the previously opened one shut without
                    // animation.
                    if (openedItem != null && newOpenedItem != openedItem
                            && openedItem.getScrollX() != 0) {
                        openedItem.scrollTo(0, 0);
                    }
                    openedItem = newOpenedItem;
                    // Only a row with exactly two children slides, and its second child's width
                    // bounds the scroll. A value of -1 marks rows that do not slide.
                    if (openedItem.getChildCount() == 2) {
                        menuWidth = openedItem.getChildAt(1).getWidth();
                    } else {
                        // 如果不使用侧滑菜单，就不会滑动
                        menuWidth = -1;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Velocity is in pixels per second, so the 600 threshold below means 600 px/s.
                velocityTracker.computeCurrentVelocity(1000);
                float xVelocity = velocityTracker.getXVelocity();
                float yVelocity = velocityTracker.getYVelocity();
                if ((Math.abs(xVelocity) > 600 && Math.abs(xVelocity) > Math.abs(yVelocity))
                        || (Math.abs(x - downX) >= touchSlop && Math.abs(x - downX) > Math.abs(y
                        - downY))) {
                    // Returning true takes the rest of the gesture from the children and delivers
                    // it to onTouchEvent with isSliding set.
                    isSliding = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // 回收速度追踪器，事件仍交由父类处理
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x;
        // Only a gesture that interception claimed over a known row is handled here.
        if (isSliding && touchedPosition != NO_POSITION) {
            x = e.getX();
            addVelocityMovement(e);
            switch (e.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (menuWidth != -1) {
                        // dx is positive when the finger moves left, which opens the menu. A move
                        // that would push scrollX to 0 or below, or past menuWidth, is dropped
                        // whole rather than clamped, but lastX still advances.
                        float dx = lastX - x;
                        if (openedItem.getScrollX() + dx <= menuWidth && openedItem.getScrollX() +
                                dx > 0) {
                            openedItem.scrollBy((int) dx, 0);
                        }
                        lastX = x;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                /* 手指抬起，判断当前手势速度，
                    若达到速度，就让屏幕滚到菜单宽或者0.
                    若没达到速度，判断当前滚动，
                       屏幕大半则让屏幕滚到菜单宽，
                       屏幕小半则让屏幕滚到0 */
                    if (menuWidth != -1) {
                        int curScrollX = openedItem.getScrollX();
                        velocityTracker.computeCurrentVelocity(1000);
                        // A leftward fling opens the row fully and a rightward one closes it.
                        // Otherwise the row snaps to whichever end is nearer. Duration in ms
                        // equals the distance: with menuWidth 300, scrollX 120 and a slow release,
                        // 120 < 150, so the row scrolls back to 0 over 120 ms.
                        if (velocityTracker.getXVelocity() < -600) {
                            scroller.startScroll(curScrollX, 0, menuWidth - curScrollX, 0, Math
                                    .abs(menuWidth - curScrollX));
                        } else if (velocityTracker.getXVelocity() >= 600) {
                            scroller.startScroll(curScrollX, 0, -curScrollX, 0, Math.abs(curScrollX));
                        } else if (curScrollX >= menuWidth / 2) {
                            scroller.startScroll(curScrollX, 0, menuWidth - curScrollX, 0, Math
                                    .abs(menuWidth - curScrollX));
                        } else {
                            scroller.startScroll(curScrollX, 0, -curScrollX, 0, Math.abs
                                    (curScrollX));
                        }
                        invalidate();
                    }
                    // Resetting these ends the slide, so the next gesture starts again from
                    // ACTION_DOWN.
                    menuWidth = -1;
                    isSliding = false;
                    touchedPosition = NO_POSITION;
                    recycleVelocityTracker();
                default:
                    break;
            }
            return true;
        }
        // A touch that is not being slid collapses any open row before normal RecyclerView
        // handling.
        closeOpenedItem();
        recycleVelocityTracker();
        return super.onTouchEvent(e);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void addVelocityMovement(MotionEvent e) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(e);
    }

    /**
     * 只关注屏幕内可见Item的点击处理
     * 作用：点击事件被拦截，需要判断是否是ItemView点击事件以及相应ItemView的选中判定
     */
    public int pointToPosition(int x, int y) {
        // 只处理当前可见Item
        int firstVisiblePosition = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        // The Rect is allocated on the first call and reused afterwards.
        Rect frame = hitRect;
        if (frame == null) {
            hitRect = new Rect();
            frame = hitRect;
        }
        final int count = getChildCount();
        // getXY是相对父容器同级View,同级View的后面也就是点击优先级低
        for (int i = count - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                child.getHitRect(frame);
                if (frame.contains(x, y)) {
                    // The result is the first visible position plus the child index. With no hit,
                    // NO_POSITION is returned and ACTION_DOWN skips row setup.
                    return firstVisiblePosition + i;
                }
            }
        }
        return NO_POSITION;
    }

    @Override
    public void computeScroll() {
        // Each frame copies the Scroller's current offset to openedItem and redraws until the
        // animation ends.
        if (scroller.computeScrollOffset()) {
            openedItem.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    public void closeOpenedItem() {
        // Closes the row instantly, without the Scroller, and leaves rows already at 0 alone.
        if (openedItem != null && openedItem.getScrollX() != 0) {
            openedItem.scrollTo(0, 0);
        }
    }
}

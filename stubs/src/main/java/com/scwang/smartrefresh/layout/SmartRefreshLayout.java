// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): only the members the app calls.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

/**
 * Wraps one content view. Pulling the content down past the header height starts a refresh
 * (OnRefreshListener), pulling it up at its end starts a load (OnLoadMoreListener); the
 * finishRefresh / finishLoadMore calls end them and move the content back.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    protected static final int STATE_NONE = 0;
    protected static final int STATE_REFRESHING = 1;
    protected static final int STATE_LOADING = 2;

    protected RefreshInternal mRefreshHeader;
    protected RefreshInternal mRefreshFooter;
    protected View mRefreshContent;

    protected OnRefreshListener mRefreshListener;
    protected OnLoadMoreListener mLoadMoreListener;

    protected boolean mEnableRefresh = true;
    protected boolean mEnableLoadMore = false;
    protected boolean mManualLoadMore = false;
    protected boolean mEnableAutoLoadMore = true;
    protected boolean mEnableLoadMoreWhenContentNotFull = true;
    protected boolean mFooterNoMoreData = false;

    protected int mState = STATE_NONE;
    protected int mHeaderHeight;
    protected int mFooterHeight;
    protected float mSpinner = 0;

    private final int mTouchSlop;
    private float mTouchY;
    private boolean mDragging;
    private ValueAnimator mAnimator;
    /** Runs the delayed starts and finishes, attached to a window or not. */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = DensityUtil.dp2px(60);
        mFooterHeight = DensityUtil.dp2px(60);
        // The Classics header and footer are the defaults here; the library itself falls back to
        // BezierRadarHeader and BallPulseFooter unless a default creator has been set.
        setRefreshHeader(new ClassicsHeader(context));
        setRefreshFooter(new ClassicsFooter(context));
        if (attrs != null) {
            // Only these four srl attributes are read, matched by name alone; the library also
            // reads others, such as srlHeaderHeight, srlPrimaryColor and srlDragRate, which have
            // no effect in this stub.
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("srlEnableRefresh".equals(name)) {
                    mEnableRefresh = attrs.getAttributeBooleanValue(i, mEnableRefresh);
                } else if ("srlEnableLoadMore".equals(name)) {
                    mManualLoadMore = true;
                    mEnableLoadMore = attrs.getAttributeBooleanValue(i, mEnableLoadMore);
                } else if ("srlEnableAutoLoadMore".equals(name)) {
                    mEnableAutoLoadMore = attrs.getAttributeBooleanValue(i, mEnableAutoLoadMore);
                } else if ("srlEnableLoadMoreWhenContentNotFull".equals(name)) {
                    mEnableLoadMoreWhenContentNotFull = attrs.getAttributeBooleanValue(i, mEnableLoadMoreWhenContentNotFull);
                }
            }
        }
    }

    /**
     * A header or footer view declared in the layout replaces the default one; the first other
     * child is the content.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && (mRefreshHeader == null || child != mRefreshHeader.getView())) {
                takeHeader((RefreshHeader) child);
                break;
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshFooter && (mRefreshFooter == null || child != mRefreshFooter.getView())) {
                takeFooter((RefreshFooter) child);
                break;
            }
        }
        mRefreshContent = null;
        findContent();
    }

    private void takeHeader(RefreshHeader header) {
        if (mRefreshHeader != null) {
            removeView(mRefreshHeader.getView());
        }
        mRefreshHeader = header;
        View view = header.getView();
        ViewGroup.LayoutParams old = view.getLayoutParams();
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                old != null && old.height > 0 ? old.height : mHeaderHeight, Gravity.TOP);
        mHeaderHeight = params.height;
        view.setLayoutParams(params);
        view.setTranslationY(mSpinner - mHeaderHeight);
    }

    private void takeFooter(RefreshFooter footer) {
        if (mRefreshFooter != null) {
            removeView(mRefreshFooter.getView());
        }
        mRefreshFooter = footer;
        View view = footer.getView();
        ViewGroup.LayoutParams old = view.getLayoutParams();
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                old != null && old.height > 0 ? old.height : mFooterHeight, Gravity.BOTTOM);
        mFooterHeight = params.height;
        view.setLayoutParams(params);
        view.setTranslationY(mSpinner + mFooterHeight);
        footer.setNoMoreData(mFooterNoMoreData);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (mRefreshContent == null && isContent(child)) {
            mRefreshContent = child;
        }
    }

    private boolean isContent(View child) {
        return (mRefreshHeader == null || child != mRefreshHeader.getView())
                && (mRefreshFooter == null || child != mRefreshFooter.getView());
    }

    private void findContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isContent(child)) {
                mRefreshContent = child;
                return;
            }
        }
    }

    // ---------------------------------------------------------------- settings

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        // Stored but never read in this stub, so loads start only from a pull or autoLoadMore();
        // with this on, the library starts a load by itself once the list is scrolled to its end.
        mEnableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        mEnableLoadMoreWhenContentNotFull = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
        mFooterNoMoreData = noMoreData;
        if (mRefreshFooter instanceof RefreshFooter) {
            ((RefreshFooter) mRefreshFooter).setNoMoreData(noMoreData);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout resetNoMoreData() {
        return setNoMoreData(false);
    }

    @Override
    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        if (mRefreshHeader != null) {
            removeView(mRefreshHeader.getView());
        }
        mRefreshHeader = header;
        if (header != null) {
            View view = header.getView();
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight, Gravity.TOP);
            addView(view, 0, params);
            view.setTranslationY(mSpinner - mHeaderHeight);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (mRefreshFooter != null) {
            removeView(mRefreshFooter.getView());
        }
        mRefreshFooter = footer;
        if (footer != null) {
            View view = footer.getView();
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mFooterHeight, Gravity.BOTTOM);
            addView(view, 0, params);
            view.setTranslationY(mSpinner + mFooterHeight);
            footer.setNoMoreData(mFooterNoMoreData);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    /** Setting a load-more listener turns load-more on unless the code switched it itself. */
    @Override
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mEnableLoadMore = mEnableLoadMore || (!mManualLoadMore && listener != null);
        return this;
    }

    @Override
    public boolean isEnableRefresh() {
        return mEnableRefresh;
    }

    @Override
    public boolean isEnableLoadMore() {
        return mEnableLoadMore;
    }

    @Override
    public boolean isRefreshing() {
        return mState == STATE_REFRESHING;
    }

    @Override
    public boolean isLoading() {
        return mState == STATE_LOADING;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    // ---------------------------------------------------------------- refresh and load

    @Override
    public boolean autoRefresh() {
        return autoRefresh(0);
    }

    @Override
    public boolean autoRefresh(int delayed) {
        return autoRefresh(delayed, 300, 1f);
    }

    /**
     * Starts a refresh after delayed ms as if the user had pulled the header down (dragRate of
     * the header height), and calls the refresh listener.
     */
    public boolean autoRefresh(int delayed, final int duration, final float dragRate) {
        if (mState != STATE_NONE || !mEnableRefresh) {
            return false;
        }
        // The duration and dragRate arguments are ignored here: the content always animates to the
        // header height in 250 ms, while the library uses them for the length and depth of the
        // pull-down animation.
        Runnable start = new Runnable() {
            @Override
            public void run() {
                if (mState == STATE_NONE && mEnableRefresh) {
                    startRefresh();
                }
            }
        };
        // the library refreshes once the pull-down animation has run, never inside the call: a
        // listener set right after autoRefresh() still hears it
        if (delayed > 0) {
            mHandler.postDelayed(start, delayed);
        } else {
            mHandler.post(start);
        }
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        if (mState != STATE_NONE || !mEnableLoadMore || mFooterNoMoreData) {
            return false;
        }
        // Here the listener is called inside this call; the library first runs the pull-up
        // animation and calls onLoadMore when it ends.
        startLoadMore();
        return true;
    }

    protected void startRefresh() {
        mState = STATE_REFRESHING;
        animateSpinner(mHeaderHeight);
        if (mRefreshHeader != null) {
            mRefreshHeader.onStartAnimator(this, mHeaderHeight, mHeaderHeight * 2);
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    protected void startLoadMore() {
        mState = STATE_LOADING;
        animateSpinner(-mFooterHeight);
        if (mRefreshFooter != null) {
            mRefreshFooter.onStartAnimator(this, mFooterHeight, mFooterHeight * 2);
        }
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        // No delay is added here; the library's finishRefresh() waits until at least 300 ms have
        // passed since the refresh began. finishLoadMore() differs in the same way.
        return finishRefresh(0, true);
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed) {
        return finishRefresh(delayed, true);
    }

    @Override
    public SmartRefreshLayout finishRefresh(boolean success) {
        return finishRefresh(0, success);
    }

    /** Ends a running refresh after delayed ms and moves the content back. */
    @Override
    public SmartRefreshLayout finishRefresh(int delayed, final boolean success) {
        Runnable finish = new Runnable() {
            @Override
            public void run() {
                if (mState == STATE_REFRESHING) {
                    if (mRefreshHeader != null) {
                        mRefreshHeader.onFinish(SmartRefreshLayout.this, success);
                    }
                    mState = STATE_NONE;
                    // The content moves back at once here; the library first waits the delay that
                    // the header's onFinish returns, during which ClassicsHeader shows its
                    // finished text.
                    animateSpinner(0);
                }
            }
        };
        if (delayed > 0) {
            mHandler.postDelayed(finish, delayed);
        } else {
            finish.run();
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        return finishLoadMore(0, true, false);
    }

    @Override
    public SmartRefreshLayout finishLoadMore(int delayed) {
        return finishLoadMore(delayed, true, false);
    }

    @Override
    public SmartRefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore(0, success, false);
    }

    @Override
    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        return finishLoadMore(0, true, true);
    }

    /** Ends a running load after delayed ms; noMoreData then stops further loads. */
    public SmartRefreshLayout finishLoadMore(int delayed, final boolean success, final boolean noMoreData) {
        Runnable finish = new Runnable() {
            @Override
            public void run() {
                if (mState == STATE_LOADING) {
                    if (mRefreshFooter != null) {
                        mRefreshFooter.onFinish(SmartRefreshLayout.this, success);
                    }
                    mState = STATE_NONE;
                    animateSpinner(0);
                }
                if (noMoreData) {
                    setNoMoreData(true);
                }
            }
        };
        if (delayed > 0) {
            mHandler.postDelayed(finish, delayed);
        } else {
            finish.run();
        }
        return this;
    }

    // ---------------------------------------------------------------- dragging

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only touch interception drives the pull here; the library also acts as a
        // nested-scrolling parent, so pulls from nested scrolling children such as RecyclerView
        // reach it that way too.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mState == STATE_NONE) {
                    float dy = ev.getY() - mTouchY;
                    if ((dy > mTouchSlop && canPullDown()) || (dy < -mTouchSlop && canPullUp())) {
                        mDragging = true;
                        mTouchY = ev.getY();
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = ev.getY();
                return mState == STATE_NONE && (mEnableRefresh || mEnableLoadMore);
            case MotionEvent.ACTION_MOVE:
                if (mState != STATE_NONE) {
                    return false;
                }
                float dy = ev.getY() - mTouchY;
                if (!mDragging && Math.abs(dy) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // This is half the finger distance with no upper bound; the library damps the
                    // drag and caps it at srlHeaderMaxDragRate or srlFooterMaxDragRate times the
                    // header or footer height.
                    float spinner = dy / 2f;
                    if (spinner > 0 && !canPullDown()) {
                        spinner = 0;
                    }
                    if (spinner < 0 && !canPullUp()) {
                        spinner = 0;
                    }
                    moveSpinner(spinner);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mSpinner >= mHeaderHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefresh();
                    } else if (-mSpinner >= mFooterHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startLoadMore();
                    } else {
                        animateSpinner(0);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    protected boolean canPullDown() {
        return mEnableRefresh && (mRefreshContent == null || !mRefreshContent.canScrollVertically(-1));
    }

    protected boolean canPullUp() {
        if (!mEnableLoadMore || mFooterNoMoreData || mRefreshContent == null) {
            return false;
        }
        if (mRefreshContent.canScrollVertically(1)) {
            return false;
        }
        // Content that does not fill the layout can be pulled up only when allowed.
        return mEnableLoadMoreWhenContentNotFull || mRefreshContent.canScrollVertically(-1);
    }

    protected void moveSpinner(float spinner) {
        mSpinner = spinner;
        if (mRefreshContent != null) {
            mRefreshContent.setTranslationY(spinner);
        }
        if (mRefreshHeader != null) {
            mRefreshHeader.getView().setTranslationY(spinner - mHeaderHeight);
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.getView().setTranslationY(spinner + mFooterHeight);
        }
    }

    protected void animateSpinner(float to) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mSpinner, to);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Layout params of the children (content, header, footer).
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, int gravity) {
            super(width, height, gravity);
        }
    }
}

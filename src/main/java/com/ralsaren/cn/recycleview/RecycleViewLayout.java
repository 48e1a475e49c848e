/*
 * Builds a paged banner from two RecyclerViews stacked in a FrameLayout: a full-size pager that
 * PagerSnapHelper snaps one item at a time, and a small row of dots centred at the bottom.
 * setAdapter puts the caller's adapter on the pager and copies its item count into itemCount. It
 * also attaches an IndexChangeListenerHelper whose page-selected callback stores currentIndex,
 * redraws the dots through refreshIndicator and notifies the banner listener. The dot adapter
 * reads itemCount and both dot drawables from this layout, so the dot count follows only
 * setAdapter and setItemCount.
 */
package com.ralsaren.cn.recycleview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralsaren.cn.R;

public class RecycleViewLayout extends FrameLayout {
    private boolean showIndicator;
    private Drawable selectedDrawable;
    private Drawable unselectedDrawable;
    private int indicatorMargin;

    private RecyclerView pagerView;
    private RecyclerView indicatorView;
    private IndicatorAdapter indicatorAdapter;
    private int currentIndex;
    /**
     * Starts at 1, so a single dot shows before any adapter is set.
     */
    private int itemCount = 1;
    private LinearLayoutManager pagerLayoutManager;
    private OnBannerItemClickListener bannerItemClickListener;

    /**
     * Both shorter constructors chain here, so init runs once per instance.
     */
    public RecycleViewLayout(@NonNull Context context, @android.support.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public RecycleViewLayout(@NonNull Context context) {
        this(context, null);
    }

    public RecycleViewLayout(@NonNull Context context, @android.support.annotation.Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected void init(@NonNull Context context,
                        @android.support.annotation.Nullable AttributeSet attrs) {
        // Styleable attributes are read by index: index 1 is showIndicator, defaulting to true,
        // and index 0 is the indicator orientation.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RecycleViewLayout);
        showIndicator = a.getBoolean(1, true);
        // The selected dot defaults to a 6dp filled white circle; a corner radius of half its size
        // keeps it round, 3dp for a 6dp dot.
        if (selectedDrawable == null) {
            GradientDrawable selected = new GradientDrawable();
            selected.setShape(GradientDrawable.OVAL);
            selected.setColor(Color.WHITE);
            selected.setSize(dpToPx(6), dpToPx(6));
            selected.setCornerRadius(dpToPx(6) / 2);
            selectedDrawable = new LayerDrawable(new Drawable[]{selected});
        }

        // The unselected dot is the same 6dp circle left transparent with a 1dp white ring, so the
        // two differ only by fill.
        if (unselectedDrawable == null) {
            GradientDrawable unselected = new GradientDrawable();
            unselected.setShape(GradientDrawable.OVAL);
            unselected.setColor(Color.TRANSPARENT);
            unselected.setSize(dpToPx(6), dpToPx(6));
            unselected.setStroke(dpToPx(1), Color.WHITE);
            unselected.setCornerRadius(dpToPx(6) / 2);
            unselectedDrawable = new LayerDrawable(new Drawable[]{unselected});
        }
        indicatorMargin = dpToPx(4);
        int indicatorBottomMargin = dpToPx(30);
        // This orientation applies to the indicator row only; the pager's own layout manager is
        // set separately below and changed through setOrientation.
        int orientation = a.getInt(0, LinearLayoutManager.HORIZONTAL);
        // any value other than vertical falls back to horizontal
        if (orientation != LinearLayoutManager.VERTICAL) {
            orientation = LinearLayoutManager.HORIZONTAL;
        }

        // The TypedArray is recycled after both attributes have been read and must not be touched
        // afterwards.
        a.recycle();

        // The pager is added first, so the indicator added later draws on top of it.
        pagerView = new RecyclerView(context);

        pagerView.setOverScrollMode(OVER_SCROLL_NEVER);
        LayoutParams rlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(pagerView, rlp);
        pagerLayoutManager = new LinearLayoutManager(getContext());
        pagerLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pagerView.setLayoutManager(pagerLayoutManager);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        // The snap helper makes each drag or fling settle on exactly one item, giving page-by-page
        // paging.
        snapHelper.attachToRecyclerView(pagerView);

        indicatorView = new RecyclerView(context);
        indicatorView.setOverScrollMode(OVER_SCROLL_NEVER);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, orientation, false);
        indicatorView.setLayoutManager(layoutManager);
        indicatorAdapter = new IndicatorAdapter();
        indicatorView.setAdapter(indicatorAdapter);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The dots wrap their content and sit centred, 30dp above the bottom edge.
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        lp.setMargins(0, 0, 0, indicatorBottomMargin);
        addView(indicatorView, lp);
        // When hidden, the indicator still exists and its adapter still refreshes; only its
        // visibility changes.
        if (!showIndicator) {
            indicatorView.setVisibility(GONE);
        }
    }

    public void setOrientation(int orientationType) {
        pagerLayoutManager.setOrientation(orientationType);
    }

    /**
     * itemCount is a snapshot taken at this call, so later changes to the adapter's size need
     * setItemCount.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        pagerView.setAdapter(adapter);
        itemCount = adapter.getItemCount();
        indicatorAdapter.notifyDataSetChanged();
        // The helper gets a separate PagerSnapHelper instance, used only to locate the snapped
        // child and derive the page position.
        pagerView.addOnScrollListener(new IndexChangeListenerHelper(new PagerSnapHelper(), new IndexChangeListenerHelper.IndexChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                refreshIndicator();
                // The banner listener is called on each page change, not on a tap, with a 1-based
                // index: settling on adapter position 2 reports 3.
                if (bannerItemClickListener != null) {
                    // 页码从 1 开始
                    bannerItemClickListener.onItemClick(position + 1);
                }
            }

            @Override
            public void onScrolled2(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged2(RecyclerView recyclerView, int newState) {

            }
        }));
    }

    /**
     * Dot adapter sized by the enclosing itemCount. Each item is a bare ImageView, and the
     * highlighted dot is selectedIndex, which refreshIndicator sets.
     */
    protected class IndicatorAdapter extends RecyclerView.Adapter {
        int selectedIndex = 0;

        public void setSelectedIndex(int index) {
            selectedIndex = index;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView iv = new ImageView(getContext());
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            // A 4dp margin on every side puts adjacent dots 8dp apart.
            lp.setMargins(indicatorMargin, indicatorMargin, indicatorMargin, indicatorMargin);
            iv.setLayoutParams(lp);
            return new RecyclerView.ViewHolder(iv) {
            };

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ImageView iv = (ImageView) holder.itemView;

            // An out-of-range selection, such as 5 after itemCount drops to 3, resets to the first
            // dot; with itemCount 0 no item is bound at all.
            if (itemCount > 0 && selectedIndex > itemCount - 1) {
                selectedIndex = 0;
            }

            iv.setImageDrawable(selectedIndex == position ? selectedDrawable : unselectedDrawable);
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }
    }

    /**
     * Uses the system display metrics, not this view's resources, and the cast truncates: at
     * density 1.5, 6dp gives 9px and 1dp gives 1px.
     */
    protected int dpToPx(int size) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Applies the same wrap-to-zero rule to currentIndex, so the stored page and the highlighted
     * dot agree. It is synchronized on this layout, as setItemCount is.
     */
    public synchronized void refreshIndicator() {

        if (itemCount > 0 && currentIndex > itemCount - 1) {
            currentIndex = 0;
        }
        indicatorAdapter.setSelectedIndex(currentIndex);
        indicatorAdapter.notifyDataSetChanged();
    }

    /**
     * Only the dot count changes here; the pager's adapter is untouched, so this is the call to
     * make when the adapter's item count changes after setAdapter.
     */
    public synchronized void setItemCount(int count) {
        itemCount = count;
        indicatorAdapter.notifyDataSetChanged();
    }

    public interface OnBannerItemClickListener {
        void onItemClick(int index);
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener bannerItemClickListener) {
        this.bannerItemClickListener = bannerItemClickListener;
    }
}

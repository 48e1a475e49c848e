/*
 * Forwards adapter content changes to one callback so a caller can decide what to show when the
 * list has no items. setAdapter moves a single shared observer from the old adapter to the new
 * one. That observer, setAdapter itself and setEmptyView each end in checkEmpty, which calls the
 * EmptyStateListener only when one has been set.
 */
package com.ralsaren.cn.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class EmptyRecyclerView extends FadingRecyclerView {

    private View emptyView;
    private EmptyStateListener emptyListener;

    public void setCheckIfEmtyListener(EmptyStateListener listener){
        this.emptyListener=listener;
    }

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public void checkEmpty() {
        if (emptyListener!=null)
            emptyListener.onCheck();
    }

    /**
     * One observer instance is shared across adapters, so setAdapter can unregister exactly the
     * instance it registered. Only full changes, inserts and removals trigger a check, because
     * item-changed and move notifications are not overridden.
     */
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            Log.i("rvdebug", "onItemRangeInserted" + itemCount);
            checkEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkEmpty();
        }
    };

    @Override
    public void setAdapter(Adapter adapter) {
        final Adapter oldAdapter = getAdapter();

        // Unregistering first stops a detached adapter from still calling checkEmpty.
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(dataObserver);

        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }

        // Checks once right away, so the callback sees the new state before any notification
        // arrives, including when the adapter is null.
        checkEmpty();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkEmpty();
    }

    public interface EmptyStateListener{
        public void onCheck();
    }
}

package com.ralsaren.cn.animators.animators;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Default animator (alpha fade on add and remove) plus a vertical slide: an added item comes down
 * from offsetFraction of its height above its place, a removed item goes up by the same amount.
 */
public abstract class VerticalSlideAnimator extends DefaultItemAnimator {

    private final float offsetFraction;
    /**
     * Allows one slide per view. A new slide cancels the old one, so two animators never drive the
     * same translation.
     */
    private final Map<View, Animator> running = new HashMap<>();

    protected VerticalSlideAnimator(float offsetFraction) {
        this.offsetFraction = offsetFraction;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        boolean result = super.animateAdd(holder);
        View view = holder.itemView;
        // Set after super queues the add. The item waits at this offset until onAddStarting slides
        // it back to 0.
        view.setTranslationY(-view.getHeight() * offsetFraction);
        return result;
    }

    @Override
    public void onAddStarting(RecyclerView.ViewHolder item) {
        slide(item.itemView, 0f, getAddDuration());
    }

    @Override
    public void onAddFinished(RecyclerView.ViewHolder item) {
        stop(item.itemView);
    }

    @Override
    public void onRemoveStarting(RecyclerView.ViewHolder item) {
        View view = item.itemView;
        // Uses the same offset as an add, going up. With offsetFraction 0.25 and a height of 200,
        // it ends at -50.
        slide(view, -view.getHeight() * offsetFraction, getRemoveDuration());
    }

    @Override
    public void onRemoveFinished(RecyclerView.ViewHolder item) {
        stop(item.itemView);
    }

    private void slide(View view, float to, long duration) {
        Animator old = running.remove(view);
        if (old != null) old.cancel();
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, to);
        // The slide lasts as long as the alpha fade of the same add or remove.
        animator.setDuration(duration);
        running.put(view, animator);
        animator.start();
    }

    // The view is recycled after its add or remove ends, so it is put back in place.
    private void stop(View view) {
        Animator animator = running.remove(view);
        if (animator != null) animator.cancel();
        view.setTranslationY(0f);
    }
}

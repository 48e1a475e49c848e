/*
 * A full-size overlay view that plays a particle burst over another view. createAndAttach adds the
 * field to the activity's content frame. explodeView shakes the target, shrinks and fades it,
 * captures it into a bitmap and hands that to explode, which starts a Particle animator and keeps
 * it in particles while it runs. onDraw draws every live particle, and each finished animator is
 * removed from the list before the caller's ExplosionEndListener is told.
 */
package com.ralsaren.cn.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.base.library.util.CommonUtil;
import com.base.library.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

@SuppressLint("NewApi")
public class ExplosionField extends View {
    private List<Particle> particles = new ArrayList<Particle>();
    /**
     * Horizontal and vertical margin, 32dp each, by which the burst area extends past the view's
     * bounds.
     */
    private int[] explosionPadding = new int[2];

    public ExplosionField(Context context) {
        super(context);
        initPadding();
    }

    public ExplosionField(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPadding();
    }

    public ExplosionField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPadding();
    }

    private void initPadding() {
        Arrays.fill(explosionPadding, CommonUtil.dpToPx(32));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Particle p : particles) {
            p.draw(canvas);
        }
    }

    public void explode(Bitmap bmp, Rect bounds, long startDelay, long duration, final ExplosionEndListener listener) {
        Particle p = new Particle(this, bmp, bounds);
        p.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The animator passed in is p itself, so this drops the finished particle from the
                // draw list.
                particles.remove(animation);
            }
        });
        p.setStartDelay(startDelay);
        p.setDuration(duration);
        particles.add(p);
        p.start();
        p.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Logger.log("onAnimationEnd");
                // listener must be non-null, as onEnd is called unconditionally when the animation
                // ends.
                listener.onEnd();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    public void explodeView(final View v, final ExplosionEndListener listener) {
        final Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        // Moves the view's rect by this field's screen position to express it in the field's own
        // coordinates. The negative inset then grows it by the padding on each side, so with 32dp
        // equal to 64 px, a 100 px wide rect becomes 228 px wide.
        r.offset(-loc[0], -loc[1]);
        r.inset(-explosionPadding[0], -explosionPadding[1]);
        ValueAnimator shakeAnimator = ValueAnimator.ofFloat(0, 1).setDuration(150);
        shakeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            Random random = new Random();

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each update shifts the view by a random amount of up to 2.5% of its size in
                // either direction, for example ±5 px for a 200 px wide view.
                v.setTranslationX((random.nextFloat() - 0.5f) * v.getWidth() * 0.05f);
                v.setTranslationY((random.nextFloat() - 0.5f) * v.getHeight() * 0.05f);
            }
        });
        shakeAnimator.start();
        // The view is left scaled to zero and transparent, so the caller must reset it to show it
        // again.
        v.animate().setDuration(150).setStartDelay(100).scaleX(0).scaleY(0).alpha(0).start();
        // The bitmap is captured now, before the shrink that starts after 100 ms, and the burst
        // uses the same 100 ms delay.
        explode(CommonUtil.captureView(v), r, 100, Particle.DEFAULT_DURATION, listener);
    }

    public static ExplosionField createAndAttach(Activity activity) {

        ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
        ExplosionField ex = new ExplosionField(activity);
        // Added as the last child with MATCH_PARENT, so it covers the content and draws above it.
        decorView.addView(ex, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return ex;
    }

    public interface ExplosionEndListener {
        void onEnd();
    }
}

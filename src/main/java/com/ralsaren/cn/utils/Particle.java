/*
 * Builds an exploding-shards animation that is itself the animator. The constructor cuts the
 * bounds into a 15 by 15 grid and gives each cell a colour sampled from the bitmap, a random
 * direction, a speed and a size. The animated value runs from 0 to 1, and each frame invalidates
 * the container. draw then places each shard along its straight flight plus a gravity drop,
 * shrinking and fading it as the value nears 1.
 */
package com.ralsaren.cn.utils;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import java.util.Random;

/**
 * 爆炸效果的一组碎片：把位图切成 GRID x GRID 小块并取各块中心的颜色，
 * 动画进度从 0 到 1 时碎片向四周飞散、下落并淡出。动画本身就是这个对象。
 */
public class Particle extends ValueAnimator {
    public static final long DEFAULT_DURATION = 1024;
    /**
     * A GRID of 15 gives 225 shards; pieces is filled at index i * GRID + j, with i as the column
     * and j as the row.
     */
    private static final int GRID = 15;

    private final View container;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Piece[] pieces = new Piece[GRID * GRID];
    private final float gravity;

    /**
     * @param container 画碎片的视图，动画每一帧都让它重画
     * @param bitmap    被炸开的视图的截图，为 null 时碎片用灰色
     * @param bound     碎片起始所在的区域（container 的坐标）
     */
    public Particle(View container, Bitmap bitmap, Rect bound) {
        setFloatValues(0f, 1f);
        // The accelerating curve makes the value, and so the outward motion, start slow and speed
        // up toward the end.
        setInterpolator(new AccelerateInterpolator(0.6f));
        this.container = container;
        Random random = new Random();
        float cellW = bound.width() / (float) GRID;
        float cellH = bound.height() / (float) GRID;
        float spread = Math.max(bound.width(), bound.height()) * 0.6f;
        gravity = bound.height() * 0.8f;
        for (int i = 0; i < GRID; i++) {
            for (int j = 0; j < GRID; j++) {
                Piece piece = new Piece();
                piece.color = Color.GRAY;
                if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                    // Samples the pixel at the centre of the matching bitmap cell, clamped to the
                    // last column: a width of 300 gives px 10 for i = 0 and 290 for i = 14.
                    int px = Math.min(bitmap.getWidth() - 1, (int) ((i + 0.5f) * bitmap.getWidth() / GRID));
                    int py = Math.min(bitmap.getHeight() - 1, (int) ((j + 0.5f) * bitmap.getHeight() / GRID));
                    piece.color = bitmap.getPixel(px, py);
                }
                piece.startX = bound.left + (i + 0.5f) * cellW;
                piece.startY = bound.top + (j + 0.5f) * cellH;
                double angle = random.nextDouble() * 2 * Math.PI;
                // Speed ranges from 0.3 to just under 1.0 of spread. For a 200 by 100 bound,
                // spread is 120, so a shard travels 36 to nearly 120 px while gravity adds up to
                // 80 px of fall.
                float speed = (0.3f + random.nextFloat() * 0.7f) * spread;
                piece.dx = (float) Math.cos(angle) * speed;
                piece.dy = (float) Math.sin(angle) * speed;
                // Size spans 0.5 to 1.5 of the smaller cell side and is never under 1 px; a 200 by
                // 100 bound gives about 3.3 to 10.
                piece.size = Math.max(1f, Math.min(cellW, cellH) * (0.5f + random.nextFloat()));
                pieces[i * GRID + j] = piece;
            }
        }
        addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Particle.this.container.invalidate();
            }
        });
    }

    /**
     * 按当前进度画出全部碎片
     *
     * @return 动画还没开始时返回 false，不画
     */
    public boolean draw(Canvas canvas) {
        if (!isStarted()) {
            return false;
        }
        float f = (Float) getAnimatedValue();
        for (Piece piece : pieces) {
            int alpha = (int) (Color.alpha(piece.color) * (1f - f));
            if (alpha <= 0) {
                continue;
            }
            paint.setColor(piece.color);
            paint.setAlpha(alpha);
            float x = piece.startX + piece.dx * f;
            // Canvas y grows downward, so the f squared gravity term pulls each shard down faster
            // as the animation goes on.
            float y = piece.startY + piece.dy * f + gravity * f * f;
            float half = piece.size * (1f - f * 0.5f) / 2f;
            canvas.drawRect(x - half, y - half, x + half, y + half, paint);
        }
        return true;
    }

    private static class Piece {
        int color;
        float startX;
        float startY;
        float dx;
        float dy;
        float size;
    }
}

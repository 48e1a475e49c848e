/*
 * Hosts a cropping surface made of a matrix-driven ImageView with a mask view stacked above it.
 * setImageSrc decodes a downsampled bitmap and fitImage scales it so it covers the centred frame.
 * After that, drag and pinch gestures keep changing one shared Matrix. clip() replays that same
 * matrix onto an off-screen canvas aligned with the frame, so the output is exactly the pixels
 * seen inside the frame, clipped to a circle when the circle type is set.
 */
package com.donkingliang.imageselector.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * 描 述：裁剪控件。图片可拖动、双指缩放，中间是裁剪框（1 圆形，其余方形），clip() 取框内的图
 */
public class ClipViewLayout extends FrameLayout {
    /**
     * Only this value makes both the drawn frame and clip() round; any other value passed to
     * setClipType, including 2, gives a square.
     */
    public static final int CLIP_TYPE_CIRCLE = 1;
    public static final int CLIP_TYPE_RECTANGLE = 2;

    private final ImageView imageView;
    private final ClipFrameView frameView;
    /**
     * The one transform shared by display and cropping: gestures and fitImage write it, the
     * ImageView shows it, and clip() draws the source bitmap through it, so a change here changes
     * both.
     */
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Stays null until a decode succeeds, or after a failed one; fitImage and clip() both check
     * for that.
     */
    private Bitmap bitmap;
    private int clipType = CLIP_TYPE_RECTANGLE;
    private float lastX;
    private float lastY;

    public ClipViewLayout(Context context) {
        this(context, null);
    }

    public ClipViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added after the ImageView so it draws on top of the picture and stays aligned with it.
        frameView = new ClipFrameView(context);
        addView(frameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // postScale about the finger focus point builds on any earlier drag or zoom;
                // nothing here bounds the scale factor.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                imageView.setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setClipType(int clipType) {
        this.clipType = clipType;
        // Only the mask view is redrawn; the new type applies to clip() on its next call, and the
        // matrix is untouched.
        frameView.invalidate();
    }

    /**
     * 读入图片并缩放到刚好盖住裁剪框、居中
     */
    public void setImageSrc(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass only fills outWidth/outHeight, which consumes the stream, so the
            // stream is opened a second time for the real decode.
            options.inJustDecodeBounds = true;
            InputStream in = openStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int maxSide = Math.max(getResources().getDisplayMetrics().widthPixels,
                    getResources().getDisplayMetrics().heightPixels);
            options.inSampleSize = 1;
            // The sample size doubles while half the current size still reaches the longer screen
            // side. Example: a 4000x3000 image on a 1080x1920 screen gives maxSide 1920; 4000/2 =
            // 2000 ≥ 1920 so the size becomes 2, then 4000/4 = 1000 < 1920 stops it, and the
            // decode is about 2000x1500.
            while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSide) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = openStream(uri);
            bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            // Any failure, including running out of memory, clears the image; fitImage then
            // returns early and clip() returns null.
            bitmap = null;
        }
        imageView.setImageBitmap(bitmap);
        // Before the first layout the width is 0 and the frame cannot be measured, so fitting
        // waits until the view has been laid out.
        if (getWidth() > 0) {
            fitImage();
        } else {
            post(this::fitImage);
        }
    }

    private InputStream openStream(Uri uri) throws java.io.FileNotFoundException {
        // A missing scheme or "file" is read as a plain path; every other scheme goes through the
        // ContentResolver.
        return "file".equals(uri.getScheme()) || uri.getScheme() == null
                ? new java.io.FileInputStream(uri.getPath())
                : getContext().getContentResolver().openInputStream(uri);
    }

    private void fitImage() {
        if (bitmap == null) {
            return;
        }
        RectF frame = getClipRect();
        // The larger ratio makes the image cover the frame on both axes. Example: an 800x800 frame
        // and a 2000x1500 bitmap give max(0.4, 0.533) = 0.533, which scales to about 1067x800.
        // That result is then centred in the view.
        float scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f,
                (getHeight() - bitmap.getHeight() * scale) / 2f);
        imageView.setImageMatrix(matrix);
    }

    /**
     * 裁剪框：居中的正方形，边长为控件宽度减去两边各 1/10
     */
    private RectF getClipRect() {
        // The side is 80% of the shorter view dimension, so on a 1000x1600 view it is 800, with a
        // 100 px margin left and right.
        float side = Math.min(getWidth(), getHeight()) * 0.8f;
        float left = (getWidth() - side) / 2f;
        float top = (getHeight() - side) / 2f;
        return new RectF(left, top, left + side, top + side);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every touch is taken from the children, so the ImageView and the mask never see events
        // and all gestures reach onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector gets every event first, so isInProgress below already reflects this event.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning is skipped during a pinch or with more than one finger. lastX/lastY are
                // still updated on every move, so the next pan delta is measured from the latest
                // position.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    imageView.setImageMatrix(matrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 取裁剪框里的图；没有图片时返回 null
     */
    public Bitmap clip() {
        if (bitmap == null || getWidth() == 0) {
            return null;
        }
        RectF frame = getClipRect();
        // Sizes are truncated to int; an ARGB_8888 bitmap starts transparent, so corners outside a
        // circle clip stay transparent.
        Bitmap result = Bitmap.createBitmap((int) frame.width(), (int) frame.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Shifting by the frame origin maps the on-screen frame to (0,0) of the result, so the
        // same matrix used on screen lands the pixels in the same place.
        canvas.translate(-frame.left, -frame.top);
        if (clipType == CLIP_TYPE_CIRCLE) {
            Path circle = new Path();
            circle.addCircle(frame.centerX(), frame.centerY(), frame.width() / 2f, Path.Direction.CW);
            canvas.clipPath(circle);
        }
        canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /**
     * 框外半透明遮罩和白色框线
     */
    private class ClipFrameView extends View {
        private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ClipFrameView(Context context) {
            super(context);
            maskPaint.setColor(0xAA000000);
            borderPaint.setColor(Color.WHITE);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            RectF frame = getClipRect();
            Path hole = new Path();
            if (clipType == CLIP_TYPE_CIRCLE) {
                hole.addCircle(frame.centerX(), frame.centerY(), frame.width() / 2f, Path.Direction.CW);
            } else {
                hole.addRect(frame, Path.Direction.CW);
            }
            Path mask = new Path();
            // With even-odd filling, the area inside both the full-view rectangle and the hole is
            // covered twice and stays unpainted, so only the region outside the frame is darkened.
            mask.setFillType(Path.FillType.EVEN_ODD);
            mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            mask.addPath(hole);
            canvas.drawPath(mask, maskPaint);
            canvas.drawPath(hole, borderPaint);
        }
    }
}

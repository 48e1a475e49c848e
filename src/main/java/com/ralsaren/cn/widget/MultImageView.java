/*
 * Clips an image view to a polygon whose corners are cut off with straight lines. Corner sizes
 * come from styled attributes read at construction. onLayout records the view size, and onDraw
 * builds a closed path clockwise from the top edge and clips the canvas before the image is drawn.
 * Each corner takes an X/Y cut when both of its values are positive. Otherwise it takes a square
 * cut of its radius, and if that is also zero the corner stays square.
 */
package com.ralsaren.cn.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.ralsaren.cn.R;

public class MultImageView extends AppCompatImageView {

	private Path clipPath;
	private int topLeftRadius,bottomLeftRadius,topRightRadius,bottomRightRadius;
	private int topLeftY,topLeftX,topRightY,topRightX;
	private int bottomLeftY,bottomLeftX,bottomRightY,bottomRightX;
	private float viewWidth;
	private float viewHeight;

	public MultImageView(Context context) {
		this(context, null);
		initAttributes(context, null);
	}

	public MultImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		initAttributes(context, attrs);
	}

	public MultImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		// Before API 18 clipPath does not work on hardware-accelerated canvases, so the view falls
		// back to a software layer.
		if (Build.VERSION.SDK_INT < 18) { // 判断Android版本是否支持硬件加速
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		clipPath = new Path();
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MultImageView);

			// Attributes are read by index into the styleable array, so these indices must match
			// the order of the MultImageView styleable entries. Missing values default to 0, which
			// leaves that corner square.
			topLeftRadius = typedArray.getDimensionPixelSize(4, 0);
			bottomLeftRadius = typedArray.getDimensionPixelSize(0, 0);
			topRightRadius = typedArray.getDimensionPixelSize(10, 0);
			bottomRightRadius = typedArray.getDimensionPixelSize(6, 0);

			topLeftX=typedArray.getDimensionPixelSize(5,0);
			topLeftY=typedArray.getDimensionPixelSize(3,0);
			topRightX=typedArray.getDimensionPixelSize(11,0);
			topRightY=typedArray.getDimensionPixelSize(9,0);
			bottomLeftY=typedArray.getDimensionPixelSize(2,0);
			bottomLeftX=typedArray.getDimensionPixelSize(1,0);
			bottomRightY=typedArray.getDimensionPixelSize(8,0);
			bottomRightX=typedArray.getDimensionPixelSize(7,0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		viewWidth = getWidth();
		viewHeight = getHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Clipping is skipped entirely when no corner is set. An X/Y cut counts only if both
		// values are positive; for example, topLeftX 10 with topLeftY 0 does not enable clipping
		// on its own.
		if (topLeftRadius > 0 || topRightRadius > 0 || bottomRightRadius > 0 || bottomLeftRadius > 0 || (topLeftY > 0 && topLeftX >0) || (topRightX > 0 && topRightY > 0) || (bottomRightY > 0 && bottomRightX > 0) || (bottomLeftY > 0 && bottomLeftX > 0)) {
			clipPath.reset();

			// The start point must match the last lineTo of the top-left step so the path closes
			// on itself. With no top-left cut there is no moveTo, and the path starts at the
			// origin.
			if (topLeftY > 0 && topLeftX >0) {
				clipPath.moveTo(topLeftX, 0);
			} else if (topLeftRadius > 0) {
				clipPath.moveTo(topLeftRadius, 0);
			}

			// Example: width 200, topRightX 20 and topRightY 30 give a cut from (180,0) to
			// (200,30).
			if (topRightX > 0 && topRightY > 0) {
				clipPath.lineTo(viewWidth-topRightX, 0);
				clipPath.lineTo(viewWidth, topRightY);
			} else if (topRightRadius > 0) {
				clipPath.lineTo(viewWidth - topRightRadius, 0);
				clipPath.lineTo(viewWidth, topRightRadius);
			} else {
				clipPath.lineTo(viewWidth, 0);
			}

			if (bottomRightY > 0 && bottomRightX > 0) {
				clipPath.lineTo(viewWidth, viewHeight-bottomRightY);
				clipPath.lineTo(viewWidth-bottomRightX, viewHeight);
			} else if (bottomRightRadius > 0) {
				clipPath.lineTo(viewWidth, viewHeight - bottomRightRadius);
				clipPath.lineTo(viewWidth - bottomRightRadius, viewHeight);
			} else {
				clipPath.lineTo(viewWidth, viewHeight);
			}

			if (bottomLeftY > 0 && bottomLeftX > 0) {
				clipPath.lineTo(bottomLeftX, viewHeight);
				clipPath.lineTo(0,viewHeight - bottomLeftY);
			} else if (bottomLeftRadius > 0) {
				clipPath.lineTo(bottomLeftRadius, viewHeight);
				clipPath.lineTo(0,viewHeight - bottomLeftRadius);
			} else {
				clipPath.lineTo(0, viewHeight);
			}

			if (topLeftY > 0 && topLeftX > 0 ) {
				clipPath.lineTo(0,topLeftY);
				clipPath.lineTo(topLeftX,0);
			} else if (topLeftRadius > 0) {
				clipPath.lineTo(0,topLeftRadius);
				clipPath.lineTo(topLeftRadius, 0);
			} else {
				clipPath.lineTo(0, 0);
			}

			// The clip stays on the canvas for super.onDraw, so only the part of the image inside
			// the polygon is drawn.
			canvas.clipPath(clipPath);
		}
		super.onDraw(canvas);
	}
}

/*
 * Lets the user pan and pinch-zoom an image under a ClipView overlay, then crops what lies inside
 * the clip area and returns it as a saved file. initView reads the path from the intent,
 * initWindow posts loadImage so ivPic is already laid out, and loadImage decodes the bitmap and
 * adds the ClipView. The ClipView's completion listener fits the image to the clip area. onTouch
 * rewrites imageMatrix on each gesture, and the right title button runs cropBitmap over the window
 * drawing cache and hands the result to saveAndFinish, which sets the result and finishes.
 */
package com.ralsaren.cn.file.manager.helper.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.base.library.util.ScreenUtil
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBasePermissionActivity
import com.ralsaren.cn.file.manager.helper.utils.ImageUtil
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.widget.ClipView
import kotlinx.android.synthetic.main.activity_clip_image.*

class ClipImageActivity : AppBasePermissionActivity<BaseView, BasePresenter<*>>(),
    View.OnTouchListener {

    private var imagePath: String? = null
    private var clipView: ClipView? = null

    // Gesture state for onTouch: ACTION_DOWN enters drag, a second finger far enough away enters
    // zoom, and lifting any finger returns to none.
    private val modeNone = 0
    private val modeDrag = 1
    private val modeZoom = 2
    private var mode = modeNone
    private val imageMatrix = Matrix()
    // Snapshot of imageMatrix taken when a gesture starts; each move rebuilds from it, so deltas
    // are measured from the gesture start and do not accumulate.
    private val savedMatrix = Matrix()
    private val startPoint = PointF()
    private val midPoint = PointF()
    private var oldDist = 1f

    override fun initView() {
        setContentView(R.layout.activity_clip_image)

        imagePath = intent.getStringExtra("clip_image_path")
        initListeners()
    }

    private fun initListeners() {
        ivPic.setOnTouchListener(this)

        titleView.leftIconView.setOnClickListener { finish() }
        titleView.leftTitleView.setOnClickListener { finish() }
        titleView.rightTitleView.setOnClickListener {
            if (ClickThrottle.isFrequentClick()) {
                return@setOnClickListener
            }

            // Disabled after the first accepted click so the crop and save run at most once,
            // because finish follows in every branch.
            titleView.rightTitleView.isEnabled = false
            if (imagePath.isNullOrEmpty()) {
                showToastRes(R.string.image_clip_failed)
                finish()
            } else {
                val clipBitmap: Bitmap? = cropBitmap()
                saveAndFinish(clipBitmap)
            }
        }
    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun createViewInterface(): IBaseView? {
        return null
    }

    override fun initData() {
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    override fun initWindow() {
        super.initWindow()
        // Posted so ivPic.top is read after layout; before that it would still be zero.
        ivPic.post {
            loadImage(ivPic.top)
        }
    }

    private fun loadImage(topHeight: Int) {
        if (imagePath.isNullOrEmpty()) {
            return
        }

        val screenWidth = ScreenUtil.getScreenSize(this)
        val reqWidth = screenWidth
        // A 4:3 target size for sampling, e.g. width 1080 gives height 810.
        val reqHeight = reqWidth * 3 / 4
        val bitmap = ImageUtil.decodeSampledBitmapFromFile(imagePath!!, reqWidth, reqHeight)
        // When there is no path or decoding fails, no ClipView is added, so a later cropBitmap
        // returns null and saveAndFinish shows the failure toast.
        if (bitmap == null) {
            return
        }

        clipView = ClipView(this)
        clipView!!.setCustomTopBarHeight(topHeight)
        clipView!!.setClipRatio(0.75)
        clipView!!.setListenerComplete {
            // The listener clears itself first so the fitting below is applied only once, even if
            // ClipView calls it again.
            clipView!!.setListenerComplete(null)
            val viewHeight = clipView!!.clipHeight
            val viewWidth = clipView!!.clipWidth
            val clipViewCenterX = clipView!!.clipLeftMargin + viewWidth / 2
            val clipViewCenterY = clipView!!.clipTopMargin + viewHeight / 2

            val bitmapHeight = bitmap.height.toFloat()
            val bitmapWidth = bitmap.width.toFloat()
            // Portrait images scale to the clip width and landscape images to the clip height, so
            // the clip area is covered. For example, clip 900x675 with a 1200x800 bitmap gives
            // scale 675/800 = 0.84375.
            var scale = viewWidth * 1.0f / bitmapWidth
            if (bitmapWidth > bitmapHeight) {//横图要使用高进行缩放
                scale = viewHeight * 1.0f / bitmapHeight
            }

            val halfWidth = bitmapWidth * scale / 2
            // The top bar height (taken from ivPic.top) is added here, which shifts the
            // translation up by that much so the centre lines up in ivPic's own coordinates.
            val halfHeight =
                clipView!!.customTopBarHeight.toFloat() + bitmapHeight * scale / 2
            ivPic.scaleType = ImageView.ScaleType.MATRIX
            imageMatrix.postScale(scale, scale)
            imageMatrix.postTranslate(clipViewCenterX - halfWidth, clipViewCenterY - halfHeight)
            ivPic.imageMatrix = imageMatrix
            ivPic.setImageBitmap(bitmap)
        }
        // Both LayoutParams values are MATCH_PARENT, so the overlay covers the whole window above
        // the content.
        addContentView(clipView, ViewGroup.LayoutParams(-1, -1))
    }

    private fun cropBitmap(): Bitmap? {
        if (clipView == null) {
            return null
        }

        val view = window.decorView
        view.isDrawingCacheEnabled = true
        view.buildDrawingCache()
        val frame = Rect()
        window.decorView.getWindowVisibleDisplayFrame(frame)
        var statusBarHeight: Int = ScreenUtil.getStatusBarHeight(applicationContext)
        if (statusBarHeight == 0) {
            statusBarHeight =
                resources.getDimensionPixelSize(R.dimen.custom_title_bar_top_view_height)
        }

        val frameTop = frame.top - statusBarHeight
        var bitmap: Bitmap = view.drawingCache
        val startX = clipView!!.clipLeftMargin
        // The top edge is moved down 20 px and the height reduced by 20 px. For example, top
        // margin 300, frameTop 0 and clip height 675 give y 320 and height 655.
        val startY = clipView!!.clipTopMargin + 20 + frameTop
        val clipViewHeight = clipView!!.clipHeight - 20
        val clipViewWidth = clipView!!.clipWidth
        // Bitmap.createBitmap throws if this rectangle falls outside the drawing-cache bitmap.
        bitmap = Bitmap.createBitmap(bitmap, startX, startY, clipViewWidth, clipViewHeight)

        view.destroyDrawingCache()
        return bitmap
    }

    private fun saveAndFinish(bitmap: Bitmap?) {
        // This local variable shadows the field and holds the saved output path, not the source
        // path.
        var imagePath: String? = null
        if (bitmap != null) {
            imagePath = ImageUtil.saveImage(bitmap, ImageUtil.cachePath(this) + ImageUtil.CROP_FOLDER)
            bitmap.recycle()
        }

        if (!imagePath.isNullOrEmpty()) {
            val list = ArrayList<String>()
            list.add(imagePath)
            val intent = Intent()
            // The caller gets a single-element list under select_result; on failure no result is
            // set before finish.
            intent.putStringArrayListExtra("select_result", list)
            setResult(Activity.RESULT_OK, intent)
        } else {
            showToastRes(R.string.image_clip_failed)
        }
        finish()
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        val view = v as ImageView
        // Masking strips the pointer index, so a second finger's down and up events match
        // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
        when (event!!.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                savedMatrix.set(imageMatrix)
                startPoint.set(event.x, event.y)
                mode = modeDrag
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> mode = modeNone
            MotionEvent.ACTION_POINTER_DOWN -> {
                oldDist = spacing(event)
                // Pointers closer than 10 px are ignored, which keeps the later newDist/oldDist
                // ratio from blowing up.
                if (oldDist > 10f) {
                    savedMatrix.set(imageMatrix)
                    midPoint(midPoint, event)
                    mode = modeZoom
                }
            }
            MotionEvent.ACTION_MOVE -> if (mode == modeDrag) {
                imageMatrix.set(savedMatrix)
                val transX = event.x - startPoint.x
                val transY = event.y - startPoint.y
                imageMatrix.postTranslate(transX, transY)
            } else if (mode == modeZoom) {
                val newDist = spacing(event)
                if (newDist > 10f) {
                    imageMatrix.set(savedMatrix)
                    // Scale is relative to the distance when the second finger went down, e.g. 100
                    // px growing to 150 px zooms 1.5x around midPoint.
                    val scale = newDist / oldDist
                    imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y)
                }
            }
        }

        view.imageMatrix = imageMatrix
        // Consuming every event keeps the following MOVE and UP events coming to this listener.
        return true
    }

    private fun spacing(event: MotionEvent): Float {
        // Euclidean distance between pointers 0 and 1; it is called only on events that carry at
        // least two pointers.
        val x = event.getX(0) - event.getX(1)
        val y = (event.getY(0) - event.getY(1)).toDouble()
        return Math.sqrt(x * x + y * y).toFloat()
    }

    private fun midPoint(point: PointF, event: MotionEvent) {
        val x = event.getX(0) + event.getX(1)
        val y = event.getY(0) + event.getY(1)
        point.set(x / 2, y / 2)
    }
}

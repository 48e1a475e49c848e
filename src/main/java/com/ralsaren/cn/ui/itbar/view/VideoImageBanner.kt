/*
 * Plays a list of cover pages inside a ViewPager. Images stay for imgDelayed milliseconds, and
 * videos advance when they finish or fail. Everything is driven by the nextPage runnable on a
 * main-thread Handler plus the pager's page-selected callback, and only while running is true.
 * Callers set data with setDataList and then call start. pause, resume and release stop or restart
 * the cycle, and setDataList releases the previous pages first.
 */
package com.ralsaren.cn.ui.itbar.view

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.VideoView
import com.ralsaren.cn.extend.loadImage
import com.ralsaren.cn.widget.banner.BannerViewAdapter

/**
 * 游戏详情的封面轮播：图片停留 imgDelayed 毫秒后翻页，视频播完后翻页，到最后一页再回到第一页
 */
class VideoImageBanner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        FrameLayout(context, attrs, defStyle) {

    private val viewPager = ViewPager(context)
    private val pages = mutableListOf<View>()
    private val handler = Handler(Looper.getMainLooper())
    private var imgDelayed = 3000L
    private var running = false

    /**
     * Wraps to the first page: with 3 pages at index 2 it shows (2+1)%3 = 0. max(1, size) avoids a
     * division by zero when there are no pages.
     */
    private val nextPage = Runnable { showPage((viewPager.currentItem + 1) % Math.max(1, pages.size)) }

    init {
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                if (running) playPage(position)
            }
        })
    }

    /** 封面地址：以视频后缀结尾的按视频播放，其余按图片显示 */
    fun setDataList(list: List<String>) {
        // Stops the old videos and cancels any pending flip. It also clears running, so start must
        // be called again after new data.
        release()
        pages.clear()
        for (url in list) {
            if (isVideo(url)) {
                val videoView = VideoView(context)
                videoView.setVideoURI(Uri.parse(url))
                // Completion advances only while running, so a paused banner does not move on.
                videoView.setOnCompletionListener { if (running) handler.post(nextPage) }
                videoView.setOnErrorListener { _, _, _ ->
                    if (running) handler.postDelayed(nextPage, imgDelayed)
                    true
                }
                pages.add(videoView)
            } else {
                val imageView = ImageView(context)
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                imageView.loadImage(url)
                pages.add(imageView)
            }
        }
        viewPager.adapter = BannerViewAdapter(pages)
    }

    fun setImgDelayed(delayed: Int) {
        // Only flips scheduled after this call use the new delay. A flip already posted keeps its
        // old one.
        imgDelayed = delayed.toLong()
    }

    fun start() {
        running = true
        playPage(viewPager.currentItem)
    }

    fun pause() {
        running = false
        handler.removeCallbacks(nextPage)
        (pages.getOrNull(viewPager.currentItem) as? VideoView)?.pause()
    }

    fun resume() {
        if (pages.isNotEmpty()) start()
    }

    fun release() {
        running = false
        handler.removeCallbacks(nextPage)
        for (page in pages) (page as? VideoView)?.stopPlayback()
    }

    private fun showPage(position: Int) {
        // Setting the current item to the same position fires no page-selected callback, so the
        // page is played directly. With a single video, completion lands here and restarts it.
        if (position == viewPager.currentItem) playPage(position) else viewPager.currentItem = position
    }

    private fun playPage(position: Int) {
        // Clearing the pending flip first keeps at most one timer queued. Other videos are paused
        // so only the shown page plays.
        handler.removeCallbacks(nextPage)
        for (page in pages) if (page !== pages.getOrNull(position)) (page as? VideoView)?.pause()
        val page = pages.getOrNull(position) ?: return
        if (page is VideoView) {
            page.start()
        } else if (pages.size > 1) {
            // A lone image never schedules a flip.
            handler.postDelayed(nextPage, imgDelayed)
        }
    }

    private fun isVideo(url: String): Boolean {
        // Query strings are dropped and case is ignored, so "a.MP4?t=1" counts as a video.
        val path = url.substringBefore('?').toLowerCase()
        return path.endsWith(".mp4") || path.endsWith(".3gp") || path.endsWith(".webm") ||
                path.endsWith(".mkv") || path.endsWith(".m3u8") || path.endsWith(".mov")
    }
}

/*
 * Plays one audio URL from the launching intent, with a custom seek bar, a play/pause button and a
 * spinning loading indicator. initWindow builds a MediaPlayerController, starts playback and
 * registers the player callbacks. Handler message 0 then acts as a one-second tick that reads the
 * player position into the seek bar and shows or hides the indicator. Positions are kept in
 * milliseconds, while the seek bar, duration and buffered values are in whole seconds, so each
 * hand-off multiplies or divides by 1000. The playing flag drives the button icon, the tick loop
 * and the lifecycle pause and resume.
 */
package com.ralsaren.cn.ui.ijkplayer

import android.os.Message
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.RotateAnimation
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.playback.MediaPlayerController
import com.ralsaren.cn.playback.PlayerCallback
import com.ralsaren.cn.utils.NetworkUtils
import kotlinx.android.synthetic.main.activity_audio_media_player.*

class AudioPlayerActivity : AppBaseActivity<BaseView, BasePresenter<*>>() {
    private var url: String? = null
    private var title: String? = null
    private var audioPlayerManager: MediaPlayerController? = null
    private var playing: Boolean = false
    // Last known playback position in milliseconds, read from the player on each tick or set by a
    // seek.
    private var currentPosition: Long = 0
    // True only while onPause has paused active playback, so onResume restarts just that case and
    // leaves a user pause alone.
    private var pausedByLifecycle: Boolean = false
    // Track length in whole seconds; it is also the seek bar maximum.
    private var durationSeconds: Int = 0
    private lateinit var rotate: RotateAnimation
    private var bufferedPosition: Int = 0            // 已缓存位置（秒）

    override fun initView() {
        // Either extra may be absent, which leaves url or title null.
        url = intent?.getStringExtra("url")
        title = intent?.getStringExtra("name")
        setContentView(R.layout.activity_audio_media_player)
        // When offline, only a toast is shown; setup and the playback attempt still go ahead.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToastRes(R.string.network_error)
        }
        tvTitle.text = title
        initWindow()
        // One counter-clockwise turn about the view centre per second, repeated without end, used
        // by showLoading2.
        rotate = RotateAnimation(
            0f, -360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f
        )
        rotate.interpolator = AccelerateDecelerateInterpolator()
        rotate.duration = 1000
        rotate.repeatCount = RotateAnimation.INFINITE
        rotate.fillAfter = true
        showLoading2()
    }

    override fun getFeatureFlag(): Byte {
        return 2
    }

    private fun initWindow() {
        customSeekBar.setProgressBarHeight(3f)
        customSeekBar.setCacheProgressBarHeight(3f)
        customSeekBar.setProgressBarBgColor(R.color.color_f6)
        customSeekBar.setProgressBarColor(R.color.blue_color)
        customSeekBar.setCacheProgressBarColor(R.color.color_e5e9ef)
        customSeekBar.setTextBgColor(android.R.color.black)
        customSeekBar.setTextColor(android.R.color.white)
        customSeekBar.setTextSize(10f)
        // Seek bar progress is in seconds, so dragging to 90 seeks to 90000 ms.
        customSeekBar.setOnProgress { progress ->
            currentPosition = progress * 1000L
            customSeekBar.setCurrentProgress(progress)
            audioPlayerManager?.seekTo(currentPosition)
        }
        audioPlayerManager = MediaPlayerController()
        audioPlayerManager?.setPlayerType(2)
        audioPlayerManager?.setUrl(url)
        // playing starts false, so this first toggle starts playback and the tick loop before the
        // callback is attached.
        togglePlayback()
        audioPlayerManager?.setCallback(object : PlayerCallback {
            override fun onProgress(duration: Long) {
                // Integer division drops the remainder: 185400 ms gives 185 s.
                durationSeconds = duration.toInt() / 1000
                customSeekBar.setMaxProgress(durationSeconds)
                playBtn.setImageResource(R.mipmap.icon_audio_pause)
                playing = true
                // Restarts the position tick; playing is forced true so the loop keeps
                // rescheduling.
                mHandler.sendEmptyMessage(0)
            }

            override fun onCompletion() {
                // Stops the ticks, then rewinds the player and seek bar to zero and shows the play
                // icon, so the next tap plays from the start.
                mHandler.removeMessages(0)
                hideLoading2()
                currentPosition = 0
                playing = false
                customSeekBar.setCurrentProgress(0)
                audioPlayerManager?.seekTo(0)
                audioPlayerManager?.markPaused()
                playBtn.setImageResource(R.mipmap.icon_audio_play)
            }

            override fun onBufferingUpdate(percent: Int) {
                // Converts the buffered percentage into seconds of the track: 40% of 185 s gives
                // 74.
                bufferedPosition = percent * durationSeconds / 100
                customSeekBar?.setCacheProgress(bufferedPosition)
            }

            override fun onError() {
                showToast(getString(R.string.text_device_not_support_audio_play))
            }
        })
        playBtn.setOnClickListener { togglePlayback() }
        titleView.leftIconView.setOnClickListener { onBackPressed() }
    }

    override fun onBackPressed() {
        // Finishes the screen and replaces the exit transition with a slide out toward the bottom.
        super.onBackPressed()
        finish()
        overridePendingTransition(R.anim.slide_out_bottom, 0)
    }

    override fun createPresenter(): BasePresenter<*>? = null

    override fun createViewInterface(): IBaseView? = null

    override fun initData() {
    }

    private fun togglePlayback() {
        // Pausing also cancels pending ticks; starting posts one at once so the seek bar catches
        // up immediately.
        if (playing) {
            playing = false
            playBtn.setImageResource(R.mipmap.icon_audio_play)
            audioPlayerManager?.pause()
            mHandler.removeMessages(0)
        } else {
            playing = true
            playBtn.setImageResource(R.mipmap.icon_audio_pause)
            audioPlayerManager?.start()
            mHandler.sendEmptyMessage(0)
        }
    }

    override fun onResume() {
        super.onResume()
        // Resumes only when onPause did the pausing; playing stays true across that pause.
        if (playing && pausedByLifecycle) {
            pausedByLifecycle = false
            audioPlayerManager?.start()
        }
    }

    override fun onPause() {
        super.onPause()
        if (playing) {
            pausedByLifecycle = true
            audioPlayerManager?.pause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing every message and dropping the handler stops the tick loop from touching the
        // released player or the views.
        audioPlayerManager?.release()
        mHandler?.let {
            it.removeCallbacksAndMessages(null)
            mHandler = null
        }
    }

    override fun onMessageReceived(message: Message?) {
        when (message!!.what) {
            0 -> {
                // If the view is gone, the loop stops without rescheduling.
                val seekBar = customSeekBar ?: return
                val lastPosition = currentPosition
                // Once the stored position passes the duration, the tick ends without
                // rescheduling; for example, 186000 ms against a 185 s track.
                if (lastPosition > durationSeconds * 1000L) return
                currentPosition = audioPlayerManager!!.currentPosition
                // 位置未变化且未超出缓存时显示加载动画
                if (bufferedPosition > currentPosition || lastPosition != currentPosition) {
                    hideLoading2()
                } else {
                    showLoading2()
                }
                // Milliseconds to whole seconds: 74500 becomes 74.
                seekBar.setCurrentProgress((currentPosition / 1000).toInt())
                // Reschedules first, then cancels if playback has stopped, so the loop ends on the
                // first tick after a pause.
                mHandler.sendEmptyMessageDelayed(0, 1000)
                if (!playing) {
                    mHandler.removeMessages(0)
                }
            }
        }
    }

    private fun showLoading2() {
        // The null check keeps repeated calls from re-attaching the animation. hideLoading2 clears
        // it, so the next show attaches it again.
        if (pbLoading.animation == null) {
            pbLoading.visibility = View.VISIBLE
            pbLoading.animation = rotate
        }
    }

    private fun hideLoading2() {
        pbLoading.clearAnimation()
        pbLoading.invalidate()
        pbLoading.visibility = View.GONE
    }
}

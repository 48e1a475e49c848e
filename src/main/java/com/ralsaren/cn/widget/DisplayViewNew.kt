/*
 * Shows one call participant's tile, with live video, an avatar cover, a name, a mute icon and a
 * loading or busy overlay. The caller attaches video and identity through setUserInfo or
 * updateVideo, toggles media with setSurfaceViewIsOpen and setVoiceIsOpen, and drives the overlay
 * with showLoading, hideLoading and showBusy. startCountDown arms a 60 s timer that ends in
 * showBusy unless updateVideo, showBusy or the lifecycle observer cancels it first. callbackSent
 * ties these together, so memberNotAnswerCallback fires at most once until showLoading or
 * hideLoading resets it.
 */
package com.ralsaren.cn.widget

import android.arch.lifecycle.GenericLifecycleObserver
import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.base.library.util.Logger
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.extend.loadImage
import com.wang.avi.AVLoadingIndicatorView

class DisplayViewNew @JvmOverloads constructor (context: Context?, attrs: AttributeSet? =null, defStyleAttr: Int =0) :RelativeLayout(context,attrs,defStyleAttr) {
    var viewContainer: FrameLayout? = null //视频及图标布局
    var ivCover: ImageView? = null
    var tvName: TextView? = null
    var viewLoading: AVLoadingIndicatorView? = null
    var viewOverLay: View? = null
    var tvCenterDes: TextView? = null
    var ivSilence: ImageView? = null
    var userHeaderUrl: String? = null
    var userName:String? = null
    var userId:String? = null
    var spaceId:String? = null
    var videoIsOpen:Boolean = false
    var audioIsOpen:Boolean = true
    var videoView: SurfaceView? = null
    /**
     * Receives userId, spaceId and the isAutoCall flag passed to showBusy, in that third slot
     * despite its offLine name.
     */
    var memberNotAnswerCallback: ((userId: String, spaceId: String,offLine:Boolean) -> Unit)? = null
    /**
     * True only while the busy overlay shows the retry text, and cleared by every non-offline
     * showBusy, showLoading and hideLoading.
     */
    var canRetry: Boolean = false
    private var sharedDesktop:Boolean =false
    /**
     * Guards memberNotAnswerCallback so repeated offline showBusy calls report once per loading
     * cycle.
     */
    private var callbackSent = false
    private var countDownTimer:CountDownTimer? = null
    /**
     * Does nothing until it is added to a Lifecycle; on ON_DESTROY it stops the timer and drops
     * the video views and container so later calls on them become no-ops through the safe calls.
     */
    var observer: GenericLifecycleObserver
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_display_new_layout, this)
        viewContainer = view.findViewById(R.id.viewContainer)
        ivCover = view.findViewById(R.id.ivCover)
        tvName = view.findViewById<CustomTextView>(R.id.tvName)
        viewLoading = view.findViewById(R.id.viewLoading)
        viewOverLay = view.findViewById(R.id.viewOverLay)
        tvCenterDes = view.findViewById<CustomTextView>(R.id.tvCenterDes)
        ivSilence = view.findViewById(R.id.ivSilence)

        observer = GenericLifecycleObserver { source, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                cancelCountDownTime()
                //播放器释放
                viewContainer?.removeAllViews()
                viewContainer = null
                videoView = null
            }
        }
    }

    fun setSharedDesktop(sharedDesktop: Boolean) {
        this.sharedDesktop = sharedDesktop
    }

    /**
     * Stores references only and touches no child view, so the tile keeps showing its old content
     * until updateVideo or setSurfaceViewIsOpen runs.
     */
    fun setUserInfo(videoView: SurfaceView?, userName: String?, userId: String?,spaceId: String?,userHeaderUrl: String?,
                sharedDesktop: Boolean) {
        this.videoView = videoView
        this.userName = userName
        this.userId = userId
        this.spaceId = spaceId
        this.userHeaderUrl = userHeaderUrl
        this.sharedDesktop = sharedDesktop
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Reloads the avatar at the new size so the image matches the tile after layout or
        // resizing.
        loadHeadImage(w,h)
    }

    /**
     * Skips loading while the cover is hidden, for example while video is shown.
     */
    private fun loadHeadImage(w: Int, h: Int){
        if (ivCover!=null){
            if (ivCover!!.visibility==View.VISIBLE){
                ivCover?.loadImage(userHeaderUrl, R.mipmap.icon_head_pic,w,h)
            }
        }
    }

    fun updateVideo(newVideoView: SurfaceView?, userName: String?, userId: String?,sharedDesktop: Boolean,videoIsOpen: Boolean,audioIsOpen:Boolean) {
        this.videoView = newVideoView
        this!!.userName = userName
        this!!.userId = userId

        // A blank or null userId keeps the previous media flags, so an empty slot does not
        // overwrite them.
        if(!userId.isNullOrBlank()){
            this.audioIsOpen = audioIsOpen
            this.videoIsOpen = videoIsOpen
        }

        this.sharedDesktop= sharedDesktop
        // A null view empties the tile and its name without touching the overlay or cover state.
        if (newVideoView==null){
            viewContainer?.removeAllViews()
            tvName?.text =""
        }else{
            viewContainer?.removeAllViews()
            viewContainer?.addView(newVideoView)
            tvName?.text = userName
            refreshVideoState()
        }
        // Any video update counts as an answer, so a pending no-answer countdown is dropped.
        cancelCountDownTime()
    }

    /**
     * Chooses the overlay from whether a view is attached, then reapplies the stored video flag.
     */
    private fun refreshVideoState(){
        if (videoView==null){
            showLoading()
        }else{
            hideLoading()
        }
       setSurfaceViewIsOpen(this.videoIsOpen)
    }

    /**
     * The flag is stored even without a view, but visibility changes only once a SurfaceView is
     * attached.
     */
    fun setSurfaceViewIsOpen(videoOpening:Boolean){
        this.videoIsOpen = videoOpening
        if (videoView != null) {
            if (videoOpening) {
                videoView?.visibility = View.VISIBLE
                ivCover?.visibility = View.GONE
            } else {
                videoView?.visibility = View.GONE
                ivCover?.visibility = View.VISIBLE
                // Before layout the cover reports 0 by 0, so the avatar loads with zero width and
                // height.
                val w = ivCover?.width ?: 0
                val h = ivCover?.height?: 0
                loadHeadImage(w,h)
            }
        }
    }

    fun setVoiceIsOpen(audioOpening:Boolean){
        this.audioIsOpen = audioOpening
        ivSilence?.visibility = if (audioOpening) View.GONE else View.VISIBLE
    }


    /**
     * Cancels the countdown first so a busy state set by hand is not followed by a second one from
     * the timer.
     */
    fun showBusy(offline: Boolean, isAutoCall: Boolean=false) {
        cancelCountDownTime()

        tvCenterDes?.visibility = View.VISIBLE
        viewOverLay?.visibility = View.VISIBLE
        viewLoading?.visibility = View.GONE
        viewLoading?.hide()
        if (offline) {
            canRetry = true
            tvCenterDes?.setText(R.string.other_busy_retry)
            //回调
            userId?.run {
                spaceId?.run {
                    // Both ids must be non-null; otherwise the callback is skipped and
                    // callbackSent stays false, so a later call can still report.
                    if (!callbackSent){
                        memberNotAnswerCallback?.invoke(this@DisplayViewNew.userId!!, this@DisplayViewNew.spaceId!!,isAutoCall)
                        callbackSent = true
                    }
                }
            }
        } else {
            canRetry = false
            tvCenterDes?.setText(R.string.other_busy)
        }
    }

    fun showLoading() {
        // Starting or ending a load opens a new cycle in which the no-answer callback may fire
        // again.
        callbackSent = false
        canRetry = false
        tvCenterDes?.visibility = View.GONE
        viewOverLay?.visibility = View.VISIBLE
        viewLoading?.visibility = View.VISIBLE
        viewLoading?.show()
    }

    fun hideLoading() {
        callbackSent = false
        canRetry = false
        tvCenterDes?.visibility = View.GONE
        viewOverLay?.visibility = View.GONE
        viewLoading?.visibility = View.GONE
        viewLoading?.hide()

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    fun startCountDown(isAutoCall: Boolean) {
        // Runs 60 000 ms with a tick every 10 000 ms, so about six debug logs appear before
        // onFinish. Calling it again replaces the field without cancelling the earlier timer.
        countDownTimer = object : CountDownTimer(60000, 10000) {
            override fun onTick(millisUntilFinished: Long) {
                Logger.debug("------------onTick---------userName:$userName--------------------")
            }
            override fun onFinish() {
                 // The argument given to startCountDown goes into showBusy's offline slot, and
                 // true goes into its isAutoCall slot.
                 showBusy(isAutoCall, true)
                }
            }
        countDownTimer?.start()
    }

    private fun cancelCountDownTime() {
        Logger.debug("------------cancelCountDownTime---------userName:$userName--------------------")
        countDownTimer?.cancel()
        countDownTimer = null
    }
}

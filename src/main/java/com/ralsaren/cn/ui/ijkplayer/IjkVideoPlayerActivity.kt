/*
 * Plays one video URL from the launching intent in the layout's player view, with a titled
 * controller, and starts as soon as the view is built. Playback is tied to the shared
 * NiceVideoPlayerManager. Leaving the foreground in onStop releases whichever player the manager
 * currently tracks, and the back key goes to that manager first.
 */
package com.ralsaren.cn.ui.ijkplayer

import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.nicevideoplayer.NiceVideoPlayerManager
import com.ralsaren.nicevideoplayer.TxVideoPlayerController
import kotlinx.android.synthetic.main.activity_ijk_video_player.*

class IjkVideoPlayerActivity : AppBaseActivity<BaseView, BasePresenter<*>>() {
    private var title: String? = null
    private var url: String? = null

    override fun initView() {
        // Missing extras leave url or title null, and they are passed on as they are.
        url = intent?.getStringExtra("url")
        title = intent?.getStringExtra("name")
        setContentView(R.layout.activity_ijk_video_player)
        ijkVideoPlayer.setPlayerType(111)
        // Type, source and controller are all configured before start is called.
        ijkVideoPlayer.setUp(url, null)
        val controller = TxVideoPlayerController(this)
        controller.setTitle(title)
        ijkVideoPlayer.setController(controller)
        ijkVideoPlayer.start()
    }

    override fun getFeatureFlag(): Byte {
        return 2
    }

    override fun onStop() {
        super.onStop()
        // Releases the player through the shared manager, so playback does not continue once the
        // screen is no longer visible.
        NiceVideoPlayerManager.getInstance().releaseCurrentPlayer()
    }

    override fun onBackPressed() {
        // When the manager reports that it consumed the back press, the activity stays open;
        // otherwise normal back handling follows.
        if (NiceVideoPlayerManager.getInstance().handleBackPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun initData() {
    }

    override fun createPresenter(): BasePresenter<*>? = null

    override fun createViewInterface(): IBaseView? = null
}

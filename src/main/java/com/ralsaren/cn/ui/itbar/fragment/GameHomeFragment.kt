/*
 * Shows a cloud game home screen: a four-column game grid under a banner header, with
 * pull-to-refresh, load-more and a coupon label, and runs the steps from choosing a game to
 * starting play. Presenter results come back through the IGameHomeView methods: list and banner
 * data fill the adapter and close the refresh animations, while queue results show the play popup
 * and schedule another joinQueue call through runCallbackDelayed. gameModel, couponModel, areaId,
 * subareas, playPopup and callbackEnabled belong to the base fragment and carry state between a
 * tap, the subarea popup, the queue callbacks and the message that starts play.
 */
package com.ralsaren.cn.ui.itbar.fragment

import com.ralsaren.cn.ui.itbar.view.GameHomeView
import android.Manifest
import android.content.Context
import android.os.Message
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.base.library.main.mvp.view.IBaseView
import com.base.library.util.Logger
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.HeaderAndFooterWrapper
import com.ralsaren.cn.bean.GameBannerModel
import com.ralsaren.cn.bean.GameBean
import com.ralsaren.cn.bean.GameCouponModel
import com.ralsaren.cn.bean.GameInfo
import com.ralsaren.cn.bean.GameModel
import com.ralsaren.cn.bean.StartPlayResponse
import com.ralsaren.cn.bean.SubareaBean
import com.ralsaren.cn.extend.isVideoConferencingRunning
import com.ralsaren.cn.extend.isNull
import com.ralsaren.cn.extend.loadImage
import com.ralsaren.cn.extend.startActivity
import com.ralsaren.cn.extend.startActivityForResult
import com.ralsaren.cn.ui.itbar.AppGamePlayBaseFragment
import com.ralsaren.cn.ui.itbar.ItBarActivity
import com.ralsaren.cn.ui.itbar.ItBarDetailsActivity
import com.ralsaren.cn.ui.itbar.adapter.GameItemAdapter
import com.ralsaren.cn.ui.itbar.presenter.GameHomePresenter
import com.ralsaren.cn.ui.itbar.view.IGameHomeView
import com.ralsaren.cn.ui.photo.PhotoViewActivity
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.widget.CustomSmartRefreshLayout
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoader

class GameHomeFragment : AppGamePlayBaseFragment<GameHomeView, GameHomePresenter>(), IGameHomeView {

    /**
     * Holds the game items; the RecyclerView is given headerWrapper, so changes are announced
     * through the wrapper and not this adapter.
     */
    private var adapter: GameItemAdapter? = null

    private var headerWrapper: HeaderAndFooterWrapper? = null

    /**
     * Kept so the position the banner reports on a click can be mapped back to its model.
     */
    private var banners: List<GameBannerModel>? = null

    private var banner: Banner? = null

    private var tabView: CustomTextView? = null

    // 点击的是否为列表最后一项
    private var lastPage = false

    override fun createPresenter(): GameHomePresenter = GameHomePresenter()

    // The page's view: without it initView never runs and the list stays empty.
    override fun onCreateView(inflater: android.view.LayoutInflater, container: android.view.ViewGroup?, savedInstanceState: android.os.Bundle?): View? =
            inflater.inflate(R.layout.fragment_game_home, container, false)

    /**
     * Returns this fragment, so presenter results arrive at the overrides below.
     */
    override fun createViewInterface(): IBaseView = this

    override fun initView() {
        // spanCount is set before the GridLayoutManager reads it, so both agree on four columns.
        adapter = GameItemAdapter()
        adapter?.spanCount = 4
        headerWrapper = HeaderAndFooterWrapper(adapter)

        val layoutManager = GridLayoutManager(context, adapter!!.spanCount)
        val recycler = requireView().findViewById<RecyclerView>(R.id.recycler)
        recycler.layoutManager = layoutManager
        recycler.adapter = headerWrapper

        // Inflated with no parent and added as the wrapper's header, so it scrolls with the grid.
        val headView = View.inflate(context, R.layout.game_banner_layout, null)
        tabView = headView.findViewById(R.id.tvTab)
        banner = headView.findViewById(R.id.banner)
        banner?.setImageLoader(BannerImageLoader())
        headerWrapper?.addHeaderView(headView)
        // The coupon views start hidden until getGameCouponSuccess or message 12137 shows them.
        setCouponVisible(View.GONE)

        requireView().findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).initLayout()
        // couponModel is read when the icon is tapped, so the details screen gets whatever coupon
        // was loaded last.
        adapter?.iconClickListener = { item, _ ->
            startActivity<ItBarDetailsActivity>("game_id" to item.gameId,
                    "data" to couponModel, "game_heat" to item.gameheat)
        }

        // Deferred until after layout, when headView.height is measured; it sets the coupon view's
        // top margin to the header height. Run straight away, the height would still be 0.
        headView.post {
            val update = requireView().findViewById<View>(R.id.game_coupon_work_view).layoutParams as ConstraintLayout.LayoutParams
            update.setMargins(0, headView.height, 0, 0)
            requireView().findViewById<View>(R.id.game_coupon_work_view).layoutParams = update
        }
    }

    override fun initListeners() {
        // A pull reloads the first page and also calls stopPlay3 on the presenter.
        requireView().findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            loadPage(1)
            presenter.stopPlay3()
        }

        // Passing 0 makes loadPage work out the next page from the current item count.
        requireView().findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).setOnLoadMoreListener {
            loadPage(0)
        }

        // 游戏列表项点击，记录所选游戏后申请权限
        adapter?.addWindowListener = { item, position ->
            val ctx = context
            if (ctx != null && ctx.isVideoConferencingRunning()) {
                showToast(getString(R.string.conferencing))
            } else {
                gameModel = item
                // With 8 items, tapping position 7 sets lastPage to true, and any other position
                // sets it to false.
                lastPage = position == (adapter?.dataArrayList?.size!! - 1)
                (activity as ItBarActivity).requestPermission(Manifest.permission.READ_PHONE_STATE)
            }
        }

        // Banner点击 跳转到游戏详情页或者图片页面
        banner?.setOnBannerListener {
            // banners can be null until getDataSuccess runs; in that case banner is null and the
            // else branch opens details with a null game id.
            val banner = banners?.get(it)
            // bannerType 2 opens the image viewer, and every other type opens game details with
            // request code 1, using targetAddress as the game id.
            if (!banner.isNull() && banner!!.bannerType == 2) {
                startActivity<PhotoViewActivity>("url" to banner.targetAddress)
            } else {
                startActivityForResult<ItBarDetailsActivity>(1,
                        "game_id" to banner?.targetAddress,
                        "data" to couponModel,
                        "game_heat" to gameModel?.gameheat)
            }
        }

        // Callbacks run by the base fragment; they map queue exit and area selection onto the
        // presenter.
        gamePlayCallback = { sessionId, queueId ->
            presenter?.exitQueue(sessionId, queueId)
        }

        gameSelectCallback = { gameId, areaId ->
            presenter?.joinQueue(gameId, areaId)
        }
    }

    override fun onResume() {
        // stopPlay3 is called before super.onResume, each time the page comes back to the front.
        presenter.stopPlay3()
        super.onResume()
    }

    fun refreshData() {
        // Turns delayed callbacks back on before checking for a running game; exitQueueSuccess and
        // message 13127 turn them off.
        callbackEnabled = true
        presenter?.checkPlayingGame()
    }

    override fun judgePlayingSuccess(gameBean: GameBean?) {
        // The lambda that loads subareas is handed to launchGame, which decides whether to run it.
        launchGame(gameBean) {
            presenter.loadSubareas()
        }
    }

    override fun getSubareaList(list: List<SubareaBean>?) {
        // The subarea popup's action starts play with the stored game; a missing field becomes "",
        // and a missing coupon type becomes 1.
        subareas = list as MutableList<SubareaBean>?
        showSubareaPopup {
            presenter.checkPlayingAndStart(gameModel?.gameName ?: "", gameModel?.gameCode
                    ?: "", gameModel?.gameId
                    ?: "", AppUtils.userId,
                    couponModel?.bigType ?: 1, couponModel?.id ?: "", areaId ?: "", 1)
        }
    }

    override fun gameQueueSuccess(subareaBean: SubareaBean?) {
        showPlayPopup(subareaBean?.wherePlace!!)
        // Only shows the popup if it is not already on screen, so a repeated success does not show
        // it twice.
        if (playPopup?.isShowing == false) {
            playPopup?.showAtCenter()
        }
        // Both queue outcomes schedule another joinQueue call, so the queue state keeps being
        // polled.
        runCallbackDelayed {
            fetchCoupon()
        }
    }

    override fun gameQueueFailed() {
        runCallbackDelayed {
            fetchCoupon()
        }
    }

    override fun exitQueueSuccess() {
        callbackEnabled = false
    }

    private fun fetchCoupon() {
        presenter?.joinQueue(gameModel?.gameId, areaId)
    }

    override fun showErrorInfo(msg: String?, code: Int) {
        // Ends both animations, since the error may come from either a refresh or a load-more.
        requireView().findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(0)
        requireView().findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore(0)
        handlePlayError(code, msg)
    }

    override fun showLoadingDialog() = showLoading()

    override fun hideLoadDialog() = hideLoading()

    override fun getGamesSuccess(games: List<GameModel>) {
        requireView().findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore(0)
        // Passes false here, while getDataSuccess passes true for the home data.
        adapter?.setData(games, false)
        headerWrapper?.notifyDataSetChanged()
        // Both the load-more and refresh paths call setNoMoreData(true) when a short page arrives.
        requireView().findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).setNoMoreData(games.size < presenter.pageSize)
    }

    override fun getDataSuccess(info: GameInfo) {
        requireView().findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(0)
        banners = info.banners
        banner?.setImages(info.banners)
        banner?.start()
        adapter?.setData(info.games, true)
        headerWrapper?.notifyDataSetChanged()
        // loadHomeData asks for the whole list (isPage 0), so nothing is left to page in once it
        // arrives; a null games list leaves load-more on.
        requireView().findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).setNoMoreData(!info.games.isNull())
        tabView?.visibility = View.VISIBLE
    }

    override fun getFragmentType(): Byte = 1

    /**
     * Page 1 reloads the home data. Otherwise the page is 1 + itemCount / pageSize; for example,
     * 25 items with a pageSize of 10 give page 3. Fewer items than one page give page 1, so
     * load-more then reloads the home data.
     */
    private fun loadPage(num: Int) {
        val pageNum: Int by lazy {
            if (num == 1) 1 else 1 + (adapter?.itemCount
                    ?: 0) / presenter.pageSize
        }
        if (pageNum == 1) {
            presenter.loadHomeData()
        } else {
            presenter.loadGames(isPage = 1, pageNo = pageNum)
        }
    }

    override fun showDialog(msg: String) {
        showLoadingMessage(msg)
    }

    override fun startPlaySuccess(response: StartPlayResponse) {
        startPlayActivity(response, isStop = false, isLoadFinish = true)
    }

    // 切换优惠券相关视图的可见性
    private fun setCouponVisible(visibleType: Int) {
        requireView().findViewById<View>(R.id.game_coupon_work_view).visibility = visibleType
        requireView().findViewById<CustomTextView>(R.id.game_coupon_type).visibility = visibleType
        requireView().findViewById<CustomTextView>(R.id.game_coupon_work).visibility = visibleType
    }

    override fun getGameCouponSuccess(model: GameCouponModel?) {
        // The model is stored even when it has no billing name, so later starts still pass its id.
        couponModel = model
        if (model?.billingName.isNullOrBlank()) {
            setCouponVisible(View.GONE)
            return
        }
        setCouponVisible(View.VISIBLE)
        requireView().findViewById<CustomTextView>(R.id.game_coupon_type).text = model?.billingName
    }

    // 消息事件 显示券类型，或在游戏资源准备完毕后开始游戏
    override fun onMessageEvent(event: Message?) {
        when (event?.what) {
            // Shows the coupon views; the label changes only when obj is a String.
            12137 -> {
                setCouponVisible(View.VISIBLE)
                if (event.obj is String) {
                    requireView().findViewById<CustomTextView>(R.id.game_coupon_type).text = event.obj.toString()
                }
            }
            13127 -> {
                // The checks run in order: the top activity must be ItBarActivity, the play popup
                // must not be reported as hidden, and the pushed game id must match the selected
                // one. A null playPopup gives null, not false, so it passes the second check.
                val canName = event.data.getString("game_id")
                Logger.log("游戏资源推送过来 $canName  ${gameModel?.gameId} ")
                if (AppUtils.getTopActivityName(activity!!)?.contains("ItBarActivity") != true) {
                    return
                }
                if (playPopup?.isShowing == false) {
                    Logger.log("游戏资源准备完毕 但不在排队页面")
                    return
                }
                Logger.log("游戏资源准备完毕 在云游戏主页")
                if (gameModel?.gameId != canName) {
                    Logger.log("游戏Id不匹配,无法加载资源")
                    return
                }
                Logger.log("游戏资源准备完毕")
                // Callbacks are turned off before play starts, so the delayed queue polling stops.
                callbackEnabled = false
                presenter?.startPlay4(gameModel?.gameName ?: "", gameModel?.gameCode
                        ?: "", gameModel?.gameId
                        ?: "", AppUtils.userId, 2, couponModel?.id
                        ?: "", areaId ?: "", 2)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Draws banner images from the backgroudImgUrl of each GameBannerModel, passing R.color.gray
     * to loadImage; any other kind of path is ignored.
     */
    class BannerImageLoader : ImageLoader() {
        override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
            if (path is GameBannerModel && imageView != null) {
                loadImage(imageView, path.backgroudImgUrl, R.color.gray)
            }
        }

    }
}

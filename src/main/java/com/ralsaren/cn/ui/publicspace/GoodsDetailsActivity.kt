/*
 * Shows one space goods item with its comments and picks the bottom buttons that let the user open
 * or buy it. initView reads goods_id and space_type from the intent and builds the comment list;
 * initData asks the presenter for the detail, and its success callback picks the living-room or
 * market bar, hands the item to the adapter, requests the first comment page and sets the buttons.
 * Button tags of 1 or 0 send taps to openService or buyGoods. commentInfoList is shared with the
 * adapter, which has one header row before the comments, so a list index is the adapter position
 * minus one.
 */
package com.ralsaren.cn.ui.publicspace

import com.base.library.main.mvp.view.BaseView
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.base.library.main.mvp.view.IBaseView
import com.base.library.util.ScreenUtil
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.CommentInfoBean
import com.ralsaren.cn.bean.OrderInfoBean
import com.ralsaren.cn.bean.ServiceRespBean
import com.ralsaren.cn.bean.SpaceCommodityInfoBean
import com.ralsaren.cn.common.CommonDialog
import com.ralsaren.cn.common.UIHelper
import com.ralsaren.cn.ui.order.CommodityOrderActivity
import com.ralsaren.cn.ui.publicspace.adapter.GoodsDetailsCommentAdapter
import com.ralsaren.cn.ui.publicspace.presenter.GoodsDetailPresenter
import com.ralsaren.cn.ui.publicspace.view.IGoodsDetailView
import com.ralsaren.cn.ui.user.ThirdBindPhoneActivity
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.FileOpener
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.widget.FragmentDialogAddComment
import com.ralsaren.cn.widget.RecycleViewDivider
import com.ralsaren.greendao.biz.CommonConfigBiz
import kotlinx.android.synthetic.main.activity_goods_details.*
import java.io.Serializable

/**
 * 空间配置商品详情页
 */

class GoodsDetailsActivity : AppBaseActivity<BaseView, GoodsDetailPresenter>(), IGoodsDetailView {
    /**
     * Stays null when the intent has no goods_id extra, and the presenter calls then receive an
     * empty string instead.
     */
    private var goodsId: String? = null
    /**
     * The same list object is handed to the adapter, so it must be changed in place and followed
     * by a notify call; assigning a new list would leave the adapter showing the old one.
     */
    private lateinit var commentInfoList: MutableList<CommentInfoBean>
    /**
     * Null until getGoodsDetailSuc runs: openService then does nothing, and buyGoods returns early
     * outside space type 1 but still orders with empty ids in type 1.
     */
    private var commodityInfo: SpaceCommodityInfoBean? = null
    private var addCommentDialog: FragmentDialogAddComment? = null
    private lateinit var commentAdapter: GoodsDetailsCommentAdapter
    /**
     * 1 is the living-room layout and 2 the market layout; a missing extra falls back to 1.
     */
    private var spaceType = 1

    override fun initView() {
        setContentView(R.layout.activity_goods_details)
        val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        val statusBarHeight = ScreenUtil.getStatusBarHeight(this)
        // The spacer above the title bar takes the status bar height, or the fixed dimension when
        // that height is reported as 0.
        params.height = if (statusBarHeight != 0) statusBarHeight else resources.getDimensionPixelSize(R.dimen.custom_title_bar_top_view_height)
        topView.layoutParams = params
        // Must be created before initRecyclerView passes it to the adapter, and initRecyclerView
        // must run before initListeners, which sets callbacks on the lateinit adapter.
        commentInfoList = arrayListOf()
        goodsId = intent.getStringExtra("goods_id")
        spaceType = intent.getIntExtra("space_type", 1)
        initRecyclerView()
        initListeners()
    }

    private fun initRecyclerView() {
        // Pull-to-refresh and load-more both start off; getCommentSuc turns load-more on once a
        // full page has arrived.
        smartRefreshLayout.setEnableRefresh(false)
        smartRefreshLayout.setEnableLoadMore(false)
        commentAdapter = GoodsDetailsCommentAdapter(this, commentInfoList)
        // The adapter is told which layout mode the page uses, taken straight from space_type.
        commentAdapter.displayMode = spaceType
        recycleComment?.layoutManager = LinearLayoutManager(this)
        recycleComment?.addRecyclerItemDecoration(RecycleViewDivider(LinearLayoutManager.VERTICAL, 0, 0, 0, 0))
        recycleComment?.adapter = commentAdapter
    }


    private fun initListeners() {
        ivBack.setOnClickListener { finish() }
        tvOperationLeft.setOnClickListener {
            // Taps that ClickThrottle judges too frequent are dropped, so one tap cannot send two
            // orders or open requests.
            if (ClickThrottle.isFrequentClick()) {
                return@setOnClickListener
            }
            buyGoods()
        }
        tvOperationRight.setOnClickListener {
            if (ClickThrottle.isFrequentClick()) {
                return@setOnClickListener
            }
            openService()
        }
        tvGoodsBuy.setOnClickListener {
            if (ClickThrottle.isFrequentClick()) {
                return@setOnClickListener
            }
            // The tag is set by updateOperationButtons; while it is still unset, neither branch
            // matches and the tap does nothing.
            if (tvGoodsBuy.tag == 1) {
                openService()
            } else if (tvGoodsBuy.tag == 0) {
                buyGoods()
            }
        }
        tvMarketBuy.setOnClickListener {
            if (ClickThrottle.isFrequentClick()) {
                return@setOnClickListener
            }
            if (tvMarketBuy.tag == 1) {
                openService()
            } else if (tvMarketBuy.tag == 0) {
                buyGoods()
            }
        }
        constraintMarketOpen.setOnClickListener {
            if (ClickThrottle.isFrequentClick()) {
                return@setOnClickListener
            }
            openService()
        }
        commentAdapter.editClickListener = setEditClickListener@{
            if (ClickThrottle.isFrequentClick()) {
                return@setEditClickListener
            }
            // Commenting needs a phone number in the common config; if it is empty, the dialog
            // offers to open ThirdBindPhoneActivity instead of the comment dialog.
            val phone = CommonConfigBiz.getInstance().getStringCommonConfig("phone")
            if (phone.isNullOrEmpty()) {
                CommonDialog().show(this, "", getString(R.string.text_comment_goods_need_bind_phone), getString(R.string.cancel), getString(R.string.ok), object : CommonDialog.OnButtonClickListener {
                    override fun onPositiveClick() {
                        UIHelper.startActivity(this@GoodsDetailsActivity, ThirdBindPhoneActivity::class.java)
                    }

                    override fun onNegativeClick() {
                    }
                })
            } else {
                showAddCommentDialog()
            }
        }
        // A comment without an id is sent to the delete dialog with an empty string; its adapter
        // position goes along so the row can be removed after a successful delete.
        commentAdapter.commentDeleteListener = { item, position -> showDeleteCommentDialog(item?.id ?: "", position) }
        smartRefreshLayout.setOnRefreshListener { presenter.loadGoodsDetail(goodsId ?: "", AppUtils.getUserId()) }
        // The next page number comes from integer division, for example itemCount 21 with a page
        // size of 10 gives 21 / 10 + 1 = 3.
        smartRefreshLayout.setOnLoadMoreListener { presenter.loadComments(goodsId ?: "", 1, commentAdapter.itemCount / presenter.getPageSize() + 1) }
    }

    private fun showDeleteCommentDialog(commentId: String, position: Int) {
        CommonDialog().show(this, null, getString(R.string.are_you_sure_delete_comment), getString(R.string.cancel), getString(R.string.ok), object : CommonDialog.OnButtonClickListener {
            override fun onNegativeClick() {
            }

            override fun onPositiveClick() {
                // Deletion happens only after the user confirms, and deleteCommentSuc later uses
                // the same position to drop the row.
                presenter.deleteComment2(commentId, position)
            }
        })
    }

    private fun showAddCommentDialog() {
        // A new dialog is built on each call and kept in the field so sendCommentSuc can dismiss
        // it after the comment is posted.
        addCommentDialog = FragmentDialogAddComment()
        // The callback receives the typed comment, and nothing is sent when goodsId is null.
        addCommentDialog?.callback = {
            goodsId?.let { gId -> presenter.sendComment2(gId, AppUtils.getUserId(), it) }
        }
        addCommentDialog?.show(supportFragmentManager, "commentDialog")
    }

    /**
     * 打开商品
     */
    private fun openService() {
        // The user's own item opens directly from its stored file type and address; any other item
        // goes through the presenter, which reports back in openServiceSuc.
        commodityInfo?.let {
            if (it.userId == AppUtils.getUserId()) {
                //点开自己发布的
                val bean = ServiceRespBean()
                bean.fileType = it.fileType
                bean.goodsAddressUrl = it.goodsAddressUrl
                FileOpener.openGoods(applicationContext, it.goodsName ?: "", bean)
            } else {
                //去获取文件信息
                presenter.openService(AppUtils.getUserId(), it.gId
                        ?: "", it.fileId ?: "", it)
            }
        }
    }

    override fun createPresenter(): GoodsDetailPresenter {
        return GoodsDetailPresenter()
    }

    override fun createViewInterface(): IBaseView {
        return this
    }

    /**
     * The first detail request uses the goodsId read in initView, and its result arrives in
     * getGoodsDetailSuc.
     */
    override fun initData() {
        presenter.loadGoodsDetail(goodsId ?: "", AppUtils.getUserId())
    }

    override fun showErrorInfo(msg: String?, code: Int) {
        showToast(msg)
    }

    override fun showLoadingDialog() {
        showLoading3()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    override fun getGoodsDetailSuc(info: SpaceCommodityInfoBean?) {
        // A space type other than 1 or 2 leaves both bars as they are here.
        when (spaceType) {
            //客厅
            1 -> {
                constraintLivingRoomOperation.visibility = View.VISIBLE
                constraintMarketOperation.visibility = View.GONE
            }
            //行情
            2 -> {
                constraintLivingRoomOperation.visibility = View.GONE
                constraintMarketOperation.visibility = View.VISIBLE
            }
        }
        // The header row gets the item before the comments are requested, so it can redraw while
        // the list is still empty.
        commentAdapter.commodityInfo = info
        commentAdapter.notifyDataSetChanged()
        commodityInfo = info
        presenter.loadComments(goodsId ?: "", 1, 1)
        info?.let {
            updateOperationButtons(it)
        }

    }

    override fun addOrderSuc(orderInfo: OrderInfoBean) {
        val intent = Intent(applicationContext, CommodityOrderActivity::class.java)
        // The order travels as a Serializable extra under the key "order".
        intent.putExtra("order", orderInfo as Serializable)
        // The request code 1007 is the one onActivityResult checks.
        startActivityForResult(intent, 1007)
    }

    /**
     * 根据商品状态设置底部操作按钮
     */
    private fun updateOperationButtons(bean: SpaceCommodityInfoBean) {
        // The open button is shown for the owner, for payType 1 with putStatus 1, and for
        // putStatus 2 with goodsConstant 1; every other state falls through to the buy branches
        // below.
        if (bean.userId == AppUtils.getUserId()
                || (bean.payType == 1 && bean.putStatus == 1) || (bean.putStatus == 2 && bean.goodsConstant == 1)) {
            //显示打开按钮
            if (spaceType != 2) {
                tvGoodsBuy.text = getString(R.string.open)
                tvGoodsBuy.tag = 1
                constraintLivingRoomOperation.visibility = View.VISIBLE
                tvGoodsBuy.visibility = View.VISIBLE
            } else {//行情
                tvMarketBuy.text = getString(R.string.open)
                constraintMarketOperation.visibility = View.VISIBLE
                constraintMarketOpen.visibility = View.GONE
                tvMarketBuy.setBackgroundResource(R.color.text_color_yellow_light)
                tvMarketBuy.tag = 1
                // In market mode, an item whose payType is not 1 swaps the button for the open
                // area with a remaining count; totalNum of -1 hides the count, otherwise for
                // example 5 - 2 shows 3.
                if (bean.payType != 1) {
                    tvMarketBuy.visibility = View.GONE
                    constraintMarketOpen.visibility = View.VISIBLE
                    if (bean.totalNum == -1) {
                        tvResidueDegree.visibility = View.GONE
                    } else {
                        tvResidueDegree.visibility = View.VISIBLE
                        tvResidueDegree.text = getString(R.string.text_residue_degree, bean.totalNum - bean.usedNum)
                    }
                }

            }
            // For the owner's item whose payType is not 1, this overrides the branch above and
            // always shows the living-room open button, even in market mode.
            if (bean.userId == AppUtils.getUserId() && bean.payType != 1) {
                constraintMarketOperation.visibility = View.GONE
                viewShadow.visibility = View.GONE
                tvGoodsBuy.text = getString(R.string.open)
                tvGoodsBuy.tag = 1
                constraintLivingRoomOperation.visibility = View.VISIBLE
                tvGoodsBuy.visibility = View.VISIBLE
            }
        } else {
            // A state that matches neither this branch nor the next, for example a payType other
            // than 1 with putStatus 3, leaves the bars exactly as the layout had them.
            if (bean.payType != 1 && bean.putStatus == 1) {
                // With goodsConstant 1 the market layout offers both the buy button and the open
                // area, while the living-room layout only opens.
                if (bean.goodsConstant == 1) {
                    if (spaceType != 2) {
                        tvGoodsBuy.text = getString(R.string.open)
                        tvGoodsBuy.tag = 1
                        constraintLivingRoomOperation.visibility = View.VISIBLE
                        tvGoodsBuy.visibility = View.VISIBLE
                    } else {
                        constraintMarketOperation.visibility = View.VISIBLE
                        viewShadow.visibility = View.VISIBLE
                        tvMarketBuy.visibility = View.VISIBLE
                        tvMarketBuy.text = getString(R.string.text_go_buy)
                        tvMarketBuy.tag = 0
                        constraintMarketOpen.visibility = View.VISIBLE
                        if (bean.totalNum == -1) {
                            tvResidueDegree.visibility = View.GONE
                        } else {
                            tvResidueDegree.visibility = View.VISIBLE
                            tvResidueDegree.text = getString(R.string.text_residue_degree, bean.totalNum - bean.usedNum)
                        }
                    }
                } else {
                    if (spaceType != 2) {
                        constraintLivingRoomOperation.visibility = View.VISIBLE
                        tvOperationLeft.visibility = View.GONE
                        tvOperationRight.visibility = View.GONE
                        tvGoodsBuy.visibility = View.VISIBLE
                        // Only the tag is set here, so the button keeps the text it already had in
                        // the layout.
                        tvGoodsBuy.tag = 0
                    } else {
                        constraintMarketOperation.visibility = View.VISIBLE
                        viewShadow.visibility = View.VISIBLE
                        constraintMarketOpen.visibility = View.GONE
                        tvMarketBuy.visibility = View.VISIBLE
                        tvMarketBuy.tag = 0
                        tvMarketBuy.text = getString(R.string.text_go_buy)
                    }
                }
            } else if (bean.payType == 1 && bean.putStatus != 1
                    || bean.putStatus == 2 && bean.goodsConstant != 1) {
                //不显示底部购物栏
                constraintMarketOperation.visibility = View.GONE
                constraintLivingRoomOperation.visibility = View.GONE
                viewShadow.visibility = View.GONE
            }
        }

    }


    override fun getCommentSuc(list: List<CommentInfoBean>?, isRefresh: Boolean) {
        // A refresh replaces the whole list, while a load-more keeps the existing comments and
        // appends to them.
        if (isRefresh) {
            commentInfoList.clear()
            smartRefreshLayout?.finishRefresh(0)
        } else {
            smartRefreshLayout?.finishLoadMore(0)
        }
        if (list != null) {
            commentInfoList.addAll(list)
            // Load-more stays on only after a full page; with a page size of 10, a reply of 7
            // comments ends paging.
            smartRefreshLayout.setEnableLoadMore(list.size >= presenter.getPageSize())
            if (isRefresh) {
                commentAdapter.notifyDataSetChanged()
            } else {
                // Only the appended block is inserted: its first position is the old list size plus
                // the header row, so a load of 10 onto 20 existing comments inserts positions 21 to 30.
                commentAdapter.notifyItemRangeInserted(commentInfoList.size - list.size + 1, list.size)
            }
        } else {
            // A null reply changes no data and triggers a redraw only when the list is empty.
            if (commentInfoList.size == 0) {
                commentAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun getCommentFailed(isRefresh: Boolean) {
        // Only the load-more indicator is closed on failure, and the comments already shown stay
        // in place.
        if (!isRefresh) {
            smartRefreshLayout?.finishLoadMore(0)
        }
    }

    override fun sendCommentSuc(gId: String) {
        addCommentDialog?.dismiss()
        showToastRes(R.string.send_comment_suc)
        // The first page is reloaded so the new comment appears in the list.
        presenter.loadComments(gId, 1, 1)

    }

    override fun deleteCommentSuc(position: Int) {
        showToastRes(R.string.delete_comment_suc)
        // The adapter position includes the header row, so position 3 removes list element 2.
        commentInfoList.removeAt(position - 1)
        commentAdapter.notifyItemRemoved(position)
    }

    private fun buyGoods() {
        // Space type 1 orders through createOrderNew with no stock check, and every other type
        // checks stock first and uses createOrder.
        if (spaceType == 1) {
            presenter.createOrderNew(commodityInfo?.spaceId ?: "", commodityInfo?.gId
                    ?: "", AppUtils.getUserId())
        } else {
            if (commodityInfo == null) return
            // A goodsCountTotal of -1 skips the stock check; otherwise remaining is the total
            // minus goodsCount, so 10 - 10 = 0 blocks the order with a toast.
            if (commodityInfo!!.goodsCountTotal != -1) {
                val num = commodityInfo!!.goodsCountTotal - commodityInfo!!.goodsCount
                if (num <= 0) {
                    showToastRes(R.string.commodity_zero_not_buy)
                    return
                }
            }
            presenter.createOrder(commodityInfo?.spaceId
                    ?: "", commodityInfo?.gId ?: "", AppUtils.getUserId(), 1)
        }
    }

    override fun openServiceSuc(item: SpaceCommodityInfoBean, itemResponse: ServiceRespBean) {
        // Outside the living room, each open counts as one use on the cached item; the text
        // changes only while total minus used stays at 0 or above, so with a total of 3 it shows 0
        // after the third use and then stops changing.
        if (spaceType != 1) {
            commodityInfo?.let {
                it.usedNum = it.usedNum + 1
                if (it.totalNum - it.usedNum >= 0) {
                    tvResidueDegree.text = getString(R.string.text_residue_degree, it.totalNum - it.usedNum)
                }
            }
        }
        FileOpener.openGoods(applicationContext, item.goodsName
                ?: "", itemResponse)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A returned type of 20015 reloads the detail and keeps the page open; any other OK
        // result, including one with no type extra, passes RESULT_OK back and closes this screen.
        if (resultCode == RESULT_OK && requestCode == 1007) {
            val type = data?.getIntExtra("type", 0)
            if (type != null && type == 20015) {
                presenter.loadGoodsDetail(goodsId
                        ?: "", AppUtils.getUserId())
            } else {
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    companion object
}

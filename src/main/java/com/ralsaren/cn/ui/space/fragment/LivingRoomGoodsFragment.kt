/*
 * Shows a space's goods in a three-column grid with pull-to-refresh and paged loading. Loading and
 * deleting go to the presenter, and results come back through the ILivingRoomGoodsView callbacks
 * below. The page counter is set by the refresh and load-more listeners and stepped back when a
 * load-more fails. Item clicks open the details screen, and the add entry opens the sale file
 * list. Deletes go through a confirm dialog. Edit mode is entered from the adapter and left with
 * the complete button. Bus messages either reload the list or mark one goods item with
 * goodsConstant = 1.
 */
package com.ralsaren.cn.ui.space.fragment

import com.base.library.main.mvp.presenter.BasePresenter
import com.ralsaren.cn.ui.space.view.LivingRoomGoodsView
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.base.library.main.mvp.view.IBaseView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.bean.LivingRoomGoodsBean
import com.ralsaren.cn.common.CommonDialog
import com.ralsaren.cn.extend.startActivity
import com.ralsaren.cn.ui.housefile.SaleFileListActivity
import com.ralsaren.cn.ui.publicspace.GoodsDetailsActivity
import com.ralsaren.cn.ui.space.adapter.LivingRoomGoodsAdapter
import com.ralsaren.cn.ui.space.presenter.LivingRoomGoodsPresenter
import com.ralsaren.cn.ui.space.view.ILivingRoomGoodsView
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.widget.CustomSmartRefreshLayout
import com.ralsaren.cn.widget.IEmptyRecyclerView
import com.ralsaren.cn.widget.RecycleViewDivider

class LivingRoomGoodsFragment : AppBaseFragment<LivingRoomGoodsView, LivingRoomGoodsPresenter>(), ILivingRoomGoodsView {

    private var spaceId: String? = null
    private var spaceName: String? = null
    private var isCreator: Boolean = false
    /**
     * Set on item click together with clickedPosition, so that a later 12131 message for the same
     * goods can update that row without searching the list.
     */
    private var selectedGoods: LivingRoomGoodsBean? = null
    private var clickedPosition: Int = -1

    private lateinit var adapter: LivingRoomGoodsAdapter
    /**
     * Page numbers start at 1; refresh resets the counter to 1 and load-more adds one.
     */
    private var page = 1

    /**
     * Reads the space id, name and creator flag from the arguments before building the adapter,
     * because the adapter takes isCreator when it is constructed.
     */
    override fun initView() {
        arguments?.let {
            spaceId = it.getString("space_id")
            spaceName = it.getString("name")
            isCreator = it.getBoolean("params_is_creator", false)
        }
        val manager = GridLayoutManager(context, 3)
        requireView().findViewById<IEmptyRecyclerView>(R.id.recycler).layoutManager = manager
        adapter = LivingRoomGoodsAdapter(context, isCreator)
        requireView().findViewById<IEmptyRecyclerView>(R.id.recycler).adapter = adapter
        val divider = RecycleViewDivider(2, 0, DensityUtils.dp2px(context, 10f), 0, 0)
        requireView().findViewById<IEmptyRecyclerView>(R.id.recycler).addRecyclerItemDecoration(divider)

        requireView().findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout)?.setEnableAutoLoadMore(true)
        // Load-more starts off and is only switched on after a successful refresh, so paging
        // cannot run before the first page has arrived.
        requireView().findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout)?.setEnableLoadMore(false)
        requireView().findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener {
            page = 1
            loadGoods(page)
        })
        requireView().findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).setOnLoadMoreListener(com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
            page += 1
            loadGoods(page)
        })

        adapter.addItemListener = {
            startActivity<SaleFileListActivity>(
                "space_id" to spaceId,
                "space_type" to 1,
                "title" to spaceName
            )
        }
        adapter.itemClickListener = { item, position ->
            selectedGoods = item
            clickedPosition = position
            startActivity<GoodsDetailsActivity>("goods_id" to item.gId)
        }
        adapter.itemDeleteListener = { item, position ->
            showDeleteDialog(item.gId,position)
        }
        adapter.editModeListener = {
            val tvCompleteView = requireView().findViewById<CustomTextView>(R.id.tvComplete)
            tvCompleteView.visibility = View.VISIBLE
        }

        bindClickListeners()
    }
    /**
     * 绑定点击事件
     */
    private fun bindClickListeners() {
        // The complete button is the only way out of edit mode; editModeListener makes it visible
        // and this click hides it again. Throttled clicks are ignored.
        val tvCompleteView = requireView().findViewById<CustomTextView>(R.id.tvComplete)
        tvCompleteView.setOnClickListener {
            if (!ClickThrottle.isFrequentClick()) {
                adapter.exitEditMode()
                tvCompleteView.visibility = View.GONE
            }
        }
    }


    private fun loadGoods(page: Int) {
        // A null space id is sent as an empty string.
        presenter.loadLivingRoomGoods(spaceId ?: "", page)
    }

    private fun showDeleteDialog(goodsId : String?,position: Int) {
        // Returns without showing the dialog if the fragment is not attached to an activity.
        val activity = activity?:return
        val dialog = CommonDialog()
        dialog.show(
            activity,
            "",
            getString(R.string.delete_living_room_goods_hint),
            getString(R.string.cancel),
            getString(R.string.ok),
            object : CommonDialog.OnButtonClickListener{
                override fun onPositiveClick() {
                    presenter.deleteLivingRoomGoods(goodsId ?: "",position)
                }

                override fun onNegativeClick() {

                }

            })
    }

    override fun createPresenter(): LivingRoomGoodsPresenter {
        return LivingRoomGoodsPresenter()
    }

    override fun createViewInterface(): IBaseView {
        return this
    }

    /**
     * autoRefresh triggers the refresh listener set in initView, so the first page is loaded
     * through the same page = 1 path as a pull-to-refresh.
     */
    override fun initData() {
        refresh()
    }

    private fun refresh() {
        requireView().findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
    }

    override fun getRegisterFlag(): Byte {
        return 1
    }

    override fun showErrorInfo(msg: String?, code: Int) {
        showToast(msg)
    }

    override fun showLoadingDialog() {
        showLoading()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    /**
     * A refresh re-enables load-more, while a load-more only closes its own indicator. A result
     * smaller than the presenter's page size turns load-more off. For example, with a page size of
     * 10 and 7 items returned, no further page is requested.
     */
    override fun getLivingRoomGoodsSuccess(data: MutableList<LivingRoomGoodsBean>?, isRefresh: Boolean) {
        if (isRefresh) {
            requireView().findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(0)
            requireView().findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(true)
        } else {
            requireView().findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore(0)
        }

        data?.let {
            adapter.setData(it,isRefresh)
            if (it.size < presenter.getPageSize()) {
                requireView().findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(false)
            }
        }
    }

    /**
     * Only a failed load-more rolls the page back. For example, if page 3 fails, page becomes 2,
     * so the next load-more asks for page 3 again. A refresh failure leaves page at 1.
     */
    override fun getLivingRoomGoodsFailed(isRefresh: Boolean) {
        if (isRefresh) {
            requireView().findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(0)
        } else {
            requireView().findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore(0)
            if (page > 1) page -= 1
        }
    }

    override fun deleteLivingRoomGoodsSuccess(position: Int) {
        // The data list index is one less than the adapter position. For example, position 3
        // removes dataArrayList[2] and then animates row 3 away.
        adapter.dataArrayList.removeAt(position - 1)
        adapter.notifyItemRemoved(position)
    }

    override fun onMessageEvent(event: Message?) {
        when (event?.what) {
            // Reloads the list from the first page.
            13118 -> {
                refresh()
            }
            12131->{

                // The message object carries a goods id as its string form.
                val g = event.obj.toString()
                // The goods opened last is checked first, and its stored clickedPosition is used
                // directly. Otherwise the loop below searches the list and refreshes the first row
                // whose gId matches.
                if(selectedGoods?.gId == g){
                    selectedGoods?.goodsConstant = 1
                    adapter.notifyItemChanged(clickedPosition)
                    return
                }

                //查找集合中是否存在匹配的ID，有且修改
                for((index, item) in adapter.dataArrayList.withIndex()){
                    if(item?.gId == g){
                        item.goodsConstant = 1
                        adapter.notifyItemChanged(index)
                        return
                    }
                }

            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

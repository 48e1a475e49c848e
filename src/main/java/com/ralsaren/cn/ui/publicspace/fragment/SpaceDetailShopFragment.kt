/*
 * Shows a space's services in a four-column grid with paging, pull-to-refresh and load-more
 * through a SmartRefreshLayout. initView reads the fragment arguments and builds the adapter and
 * listeners, and initData then starts the first load. loadPage works out the page number and asks
 * the presenter, and results come back through getSpaceServiceSuc or getSpaceServiceFailed, which
 * close the refresh or load-more indicator and switch load-more on or off. Tapping an item goes
 * through presenter.openSpaceService to openServiceSuc, which counts a use when the goods open.
 * Message events reload the list or finish the activity when this space closes.
 */
package com.ralsaren.cn.ui.publicspace.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.bean.ServiceRespBean
import com.ralsaren.cn.bean.SpaceServiceInfo
import com.ralsaren.cn.ui.publicspace.SpaceShopActivity
import com.ralsaren.cn.ui.publicspace.presenter.SpaceDetailShopPresenter
import com.ralsaren.cn.ui.publicspace.adapter.SpaceDetailShopAdapter
import com.ralsaren.cn.ui.publicspace.view.ISpaceDetailShopView
import com.ralsaren.cn.ui.publicspace.view.SpaceDetailShopView
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.utils.FileOpener
import com.ralsaren.cn.widget.RecycleViewDivider
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_space_detail_shop.*

class SpaceDetailShopFragment: AppBaseFragment<SpaceDetailShopView, SpaceDetailShopPresenter>(),ISpaceDetailShopView{
    override fun createPresenter(): SpaceDetailShopPresenter = newPresenter()


    // Arguments must be read before the adapter is built, because the adapter is given spaceId;
    // when the share_space_type key is missing, 1 replaces the field's initial 0.
    override fun initView() {
        arguments?.let {
            spaceId = it.getString("space_id")
            params_is_creator = it.getBoolean("params_is_creator",false)
            title = it.getString("title")
            shareSpaceType = it.getInt("share_space_type", 1)
        }
        val layoutManager  = GridLayoutManager(context,4)
        recycler.layoutManager = layoutManager
        adapter = SpaceDetailShopAdapter(context,spaceId)
        recycler.adapter = adapter
        val itemDecoration = RecycleViewDivider(2,0,DensityUtils.dp2px(context, 24f),0,0)
        recycler.addItemDecoration(itemDecoration)

        // The footer opens SpaceShopActivity with this fragment's own arguments, or an empty
        // Bundle if there are none, so it gets the same space_id and flags.
        adapter.footerClickListener = {


            var bundle: Bundle = arguments ?: Bundle()
            var intent = Intent(context, SpaceShopActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }



        // Items with equityCode 2 only show a toast and make no request; the others pass empty
        // strings for null ids, and pass the item and position so openServiceSuc can update that
        // row.
        adapter.itemClickListener = setItemClickListener@{ item:SpaceServiceInfo, position:Int ->
            if(item.equityCode == 2){
                showToastRes(R.string.text_server_already_delete)
                return@setItemClickListener
            }
            presenter.openSpaceService(AppUtils.getToken(),item.goodsId?:"",item.fileId?:"",item,position)
        }
        // Creators get neither refresh nor load-more; for others load-more starts off and is
        // switched on by the first successful refresh.
        if(params_is_creator)
        {
            smartRefreshLayout?.setEnableAutoLoadMore(false)
            smartRefreshLayout?.setEnableLoadMore(false)
            smartRefreshLayout?.setEnableRefresh(false)
        }else{


            smartRefreshLayout?.setEnableAutoLoadMore(true)
            smartRefreshLayout?.setEnableLoadMore(false)
        }
        smartRefreshLayout.setOnRefreshListener(OnRefreshListener {
            loadPage(1)

        })
        // Any value other than 1 makes loadPage compute the next page from the items already
        // loaded.
        smartRefreshLayout.setOnLoadMoreListener(OnLoadMoreListener {
            loadPage(-1)
        })


    }

    /**
     * 空间服务列表
     */
    private lateinit var adapter: SpaceDetailShopAdapter

    override fun onMessageEvent(event: Message?) {
        super.onMessageEvent(event)
        when(event?.what){
            // 刷新服务列表
            12131->{
                // Reloads page 1 through the refresh listener; creators, whose refresh is disabled,
                // load it directly.
                if (params_is_creator) loadPage(1) else smartRefreshLayout.autoRefresh()
            }
            // 对应空间关闭时结束页面
            12134 ->{
                // Finishes the host activity only when the message carries this fragment's space
                // id.
                if(event?.obj as String? == spaceId){
                    activity?.finish()
                }


            }


        }
    }


    // num 为 1 时刷新第一页，否则按已加载数量计算下一页
    private fun loadPage(num:Int){
        var pageNum  = 1
        if(num != 1){
             // Integer division, e.g. page size 10 with 23 items loaded gives 23/10+1 = 3; with
             // exactly 20 loaded it also gives 3.
             pageNum = adapter.getData().size/presenter.getPageSize() + 1
        }
        // No request is made while spaceId is null.
        spaceId?.let { presenter.loadSpaceServices(AppUtils.getToken(), it, pageNum) }
    }







    private  var spaceId:String?=null//空间ID
    private  var params_is_creator=false//登录用户是否为该空间的创建者
    private var title:String?=null//空间的名字
    private var shareSpaceType:Int = 0//空间类型

    // Called by createPresenter to build the presenter for this fragment.
    protected fun newPresenter()= SpaceDetailShopPresenter()

    override fun initData() {
        // First load always starts from page 1; creators, whose refresh is disabled, load it directly.
        if (params_is_creator) loadPage(1) else smartRefreshLayout.autoRefresh()

    }

    override fun getSpaceServiceSuc(list: List<SpaceServiceInfo>?, isRefresh: Boolean) {
        if (isRefresh) {
            smartRefreshLayout.finishRefresh(0)
            // A refresh re-enables load-more for non-creators, which an earlier short page may have disabled.
            smartRefreshLayout.setEnableLoadMore(!params_is_creator)
        } else
            smartRefreshLayout.finishLoadMore(0)
        // A null list leaves the adapter and the load-more state unchanged.
        if(list != null){
            adapter.setData(list,isRefresh)
            // A page shorter than the page size is taken as the last one, e.g. 7 items with page
            // size 10 turns load-more off until the next refresh.
            if(list.size < presenter.getPageSize()){
                smartRefreshLayout.setEnableLoadMore(false)
            }

        }

    }

    // On failure only the indicator closes; items already shown stay in place.
    override fun getSpaceServiceFailed(isRefresh: Boolean) {
        if (isRefresh)
            smartRefreshLayout.finishRefresh(0)
        else
            smartRefreshLayout.finishLoadMore(0)
    }

    fun getStatusViewType(): Byte = 1

    override fun showErrorInfo(msg: String?, code: Int) {
        showToast(msg)
    }

    // Returns this fragment as the view that presenter callbacks are delivered to.
    override fun createViewInterface(): IBaseView? {
        return this
    }

    override fun showLoadingDialog() {
        showLoading()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    override fun openServiceSuc(item: SpaceServiceInfo, itemResponse: ServiceRespBean,position:Int) {
        context?.let {
            // The use count goes up and the row is redrawn, with an empty-string payload, only
            // when FileOpener reports that the goods opened; with no context nothing happens.
            if (FileOpener.openGoods(it, item.goodsName ?: "", itemResponse)) {
                item.usedNum = item.usedNum + 1
                adapter.notifyItemChanged(position, "")
            }
        }
    }

}

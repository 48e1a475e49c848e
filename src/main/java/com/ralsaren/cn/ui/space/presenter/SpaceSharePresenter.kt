/*
 * Drives the shared-items view of a space. It pages the list of shares, saves a folder item as a
 * new share, deletes several shares at once, checks whether a room can be started, and sends an
 * app open count. Most requests are string maps keyed by the current user id. The batch delete map
 * also holds the id list itself, and the open-count call sends only the bare id. Saving, deleting
 * and the start check each show a loading dialog and hide it in both callbacks before telling the
 * view the outcome. Listing and the open count show no dialog.
 */
package com.ralsaren.cn.ui.space.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.bean.NoteInfo
import com.ralsaren.cn.bean.SpaceShareListBean
import com.ralsaren.cn.extend.subscribeWithCallbacks
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.space.api.NewSpaceDetailChatShareApi
import com.ralsaren.cn.ui.space.view.INewSpaceDetailChatShareView
import com.ralsaren.cn.utils.AppUtils

class SpaceSharePresenter : BasePresenter2<NewSpaceDetailChatShareApi, INewSpaceDetailChatShareView>() {
    /**
     * A fixed page size, sent with every list request and returned by getPageSize.
     */
    private val pageSize: Int = 20
    final fun getPageSize() = pageSize
    fun loadSpaceShares(spaceId: String, type: Int, pageNo: Int) {
        // type, pageNo and pageSize are sent as strings; "isPage" "1" asks for paged results.
        val map: MutableMap<String, String> = mutableMapOf(
            "userId" to AppUtils.userId,
            "spaceId" to spaceId,
            "type" to type.toString(),
            "pageNo" to pageNo.toString(),
            "pageSize" to pageSize.toString(),
            "isPage" to 1.toString()
        )
        subscribe(
            api.getSpaceShareList(map), object : ResponseSubscriber<BaseResponse<MutableList<SpaceShareListBean>>>() {

                override fun onSuccess(response: BaseResponse<MutableList<SpaceShareListBean>>?) {
                    // The data, which may be null, is passed as is, with a flag that is true only
                    // for page one.
                    iBaseView.getSpaceShareListSuccess(response?.data, pageNo == 1)


                }

                override fun onFailure(msg: String?, code: Int) {
                    iBaseView.showErrorInfo(msg, code)
                    iBaseView.getSpaceShareListFailed(pageNo == 1)


                }
            }
        )
    }

    /**
     * The passed-in bean is changed on success and handed back to the view, so the caller's own
     * object carries the group chat message afterwards.
     */
    fun saveSpaceShare2(spaceId: String, shareType: Int, selectedItemFolderBean: HouseFileBean) {
        iBaseView.showLoadingDialog()
        val map: MutableMap<String, String> = mutableMapOf(
            "spaceId" to spaceId,
            "userId" to AppUtils.userId,
            "shareType" to shareType.toString(),
            "targetId" to (selectedItemFolderBean.id?:"")
        )
        subscribe(
            api.saveSpaceShare(map),
            object : ResponseSubscriber<BaseResponse<NoteInfo>>() {
                override fun onSuccess(response: BaseResponse<NoteInfo>?) {
                    iBaseView.hideLoadDialog()
                    // If the response or its data is null, the bean's groupChatMsg is set to null,
                    // overwriting any earlier value.
                    selectedItemFolderBean.groupChatMsg = response?.data?.groupChatMsg
                    // shareType is returned unchanged, so the view gets back the type it asked to
                    // save.
                    iBaseView.saveSpaceShareSuccuss(shareType, selectedItemFolderBean)
                }


                override fun onFailure(msg: String?, code: Int) {
                    iBaseView.hideLoadDialog()
                    iBaseView.saveSpaceShareFailure(msg, code)
                }
            }
        )
    }

    /**
     * The map is typed Any because spaceShareIds holds the list itself rather than a joined
     * string.
     */
    fun batchDeleteSpaceShares(result: MutableList<String>, type: Int) {
        val dataMap: MutableMap<String, Any> = mutableMapOf(
            "userId" to AppUtils.userId,
            "spaceShareIds" to result
        )
        iBaseView.showLoadingDialog()
        subscribe(
            api.batchDeleteSpaceShare(dataMap),
            object : ResponseSubscriber<BaseResponse<Any>>() {
                override fun onSuccess(response: BaseResponse<Any>?) {
                    iBaseView.hideLoadDialog()
                    // The view receives the same type and id list that were passed in, not values
                    // read from the response.
                    iBaseView.batchDeleteSpaceShareSuccuss(type, result)
                }

                // A failure both shows the error and passes the same message and code to
                // batchDeleteSpaceShareFailure.
                override fun onFailure(msg: String?, code: Int) {
                    iBaseView.hideLoadDialog()
                    iBaseView.showErrorInfo(msg, code)
                    iBaseView.batchDeleteSpaceShareFailure(msg, code)
                }
            }
        )
    }

    /**
     * The id goes straight to the API call with no map and no dialog, and neither callback touches
     * the view.
     */
    fun updateSpaceAppOpenCount2(spaceAppId: String) {
        subscribeWithCallbacks(this, api.updateSpaceAppOpenCount(spaceAppId), { response ->

        }, { msg, code ->

        })
    }
    /**
     * roomType is sent as a string and also passed back with the result, so the view knows which
     * room type was checked.
     */
    fun checkCanStart(spaceId:String,roomType:Int) {
        val map: MutableMap<String, String> = mutableMapOf(
            "spaceId" to spaceId,
            "userId" to AppUtils.userId,
            "roomType" to roomType.toString()
        )
        iBaseView?.showLoadingDialog()
        subscribeWithCallbacks(this, api.canStart(map), { response ->
            iBaseView?.hideLoadDialog()
            // The response data is forwarded together with the roomType from the request.
            iBaseView?.canStartSuc(response!!.data, roomType)
        }, { msg, code ->
            iBaseView?.hideLoadDialog()
            iBaseView.showErrorInfo(msg, code)
        })
    }
}

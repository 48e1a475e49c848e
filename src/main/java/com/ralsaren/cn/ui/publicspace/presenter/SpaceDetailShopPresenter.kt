/*
 * Loads the services offered in a space page by page and opens a chosen service, reporting results
 * to the view. loadSpaceServices sends every parameter as a string through subscribe and shows no
 * loading dialog. With each success or failure it passes a flag that is true only for page 1.
 * openSpaceService shows the loading dialog, hides it in both callbacks, and hands the item and
 * its list position back with the server's data.
 */
package com.ralsaren.cn.ui.publicspace.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.ServiceRespBean
import com.ralsaren.cn.bean.SpaceServiceInfo
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.publicspace.api.SpaceDetailShopAPI
import com.ralsaren.cn.ui.publicspace.view.ISpaceDetailShopView

class SpaceDetailShopPresenter : BasePresenter2<SpaceDetailShopAPI, ISpaceDetailShopView>() {

    /**
     * Default services page size of 30. loadSpaceServices uses it when no pageSize is given, and
     * getPageSize returns it.
     */
    private var pageSize = 30

    fun getPageSize(): Int {
        return pageSize
    }

    /**
     * isPage defaults to 1 and pageSize to 30. A call with only userId, spaceId and pageNo 2
     * therefore sends pageNo "2", pageSize "30" and isPage "1".
     */
    fun loadSpaceServices(
        userId: String,
        spaceId: String,
        pageNo: Int,
        pageSize:Int=this.pageSize,
        isPage:Int=1
    ) {
        val options = mapOf<String, String>(
                "userId" to userId,
                "spaceId" to spaceId,
                "pageNo" to pageNo.toString(),
                "pageSize" to pageSize.toString(),
                "isPage" to isPage.toString()
        )
        subscribe(
                getApi().getSpaceService(options),
                object : ResponseSubscriber<BaseResponse<List<SpaceServiceInfo>>>() {
                    // The response is nullable here, so the view can receive null data. The flag
                    // is true only when pageNo is 1.
                    override fun onSuccess(response: BaseResponse<List<SpaceServiceInfo>>?) {
                        if (pageNo == 1) {
                            iBaseView?.getSpaceServiceSuc(response?.data, true)
                        } else {
                            iBaseView?.getSpaceServiceSuc(response?.data, false)
                        }
                    }

                    // The error is shown first, and then getSpaceServiceFailed gets the same
                    // first-page flag as the success path.
                    override fun onFailure(msg: String, code: Int) {
                        iBaseView?.showErrorInfo(msg, code)
                        if (pageNo == 1) {
                            iBaseView?.getSpaceServiceFailed(true)
                        } else {
                            iBaseView?.getSpaceServiceFailed(false)
                        }
                    }
                })
    }

    /**
     * userId, goodsId and fileId go to openMyService as separate arguments. item and position are
     * not sent; they only return to openServiceSuc along with the response data.
     */
    fun openSpaceService(
        userId: String,
        goodsId: String,
        fileId: String,
        item: SpaceServiceInfo,
        position: Int
    ) {
        iBaseView.showLoadingDialog()
        subscribe(
            getApi().openMyService(userId, goodsId, fileId),
            object : ResponseSubscriber<BaseResponse<ServiceRespBean>>() {
                override fun onSuccess(serviceResponseBaseResponse: BaseResponse<ServiceRespBean>) {
                    iBaseView.hideLoadDialog()
                    iBaseView.openServiceSuc(
                        item,
                        serviceResponseBaseResponse.data,
                        position
                    )
                }

                override fun onFailure(msg: String, code: Int) {
                    iBaseView.hideLoadDialog()
                    iBaseView.showErrorInfo(msg, code)
                }
            }
        )
    }

}

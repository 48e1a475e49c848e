/*
 * Backs a goods detail screen: it loads one goods item, places orders, opens a service for a goods
 * item, and pages, posts and deletes comments on a resource. Each method builds string parameters,
 * passes the matching API call with a ResponseSubscriber to subscribe, and reports back through
 * iBaseView in onSuccess or onFailure. Every method except loadComments shows a loading dialog
 * before the call and hides it in both callbacks. loadComments shows and hides the dialog only for
 * the first page. Values the server does not receive, such as a goods item or a list position, are
 * held by the callbacks and handed back to the view with the result.
 */
package com.ralsaren.cn.ui.publicspace.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.CommentInfoBean
import com.ralsaren.cn.bean.OrderInfoBean
import com.ralsaren.cn.bean.ServiceRespBean
import com.ralsaren.cn.bean.SpaceCommodityInfoBean
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.publicspace.api.GoodsDetailAPI
import com.ralsaren.cn.ui.publicspace.view.IGoodsDetailView

class GoodsDetailPresenter : BasePresenter2<GoodsDetailAPI, IGoodsDetailView>() {

    /**
     * Default comment page size of 10. loadComments uses it when no pageSize is given, and
     * getPageSize returns it.
     */
    private var pageSize = 10

    fun getPageSize(): Int {
        return pageSize
    }

    /**
     * Fetches one goods item for the given user. onSuccess accepts a nullable response, so
     * getGoodsDetailSuc may receive null data.
     */
    fun loadGoodsDetail(goodsId: String, userId: String) {
        iBaseView.showLoadingDialog()
        val options = mapOf<String, String>(
                "goodsId" to goodsId,
                "userId" to userId
        )
        subscribe(
                getApi().getGoodsDetail(options),
                object : ResponseSubscriber<BaseResponse<SpaceCommodityInfoBean>>() {
                    override fun onSuccess(response: BaseResponse<SpaceCommodityInfoBean>?) {
                        iBaseView.hideLoadDialog()
                        iBaseView.getGoodsDetailSuc(response?.data)
                    }

                    override fun onFailure(msg: String?, code: Int) {
                        iBaseView.hideLoadDialog()
                        iBaseView.showErrorInfo(msg, code)
                    }
                })
    }

    /**
     * Places an order for num units, sending num as a decimal string, so 2 becomes "2". The
     * parameters are built before the dialog is shown, and on success the view gets the returned
     * order data.
     */
    fun createOrder(spaceId: String, goodsId: String, userId: String, num: Int) {
        val params = mapOf<String, String>(
                "spaceId" to spaceId,
                "goodsId" to goodsId,
                "userId" to userId,
                "num" to num.toString()
        )
        iBaseView.showLoadingDialog()
        subscribe(
            getApi().addOrder(params),
                object : ResponseSubscriber<BaseResponse<OrderInfoBean>>() {
                    override fun onSuccess(orderResponseBaseResponse: BaseResponse<OrderInfoBean>) {
                        iBaseView.hideLoadDialog()
                        iBaseView.addOrderSuc(orderResponseBaseResponse.data)
                    }

                    override fun onFailure(msg: String, code: Int) {
                        iBaseView.hideLoadDialog()
                        iBaseView.showErrorInfo(msg,code)
                    }
                })
    }

    /**
     * Follows the same order flow as createOrder but calls addOrderNew and sends no quantity
     * field. Both methods report success through addOrderSuc.
     */
    fun createOrderNew(spaceId: String, goodsId: String, userId: String) {
        val params = mapOf<String, String>(
                "spaceId" to spaceId,
                "goodsId" to goodsId,
                "userId" to userId
        )
        iBaseView.showLoadingDialog()
        subscribe(
                getApi().addOrderNew(params),
                object : ResponseSubscriber<BaseResponse<OrderInfoBean>>() {
                    override fun onSuccess(orderResponseBaseResponse: BaseResponse<OrderInfoBean>) {
                        iBaseView.hideLoadDialog()
                        iBaseView.addOrderSuc(orderResponseBaseResponse.data)
                    }

                    override fun onFailure(msg: String, code: Int) {
                        iBaseView.hideLoadDialog()
                        iBaseView.showErrorInfo(msg,code)
                    }
                })
    }

    /**
     * Opens a service for a goods item, passing userId, goodsId and fileId as separate arguments
     * rather than a map. item is not sent; it is passed back to openServiceSuc together with the
     * response data.
     */
    fun openService(userId: String, goodsId: String, fileId: String, item: SpaceCommodityInfoBean) {
        iBaseView.showLoadingDialog()
        subscribe(
            getApi().openMyServiceNew(userId, goodsId, fileId),
            object : ResponseSubscriber<BaseResponse<ServiceRespBean>>() {
                override fun onSuccess(serviceResponseBaseResponse: BaseResponse<ServiceRespBean>) {
                    iBaseView.hideLoadDialog()
                    iBaseView.openServiceSuc(item, serviceResponseBaseResponse.data)
                }

                override fun onFailure(msg: String, code: Int) {
                    iBaseView.hideLoadDialog()
                    iBaseView.showErrorInfo(msg, code)
                }
            }
        )
    }

    /**
     * Loads one page of comments on resourceId. Only page 1 shows the loading dialog, and only the
     * page-1 branches hide it, so show and hide stay paired: page 1 shows and then hides the
     * dialog, and page 2 does neither.
     */
    fun loadComments(resourceId: String, isPage: Int, pageNo: Int, pageSize: Int = this.pageSize) {
        if (pageNo == 1) {
            iBaseView?.showLoadingDialog()
        }
        val options = mapOf<String, String>(
                "resourceId" to resourceId,
                "isPage" to isPage.toString(),
                "pageNo" to pageNo.toString(),
                "pageSize" to pageSize.toString()
        )

        subscribe(
                getApi().getComments(options),
                object : ResponseSubscriber<BaseResponse<List<CommentInfoBean>>>() {
                    // The second argument to getCommentSuc is true only for the first page.
                    override fun onSuccess(responseBaseResponse: BaseResponse<List<CommentInfoBean>>) {
                        if (pageNo == 1) {
                            iBaseView?.hideLoadDialog()
                            iBaseView?.getCommentSuc(responseBaseResponse.data, true)
                        } else {
                            iBaseView?.getCommentSuc(responseBaseResponse.data, false)
                        }
                    }

                    // The error is shown for every page, and getCommentFailed gets the same
                    // first-page flag as the success path.
                    override fun onFailure(msg: String, code: Int) {
                        iBaseView?.showErrorInfo(msg, code)
                        if (pageNo == 1) {
                            iBaseView?.hideLoadDialog()
                            iBaseView?.getCommentFailed(true)
                        } else {
                            iBaseView?.getCommentFailed(false)
                        }
                    }
                })
    }

    /**
     * Posts commentContent by commentUserId on resourceId. On success the view receives resourceId
     * back, not the created comment.
     */
    fun sendComment2(resourceId: String, commentUserId: String, commentContent: String) {
        iBaseView?.showLoadingDialog()
        val options = mapOf<String, String>(
                "resourceId" to resourceId,
                "commentUserId" to commentUserId,
                "commentContent" to commentContent
        )

        subscribe(
                getApi().sendComment(options),
                object : ResponseSubscriber<BaseResponse<Any>>() {
                    override fun onSuccess(responseBaseResponse: BaseResponse<Any>) {
                        iBaseView?.hideLoadDialog()
                        iBaseView.sendCommentSuc(resourceId)
                    }

                    override fun onFailure(msg: String, code: Int) {
                        iBaseView?.hideLoadDialog()
                        iBaseView?.showErrorInfo(msg, code)
                    }
                })
    }

    /**
     * Deletes the comment with this id, passing the id directly rather than in a map. position is
     * not sent; it is only handed back to deleteCommentSuc.
     */
    fun deleteComment2(id: String, position: Int) {
        iBaseView?.showLoadingDialog()
        subscribe(
                getApi().deleteComment(id),
                object : ResponseSubscriber<BaseResponse<Any>>() {
                    override fun onSuccess(responseBaseResponse: BaseResponse<Any>) {
                        iBaseView?.hideLoadDialog()
                        iBaseView.deleteCommentSuc(position)
                    }

                    override fun onFailure(msg: String, code: Int) {
                        iBaseView?.hideLoadDialog()
                        iBaseView?.showErrorInfo(msg, code)
                    }
                })
    }
}

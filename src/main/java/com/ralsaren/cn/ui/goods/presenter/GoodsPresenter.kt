/*
 * Drives goods publishing and image upload for an IGoodsView. Both publish methods follow the same
 * steps: they show a loading dialog, serialize the request to a JSON body and subscribe to the API
 * call through the base class. They then hide the dialog before reporting success or the error
 * message and code. uploadImage hands the file to FileUploadManager. On success it passes the
 * returned path to the view and then deletes the image selector's clip directory in a background
 * coroutine.
 */
package com.ralsaren.cn.ui.goods.presenter

import com.donkingliang.imageselector.utils.ImageUtil
import com.ralsaren.cn.IMApplication
import com.ralsaren.cn.R
import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.GoodsPageReq
import com.ralsaren.cn.bean.GoodsPageReqNew
import com.ralsaren.cn.common.ConfigOptions
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.goods.api.GoodsServiceAPI
import com.ralsaren.cn.ui.goods.view.IGoodsView
import com.ralsaren.cn.utils.FileUploadManager
import com.ralsaren.cn.utils.FileUtils
import com.ralsaren.cn.utils.JsonUtils
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * iBaseView, getApi() and subscribe come from BasePresenter2, typed here to IGoodsView and
 * GoodsServiceAPI.
 */
class GoodsPresenter : BasePresenter2<GoodsServiceAPI, IGoodsView>() {

    fun saleGoods(goodsPageReq: GoodsPageReq) {
        iBaseView.showLoadingDialog()
        val params1 = ConfigOptions.requestBody(JsonUtils.toJson2(goodsPageReq))
        // Both callbacks hide the dialog shown above before notifying the view.
        subscribe(getApi().saleGoods(params1),object : ResponseSubscriber<BaseResponse<String>>(){
            override fun onSuccess(goodsResponseBaseResponse: BaseResponse<String>) {
                iBaseView.hideLoadDialog()
                iBaseView.saleGoodsSuccess()
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg,code)
            }
        })
    }
    /**
     * Same flow as saleGoods, but it posts a GoodsPageReqNew to the reception-room endpoint and
     * reports through the same saleGoodsSuccess callback.
     */
    fun saleGoodsNew(goodsPageReq: GoodsPageReqNew) {
        iBaseView.showLoadingDialog()
        val params1 = ConfigOptions.requestBody(JsonUtils.toJson2(goodsPageReq))
        subscribe(getApi().saleGoodsNew(params1),object : ResponseSubscriber<BaseResponse<String>>(){
            override fun onSuccess(goodsResponseBaseResponse: BaseResponse<String>) {
                iBaseView.hideLoadDialog()
                iBaseView.saleGoodsSuccess()
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg,code)
            }
        })
    }


    /**
     * Returns uploadAsync's Deferred so the caller can await or cancel it. The first lambda
     * receives the uploaded image path, and the second receives the failure code.
     */
    fun uploadImage(path: String): Deferred<Any>?{
        iBaseView.showLoadingDialog()
        return FileUploadManager.instance.uploadAsync(File(path),
            { imagePath: String ->
                iBaseView.goodsImageUploadSuccess(imagePath)
                // 上传成功后清理图片选择器目录
                GlobalScope.launch {
                    // The directory delete runs on Dispatchers.Default so its file I/O stays off
                    // the thread that runs the success callback.
                    withContext(Dispatchers.Default){
                        FileUtils.deleteDirectory(ImageUtil.getImageCacheDir(IMApplication.context) + ImageUtil.CLIP_IMAGE_DIR)
                    }
                }
            },
            {code: Int ->
                iBaseView.showErrorInfo(context.getString(R.string.space_img_upload_failure),code)
                iBaseView.hideLoadDialog()
            })
    }

}

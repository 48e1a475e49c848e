/*
 * Callbacks that GoodsPresenter uses to report publish success and the uploaded image path.
 */
package com.ralsaren.cn.ui.goods.view

import com.base.library.main.mvp.view.IBaseView

interface IGoodsView : IBaseView{

    /**
     * 发布商品成功
     */
    fun saleGoodsSuccess()

    /**
     * 发布商品中上传图片成功
     */
    fun goodsImageUploadSuccess(imagePath: String)

}

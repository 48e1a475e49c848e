/*
 * Contract for a paged goods list. Success and failure both carry isRefresh, and a deletion is
 * reported by list position.
 */
package com.ralsaren.cn.ui.space.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.LivingRoomGoodsBean

interface ILivingRoomGoodsView : IBaseView {

    fun getLivingRoomGoodsSuccess(list: MutableList<LivingRoomGoodsBean>?, isRefresh: Boolean)

    fun getLivingRoomGoodsFailed(isRefresh: Boolean)

    fun deleteLivingRoomGoodsSuccess(position: Int)

}

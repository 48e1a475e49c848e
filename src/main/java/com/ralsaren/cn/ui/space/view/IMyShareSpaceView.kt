/*
 * Receives a single living-room record, which may be null.
 */
package com.ralsaren.cn.ui.space.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.LivingRoomBean

interface IMyShareSpaceView : IBaseView {

    fun getLivingRoomSuccess(info: LivingRoomBean?)

}

/*
 * Binds the living-room goods fragment layout; nothing else is overridden.
 */
package com.ralsaren.cn.ui.space.view

import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R

class LivingRoomGoodsView : BaseView() {


    override fun getLayoutID(): Int {
        return R.layout.fragment_living_room_goods
    }
}

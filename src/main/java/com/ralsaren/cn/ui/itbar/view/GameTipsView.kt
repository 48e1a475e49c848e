/*
 * Returns the layout that GameTipsFragment's image and label views are found in.
 */
package com.ralsaren.cn.ui.itbar.view

import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R

class GameTipsView : BaseView() {
    override fun getLayoutID() =  R.layout.fragment_game_tips
}

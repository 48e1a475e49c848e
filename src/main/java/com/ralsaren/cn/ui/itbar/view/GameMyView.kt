/*
 * Returns the fragment_game_my layout resource for its screen.
 */
package com.ralsaren.cn.ui.itbar.view

import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R

class GameMyView : BaseView() {
    override fun getLayoutID() = R.layout.fragment_game_my
}

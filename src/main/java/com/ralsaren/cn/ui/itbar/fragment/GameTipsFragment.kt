/*
 * Shows a static instructions screen with no presenter or view interface, and only swaps images
 * and a label according to the connection type.
 */
package com.ralsaren.cn.ui.itbar.fragment

import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.ui.itbar.view.GameTipsView
import kotlinx.android.synthetic.main.fragment_game_tips.*

/**
 *  Comments: 游戏使用说明 fragment
 */
class GameTipsFragment : AppBaseFragment<GameTipsView, BasePresenter<*>>() {
    // This returns null, and so does createViewInterface, because the screen loads no data.
    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun createViewInterface(): IBaseView? {
        return null
    }

    override fun initView() {
        // A missing "type" key gives 1, but null arguments give null, which falls through to the
        // else branch.
        val type = arguments?.getInt("type", 1)
        // Type 1 highlights the first tip image, and every other value highlights the second.
        if(type == 1){//otg
            ivConnectType.setImageResource(R.mipmap.otg_line_connect_icon)
            ivTipsOne.setImageResource(R.mipmap.tips_one_checked)
            ivTipsTwo.setImageResource(R.mipmap.tips_two_nor)
            tvConnectType.setText(R.string.otg_line)
        } else {
            ivConnectType.setImageResource(R.mipmap.bluetooth_connect_icon)
            ivTipsOne.setImageResource(R.mipmap.tips_one_nor)
            ivTipsTwo.setImageResource(R.mipmap.tips_two_checked)
            tvConnectType.setText(R.string.bluetooth)
        }

    }

    override fun initListeners() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

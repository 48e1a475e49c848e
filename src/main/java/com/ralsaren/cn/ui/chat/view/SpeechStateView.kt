/*
 * Minimal BaseView whose only job is to supply the fragment_speech_state layout resource.
 */
package com.ralsaren.cn.ui.chat.view

import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R

/**
 * 禁言
 */
class SpeechStateView : BaseView() {
    override fun getLayoutID(): Int {
        return R.layout.fragment_speech_state
    }
}

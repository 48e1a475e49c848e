/*
 * Receives a generated short code string; no failure callback is declared.
 */
package com.ralsaren.cn.ui.space.view

import com.base.library.main.mvp.view.IBaseView

interface IEncryptScanView : IBaseView {
    fun generateSimplecodeSuc(shortPbKeyCode: String)
}

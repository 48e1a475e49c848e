/*
 * Declares one callback for a finished identity card upload.
 */
package com.ralsaren.cn.ui.user.view

import com.base.library.main.mvp.view.IBaseView

/**
 * 上传身份证View
 */
interface IUploadIdCardView : IBaseView {
    fun uploadIdCardSuc()
}

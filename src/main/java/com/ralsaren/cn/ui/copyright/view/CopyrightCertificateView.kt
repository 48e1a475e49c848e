/*
 * Supplies the certificate list fragment's layout resource to the base view.
 */
package com.ralsaren.cn.ui.copyright.view

import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R

/**
 * 证书列表页布局（CopyrightCertificateFragment）
 */
class CopyrightCertificateView : BaseView() {
    override fun getLayoutID(): Int = R.layout.fragment_copyright_certificate
}

/*
 * Payment type callbacks. Loading pay types and sign views each have a success that carries a bean
 * and a failure with no arguments. The rest cover an aliPaySign string, a phone-and-password check
 * result that may be null, and an app sign-pay success.
 */
package com.ralsaren.cn.ui.home.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.CheckPhoneAndPwdBean
import com.ralsaren.cn.bean.WareHousePaySingBean
import com.ralsaren.cn.bean.WareHousePayTypeBean

interface IWareHousePayTypeView : IBaseView {

    fun getPayTYpeField()

    fun getPayTypeSuc(bean: WareHousePayTypeBean)

    fun paySingViewField()

    fun paySignViewSuc(bean: WareHousePaySingBean)

    fun aliPaySignSuc(sign: String)

    fun getCheckPhoneAndPwdSuc(info: CheckPhoneAndPwdBean?)
    fun appSignPaySuc()
}

/*
 * Upgrade callbacks. Capacity member loading and upgrading each report either a success with a
 * bean or a failure with no arguments, and upgrade success yields order info. The auto-pay
 * callbacks match those in IPayManagerView.
 */
package com.ralsaren.cn.ui.home.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.WareHouseUpgradeBean
import com.ralsaren.cn.bean.WareHouseUpgradeOrderInfo

//vip升级 view
interface IWareHouseUpgradeView : IBaseView {

    fun getCapacityMemberField()

    fun getCapacityMemberSuc(bean: WareHouseUpgradeBean)

    fun upgradeField()

    fun upgradeSuc(order: WareHouseUpgradeOrderInfo)

    fun openAutoPaySuc()

    fun openAutoAZFBPaySuc(order:String)
}

/*
 * Supplies IConsumeRecordView with consumption records. loadConsumeRecords builds the list in
 * memory without calling ConsumeRecordAPI and hands it straight to the view.
 */
package com.ralsaren.cn.ui.itbar.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.ConsumeRecordModel
import com.ralsaren.cn.ui.itbar.api.ConsumeRecordAPI
import com.ralsaren.cn.ui.itbar.view.IConsumeRecordView

/**
 * @description: 消费记录
 */
class ConsumeRecordPresenter : BasePresenter2<ConsumeRecordAPI, IConsumeRecordView>() {

    /**
     * 填充固定的示例数据
     */
    fun loadConsumeRecords() {
        // Seven entries are built. They differ only in the numeric suffix on gameName, and each
        // has money 12000, playTime "02:30:30" and the same createTime.
        val list = mutableListOf<ConsumeRecordModel>()
        val model = ConsumeRecordModel()
        model.createTime = "2019-10-1"
        model.gameName = "英雄联盟"
        model.money = 12000
        model.playTime = "02:30:30"
        list.add(model)
        val model2 = ConsumeRecordModel()
        model2.createTime = "2019-10-1"
        model2.gameName = "英雄联盟2"
        model2.money = 12000
        model2.playTime = "02:30:30"
        list.add(model2)
        val model3 = ConsumeRecordModel()
        model3.createTime = "2019-10-1"
        model3.gameName = "英雄联盟3"
        model3.money = 12000
        model3.playTime = "02:30:30"
        list.add(model3)
        val model4 = ConsumeRecordModel()
        model4.createTime = "2019-10-1"
        model4.gameName = "英雄联盟4"
        model4.money = 12000
        model4.playTime = "02:30:30"
        list.add(model4)
        val model5 = ConsumeRecordModel()
        model5.createTime = "2019-10-1"
        model5.gameName = "英雄联盟5"
        model5.money = 12000
        model5.playTime = "02:30:30"
        list.add(model5)
        val model6 = ConsumeRecordModel()
        model6.createTime = "2019-10-1"
        model6.gameName = "英雄联盟6"
        model6.money = 12000
        model6.playTime = "02:30:30"
        list.add(model6)
        val model7 = ConsumeRecordModel()
        model7.createTime = "2019-10-1"
        model7.gameName = "英雄联盟7"
        model7.money = 12000
        model7.playTime = "02:30:30"
        list.add(model7)
        // Delivered synchronously on the calling thread, with no loading dialog and no failure
        // path.
        iBaseView.getDataSuccess(list, true)
    }
}

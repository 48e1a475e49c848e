/*
 * Serves the recharge detail view with ten records built locally instead of calling
 * RechargeDetailAPI, and delivers them synchronously to getDetailDatasSunccess.
 */
package com.ralsaren.cn.ui.my.friendcheck

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.RechageDetailModel
import com.ralsaren.cn.ui.my.api.RechargeDetailAPI
import com.ralsaren.cn.ui.my.view.IRachargeDetailView
import java.util.UUID

/**
 * @Desc： 充值记错的页面
 */
class RechargeDetailPresenter :BasePresenter2<RechargeDetailAPI, IRachargeDetailView>() {

    fun loadDetailData(){
        val list = buildDetailList()
        iBaseView.getDetailDatasSunccess(list)
    }

    // 生成固定的模拟充值记录
    private fun buildDetailList(): List<RechageDetailModel> {
        val list = ArrayList<RechageDetailModel>()
        for (i in 0..9) {
            var time : String
            // Even and odd indices get different fixed timestamp prefixes, and the last seconds
            // digit is the index, so i = 3 ends in ":03".
            if (i % 2 == 0) {
                time = "2018-11-10 10:10:0$i"
            }else{
                time = "2018-12-10 10:10:0$i"
            }
            // Each record gets a fresh random UUID string.
            var model = RechageDetailModel(time,UUID.randomUUID().toString(),"￥39.00")
            list.add(model)
        }
        return list
    }


}

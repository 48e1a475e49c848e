/*
 * Result callbacks that deliver data which may be null, a regain success, and the key head id
 * after a fail-count query.
 */
package com.ralsaren.cn.ui.chainkey.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.FindPwdResultBean

interface IFindKeyResultView : IBaseView {

    /** 获取数据成功 */
    fun getDataSuccess(model: FindPwdResultBean?)

    /** 重新发送申请成功 */
    fun regainSuc()

    /** 成功获取失败次数 */
    fun getFailNumSuc(keyHeadId: String)
}

/*
 * MVP view callbacks for task-list load results and task deletion.
 */
package com.ralsaren.cn.ui.system.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.GiftBagTaskBean

interface IGiftBagTaskView : IBaseView {


    fun getTaskSuc(list: List<GiftBagTaskBean?>?, isRefresh:Boolean)
    /**
     * Failure carries only the refresh flag, with no error detail.
     */
    fun getTaskFailed( isRefresh:Boolean)
    //删除邀请任务成功
    fun deleteTaskSuc(bean: GiftBagTaskBean)
}

/*
 * Task list callbacks for load success and failure. closeTaskSuc hands back an Int position.
 */
package com.ralsaren.cn.ui.home.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.TaskBean

interface ITaskManagerView : IBaseView {

    fun getTaskSuc(list: List<TaskBean>?)

    fun getTaskFailed()

    fun closeTaskSuc(position:Int)
}

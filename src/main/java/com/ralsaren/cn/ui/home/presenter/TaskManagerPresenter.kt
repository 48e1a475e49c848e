/*
 * Loads the user's tasks in one unpaged request and closes single tasks, reporting both to
 * ITaskManagerView. Loading the list shows no dialog, and on failure it calls getTaskFailed
 * without the message or code. Closing a task shows the dialog and reports errors through
 * showErrorInfo. The position given to deleteTask2 is only echoed back to closeTaskSuc, so it must
 * still point at the same row when the reply arrives.
 */
package com.ralsaren.cn.ui.home.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.TaskBean
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.home.api.TaskManagerApi
import com.ralsaren.cn.ui.home.view.ITaskManagerView

class TaskManagerPresenter : BasePresenter2<TaskManagerApi, ITaskManagerView>() {

    fun loadTaskList(userId: String) {
        val params: Map<String, String> = mapOf("userId" to userId, "isPage" to 0.toString()) //不分页
        addSubscription(apiService.getTaskList(params), object : com.ralsaren.cn.http.subscriber.ResponseSubscriber<BaseResponse<List<TaskBean>>>() {
            override fun onSuccess(orderResponse: BaseResponse<List<TaskBean>>) {

                val taskList = ArrayList<TaskBean>()

                // 按 imei 分组后再依次放回列表
                val groupList = orderResponse.data.groupBy { it.imei }

                // groupBy keeps keys in the order they first appear and keeps each group in its
                // original order. Tasks with imei A, B, A therefore come out as A, A, B, so equal
                // imeis become adjacent without any sorting.
                groupList.forEach{ tasks ->
                    tasks.value.forEach{taskList.add(it)}
                }

                iBaseView.getTaskSuc(taskList)
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.getTaskFailed()
            }
        })
    }


    /**  关闭任务 */
    fun deleteTask2(id: String , position:Int) {
        iBaseView.showLoadingDialog()
        val params: MutableMap<String, String> = mutableMapOf("id" to id)

        addSubscription(apiService.deleteTask(params), object : com.ralsaren.cn.http.subscriber.ResponseSubscriber<BaseResponse<Any>>() {
            override fun onSuccess(result: BaseResponse<Any>) {
                iBaseView.hideLoadDialog()
                iBaseView.closeTaskSuc(position)
            }
            override fun onFailure(msg: String, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg,code)
            }
        })
    }

}

/*
 * Fetches the current user's unpaged living room list and trims it with IdFilter, an Rx map step,
 * before the view sees it. A loading dialog opens on subscribe and closes on success or error.
 */
package com.ralsaren.cn.ui.space.presenter

import com.ralsaren.cn.bean.LivingRoomNewBean
import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.extend.bindLifecycle
import com.ralsaren.cn.extend.subscribe
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.space.api.LivingRoomAPI
import com.ralsaren.cn.ui.space.view.ILivingRoomView
import com.ralsaren.cn.utils.AppUtils
import rx.functions.Func1

class LivingRoomPresenter : BasePresenter2<LivingRoomAPI, ILivingRoomView>() {
    /**
     * 获取直播间列表
     */
    fun loadLivingRooms(livingIds: Array<String>?) {
        // isPage goes as the string "0", because the map holds only strings.
        val params = mapOf("userId" to AppUtils.getUserId(), "isPage" to 0.toString())
        api.getLivingRoomList(params).map(IdFilter(livingIds)).bindLifecycle(lifeCycleAction).doOnSubscribe {
            iBaseView?.showLoadingDialog()
        }.subscribe(this, {
            // On success the list is delivered before the dialog hides, while the error path hides
            // it first.
            iBaseView?.getLivingRoomSuccess(it.data, true)
            iBaseView?.hideLoadDialog()
        }, { s, code ->
            iBaseView?.hideLoadDialog()
            iBaseView?.showErrorInfo(s, code)
        })
    }

    /**
     * Changes the response it is given and returns that same object.
     */
    class IdFilter(private val ids: Array<String>?) : Func1<BaseResponse<MutableList<LivingRoomNewBean>>, BaseResponse<MutableList<LivingRoomNewBean>>> {
        override fun call(response: BaseResponse<MutableList<LivingRoomNewBean>>?): BaseResponse<MutableList<LivingRoomNewBean>>? {
            return filterLivingRooms(response)
        }

        /**
         * 只保留 id 在 ids 中的直播间，ids 为空时结果为空列表
         */
        private fun filterLivingRooms(response: BaseResponse<MutableList<LivingRoomNewBean>>?): BaseResponse<MutableList<LivingRoomNewBean>>? {
            // A null response or null data passes through unchanged.
            if (response?.data != null) {
                val list: ArrayList<LivingRoomNewBean> = ArrayList()
                response.data?.forEach { livingRoomBean ->
                    if (ids != null && ids.contains(livingRoomBean.id)) {
                        list.add(livingRoomBean)
                    }
                }
                // Replaces data with a new list instead of removing items from the old one.
                response.data = list
            }
            return response
        }
    }
}

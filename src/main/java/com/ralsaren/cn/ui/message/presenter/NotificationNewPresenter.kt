/*
 * Loads, clears and deletes notifications, taking the current user's ID from AppUtils for the list
 * and clear-all calls. Each method passes an API call and a one-off subscriber to subscribe.
 * Success goes to a view callback, and failures go to showErrorInfo. The delete methods show a
 * loading dialog that each callback closes, and deleteNotifications can skip the dialog or the
 * success callback through its flags.
 */
package com.ralsaren.cn.ui.message.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.NotificationItemBean
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.message.api.NotificationNewAPI
import com.ralsaren.cn.ui.message.view.INotificationNewView
import com.ralsaren.cn.utils.AppUtils

class NotificationNewPresenter : BasePresenter2<NotificationNewAPI, INotificationNewView>() {


    fun loadNotifications() {
        subscribe(
            getApi().getNotificationList(AppUtils.instance.getUserId()),
            object : ResponseSubscriber<BaseResponse<List<NotificationItemBean>>>() {

                override fun onSuccess(response: BaseResponse<List<NotificationItemBean>>) {
                    iBaseView.getNotificationSuc(response.data);
                }

                // A failed load only shows the error; the view gets no separate failure callback.
                override fun onFailure(s: String?, i: Int) {
                    iBaseView.showErrorInfo(s, i);
                }
            }
        )
    }

    fun clearAllNotifications() {
        // Both callbacks hide this dialog, so it closes on success and on failure alike.
        iBaseView?.showLoadingDialog()
        subscribe(
            getApi().deleteAllNotification(AppUtils.instance.getUserId()),
            object :ResponseSubscriber<BaseResponse<Any>>(){

                override fun onSuccess(response: BaseResponse<Any>) {
                    iBaseView?.hideLoadDialog()
                    iBaseView.deleteAllNotificationSuc();
                }

                override fun onFailure(s: String?, i: Int) {
                    iBaseView?.hideLoadDialog()
                    iBaseView.showErrorInfo(s, i);
                }
            }
        )
    }

    /**
     * showLoading guards both showing and hiding the dialog, so this method never hides a dialog
     * it did not open. Setting notifySuccess to false suppresses deleteNotificationSuc, but
     * failures still reach showErrorInfo; for example, passing false and false deletes with no
     * visible effect unless the call fails.
     */
    fun deleteNotifications(ids: String, position: Int,showLoading: Boolean=true, notifySuccess: Boolean=true) {
        if (showLoading)iBaseView?.showLoadingDialog()
        subscribe(
            getApi().deleteNotification(ids),
            object : ResponseSubscriber<BaseResponse<Any>>() {
                override fun onSuccess(response: BaseResponse<Any>) {
                    if (showLoading) iBaseView?.hideLoadDialog()
                    if (notifySuccess) {iBaseView.deleteNotificationSuc(position);}
                }

                override fun onFailure(s: String?, i: Int) {
                    if (showLoading)  iBaseView?.hideLoadDialog()
                    iBaseView.showErrorInfo(s, i);
                }

            }
        )
    }
}

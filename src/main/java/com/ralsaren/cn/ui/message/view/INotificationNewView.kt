/*
 * Callbacks reporting a notification load, the deletion of one item at a given position, and the
 * deletion of all items.
 */
package com.ralsaren.cn.ui.message.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.NotificationItemBean

interface INotificationNewView : IBaseView {
    fun getNotificationSuc(list:List<NotificationItemBean>?)

    fun deleteNotificationSuc(positon:Int)

    fun deleteAllNotificationSuc()
}

/*
 * Binds MyOrderAPI to MyOrderView through BasePresenter2 and adds no members of its own.
 */
package com.ralsaren.cn.ui.my.friendcheck

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.ui.my.api.MyOrderAPI
import com.ralsaren.cn.ui.my.view.MyOrderView

class MyOrderPresenter:BasePresenter2<MyOrderAPI,MyOrderView>() {
}

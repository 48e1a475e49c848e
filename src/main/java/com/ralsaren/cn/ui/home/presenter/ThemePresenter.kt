/*
 * Sends the chosen theme and backdrop types for the current user in one request and tells
 * IThemeView whether it succeeded.
 */
package com.ralsaren.cn.ui.home.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.home.api.ThemeAPI
import com.ralsaren.cn.ui.home.view.IThemeView
import com.ralsaren.cn.utils.AppUtils

class ThemePresenter : BasePresenter2<ThemeAPI, IThemeView>() {

    /**
     * 更新系统主题
     */
    fun updateSystemTheme2(themeType: Int, backdropType:Int) {
        iBaseView?.showLoadingDialog()
        // The user id goes under the key id, not userId as elsewhere in these presenters. Both
        // types are sent as decimal strings, so a themeType of 2 becomes "2".
        val params: Map<String, String> = mapOf(
            "id" to AppUtils.instance.getUserId(),
            "themeType" to themeType.toString(),
            "backdropType" to backdropType.toString()
        )

        addSubscription(apiService.updateSystemTheme(params), object : com.ralsaren.cn.http.subscriber.ResponseSubscriber<BaseResponse<Any>>() {
            // No response data is read; updateThemeSuc only confirms the request completed.
            override fun onSuccess(response: BaseResponse<Any>) {
                iBaseView.updateThemeSuc()
                iBaseView?.hideLoadDialog()
            }
            override fun onFailure(msg: String, code: Int) {
                iBaseView.showErrorInfo(msg,code)
                iBaseView?.hideLoadDialog()
            }
        })
    }

}

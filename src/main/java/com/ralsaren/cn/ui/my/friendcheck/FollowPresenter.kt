/*
 * Presenter for a follow list that either serves built-in sample data at once or fetches one page
 * from the server and hands the result to the view. The second argument of getDataSuccess is false
 * for sample data and pageNo == 1 for server data, so the view can tell a first page apart.
 * Cancelling a follow does no request here; the presenter only passes the position back to the
 * view.
 */
package com.ralsaren.cn.ui.my.friendcheck

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.FollowInfo
import com.ralsaren.cn.bean.FollowModel
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.my.api.FollowAPI
import com.ralsaren.cn.ui.my.view.IFollowView

class FollowPresenter : BasePresenter2<FollowAPI,IFollowView>() {
    /**
     * Default page size for loadFollows, sent as the string "20".
     */
    val pageSize = 20

    /**
     * 加载关注数据
     * @param userId 用户id
     * @param isPage 是否分页
     * @param type 1 加载本地示例数据  3 从服务端加载
     */
    fun loadFollows(
        userId: String,
        isPage: Int = 1,
        pageNo: Int,
        pageSize:Int = this.pageSize,
        type: Int = 1
    ) {
        // Every value is turned into a string; the map is only sent when type is 3.
        val key = mapOf("userId" to userId, "isPage" to isPage.toString(), "pageSize" to pageSize.toString(), "pageNo" to pageNo.toString())
        // Any type other than 1 or 3 does nothing, and no dialog is shown.
        when (type) {
            1 -> {
                var info = mockFollowInfo()
                iBaseView.getDataSuccess(info,false)
            }
            3 -> {
                iBaseView.showLoadingDialog()
                subscribe(getApi().getPersonal(key), object : ResponseSubscriber<BaseResponse<FollowInfo>>() {
                    override fun onSuccess(response: BaseResponse<FollowInfo>) {
                        iBaseView.hideLoadDialog()
                        var info = response.data
                        // The flag is true only for page 1, so later pages report false.
                        iBaseView.getDataSuccess(info,pageNo==1)
                    }

                    override fun onFailure(s: String?, i: Int) {
                        iBaseView.hideLoadDialog()
                        iBaseView.showErrorInfo(s,i)
                    }
                })
            }
        }
    }

    fun notifyCancelFollow(model: FollowModel, position: Int) {
        // The model is not used; only the position reaches the view.
        iBaseView.cancelFollowSuccess(position)
    }

    private fun mockFollowInfo(): FollowInfo {
        var followinfo = FollowInfo()
        var data = ArrayList<FollowModel>()
        // The list is attached before filling, so each later add shows up in followinfo.data.
        followinfo.data = data
        // total is set on its own and does not match the eight entries added below.
        followinfo.total = 12232
        data.add(
            FollowModel(
                "http://img.qqleju.com/uploads/allimg/150504/04-035628_581.jpg", "京东", "1838383838",
                123, "12344人"
            )
        )
        data.add(
            FollowModel(
                "http://img.qqleju.com/uploads/allimg/150504/04-035627_699.jpg", "安妮", "1393939939",
                10, "15万"
            )
        )
        data.add(
            FollowModel(
                "http://img.qqleju.com/uploads/allimg/150504/04-035625_470.jpg", "可可", "1383838834",
                101, "151万"
            )
        )
        data.add(
            FollowModel(
                "http://img.qqleju.com/uploads/allimg/150504/04-035627_699.jpg", "安妮", "1393939939",
                10, "15万"
            )
        )
        data.add(
            FollowModel(
                "http://img.qqleju.com/uploads/allimg/150504/04-035627_699.jpg", "安妮", "1393939939",
                10, "15万"
            )
        )
        data.add(
            FollowModel(
                "http://img.qqleju.com/uploads/allimg/150504/04-035627_699.jpg", "安妮", "1393939939",
                10, "15万"
            )
        )
        data.add(
            FollowModel(
                "http://img.qqleju.com/uploads/allimg/150504/04-035627_699.jpg", "安妮", "1393939939",
                10, "15万"
            )
        )
        data.add(
            FollowModel(
                "http://img.qqleju.com/uploads/allimg/150504/04-035627_699.jpg", "安妮", "1393939939",
                10, "15万"
            )
        )
        return followinfo
    }


}

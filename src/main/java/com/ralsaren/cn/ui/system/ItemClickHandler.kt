/*
 * Handles a tap on a launcher item. Unless a delete animation is still running, the tap opens a
 * popup with two actions. Its open action launches the posts screen and clears the item's unread
 * markers. Its delete action explodes the icon and, once the animation ends, drops the bean and
 * brings the adapter and the layout's item count back in step.
 */
package com.ralsaren.cn.ui.system

import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageView
import com.ralsaren.cn.R
import com.ralsaren.cn.bean.SystemBean
import com.ralsaren.cn.extend.isNull
import com.ralsaren.cn.extend.startActivity
import com.ralsaren.cn.recycleview.RecycleViewLayout
import com.ralsaren.cn.ui.posts.PostsActivity
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.ExplosionField
import com.ralsaren.cn.widget.popu.AppCirclePopu
import kotlin.jvm.functions.Function4

class ItemClickHandler(private val activity: SystemActivity) : Function4<SystemBean?, Int, ImageView, ConstraintLayout, Unit> {
    override fun invoke(bean: SystemBean?, position: Int, ivImage: ImageView, layoutItemRoot: ConstraintLayout) {
        // pendingUpdateFlag stays true from a delete until its explosion ends. A tap during that
        // window only makes the item visible again, without opening another popup.
        if (!activity.pendingUpdateFlag) {
            AppCirclePopu(ivImage, bean, activity, onItemClick = {
                if (!isNull(bean?.moduleConfigId)) {
                    activity.startActivity<PostsActivity>(
                        "type" to bean?.moduleConfigId,
                        "name" to bean?.appName,
                        "url" to bean?.logo
                    )
                    // Stores 0 under this module's id, alongside the badge fields reset on the
                    // bean below.
                    AppUtils.putUserConfig(bean?.moduleConfigId ?: "", 0)
                    bean?.noRedNum = 0
                    bean?.isShowMessage = false
                    bean?.isShowProgressBar = false
                    activity.systemAdapter.notifyDataSetChanged()
                }
            }, onDelete = {
                layoutItemRoot.visibility = View.INVISIBLE
                if (bean != null) {
                    activity.pendingUpdateFlag = true // 防止重复触发
                    // The bean is removed from displayedBeans only when the animation ends, so the
                    // list keeps the item while it explodes.
                    activity.mExplosionField.explodeView(ivImage, object : ExplosionField.ExplosionEndListener {
                        override fun onEnd() {
                            activity.displayedBeans.remove(bean)  // 移除记录
                            activity.systemAdapter.notifyDataSetChanged()
                            // The custom layout keeps its own item count, so it is set again from
                            // the adapter after the removal.
                            activity.findViewById<RecycleViewLayout>(R.id.launcherSystem).setItemCount(activity.systemAdapter.itemCount)  // 添加数量同步
                            activity.pendingUpdateFlag = false // 重置标记
                        }
                    })
                    // The presenter is called right away, while the animation is still running.
                    activity.presenter.removeItem(bean, ivImage)
                }
            }).initPopup()
        } else {
            layoutItemRoot.visibility = View.VISIBLE
        }
    }

}

/*
 * Shows a queue of popups one at a time from a TaskPopBean: space-theme popups first, then system
 * notices sent to GiftBagActivity, then activity task popups. Constructing the manager starts the
 * queue. Each popup's callback removes its entry and calls showNextPopup again, so the lists
 * themselves hold the queue state and shrink as the user goes through them. Qualifying notices
 * stay in their list while GiftBagActivity handles them, until skipSysNotice clears them and
 * resumes.
 */
package com.ralsaren.cn.ui.system.presenter

import android.app.Activity
import com.ralsaren.cn.bean.GiftBagInfoBean
import com.ralsaren.cn.bean.TaskPopBean
import com.ralsaren.cn.ui.system.GiftBagActivity
import com.ralsaren.cn.widget.popu.ChristmasPopu
import com.ralsaren.cn.widget.popu.GiftBagTaskPopup
import com.ralsaren.cn.widget.popu.NewYearDayPopup
import com.ralsaren.cn.extend.isNull
import com.ralsaren.cn.extend.postMessage
import com.ralsaren.cn.extend.startActivity

/**
 * taskData is changed in place. When it is null, nothing is ever shown.
 */
class TaskPopManager constructor(private val activity: Activity, private val taskData: TaskPopBean?) {

    init {
        showNextPopup()
    }

    /**
     * 跳过显示系统通知
     */
    fun skipSysNotice() {
        // Clearing the whole list lets showNextPopup move past notices on to the activity tasks.
        taskData?.sysNoticeList?.clear()
        showNextPopup()
    }

    /**
     * True when taskData is null or all three lists are null or empty. It stays false while
     * notices wait for skipSysNotice.
     */
    val isPopupQueueEmpty: Boolean
        get() {
            if (taskData.isNull()) return true
            if (taskData?.spaceThemeDtoList?.isNotEmpty() == true) return false
            if (taskData?.sysNoticeList?.isNotEmpty() == true) return false
            if (taskData?.activityTaskList?.isNotEmpty() == true) return false
            return true
        }

    private fun showNextPopup() {
        taskData ?: return
        taskData.spaceThemeDtoList?.let {
            if (it.isNotEmpty()) {
                it[0].run {
                    // A theme is shown only when both codes equal 1 and sysTime lies strictly
                    // between startTime and endTime. For example, with a window of 100 to 200,
                    // sysTime 150 shows the theme and sysTime 200 does not. sysTime must be
                    // non-null here or the !! throws.
                    if (closeCode == 1 && haveCode == 1 && taskData.sysTime!! > startTime && taskData.sysTime!! < endTime) {
                        // Only ids "4" and "5" have popups. Other themes are dropped and the next
                        // entry is tried.
                        when (id) {
                            "4" -> {
                                ChristmasPopu(activity) {
                                    taskData.spaceThemeDtoList!!.remove(this)
                                    postMessage(131337, id)
                                    showNextPopup()
                                }
                            }
                            "5" -> {
                                NewYearDayPopup(activity) {
                                    taskData.spaceThemeDtoList!!.remove(this)
                                    postMessage(131337, id)
                                    showNextPopup()
                                }
                            }
                            else -> {
                                // Dropped entries recurse at once, so a run of skipped themes is
                                // worked through within one call.
                                it.remove(this)
                                showNextPopup()
                            }
                        }
                    } else {
                        it.remove(this)
                        showNextPopup()
                    }
                }
                // Returns after handling the head theme, so only one popup is open at a time.
                // Later lists wait until the theme list is empty or null.
                return
            }
        }

        taskData.sysNoticeList?.let {
            if (it.isNotEmpty()) {
                // Only notices with ids "1", "2" or "3" go to GiftBagActivity. The list is cleared
                // here only when none qualify; otherwise skipSysNotice does that.
                val infoList = arrayListOf<GiftBagInfoBean>()
                it.forEach { giftBagInfoBean ->
                    when (giftBagInfoBean.id) {
                        "1", "2", "3" -> {
                            infoList.add(giftBagInfoBean)
                        }
                    }
                }
                if (infoList.isNotEmpty()) {
                    activity.startActivity<GiftBagActivity>("infoList" to infoList)
                } else {
                    it.clear()
                    showNextPopup()
                }
                // Qualifying notices are not removed, so isPopupQueueEmpty stays false until
                // skipSysNotice is called.
                return
            }
        }

        taskData.activityTaskList?.let {
            if (it.isNotEmpty()) {
                // Only the first task is shown. Its callback removes the bean it reports and shows
                // the next one, until the list is empty.
                GiftBagTaskPopup(activity, it[0]) { giftBagTaskBean ->
                    postMessage(131334, giftBagTaskBean.id)
                    it.remove(giftBagTaskBean)
                    showNextPopup()
                }
            }
        }
    }
}

/*
 * Shows a full-screen popup that lists subareas as selectable rows, colours each row by its
 * crowding state, and passes the chosen row's id and name to onChooseClick. All the work happens
 * in the constructor: it inflates the layout, adds one row per subarea, wires the click handlers
 * and then shows the popup. The row click handlers and the next-step button share the selection
 * through mViewSelectedIndex. Rows are added in list order, so that index works both as a position
 * in subareas and as a child position in layoutChooseRegion.
 */
package com.ralsaren.cn.widget.popu

import android.app.Activity
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import com.base.library.util.ToastUtil
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.bean.SubareaBean
import com.ralsaren.cn.utils.DateUtils
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.widget.base.BasePopup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChooseRegionPopup(mActivity: Activity, val subareas: List<SubareaBean>?,
                        onChooseClick: ((regionId: String?, subareaName: String?) -> Unit)) : BasePopup(mActivity) {
    val activity = mActivity
        @JvmName("getPopupActivity") get
    var layoutChooseRegion: LinearLayout? = null
        private set
    private var layoutRegionContainer: ConstraintLayout? = null
    private var tvNextStep: CustomTextView? = null
    var regionId: String? = null
    /**
     * Stays -1 when subareas is null or empty or every entry has crowdedState 3, so the next-step
     * button then shows the please-choose toast.
     */
    var mViewSelectedIndex = -1  //记录选中条目的下标
    /**
     * Set once the first selectable row is found, so only one row is selected by default.
     */
    private var isGetDefaultSelect = false
    init {
        val view = inflateView(R.layout.popu_choose_region)
        layoutChooseRegion = view.findViewById(R.id.layoutChooseRegion)
        layoutRegionContainer = view.findViewById(R.id.layoutRegionContainer)
        tvNextStep = view.findViewById(R.id.tvNextStep)

        // Full screen, so the popup covers the whole window and a tap on the surrounding container
        // can dismiss it.
        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.MATCH_PARENT
        subareas?.forEachIndexed { index, subareaBean ->
            // view 实例化
            val regionView: View = View.inflate(activity, R.layout.popu_choose_region_item, null)
            val layoutRegionItem = regionView.findViewById<ConstraintLayout>(R.id.layoutRegionItem)
            val tvServerName: CustomTextView = regionView.findViewById(R.id.tvServerName)
            val tvServerStatus: CustomTextView = regionView.findViewById(R.id.tvServerStatus)
            val tvServerPing: CustomTextView = regionView.findViewById(R.id.tvServerPing)
            val tvServerRefresh: ImageView = regionView.findViewById(R.id.tvServerRefresh)
            tvServerName.text = subareaBean.subareaName
            // Any crowdedState other than 1, 2 or 3 leaves the row's default text, colours and
            // background.
            when (subareaBean.crowdedState) {
                1 -> {
                    // 空闲 绿色
                    tvServerStatus.text = activity.getString(R.string.text_free)
                    tvServerStatus.setTextColor(ContextCompat.getColor(activity, R.color.color_server_free))
                    tvServerPing.setTextColor(ContextCompat.getColor(activity, R.color.color_server_free))
                    regionView.setBackgroundResource(R.drawable.region_item_bg_selector_green)
                }

                2 -> {
                    //拥挤 橙色
                    tvServerStatus.text = activity.getString(R.string.text_crowded)
                    tvServerStatus.setTextColor(ContextCompat.getColor(activity, R.color.color_server_crowd))
                    tvServerPing.setTextColor(ContextCompat.getColor(activity, R.color.color_server_crowd))
                    regionView.setBackgroundResource(R.drawable.region_item_bg_selector_orange)
                }

                3 -> {
                    // 满员 红色
                    tvServerStatus.text = activity.getString(R.string.text_full)
                    tvServerStatus.setTextColor(ContextCompat.getColor(activity, R.color.color_server_full))
                    tvServerPing.setTextColor(ContextCompat.getColor(activity, R.color.color_server_full))
                    regionView.setBackgroundResource(R.drawable.region_item_bg_selector_red)
                }

            }
            // 获取延迟时间
            GlobalScope.launch {
                // The latency is computed in a background coroutine, and only the text assignment
                // is switched to the main thread. The coroutine runs in GlobalScope, so it is not
                // tied to the popup's lifetime.
                val deferred = async {
                    DateUtils.getPingLatency()
                }
                withContext(Dispatchers.Main) {
                    tvServerPing.text = deferred.await()
                }
            }
            // layoutParams
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(activity, 48f))
            layoutParams.topMargin = DensityUtils.dpToPx(activity, 10f)
            layoutParams.leftMargin = DensityUtils.dpToPx(activity, 20f)
            layoutParams.rightMargin = DensityUtils.dpToPx(activity, 20f)
            // 默认选中第一个未满的区域
            if (subareaBean.crowdedState != 3 && !isGetDefaultSelect) {
                layoutRegionItem.isSelected = true
                mViewSelectedIndex = index
                isGetDefaultSelect = true
            }
            layoutRegionItem?.layoutParams = layoutParams
            layoutChooseRegion?.addView(regionView)
            regionView.setOnClickListener {
                // Full rows can never be selected, whether by default or by a click.
                if (subareaBean.crowdedState == 3) {
                    ToastUtil.showStyledToast(activity, activity.resources.getString(R.string.text_choose_region_full))
                    return@setOnClickListener
                }
                // Clears the old selection by child position, which relies on child indexes
                // matching list indexes.
                if (mViewSelectedIndex >= 0) {
                    if (index != mViewSelectedIndex) {
                        layoutChooseRegion?.getChildAt(mViewSelectedIndex)!!.isSelected = false
                    }
                }
                // Clicking the row that is already selected just keeps it selected.
                mViewSelectedIndex = index
                layoutRegionItem.isSelected = true
            }
            // 刷新
            tvServerRefresh.setOnClickListener {
                GlobalScope.launch {
                    val refreshDeferred = async {
                        DateUtils.getPingLatency()
                    }
                    withContext(Dispatchers.Main) {
                        tvServerPing.text = refreshDeferred.await()
                    }
                } }
        }

        //点击容器区域关闭
        layoutRegionContainer?.setOnClickListener {
            dismiss()
        }
        tvNextStep?.setOnClickListener {
            // A selection is present unless no selectable row existed.
            if (mViewSelectedIndex >= 0) {
                // regionId is also kept on the public field, so it can still be read after the
                // popup is dismissed.
                regionId = subareas!![mViewSelectedIndex].id
                val subareaName = subareas!![mViewSelectedIndex].subareaName
                onChooseClick(regionId, subareaName)
                dismiss()
            } else {
                ToastUtil.showStyledToast(activity, activity.resources.getString(R.string.text_please_choose_region))
            }
        }
        // Called at the end of init, so constructing the popup also displays it.
        showAtCenter()
    }
}

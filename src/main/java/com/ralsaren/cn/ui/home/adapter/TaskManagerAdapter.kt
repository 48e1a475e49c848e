/*
 * Shows a list of tasks, each with a name, an icon and a device label, and reports taps on the
 * close button through onCloseListener. Rows belonging to one device are grouped by showing the
 * device label only on the first row of a run with equal imei. The icon comes from moduleType,
 * whichModule and url, combined with the theme passed to the constructor, so one task can look
 * different under each theme.
 */
package com.ralsaren.cn.ui.home.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.TaskBean
import com.ralsaren.cn.extend.loadImage
import com.ralsaren.cn.utils.ClickThrottle
import com.makeramen.roundedimageview.RoundedImageView

/**
 * theme selects the icon set. Values 1 and 0 both use the theme2-style resources, and any other
 * value, null included, uses the plain set.
 */
class TaskManagerAdapter(private val context: Context?, val theme: Int?) :
    RecycleBaseAdapter<TaskBean, TaskManagerAdapter.ViewHolder>() {
    /**
     * Receives the task and its adapter position when the close button is tapped.
     */
    var onCloseListener: ((taskBean: TaskBean, position: Int) -> Unit)? = null


    // 实现抽象方法
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindItemViewHolder(holder, position)
    }


    // 创建内部类ViewHolder继承BaseViewHolder
    inner class ViewHolder(itemView: View) :
        BaseViewHolder<TaskBean?>(itemView) {
        private val typeView: CustomTextView = itemView.findViewById(R.id.tvType)
        private val iconView: RoundedImageView = itemView.findViewById(R.id.ivIcon)
        private val nameView: CustomTextView = itemView.findViewById(R.id.tvName)
        private val closeView: ImageView = itemView.findViewById(R.id.ivClose)

        init {
            closeView.setOnClickListener {
                // 避免快速点击
                if (ClickThrottle.isFrequentClick()) return@setOnClickListener

                // adapterPosition gives the item's current place in the data at tap time. This can
                // differ from the position that bind received if items have moved since.
                onCloseListener?.invoke(getItem(adapterPosition), adapterPosition)
            }

        }

        override fun bind(bean: TaskBean?, position: Int) {
            // A null bean binds nothing, so the row keeps whatever the recycled view showed last.
            bean?.run {
                nameView.text = taskName
                typeView.text = deviceName
                // Compares each task's imei with the previous task's. For imeis A, A, B the label
                // is visible, gone, visible. This grouping only works if tasks of one device sit
                // next to each other in the list.
                if (position == 0) {
                    typeView.visibility = View.VISIBLE
                } else {
                    if (imei == (getItem(position - 1) as TaskBean).imei) {
                        typeView.visibility = View.GONE
                    } else {
                        typeView.visibility = View.VISIBLE
                    }
                }
                // moduleType 1 selects a bundled icon chosen by whichModule. Every other type uses
                // the url, or a per-type default when there is none.
                if (moduleType == 1) {
                    // 加载系统模块图标
                    if (theme == 1) {
                        // A whichModule value with no branch here, such as 10, leaves the image
                        // the view already had.
                        when (whichModule) {
                            1 -> iconView.setImageResource(R.mipmap.icon_private_space_theme2)
                            2 -> iconView.setImageResource(R.mipmap.icon_share_space_theme2)
                            3 -> iconView.setImageResource(R.mipmap.icon_chain_key_theme2)
                            4 -> iconView.setImageResource(R.mipmap.icon_calendar_theme)
                            5 -> iconView.setImageResource(R.mipmap.icon_notebook_theme2)
                            6 -> iconView.setImageResource(R.mipmap.icon_weather_theme2)
                            7 -> iconView.setImageResource(R.mipmap.icon_calculator_theme2)
                            0 -> iconView.setImageResource(R.mipmap.icon_system_shangyunshang)
                            8 -> iconView.setImageResource(R.mipmap.icon_system_wallet_theme2)
                            9 -> iconView.setImageResource(R.mipmap.icon_system_empty_theme2)
                            11 -> iconView.setImageResource(R.mipmap.icon_system_theme2)
                        }
                    } else if (theme == 0) {
                        // This table matches the theme 1 table case for case, so themes 0 and 1
                        // give identical system icons.
                        when (whichModule) {
                            1 -> iconView.setImageResource(R.mipmap.icon_private_space_theme2)
                            2 -> iconView.setImageResource(R.mipmap.icon_share_space_theme2)
                            3 -> iconView.setImageResource(R.mipmap.icon_chain_key_theme2)
                            4 -> iconView.setImageResource(R.mipmap.icon_calendar_theme)
                            5 -> iconView.setImageResource(R.mipmap.icon_notebook_theme2)
                            6 -> iconView.setImageResource(R.mipmap.icon_weather_theme2)
                            7 -> iconView.setImageResource(R.mipmap.icon_calculator_theme2)
                            0 -> iconView.setImageResource(R.mipmap.icon_system_shangyunshang)
                            8 -> iconView.setImageResource(R.mipmap.icon_system_wallet_theme2)
                            9 -> iconView.setImageResource(R.mipmap.icon_system_empty_theme2)
                            11 -> iconView.setImageResource(R.mipmap.icon_system_theme2)
                        }
                    } else {
                        // The fallback set for any theme other than 0 or 1, using the resources
                        // without the theme suffix.
                        when (whichModule) {
                            1 -> iconView.setImageResource(R.mipmap.icon_private_space)
                            2 -> iconView.setImageResource(R.mipmap.icon_share_space)
                            3 -> iconView.setImageResource(R.mipmap.icon_chain_key)
                            4 -> iconView.setImageResource(R.mipmap.icon_calendar)
                            5 -> iconView.setImageResource(R.mipmap.icon_notebook)
                            6 -> iconView.setImageResource(R.mipmap.icon_weather)
                            7 -> iconView.setImageResource(R.mipmap.icon_calculator)
                            11 -> iconView.setImageResource(R.mipmap.icon_system_theme)
                            0 -> iconView.setImageResource(R.mipmap.icon_system_shangyunshang)
                            8 -> iconView.setImageResource(R.mipmap.icon_system_wallet)
                            9 -> iconView.setImageResource(R.mipmap.icon_system_empty)
                        }
                    }

                } else {
                    // 加载应用图标
                    if (!url.isNullOrEmpty()) {
                        // A non-empty url loads a remote image, with icon_app_logo passed along to
                        // loadImage.
                        iconView.loadImage(url, R.mipmap.icon_app_logo)
                    } else {
                        // 默认图标
                        if (theme == 1) {
                            // Without a url, the default depends on moduleType. Types 2, 3 and 4
                            // have icons, and 4 uses icon_work_house in every theme. Any other
                            // type leaves the image unchanged.
                            when (moduleType) {
                                2 -> iconView.setImageResource(R.mipmap.icon_yingyongshangdian_theme2)
                                3 -> iconView.setImageResource(R.mipmap.icon_yunwangba_theme2)
                                4 -> iconView.setImageResource(R.mipmap.icon_work_house)
                            }
                        } else if (theme == 0) {
                            when (moduleType) {
                                2 -> iconView.setImageResource(R.mipmap.icon_yingyongshangdian_theme2)
                                3 -> iconView.setImageResource(R.mipmap.icon_yunwangba_theme2)
                                4 -> iconView.setImageResource(R.mipmap.icon_work_house)
                            }
                        } else {
                            when (moduleType) {
                                2 -> iconView.setImageResource(R.mipmap.icon_yingyongshangdian)
                                3 -> iconView.setImageResource(R.mipmap.icon_yunwangba)
                                4 -> iconView.setImageResource(R.mipmap.icon_work_house)
                            }
                        }
                    }
                }
            }


        }

    }

    // 创建ViewHolder
    private fun createItemViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing the parent with attachToRoot false lets the row take layout params from the
        // parent while the RecyclerView attaches the view itself.
        val view = layoutInflater.inflate(R.layout.adapte_task_manager, parent, false)
        return ViewHolder(view)
    }

    // 绑定ViewHolder
    private fun bindItemViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position), position)
    }
}

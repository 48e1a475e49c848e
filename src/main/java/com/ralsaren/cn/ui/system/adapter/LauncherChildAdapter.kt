/*
 * Renders the launcher grid of SystemBean entries, each row showing an icon, a name, a message
 * indicator and an optional week and date. Creating a ViewHolder converts its paddings to pixels
 * and reloads the adapter-wide systemTheme from the current user's stored config, so bindData uses
 * whatever the latest holder read. Long press and tap on the icon, and tap on the indicator, go to
 * the three callback fields with the bean at the holder's current adapterPosition; an unset
 * callback is skipped.
 */
package com.ralsaren.cn.ui.system.adapter

import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.SystemBean
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.utils.ImageLoadUtils
import com.ralsaren.greendao.biz.CommonConfigBiz

class LauncherChildAdapter : RecycleBaseAdapter<SystemBean, RecyclerView.ViewHolder>() {

    //系统主题，默认1
    var systemTheme: Int? = 1

    /**
     * Called on long press of the icon with the bean, its position, the icon and the row root; the
     * press is always consumed.
     */
    var itemLongClickListener: ((SystemBean, Int, ImageView, ConstraintLayout) -> Unit)? = null
    var smileClickListener: ((SystemBean) -> Unit)? = null
    var iconClickListener: ((SystemBean, View) -> Unit)? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItemViewHolder(holder as ViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent!!, viewType)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.item_system_child_list, parent, false)
        return ViewHolder(view)
    }

    fun bindItemViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(getItem(position) as SystemBean?, position)
    }

    inner class ViewHolder : BaseViewHolder<SystemBean> {
        private val iconView: ImageView
        private val moduleNameView: TextView
        private val itemRootLayout: ConstraintLayout
        private val paddingSmall: Int
        private val paddingLarge: Int
        private val loadingSmileView: ImageView
        private val weekTextView: CustomTextView
        private val dateTextView: CustomTextView

        constructor(itemView: View) : super(itemView) {
            iconView = itemView.findViewById(R.id.ivSystemIcon)
            moduleNameView = itemView.findViewById(R.id.tvSystemModuleName)
            itemRootLayout = itemView.findViewById(R.id.layoutItemRoot)
            // Converted once per holder: 10dp for row edges and built-in icons, 15dp around loaded
            // app logos.
            paddingSmall = DensityUtils.dip2px(itemRootLayout.context, 10f)
            paddingLarge = DensityUtils.dip2px(itemRootLayout.context, 15f)
            loadingSmileView = itemView.findViewById(R.id.ivLoadingSmile)
            weekTextView = itemView.findViewById(R.id.tvWeek)
            dateTextView = itemView.findViewById(R.id.tvDate)

            var userId = AppUtils.getUserId()

            // The key is the user id followed by "_system_theme", falling back to 1; the result
            // overwrites the field for every row.
            systemTheme = CommonConfigBiz.getInstance().getIntCommonConfig(
                    userId + "_system_theme", 1)

            iconView.setOnLongClickListener { v ->
                itemLongClickListener?.let { it(getItem(adapterPosition) as SystemBean, adapterPosition, iconView, itemRootLayout) }
                true
            }

            loadingSmileView.setOnClickListener { smileClickListener?.let { it(getItem(adapterPosition) as SystemBean) } }

            iconView.setOnClickListener { v -> iconClickListener?.let { it(getItem(adapterPosition) as SystemBean, v) } }
        }

        override fun bindData(bean: SystemBean?, position: Int) {
            when {
                // The first four positions get top padding; after that, positions at or past count
                // minus count % 4 get bottom padding, e.g. with 10 items, 10 - 2 = 8, so 8 and 9
                // do.
                adapterPosition < 4 -> {
                    itemRootLayout.setPadding(0, paddingSmall, 0, 0)
                }
                //剩余最后刚好够4个的pos
                getItemCount() - getItemCount() % 4 <= adapterPosition -> {
                    itemRootLayout.setPadding(0, 0, 0, paddingSmall)
                }
                else -> itemRootLayout.setPadding(0, 0, 0, 0)
            }
            // Non-system entries load bean.logo, or a gray shape when it is null or empty; system
            // entries use the bundled icon resource and name.
            if (bean != null && !bean.isSystem) {
                iconView.setPadding(paddingLarge, paddingLarge, paddingLarge, paddingLarge)
                if (bean.logo.isNullOrEmpty())
                    iconView.setImageResource(R.drawable.shape_corner_gray)
                else
                    ImageLoadUtils.loadBitmap(bean.logo, iconView)
                moduleNameView.text = bean.appName
            } else {
                iconView.setPadding(paddingSmall, paddingSmall, paddingSmall, paddingSmall)
                moduleNameView.text = bean?.name
                iconView.setImageResource(bean?.icon ?: 0)
            }
            // On the first bind with a message, isShowProgressBar is false: the animation starts,
            // the flag is stored on the bean, and 360 ms later the static smile replaces it; later
            // binds show the smile and return without touching the week and date views.
            if (bean?.isShowMessage!!) {
                if (bean?.isShowProgressBar!!) {
                    loadingSmileView.setImageResource(R.drawable.icon_system_message_smile)
                    return
                } else {
                    (loadingSmileView.drawable as AnimationDrawable).start()
                    bean?.isShowProgressBar = true
                    loadingSmileView.postDelayed(object : Runnable {
                        override fun run() {
                            loadingSmileView.setImageResource(R.drawable.icon_system_message_smile)
                        }
                    }, 360L)
                }
            } else {
                // Without a message, a positive noRedNum still shows the smile; zero or less shows
                // the default icon.
                if (bean?.noRedNum!! > 0)
                    loadingSmileView.setImageResource(R.drawable.icon_system_message_smile)
                else
                    loadingSmileView.setImageResource(R.drawable.icon_system_message_default)
            }
            // Shown only when both strings are non-empty; theme 1 colours the week with
            // color_ff3b4a and the date black, any other theme uses white.
            if (bean?.week != null && bean?.week!!.isNotEmpty() && bean.date != null && bean.date!!.isNotEmpty()) {
                when (systemTheme) {
                    1 -> {
                        weekTextView?.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_ff3b4a))
                        dateTextView?.setTextColor(Color.BLACK)
                    }
                    else -> {
                        weekTextView?.setTextColor(Color.WHITE)
                        dateTextView?.setTextColor(Color.WHITE)
                    }
                }
                weekTextView?.visibility = View.VISIBLE
                dateTextView?.visibility = View.VISIBLE
                weekTextView?.text = bean?.week
                dateTextView?.text = bean?.date
            } else {
                weekTextView?.visibility = View.GONE
                dateTextView?.visibility = View.GONE
            }
        }

    }

}

/*
 * Shows games in a grid of spanCount columns, each cell with an icon, a name and an action button
 * whose label and enabled state depend on the user's VIP flag. Each holder records its adapter
 * position in bind, and the click listeners installed once in init use that position to look up
 * the item. They then call iconClickListener or addWindowListener, whichever is set at click time.
 * bind also works out the row count from itemCount and spanCount so that only cells in the last
 * row get bottom padding.
 */
package com.ralsaren.cn.ui.itbar.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.GameModel
import com.ralsaren.cn.extend.loadImage
import com.ralsaren.cn.extend.setTextColorRes
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.DensityUtils
import com.makeramen.roundedimageview.RoundedImageView

class GameItemAdapter : RecycleBaseAdapter<GameModel, RecyclerView.ViewHolder>() {
    var iconClickListener: ((model: GameModel, position: Int) -> Unit)? = null

    var addWindowListener: ((model: GameModel, position: Int) -> Unit)? = null

    /**
     * Columns per row, used only for the last-row padding. It should match the grid's layout
     * manager and must not be 0, since bind divides by it.
     */
    var spanCount = 1

    /**
     * Read once when the adapter is built, so a change in VIP status shows only in a newly built
     * adapter.
     */
    val isVipUser: Boolean = AppUtils.instance.isVipUser

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            createHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
            bindHolder(holder as BaseViewHolder<GameModel>, position)


    fun createHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<GameModel> {
        val view = layoutInflater.inflate(R.layout.adapter_game_item, parent, false)
        return ViewHolder(view)
    }

    fun bindHolder(holder: BaseViewHolder<GameModel>, position: Int) {
        holder.bind(getItem(position), position)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<GameModel>(itemView) {
        /**
         * Adapter position of the current binding, updated on each bind so the click handlers,
         * created once per holder, act on the item now shown.
         */
        private var position = 0

        private val icon: RoundedImageView = itemView.findViewById(R.id.ivIcon)

        private val name: CustomTextView = itemView.findViewById(R.id.tvName)

        private val addWindowButton: CustomTextView = itemView.findViewById(R.id.tvAddWindow)

        init {
            icon.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    if (ClickThrottle.isFrequentClick()) {
                        return
                    }
                    // A null item skips the callback, and a callback that is still null is not
                    // invoked.
                    getItem(position)?.let {
                        iconClickListener?.invoke(it, position)
                    }
                }
            })

            addWindowButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    if (ClickThrottle.isFrequentClick()) {
                        return
                    }
                    getItem(position)?.let {
                        addWindowListener?.invoke(it, position)
                    }
                }
            })
        }

        override fun bind(model: GameModel?, position: Int) {
            this.position = position

            if (isVipUser) {
                addWindowButton.text = itemView.context.getString(R.string.second_play)
            } else {
                addWindowButton.text = itemView.context.getString(R.string.onlookers)
                // For non-VIP users the button is enabled and blue only for the single hard-coded
                // gameId. Every other game, including a null model, gets a disabled grey button.
                if ("9aadc94dc5e442678c546eba264a74f4" != model?.gameId) {
                    addWindowButton.isEnabled = false
                    addWindowButton.setTextColorRes(R.color.color_88)
                } else {
                    addWindowButton.isEnabled = true
                    addWindowButton.setTextColorRes(R.color.text_color_blue)
                }
            }

            model?.let {
                icon.loadImage(it.logoUrl, R.color.gray)
                name.text = it.gameName ?: ""
            }

            val count: Int
            // Row count is the ceiling of itemCount / spanCount, e.g. 7 items over 3 columns give
            // 2 + 1 = 3 rows.
            count = if (itemCount % spanCount == 0) {
                itemCount / spanCount
            } else {
                itemCount / spanCount + 1
            }
            // Only items in the last row get bottom padding
            if ((position + 1) / spanCount != count && (((position + 1) % spanCount == 0) || ((position + 1) / spanCount + 1 != count))) {
                // With 7 items and 3 columns, position 5 has (5 + 1) % 3 == 0 and lands here with
                // no padding. Position 6 gives 7 / 3 = 2 and 2 + 1 == 3 rows, so it falls to the
                // else branch and gets 18dp.
                itemView.setPadding(0, 0, 0, 0)
            } else {
                itemView.setPadding(0, 0, 0, DensityUtils.dip2px(itemView.context, 18f))
            }
        }
    }
}

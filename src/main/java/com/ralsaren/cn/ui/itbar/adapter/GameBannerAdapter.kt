/*
 * Feeds a looping image banner: the adapter reports an effectively endless item count and maps
 * each adapter position back onto the data list with a modulo. Each holder loads the item's
 * logoUrl into its single ImageView, with createHolder and bindHolder doing the work for the
 * RecyclerView callbacks.
 */
package com.ralsaren.cn.ui.itbar.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.GameModel
import com.ralsaren.cn.extend.loadImage

class GameBannerAdapter : RecycleBaseAdapter<GameModel, RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            createHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
            bindHolder(holder as BaseViewHolder<GameModel>, position)

    fun createHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<GameModel> {
        val view = layoutInflater.inflate(R.layout.adapter_game_banner, parent, false)
        return ViewHolder(view)
    }

    fun bindHolder(holder: BaseViewHolder<GameModel>, position: Int) {
        // Wraps the endless position into the data range, e.g. 3 items at position 7 give 7 % 3 =
        // 1. The count of 0 for an empty list means this never runs with a zero divisor.
        val pos = position % dataList.size
        holder.bind(dataList[pos], pos)
    }

    // Practically endless so the banner can keep scrolling around the data
    override fun getItemCount(): Int {
        return if (dataList.size == 0) 0 else Integer.MAX_VALUE
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<GameModel>(itemView) {
        private val banner: ImageView = itemView.findViewById(R.id.ivBanner)

        override fun bind(model: GameModel?, position: Int) {
            model?.let {
                banner.loadImage(it.logoUrl)
            }
        }
    }
}

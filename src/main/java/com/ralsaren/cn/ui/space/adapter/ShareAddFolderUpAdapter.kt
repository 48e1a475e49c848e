/*
 * Turns a list of HouseFileBean entries into rows inflated from the upload transfer layout.
 * createHolder builds a ViewHodler, and bindHolder hands it the item at that position through the
 * base bind.
 */
package com.ralsaren.cn.ui.space.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.HouseFileBean

class ShareAddFolderUpAdapter : RecycleBaseAdapter<HouseFileBean, RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as BaseViewHolder<HouseFileBean>, position)
    }

    /**
     * The position parameter receives the view type from onCreateViewHolder and does not affect
     * the layout.
     */
    fun createHolder(viewGroup: ViewGroup, position: Int): BaseViewHolder<HouseFileBean> {
        val inflate = layoutInflater.inflate(R.layout.transfer_item_upload, viewGroup, false)
        return ViewHodler(inflate)
    }

    fun bindHolder(holder: BaseViewHolder<HouseFileBean>, position: Int) {
        // getItem already returns HouseFileBean here, so no cast is needed.
        holder.bind(getItem(position), position)
    }


    inner class ViewHodler(itemView: View) : BaseViewHolder<HouseFileBean>(itemView) {

        private val ivUploadState = itemView.findViewById<ImageView>(R.id.transfer_state_iv)
    }
}

/*
 * Lists the tasks of an activity as plain text rows, one per ActivityTaskInfoListBean.
 * onCreateViewHolder inflates the row and finds its single text view, and onBindViewHolder casts
 * the item at the position and passes it to bindData, which shows the bean's content.
 */
package com.ralsaren.cn.ui.system.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.ActivityTaskInfoListBean

class InviteTaskDetailAdaper : RecycleBaseAdapter<Any, RecyclerView.ViewHolder> {

    private val hostContext: Context?

    constructor(context: Context?) {
        hostContext = context
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindViewHolder(holder as ViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent!!, viewType)
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.adapter_invite_task_detail_item, parent, false)
        return ViewHolder(view)
    }

    fun bindViewHolder(holder: ViewHolder, position: Int) {
        // A null item passes the cast; an item of any other type throws ClassCastException here.
        holder.bindData(getItem(position) as ActivityTaskInfoListBean?, position)
    }

    inner class ViewHolder : BaseViewHolder<ActivityTaskInfoListBean>{
        private val nameView: CustomTextView
        constructor(itemView: View) : super(itemView) {
            nameView = itemView.findViewById(R.id.tvInviteDetailName)

        }

        override fun bindData(bean: ActivityTaskInfoListBean?, position: Int) {
            // A null bean sets the text to null, so a recycled row shows no leftover content.
            nameView.text = bean?.content

        }
    }
}

/*
 * Shows a list of tools, each as an icon and a name taken from a ToolsBean. Creation and binding
 * are delegated to createHolder and bindHolder.
 */
package com.ralsaren.cn.ui.space.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.ToolsBean

class ToolsAdapter : RecycleBaseAdapter<Any, RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as BaseViewHolder<ToolsBean>, position)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    fun createHolder(parent: ViewGroup, position: Int): BaseViewHolder<ToolsBean> {
        return ViewHolder(layoutInflater.inflate(R.layout.adapter_tools, parent, false))
    }

    fun bindHolder(holder: BaseViewHolder<ToolsBean>, position: Int) {
        // The non-null cast means every item must be a non-null ToolsBean.
        holder.bind(getItem(position) as ToolsBean, position)
    }

    inner class ViewHolder(view: View) : BaseViewHolder<ToolsBean>(view) {

        private val iconView = view.findViewById<ImageView>(R.id.ivIcon)
        private val nameView = view.findViewById<TextView>(R.id.tvName)

        init {
            view.setOnClickListener {  }
        }

        override fun bind(bean: ToolsBean?, position: Int) {
            bean?.let {
                // toolsUrl is passed as a drawable resource id, not loaded as a URL.
                iconView.setImageResource(it.toolsUrl)
                nameView.text = it.toolsName
            }
        }
    }

}

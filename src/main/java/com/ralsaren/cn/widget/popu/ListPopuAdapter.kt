/*
 * Feeds a RecyclerView with one centered TextView per ListPopuModel. setData copies the given list
 * into the adapter's own list and refreshes every row. Binding picks the item's selected or normal
 * color and forwards taps to itemClickListener with the item and its current position.
 */
package com.ralsaren.cn.widget.popu

import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.ralsaren.cn.bean.ListPopuModel

/**
 * 列表弹窗的适配器：每项一行文字，选中项用 selectColor
 */
class ListPopuAdapter<T : ListPopuModel> : RecyclerView.Adapter<ListPopuAdapter.ViewHolder>() {

    private val data = ArrayList<T>()
    var textSize: Float = 0f
    var itemClickListener: ((data: T, position: Int) -> Unit)? = null

    fun setData(list: List<T>) {
        data.clear()
        // The adapter keeps its own copy, so later changes to the caller's list appear only after
        // another setData.
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val textView = TextView(parent.context)
        textView.gravity = Gravity.CENTER
        // The value is 12 dp in pixels; the horizontal padding below is twice that, 24 dp.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, parent.resources.displayMetrics).toInt()
        textView.setPadding(padding * 2, padding, padding * 2, padding)
        textView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ViewHolder(textView)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = data[position]
        val textView = holder.itemView as TextView
        textView.text = model.content ?: ""
        // A textSize of 0 keeps the TextView's default; a positive value is taken as pixels, not
        // sp.
        if (textSize > 0) textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        textView.setTextColor(if (model.isSelect) model.selectColor else model.color)
        // adapterPosition is read at tap time, so it follows moves since binding and is -1
        // (NO_POSITION) if the item was removed.
        textView.setOnClickListener { itemClickListener?.invoke(model, holder.adapterPosition) }
    }

    class ViewHolder(itemView: TextView) : RecyclerView.ViewHolder(itemView)
}

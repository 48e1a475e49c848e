/*
 * Binds AreaCodeBean rows, each with a country name, a "+"-prefixed phone code and a letter header
 * shown only on the first row of its group, and reports taps through itemClickListener.
 * findPositionByLetter gives the side bar a row to scroll to.
 */
package com.ralsaren.cn.ui.login.adapter

import android.support.constraint.Group
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.AreaCodeBean
import com.ralsaren.cn.extend.getLastClickTime
import com.ralsaren.cn.extend.setLastClickTime

class SelectAreaCodeAdapter : RecycleBaseAdapter<AreaCodeBean, SelectAreaCodeAdapter.ViewHolder>() {
    var itemClickListener: ((AreaCodeBean) -> Unit)? = null

    inner class ViewHolder : BaseViewHolder<AreaCodeBean> {
        constructor(itemView: View) : super(itemView) {
            val countryTv = itemView.findViewById<CustomTextView>(R.id.countryTv)
            countryTv.setOnClickListener {
                val now = System.currentTimeMillis()
                // ignore repeated clicks within 450 ms
                if (now - countryTv.getLastClickTime() > 450L || countryTv is Checkable) {
                    countryTv.setLastClickTime(now)
                    // The position is read at tap time because holders are reused for different
                    // rows.
                    itemClickListener?.invoke(getItem(this@ViewHolder.adapterPosition))
                }
            }
        }

        override fun bind(bean: AreaCodeBean?, position: Int) {
            super.bind(bean, position)
            bean?.let {
                itemView.findViewById<CustomTextView>(R.id.countryTv).text = bean.name
                itemView.findViewById<CustomTextView>(R.id.areaCodeTv).text = "+" + bean.phoneCode

                if (it.isFirstLetterInGroup) {
                    itemView.findViewById<Group>(R.id.letterGroup).visibility = View.VISIBLE
                    itemView.findViewById<CustomTextView>(R.id.letterTv).text = bean.letter

                } else {
                    // The header is hidden here because a reused view may still show one from an
                    // earlier row.
                    itemView.findViewById<Group>(R.id.letterGroup).visibility = View.GONE
                }
            }
        }

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindItemViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = layoutInflater.inflate(R.layout.item_area_code, parent, false)
        return ViewHolder(itemView)
    }

    fun bindItemViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position), position)
    }

    fun findPositionByLetter(letter: String): Int {
        var resultIndex = -1
        // return@forEachIndexed only ends this lambda call, so the loop keeps going; the
        // resultIndex check is what keeps the first match.
        dataArrayList.forEachIndexed { index, sortItem ->
            if (sortItem.letter == letter && resultIndex == -1) {
                resultIndex = index
                return@forEachIndexed
            }
        }
        return resultIndex
    }
}

/*
 * Shows room goods as a list where, for the room creator, an extra "add" tile sits at adapter
 * position 0 and every goods item is shifted down by one. Clicks, deletions and taps on the add
 * tile are passed to the listener properties, and the adapter never changes its own data. A long
 * press by the creator turns on a shared editMode flag and redraws every row so each one shows a
 * delete icon. exitEditMode turns the flag off again. Each goods row shows one of three states:
 * bought, free, or a price with an icon.
 */
package com.ralsaren.cn.ui.space.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.LivingRoomGoodsBean
import com.ralsaren.cn.extend.loadImage
import com.ralsaren.cn.extend.setTextColorRes

class LivingRoomGoodsAdapter(private val context: Context?, val isCreator: Boolean) : RecycleBaseAdapter<LivingRoomGoodsBean, BaseViewHolder<LivingRoomGoodsBean>>() {

    var itemClickListener: ((LivingRoomGoodsBean, Int) -> Unit)? = null
    /**
     * Receives the bean and its adapter position, not its data index; removing the item is left to
     * the caller.
     */
    var itemDeleteListener: ((LivingRoomGoodsBean, Int) -> Unit)? = null
    var addItemListener: (() -> Unit)? = null
    var editModeListener: (() -> Unit)? = null

    /**
     * Shared by all holders, so flipping it and calling notifyDataSetChanged changes the delete
     * icon on every visible row at once.
     */
    private var editMode = false

    // The creator sees an extra "add" item at position 0
    override fun getItemCount(): Int {
        return if (isCreator) dataArrayList.size + 1 else dataArrayList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<LivingRoomGoodsBean> {
        return if (isCreator) {
            // viewType is only consulted for creators; for others, position 0 still reports
            // TYPE_ADD but gets an ordinary goods holder.
            if (viewType == TYPE_ADD) {
                AddViewHolder(layoutInflater.inflate(R.layout.adapter_living_room_goods_add, parent, false))
            } else {
                ViewHolder(layoutInflater.inflate(R.layout.adapter_living_room_goods_item, parent, false))
            }
        } else {
            ViewHolder(layoutInflater.inflate(R.layout.adapter_living_room_goods_item, parent, false))
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<LivingRoomGoodsBean>, position: Int) {
        if (isCreator) {
            if (holder is AddViewHolder) {
                holder.bindData(null, position)
            } else {
                // Subtracts one because the add tile takes position 0, so adapter position 3 shows
                // data index 2.
                holder.bindData(getItem(position - 1), position)
            }
        } else {
            holder.bindData(getItem(position), position)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            TYPE_ADD
        } else {
            TYPE_NORMAL
        }
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<LivingRoomGoodsBean>(itemView) {

        private val goodsBgView = itemView.findViewById<ImageView>(R.id.ivGoodsBg)
        private val deleteView = itemView.findViewById<ImageView>(R.id.ivDelete)
        private val goodsNameView = itemView.findViewById<CustomTextView>(R.id.tvGoodsName)
        private val freeView = itemView.findViewById<CustomTextView>(R.id.tvFree)
        private val yiTongBaoView = itemView.findViewById<ImageView>(R.id.ivYiTongBao)
        private val priceView = itemView.findViewById<CustomTextView>(R.id.tvPrice)

        init {
            itemView.setOnClickListener {
                // Undoes the add-tile offset the same way as onBindViewHolder, but still passes
                // the raw adapterPosition to the listener.
                val bean = if (isCreator) getItem(adapterPosition - 1) else getItem(adapterPosition)
                itemClickListener?.invoke(bean, adapterPosition)
            }
            itemView.setOnLongClickListener {
                // Edit mode starts only once per session; further long presses do nothing until
                // exitEditMode resets the flag.
                if (isCreator && !editMode) {
                    editModeListener?.invoke()
                    editMode = true
                    notifyDataSetChanged()
                }
                // Returning true consumes the long press so the ordinary click listener does not
                // also fire.
                true
            }
            deleteView.setOnClickListener {
                // Uses the same offset as the row click, so the bean matches the row whose delete
                // icon was tapped.
                val bean = if (isCreator) getItem(adapterPosition - 1) else getItem(adapterPosition)
                itemDeleteListener?.invoke(bean, adapterPosition)
            }
        }

        override fun bindData(bean: LivingRoomGoodsBean?, position: Int) {
            bean ?: return
            goodsBgView.loadImage(bean.imgUrl, R.mipmap.icon_goods)
            goodsNameView.text = bean.goodsName
            if (editMode) {
                deleteView.visibility = View.VISIBLE
            } else {
                deleteView.visibility = View.GONE
            }
            // The bought check comes first, so an item with goodsConstant 1 shows "bought" even
            // when payType is also 1.
            if (bean.goodsConstant == 1) {
                freeView.visibility = View.VISIBLE
                yiTongBaoView.visibility = View.GONE
                priceView.visibility = View.GONE
                freeView.setTextColorRes(R.color.color_blue_35b5f)
                freeView.setText(R.string.bought)
            } else if (bean.payType == 1) {
                freeView.visibility = View.VISIBLE
                yiTongBaoView.visibility = View.GONE
                priceView.visibility = View.GONE
                freeView.setTextColorRes(R.color.text_color_red)
                freeView.setText(R.string.free)
            } else {
                freeView.visibility = View.GONE
                yiTongBaoView.visibility = View.VISIBLE
                priceView.visibility = View.VISIBLE
                priceView.text = bean.goodsPrice
            }
        }
    }

    inner class AddViewHolder(itemView: View) : BaseViewHolder<LivingRoomGoodsBean>(itemView) {
        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    addItemListener?.invoke()
                }
            })
        }

        /**
         * The add tile carries no data, so there is nothing to bind.
         */
        override fun bindData(bean: LivingRoomGoodsBean?, position: Int) {

        }
    }

    /**
     * Does not call editModeListener; it only hides the delete icons by rebinding all rows.
     */
    fun exitEditMode() {
        editMode = false
        notifyDataSetChanged()
    }

    companion object {
        private const val TYPE_NORMAL = 0
        private const val TYPE_ADD = 1
    }
}

/*
 * Shows the images chosen for a new post as a list of strings, where a null or empty string stands
 * for an add-image cell. Each row loads its image, and only rows with a real image show a close
 * icon. Taps on a row and on the close icon pass through ClickThrottle, then go with the item
 * string and adapter position to the listeners from setItemClickListener and
 * setCloseClickListener. Long presses pass the layout position to itemLongClickListener, except at
 * position 0. Nothing in this adapter edits the list, so removing an image is left to whoever
 * handles the close listener.
 */
package com.ralsaren.cn.ui.posts.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.ImageLoadUtils

/**
 * @describe 帖子图片Adapter
 */
class WritePostsAdapter(context: Context?) : RecycleBaseAdapter<String, RecyclerView.ViewHolder>() {

    private var context: Context? = context
    /**
     * Receives the item string, which is empty for the add cell, and its adapter position.
     */
    private var itemClickListener: ((item: String, position: Int) -> Unit)? = null //列表item点击事件
    private var itemLongClickListener: ((position: Int) -> Unit)? = null //列表item长按事件
    private var closeClickListener: ((item: String, position: Int) -> Unit)? = null //移除图片事件

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as ViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    fun setItemClickListener(listener: ((item: String, position: Int) -> Unit)?) {
        itemClickListener = listener
    }

    fun getItemClickListener() = itemClickListener

    fun getItemLongClickListener() = itemLongClickListener

    fun setCloseClickListener(listener: ((item: String, position: Int) -> Unit)?) {
        closeClickListener = listener
    }

    fun getCloseClickListener() = closeClickListener
    override fun getItemCount() = dataList.size

    inner class ViewHolder(itemView: View) : BaseViewHolder<String>(itemView) {

        private val postsImage = itemView.findViewById<ImageView>(R.id.ivPostsImage) //帖子图片
        private val closeIcon =  itemView.findViewById<ImageView>(R.id.ivPostsClose) //关闭图标
        init {
            itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // A tap that ClickThrottle reports as too frequent is dropped before it
                    // reaches the listener.
                    if (ClickThrottle.isFrequentClick())
                        return
                    val m = getItemClickListener()
                    m?.invoke(getItem(adapterPosition) as String, adapterPosition)
                }
            })
            itemView.setOnLongClickListener(object : View.OnLongClickListener{
                override fun onLongClick(v: View?): Boolean {
                    // Position 0 never triggers the long-press listener; layoutPosition is the
                    // position as currently laid out, unlike the adapterPosition used by the click
                    // handlers.
                    if(layoutPosition!=0){
                        val b = getItemLongClickListener()
                        b?.invoke(layoutPosition)
                    }
                    // Returning false leaves the long press unconsumed, so Android may still
                    // deliver a click on release, which then goes through the throttled click
                    // handler.
                    return false
                }

            })
            closeIcon.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (ClickThrottle.isFrequentClick())
                        return
                    val m = getCloseClickListener()
                    m?.invoke(getItem(adapterPosition) as String, adapterPosition)
                }
            })
        }

        override fun bindData(item: String?, position: Int) {
            // Null and empty strings both show the add placeholder with the close icon hidden, so
            // the add cell offers no close action.
            if(item.isNullOrEmpty()){
                postsImage.setImageResource(R.mipmap.icon_posts_add)
                closeIcon.visibility =   View.GONE
            }else{
                ImageLoadUtils.loadBitmap(item, postsImage, R.mipmap.icon_posts_image)
                // Set in both branches because a recycled holder can move between the add cell and
                // an image row.
                closeIcon.visibility =   View.VISIBLE
            }
        }
    }

    /**
     * The second argument receives the view type and is ignored, since every row inflates the same
     * layout.
     */
    fun createItemViewHolder(parent: ViewGroup, position: Int): ViewHolder {
        val view = inflater.inflate(R.layout.item_write_posts_list, parent, false)
        return ViewHolder(view)
    }

    fun bindItem(holder: ViewHolder, position: Int) {
        holder.bindData(getItem(position) as String?, position)

    }
}

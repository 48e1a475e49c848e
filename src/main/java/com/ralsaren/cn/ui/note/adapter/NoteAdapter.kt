/*
 * Shows NoteInfo items as note rows with a swipe menu, and passes row, share and delete taps to
 * optional callbacks set by the owner. onCreateViewHolder inflates the row layout into a
 * ViewHodler, whose init wires the click handlers once per view. onBindViewHolder then feeds the
 * item at that position to bindData. The handlers read adapterPosition when clicked, so they
 * report the row's current position, not the one it was bound at.
 */
package com.ralsaren.cn.ui.note.adapter

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.NoteInfo
import com.ralsaren.cn.utils.DateUtils
import com.mcxtzhang.swipemenulib.SwipeMenuLayout

/**
 * Only type 1 lets a row show the share button; null, 0 or any other value keeps it hidden.
 */
class NoteAdapter(val type: Int? = 0) : RecycleBaseAdapter<NoteInfo, RecyclerView.ViewHolder>() {
    var itemClickListener: ((NoteInfo, position: Int) -> Unit)? = null
    var shareClickListener: ((NoteInfo, position: Int) -> Unit)? = null
    var deleteClickListener: ((NoteInfo, position: Int) -> Unit)? = null
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because every holder comes from onCreateViewHolder, which only builds
        // ViewHodler.
        bindItemViewHolder(holder as ViewHodler, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    inner class ViewHodler(itemView: View) : BaseViewHolder<NoteInfo>(itemView) {
        private val deleteText: TextView = itemView.findViewById(R.id.tvNoteDelete)
        private val titleText: CustomTextView = itemView.findViewById(R.id.tvNoteTitle)
        private val contentText: TextView = itemView.findViewById(R.id.tvNoteContent)
        private val timeText: TextView = itemView.findViewById(R.id.tvNoteTime)
        private val shareText: CustomTextView = itemView.findViewById(R.id.tvNoteAddShare)
        private val swipeMenu: SwipeMenuLayout = itemView.findViewById(R.id.swipeMenu)
        private val contentLayout: ConstraintLayout = itemView.findViewById(R.id.layoutNoteContent)
        init {
            contentLayout.setOnClickListener {
                itemClickListener?.invoke(getItem(adapterPosition), adapterPosition)
            }
            deleteText.setOnClickListener {
                deleteClickListener?.invoke(getItem(adapterPosition), adapterPosition)
                // The swipe menu is closed after the delete callback has run, so the row does not
                // stay swiped open.
                swipeMenu.quickClose()

            }
            shareText.setOnClickListener {
                shareClickListener?.invoke(getItem(adapterPosition), adapterPosition)
            }
        }
        override fun bindData(info: NoteInfo?, position: Int) {
            info?.let {
                // updatedOn is turned into a string before it is formatted with the date-only
                // pattern.
                val timeInfo = DateUtils.formatTimestampWithPattern(info.updatedOn
                    .toString(), DateUtils.DATE_FORMAT_DATE)
                titleText.text = info.title
                contentText.text = info.content
                // A null or empty title is replaced by the string resource text_title, overwriting
                // the value set above.
                if (info.title.isNullOrEmpty()){
                    titleText.text = itemView.context.getString(R.string.text_title)
                }
                timeText.text = timeInfo
                // Visibility is set on every bind in each branch because row views are reused. For
                // example, type 1 with selected 2 shows the button, type 1 with selected 0 hides
                // it, and type 0 hides it.
                if (type!=null&&type==1){
                    // the share button is only shown for selected == 2
                    if (info.selected==2){
                        shareText.visibility = View.VISIBLE
                    }else{
                        shareText.visibility = View.GONE
                    }

                }else{
                    shareText.visibility = View.GONE
                }

            }
        }
    }

    fun createItemViewHolder(viewGroup: ViewGroup, i: Int): ViewHodler {
        val view = layoutInflater.inflate(R.layout.adapter_note_item, viewGroup, false)
        return ViewHodler(view)
    }


    fun bindItemViewHolder(holder: ViewHodler, i: Int) {
        holder.bindData(getItem(i) as NoteInfo?, i)
    }


}

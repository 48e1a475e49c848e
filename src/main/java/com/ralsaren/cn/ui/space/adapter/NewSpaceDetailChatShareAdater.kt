/*
 * Feeds a RecyclerView with the shared items of a space chat and puts up to three action tiles
 * (add, live, video meeting) ahead of the data rows, depending on the tab, the live state and the
 * permissions. getItemCount, getItemViewType, toAdapterPosition and toListPosition each work out
 * the same number of leading tiles from the same flags, so they must change together. The view
 * type picks a holder in createItemViewHolder, and only DefaultViewHolder maps its position back
 * to a data index, both to bind and to look up the clicked bean. Tile holders bind nothing and
 * pass clicks to their own listener, while data rows pass clicks and long clicks on with
 * permission flags added.
 */
package com.ralsaren.cn.ui.space.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.SpaceShareListBean
import com.ralsaren.cn.extend.loadImage
import com.ralsaren.cn.utils.AppUtils
import com.makeramen.roundedimageview.RoundedImageView

/**
 * Every count, type and position lookup reads the permission flags, tabType and isLive again, so
 * changing any of them changes how many tiles come first and moves every data row; the list has to
 * be refreshed after such a change.
 */
class NewSpaceDetailChatShareAdater(

    context: Context?,
    //文件夹权限
    var isShareFolderPermission: Boolean,
    //应用权限
    var isShareApplicationPermission: Boolean,
    //超级笔记权限
    var isShareNotePermission: Boolean,
    //删除分享内容权限
    var isDeleteSharePermission: Boolean,
    var isLivePermission: Boolean,
    var isVideoconferencingPermission: Boolean,
    var isEditNotePermission: Boolean,

    var tabType: Int,
    var translateOpenType: Int,
    private var isLive: Boolean
) : RecycleBaseAdapter<Any, RecyclerView.ViewHolder>() {
    var context: Context? = context
    /**
     * Gets the tapped add tile's View itself, not a position.
     */
    var addClickListener: ((view: View) -> Unit)? = null
    /**
     * Gets the translate tile's adapterPosition at the moment of the click.
     */
    var translateClickListener: ((position: Int) -> Unit)? = null
    var liveClickListener: ((position: Int) -> Unit)? = null
    var tvMeetingClickListener: ((position: Int) -> Unit)? = null
    /**
     * The position passed is the row's layoutPosition, which counts the leading tiles, and the
     * flag is isDeleteSharePermission as it is at the time of the long click.
     */
    var itemLongClickListener: ((bean: SpaceShareListBean, position: Int, isDeleteSharePermission: Boolean, tabType: Int) -> Unit)? =
        null
    /**
     * The third argument is not isShareNotePermission: it is isEditNotePermission combined with
     * whether the bean's userId equals the current user id.
     */
    var itemClickListener: ((bean: SpaceShareListBean, position: Int, isShareNotePermission: Boolean, tabType: Int) -> Unit)? =
        null
    /**
     * Only read in DefaultViewHolder.bindData, so a change shows its checkboxes only after the
     * rows are bound again.
     */
    var editMode = false

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because every holder made in createItemViewHolder extends
        // BaseViewHolder<SpaceShareListBean>.
        bindItemViewHolder(holder as BaseViewHolder<SpaceShareListBean>, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    /**
     * Maps a view type to a holder: 0 add, 1 translate, 2 live, 3 video meeting, and any other
     * value a data row.
     */
    fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<SpaceShareListBean> {
        return when (viewType) {
            0 -> ChatShareAddViewHolder(layoutInflater.inflate(R.layout.adapter_detail_chat_share_add, parent, false))
            1 -> ChatShareTranslateViewHolder(layoutInflater.inflate(R.layout.adapter_detail_chat_share_translate, parent, false))
            2 -> ChatShareLiveViewHolder(layoutInflater.inflate(R.layout.adapter_detail_chat_share_live, parent, false))
            3 -> ChatShareTVMeetinHolder(layoutInflater.inflate(R.layout.adapter_detail_chat_share_tv_meeting, parent, false))
            else -> DefaultViewHolder(layoutInflater.inflate(R.layout.adapter_detail_chat_share_item, parent, false))
        }
    }

    override fun getItemViewType(position: Int): Int {
        // True when none of the folder, application or note share permissions is held; in that
        // case tab 1 leaves out the add tile.
        val showAllFile = !(isShareFolderPermission || isShareApplicationPermission || isShareNotePermission)
        when (tabType) {
            1 -> {
                // While live, the add tile is the only possible tile; everything else is a data
                // row.
                return if (isLive) {
                    if (position == 0 && !showAllFile) {
                        0
                    } else {
                        4
                    }

                } else {
                    // The tiles come in a fixed order (add, live, meeting), and each one is
                    // present only if allowed, so a tile's slot depends on which tiles before it
                    // exist. Example: with share permission, live permission off and meeting
                    // permission on, slot 0 is add, slot 1 is meeting and slot 2 onward are data
                    // rows.
                    when {
                        position == 0 -> {
                            if (showAllFile) {
                                when {
                                    isLivePermission -> 2
                                    isVideoconferencingPermission -> 3
                                    else -> 4
                                }
                            } else {
                                0
                            }
                        }
                        position == 1 -> {
                            if (showAllFile) {
                                when {
                                    // The meeting tile takes slot 1 here only when the live tile
                                    // already holds slot 0; otherwise it was placed at slot 0 or
                                    // it is absent.
                                    isLivePermission && isVideoconferencingPermission -> 3
                                    else -> 4
                                }
                            } else
                                when {
                                    isLivePermission -> 2
                                    isVideoconferencingPermission -> 3
                                    else -> 4
                                }
                        }
                        position == 2 -> {
                            if (showAllFile) {
                                4
                            } else
                                when {
                                    // Without showAllFile the add tile shifts everything by one,
                                    // so the meeting tile reaches slot 2 only when the live tile
                                    // sits at slot 1.
                                    isLivePermission && isVideoconferencingPermission -> 3
                                    else -> 4
                                }
                        }
                        else -> {
                            4
                        }
                    }

                }
            }
            // Tab 2 never shows the add tile, so its layout matches tab 1 with showAllFile.
            2 -> {
                return if (isLive) {
                    4

                } else {
                    when {
                        position == 0 -> when {
                            isLivePermission -> 2
                            isVideoconferencingPermission -> 3
                            else -> 4
                        }
                        position == 1 -> when {
                            isLivePermission && isVideoconferencingPermission -> {
                                3
                            }
                            else -> 4
                        }
                        else -> 4
                    }
                }
            }
            else -> {
                // Any other tab has no tiles, so adapter positions equal data indices.
                return 4
            }
        }
    }

    /**
     * Total is the data size plus the number of tiles. Example: tab 1, not live, a share
     * permission held, both live and meeting permissions on gives count + 3 (add, live, meeting).
     */
    override fun getItemCount(): Int {
        val showAllFile = !(isShareFolderPermission || isShareApplicationPermission || isShareNotePermission)
        val count = dataList.size
        when (tabType) {
            1 -> {
                return if (isLive) {
                    if (showAllFile) {
                        count
                    } else {
                        count + 1
                    }
                } else {
                    if (showAllFile) {
                        when {
                            isLivePermission && isVideoconferencingPermission -> {
                                count + 2
                            }
                            !isLivePermission && !isVideoconferencingPermission -> count
                            else -> count + 1
                        }
                    } else
                        when {
                            isLivePermission && isVideoconferencingPermission -> {
                                count + 3
                            }
                            !isLivePermission && !isVideoconferencingPermission -> count + 1
                            else -> count + 2
                        }
                }
            }
            2 -> {
                return if (isLive) {
                    count
                } else {
                    if (isLivePermission && isVideoconferencingPermission) {
                        count + 2
                    } else if (!isLivePermission && !isVideoconferencingPermission) {
                        count
                    } else {
                        count + 1
                    }
                }
            }
            else -> {
                return count
            }
        }
    }


    /**
     * Only data rows read a bean, found by removing the tile offset; tile holders get null because
     * they show nothing from the data list.
     */
    fun bindItemViewHolder(viewHolder: BaseViewHolder<SpaceShareListBean>, position: Int) {
        if (viewHolder is NewSpaceDetailChatShareAdater.DefaultViewHolder) {
            viewHolder.bindData(getItem(toListPosition(position)) as SpaceShareListBean, position)
        } else {
            viewHolder.bindData(null, position)
        }
    }

    /**
     * Converts a data list position into an adapter position, skipping the leading action items.
     */
    fun toAdapterPosition(position: Int): Int {
        // Adds the number of leading tiles. Example: tab 2, not live, only the live permission on
        // gives an offset of 1, so data index 4 becomes adapter position 5.
        val showAllFile = !(isShareFolderPermission || isShareApplicationPermission || isShareNotePermission)
        when (tabType) {
            1 -> {
                return if (isLive) {
                    if (showAllFile) {
                        position
                    } else {
                        position + 1
                    }
                } else {
                    if (showAllFile) {
                        when {
                            isLivePermission && isVideoconferencingPermission -> {
                                position + 2
                            }
                            !isLivePermission && !isVideoconferencingPermission -> position
                            else -> position + 1
                        }
                    } else
                        when {
                            isLivePermission && isVideoconferencingPermission -> {
                                position + 3
                            }
                            !isLivePermission && !isVideoconferencingPermission -> position + 1
                            else -> position + 2
                        }
                }
            }
            2 -> {
                return if (isLive) {
                    position
                } else {
                    when {
                        isLivePermission && isVideoconferencingPermission -> {
                            position + 2
                        }
                        !isLivePermission && !isVideoconferencingPermission -> position
                        else -> position + 1
                    }

                }
            }
            else -> {
                return position
            }
        }
    }

    /**
     * Converts an adapter position into a data list position, removing the leading action items.
     */
    private fun toListPosition(position: Int): Int {
        // Removes the same offset that toAdapterPosition adds. Example: tab 1, not live, a share
        // permission held, both live and meeting permissions on gives an offset of 3, so adapter
        // position 5 becomes data index 2. It is called only for data rows, since tile positions
        // would give indices below the first data row.
        val showAllFile = !(isShareFolderPermission || isShareApplicationPermission || isShareNotePermission)
        when (tabType) {
            1 -> {
                return if (isLive) {
                    if (showAllFile) {
                        position
                    } else {
                        position - 1
                    }
                } else {
                    if (showAllFile) {
                        when {
                            isLivePermission && isVideoconferencingPermission -> {
                                position - 2
                            }
                            !isLivePermission && !isVideoconferencingPermission -> position
                            else -> position - 1
                        }
                    } else {
                        when {
                            isLivePermission && isVideoconferencingPermission -> {
                                position - 3
                            }
                            !isLivePermission && !isVideoconferencingPermission -> position - 1
                            else -> position - 2
                        }
                    }
                }
            }
            2 -> {
                return if (isLive) {
                    position
                } else {
                    when {
                        isLivePermission && isVideoconferencingPermission -> {
                            position - 2
                        }
                        !isLivePermission && !isVideoconferencingPermission -> position
                        else -> position - 1
                    }

                }
            }
            else -> {
                return position
            }
        }
    }

    /**
     * 聊天框上的 +号
     */
    internal inner class ChatShareAddViewHolder(itemView: View) : BaseViewHolder<SpaceShareListBean>(itemView) {
        /**
         * Nothing to bind; the click passes the tile's View rather than a position.
         */
        override fun bindData(bean: SpaceShareListBean?, position: Int) {}
        init {
            itemView.setOnClickListener {

                addClickListener?.invoke(it)
            }
        }

    }

    /**
     * 聊天框上的翻译
     */
    internal inner class ChatShareTranslateViewHolder(itemView: View) : BaseViewHolder<SpaceShareListBean>(itemView) {
        private val image: ImageView = itemView.findViewById(R.id.iv_chat_share_translate)
        override fun bindData(bean: SpaceShareListBean?, position: Int) {
            // A value of 1 shows the opened icon; 0 and every other value show the plain icon.
            when (translateOpenType) {
                0 -> {
                    image.setImageResource(R.mipmap.icon_chat_room_translate_big)
                }
                1 -> {
                    image.setImageResource(R.mipmap.icon_chat_room_translate_open_big)
                }
                else -> {
                    image.setImageResource(R.mipmap.icon_chat_room_translate_big)
                }
            }
        }

        init {
            itemView.setOnClickListener {
                translateClickListener?.invoke(adapterPosition)
            }
        }
    }
    /**
     * 聊天框直播
     */
    internal inner class ChatShareLiveViewHolder(itemView: View) : BaseViewHolder<SpaceShareListBean>(itemView) {
        /**
         * The live tile shows no data; the click listener below is its only behaviour.
         */
        override fun bindData(bean: SpaceShareListBean?, position: Int) {
        }

        init {
            itemView.setOnClickListener {
                liveClickListener?.invoke(adapterPosition)
            }
        }
    }

    /**
     * 聊天框视讯会议
     */
    internal inner class ChatShareTVMeetinHolder(itemView: View) : BaseViewHolder<SpaceShareListBean>(itemView) {
        /**
         * The meeting tile shows no data; the click passes its adapterPosition to
         * tvMeetingClickListener.
         */
        override fun bindData(bean: SpaceShareListBean?, position: Int) {}
        init {
            itemView.setOnClickListener {
                tvMeetingClickListener?.invoke(adapterPosition)
            }
        }
    }

    internal inner class DefaultViewHolder(itemView: View) : BaseViewHolder<SpaceShareListBean>(itemView) {

        /**
         * The nullable lookups allow a layout without these views, and bindData guards each use
         * with a safe call.
         */
        private val nameView: CustomTextView? = itemView.findViewById(R.id.tv_file_name)
        private val chooseView = itemView.findViewById<ImageView>(R.id.iv_space_file_choose)
        private val folderIcon: ImageView? = itemView.findViewById<RoundedImageView>(R.id.iv_folder)

        init {
            itemView.setOnLongClickListener {
                // The click position counts the tiles, so it is turned into a data index before
                // getItem.
                val bean = getItem(toListPosition(adapterPosition)) as SpaceShareListBean
                dispatchSelection(bean, true)
                // Returning true consumes the long click, so no normal click follows it.
                true
            }

            // A normal click looks up the bean the same way as the long click, then reports it as
            // a plain click.
            itemView.setOnClickListener {
                val bean = getItem(toListPosition(adapterPosition)) as SpaceShareListBean
                dispatchSelection(bean, false)
            }
        }

        @SuppressLint("SetTextI18n")
        override fun bindData(bean: SpaceShareListBean?, position: Int) {
            nameView?.let {
                // A null bean or a null name shows empty text.
                it.setText(bean?.name ?: "")
            }
            // In edit mode the choose icon's selected state follows isCheck, and a null bean or
            // null isCheck shows it unselected; outside edit mode the icon is removed from layout.
            if (editMode) {
                chooseView?.visibility = View.VISIBLE
                chooseView?.isSelected = bean?.isCheck ?: false
            } else {
                chooseView?.visibility = View.GONE
            }
            // The icon depends on shareType: 1 folder, 2 the bean's logo image, 3 note, and
            // anything else, null included, the folder icon.
            when (bean?.shareType) {
                1 -> folderIcon?.setImageResource(R.mipmap.share_add_folder)//文件夹
                2 -> {//图片
                    // The bean's logo goes to loadImage together with R.mipmap.icon_image as its
                    // resource argument.
                    folderIcon?.let { it1 ->
                        loadImage(
                            it1,
                            bean?.logo,
                            R.mipmap.icon_image
                        )
                    }
                }
                3 -> folderIcon?.setImageResource(R.mipmap.share_add_note)//笔记
                else -> {
                    folderIcon?.setImageResource(R.mipmap.share_add_folder)
                }
            }


        }

        private fun dispatchSelection(bean: SpaceShareListBean, isLongClick: Boolean) {
            // Passes layoutPosition, which is an adapter-level position that includes the tiles,
            // not a data index, so listeners that index the data list must subtract the tile
            // offset.
            invokeSelectionCallback(bean, layoutPosition, tabType, isLongClick)
        }

        private fun invokeSelectionCallback(
            bean: SpaceShareListBean,
            position: Int,
            tab: Int,
            isLongClick: Boolean
        ) {
            // A long click carries the delete permission, and a normal click carries the per-item
            // edit flag computed below.
            if (isLongClick) {
                itemLongClickListener?.invoke(bean, position, isDeleteSharePermission, tab)

            } else {
                // The edit flag is true only when note editing is allowed and the current user's
                // id matches the bean's userId.
                itemClickListener?.invoke(bean, position,
                    isEditNotePermission && bean.userId == AppUtils.instance.getUserId(),
                    tab
                )

            }
        }

    }

}

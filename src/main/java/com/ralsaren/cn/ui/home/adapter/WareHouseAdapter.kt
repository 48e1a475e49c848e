/*
 * Binds a list of HouseFileBean records to RecyclerView rows, each showing an icon or thumbnail, a
 * decoded name, a formatted creation time, an optional selection marker and an optional tag.
 * onCreateViewHolder inflates a row and ViewHolder.bind fills it, reading the adapter's editMode
 * and context at bind time. Clicks and long clicks are reported only as row positions through the
 * nullable callbacks, and callers look up the record with getItem. The constructor keeps the list
 * reference as given, so a caller that changes the list must notify the adapter itself.
 */
package com.ralsaren.cn.ui.home.adapter

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.utils.DateUtils
import com.ralsaren.cn.utils.FileOpener
import com.ralsaren.cn.utils.ImageLoadUtils
import com.ralsaren.cn.widget.MiddleEllipsizingView
import com.makeramen.roundedimageview.RoundedImageView
import java.net.URLDecoder

class WareHouseAdapter(var context: Context?,
                       private var dataList: List<HouseFileBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Receives the layoutPosition of the tapped row; while null, taps do nothing.
     */
    var onItemClickListener : ((Int) -> Unit)? = null
    var onDataChangedListener : (() -> Unit)? = null
    var onItemLongClickListener : ((Int) -> Unit)? = null
    /**
     * Read only inside bind, so a change appears only after the rows are rebound, for example
     * through notifyDataSetChanged.
     */
    var editMode : Boolean = false


    override fun getItemCount() = dataList.size


    /**
     * Throws IndexOutOfBoundsException for any position outside 0 until dataList.size.
     */
    fun getItem(position: Int) = dataList[position]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view = LayoutInflater.from(context).inflate(R.layout.item_private_space_file_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(getItem(position), position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val fileNameView = itemView.findViewById<MiddleEllipsizingView>(R.id.tv_file_name)

        private val uploadTimeView = itemView.findViewById<TextView>(R.id.tv_file_upload_time)

        private val fileImage = itemView.findViewById<RoundedImageView>(R.id.iv_file)

        private val chooseView = itemView.findViewById<ImageView>(R.id.iv_space_file_choose)

        private val rootLayout = itemView.findViewById<ConstraintLayout>(R.id.layout_item_root)

        private val fileTagView = itemView.findViewById<CustomTextView>(R.id.tvFileTag)


        /**
         * The listeners are attached once per holder and read the adapter's callback properties
         * when a click happens, so callbacks assigned after the holder was created still fire.
         */
        init {
            itemView.setOnLongClickListener(View.OnLongClickListener {
                onItemLongClickListener?.invoke(layoutPosition)
                // Returning true marks the long press as consumed, so no ordinary click follows
                // it.
                return@OnLongClickListener true
            })
            itemView.setOnClickListener(View.OnClickListener {
                onItemClickListener?.invoke(layoutPosition)
            })
        }

        /**
         * The image is reset to the generic icon before the type checks, so a category outside 1
         * to 9 still replaces a recycled row's picture; the parameter i is not used.
         */
        fun bind(bean: HouseFileBean?, i: Int) {
            if (bean?.isFolder() == 1) {
                fileImage?.setImageResource(R.mipmap.icon_folder_image)
            } else {
                fileImage?.setImageResource(R.mipmap.icon_image)
                // This check comes first, so a record with fileType 1 or a category-1 URL takes
                // this path even if a later check would also match.
                if ((bean?.fileType == 1 || FileOpener.getCategory(bean?.urlAddress) == 1)) {
                    ImageLoadUtils.loadVideoThumbnail(bean?.urlAddress,
                            bean?.thumnailUrl, bean?.createdOn, fileImage, false, R.mipmap.icon_image)
                } else if (bean?.fileType == 2) {
                    // The same loader is used as above, with the boolean set to true and a
                    // different fallback icon; bean is non-null here because the equality check on
                    // bean?.fileType succeeded.
                    ImageLoadUtils.loadVideoThumbnail(bean.urlAddress,
                            bean.thumnailUrl, bean.createdOn, fileImage, true, R.mipmap.icon_video_image)
                } else {
                    // Other records are sorted by the category FileOpener derives from the URL:
                    // categories 2 and 4 to 9 get a fixed icon, and 3 loads a thumbnail the same
                    // way fileType 2 does.
                    when (FileOpener.getCategory(bean?.urlAddress)) {
                        1 -> {
                            fileImage?.setImageResource(R.mipmap.icon_image)
                        }
                        2 -> fileImage?.setImageResource(R.mipmap.icon_default_audio)
                        3 -> {
                            ImageLoadUtils.loadVideoThumbnail(bean?.urlAddress,
                                    bean?.thumnailUrl, bean?.createdOn, fileImage, true, R.mipmap.icon_video_image)
                        }
                        4 -> fileImage?.setImageResource(R.mipmap.icon_default_pdf)
                        5 -> fileImage?.setImageResource(R.mipmap.icon_default_txt)
                        6 -> fileImage?.setImageResource(R.mipmap.icon_default_word)
                        7 -> fileImage?.setImageResource(R.mipmap.icon_default_excel)
                        8 -> fileImage?.setImageResource(R.mipmap.icon_default_ppt)
                        9 -> fileImage?.setImageResource(R.mipmap.icon_default_other)
                    }
                }
            }
            // URLDecoder turns '+' into a space and %XX escapes into UTF-8 characters, and a null
            // name becomes an empty string; a malformed escape makes decode throw
            // IllegalArgumentException.
            fileNameView?.text = URLDecoder.decode(bean?.fileName ?: "", "utf-8")
            uploadTimeView?.text = DateUtils.formatTimestampDefault(bean?.createdOn)

            // The marker appears only in edit mode and only for records whose isSystem is 0; a
            // null bean or any other isSystem value hides it.
            if (editMode && bean?.isSystem == 0) {
                chooseView?.visibility = View.VISIBLE
                chooseView?.isSelected = bean.isCheck()
            } else {
                chooseView?.visibility = View.GONE
            }

            // permission code decides which tag, if any, is shown
            when (bean?.permissionsControl) {
                "101010"-> {
                    // A tag shows only on an exact string match, and each branch sets visibility,
                    // text, colour and background so a recycled view keeps nothing from its
                    // previous row; the else branch, also taken for null, hides the tag.
                    fileTagView?.visibility = View.VISIBLE
                    fileTagView?.text = context?.getString(R.string.text_original_file)
                    fileTagView?.setTextColor(ContextCompat.getColor(context!!, R.color.color_blue_3d99ff))
                    fileTagView?.setBackgroundResource(R.drawable.shape_corner2_solid_e9f3ff)
                }
                "001010"-> {
                    fileTagView?.visibility = View.VISIBLE
                    fileTagView?.text = context?.getString(R.string.text_right_to_use)
                    fileTagView?.setTextColor(ContextCompat.getColor(context!!, R.color.color_F59900))
                    fileTagView?.setBackgroundResource(R.drawable.shape_corner2_solid_fff0c9)
                }
                else ->fileTagView?.visibility = View.GONE
            }

        }
    }
}

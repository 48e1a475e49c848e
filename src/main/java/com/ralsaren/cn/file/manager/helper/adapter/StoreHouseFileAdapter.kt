/*
 * Lists store-house files and folders as rows showing an icon, a middle-ellipsized name, a
 * formatted upload time and, for folders, a check box. Rows are made by createItemViewHolder and
 * filled by bindItemViewHolder, which passes the bean at the position to ViewHolder.bindData. Row
 * taps go to itemClickListener and check-box taps go to checkListener. The adapter never changes
 * HouseFileBean.isCheck itself, so a new check state shows only after the bean is updated and the
 * row is rebound.
 */
package com.ralsaren.cn.file.manager.helper.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.utils.DateUtils
import com.ralsaren.cn.utils.FileOpener
import com.ralsaren.cn.utils.ImageLoadUtils
import com.ralsaren.cn.widget.MiddleEllipsizingView

/**
 * 文件列表适配器
 */
class StoreHouseFileAdapter(val isShareLook: Boolean? = false) : RecycleBaseAdapter<HouseFileBean, RecyclerView.ViewHolder>() {
    /**
     * Invoked from a row tap. The listener below is invoked only from the check box, which is
     * shown for folders alone.
     */
    var itemClickListener: ((HouseFileBean, Int) -> Unit)? = null
    var checkListener: ((HouseFileBean, Int) -> Unit)? = null


    /**
     * Counts data directly, so the row count equals the bean list's size.
     */
    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast matches because createItemViewHolder is the only source of holders here.
        bindItemViewHolder(holder as ViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.item_store_house_file_list, parent, false)
        return ViewHolder(view)
    }

    fun bindItemViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(getItem(position), position)
    }


    inner class ViewHolder(itemView: View) : BaseViewHolder<HouseFileBean>(itemView) {

        //文件名称
        private val fileNameView: MiddleEllipsizingView? = itemView.findViewById(R.id.tv_file_name)
        //文件上传时间
        private val uploadTimeView: TextView? = itemView.findViewById(R.id.tv_file_upload_time)
        //文件图标
        private val fileIconView: ImageView? = itemView.findViewById(R.id.iv_file)
        //文件夹是否勾选
        private val chooseView: ImageView? = itemView.findViewById(R.id.iv_space_file_choose)


        /**
         * Listeners are attached once per holder and look the item up at click time, so a recycled
         * holder reports its current row.
         */
        init {
            //条目点击事件
            itemView.setOnClickListener {
                itemClickListener?.invoke(
                    getItem(layoutPosition), adapterPosition
                )
            }

            //选中事件
            chooseView?.setOnClickListener {
                checkListener?.invoke(
                    getItem(layoutPosition), adapterPosition
                )
            }
        }

        /**
         * A null bean still clears the name to an empty string, hides the check box and passes a
         * null time to DateUtils.formatTimestampDefault.
         */
        override fun bindData(bean: HouseFileBean?, position: Int) {


            // Folders take the folder icon whatever their fileType. A null bean fails this test
            // and falls to the fileType branch.
            if (bean?.isFolder == 1) {
                //文件夹图标
                fileIconView?.setImageResource(R.mipmap.icon_folder_image)
            } else {
                // fileType 1 and 2 both go through loadVideoThumbnail with the URL, the thumbnail
                // URL and the creation time. They differ only in the Boolean flag (false vs true)
                // and the fallback icon. Other fileType values, null included, fall back to
                // FileOpener.categoryOf on the URL.
                when (bean?.fileType) {
                    1 -> {
                        ImageLoadUtils.loadVideoThumbnail(
                            bean.urlAddress,
                            bean.thumnailUrl,
                            bean.createdOn,
                            fileIconView,
                            false,
                            R.mipmap.icon_image
                        )

                    }
                    2 -> {
                        //视频缩略图
                        ImageLoadUtils.loadVideoThumbnail(
                            bean.urlAddress,
                            bean.thumnailUrl,
                            bean.createdOn,
                            fileIconView,
                            true,
                            R.mipmap.icon_video_image
                        )

                    }
                    else -> {
                        //根据文件地址来分类图标展示
                        when (FileOpener.categoryOf(bean?.urlAddress)) {
                            1 -> {
                                //图片类型文件图标
                                fileIconView?.setImageResource(R.mipmap.icon_image)
                            }
                            2 -> {
                                //音频类型文件图标
                                fileIconView?.setImageResource(R.mipmap.icon_default_audio)
                            }
                            // Category 3 is handled like fileType 2, with the flag true and the
                            // video fallback icon.
                            3 -> {
                                //视频类型文件图标
                                ImageLoadUtils.loadVideoThumbnail(
                                    bean?.urlAddress,
                                    bean?.thumnailUrl,
                                    bean?.createdOn,
                                    fileIconView,
                                    true,
                                    R.mipmap.icon_video_image
                                )

                            }

                            4 -> {
                                //pdf类型文件图标
                                fileIconView?.setImageResource(R.mipmap.icon_default_pdf)
                            }
                            5 -> {
                                //txt类型文件图标
                                fileIconView?.setImageResource(R.mipmap.icon_default_txt)
                            }
                            6 -> {
                                //word类型文件图标
                                fileIconView?.setImageResource(R.mipmap.icon_default_word)
                            }
                            7 -> {
                                //excel类型文件图标
                                fileIconView?.setImageResource(R.mipmap.icon_default_excel)
                            }
                            8 -> {
                                //ppt类型文件图标
                                fileIconView?.setImageResource(R.mipmap.icon_default_ppt)
                            }
                            9 -> {
                                //其它类型文件图标
                                fileIconView?.setImageResource(R.mipmap.icon_default_other)
                            }
                            else -> {
                            }
                        }
                    }
                }

            }

            //文件名称
            fileNameView?.setText(bean?.fileName ?: "")
            //文件上传时间
            uploadTimeView?.text = DateUtils.formatTimestampDefault(bean?.createdOn)

            // isShareLook is nullable, and the check box appears only when it is exactly false. A
            // folder in that case shows the check box with isSelected taken from isCheck. A file,
            // a null bean, or isShareLook of true or null hides it, so a recycled row never keeps
            // a stale check box.
            if (bean?.isFolder == 1 && isShareLook == false) {
                //文件夹展示选中图标
                chooseView?.visibility = View.VISIBLE
                //是否选中
                chooseView?.isSelected = bean.isCheck

            } else {
                //隐藏选中图标
                chooseView?.visibility = View.GONE

            }
        }
    }
}

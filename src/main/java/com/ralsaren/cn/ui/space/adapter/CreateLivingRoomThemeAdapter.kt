/*
 * Lists living room themes with a preview image, a title and a selection marker, and keeps one
 * selected theme id for the whole adapter. A tap on an unselected theme can pass the bean to a
 * listener without selecting it. This happens when themeMode is 2 and checkable is false, or when
 * haveCode is 2, where sourceType picks the listener. Otherwise the tap selects the theme: the old
 * selected row is refreshed, the tapped holder shows its marker at once, and coverSelectListener
 * gets a cover drawable for ids "1" to "5" or a default flag for any other id. bind draws each
 * row's marker from selectedId, so recycled rows depend on selectedId staying current.
 */
package com.ralsaren.cn.ui.space.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.LivingRoomThemeBean
import com.ralsaren.cn.extend.toRoundedBitmap
import com.ralsaren.cn.utils.DensityUtils

class CreateLivingRoomThemeAdapter(val context: Context) :
    RecycleBaseAdapter<LivingRoomThemeBean, BaseViewHolder<LivingRoomThemeBean>>() {

    /**
     * These three listeners are called only for taps on themes whose haveCode is 2. sourceType 2
     * and 3 have their own listeners, and any other value goes to defaultListener.
     */
    var sourceType3Listener: ((LivingRoomThemeBean) -> Unit)? = null
    var sourceType2Listener: ((LivingRoomThemeBean) -> Unit)? = null
    var defaultListener: ((LivingRoomThemeBean) -> Unit)? = null
    /**
     * Only the value 2 is tested, and only together with checkable.
     */
    var themeMode = 0
    var checkable = false
    /**
     * Arguments are the bean, a flag that is true only for themes outside ids "1" to "5", and a
     * drawable id, or -1 when there is none.
     */
    var coverSelectListener: ((LivingRoomThemeBean, Boolean, Int) -> Unit)? = null
    /**
     * Compared by equality with each bean's id. It starts as "0", the same fallback used by
     * setSelectedTheme.
     */
    private var selectedId: String? = "0"

    // Blank or "-1" ids fall back to the default theme "0"
    fun setSelectedTheme(value: String?) {
        selectedId = if (value.isNullOrBlank() || value == "-1")
            "0"
        else
            value
        // A full refresh is used because the rows of the old and new selection are not looked up
        // here.
        notifyDataSetChanged()
    }

    /**
     * Returns "0" when selectedId is null.
     */
    fun getSelectedThemeId(): String = selectedId ?: "0"

    inner class ViewHolder(itemView: View) : BaseViewHolder<LivingRoomThemeBean>(itemView) {
        private val themeImage = itemView.findViewById<ImageView>(R.id.ivImage)
        private val imageBox = itemView.findViewById<ImageView>(R.id.ivImageBox)
        private val bottomImage = itemView.findViewById<ImageView>(R.id.ivBottom)
        private val selectText = itemView.findViewById<CustomTextView>(R.id.tvSelect)
        private val checkedImage = itemView.findViewById<ImageView>(R.id.ivChecked)
        private val nameText = itemView.findViewById<CustomTextView>(R.id.tvName)

        init {
            itemView.setOnClickListener {
                val bean = getItem(adapterPosition)
                bean?.let {
                    // Tapping the theme that is already selected does nothing, so a selection
                    // can't be cleared by tapping.
                    if (it.id != selectedId) {
                        // In this mode the tap is reported with flag false and -1, and the
                        // selection does not change.
                        if (themeMode == 2 && !checkable) {
                            coverSelectListener?.invoke(it, false, -1)
                            return@setOnClickListener
                        }
                        if (it.haveCode == 2) {
                            when (it.sourceType) {
                                2 -> sourceType2Listener?.invoke(it)
                                3 -> sourceType3Listener?.invoke(it)
                                else -> defaultListener?.invoke(it)
                            }
                            return@setOnClickListener
                        }
                        // The search runs before selectedId is reassigned because it matches rows
                        // on the old id. The payload rebind lets that row redraw unselected
                        // against the new selectedId. If no row has the old id, nothing is
                        // refreshed.
                        for ((index, livingRoomThemeBean) in dataArrayList.withIndex()) {
                            if (livingRoomThemeBean.id == selectedId) {
                                notifyItemChanged(index, "")
                                break
                            }
                        }
                        selectedId = it.id
                        // The tapped holder is updated directly, using the same views and values
                        // as the selected branch of bind.
                        checkedImage.setImageResource(R.mipmap.icon_check_friend_checked)
                        imageBox.visibility = View.VISIBLE
                        bottomImage.visibility = View.VISIBLE
                        selectText.visibility = View.VISIBLE
                        // For example, tapping id "4" sends the christmas cover with flag false,
                        // while tapping id "0" sends the bean with flag true and -1.
                        when (it.id) {
                            "1" -> coverSelectListener?.invoke(
                                it, false, R.mipmap.icon_living_room_cover_genesis
                            )
                            "2" -> coverSelectListener?.invoke(
                                it, false, R.mipmap.icon_living_room_cover_car2
                            )
                            "3" -> coverSelectListener?.invoke(
                                it, false, R.mipmap.icon_living_room_cover_genesis_dark
                            )
                            "4" -> coverSelectListener?.invoke(
                                it, false, R.mipmap.icon_living_room_cover_christmas
                            )
                            "5" -> coverSelectListener?.invoke(
                                it, false, R.mipmap.icon_living_room_cover_new_year_day
                            )
                            else -> coverSelectListener?.invoke(it, true, -1)
                        }
                    }
                }
            }
        }

        override fun bind(bean: LivingRoomThemeBean?, i: Int) {
            bean?.let {
                val path = when (bean.id) {
                    "1" -> R.drawable.icon_create_living_room_genesis_theme2
                    "2" -> R.drawable.icon_create_living_room_car_theme_new3
                    "3" -> R.drawable.icon_create_living_room_genesis_theme_dark3
                    "4" -> R.drawable.icon_create_living_room_christmas_theme
                    "5" -> R.drawable.icon_create_living_room_new_year_day_theme
                    else -> R.drawable.icon_create_living_room_default_theme1
                }
                // The bitmap is decoded again from resources on every bind.
                val bitmap = BitmapFactory.decodeResource(context.resources, path)
                // The corner radius scales with the bitmap width and is treated as dp. For
                // example, a width of 260 px gives v = 4, which dpToPx then converts to pixels.
                val v = bitmap.width * 2f / 130
                themeImage.setImageBitmap(
                    toRoundedBitmap(bitmap, DensityUtils.dpToPx(context, v))
                )
                nameText.text = bean.title
                // Both branches set all four marker views, so a recycled holder never keeps the
                // previous row's state.
                if (selectedId == bean.id) {
                    checkedImage.setImageResource(R.mipmap.icon_check_friend_checked)
                    imageBox.visibility = View.VISIBLE
                    bottomImage.visibility = View.VISIBLE
                    selectText.visibility = View.VISIBLE
                } else {
                    checkedImage.setImageResource(R.mipmap.icon_image_un_select)
                    imageBox.visibility = View.GONE
                    bottomImage.visibility = View.GONE
                    selectText.visibility = View.GONE
                }
            }
        }
    }

    override fun onCreateViewHolder(group: ViewGroup, i: Int): BaseViewHolder<LivingRoomThemeBean> {
        val view = layoutInflater.inflate(R.layout.item_create_living_room_theme, group, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<LivingRoomThemeBean>, position: Int) {
        holder.bind(getItem(position), position)
    }
}

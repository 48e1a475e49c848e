/*
 * Shows a list of friends as rows with a letter header, an avatar, a display name and a switch
 * that marks each friend as a room administrator. The switch reflects the model's isWarden field,
 * where 1 means on. When the user flips the switch, the model is updated and the change is passed
 * to checkedChangeListener. When bindData moves the switch to match the model, it tags the switch
 * first so the listener skips that change. A letter header appears only on the first row of each
 * letter group.
 */
package com.ralsaren.cn.ui.space.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.FriendModel
import com.ralsaren.cn.extend.loadHeadImage
import com.suke.widget.SwitchButton

class LivingRoomAdministratorsAdapter(private val context: Context) : RecycleBaseAdapter<FriendModel, BaseViewHolder<FriendModel>>() {

    /**
     * Called after the model's isWarden has been updated, with the model, its adapter position and
     * the new checked state.
     */
    var checkedChangeListener: ((FriendModel, Int, Boolean) -> Unit)? = null

    override fun onBindViewHolder(holder: BaseViewHolder<FriendModel>, position: Int) {
        holder.bindData(getItem(position), position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<FriendModel> {
        val itemView = LayoutInflater.from(context).inflate(R.layout.adapter_living_room_adminstrator_item, parent, false)
        return ViewHolder(itemView)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<FriendModel>(itemView) {

        private val indexTextView = itemView.findViewById<CustomTextView>(R.id.tvIndex)
        private val headerIconView = itemView.findViewById<ImageView>(R.id.ivHeaderIcon)
        private val nameTextView = itemView.findViewById<CustomTextView>(R.id.tvName)
        private val adminSwitch = itemView.findViewById<SwitchButton>(R.id.swAdministrator)

        init {
            // The listener is set once per holder and reads adapterPosition at event time, so it
            // always refers to the row currently bound.
            adminSwitch.setOnCheckedChangeListener { view, isChecked ->
                // A switch flipped from bindData carries this tag and is not reported
                if (view.tag == "notCanSetWarden") {
                    // Clearing the tag here means only the next programmatic toggle is skipped,
                    // and later user flips are reported again.
                    view.tag = "canSetWarden"
                } else {
                    val item = getItem(adapterPosition)
                    // A checked switch stores 1 and an unchecked one stores 2, which bindData then
                    // treats as "not 1".
                    if (isChecked) item.isWarden = 1 else item.isWarden = 2
                    checkedChangeListener?.invoke(getItem(adapterPosition), adapterPosition, isChecked)
                }
            }
        }

        override fun bindData(model: FriendModel?, position: Int) {
            model ?: return
            val letter = getFirstLetter(position)
            // Example: with letters "A", "A", "B", positions 0 and 2 show a header, and position 1
            // hides it.
            if (position == findPositionByLetter(letter)) {
                indexTextView.visibility = View.VISIBLE
                indexTextView.text = model.letters
            } else {
                indexTextView.visibility = View.GONE
            }
            headerIconView.loadHeadImage(model.imgUrl, R.mipmap.icon_head_pic)
            // A non-blank friendMark takes priority, otherwise nickname is used, and an empty
            // string is shown when both are missing.
            nameTextView.text = if (model.friendMark.isNullOrBlank()) model.nickname ?: "" else model.friendMark
            // The switch is toggled only when it disagrees with the model, so the tag is never
            // left set on a switch that did not change.
            if ((adminSwitch.isChecked && model.isWarden != 1) || (!adminSwitch.isChecked && model.isWarden == 1)) {
                adminSwitch.tag = "notCanSetWarden"
                adminSwitch.toggle(false)
            }
        }
    }

    fun getFirstLetter(position: Int): Int {
        // Needs a non-empty letters string, because index 0 is read directly.
        return dataArrayList[position].letters[0].code
    }

    /**
     * Returns the first position whose letters, uppercased, start with the given character code,
     * or -1 when none does.
     */
    fun findPositionByLetter(letter: Int): Int {
        var result = -1
        for (i in 0 until itemCount) {
            if (dataArrayList[i].letters.toUpperCase()[0].code == letter) {
                result = i
                break
            }
        }
        return result
    }
}

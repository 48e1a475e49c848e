/*
 * Carries a note's fields and moves them through Android Parcels. writeToParcel writes them in one
 * fixed order, and the Parcel constructor, reached through CREATOR.createFromParcel, reads them
 * back in that same order. The nullable Long and Int fields go through writeValue and readValue so
 * that null values survive the trip. The nested ChatRecordModel is written as a Parcelable and
 * read back with its own class loader.
 */
package com.ralsaren.cn.bean

import android.os.Parcel
import android.os.Parcelable
import com.ralsaren.greendao.model.ChatRecordModel

/**
 * 笔记信息
 */
class NoteInfo() : Parcelable {
    var id: String? = null
    var createdOn: Long? = null
    var updatedOn: Long? = null
    var userId: String? = null
    var content: String? = null
    var title: String? = null
    var isChecked: Boolean = false
    var selected:Int? = 2

    //笔记在空间中的ID
    var spaceShareId:String? = null
    var groupChatMsg: ChatRecordModel? = null

    /**
     * Each read must match writeToParcel field for field; adding or reordering a field on only one
     * side shifts every later read.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        createdOn = parcel.readValue(Long::class.java.classLoader) as? Long
        updatedOn = parcel.readValue(Long::class.java.classLoader) as? Long
        userId = parcel.readString()
        content = parcel.readString()
        title = parcel.readString()
        // The byte is 1 for true; any nonzero byte reads back as true.
        isChecked = parcel.readByte() != 0.toByte()
        selected = parcel.readValue(Int::class.java.classLoader) as? Int
        spaceShareId = parcel.readString()
        groupChatMsg = parcel.readParcelable(ChatRecordModel::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeValue(createdOn)
        parcel.writeValue(updatedOn)
        parcel.writeString(userId)
        parcel.writeString(content)
        parcel.writeString(title)
        parcel.writeByte(if (isChecked) 1 else 0)
        parcel.writeValue(selected)
        parcel.writeString(spaceShareId)
        parcel.writeParcelable(groupChatMsg, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NoteInfo> {
        override fun createFromParcel(parcel: Parcel): NoteInfo {
            return NoteInfo(parcel)
        }

        override fun newArray(size: Int): Array<NoteInfo?> {
            return arrayOfNulls(size)
        }
    }
}

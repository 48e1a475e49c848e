/*
 * Carries a living room list entry that can be passed between Android components in a Parcel. The
 * secondary constructor reads the fields in the same order and with the same types that
 * writeToParcel writes them. CREATOR rebuilds instances from a Parcel through that constructor. An
 * instance built with the no-argument constructor keeps its defaults: isAt is 1, other numbers are
 * 0 and strings are null.
 */
package com.ralsaren.cn.bean

import android.os.Parcel
import android.os.Parcelable

class LivingRoomNewBean() : Parcelable {
    /**
     * Declared first but written and read last, after friendMark, so a reordering must be made in
     * both writeToParcel and the Parcel constructor.
     */
    var isAt = 1

    var userId: String? = null
    var spaceName: String? = null
    var spaceId: String? = null
    var memberNum = 0
    var nickName: String? = null
    var userUrl: String? = null
    var spaceUrl: String? = null
    var msgNum = 0

    var isGroupUser = 0

    var playCode = 0

    var id: String? = null

    var imgUrl: String? = null

    var spaceThemeId: String? = null
    var skinId: String? = null

    var friendMark: String? = null

    constructor(parcel: Parcel) : this() {
        userId = parcel.readString()
        spaceName = parcel.readString()
        spaceId = parcel.readString()
        memberNum = parcel.readInt()
        nickName = parcel.readString()
        userUrl = parcel.readString()
        spaceUrl = parcel.readString()
        msgNum = parcel.readInt()
        isGroupUser = parcel.readInt()
        playCode = parcel.readInt()
        id = parcel.readString()
        imgUrl = parcel.readString()
        spaceThemeId = parcel.readString()
        skinId = parcel.readString()
        friendMark = parcel.readString()
        isAt = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(spaceName)
        parcel.writeString(spaceId)
        parcel.writeInt(memberNum)
        parcel.writeString(nickName)
        parcel.writeString(userUrl)
        parcel.writeString(spaceUrl)
        parcel.writeInt(msgNum)
        parcel.writeInt(isGroupUser)
        parcel.writeInt(playCode)
        parcel.writeString(id)
        parcel.writeString(imgUrl)
        parcel.writeString(spaceThemeId)
        parcel.writeString(skinId)
        parcel.writeString(friendMark)
        parcel.writeInt(isAt)
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LivingRoomNewBean> {
        override fun createFromParcel(parcel: Parcel): LivingRoomNewBean {
            return LivingRoomNewBean(parcel)
        }

        override fun newArray(size: Int): Array<LivingRoomNewBean?> {
            return arrayOfNulls(size)
        }
    }


}

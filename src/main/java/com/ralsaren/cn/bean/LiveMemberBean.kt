/*
 * Parcelable member record with a user id, a head image and a master flag. writeToParcel and the
 * Parcel constructor must keep the same field order, and CREATOR rebuilds each instance through
 * that constructor.
 */
package com.ralsaren.cn.bean

import android.os.Parcel
import android.os.Parcelable

class LiveMemberBean() : Parcelable {
    var userId: String? = null
    var headImg: String? = null
    var isMaster: Boolean = false

    constructor(source: Parcel) : this() {
        userId = source.readString()
        headImg = source.readString()
        // The flag travels as one byte, 1 for true and 0 for false; any nonzero byte reads back as
        // true.
        isMaster = source.readByte() != 0.toByte()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(userId)
        dest.writeString(headImg)
        dest.writeByte(if (isMaster) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LiveMemberBean> = object : Parcelable.Creator<LiveMemberBean> {
            override fun createFromParcel(source: Parcel): LiveMemberBean {
                return LiveMemberBean(source)
            }

            override fun newArray(size: Int): Array<LiveMemberBean?> {
                return arrayOfNulls(size)
            }
        }
    }


}

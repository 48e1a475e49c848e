/*
 * Data class made Parcelable by hand: writeToParcel writes its six fields in declared order, and
 * the Parcel constructor, reached via CREATOR, reads them back in that same order.
 */
package com.ralsaren.cn.bean

import android.os.Parcel
import android.os.Parcelable

data class UserPubKeyBean(
    var userId:String? = null,
    var spaceId:String? = null,
    var publicKey:String? = null,
    val deviceType:Int = 0,
    val authorizationCode:Int = 0,
    val deviceName:String? = null
):Parcelable {
    /**
     * Read order must match writeToParcel: three strings, two ints, then one string; any mismatch
     * shifts values into the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(spaceId)
        parcel.writeString(publicKey)
        parcel.writeInt(deviceType)
        parcel.writeInt(authorizationCode)
        parcel.writeString(deviceName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this static CREATOR field to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<UserPubKeyBean> {
        override fun createFromParcel(parcel: Parcel): UserPubKeyBean {
            return UserPubKeyBean(parcel)
        }

        override fun newArray(size: Int): Array<UserPubKeyBean?> {
            return arrayOfNulls(size)
        }
    }

}

/*
 * Carries four string fields between Android components as a Parcelable; writeToParcel and the
 * Parcel constructor must keep the same u, p, d, i order, because the fields are read back by
 * position.
 */
package com.ralsaren.cn.bean

import android.os.Parcel
import android.os.Parcelable

data class ScanAuthBean (
    val u: String,
    var p: String,
    val d: String,
    val i: String
) : BaseScanableBean(), Parcelable {
    /**
     * A null string in the parcel makes !! throw a NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(u)
        parcel.writeString(p)
        parcel.writeString(d)
        parcel.writeString(i)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ScanAuthBean> {
        override fun createFromParcel(parcel: Parcel): ScanAuthBean {
            return ScanAuthBean(parcel)
        }

        override fun newArray(size: Int): Array<ScanAuthBean?> {
            return arrayOfNulls(size)
        }
    }
}

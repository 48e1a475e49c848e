/*
 * Open Parcelable base class with a read-only type property that is always null here.
 * writeToParcel writes nothing and the Parcel constructor reads nothing. So a round trip through
 * the companion CREATOR gives a new instance with type still null.
 */
package com.ralsaren.cn.bean

import android.os.Parcel
import android.os.Parcelable

open class BaseScanableBean() : Parcelable {
    val type: Int? = null

    constructor(parcel: Parcel) : this() {

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BaseScanableBean> {
        override fun createFromParcel(parcel: Parcel): BaseScanableBean {
            return BaseScanableBean(parcel)
        }

        override fun newArray(size: Int): Array<BaseScanableBean?> {
            return arrayOfNulls(size)
        }
    }




}

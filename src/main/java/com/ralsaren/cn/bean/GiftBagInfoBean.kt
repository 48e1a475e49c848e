/*
 * Carries one entry's fields across Android Parcel boundaries. writeToParcel writes the eight
 * fields in declaration order, and the Parcel constructor reads them back in that same order. The
 * CREATOR companion is how the platform invokes that constructor.
 */
package com.ralsaren.cn.bean

import android.os.Parcel
import android.os.Parcelable

class GiftBagInfoBean() : Parcelable {
    var id: String? = null
    var createdOn: Long = 0
    var updatedOn: Long = 0
    var title: String? = null
    var content: String? = null
    var iconUrl: String? = null
    var informType: Int = 0
    var indexNo: Int = 0

    /**
     * Must read in the same sequence writeToParcel writes, or values land in the wrong fields.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        createdOn = parcel.readLong()
        updatedOn = parcel.readLong()
        title = parcel.readString()
        content = parcel.readString()
        iconUrl = parcel.readString()
        informType = parcel.readInt()
        indexNo = parcel.readInt()
    }

    /**
     * Ints and Longs are written as primitives, and null strings stay null after reading.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeLong(createdOn)
        parcel.writeLong(updatedOn)
        parcel.writeString(title)
        parcel.writeString(content)
        parcel.writeString(iconUrl)
        parcel.writeInt(informType)
        parcel.writeInt(indexNo)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion's name produces the static CREATOR field that Parcel requires to recreate
     * instances and arrays of them.
     */
    companion object CREATOR : Parcelable.Creator<GiftBagInfoBean> {
        override fun createFromParcel(parcel: Parcel): GiftBagInfoBean {
            return GiftBagInfoBean(parcel)
        }

        override fun newArray(size: Int): Array<GiftBagInfoBean?> {
            return arrayOfNulls(size)
        }
    }
}

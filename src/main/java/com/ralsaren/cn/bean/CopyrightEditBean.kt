/*
 * Mutable form data made Parcelable by hand: writeToParcel writes seven fields in a fixed order,
 * and the Parcel constructor, reached through CREATOR, reads them back in that order.
 */
package com.ralsaren.cn.bean

import android.os.Parcel
import android.os.Parcelable

class CopyrightEditBean() : Parcelable {
    var productName:String? = null
    var productTypeId:Int? = null
    var productTypeName:String? = null
    var productDescription:String? = null
    var certificateType:String? = null
    var certificateSize: Long? = null
    var certificateUrl:MutableList<String>? = null

    constructor(parcel: Parcel) : this() {
        productName = parcel.readString()
        // writeValue and readValue keep a null Int as null, and as? turns any non-Int value into
        // null instead of throwing.
        productTypeId = parcel.readValue(Int::class.java.classLoader) as? Int
        productTypeName = parcel.readString()
        productDescription = parcel.readString()
        certificateType = parcel.readString()
        certificateSize = parcel.readValue(Long::class.java.classLoader) as? Long
        // Yields null when writeStringList was given null.
        certificateUrl = parcel.createStringArrayList()
    }

    /**
     * Reordering or adding a write here without the same change in the constructor shifts every
     * later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(productName)
        parcel.writeValue(productTypeId)
        parcel.writeString(productTypeName)
        parcel.writeString(productDescription)
        parcel.writeString(certificateType)
        parcel.writeValue(certificateSize)
        parcel.writeStringList(certificateUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CopyrightEditBean> {
        override fun createFromParcel(parcel: Parcel): CopyrightEditBean {
            return CopyrightEditBean(parcel)
        }

        override fun newArray(size: Int): Array<CopyrightEditBean?> {
            return arrayOfNulls(size)
        }
    }


}

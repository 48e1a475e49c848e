/*
 * Carries one coupon entry and makes it Parcelable, so it can be written to and rebuilt from an
 * Android Parcel. writeToParcel and the Parcel constructor form a matched pair, and CREATOR
 * rebuilds instances by calling that constructor.
 */
package com.ralsaren.cn.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 游戏优惠券
 */
class GameCouponModel() : Parcelable {
    var id: String? = null
    var updatedOn: Long? = null
    var createdOn: Long? = null
    var bigType: Int? = null
    var smallType: String?=null
    var billingName: String? = null
    var descript: String? = null
    var unitPrice: String?=null
    var unit: String?=null
    var timeRegion: String? = null
    var specificationId: String? = null
    var indexNo: Int?=null

    /**
     * Reads in exactly the order writeToParcel writes; swapping any two reads would shift every
     * later field. Nullable numbers go through readValue, so a written null comes back as null,
     * and the safe cast leaves the field null if the value has another type.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        createdOn = parcel.readValue(Long::class.java.classLoader) as? Long
        updatedOn = parcel.readValue(Long::class.java.classLoader) as? Long
        bigType = parcel.readValue(Int::class.java.classLoader) as? Int
        smallType = parcel.readString()
        unitPrice = parcel.readString()
        billingName = parcel.readString()
        descript = parcel.readString()
        unit = parcel.readString()
        timeRegion = parcel.readString()
        specificationId = parcel.readString()
        indexNo = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    /**
     * This order is the parcel layout: createdOn precedes updatedOn and unitPrice precedes
     * billingName, unlike the declaration order, so a new field must go at the same position in
     * both methods.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeValue(createdOn)
        parcel.writeValue(updatedOn)
        parcel.writeValue(bigType)
        parcel.writeString(smallType)
        parcel.writeString(unitPrice)
        parcel.writeString(billingName)
        parcel.writeString(descript)
        parcel.writeString(unit)
        parcel.writeString(timeRegion)
        parcel.writeString(specificationId)
        parcel.writeValue(indexNo)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR because the platform looks up a static field with that name; newArray returns
     * an array of nulls of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<GameCouponModel> {
        override fun createFromParcel(parcel: Parcel): GameCouponModel {
            return GameCouponModel(parcel)
        }

        override fun newArray(size: Int): Array<GameCouponModel?> {
            return arrayOfNulls(size)
        }
    }


}

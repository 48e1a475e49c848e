/*
 * Holds VM addresses and ports, billing and subarea ids, an exit result and an isLast flag, and
 * implements Parcelable so instances can be passed between Android components. writeToParcel
 * writes the fields in a fixed order, and the Parcel constructor reads them back in that same
 * order. The two lists must stay in step, or every later field reads the wrong value or type. The
 * companion CREATOR is the hook that Parcelable needs to rebuild instances and arrays.
 */
package com.ralsaren.cn.bean

import android.os.Parcel
import android.os.Parcelable

class StartPlayResponse() :Parcelable {

    var vmId: String? = null
    var vmIp: String? = null
    var vmVideoPort: String? = null
    var vmControlPort: String? = null
    var userGamePlay: String? = null
    var vmVideoIp: String? = null
    var vmControlIp: String? = null
    var vmControlIpIn: String? = null
    var vmVideoIpIn: String? = null
    var isLast = false

    var exitResult:Int=0

    var gameBillingId:String? = null
    var vmVideoAddrSuffix:String? = null
    var subareaId:String? = null

    /**
     * Reads each field in exactly the order that writeToParcel writes it, so a new field must go
     * at the same position in both methods.
     */
    constructor(parcel: Parcel) : this() {
        vmId = parcel.readString()
        vmIp = parcel.readString()
        vmVideoPort = parcel.readString()
        vmControlPort = parcel.readString()
        userGamePlay = parcel.readString()
        vmVideoIp = parcel.readString()
        vmControlIp = parcel.readString()
        vmControlIpIn = parcel.readString()
        vmVideoIpIn = parcel.readString()
        // The Boolean travels as one byte, and any nonzero byte reads as true, which matches the 1
        // or 0 written for isLast below.
        isLast = parcel.readByte() != 0.toByte()
        exitResult = parcel.readInt()
        gameBillingId = parcel.readString()
        vmVideoAddrSuffix = parcel.readString()
        subareaId = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(vmId)
        parcel.writeString(vmIp)
        parcel.writeString(vmVideoPort)
        parcel.writeString(vmControlPort)
        parcel.writeString(userGamePlay)
        parcel.writeString(vmVideoIp)
        parcel.writeString(vmControlIp)
        parcel.writeString(vmControlIpIn)
        parcel.writeString(vmVideoIpIn)
        parcel.writeByte(if (isLast) 1 else 0)
        parcel.writeInt(exitResult)
        parcel.writeString(gameBillingId)
        parcel.writeString(vmVideoAddrSuffix)
        parcel.writeString(subareaId)
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Must be named CREATOR for the Parcelable machinery to find it; newArray returns a
     * null-filled array of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<StartPlayResponse> {
        override fun createFromParcel(parcel: Parcel): StartPlayResponse {
            return StartPlayResponse(parcel)
        }

        override fun newArray(size: Int): Array<StartPlayResponse?> {
            return arrayOfNulls(size)
        }
    }

}

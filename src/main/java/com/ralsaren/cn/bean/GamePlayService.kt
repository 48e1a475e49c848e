/*
 * Carries one play session's fields across Android Parcel boundaries. writeToParcel flattens every
 * field in a fixed sequence, and the Parcel constructor reads the same sequence back. The CREATOR
 * companion is how the platform calls that constructor. Strings and primitive Longs and Ints go
 * through typed calls. The two nullable Ints go through writeValue and readValue so that a null
 * survives the round trip. The Boolean travels as a single byte.
 */
package com.ralsaren.cn.bean

import android.os.Parcel
import android.os.Parcelable

class GamePlayService() : Parcelable {
    var id: String? = null
    var createdOn: Long = 0
    var updatedOn: Long = 0
    var userId: String? = null
    var gameId: String? = null
    var gameCode: String? = null
    var gameCloudIdentify: String? = null
    var extendJson: String? = null
    var startTime: Long = 0
    var endTime: Long = 0
    var times: Int = 0
    var shardingKey: String? = null
    var userDeviceId: String? = null
    var deviceLogId: String? = null
    var imei: String? = null
    var userGameBillingId: String? = null
    var gameBillingId: String? = null
    var gameName: String? = null
    /**
     * This default and the startCode default of 1 apply only to the no-argument constructor,
     * because the Parcel constructor overwrites both with whatever was written.
     */
    var gameBigType: Int? = 0
    var areaId: String? = null
    var areaName: String? = null
    var startCode: Int? = 1
    var playIsWaiting: Boolean = false
    /**
     * Reads in exactly the order writeToParcel writes. Adding, removing or reordering a field on
     * only one side shifts every later value into the wrong property.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        createdOn = parcel.readLong()
        updatedOn = parcel.readLong()
        userId = parcel.readString()
        gameId = parcel.readString()
        gameCode = parcel.readString()
        gameCloudIdentify = parcel.readString()
        extendJson = parcel.readString()
        startTime = parcel.readLong()
        endTime = parcel.readLong()
        times = parcel.readInt()
        shardingKey = parcel.readString()
        userDeviceId = parcel.readString()
        deviceLogId = parcel.readString()
        imei = parcel.readString()
        userGameBillingId = parcel.readString()
        gameBillingId = parcel.readString()
        gameName = parcel.readString()
        // readValue returns the boxed Int or null that writeValue stored. The as? cast yields null
        // rather than throwing if anything else comes back.
        gameBigType = parcel.readValue(Int::class.java.classLoader) as? Int
        areaId = parcel.readString()
        areaName = parcel.readString()
        startCode = parcel.readValue(Int::class.java.classLoader) as? Int
        // Any non-zero byte reads as true, and writeToParcel only ever writes 1 or 0.
        playIsWaiting = parcel.readByte() != 0.toByte()
    }

    /**
     * The flags argument is ignored. Null strings are written as-is, and readString gives them
     * back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeLong(createdOn)
        parcel.writeLong(updatedOn)
        parcel.writeString(userId)
        parcel.writeString(gameId)
        parcel.writeString(gameCode)
        parcel.writeString(gameCloudIdentify)
        parcel.writeString(extendJson)
        parcel.writeLong(startTime)
        parcel.writeLong(endTime)
        parcel.writeInt(times)
        parcel.writeString(shardingKey)
        parcel.writeString(userDeviceId)
        parcel.writeString(deviceLogId)
        parcel.writeString(imei)
        parcel.writeString(userGameBillingId)
        parcel.writeString(gameBillingId)
        parcel.writeString(gameName)
        parcel.writeValue(gameBigType)
        parcel.writeString(areaId)
        parcel.writeString(areaName)
        parcel.writeValue(startCode)
        parcel.writeByte(if (playIsWaiting) 1 else 0)
    }

    /**
     * Returns 0 because no field holds a file descriptor or other special object.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcel looks up
     * to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<GamePlayService> {
        override fun createFromParcel(parcel: Parcel): GamePlayService {
            return GamePlayService(parcel)
        }

        /**
         * Returns an array of the given size with every slot null, for the caller to fill.
         */
        override fun newArray(size: Int): Array<GamePlayService?> {
            return arrayOfNulls(size)
        }
    }


}

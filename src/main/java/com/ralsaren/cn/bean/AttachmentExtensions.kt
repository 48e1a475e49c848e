/*
 * Parcelable holder for two optional strings, resourceUrl and avatarFrameType. The Parcel
 * constructor reads them back in the same order writeToParcel writes them. CREATOR builds
 * instances from that constructor.
 */
package com.ralsaren.cn.bean

import android.os.Parcel
import android.os.Parcelable

class AttachmentExtensions():Parcelable{
    var resourceUrl: String?=null
    var avatarFrameType: String?=null
    /**
     * Reads must follow the write order (resourceUrl, then avatarFrameType), or the values come
     * back swapped.
     */
    constructor(source: Parcel) : this() {
        resourceUrl=source.readString()
        avatarFrameType=source.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes null strings as-is, so an unset field stays null after a round trip.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(resourceUrl)
        dest.writeString(avatarFrameType)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AttachmentExtensions> = object : Parcelable.Creator<AttachmentExtensions> {
            override fun createFromParcel(source: Parcel): AttachmentExtensions {
                return AttachmentExtensions(source)
            }

            override fun newArray(size: Int): Array<AttachmentExtensions?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/*
 * Describes a stored file or folder together with its transfer progress, and passes it between
 * Android components as a Parcelable. The parcel constructor reads fields in exactly the order
 * writeToParcel writes them, and CREATOR calls that constructor, so a new field must go into both
 * at the same position. endTime and list are never parcelled. A block of renamed get, set and is
 * functions gives call sites a getter and setter shape, and getPercent turns currentSize and
 * fileSize into a progress fraction.
 */
package com.ralsaren.cn.bean

import android.os.Parcel
import android.os.Parcelable
import com.ralsaren.greendao.model.ChatRecordModel
import com.ralsaren.greendao.model.TransferModel

/**
 * The class and getPercent are open, but CREATOR always rebuilds a plain HouseFileBean, so a
 * subclass loses its type and extra fields when passed through a parcel.
 */
open class HouseFileBean() : Parcelable{

    /**
     * Not written to the parcel, so a copy rebuilt from one has endTime null.
     */
    var endTime: Long? = null
    var status:Int=5
    var transferType= TransferModel.TRANSFER_TYPE_DOWNLOAD
    var processCode =2
    var isStoreHouse: Boolean? = false
    /**
     * Also left out of the parcel, so a rebuilt copy starts with an empty list; setList swaps in
     * the given reference.
     */
    var list: ArrayList<HouseFileBean> = arrayListOf()
    var selected=2
    var id: String? = null
    var createdOn: String? = null
    var updatedOn: String? = null
    var userId: String? = null
    var fileName: String? = null
    var suffixName: String? = null
    var fileSize: Long = 0//文件大小，byte为单位
    var md5: String? = null
    var fileType = 0
    var isFolder = 0
    var urlAddress: String? = null
    var realName: String? = null
    var parentId: String? = null
    var statusCode: Int = 0
    var folderType: String? = null
    var path: String? = null
    var isGoods = 0
    var isCheck:Boolean = false
    var currentSize :Long?=null
    var tag :String? = null
    var secretFolderId:String? = null
    var fraction:Float? = null
    var storeHouseProgress=0
    var isSystem = 0
    var permissionsControl: String? = null


    var groupChatMsg: ChatRecordModel? = null//是否是群聊天消息 如果是则有值
     var encryptionMethod: String? = null//文件/文件夹是否加密 0 未加密 1 加密
    var thumnailUrl: String? = null    //缩略图
    var source: String? = null      //来源 空间 聊天
    /**
     * Runs the primary constructor first so every property gets its initializer, then overwrites
     * the parcelled ones; reading out of order would shift each later value into the wrong field.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        createdOn = parcel.readString()
        updatedOn = parcel.readString()
        userId = parcel.readString()
        fileName = parcel.readString()
        suffixName = parcel.readString()
        fileSize = parcel.readLong()
        md5 = parcel.readString()
        fileType = parcel.readInt()
        isFolder = parcel.readInt()
        urlAddress = parcel.readString()
        realName = parcel.readString()
        parentId = parcel.readString()
        statusCode = parcel.readInt()
        folderType = parcel.readString()
        path = parcel.readString()
        isGoods = parcel.readInt()
        // The flag travels as a byte written as 1 or 0, and any nonzero byte reads back as true.
        isCheck = parcel.readByte() != 0.toByte()
        status = parcel.readInt()
        transferType = parcel.readInt()
        // writeValue and readValue keep null distinct from zero, and the safe cast yields null if
        // the value is not a Long; fraction and isStoreHouse use the same pairing.
        currentSize = parcel.readValue(Long::class.java.classLoader) as? Long
        tag = parcel.readString()
        secretFolderId = parcel.readString()
        fraction = parcel.readValue(Float::class.java.classLoader) as? Float
        processCode = parcel.readInt()
        isStoreHouse = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        storeHouseProgress = parcel.readInt()
        selected = parcel.readInt()
        isSystem = parcel.readInt()
        permissionsControl = parcel.readString()
        // Rebuilds the message written by writeParcelable using ChatRecordModel's class loader; a
        // null message reads back as null.
        groupChatMsg = parcel.readParcelable(ChatRecordModel::class.java.classLoader)
        encryptionMethod = parcel.readString()
        thumnailUrl = parcel.readString()
        source = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(createdOn)
        parcel.writeString(updatedOn)
        parcel.writeString(userId)
        parcel.writeString(fileName)
        parcel.writeString(suffixName)
        parcel.writeLong(fileSize)
        parcel.writeString(md5)
        parcel.writeInt(fileType)
        parcel.writeInt(isFolder)
        parcel.writeString(urlAddress)
        parcel.writeString(realName)
        parcel.writeString(parentId)
        parcel.writeInt(statusCode)
        parcel.writeString(folderType)
        parcel.writeString(path)
        parcel.writeInt(isGoods)
        parcel.writeByte(if (isCheck) 1 else 0)
        parcel.writeInt(status)
        parcel.writeInt(transferType)
        parcel.writeValue(currentSize)
        parcel.writeString(tag)
        parcel.writeString(secretFolderId)
        parcel.writeValue(fraction)
        parcel.writeInt(processCode)
        parcel.writeValue(isStoreHouse)
        parcel.writeInt(storeHouseProgress)
        parcel.writeInt(selected)
        parcel.writeInt(isSystem)
        parcel.writeString(permissionsControl)
        parcel.writeParcelable(groupChatMsg, flags)
        parcel.writeString(encryptionMethod)
        parcel.writeString(thumnailUrl)
        parcel.writeString(source)
    }

    override fun describeContents(): Int {
        return 0
    }

    // Java 式读写，供按 getX()/setX() 调用的代码使用
    @JvmName("readUserId") fun getUserId(): String? = userId
    @JvmName("readId") fun getId(): String? = id
    @JvmName("readUrlAddress") fun getUrlAddress(): String? = urlAddress
    @JvmName("readTransferType") fun getTransferType(): Int = transferType
    @JvmName("readPermissionsControl") fun getPermissionsControl(): String? = permissionsControl
    @JvmName("readFileName") fun getFileName(): String? = fileName
    @JvmName("readTag") fun getTag(): String? = tag
    @JvmName("readStatus") fun getStatus(): Int = status
    @JvmName("readFileSize") fun getFileSize(): Long = fileSize
    @JvmName("readRealName") fun getRealName(): String? = realName
    @JvmName("readEndTime") fun getEndTime(): Long? = endTime
    @JvmName("readParentId") fun getParentId(): String? = parentId
    @JvmName("readFraction") fun getFraction(): Float? = fraction
    @JvmName("readFileType") fun getFileType(): Int = fileType
    @JvmName("readEncryptionMethod") fun getEncryptionMethod(): String? = encryptionMethod
    @JvmName("readCurrentSize") fun getCurrentSize(): Long? = currentSize
    @JvmName("writeFileType") fun setFileType(value: Int) { fileType = value }
    @JvmName("writeUrlAddress") fun setUrlAddress(value: String?) { urlAddress = value }
    @JvmName("writeParentId") fun setParentId(value: String?) { parentId = value }
    @JvmName("writeList") fun setList(value: ArrayList<HouseFileBean>) { list = value }
    @JvmName("writeFileName") fun setFileName(value: String?) { fileName = value }
    @JvmName("writeTransferType") fun setTransferType(value: Int) { transferType = value }
    @JvmName("writeTag") fun setTag(value: String?) { tag = value }
    @JvmName("writeStatus") fun setStatus(value: Int) { status = value }
    @JvmName("writeId") fun setId(value: String?) { id = value }
    @JvmName("writeFraction") fun setFraction(value: Float?) { fraction = value }
    @JvmName("writeFileSize") fun setFileSize(value: Long) { fileSize = value }
    @JvmName("writeCurrentSize") fun setCurrentSize(value: Long?) { currentSize = value }
    @JvmName("writeCreatedOn") fun setCreatedOn(value: String?) { createdOn = value }
    @JvmName("readIsCheck") fun isCheck(): Boolean = isCheck
    @JvmName("writeIsCheck") fun setCheck(value: Boolean) { isCheck = value }
    @JvmName("readIsFolder") fun isFolder(): Int = isFolder
    @JvmName("readIsSystem") fun isSystem(): Int = isSystem
    /**
     * Exposed to Java as percentValue; it delegates to the open getPercent, so an override changes
     * this value too.
     */
    val percent: Double @JvmName("percentValue") get() = getPercent()

    /**
     * Returns a fraction, not a percentage: currentSize 512 with fileSize 2048 gives 0.25. A null
     * or non-positive currentSize gives 0.0, and a currentSize above fileSize gives more than 1.0.
     */
    open fun getPercent():Double {



        if(currentSize!=null)
        {

            // The !! is needed because currentSize is a mutable property, so Kotlin cannot
            // smart-cast it after the null check.
            if(0<currentSize!!)
            {
                // Multiplying by 1.0 makes this a Double division, so a fileSize of 0 yields
                // Infinity instead of throwing.
                return  1.0*currentSize!! / fileSize
            }else
            {
                return 0.0
            }
        }else{
            return 0.0
        }
    }




    /**
     * Named CREATOR so the companion becomes the static CREATOR field that Android looks up on a
     * Parcelable class.
     */
    companion object CREATOR : Parcelable.Creator<HouseFileBean> {
        override fun createFromParcel(parcel: Parcel): HouseFileBean {
            return HouseFileBean(parcel)
        }

        override fun newArray(size: Int): Array<HouseFileBean?> {
            return arrayOfNulls(size)
        }
    }
}

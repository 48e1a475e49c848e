/*
 * Holds the app's persistent settings as properties of one object, each backed by an MmkvProperty
 * delegate over a single shared MMKV store opened in multi-process mode. Nullable Boolean flags
 * get non-null wrappers that map null to false. A second layer of get and set functions with
 * explicit JVM names exposes the same values under names that do not clash with the generated
 * property accessors. Key material is not kept here: ownPbKey and ownPbKeyMd5 read through
 * SecretStore, which in turn reads userId from this object, so userId must be set before a key can
 * be produced.
 */
package com.ralsaren.cn.utils.store

import com.ralsaren.cn.bean.FriendModel
import com.ralsaren.cn.utils.JsonUtils
import com.ralsaren.cn.utils.AppUtils
import com.tencent.mmkv.MMKV

@Suppress("UNCHECKED_CAST")
object AppSettings {

    /**
     * Every delegated property below reads and writes this one store; MULTI_PROCESS_MODE lets
     * other processes of the app open the same ID and share the values.
     */
    private val mmkv: MMKV = MMKV.mmkvWithID("grtTrain", MMKV.MULTI_PROCESS_MODE)
    //视频通话已拒绝的人
    var vedioRefuseUserId:String?
        by MmkvProperty(mmkv, clazz = String::class.java, customKey = "vediorefuseuserid")
    //视频通话已拒绝的spaceid
    var vedioRefuseSpaceId:String?
        by MmkvProperty(mmkv, clazz = String::class.java)
    //注册ID
    var registerId:String?
        by MmkvProperty(mmkv, clazz = String::class.java)
    //开播房成员
    var livingRoomFriendMember:String?
        by MmkvProperty(mmkv, clazz = String::class.java)
    // 用户id
    var userId: String?
            by MmkvProperty(mmkv, clazz = String::class.java)
    // 地区编号
    var areaCode: String?
            by MmkvProperty(mmkv, clazz = String::class.java)
    // 后台弹框权限
    var bgShowPermission: Boolean?
            by MmkvProperty(mmkv, clazz = Boolean::class.java, customKey = "isShowBgPermission")
    // 地区名称
    var areaName: String?
            by MmkvProperty(mmkv, clazz = String::class.java)
    // 根view高度
    var rootHeight: Int?
            by MmkvProperty(mmkv, clazz = Int::class.java)
    // 开播房是否首次打开
    var isLivingRoomAlreadyOpen: Boolean?
            by MmkvProperty(mmkv, clazz = Boolean::class.java, customKey = "isLivingRoomFirstOpen")
    // 是否主设备
    @get:JvmName("readMIsMainEquipment") @set:JvmName("writeMIsMainEquipment")
    var mIsMainEquipment: Boolean?
            by MmkvProperty(mmkv, clazz = Boolean::class.java, customKey = "isMainEquipment", defaultValue = true)
    // 是否开播房作者
    @get:JvmName("readMIsAuthorLivingRoom") @set:JvmName("writeMIsAuthorLivingRoom")
    var mIsAuthorLivingRoom: Boolean?
            by MmkvProperty(mmkv, clazz = Boolean::class.java, customKey = "isAuthorLivingRoom", defaultValue = true)
    // 旧开播房是否创建密钥
    private var mIsOldLivingRoomCreateSecret: Boolean?
            by MmkvProperty(mmkv, clazz = Boolean::class.java, defaultValue = true)
    // 唯一标识
    private var uniqueIdentification: String?
            by MmkvProperty(mmkv, clazz = String::class.java)
    // 主设备昵称
    var mainEquipmentDeviceName: String?
            by MmkvProperty(mmkv, clazz = String::class.java)
    // 是否在视频通话中
    var isVideoConferenceRuning: Boolean?
            by MmkvProperty(mmkv, clazz = Boolean::class.java, customKey = "isvideoconferenceruning")
    // 视频是否在后台
    var isVideoConferenceRunningBackground: Boolean?
            by MmkvProperty(mmkv, clazz = Boolean::class.java, customKey = "isvideoconferencerunningbackground")
    // 当前运行界面
    var activityNameList: String?
            by MmkvProperty(mmkv, clazz = String::class.java)
    /**
     * Written through these properties or the setSensitivePath and setSensitiveVersion forwarders
     * below, and read from Java through readSensitivePath and readSensitiveVersion.
     */
    var sensitivePath: String?
        by MmkvProperty(mmkv, clazz = String::class.java)
    var sensitiveVersion: String?
        by MmkvProperty(mmkv, clazz = String::class.java)
    // 开播房列表是否为空
    var spaceListEmpty: Boolean?
        by MmkvProperty(mmkv, clazz = Boolean::class.java)
    /**
     * Non-null view for callers; it falls back to false only when the delegate yields null, so
     * what defaultValue = true does inside MmkvProperty decides the result for an unset value.
     */
    fun getMIsMainEquipment(): Boolean {
        return mIsMainEquipment ?: false
    }

    /**
     * Takes a non-null Boolean, so callers cannot clear the stored value through this setter.
     */
    fun setMIsMainEquipment(isMainEquipment: Boolean) {
        this.mIsMainEquipment = isMainEquipment
    }

    /**
     * Same null-to-false mapping as getMIsMainEquipment, applied to mIsAuthorLivingRoom.
     */
    fun getMIsAuthorLivingRoom(): Boolean {
        return mIsAuthorLivingRoom ?: false
    }

    fun setMIsAuthorLivingRoom(authorLivingRoom: Boolean) {
        this.mIsAuthorLivingRoom = authorLivingRoom
    }

    /**
     * This is the only public read path to the private mIsOldLivingRoomCreateSecret property; null
     * maps to false.
     */
    fun getMIsOldLivingRoomCreateSecret(): Boolean {
        return mIsOldLivingRoomCreateSecret ?: false
    }

    fun setMIsOldLivingRoomCreateSecret(oldLivingRoomCreateSecret: Boolean) {
        this.mIsOldLivingRoomCreateSecret = oldLivingRoomCreateSecret
    }

    /**
     * Primitive Boolean views of the two video-call flags; a null flag reads as false.
     */
    fun getIsVideoConferenceRuningFlag(): Boolean {
        return isVideoConferenceRuning ?: false
    }

    fun getIsVideoConferenceRunningBackgroundFlag(): Boolean {
        return isVideoConferenceRunningBackground ?: false
    }

    // 为空时先生成并保存唯一标识
    fun getOrCreateUniqueIdentification(): String {

        // isNullOrBlank also matches a whitespace-only stored value, so such a value is replaced
        // with a fresh ID.
        if (uniqueIdentification.isNullOrBlank()) {
            // The assignment goes through the delegate into the shared store, so later calls find
            // a non-blank value and skip generation.
            uniqueIdentification = AppUtils.instance.generateUniqueId()
        }

        // Reads the property again instead of returning the generated value directly; the
        // empty-string fallback only covers a null read-back.
        return uniqueIdentification ?: ""
    }

    /**
     * Parses the stored JSON text on every call and caches nothing here; edits to the returned
     * list are not saved unless serialized back through setLivingRoomFriendMember.
     */
    fun getLivingRoomFriendMemberList(): MutableList<FriendModel>? {
        // Null and empty text both return null without reaching the parser.
        if(livingRoomFriendMember != null && livingRoomFriendMember!!.isNotEmpty()){
            // JsonUtils.fromJsonToList does the parsing with FriendModel as the element type, so
            // its handling of malformed text decides the result.
            return JsonUtils.fromJsonToList(
                livingRoomFriendMember,
                FriendModel::class.java
            )
        }
        return null
    }



    // 本机公钥及其 md5
    val ownPbKey: String? get() = SecretStore.getPublicKey()
    /**
     * Computed on each access, so a change of userId changes which stored key is used. Both are
     * null while userId is blank, and the first read for a user creates and stores a key pair
     * through SecretStore.
     */
    val ownPbKeyMd5: String? get() = SecretStore.getPublicKeyHash()

    /**
     * Read-only aliases of the properties above; mIsMainEquipment2 is the non-null form.
     */
    val userId2: String? get() = userId
    val areaCode2: String? get() = areaCode
    val mIsMainEquipment2: Boolean get() = getMIsMainEquipment()
    val mainEquipmentDeviceName2: String? get() = mainEquipmentDeviceName

    /**
     * The JvmName entries keep these functions apart on the JVM from the accessors Kotlin
     * generates for properties; for example, the getter of val userId2 is already named
     * getUserId2.
     */
    @JvmName("userId2Of") fun getUserId2(): String? = userId
    @JvmName("areaCode2Of") fun getAreaCode2(): String? = areaCode
    fun getAreaName2(): String? = areaName
    @JvmName("mIsMainEquipment2Of") fun getMIsMainEquipment2(): Boolean = getMIsMainEquipment()
    fun getMIsAuthorLivingRoom2(): Boolean = getMIsAuthorLivingRoom()
    fun getBgShowPermission2(): Boolean? = bgShowPermission
    /**
     * Unlike the other getters here, this one can write, because it generates and stores an ID
     * when none is stored.
     */
    fun getUniqueIdentification2(): String = getOrCreateUniqueIdentification()
    @JvmName("readIsVideoConferenceRuning") fun getIsVideoConferenceRuning(): Boolean = getIsVideoConferenceRuningFlag()
    @JvmName("readIsVideoConferenceRunningBackground") fun getIsVideoConferenceRunningBackground(): Boolean = getIsVideoConferenceRunningBackgroundFlag()
    @JvmName("readIsLivingRoomAlreadyOpen") fun getIsLivingRoomAlreadyOpen(): Boolean? = isLivingRoomAlreadyOpen
    @JvmName("readActivityNameList") fun getActivityNameList(): String? = activityNameList
    @JvmName("readSensitivePath") fun getSensitivePath(): String? = sensitivePath
    @JvmName("readSensitiveVersion") fun getSensitiveVersion(): String? = sensitiveVersion
    @JvmName("readRegisterId") fun getRegisterId(): String? = registerId
    @JvmName("readLivingRoomFriendMember") fun getLivingRoomFriendMember(): String? = livingRoomFriendMember

    /**
     * The setter generated for var userId already has the JVM signature setUserId(String), so
     * these explicit setters take write-prefixed JVM names to avoid the clash.
     */
    @JvmName("writeUserId") fun setUserId(value: String?) { userId = value }
    @JvmName("writeAreaCode") fun setAreaCode(value: String?) { areaCode = value }
    @JvmName("writeAreaName") fun setAreaName(value: String?) { areaName = value }
    @JvmName("writeBgShowPermission") fun setBgShowPermission(value: Boolean?) { bgShowPermission = value }
    @JvmName("writeLivingRoomFriendMember") fun setLivingRoomFriendMember(value: String?) { livingRoomFriendMember = value }
    @JvmName("writeSpaceListEmpty") fun setSpaceListEmpty(value: Boolean?) { spaceListEmpty = value }
    @JvmName("writeMainEquipmentDeviceName") fun setMainEquipmentDeviceName(value: String?) { mainEquipmentDeviceName = value }
    @JvmName("writeIsLivingRoomAlreadyOpen") fun setIsLivingRoomAlreadyOpen(value: Boolean?) { isLivingRoomAlreadyOpen = value }
    @JvmName("writeVedioRefuseUserId") fun setVedioRefuseUserId(value: String?) { vedioRefuseUserId = value }
    @JvmName("writeVedioRefuseSpaceId") fun setVedioRefuseSpaceId(value: String?) { vedioRefuseSpaceId = value }
    @JvmName("writeSensitiveVersion") fun setSensitiveVersion(value: String?) { sensitiveVersion = value }
    @JvmName("writeSensitivePath") fun setSensitivePath(value: String?) { sensitivePath = value }
    @JvmName("writeRegisterId") fun setRegisterId(value: String?) { registerId = value }
    @JvmName("writeIsVideoConferenceRuning") fun setIsVideoConferenceRuning(value: Boolean?) { isVideoConferenceRuning = value }
    @JvmName("writeActivityNameList") fun setActivityNameList(value: String?) { activityNameList = value }
    /**
     * Forwards to setMIsOldLivingRoomCreateSecret and accepts only non-null values, like that
     * setter.
     */
    fun setOldLivingRoomCreateSecret(value: Boolean) = setMIsOldLivingRoomCreateSecret(value)
    /**
     * Writes rootHeight; null is accepted and passed to the delegate.
     */
    fun setContentHeight(value: Int?) { rootHeight = value }
}
